/*
 * Base activity for the app's screens. onCreate picks a window feature and an action-bar look from
 * the concrete subclass type, and creates a white material menu icon whenever an action bar
 * exists. The icon's state is restored in onPostCreate and written in onSaveInstanceState. The
 * home item animates the icon to an arrow and closes the screen. Subclasses also share helpers for
 * a cancelable progress dialog, an OK alert dialog and an orange snackbar.
 */
package com.jalraro.commnet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.balysv.material.drawable.menu.MaterialMenuDrawable;
import com.balysv.material.drawable.menu.MaterialMenuIcon;
import com.jalraro.commnet.event.DetailEventActivity;
import com.jalraro.commnet.event.PreviewImageEventActivity;
import com.github.mrengineer13.snackbar.SnackBar;

import me.drakeet.materialdialog.MaterialDialog;

public class BaseActivity extends Activity {

    protected MaterialMenuIcon materialMenu;
    ProgressDialog progressDialog;
    MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, so every subclass has to
        // call super.onCreate before its own setContentView.
        if (this instanceof LoginActivity) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (this instanceof DetailEventActivity ||
                this instanceof ForgotPassword ||
                this instanceof PreviewImageEventActivity) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_ACTION_BAR);
        }

        ActionBar actionBar = getActionBar();
        // With FEATURE_NO_TITLE, as on the login screen, there is no action bar, so materialMenu
        // stays null; onPostCreate and onSaveInstanceState check for that.
        if (actionBar != null) {

            actionBar.setDisplayShowHomeEnabled(false);

            if (this instanceof DetailEventActivity ||
                    this instanceof PreviewImageEventActivity) {
                // Only these two overlay screens get the background_overlay colour and only
                // RegisterActivity gets the drawable; every other screen keeps the theme's
                // action-bar background.
                actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_overlay)));
            } else if (this instanceof RegisterActivity) {
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
            }
            materialMenu = new MaterialMenuIcon(this, Color.WHITE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (materialMenu != null) {
            // This runs after the whole onCreate chain, including the subclass's, and hands the
            // icon the saved bundle, which is null on a first launch.
            materialMenu.syncState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (materialMenu != null) {
            // The icon state goes into outState before super saves the rest of the activity.
            materialMenu.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            materialMenu.animatePressedState(MaterialMenuDrawable.IconState.ARROW);
            // After finish() the item still falls through to super, so subclasses that call super
            // also get this home handling.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog(String message) {
        // The dialog is indeterminate and cancelable, with an empty title; the field holds only
        // the latest dialog, so hideProgressDialog dismisses that one.
        progressDialog = ProgressDialog.show(this, "", message, true, true);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void showDialogNotification(String message) {
        mMaterialDialog = new MaterialDialog(this)
                .setTitle("Alert")
                .setMessage(message)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener dismisses through the field, which by then holds the most
                        // recently shown dialog.
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    public void showSnackBar(String message) {
        SnackBar.Builder sb = new SnackBar.Builder(this)
                .withMessage(message)
                .withTextColorId(R.color.white)
                .withBackgroundColorId(R.color.background_orange)
                .withDuration(SnackBar.MED_SNACK);
        sb.show();
    }
}
