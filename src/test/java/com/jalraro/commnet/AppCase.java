/*
 * Base for Robolectric tests that drive the real app. Before each test a StandInServer starts on
 * the port and events file named by the standin.port and standin.events system properties, and it
 * is stopped after the test. Helpers move the main looper's clock, build whichever activity was
 * started last, fill fields, set the Wi-Fi connection info, and read visible texts and dialogs.
 * next() stores its controller in the static field, so a test that pauses or resumes an activity
 * must do so before another next() replaces it.
 */
package com.jalraro.commnet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraro.commnet.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would, against the stand-in server, and follows its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Protected and not final, so a test can stop it and put a subclassed server in its place;
     * stopServer then stops whichever instance is current.
     */
    protected StandInServer server;
    /** The controller of the activity that next() built last. */
    protected static ActivityController<? extends Activity> controller;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(Integer.getInteger("standin.port"), new File(System.getProperty("standin.events"))).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the background calls run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s of real time. Each round runs queued main-looper work, then sleeps
        // 20 ms so background HTTP threads can post their results before the condition is checked
        // again.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static void advance(long millis) {
        // Moves the main looper's simulated clock by millis and runs the tasks that fall due, so
        // delayed posts run without real waiting. A value of 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the manifest's launcher activity and follows the splash to the screen it opens. */
    @SuppressWarnings("unchecked")
    protected static Activity launch() throws Exception {
        Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                start.getComponent().getClassName()), start).setup().get();
        // Moves the clock 2.2 s, so a splash that opens its next screen on a timer within that
        // time has started it.
        advance(2200);
        return next(splash);
    }

    /** Builds the activity that the given one (or, for null, the application) started last. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // built once. If nothing was started, i is null and the next line throws.
        Intent i = from != null ? shadowOf(from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows runs what those steps posted.
        controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Registers a user on the server, signs in through the sign-in screen and opens the main screen. */
    protected MainActivity signIn() throws Exception {
        registerUser("ann@example.com", "secret1");
        Activity login = launch();
        type(login, R.id.inpUsername, "ann@example.com");
        type(login, R.id.inpPassword, "secret1");
        login.findViewById(R.id.btnSignIn).performClick();
        waitFor(() -> PrefUtils.isLogin(app()));
        MainActivity main = (MainActivity) next(login);
        // Lets the work that the main screen posts within its first 100 ms run before the test
        // looks at it.
        advance(100);
        return main;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void setWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // COMPLETED marks the link as established, so code reading the connection info sees a
        // joined network with this SSID.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Visible texts of a view tree, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        // An invisible or gone view drops its whole subtree. An empty TextView reports its hint
        // instead, so an empty input field appears as its hint text.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) out.add(shown.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    protected static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty list, not null, when no dialog has been shown yet.
        return d == null ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
    }

    /** Clicks the button of the latest dialog that reads the given text. */
    protected static void clickDialog(String label) {
        // The match is case-insensitive and takes the first hit in depth-first order. With no
        // match, find returns null and the click throws.
        View b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        b.performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Registers a user through the stand-in server's API, as another phone would. */
    protected void registerUser(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/api/v1/register").openConnection();
        // setDoOutput switches HttpURLConnection to POST; the body is a form with fixed profile
        // fields.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("name=Ann+Lee&email=" + email + "&password=" + password + "&birthday=1990-01-02&gender=F").getBytes("UTF-8"));
        }
        // Reading the response completes the request. A status of 400 or more makes getInputStream
        // throw, so a refused registration fails the test.
        c.getInputStream().close();
    }
}
