/*
 * Hosts the signed-in screen: a navigation drawer whose entries swap fragments into one container,
 * a drawer header filled from stored profile preferences, and the sign-out flow. Drawer clicks,
 * fragment requests through switchFragment and the back key all go through displayView, which
 * records the shown fragment in mCurrentFragment. Sign-out first asks for confirmation. If
 * preferences say a connection is active, StatusApi checks it and ConnectApi disconnects before
 * signOut clears the Facebook session, the Google account and the login flag. A broadcast
 * receiver, registered only while resumed, marks the connection lost and updates the home fragment
 * when it is visible.
 */
package com.jalraro.commnet;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.material.drawable.menu.MaterialMenuIcon;
import com.jalraro.commnet.api.ConnectApi;
import com.jalraro.commnet.api.StatusApi;
import com.jalraro.commnet.fragment.AboutFragment;
import com.jalraro.commnet.fragment.BaseFragment;
import com.jalraro.commnet.fragment.EventFragment;
import com.jalraro.commnet.fragment.HelpFragment;
import com.jalraro.commnet.fragment.HomeFragment;
import com.jalraro.commnet.fragment.ProfileFragment;
import com.jalraro.commnet.fragment.SettingFragment;
import com.jalraro.commnet.util.PrefUtils;
import com.jalraro.commnet.widget.rounded.RoundedImageView;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Serves as the listener for the drawer, the drawer entry clicks, the Google API client and the
 * hosted fragments, so each fragment reports navigation and profile changes back here.
 */
public class MainActivity extends Activity implements DrawerLayout.DrawerListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, BaseFragment.BaseFragmentListener, BaseFragment.ProfileListener

{

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private MaterialMenuIcon mMaterialMenu;

    private String mCurrentTitle;
    /**
     * The fragment now shown. displayView compares its class name with each new request, and
     * onBackPressed and the receiver read it to tell which screen is visible.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Set on every displayView call to the fragment just built for the requested position.
     */
    BaseFragment fragment;
    ProfileFragment profileFragment;
    ExcomApp excomApp;

    private RoundedImageView ivAvatar;
    private TextView tvNama, tvEmail;

    private GoogleApiClient mGoogleApiClient;
    private ConnectionReceiver connectionReceiver;
    private IntentFilter filter;

    ProgressDialog progressDialog;
    MaterialDialog mMaterialDialog;
    DisplayImageOptions options;
    ConnectApi connectApi;
    StatusApi statusApi;
    /**
     * Value of the "type" intent extra, or empty when absent. "event" opens the event screen
     * first.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        profileFragment = new ProfileFragment();

        excomApp = (ExcomApp) this.getApplication();

        // Shows the default avatar while loading, for an empty URI and on failure, and caches
        // loaded images in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avatar)
                .showImageForEmptyUri(R.drawable.avatar)
                .showImageOnFail(R.drawable.avatar).cacheInMemory(true)
                .cacheOnDisk(true).build();

        // Built here but connected only in onStart and disconnected in onStop, so it is live only
        // while the activity is visible; signOut clears the Google account only when it is
        // connected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMaterialMenu = new MaterialMenuIcon(this, Color.WHITE);
        mDrawerLayout.setDrawerListener(this);
        // The toggle only receives configuration changes; the menu icon and drawer opening are
        // handled by mMaterialMenu and onOptionsItemSelected.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.string_null,
                R.string.string_null);

        type = getIntentEvent();

        ivAvatar = (RoundedImageView) findViewById(R.id.imgPhoto);
        tvNama = (TextView) findViewById(R.id.txtNama);
        tvEmail = (TextView) findViewById(R.id.txtEmail);

        // Must run after the three header views are looked up, since it writes into them.
        setProfileData();

        findViewById(R.id.tvHome).setOnClickListener(this);
        findViewById(R.id.tvProfile).setOnClickListener(this);
        findViewById(R.id.tvEvent).setOnClickListener(this);
        findViewById(R.id.tvSignOut).setOnClickListener(this);
        findViewById(R.id.tvSetting).setOnClickListener(this);
        findViewById(R.id.tvAbout).setOnClickListener(this);
        findViewById(R.id.tvHelp).setOnClickListener(this);

        // Both API helpers report back through the listener fields declared below, which are
        // already assigned when onCreate runs.
        connectApi = new ConnectApi(this, connectListener);
        statusApi = new StatusApi(this, statusListener);

        // Started with type "event", the activity opens on position 2 (events); any other or
        // missing type opens home, position 0.
        if (type.equals("event")) {
            displayView(2);
        } else {

            displayView(0);
        }

        // The receiver is only created here; it is registered in onResume for the app's connection
        // broadcast action.
        connectionReceiver = new ConnectionReceiver();
        filter = new IntentFilter("com.jalraro.connectionbroadcast");

    }

    /**
     * Returns the "type" extra or an empty string, so the caller can call equals without a null
     * check.
     */
    private String getIntentEvent() {
        String type = "";
        if (getIntent().getStringExtra("type") != null)
            type = getIntent().getStringExtra("type");

        return type;
    }

    /**
     * Fills the drawer header from stored preferences: the avatar from its image URI, the name as
     * "first last", and the username in the email field.
     */
    private void setProfileData() {
        ImageLoader.getInstance().displayImage(PrefUtils.getImage(this), ivAvatar, options);
        tvNama.setText(PrefUtils.getFirstName(this) + " " + PrefUtils.getLastName(this));
        tvEmail.setText(PrefUtils.getUsername(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // activity is in the foreground and each register has a matching unregister.
        registerReceiver(connectionReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectionReceiver);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skips disconnect when the client is not connected.
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }


    /**
     * Maps a drawer position to a title and a new fragment: 0 home, 1 profile, 2 event, 3 setting,
     * 4 about, 5 help. A fresh fragment is built on every call, even when it is then discarded.
     */
    public void displayView(int position) {
        fragment = null;

        switch (position) {
            case 0:
                setTitle(R.string.home);
                fragment = new HomeFragment();
                break;
            case 1:
                setTitle(R.string.profile);
                fragment = new ProfileFragment();
                break;
            case 2:
                setTitle(R.string.event);
                fragment = new EventFragment();
                break;
            case 3:
                setTitle(R.string.setting);
                fragment = new SettingFragment();
                break;
            case 4:
                setTitle(R.string.about);
                fragment = new AboutFragment();
                break;
            case 5:
                setTitle(R.string.help);
                fragment = new HelpFragment();
                break;
            default:
                break;
        }

        // When the requested screen has the same class as the one shown, for example tapping Home
        // while HomeFragment is visible, only the drawer closes and the existing fragment and its
        // state are kept.
        if (mCurrentFragment != null && mCurrentFragment.getClass().getSimpleName().equals(fragment.getClass().getSimpleName())) {
            mDrawerLayout.closeDrawers();
        } else {
            // The title set by the switch above is saved so onDrawerClosed can restore it after
            // onDrawerOpened replaced it with the app name.
            mCurrentTitle = getTitle().toString();
            mCurrentFragment = fragment;

            if (fragment != null) {
                // Connects the fragment back to this activity for navigation and profile callbacks
                // before it is shown.
                fragment.setListener(this);
                fragment.setProfileListener(this);

                FragmentManager fragmentManager = getFragmentManager();
                // replace removes whatever is in frame_container, and nothing is added to the back
                // stack, so back navigation is handled by onBackPressed instead.
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                mDrawerLayout.closeDrawers();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Restores the menu icon state saved in onSaveInstanceState.
        mMaterialMenu.syncState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mMaterialMenu.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the left drawer and animates the icon; every item, this one
        // included, is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            mMaterialMenu.animateTouch();
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Puts back the screen title saved when the drawer opened or when a new screen was chosen.
        setTitle(mCurrentTitle);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Saves the screen title before showing the app name while the drawer is open.
        mCurrentTitle = getTitle().toString();
        setTitle(R.string.app_name);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvHome:
                displayView(0);
                break;
            case R.id.tvProfile:
                displayView(1);
                break;
            case R.id.tvEvent:
                displayView(2);
                break;
            case R.id.tvSetting:
                displayView(3);
                break;
            case R.id.tvAbout:
                displayView(4);
                break;
            case R.id.tvHelp:
                displayView(5);
                break;
            case R.id.tvSignOut:
                showLogoutConfirmation();
                break;
            default:
                break;

        }
    }


    /**
     * Signs the user out of every provider and returns to login: closes the Facebook session,
     * clears the login flag, clears the Google default account, then starts LoginActivity and
     * finishes this activity.
     */
    private void signOut() {

        Session session = Session.getActiveSession();

        // A new session is created when none is active, so the closed check and clear below run on
        // a non-null session.
        if (session == null)
            session = new Session(this);

        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }

        PrefUtils.setLogin(this, false);

        // Clearing the default account needs a connected client; the client is then disconnected
        // and connected again.
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }

        // back to the login screen

        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP with NEW_TASK, together with finish below, removes this screen so back from
        // login does not come here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are shown, as a toast of the "profile" extra.
        if (resultCode == RESULT_OK) {

            Toast.makeText(this, data.getStringExtra("profile"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void switchFragment(BaseFragment baseFragment, int position) {

        // Fragments ask for navigation by position; the fragment argument is not used.
        displayView(position);

    }

    /**
     * Handles the connection broadcast. Only when home is showing does it store the connection as
     * lost and switch that fragment to its disconnected state; on other screens the broadcast
     * changes nothing.
     */
    private class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (mCurrentFragment.getClass().getSimpleName().equals(HomeFragment.class.getSimpleName())) {
                PrefUtils.setConnection(context, false);
                HomeFragment homeFragment = (HomeFragment) mCurrentFragment;
                homeFragment.showStateDisconnected();
            }
        }
    }

    /**
     * Last step of sign-out while connected: a successful disconnect call signs the user out,
     * while an error shows its message in a dialog and leaves the user signed in.
     */
    ConnectApi.ApiResultListener connectListener = new ConnectApi.ApiResultListener() {

        @Override
        public void onApiResultOk(Boolean connected) {
            hideProgressDialog();
            signOut();
        }

        @Override
        public void onApiPreCall() {
            showProgressDialog("Connecting..");
        }

        @Override
        public void onApiResultError(String errorMessage) {

            hideProgressDialog();
            showDialogNotification(errorMessage);
        }
    };

    /**
     * Handles the status check started from the logout confirmation. The reported state is stored
     * first; if still connected, a disconnect call follows and connectListener finishes sign-out,
     * otherwise sign-out happens at once. An error is stored as disconnected and also signs out.
     */
    StatusApi.ApiResultListener statusListener = new StatusApi.ApiResultListener() {
        @Override
        public void onApiResultOk(Boolean connected, StatusApi.ApiDao apiDao) {
            hideProgressDialog();
            PrefUtils.setConnection(MainActivity.this, connected);
            if (PrefUtils.isConnected(MainActivity.this)) {
                connectApi.callApiDisconnect();
            } else {
                signOut();
            }
        }

        @Override
        public void onApiPreCall() {
            showProgressDialog("Sign out..");
        }

        @Override
        public void onApiResultError(String errorMessage) {
            hideProgressDialog();
            PrefUtils.setConnection(MainActivity.this, false);
            signOut();
        }
    };

    public void showProgressDialog(String message) {

        // Indeterminate and cancelable; the reference is kept so hideProgressDialog can dismiss
        // it.
        progressDialog = ProgressDialog.show(this, "", message, true, true);
    }

    public void hideProgressDialog() {
        // The null check covers hide calls made before any dialog was shown.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public void showDialogNotification(String message) {

        // The dialog is kept in a field so its own button handler can dismiss it.
        mMaterialDialog = new MaterialDialog(this)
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


    /**
     * Asks before signing out; No only dismisses the dialog.
     */
    public void showLogoutConfirmation() {

        mMaterialDialog = new MaterialDialog(this)
                .setTitle("Alert")
                .setMessage("Are you sure want to sign out?")
                .setPositiveButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // On Yes, the stored connection flag picks the path: connected users go
                        // through the status and disconnect calls before signing out, others sign
                        // out at once.
                        if (PrefUtils.isConnected(MainActivity.this)) {
                            statusApi.callApiStatus();
                        } else {
                            signOut();
                        }

                    }
                })
                .setNegativeButton("No", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    @Override
    public void changeImage(Bitmap avatar) {

        // Changes only the header avatar; the stored image URI is not touched.
        ivAvatar.setImageBitmap(avatar);

    }

    @Override
    public void changeProfile() {

        // Rereads name and username from preferences, so new values must be saved before this is
        // called.
        tvEmail.setText(PrefUtils.getUsername(this));
        tvNama.setText(PrefUtils.getFirstName(this) + " " + PrefUtils.getLastName(this));


    }


    @Override
    public void onBackPressed() {

        // Back leaves the activity only from home; from any other screen it returns to home first.
        if(mCurrentFragment.getClass().getSimpleName().equals(HomeFragment.class.getSimpleName())) {
           super.onBackPressed();
        }else {
            displayView(0);
        }
    }
}
