/*
 * Robolectric tests of the screens before the main one: sign-in, registration with its EULA step,
 * and the forgotten-password form, all answered by the server whose users map the tests read. Each
 * test types into views by id and reads the texts of the dialogs shown, for validation and server
 * messages. It then checks what PrefUtils kept and which activity was started next.
 */
package com.jalraro.commnet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.jalraro.commnet.util.PrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppCase {

    @Test
    public void signInOpensMainAndTheNextStartSkipsSignIn() throws Exception {
        registerUser("ann@example.com", "secret1");
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.inpUsername, "ann@example.com");
        type(login, R.id.inpPassword, "secret1");
        login.findViewById(R.id.btnSignIn).performClick();
        waitFor(() -> PrefUtils.isLogin(app()));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ann", PrefUtils.getFirstName(app()));
        assertEquals("secret1", PrefUtils.getPassword(app()));

        // A second launch still opens LoginActivity, which must pass straight on to MainActivity
        // because the login flag is set.
        Activity again = launch();
        assertEquals(LoginActivity.class, again.getClass());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInRefusesAnEmptyFieldAndShowsTheServersMessage() throws Exception {
        registerUser("ann@example.com", "secret1");
        Activity login = launch();
        type(login, R.id.inpUsername, "ann@example.com");
        // With the password empty, the form check stops the click before any request is sent.
        login.findViewById(R.id.btnSignIn).performClick();
        assertTrue(dialogTexts().contains("Please complete the form!"));

        type(login, R.id.inpPassword, "wrong-one");
        login.findViewById(R.id.btnSignIn).performClick();
        // The server's 401 message is shown as it is, and nothing is kept or started.
        waitFor(() -> dialogTexts().contains("Wrong username or password"));
        assertFalse(PrefUtils.isLogin(app()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerChecksTheFormThenSignsUpAndSignsIn() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.tvRegister).performClick();
        Activity reg = next(login);
        assertEquals(RegisterActivity.class, reg.getClass());

        // Done on an empty form gives the form message before any value is checked.
        shadowOf(reg).clickMenuItem(R.id.act_done);
        assertTrue(dialogTexts().contains("Please complete the form!"));

        type(reg, R.id.inpName, "Budi Santoso Putra");
        type(reg, R.id.inpEmail, "budi@example.com");
        type(reg, R.id.inpPassword, "abc");
        type(reg, R.id.inpRePassword, "abd");
        reg.findViewById(R.id.radioMale).performClick();
        type(reg, R.id.inpBirthday, "2015-03-01");
        // The birthday 2015-03-01 already fails the age rule here, yet the mismatch message and
        // then the length message come first, so both password checks run before the age check.
        shadowOf(reg).clickMenuItem(R.id.act_done);
        assertTrue(dialogTexts().contains("Password mismatch!"));

        type(reg, R.id.inpRePassword, "abc");
        shadowOf(reg).clickMenuItem(R.id.act_done);
        assertTrue(dialogTexts().contains("Password length should be 6 character or more for better secure  "));

        type(reg, R.id.inpPassword, "secret1");
        type(reg, R.id.inpRePassword, "secret1");
        shadowOf(reg).clickMenuItem(R.id.act_done);
        assertTrue(dialogTexts().contains("Sorry, you must be at least 18 years old to register"));

        // the picker starts at the date in the field and hands the chosen one back
        reg.findViewById(R.id.inpBirthday).performClick();
        advance(0);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) reg.getFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // The picker opens at the year typed in the field.
        assertEquals(2015, picker.getDatePicker().getYear());
        // DatePicker months count from 0, so month 4 is May and the field reads 1990-05-06.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        assertEquals("1990-05-06", ((android.widget.TextView) reg.findViewById(R.id.inpBirthday)).getText().toString());

        shadowOf(reg).clickMenuItem(R.id.act_done);
        // Passing every check brings up a dialog whose "End User License Agreement" button must
        // open EulaActivity; pressing "Ok" afterwards lets the sign-up go on.
        clickDialog("End User License Agreement");
        assertEquals(EulaActivity.class, next(reg).getClass());
        clickDialog("Ok");
        waitFor(() -> PrefUtils.isLogin(app()));

        JsonObject user = server.users.get("budi@example.com");
        // The server splits "Budi Santoso Putra" at its first space, and radioMale must be sent as
        // gender M.
        assertEquals("Budi", user.get("firstname").getAsString());
        assertEquals("Santoso Putra", user.get("lastname").getAsString());
        assertEquals("M", user.get("gender").getAsString());
        assertEquals("Santoso Putra", PrefUtils.getLastName(app()));
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordAnswersForAKnownUserOnly() throws Exception {
        registerUser("ann@example.com", "secret1");
        Activity login = launch();
        login.findViewById(R.id.tvForgotPassword).performClick();
        Activity forgot = next(login);

        type(forgot, R.id.inpEmail, "ann@example.com");
        shadowOf(forgot).clickMenuItem(R.id.act_done);
        waitFor(() -> dialogTexts().contains("We've sent you an email, please check!"));

        type(forgot, R.id.inpEmail, "nobody@example.com");
        shadowOf(forgot).clickMenuItem(R.id.act_done);
        waitFor(() -> dialogTexts().contains("Email is not registered"));
    }
}
