/*
 * Drives the main screen through the drawer, the logo connect button, background status polling,
 * device registration, the banner, the profile and sign-out, and reads the server's state back for
 * the checks. watchStatus swaps in a server subclass that counts /status requests and can fail
 * them. settle gives background threads a second of real time where there is no condition to wait
 * on.
 */
package com.jalraro.commnet;

import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraro.commnet.api.DeviceApi;
import com.jalraro.commnet.fragment.AboutFragment;
import com.jalraro.commnet.fragment.EventFragment;
import com.jalraro.commnet.fragment.HelpFragment;
import com.jalraro.commnet.fragment.HomeFragment;
import com.jalraro.commnet.fragment.ProfileFragment;
import com.jalraro.commnet.fragment.SettingFragment;
import com.jalraro.commnet.service.SessionCheckerService;
import com.jalraro.commnet.util.PrefUtils;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppCase {
    /**
     * Atomic because the server's handler threads increment it while the test thread reads it.
     */
    private final AtomicInteger statusCalls = new AtomicInteger();

    private static Fragment screen(MainActivity main) {
        // home shows its first-launch tutorial 100 ms after it opens
        advance(100);
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String connectLabel(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txtConnect)).getText().toString();
    }

    private void connect(MainActivity main) throws Exception {
        // The SSID is quoted here, as Android reports it. The unquoted lowercase SSID in a later
        // test also leads to a device registration, so both forms pass the hotspot check.
        setWifi("\"EXCOM-Hall\"");
        main.findViewById(R.id.btnConnect).performClick();
        // Waits until both the stored connected flag and the device record on the server are
        // present.
        waitFor(() -> PrefUtils.isConnected(app()) && !server.devices.isEmpty());
    }

    @Test
    public void drawerReachesEveryScreenAndBackReturnsHome() throws Exception {
        MainActivity main = signIn();
        assertTrue(screen(main) instanceof HomeFragment);
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.txtNama)).getText().toString());
        assertEquals("ann@example.com", ((TextView) main.findViewById(R.id.txtEmail)).getText().toString());

        // Clicked in this order, each drawer item must show the fragment class at the same index,
        // ending back on home.
        int[] items = {R.id.tvProfile, R.id.tvEvent, R.id.tvSetting, R.id.tvAbout, R.id.tvHelp, R.id.tvHome};
        List<Class<?>> screens = Arrays.<Class<?>>asList(ProfileFragment.class, EventFragment.class,
                SettingFragment.class, AboutFragment.class, HelpFragment.class, HomeFragment.class);
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertEquals(screens.get(i), screen(main).getClass());
        }
        main.findViewById(R.id.tvHelp).performClick();
        // Back from a screen other than home returns to home.
        main.onBackPressed();
        assertTrue(screen(main) instanceof HomeFragment);

        MainActivity events = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("type", "event")).setup().get();
        assertTrue(screen(events) instanceof EventFragment);
    }

    @Test
    public void logoConnectsRegistersTheDeviceAndDisconnects() throws Exception {
        MainActivity main = signIn();
        connect(main);
        String device = PrefUtils.getIdDevice(app());
        assertNotNull(device);
        // The device id is stored as a 32-character string, and the server maps it to the
        // signed-in user's email.
        assertEquals(32, device.length());
        assertEquals("ann@example.com", server.devices.get(device));
        waitFor(() -> connectLabel(main).equals("Connected"));

        // A second click on the same button disconnects and resets the label to Connect.
        main.findViewById(R.id.btnConnect).performClick();
        waitFor(() -> !PrefUtils.isConnected(app()) && connectLabel(main).equals("Connect"));
    }

    /** Replaces the stand-in by one that counts the hotspot's status calls and can fail those after a login. */
    private void watchStatus(boolean failAfterLogin) throws IOException {
        // Stops the old server first so the new one can bind the same port. Reassigning the field
        // means stopServer stops the new server.
        server.stop();
        server = new StandInServer(Integer.getInteger("standin.port"), new File(System.getProperty("standin.events"))) {
            boolean loggedIn;

            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                // Sticky: once any /login request arrives, every later /status request gets a 500,
                // while earlier ones are served normally.
                loggedIn |= path.equals("/login");
                if (path.equals("/status")) statusCalls.incrementAndGet();
                if (failAfterLogin && loggedIn && path.equals("/status")) {
                    // A response length of -1 sends the headers with no body.
                    ex.sendResponseHeaders(500, -1);
                    ex.close();
                } else {
                    super.handle(ex);
                }
            }
        }.start();
    }

    @Test
    public void aFailedStatusCheckAfterConnectingClosesTheProgress() throws Exception {
        watchStatus(true);
        MainActivity main = signIn();
        setWifi("excom-hall");
        main.findViewById(R.id.btnConnect).performClick();
        // The device was registered, but the failed status check left the app not connected, and
        // the progress dialog must be closed rather than left showing.
        waitFor(() -> !server.devices.isEmpty() && !PrefUtils.isConnected(app()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingHomeStopsItsStatusPolling() throws Exception {
        watchStatus(false);
        MainActivity main = signIn();
        main.findViewById(R.id.tvAbout).performClick();
        settle();
        int polls = statusCalls.get();
        // Moves the clock 10 s after home has been left; an unchanged count shows that no status
        // poll is still scheduled.
        advance(10000);
        settle();
        assertEquals(polls, statusCalls.get());
    }

    @Test
    public void aFailedDeviceRegistrationIsRetriedOnlyAFewTimes() throws Exception {
        ExcomApp excom = (ExcomApp) app();
        AtomicInteger calls = new AtomicInteger();
        // Wraps the app's DeviceApi to count calls while keeping its behaviour. The server is
        // stopped, so every call fails.
        excom.deviceApi = new DeviceApi(excom, excom.deviceListener) {
            @Override
            public void callApiDevice(String username, String deviceId) {
                calls.incrementAndGet();
                super.callApiDevice(username, deviceId);
            }
        };
        server.stop();
        excom.registerWithNotificationHubs();
        waitFor(() -> calls.get() >= 4);
        settle();
        // After another second of running, the count must still be 4, so retrying stops once 4
        // calls have been made.
        assertEquals(4, calls.get());
    }

    /** Lets the main looper and the background calls run for a second. */
    private static void settle() throws Exception {
        // 50 rounds of 20 ms give about 1 s of real time; advance(0) runs due tasks without moving
        // the clock.
        for (int i = 0; i < 50; i++) {
            advance(0);
            Thread.sleep(20);
        }
    }

    @Test
    public void logoOnAnotherWifiOnlyExplains() throws Exception {
        MainActivity main = signIn();
        setWifi("office");
        main.findViewById(R.id.btnConnect).performClick();
        // On a network other than the hotspot, the button only brings up this dialog text and
        // stores no connection.
        assertTrue(dialogTexts().contains("You are not connected to EXCOM hotspot, You may only see events"));
        assertFalse(PrefUtils.isConnected(app()));
    }

    @Test
    public void bannerShowsAndOpensItsUrl() throws Exception {
        MainActivity main = signIn();
        ImageView banner = (ImageView) main.findViewById(R.id.ivBanner);
        waitFor(() -> banner.getDrawable() != null);
        banner.performClick();
        // The banner's click starts an intent whose data is server.base followed by
        // /media/banner.png.
        assertEquals(server.base + "/media/banner.png", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileShowsTheServersProfile() throws Exception {
        MainActivity main = signIn();
        // The first name is changed on the server after sign-in, so the result shows that the
        // profile screen reloads it and also stores it in preferences.
        server.users.get("ann@example.com").addProperty("firstname", "Annie");
        main.findViewById(R.id.tvProfile).performClick();
        advance(0);
        waitFor(() -> ((TextView) main.findViewById(R.id.tvName)).getText().toString().equals("Annie Lee"));
        assertEquals("Annie", PrefUtils.getFirstName(app()));
        assertEquals("Status: Disconnected", ((TextView) main.findViewById(R.id.btnStatus)).getText().toString());
    }

    @Test
    public void anEndedHotspotSessionTurnsHomeDisconnected() throws Exception {
        MainActivity main = signIn();
        connect(main);
        // Sending the activity to the background starts SessionCheckerService. Robolectric only
        // records that intent, so the test resumes the activity and builds the service itself from
        // the intent.
        controller.pause().stop();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(SessionCheckerService.class.getName(), started.getComponent().getClassName());
        controller.start().resume();

        Service checker = Robolectric.buildService(SessionCheckerService.class, started).create().startCommand(0, 1).get();
        // startCommand already posted the first poll. Once the server reports the session as
        // ended, the service broadcasts and stops itself.
        server.endSession("ann@example.com");
        waitFor(() -> shadowOf(checker).isStoppedBySelf());
        assertFalse(PrefUtils.isConnected(app()));
        assertEquals("com.jalraro.connectionbroadcast", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        // Delivers the broadcast to the activity, whose label must return to Connect.
        advance(0);
        assertEquals("Connect", connectLabel(main));
    }

    @Test
    public void signOutWhileConnectedEndsTheSessionAndReturnsToSignIn() throws Exception {
        MainActivity main = signIn();
        connect(main);
        main.findViewById(R.id.tvSignOut).performClick();
        // Confirms sign-out in the dialog; afterwards the server's status for this device must
        // read logged_in "no".
        clickDialog("Yes");
        waitFor(() -> !PrefUtils.isLogin(app()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("no", statusOfThisDevice());
    }

    private String statusOfThisDevice() throws Exception {
        java.net.URL url = new java.net.URL(server.base + "/status");
        try (java.util.Scanner s = new java.util.Scanner(url.openStream()).useDelimiter("\\A")) {
            // The \A delimiter makes next() return the whole body, which is parsed as JSON for its
            // logged_in field; an empty body would make next() throw.
            return new com.google.gson.JsonParser().parse(s.next()).getAsJsonObject().get("logged_in").getAsString();
        }
    }
}
