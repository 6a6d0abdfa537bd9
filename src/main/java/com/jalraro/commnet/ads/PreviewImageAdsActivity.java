/*
 * Shows an image ad full screen with pinch zoom and cancels the ad's notification. The close icon
 * appears only after a 5 second countdown, and back is ignored, so the close icon is the in-app
 * way out. The image URL and ad id come from the "data" and "id" intent extras, read in onCreate
 * and read again in onNewIntent when a new ad reaches the running activity. A countdown starts in
 * onStart and again from every image-load callback except the start callback. Closing reports a
 * hit for the ad id through HitApi and then finishes.
 */
package com.jalraro.commnet.ads;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraro.commnet.R;
import com.jalraro.commnet.api.HitApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewImageAdsActivity extends Activity implements View.OnClickListener {

    ImageView ivPreview, ivClose;
    TextView tvTimer;

    HitApi hitApi;

    /**
     * Image URI from the "data" extra; null when the extra is absent.
     */
    String data;
    /**
     * Ad id from the "id" extra, 0 when absent; used both as the notification id and as the id
     * reported on close.
     */
    int idAds;

    DisplayImageOptions options;

    PhotoViewAttacher photoViewAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_image_preview_ads);

        ivClose = findViewById(R.id.ivCloseAds);
        tvTimer = findViewById(R.id.tvTimer);

        ivClose.setOnClickListener(this);

        hitApi = new HitApi(this);

        ivPreview = findViewById(R.id.imgPreview);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Must run before clearNotif and displayImage, because both read the fields it fills.
        getDataIntent();

        clearNotif(idAds);

        // Whether the image loads, fails or is cancelled, the countdown still starts, so a broken
        // image never keeps the close icon hidden.
        ImageLoader.getInstance().displayImage(data, ivPreview, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                countDown();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                countDown();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                countDown();
            }
        });

        // Attached after displayImage is requested, so the zoom handling wraps the same ImageView
        // the loader fills.
        photoViewAttacher = new PhotoViewAttacher(ivPreview);
        photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private void getDataIntent(){
        data = getIntent().getStringExtra("data");
        idAds = getIntent().getIntExtra("id", 0);
    }

    private void clearNotif(int id){
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted with this id, which removes the ad's notification once
        // the ad is on screen.
        nMgr.cancel(id);
    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, independently of the load callbacks.
        countDown();
        super.onStart();
    }

    /**
     * Not calling super keeps the back key from finishing the activity.
     */
    @Override
    public void onBackPressed() {
    }

    private void countDown(){
        // 5000 ms total, with a tick every 1000 ms. Each tick shows the whole seconds left, for
        // example 4200 ms left shows 4.
        new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the timer ends, the label is hidden and the close icon is shown in its
                // place.
                tvTimer.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose){
            // The hit is sent before finish(), with the ad id passed as a string.
            hitApi.callApiHitAds(String.valueOf(idAds));
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Extras are taken from the passed intent directly, because getIntent() still returns the
        // intent the activity was started with.
        data = intent.getStringExtra("data");
        idAds = intent.getIntExtra("id", 0);

        ImageLoader.getInstance().displayImage(data, ivPreview, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                countDown();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                countDown();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                countDown();
            }
        });
    }
}
