/*
 * Password-reset screen. The done action sends the typed email through ForgotPasswordApi, whose
 * listener shows a progress dialog before the call. The listener then replaces that dialog with an
 * alert holding either the success text or the returned error message.
 */
package com.jalraro.commnet;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.balysv.material.drawable.menu.MaterialMenuDrawable;
import com.jalraro.commnet.api.ForgotPasswordApi;

public class ForgotPassword extends BaseActivity {

    EditText etEmail;

    ForgotPasswordApi forgotPasswordApi;

    ForgotPasswordApi.ApiResultListener apiListener = new ForgotPasswordApi.ApiResultListener() {
        @Override
        public void onApiResultOk() {
            hideProgressDialog();
            showDialogNotification("We've sent you an email, please check!");
        }

        @Override
        public void onApiPreCall() {
            showProgressDialog("Requesting..");
        }

        @Override
        public void onApiResultError(String errorMessage) {
            hideProgressDialog();
            showDialogNotification(errorMessage);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first so that BaseActivity requests its window feature before
        // setContentView.
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.title_activity_forgot_password);
        setContentView(R.layout.activity_forgot_password);

        // Relies on BaseActivity having created materialMenu, which it does here because this
        // screen gets the overlay action bar.
        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);

        etEmail = (EditText) findViewById(R.id.inpEmail);

        forgotPasswordApi = new ForgotPasswordApi(this, apiListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The done item comes from the register screen's menu, which this screen reuses.
        if (item.getItemId() == R.id.act_done) {
            // Only an exactly empty field is rejected; an email made of spaces is sent as typed.
            if (!etEmail.getText().toString().equals("")) {
                forgotPasswordApi.callApiForgot(etEmail.getText().toString());
            } else {
                showDialogNotification("Please insert your email");
            }
        }

        // Passing through to BaseActivity lets the home item close the screen.
        return super.onOptionsItemSelected(item);
    }
}
