package com.jalraro.commnet.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jalraro.commnet.api.StatusApi;

/**
 * Polls the hotspot while the app is in the background. When the hotspot says the session has
 * ended, it stores the connection as lost, tells MainActivity through the connection broadcast
 * and stops.
 */
public class SessionCheckerService extends Service {
    public static final String ACTION_CONNECTION = "com.jalraro.connectionbroadcast";
    private static final int INTERVAL = 10 * 1000;

    private final Handler handler = new Handler();
    private StatusApi statusApi;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            statusApi.callApiStatus();
        }
    };

    StatusApi.ApiResultListener statusListener = new StatusApi.ApiResultListener() {
        @Override
        public void onApiResultOk(Boolean connected, StatusApi.ApiDao result) {
            if (connected) {
                handler.postDelayed(poll, INTERVAL);
            } else {
                // StatusApi has already stored the connection as lost.
                sendBroadcast(new Intent(ACTION_CONNECTION));
                stopSelf();
            }
        }

        @Override
        public void onApiPreCall() {
        }

        @Override
        public void onApiResultError(String errorMessage) {
            handler.postDelayed(poll, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        statusApi = new StatusApi(this, statusListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
