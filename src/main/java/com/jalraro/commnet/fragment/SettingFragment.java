/*
 * Fills the account form from PrefUtils, then lets the user save the profile through
 * EditProfileApi, change the password through EditPasswordApi, and switch push notifications
 * through DeviceApi or the app's hub registration. A gallery pick is decoded into avatar, which
 * saveProfile sends along and which is cleared only after a successful save. Each API listener
 * writes what succeeded back into PrefUtils, and a profile save also informs profileListener so
 * other screens can refresh. All three API objects are created in onCreateView, so no click or
 * switch handler can run before it.
 */
package com.jalraro.commnet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import com.jalraro.commnet.ExcomApp;
import com.jalraro.commnet.R;
import com.jalraro.commnet.api.DeviceApi;
import com.jalraro.commnet.api.EditPasswordApi;
import com.jalraro.commnet.api.EditProfileApi;
import com.jalraro.commnet.util.PrefUtils;
import com.jalraro.commnet.widget.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;

/**
 * Account settings: the profile with its avatar, the password, and whether this device gets push
 * notifications.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult to recognise the gallery pick.
     */
    private static final int PICK_IMAGE = 1;

    RoundedImageView ivAvatar;
    EditText etName, etEmail, etBirthday, etCurrentPassword, etPassword, etRepass;
    RadioButton radioMale, radioFemale;
    Switch switchNotif;
    /**
     * The newly picked picture; it stays null until a pick succeeds and is reset after a
     * successful save.
     */
    Bitmap avatar;

    EditProfileApi editProfileApi;
    EditPasswordApi editPasswordApi;
    DeviceApi deviceApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        ivAvatar = (RoundedImageView) rootView.findViewById(R.id.ivAvatar);
        etName = (EditText) rootView.findViewById(R.id.inpName);
        etEmail = (EditText) rootView.findViewById(R.id.inpEmail);
        etBirthday = (EditText) rootView.findViewById(R.id.inpBirthday);
        radioMale = (RadioButton) rootView.findViewById(R.id.radioMale);
        radioFemale = (RadioButton) rootView.findViewById(R.id.radioFemale);
        etCurrentPassword = (EditText) rootView.findViewById(R.id.inpCurrentPassword);
        etPassword = (EditText) rootView.findViewById(R.id.inpPassword);
        etRepass = (EditText) rootView.findViewById(R.id.inpRePassword);
        switchNotif = (Switch) rootView.findViewById(R.id.switchNotif);

        // The form starts from stored prefs only, not from the server; note that the email field
        // is filled with the stored username.
        ImageLoader.getInstance().displayImage(PrefUtils.getImage(getActivity()), ivAvatar);
        // First and last name are joined with a space, e.g. "Ana" and "Lee" give "Ana Lee"; two
        // empty names give " ", which passes the empty check in saveProfile.
        etName.setText(PrefUtils.getFirstName(getActivity()) + " " + PrefUtils.getLastName(getActivity()));
        etEmail.setText(PrefUtils.getUsername(getActivity()));
        etBirthday.setText(PrefUtils.getBirthday(getActivity()));
        // "M".equals(...) does not fail on null, so a missing or unknown gender leaves both radios
        // unchecked and saveProfile refuses until one is picked.
        radioMale.setChecked("M".equals(PrefUtils.getGender(getActivity())));
        radioFemale.setChecked("F".equals(PrefUtils.getGender(getActivity())));
        switchNotif.setChecked(PrefUtils.isNotif(getActivity()));

        editProfileApi = new EditProfileApi(getActivity(), editProfileListener);
        editPasswordApi = new EditPasswordApi(getActivity(), editPasswordListener);
        deviceApi = new DeviceApi(getActivity(), deviceListener);

        ivAvatar.setOnClickListener(this);
        rootView.findViewById(R.id.btnSaveProfile).setOnClickListener(this);
        rootView.findViewById(R.id.btnSavePassword).setOnClickListener(this);
        switchNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is stored before any network call, so the preference follows the
                // switch even when the device call fails.
                PrefUtils.setNotif(getActivity(), isChecked);
                String idDevice = PrefUtils.getIdDevice(getActivity());
                // Off: delete the stored device id, if there is one. On with no id: ask the app to
                // register with the notification hub. On with an id: send that id again for this
                // username.
                if (!isChecked) {
                    if (idDevice != null) deviceApi.callApiDeleteDevice(idDevice);
                } else if (idDevice == null) {
                    ((ExcomApp) getActivity().getApplication()).registerWithNotificationHubs();
                } else {
                    deviceApi.callApiDevice(PrefUtils.getUsername(getActivity()), idDevice);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvatar:
                // The result comes back to onActivityResult with PICK_IMAGE as the request code.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
                break;
            case R.id.btnSaveProfile:
                saveProfile();
                break;
            case R.id.btnSavePassword:
                savePassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and any earlier avatar is kept.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // The image is decoded at full size; decodeStream returns null for data it can't
                // decode, which clears ivAvatar and leaves avatar null.
                avatar = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
                ivAvatar.setImageBitmap(avatar);
            } catch (FileNotFoundException e) {
                showSnackBar("Couldn't open the picture");
            }
        }
    }

    private void saveProfile() {
        String name = etName.getText().toString();
        String email = etEmail.getText().toString();
        String birthday = etBirthday.getText().toString();
        // Male wins if both are checked; with neither checked gender is "" and the form is
        // refused.
        String gender = radioMale.isChecked() ? "M" : radioFemale.isChecked() ? "F" : "";
        if (!name.equals("") && !email.equals("") && !birthday.equals("") && !gender.equals("")) {
            // avatar may be null, meaning no new picture was picked, and it is passed on as is.
            editProfileApi.callApiEditProfile(PrefUtils.getUsername(getActivity()), name, birthday, email, gender, avatar);
        } else {
            showDialogNotification("Please complete the form!");
        }
    }

    private void savePassword() {
        String current = etCurrentPassword.getText().toString();
        String password = etPassword.getText().toString();
        String rePass = etRepass.getText().toString();
        // The checks run in order: all fields filled, then the two new passwords match, then
        // length; e.g. "abc12" typed twice fails only on length (5 < 6).
        if (!current.equals("") && !password.equals("") && !rePass.equals("")) {
            if (password.equals(rePass)) {
                if (password.length() >= 6) {
                    editPasswordApi.callApiEditPassword(current, password);
                } else {
                    showDialogNotification("Password length should be 6 character or more for better secure  ");
                }
            } else {
                showDialogNotification("Password mismatch!");
            }
        } else {
            showDialogNotification("Please complete the form!");
        }
    }

    @Override
    public void onDestroyView() {
        // The pending profile save is cancelled before the views it would update are released.
        editProfileApi.cancel();
        super.onDestroyView();
    }

    EditProfileApi.ApiResultListener editProfileListener = new EditProfileApi.ApiResultListener() {
        @Override
        public void onApiResultOk(EditProfileApi.Data data) {
            hideProgressDialog();
            // The profile the server returns, not the text in the form, becomes the stored
            // profile.
            PrefUtils.setProfileData(getActivity(), data.getFirstname(), data.getLastname(),
                    data.getBirthday(), data.getGender(), data.getEmail(), data.getImage());
            // profileListener is told after the prefs are written, so whatever it reloads sees the
            // new values.
            profileListener.changeProfile();
            // avatar is reset only after a successful save, so a failed save keeps the picked
            // image for the next try.
            if (avatar != null) {
                profileListener.changeImage(avatar);
                avatar = null;
            }
            showSnackBar("Profile saved");
        }

        @Override
        public void onApiPreCall() {
            showProgressDialog("Saving..");
        }

        @Override
        public void onApiResultError(String errorMessage) {
            hideProgressDialog();
            showDialogNotification(errorMessage);
        }
    };

    EditPasswordApi.ApiResultListener editPasswordListener = new EditPasswordApi.ApiResultListener() {
        @Override
        public void onApiResultOk() {
            hideProgressDialog();
            // The new password is read from the field before the lines below clear it, so this
            // order matters.
            PrefUtils.setCredential(getActivity(), PrefUtils.getUsername(getActivity()), etPassword.getText().toString());
            etCurrentPassword.setText("");
            etPassword.setText("");
            etRepass.setText("");
            showSnackBar("Password changed");
        }

        @Override
        public void onApiPreCall() {
            showProgressDialog("Saving..");
        }

        @Override
        public void onApiResultError(String errorMessage) {
            hideProgressDialog();
            showDialogNotification(errorMessage);
        }
    };

    /**
     * Device registration and deletion give no feedback on success; only errors are shown.
     */
    DeviceApi.ApiResultListener deviceListener = new DeviceApi.ApiResultListener() {
        @Override
        public void onApiResultOk() {
        }

        @Override
        public void onApiPreCall() {
        }

        @Override
        public void onApiResultError(String errorMessage) {
            showDialogNotification(errorMessage);
        }
    };
}
