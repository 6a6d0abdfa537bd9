/*
 * Shows the user's profile: an avatar, a full name, the username and a status button labelled
 * connected or disconnected. onCreateView first fills everything from values cached in PrefUtils,
 * so the screen is complete before any network reply. It then requests a fresh profile and the
 * session status. A profile reply is written back to PrefUtils and redrawn from there, and a
 * status reply relabels the button.
 */
package com.jalraro.commnet.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraro.commnet.R;
import com.jalraro.commnet.api.ProfileApi;
import com.jalraro.commnet.api.StatusApi;
import com.jalraro.commnet.util.PrefUtils;
import com.jalraro.commnet.widget.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileFragment extends BaseFragment {
    RoundedImageView ivAvatar;
    Button btnStatus;
    DisplayImageOptions options;
    TextView tvName;
    TextView tvEmail;
    ProfileApi profileApi;
    StatusApi statusApi;

    /**
     * All six profile fields are saved before redrawing, because setDataProfile reads only from
     * PrefUtils and not from this reply.
     */
    ProfileApi.ApiResultListener profileListener = new ProfileApi.ApiResultListener() {
        @Override
        public void onApiResultOk(ProfileApi.Data data) {
            PrefUtils.setProfileData(getActivity(), data.getFirstname(), data.getLastname(), data.getBirthday(), data.getGender(), data.getEmail(), data.getImage());
            setDataProfile();
        }

        @Override
        public void onApiPreCall() {

        }

        @Override
        public void onApiResultError(String errorMessage) {
            // On failure the cached profile stays on screen unchanged.
            showSnackBar("Couldn't refresh data");
        }
    };
    StatusApi.ApiResultListener statusListener = new StatusApi.ApiResultListener() {
        @Override
        public void onApiResultOk(Boolean connected, StatusApi.ApiDao apiDao) {
            if (connected) {
                showStateConnected();
            } else {
                showStateDisconnected();
            }
        }

        @Override
        public void onApiPreCall() {

        }

        // A failed check counts as disconnected: it relabels the button and clears the stored flag
        // that later screens read.
        @Override
        public void onApiResultError(String errorMessage) {
            showStateDisconnected();
            PrefUtils.setConnection(getActivity(), false);
            showSnackBar("Couldn't check session status ");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        ivAvatar = (RoundedImageView) rootView.findViewById(R.id.ivAvatar);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
        btnStatus = (Button) rootView.findViewById(R.id.btnStatus);
        // The default avatar appears while loading, for an empty address and on failure. Loaded
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avatar)
                .showImageForEmptyUri(R.drawable.avatar)
                .showImageOnFail(R.drawable.avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        //check state connection. connected or disconnected
        setDataProfile();
        // The stored flag gives a first label at once; the status reply replaces it once it
        // arrives.
        if (PrefUtils.isConnected(getActivity())) {
            showStateConnected();
        } else {
            showStateDisconnected();
        }

        ImageLoader.getInstance().displayImage(PrefUtils.getImage(getActivity()), ivAvatar, options);
        profileApi = new ProfileApi(getActivity(), profileListener);
        statusApi = new StatusApi(getActivity(), statusListener);
        // The profile is fetched for the stored username, and profileListener then updates
        // PrefUtils and the views.
        profileApi.callApiProfile(PrefUtils.getUsername(getActivity()));

        checkStateButton();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The name is the first and last names joined by one space, and the email field shows the
     * stored username.
     */
    private void setDataProfile() {
        ImageLoader.getInstance().displayImage(PrefUtils.getImage(getActivity()), ivAvatar, options);
        tvName.setText(PrefUtils.getFirstName(getActivity()) + " " + PrefUtils.getLastName(getActivity()));
        tvEmail.setText(PrefUtils.getUsername(getActivity()));
    }

    private void checkStateButton() {
        statusApi.callApiStatus();
    }

    private void showStateConnected() {
        btnStatus.setText(R.string.status_connected);
    }

    private void showStateDisconnected() {
        btnStatus.setText(R.string.status_disconnected);
    }

    public void refresh(Bitmap avatar) {
        Toast.makeText(getActivity(), "Bitmap", Toast.LENGTH_SHORT).show();
    }
}
