/*
 * Collects sign-up details, checks them locally, and after a terms confirmation registers the
 * account and at once signs in with it. onCreate binds the form, wires the gender group and the
 * birthday field, builds the two API clients and prefills fields from the launching intent. The
 * done menu item validates the form and opens the confirmation dialog, whose Ok button starts
 * sign-up. The sign-up listener then starts sign-in, and the sign-in listener saves login state
 * and profile to preferences before replacing the task with the main screen. Birthday text moves
 * in yyyy-MM-dd form between the date picker, the age check and the sign-up call.
 */
package com.jalraro.commnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.balysv.material.drawable.menu.MaterialMenuDrawable;
import com.jalraro.commnet.api.SignInApi;
import com.jalraro.commnet.api.SignUpApi;
import com.jalraro.commnet.util.PrefUtils;
import com.wefika.flowlayout.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

import org.joda.time.DateTime;
import org.joda.time.Years;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    EditText etEmail, etPassword, etRepass, etFullName, etBirthday;
    RadioGroup rgGender;
    RadioButton radioFemale, radioMale;
    /**
     * Holds "M", "F" or "" for no choice; the radio group listener keeps it in step, and the form
     * check rejects it while it is empty.
     */
    String gender = "";
    SignUpApi signUpApi;
    SignInApi signInApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.title_activity_register);
        setContentView(R.layout.activity_register);

        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);

        etEmail = (EditText) findViewById(R.id.inpEmail);
        etFullName = (EditText) findViewById(R.id.inpName);
        etPassword = (EditText) findViewById(R.id.inpPassword);
        etRepass = (EditText) findViewById(R.id.inpRePassword);
        etBirthday = (EditText) findViewById(R.id.inpBirthday);

        rgGender = (RadioGroup) findViewById(R.id.radioGender);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        radioMale = (RadioButton) findViewById(R.id.radioMale);

        // Registered before setDataFromSocialMedia runs, so radio buttons checked from intent
        // extras also set gender.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radioMale:
                        gender = "M";
                        break;
                    case R.id.radioFemale:
                        gender = "F";
                        break;
                    default:
                        gender = "";
                        break;
                }

            }
        });
        // Gaining focus opens the picker on the first tap; the click listener set below covers
        // later taps while the field already holds focus, when no focus change fires.
        etBirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onCreateDialog();
                }
            }
        });
        etBirthday.setOnClickListener(this);

        // Each client reports through a listener field; those fields are initialised with the
        // instance, before onCreate runs, so they already exist here.
        signUpApi = new SignUpApi(this, signUpListener);
        signInApi = new SignInApi(this,signInListener);

        setDataFromSocialMedia();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.act_done) {

            String email = etEmail.getText().toString();
            String name = etFullName.getText().toString();
            String birthday = etBirthday.getText().toString();
            String password = etPassword.getText().toString();
            String rePass = etRepass.getText().toString();

            // Checks run in order: every field filled, passwords equal, password at least 6
            // characters, then age; only the first failure is reported, and sign-up starts only
            // when all of them pass.
            if (!email.equals("") && !name.equals("") && !password.equals("")
                    && !rePass.equals("") && !gender.equals("") && !birthday.equals("")) {
                if (password.equals(rePass)) {
                    if (password.length() >= 6) {
                        if (checkAge()) {
                            showUserPolicyNotification(name, email, password, birthday, gender);

                        } else {
                            showDialogNotification("Sorry, you must be at least 18 years old to register");
                        }


                    } else {
                        showDialogNotification("Password length should be 6 character or more for better secure  ");
                    }

                } else {
                    showDialogNotification("Password mismatch!");
                }

            } else {

                showDialogNotification("Please complete the form!");
            }


            // Returning true marks the done item as handled whatever the outcome.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inpBirthday:

                onCreateDialog();

                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard that focusing the field raised, then opens the picker at the date already
     * in the field, or at a fixed default when the field is empty.
     */
    public void onCreateDialog() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(etBirthday.getWindowToken(), 0);

        if (etBirthday.getText().toString().equals("")) {
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    RegisterActivity.this,
                    1970, 7, 23);
            dpd.show(getFragmentManager(), "datePicker");
        } else {
            // Assumes the yyyy-MM-dd layout that onDateSet writes, so "1995-03-07" gives 1995, 2,
            // 7; text without three dash-separated numbers makes the parsing throw.
            String cal = etBirthday.getText().toString();
            String[] spl = cal.split("-");
            int Y = Integer.parseInt(spl[0]);
            // the picker expects a zero-based month
            int M = Integer.parseInt(spl[1]) - 1;
            int D = Integer.parseInt(spl[2]);
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    RegisterActivity.this, Y, M, D
            );
            dpd.show(getFragmentManager(), "datePicker");
        }
    }


    /**
     * Writes the picked date as yyyy-MM-dd, shifting the zero-based month up by one and padding
     * single digits, so year 2000, month 0, day 5 becomes "2000-01-05".
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

        String day = String.valueOf(dayOfMonth);
        String month = String.valueOf(monthOfYear + 1);
        String yea = String.valueOf(year);

        if (day.length() == 1) {
            day = "0" + day;
        }

        if (month.length() == 1) {
            month = "0" + month;
        }

        etBirthday.setText(yea + "-" + month + "-" + day);

    }

    /**
     * Formats the current moment as yyyy-MM-dd and logs it under the DATENOW tag.
     */
    private String getCurrentDate() {
        Date currentTime = new Date();
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = frmt.format(currentTime);
        Log.d("DATENOW", dateString);
        return dateString;
    }

    /**
     * Rebuilds today from its yyyy-MM-dd parts, dropping the time of day. It uses the same
     * Date(int, int, int) constructor and the same unshifted month that checkAge uses for the
     * birthday, so both dates are built alike.
     */
    private Date getDateNow() {

        String[] d = getCurrentDate().split("-");
        int dd = Integer.parseInt(d[2]);
        int mm = Integer.parseInt(d[1]);
        int yy = Integer.parseInt(d[0]);
        return new Date(yy, mm, dd);

    }

    /**
     * Needs a birthday in yyyy-MM-dd form; counts whole years from it to today and passes when
     * that count exceeds 17, that is 18 or more. For a birthday of 2000-05-10 the count on
     * 2018-05-09 is 17 and fails, while on 2018-05-10 it is 18 and passes.
     */
    private boolean checkAge() {

        boolean pass = false;

        String[] d = etBirthday.getText().toString().split("-");
        int M = Integer.parseInt(d[1]);
        int Y = Integer.parseInt(d[0]);
        int D = Integer.parseInt(d[2]);
        Date birthday = new Date(Y, M, D);

        DateTime birth = new DateTime(birthday);
        DateTime now = new DateTime(getDateNow());


        Years years = Years.yearsBetween(birth, now);


        if (years.getYears() > 17) {
            pass = true;
        }

        return pass;


    }

    /**
     * Prefills the form from intent extras; an absent extra leaves its field unchanged, and a
     * gender other than "M" or "F" leaves both radios as they are.
     */
    private void setDataFromSocialMedia() {
        if (getIntent().getStringExtra("email") != null) {
            etEmail.setText(getIntent().getStringExtra("email"));
        }
        if (getIntent().getStringExtra("gender") != null) {
            if (getIntent().getStringExtra("gender").equals("M")) {
                radioMale.setChecked(true);
                radioFemale.setChecked(false);
            } else if (getIntent().getStringExtra("gender").equals("F")) {
                radioMale.setChecked(false);
                radioFemale.setChecked(true);
            }

        }

        if (getIntent().getStringExtra("name") != null) {
            etFullName.setText(getIntent().getStringExtra("name"));
        }
        if (getIntent().getStringExtra("birthday") != null) {
            etBirthday.setText(getIntent().getStringExtra("birthday"));
        }
    }


    /**
     * CLEAR_TASK together with NEW_TASK starts the main screen as the root of a fresh task, so
     * back cannot return to registration or to earlier screens.
     */
    private void navigateToMain() {
        Intent i = new Intent(RegisterActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Shows the confirmation dialog with links to the EULA and user policy screens; the arguments
     * are captured so that Ok sends exactly the validated values to sign-up.
     */
    public void showUserPolicyNotification(final String name, final String email, final String password, final String birthday, final String gender){
        View view = getLayoutInflater().inflate(R.layout.dialog_uela_up_confirmation, null);
        FlowLayout flowLayout = new FlowLayout(getApplicationContext());
        flowLayout.addView(view);
        TextView tvUela = (TextView)flowLayout.findViewById(R.id.tvUela);
        tvUela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegisterActivity.this,EulaActivity.class);
                startActivity(i);
            }
        });
        TextView tvUserPolicy = (TextView)flowLayout.findViewById(R.id.tvUserPolicy);
        tvUserPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegisterActivity.this,UserPolicyActivity.class);
                startActivity(i);
            }
        });

        // Stored in mMaterialDialog so the Ok handler can dismiss it before the request starts.
        mMaterialDialog = new MaterialDialog(this)
                .setTitle("Confirmation")
                .setContentView(flowLayout)
                .setPositiveButton("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        signUpApi.callApiSignUp(name,email,password,birthday,gender);
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * A sign-up success chains straight into sign-in, while an error closes the progress dialog
     * and shows the message.
     */
    SignUpApi.ApiResultListener signUpListener = new SignUpApi.ApiResultListener() {
        @Override
        public void onApiResultOk() {
            hideProgressDialog();
            // Reads email and password from the fields again rather than using the values that
            // were sent to sign-up.
            signInApi.callApiSignIn(etEmail.getText().toString(),etPassword.getText().toString());
        }

        @Override
        public void onApiPreCall() {
            showProgressDialog("Signing Up..");

        }

        @Override
        public void onApiResultError(String errorMessage) {
            hideProgressDialog();
            showDialogNotification(errorMessage);

        }
    };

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

        // Saves the login flag, the returned username with the typed password, and the returned
        // profile, then replaces the task with the main screen.
        @Override
        public void onApiResultOk(SignInApi.Data data) {
            PrefUtils.setLogin(RegisterActivity.this, true);
            PrefUtils.setCredential(RegisterActivity.this, data.getUsername(), etPassword.getText().toString());
            PrefUtils.setProfileData(RegisterActivity.this,
                    data.getFirstname(),
                    data.getLastname(),
                    data.getBirthday(),
                    data.getGender(),
                    data.getEmail(), data.getImage());
            hideProgressDialog();
            navigateToMain();
            finish();
        }

        // The success callback without data only closes the progress dialog and leaves the user on
        // this screen.
        @Override
        public void onApiResultOk() {
            hideProgressDialog();

        }
    };

}
