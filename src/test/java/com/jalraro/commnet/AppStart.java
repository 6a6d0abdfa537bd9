package com.jalraro.commnet;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start command: starts the stand-in server with the sample events file, launches
 * the manifest's launcher activity, passes the splash and prints the screen reached.
 */
public class AppStart extends AppCase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + server.base);
        Activity screen = launch();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("Visible texts: " + texts(screen.getWindow().getDecorView()));
    }
}
