/*
 * Shows a splash screen that fades in three logo parts one after another and then opens the login
 * screen. onCreate starts each fade with its own delay and duration and schedules the move after
 * 2200 ms on a handler. onDestroy clears that handler, so a destroyed splash never launches login.
 */
package com.jalraro.commnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class SplashScreenActivity extends Activity {

    private static int SPLASH_DISPLAY_LENGTH = 2500;
    ImageView ivLogoOne;
    ImageView ivLogoTwo;
    ImageView ivLogoThree;
    private int animationDuration;
    /**
     * Created with the activity on the main thread, so the posted runnable runs on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        ivLogoOne = (ImageView)findViewById(R.id.splash_logo_part_one);
        ivLogoTwo = (ImageView)findViewById(R.id.splash_logo_part_two);
        ivLogoThree = (ImageView)findViewById(R.id.splash_logo_part_three);


        animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);

        // Part one fades from 500 ms to 2000 ms, part two from 1000 to 2000, and part three from
        // 1500 to 2500.
        fadeIn(ivLogoOne,500,1500);
        fadeIn(ivLogoTwo,1000,1000);
        fadeIn(ivLogoThree,1500,1000);

        navigateToLoginTimer(2200);





    }
    /**
     * Sets alpha 0 and makes the view visible so the fade shows even if the layout hid it;
     * clearing the listener drops any listener left on the view's animator.
     */
    private void fadeIn(ImageView view, int startDelay,int duration){
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1f)
                .setStartDelay(startDelay)
                .setDuration(duration)
                .setListener(null);

    }

    private void navigateToLoginTimer(int timer){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Finishing the splash keeps it off the back stack, so back from login does not
                // return to it.
                Intent i = new Intent(SplashScreenActivity.this.getBaseContext(),LoginActivity.class);
                startActivity(i);
                SplashScreenActivity.this.finish();
            }
        },timer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaving the splash early cancels the move to the sign-in screen
        handler.removeCallbacksAndMessages(null);
    }
}
