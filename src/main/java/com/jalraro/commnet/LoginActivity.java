/*
 * Collects a username and password, sends them through SignInApi and, on success, stores the login
 * flag, credentials and profile in PrefUtils before replacing the task with MainActivity. onCreate
 * checks the stored login flag first, so a signed-in user never sees the form. signInListener
 * drives the progress dialog: it is shown on the pre-call and hidden on each result. The register
 * and forgot-password links only open their screens on top of this one.
 */
package com.jalraro.commnet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalraro.commnet.api.SignInApi;
import com.jalraro.commnet.util.PrefUtils;

/**
 * Sign-in screen. BaseActivity gives it no title bar. A user who is already signed in goes
 * straight on to MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText etUsername, etPassword;
    SignInApi signInApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips setContentView and every view lookup, so the fields and signInApi
        // stay null on this path; navigateToMain also finishes this activity.
        if (PrefUtils.isLogin(this)) {
            navigateToMain();
            return;
        }

        setContentView(R.layout.activity_login);

        etUsername = (EditText) findViewById(R.id.inpUsername);
        etPassword = (EditText) findViewById(R.id.inpPassword);

        findViewById(R.id.btnSignIn).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);

        signInApi = new SignInApi(this, signInListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignIn:
                String username = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                // Only empty strings are refused; input such as " " passes and goes to the server.
                if (!username.equals("") && !password.equals("")) {
                    signInApi.callApiSignIn(username, password);
                } else {
                    showDialogNotification("Please complete the form!");
                }
                break;
            case R.id.tvRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(this, ForgotPassword.class));
                break;
            default:
                break;
        }
    }

    private void navigateToMain() {
        Intent i = new Intent(LoginActivity.this, MainActivity.class);
        // CLEAR_TASK only works together with NEW_TASK; the pair removes the login screen and
        // everything below it, so Back from MainActivity does not return here.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    SignInApi.ApiResultListener signInListener = new SignInApi.ApiResultListener() {
        @Override
        public void onApiPreCall() {
            showProgressDialog("Signing in..");
        }

        @Override
        public void onApiResultError(String errorMessage) {
            hideProgressDialog();
            showDialogNotification(errorMessage);
        }

        @Override
        public void onApiResultOk(SignInApi.Data data) {
            PrefUtils.setLogin(LoginActivity.this, true);
            // The password is read from the field when the response arrives, because the response
            // Data carries only the username and profile fields.
            PrefUtils.setCredential(LoginActivity.this, data.getUsername(), etPassword.getText().toString());
            PrefUtils.setProfileData(LoginActivity.this,
                    data.getFirstname(),
                    data.getLastname(),
                    data.getBirthday(),
                    data.getGender(),
                    data.getEmail(), data.getImage());
            hideProgressDialog();
            navigateToMain();
        }

        // Reached when the server answers "200" with no data block: only the dialog closes,
        // nothing is stored and the user stays on the form.
        @Override
        public void onApiResultOk() {
            hideProgressDialog();
        }
    };
}
