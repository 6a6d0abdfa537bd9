/*
 * Shared base for fragments that offers progress dialogs, alert dialogs, snack bars and two
 * callback interfaces, which the host wires in through setters. onAttach keeps the activity as the
 * context and takes its inflater. The dialog and snack bar helpers use getActivity(), so they only
 * work while the fragment is attached.
 */
package com.jalraro.commnet.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.jalraro.commnet.R;
import com.github.mrengineer13.snackbar.SnackBar;

import me.drakeet.materialdialog.MaterialDialog;

public class BaseFragment extends Fragment {
    public BaseFragmentListener listener;
    public ProfileListener profileListener;
    protected ProgressDialog progressDialog;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Kept as a field so the OK button's listener can dismiss the dialog it belongs to.
     */
    MaterialDialog mMaterialDialog;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mInflater = activity.getLayoutInflater();
    }

    public void showProgressDialog(String message) {
        // The dialog is indeterminate and cancelable. Each call replaces the stored reference, so
        // hideProgressDialog dismisses only the most recent one.
        progressDialog = ProgressDialog.show(getActivity(), "", message, true, true);
    }
    public void hideProgressDialog() {
        // Guards against being called before any progress dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showDialogNotification(String message){
        mMaterialDialog = new MaterialDialog(getActivity())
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

    public ActionBar getActionBar() {
        return  getActivity().getActionBar();
    }

    /**
     * Lets a fragment ask its host to switch to another fragment for a given tab.
     */
    public interface BaseFragmentListener {
        public void switchFragment(BaseFragment fragment, int tab);
    }

    public void showSnackBar(String message) {
        // Short white-on-orange message built from the app's color resources.
        SnackBar.Builder sb = new SnackBar.Builder(getActivity()).withMessage(message)
                .withTextColorId(R.color.white)
                .withBackgroundColorId(R.color.background_orange)
                .withDuration(SnackBar.SHORT_SNACK);
        sb.show();
    }

    public void setListener(BaseFragmentListener listener) {
        this.listener = listener;
    }

    public void setProfileListener(ProfileListener listener) {
        this.profileListener = listener;
    }

    /**
     * Callbacks through which a fragment reports a new profile image bitmap or a general profile
     * change.
     */
    public interface ProfileListener {
        public void changeImage(Bitmap bitmap);
        public void changeProfile();
    }
}
