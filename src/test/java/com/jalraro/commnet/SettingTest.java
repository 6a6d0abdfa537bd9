/*
 * Robolectric tests of the settings page, each starting from a user signed in through
 * AppCase.signIn. Each checks the result in three places: the server's users and devices maps, the
 * values PrefUtils keeps, and the views of MainActivity. Form checks that fail before any request
 * are asserted right after the click, while outcomes that need a server reply are polled with
 * waitFor.
 */
package com.jalraro.commnet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraro.commnet.util.PrefUtils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppCase {

    /**
     * Signs in, then opens settings from the main screen; the tests that use it expect the profile
     * form to be filled from that user already, such as the name Ann Lee.
     */
    private MainActivity settings() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.tvSetting).performClick();
        advance(0);
        return main;
    }

    @Test
    public void profileEditWithANewAvatarReachesServerStoreAndDrawer() throws Exception {
        MainActivity main = settings();
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.inpName)).getText().toString());

        // The avatar must start an ACTION_PICK for a result; the test answers it with a content
        // URI whose stream is a picture file, as a gallery would.
        main.findViewById(R.id.ivAvatar).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(app().getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/media/ad.png"))));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        // The server splits the full name at its first space, so "Ann Maria Lee" gives the last
        // name "Maria Lee" that the wait below looks for.
        type(main, R.id.inpName, "Ann Maria Lee");
        type(main, R.id.inpBirthday, "1991-02-03");
        main.findViewById(R.id.btnSaveProfile).performClick();
        waitFor(() -> "Maria Lee".equals(PrefUtils.getLastName(app())));

        assertEquals("Maria Lee", server.users.get("ann@example.com").get("lastname").getAsString());
        assertEquals("1991-02-03", PrefUtils.getBirthday(app()));
        // The server names the upload and returns its URL; the app must keep that same URL, and
        // the URL must serve bytes back.
        String image = server.users.get("ann@example.com").get("image").getAsString();
        assertEquals(image, PrefUtils.getImage(app()));
        try (InputStream in = new URL(image).openStream()) {
            assertTrue(in.read() >= 0);
        }
        assertEquals("Ann Maria Lee", ((TextView) main.findViewById(R.id.txtNama)).getText().toString());
        assertEquals(90, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void passwordChangeChecksTheFormAndTheCurrentPassword() throws Exception {
        MainActivity main = settings();
        // With every field empty, the form check fires before any request is sent.
        main.findViewById(R.id.btnSavePassword).performClick();
        assertTrue(dialogTexts().contains("Please complete the form!"));
        type(main, R.id.inpCurrentPassword, "wrong-one");
        type(main, R.id.inpPassword, "newpass1");
        type(main, R.id.inpRePassword, "newpass2");
        main.findViewById(R.id.btnSavePassword).performClick();
        assertTrue(dialogTexts().contains("Password mismatch!"));
        // Passwords that match but are 3 characters long must fail the length check.
        type(main, R.id.inpPassword, "new");
        type(main, R.id.inpRePassword, "new");
        main.findViewById(R.id.btnSavePassword).performClick();
        assertTrue(dialogTexts().contains("Password length should be 6 character or more for better secure  "));

        type(main, R.id.inpPassword, "newpass1");
        type(main, R.id.inpRePassword, "newpass1");
        main.findViewById(R.id.btnSavePassword).performClick();
        // The server refuses wrong-one as the current password, so the kept password must still be
        // secret1.
        waitFor(() -> dialogTexts().contains("Current password is wrong"));
        assertEquals("secret1", PrefUtils.getPassword(app()));

        type(main, R.id.inpCurrentPassword, "secret1");
        type(main, R.id.inpPassword, "newpass1");
        type(main, R.id.inpRePassword, "newpass1");
        main.findViewById(R.id.btnSavePassword).performClick();
        waitFor(() -> "newpass1".equals(PrefUtils.getPassword(app())));

        // Signing out and back in with the new password proves that the server's copy changed too.
        PrefUtils.setLogin(app(), false);
        Activity login = launch();
        type(login, R.id.inpUsername, "ann@example.com");
        type(login, R.id.inpPassword, "newpass1");
        login.findViewById(R.id.btnSignIn).performClick();
        waitFor(() -> PrefUtils.isLogin(app()));
    }

    @Test
    public void notificationSwitchRemovesAndAddsTheDevice() throws Exception {
        MainActivity main = signIn();
        // Connecting registers this device on the server first, so the switch has something to
        // remove.
        setWifi("excom-hall");
        main.findViewById(R.id.btnConnect).performClick();
        waitFor(() -> !server.devices.isEmpty());
        String device = PrefUtils.getIdDevice(app());
        main.findViewById(R.id.tvSetting).performClick();
        advance(0);

        main.findViewById(R.id.switchNotif).performClick();
        waitFor(() -> server.devices.isEmpty());
        assertFalse(PrefUtils.isNotif(app()));

        main.findViewById(R.id.switchNotif).performClick();
        // Turned back on, the switch must register the same device id under the user again.
        waitFor(() -> "ann@example.com".equals(server.devices.get(device)));
        assertTrue(PrefUtils.isNotif(app()));
    }
}
