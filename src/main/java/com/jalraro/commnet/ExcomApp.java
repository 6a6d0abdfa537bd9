/*
 * Sets up the whole app at start and handles push-notification registration. onCreate starts
 * Crashlytics, configures the shared image loader, hooks notification handling, and builds the GCM
 * client, the notification hub and the DeviceApi. It then clears the stored device id when the
 * saved preference version does not match Constant.PREFERENCE_VERSION.
 * registerWithNotificationHubs fetches a GCM registration id in the background, registers it with
 * the hub under its MD5 hex tag, stores that tag as the device id and sends it through DeviceApi.
 * That step and the DeviceApi call each retry a bounded number of times, and the class also
 * reports Wi-Fi status and the connected SSID.
 */
package com.jalraro.commnet;

import android.app.Application;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.jalraro.commnet.api.DeviceApi;
import com.jalraro.commnet.pushnotif.NotificationHandler;
import com.jalraro.commnet.util.Constant;
import com.jalraro.commnet.util.PrefUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import me.drakeet.materialdialog.MaterialDialog;

public class ExcomApp extends Application {
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private GoogleCloudMessaging gcm;
    private NotificationHub hub;

    private WifiManager wifiManager;

    // A failed registration is retried this many times, not endlessly; the next connect tries again.
    private static final int MAX_RETRIES = 3;
    /**
     * Counters for the two retry loops; each goes back to 0 on success or once its retries run
     * out.
     */
    private int registerRetries;
    private int deviceRetries;

    DeviceApi deviceApi;

    MaterialDialog mMaterialDialog;

    DeviceApi.ApiResultListener deviceListener = new DeviceApi.ApiResultListener() {
        @Override
        public void onApiResultOk() {
            deviceRetries = 0;
        }

        @Override
        public void onApiPreCall() {

        }

        @Override
        public void onApiResultError(String errorMessage) {
            // Retry the device registration a few times on failure
            if (deviceRetries++ < MAX_RETRIES) {
                // Resends the username and the stored device id, which
                // registerWithNotificationHubs set to the MD5 tag.
                deviceApi.callApiDevice(PrefUtils.getUsername(getApplicationContext()), PrefUtils.getIdDevice(getApplicationContext()));
            } else {
                deviceRetries = 0;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Five loader threads and a 10 MB memory cache (10 * 1024 * 1024 = 10,485,760 bytes). Only
        // one size of each image is kept in memory, while the default options cache each image
        // both in memory and on disk.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(5)
                .memoryCacheSize(10 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .build();


        ImageLoader.getInstance().init(config);

        NotificationsManager.handleNotifications(getApplicationContext(), SENDER_ID, NotificationHandler.class);

        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
        String connectionString = "Endpoint=sb://notification-ns.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
        hub = new NotificationHub("excom", connectionString, getApplicationContext());

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        deviceApi = new DeviceApi(getApplicationContext(), deviceListener);

        checkPreferenceVersion();
    }

    private void checkPreferenceVersion() {
        // A stored version of 0 and any other mismatch are handled alike: the device id is cleared
        // and the current version saved. For example, a stored 0 clears the id, while a stored
        // value equal to the constant leaves it untouched.
        if (PrefUtils.getPreferenceVersion(this) == 0) {
            PrefUtils.setPrefIdDevice(this, null);
            PrefUtils.setPreferenceVersion(this, Constant.PREFERENCE_VERSION);
        } else if (PrefUtils.getPreferenceVersion(this) != Constant.PREFERENCE_VERSION) {
            PrefUtils.setPrefIdDevice(this, null);
            PrefUtils.setPreferenceVersion(this, Constant.PREFERENCE_VERSION);
        }
    }

    public void registerWithNotificationHubs() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // These are blocking network calls, which is why this runs in an AsyncTask.
                    String regid = gcm.register(SENDER_ID);
                    String md5Tag = md5(regid);
                    hub.register(regid, md5Tag);

                    Log.d("Notification", "regid : " + regid + "md5: " + md5Tag);

                    PrefUtils.setPrefRegisteredGcm(getApplicationContext(), true);

                    // The MD5 tag, not the raw registration id, becomes the device id that
                    // DeviceApi sends.
                    PrefUtils.setPrefIdDevice(getApplicationContext(), md5Tag);
                    deviceApi.callApiDevice(PrefUtils.getUsername(getApplicationContext()), PrefUtils.getIdDevice(getApplicationContext()));
                    registerRetries = 0;
                } catch (Exception e) {
                    Log.d("Notification", "gagal registrasi : " + e.toString());
                    // Same bounded scheme as the device retries, but each retry starts a new
                    // AsyncTask rather than looping inside this one.
                    if (registerRetries++ < MAX_RETRIES) {
                        registerWithNotificationHubs();
                    } else {
                        registerRetries = 0;
                    }
                    return e;
                }
                return null;
            }
        }.execute(null, null, null);
    }

    private static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff".
                // Single digits are left-padded, so 0x0A becomes "0a", and the 16-byte digest
                // always yields 32 hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean getStatusWifi() {
        return wifiManager.isWifiEnabled();
    }

    public String getWifiName() {

        if (wifiManager.isWifiEnabled()) {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo != null) {

                // Wi-Fi being enabled does not mean it is associated, so the state is derived from
                // the supplicant state.
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());

                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {

                    // Android reports a UTF-8 SSID inside double quotes. Stripping them and
                    // folding case turns "\"Office\"" into "office", so callers can compare names
                    // directly.
                    String currentSSID = wifiInfo.getSSID().replace("\"", "");

                    return currentSSID.toLowerCase();

                }
            }
        }

        // null covers three cases: Wi-Fi is off, there is no connection info, or the state is
        // neither connected nor obtaining an address.
        return null;
    }

    public void showDialogNotification(String message) {
        // Built on the application context, not an activity.
        mMaterialDialog = new MaterialDialog(getApplicationContext())
                .setTitle("Alert")
                .setMessage(message)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }
}
