/*
 * Signs a user in by email and password, trying Firebase Authentication first and falling back to
 * the locally stored user record when the Firebase call fails. onCreate inflates the layout into
 * the inherited frame, obtains the FirebaseAuth instance and the preferences, then initUI and
 * addEventListeners wire the fields and three click handlers. A login click validates input, shows
 * a blocking spinner, and routes the result to onLoginSuccess or, through onLocalLogin, to
 * onLoginFailure; both of those dismiss the spinner held in progress. A forgot-password link sends
 * a Firebase reset email to the typed address, and back returns to SignLogin.
 */
package com.belsanex.engola.authentication.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResource;
import com.belsanex.engola.common.bll.DatabaseHandler;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.dll.BootSyncTask;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LogIn extends MasterActivity {

    public static final String TAG = "com.belsanex.engola.authentication.ui.login";

    private EditText mEmail;

    private EditText mPassword;

    private ImageView mLoginButton;

    private ImageView mCancelButton;

    private FirebaseAuth firebaseAuth;

    /**
     * Spinner created in onLoginButtonClick once validation passes; onLoginSuccess and
     * onLoginFailure both dismiss it and are reached only after that point, so it is set whenever
     * they run.
     */
    private ProgressDialog progress;

    /**
     * Private preferences file named by PREF_NAME; initUI reads its "email" key to prefill the
     * email field.
     */
    private SharedPreferences mSharedPreference;

    private TextView mForgotPassword;

    /**
     * Class constants
     */
    private static final String PREF_NAME = "com.belsanex.engola.auth";
    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE, so the
     * preferences file is readable only by this app.
     */
    private int EDITOR_MODE = 0;

    /**
     * Event: on forgot password link click handler
     */
    private View.OnClickListener onForgotPasswordLinkClick = new View.OnClickListener(){
        @Override
        public void onClick(View v){

            final String email = mEmail.getText().toString();

            // An empty address stops here with an inline error on the email field, so Firebase is
            // only ever asked to reset a non-empty address.
            if(email.isEmpty()){

                mEmail.setError(getString(R.string.app_login_error_email_is_required));
                mEmail.requestFocus();

            } else {

                // The reset request is asynchronous; the listener only shows a success or error
                // sweet dialog depending on whether Firebase accepted the request, and changes no
                // state.
                firebaseAuth.sendPasswordResetEmail(email)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                if(task.isSuccessful()){
                                    showSweetDialog(SWEET_ALERT_LEVEL.GOOD, getString(R.string.app_user_forgot_password_sent_message));
                                }
                                else{
                                    showSweetDialog(SWEET_ALERT_LEVEL.ERROR, getString(R.string.app_user_forgot_password_error_message));
                                }
                            }
                        });
            }
        }
    };

    /**
     * Event: on login btn click handler
     */
    private View.OnClickListener onLoginBtnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            onLoginButtonClick();
        }
    };

    /**
     * Event: on cancel btn click handler
     */
    private View.OnClickListener onCancelBtnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            onBackPressed();
        }
    };

    /**
     * Method: on create
     *
     * @param savedInstanceState instance saved
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is added into the inherited frameLayout instead of through setContentView, so
        // initUI must run after this line for findViewById to find the fields.
        getLayoutInflater().inflate(R.layout.app_user_login, frameLayout);

        firebaseAuth = FirebaseAuth.getInstance();
        mSharedPreference = mContext.getSharedPreferences(PREF_NAME, EDITOR_MODE);

        // initUI must come before addEventListeners, which dereferences the views that initUI
        // looks up.
        initUI();
        addEventListeners();
    }

    /**
     * UI: init UI elements and vars
     */
    protected void initUI() {

        this.mEmail = (EditText) findViewById(R.id.authentication_email);
        // Prefills the email from the value saved under "email"; when nothing is saved the field
        // keeps what the layout defines.
        String email = mSharedPreference.getString("email", "");
        if(!email.isEmpty())
            this.mEmail.setText(email);

        this.mPassword = (EditText) findViewById(R.id.authentication_password);
        this.mLoginButton = (ImageView) findViewById(R.id.login_button);
        this.mCancelButton = (ImageView) findViewById(R.id.login_cancel_button);
        this.mForgotPassword = (TextView) findViewById(R.id.authentication_forgot_password);
    }

    /**
     * UI Event Listerners:
     * - onLogin Button click
     * - onCancel Button click (go back to sign/login screen)
     * - onForgotPassword link click
     */
    private void addEventListeners() {

        this.mLoginButton.setOnClickListener(onLoginBtnClick);
        this.mCancelButton.setOnClickListener(onCancelBtnClick);
        this.mForgotPassword.setOnClickListener(onForgotPasswordLinkClick);

    }

    /**
     * UI Event Listener: handling login event
     */
    private void onLoginButtonClick() {

        final String email = mEmail.getText().toString();
        final String password = mPassword.getText().toString();

        // Both checks always run, so each empty field gets its own inline error; the password
        // check comes second, so focus ends on the password field when both are empty.
        Boolean validated = true;

        if (email.isEmpty()) {
            mEmail.setError(getString(R.string.app_login_error_email_is_required));
            mEmail.requestFocus();
            validated = false;
        }

        if (password.isEmpty()) {
            mPassword.setError(getString(R.string.app_login_error_password_is_required));
            mPassword.requestFocus();
            validated = false;
        }

        if(validated) {
            // The non-cancelable spinner blocks the screen until a success or failure path
            // dismisses it.
            progress = new ProgressDialog(this, R.style.ProgressThemeEngolaBlue);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();

            // hitting endpoint
            firebaseAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(LogIn.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // On success the session is recorded in the inherited authModel with
                            // the Firebase uid, then the Firebase user is handed to the model, and
                            // only then is the dashboard opened.
                            if(task.isSuccessful()) {

                                // adding values to global authentication
                                authModel.loginWithEmailAndPassword(email, password, firebaseAuth.getCurrentUser().getUid());

                                // on firebase auth success
                                authModel.onFirebaseAuthSuccess(firebaseAuth.getCurrentUser());

                                // redirect to main
                                onLoginSuccess();
                            } else {
                                // Any unsuccessful Firebase task falls back to checking the local
                                // user table with the same typed credentials.
                                onLocalLogin(email, password);
                            }
                        }
                    });
        }
    }

    /**
     * Authenticates against the local AppUser record: the typed password is passed through
     * authModel.encryptPassword and compared with the stored value, so stored passwords must be in
     * that same form. A missing user or a mismatch ends in onLoginFailure with a fixed message,
     * and a CursorIndexOutOfBoundsException from the lookup ends there with the exception's
     * message. Success logs in with the locally stored user id instead of a Firebase uid.
     */
    private void onLocalLogin(String email, String password) {

        try {
            AppUserResource res = new AppUserResource();
            AppUser user = res.getAppUser(email);

            Boolean isAuthenticated = false;

            if(user == null)
                isAuthenticated = false;
            else if(user.getPassword().equals(authModel.encryptPassword(password)))
                isAuthenticated = true;

            if(isAuthenticated) {

                // adding values to global authentication
                authModel.loginWithEmailAndPassword(
                        email,
                        password,
                        user.getUserId()
                );
                // redirect to main
                onLoginSuccess();
            }
            else
                onLoginFailure("Login failed.");

        } catch (CursorIndexOutOfBoundsException ex) {
            onLoginFailure(ex.getMessage());
        }
    }

    /**
     * Method: on login success
     */
    private void onLoginSuccess(){
        // Licenses are synced after every successful login, Firebase or local; the background boot
        // sync runs only when the global network flag is set, and its completion callback does
        // nothing.
        DatabaseHandler.syncLicenses(mContext);

        if(GlobalVariables.APP_NETWORK_CONNECTED){

            new BootSyncTask(new TaskHandler.OnTaskCompleteListener() {
                @Override
                public void onTaskComplete() {
                }
            }).execute();
        }

        // show welcome message
        GlobalVariables.APP_SHOW_WELCOME_MESSAGE = true;

        // redirect to dashboard
        Intent i = new Intent(mContext, DashboardActivity.class);
        // setFlags replaces any existing flags, so NO_HISTORY is set first and NEW_TASK added
        // after it; NO_HISTORY keeps the dashboard out of the back stack once the user leaves it,
        // and NEW_TASK allows starting it from mContext.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
        // The spinner is dismissed and this screen finished only after the dashboard start has
        // been requested.
        this.progress.dismiss();
        this.finish();
    }

    /**
     * Method: on login failure method
     */
    private void onLoginFailure(String message) {
        // Dismisses the spinner shown by onLoginButtonClick and shows the message briefly; the
        // fields keep their input for another attempt.
        this.progress.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish: back opens SignLogin on top, and this activity is not
        // finished here.
        Intent i = new Intent(this, SignLogin.class);
        startActivity(i);
    }
}
