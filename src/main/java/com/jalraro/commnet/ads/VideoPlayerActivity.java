package com.jalraro.commnet.ads;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalraro.commnet.R;
import com.jalraro.commnet.api.HitApi;

/**
 * Full-screen video ad that keeps the screen on. Back is ignored, and ivClose appears after a
 * countdown that starts once the video is ready on an awake, unlocked screen, or at once when the
 * video can't be played.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener {

    HitApi hitApi;
    ProgressDialog progressDialog;
    KeyguardManager keyguardManager;
    PowerManager powerManager;

    ImageView ivClose;
    TextView tvTimer;
    VideoView vidView;

    String vidAddress;
    int idAds;
    int position;

    boolean isLocked;
    boolean isScreenOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        ivClose = findViewById(R.id.ivCloseAds);
        tvTimer = findViewById(R.id.tvTimer);
        vidView = findViewById(R.id.videoView);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        vidView.setKeepScreenOn(true);

        ivClose.setOnClickListener(this);

        getDataIntent();

        hitApi = new HitApi(this);

        vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                hideProgressDialog();
                // Playback, clearing the notification and the countdown happen only when the
                // screen is interactive and no keyguard is shown. Otherwise the video is paused
                // after it is prepared.
                if (isScreenOn && !isLocked){
                    clearNotif(idAds);
                    // The countdown starts half a second after preparation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            countDown();
                        }
                    }, 500);
                }else{
                    vidView.pause();
                }
            }
        });
        vidView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A video that can't be played can still be closed; the platform's error dialog
                // follows.
                hideProgressDialog();
                tvTimer.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This must come before setUpVideoPlayer, because onPrepared reads isScreenOn and
        // isLocked.
        checkScreenCondition();
        // The URI is read again and set again on every resume, so playback is prepared from
        // scratch each time, from a position restored from saved state if there is one.
        getDataIntent();
        setUpVideoPlayer(vidAddress);
    }

    private void getDataIntent(){
        vidAddress = getIntent().getStringExtra("data");
        idAds = getIntent().getIntExtra("id", 0);
    }

    private void checkScreenCondition(){
        // isInteractive exists only from API 20. Older releases use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            isScreenOn = powerManager.isInteractive();
        else
            isScreenOn = powerManager.isScreenOn();

        if (keyguardManager.inKeyguardRestrictedInputMode() ) {
            isLocked = true;
        } else {
            isLocked=false;
        }
    }

    private void clearNotif(int id){
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(id);
    }

    private void setUpVideoPlayer(String vidAddress){
        // Any earlier dialog is dismissed first, so repeated setups from onResume and onNewIntent
        // leave only one dialog on screen.
        hideProgressDialog();
        showProgressDialog("Preparing..");

        // The "data" extra must be present, because Uri.parse throws on null.
        Uri vidUri = Uri.parse(vidAddress);

        vidView.setVideoURI(vidUri);
        // setVideoURI starts from 0, so the restored position is sought after it, once.
        vidView.seekTo(position);
        position = 0;
        vidView.start();
    }

    public void showProgressDialog(String message) {
        // The dialog is indeterminate and cannot be cancelled by the user. Only hideProgressDialog
        // removes it, and onPrepared and onError call that.
        progressDialog = ProgressDialog.show(this, "", message, true, false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        //Empty Method
    }

    /**
     * Five seconds in all, ticking each second. The shown value truncates, so 3999 ms shows as 3.
     */
    private void countDown(){
        new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvTimer.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose){
            hitApi.callApiHitAds(String.valueOf(idAds));
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume re-reads getIntent(), so keep it in sync with the new ad
        setIntent(intent);
        vidAddress = intent.getStringExtra("data");
        idAds = intent.getIntExtra("id", 0);
        setUpVideoPlayer(vidAddress);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The playback position is saved in milliseconds under "Position" and read back by
        // onRestoreInstanceState.
        savedInstanceState.putInt("Position", vidView.getCurrentPosition());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt("Position");
        vidView.seekTo(position);
    }
}
