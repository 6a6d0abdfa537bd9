package com.jalraro.commnet;

import android.app.Activity;

import com.jalraro.commnet.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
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

        Activity again = launch();
        assertEquals(LoginActivity.class, again.getClass());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
