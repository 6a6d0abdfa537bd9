/*
 * Runs the home screen: a logo button that shows and changes the connection state, a clickable
 * banner, and links to the event and settings screens. onCreateView finds the views and builds
 * four API clients, each tied to one listener field, then starts the status polling and requests
 * the banner. Tapping the logo checks the Wi-Fi name before calling ConnectApi. A successful
 * connect then registers the device, either through the application's notification hub or through
 * DeviceApi, and a DeviceApi failure calls connect again. Every status reply repaints the button
 * and closes the progress dialog, and onStop starts SessionCheckerService while the stored flag
 * says connected.
 */
package com.jalraro.commnet.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraro.commnet.ExcomApp;
import com.jalraro.commnet.R;
import com.jalraro.commnet.api.BannerApi;
import com.jalraro.commnet.api.ConnectApi;
import com.jalraro.commnet.api.DeviceApi;
import com.jalraro.commnet.api.StatusApi;
import com.jalraro.commnet.service.SessionCheckerService;
import com.jalraro.commnet.util.PrefUtils;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;

/**
 * The fragment is its own click listener for the settings, event and connect controls, and onClick
 * tells them apart by view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    ProgressBar pBar;
    RelativeLayout relSetting, relEvent;
    Button btnConnect;
    TextView tvConnect;
    ImageView ivBanner;
    TextView tvRefresh;
    TextView tvData;
    TextView tvTime;
    BannerApi bannerApi;
    ShowcaseView sv;
    ViewTarget target;
    /**
     * Screen size in pixels, read once in onCreateView and used later to size the banner when its
     * image finishes loading.
     */
    Point point;
    Display display;
    StatusApi statusApi;
    ExcomApp excomApp;

    View rootView;
    ConnectApi connectApi;
    DeviceApi deviceApi;
    // Runs the tutorial and the status polling; both end with the view.
    Handler handler = new Handler();

    /**
     * This listener never hides the progress dialog it opens on success. checkStateButton starts a
     * status request, and statusListener closes the dialog whether that request succeeds or fails.
     */
    ConnectApi.ApiResultListener connectListener = new ConnectApi.ApiResultListener() {
        @Override
        public void onApiResultOk(Boolean connected) {
            if (connected) {
                showStateConnected();
                checkStateButton();
                // With no stored device id the device is registered through the application; with
                // one, the stored username and id go to DeviceApi, whose listener handles the
                // result.
                if (PrefUtils.getIdDevice(getActivity()) == null) {
                    excomApp.registerWithNotificationHubs();
                } else {
                    deviceApi.callApiDevice(PrefUtils.getUsername(getActivity()), PrefUtils.getIdDevice(getActivity()));
                }

            } else {
                showStateDisconnected();
                checkStateButton();
            }
        }

        @Override
        public void onApiPreCall() {
            // The dialog text depends on the stored flag before the call: when already connected,
            // the request is labelled as disconnecting.
            if (PrefUtils.isConnected(getActivity()))
                showProgressDialog("Disconnecting..");
            else
                showProgressDialog("Connecting..");
        }

        @Override
        public void onApiResultError(String errorMessage) {
            hideProgressDialog();
            showDialogNotification(errorMessage);
        }
    };
    /**
     * Repaints the logo from the server's answer and closes any open progress dialog, including
     * the one opened for a connect request.
     */
    StatusApi.ApiResultListener statusListener = new StatusApi.ApiResultListener() {
        @Override
        public void onApiResultOk(Boolean connected, StatusApi.ApiDao apiDao) {
            if (connected) {
                showStateConnected();
            } else {
                showStateDisconnected();
            }
            hideProgressDialog();
        }

        @Override
        public void onApiPreCall() {
        }

        @Override
        public void onApiResultError(String errorMessage) {
            // Clearing the stored flag also stops onStop from starting the session service until a
            // later reply says the session is connected.
            PrefUtils.setConnection(getActivity(), false);
            showStateDisconnected();
            hideProgressDialog();
            showSnackBar("Couldn't check session status ");
        }
    };
    DeviceApi.ApiResultListener deviceListener = new DeviceApi.ApiResultListener() {
        @Override
        public void onApiResultOk() {
            hideProgressDialog();
        }

        @Override
        public void onApiPreCall() {

        }

        @Override
        public void onApiResultError(String errorMessage) {
            // When device registration fails, the connect API is called again for the same user,
            // and the error is then shown.
            connectApi.callApiConnect(PrefUtils.getUsername(getActivity()));
            hideProgressDialog();
            showDialogNotification(errorMessage);
        }
    };
    BannerApi.ApiResultListener bannerListener = new BannerApi.ApiResultListener() {
        @Override
        public void onApiResultOk(final BannerApi.Data data) {
            // The click handler keeps this reply's data. An empty URL makes a tap do nothing, and
            // any exception from parsing or starting the view intent appears as a toast.
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!TextUtils.isEmpty(data.getUrl())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ImageLoader.getInstance().displayImage(data.getImage(), ivBanner, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    pBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    pBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    pBar.setVisibility(View.GONE);
                    // Only screens wider than 600 px resize the banner, to full width at a 4:3
                    // ratio using integer math. For example, 1080 becomes 1080 x 810, and 1000
                    // becomes 1000 x 750. Narrower screens keep the layout's own size.
                    if (point.x > 600) {
                        int width = point.x;
                        int height = width * 3 / 4;
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
                        ivBanner.setLayoutParams(parms);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

        @Override
        public void onApiPreCall() {

        }

        @Override
        public void onApiResultError(String errorMessage) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        pBar = (ProgressBar) rootView.findViewById(R.id.pBar);
        relSetting = (RelativeLayout) rootView.findViewById(R.id.btnSetting);
        relEvent = (RelativeLayout) rootView.findViewById(R.id.btnEvent);
        btnConnect = (Button) rootView.findViewById(R.id.btnConnect);
        tvConnect = (TextView) rootView.findViewById(R.id.txtConnect);
        ivBanner = (ImageView) rootView.findViewById(R.id.ivBanner);
        // The application object supplies the Wi-Fi state and name and performs notification hub
        // registration.
        excomApp = (ExcomApp) getActivity().getApplication();


        point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        //click
        relSetting.setOnClickListener(this);
        relEvent.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
        // The listener fields are set when the fragment is constructed, so they already exist when
        // these clients are built.
        connectApi = new ConnectApi(getActivity(), connectListener);
        statusApi = new StatusApi(getActivity(), statusListener);
        deviceApi = new DeviceApi(getActivity(), deviceListener);
        bannerApi = new BannerApi(getActivity(), bannerListener);
        showTutorIfNeeded(PrefUtils.isFirstLaunch(getActivity()));
        // One status request goes out at once, and the timer chain sends the next one after 10
        // seconds.
        checkStateButton();
        checkStatusTimer(10000);

        bannerApi.callApiBanner(PrefUtils.getUsername(getActivity()));
        return rootView;
    }

    /**
     * The showcase is posted 100 ms later on the shared handler, so destroying the view first
     * cancels it. The first-launch flag is cleared only when the showcase hides, not when it
     * appears.
     */
    private void showTutorIfNeeded(boolean firstLaunch) {
        if (firstLaunch) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    target = new ViewTarget(btnConnect);
                    sv = new ShowcaseView.Builder(getActivity(), true)
                            .setTarget(target).setContentTitle("Just Tap!")
                            .setContentText("Tap the Comtronics's logo to connect or disconnect")
                            .hideOnTouchOutside()
                            .setStyle(R.style.CustomShowcaseTheme)
                            .setShowcaseEventListener(new OnShowcaseEventListener() {
                                @Override
                                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                    PrefUtils.setIsFirstLaunch(getActivity(), false);
                                }

                                @Override
                                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                }

                                @Override
                                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                }
                            })
                            .build();

                }
            }, 100);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConnect:
                // While the first-launch flag is still set, tapping the logo dismisses the
                // tutorial, and its hide callback then clears the flag.
                if (PrefUtils.isFirstLaunch(getActivity()))
                    sv.hide();
                //is connected or connect
                if (excomApp.getStatusWifi()) {
                    if (excomApp.getWifiName() != null) {
                        if (excomApp.getWifiName().contains("excom")) {
                            connectApi.callApiConnect(PrefUtils.getUsername(getActivity()));
                        } else {
                            showDialogNotification("You are not connected to EXCOM hotspot, You may only see events");
                        }
                    } else {
                        showDialogNotification("You are not connected to EXCOM hotspot, You may only see events");
                    }
                } else {
                    showDialogNotification("You are not connected to EXCOM hotspot, You may only see events");
                }

                break;
            case R.id.btnEvent:
                // The numbers go unchanged to the host listener inherited from BaseFragment: 2 for
                // the event button, 3 for settings.
                listener.switchFragment(this, 2);
                break;
            case R.id.btnSetting:
                listener.switchFragment(this, 3);
                break;
        }
    }

    /**
     * Builds an HH:mm:ss stamp by left-padding each field to two digits, so 9:5:7 becomes
     * "09:05:07", and appends it to the refresh label. It then starts another 10-second polling
     * chain.
     */
    private void showDetailStatus(StatusApi.ApiDao apiDao) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        String h = String.valueOf(hour);
        String m = String.valueOf(minute);
        String s = String.valueOf(second);

        if (h.length() == 1) {
            h = "0" + h;
        }
        if (m.length() == 1) {
            m = "0" + m;
        }
        if (s.length() == 1) {
            s = "0" + s;
        }
        String refreshedAt = getString(R.string.refresh) + h + ":" + m + ":" + s;
        tvRefresh.setText(refreshedAt);
        // Which branch runs depends on the stored connection flag, not on apiDao. The disconnected
        // branch shows fixed zero values in grey.
        if (PrefUtils.isConnected(getActivity())) {
            tvData.setTextColor(getResources().getColor(R.color.connected));
            tvData.setText(apiDao.getBytesOutNice() + " / " + apiDao.getBytesInNice());
            tvTime.setTextColor(getResources().getColor(R.color.connected));
            tvTime.setText(apiDao.getUptime());
        } else {
            tvData.setTextColor(getResources().getColor(R.color.button_grey_text));
            tvData.setText("0 B / 0 B");
            tvTime.setTextColor(getResources().getColor(R.color.button_grey_text));
            tvTime.setText("0 s");
        }
        checkStatusTimer(10 * 1000);
    }

    /**
     * Only sends the request; all changes to the screen happen in statusListener.
     */
    private void checkStateButton() {
        statusApi.callApiStatus();
    }

    private void showStateConnected() {
        btnConnect.setBackgroundResource(R.drawable.comtronics_ict_logo_black);
        tvConnect.setText(R.string.connected);
        tvConnect.setTextColor(getResources().getColor(R.color.connected));
    }

    public void showStateDisconnected() {
        btnConnect.setBackgroundResource(R.drawable.comtronics_ict_logo_grey);
        tvConnect.setText(R.string.connect);
        tvConnect.setTextColor(getResources().getColor(R.color.button_grey_text));
    }

    /**
     * Polls status after `timer` ms, then every 10 s after that, until the view is destroyed. Every
     * call to this method starts a separate chain.
     */
    public void checkStatusTimer(int timer) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkStateButton();
                checkStatusTimer(10 * 1000);
            }
        }, timer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every pending tutorial and polling runnable, so none of them run against views
        // that no longer exist.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The session service starts only while the stored flag says connected; a failed status
        // check clears that flag beforehand.
        if (PrefUtils.isConnected(getActivity())) {
            Intent i = new Intent(getActivity(), SessionCheckerService.class);
            getActivity().startService(i);
        }
    }
}
