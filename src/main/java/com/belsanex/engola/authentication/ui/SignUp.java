/*
 * Registers a new account: it validates the email, password and name fields and the agreements
 * switch, creates the user in Firebase Authentication, then stores an app user record and a free
 * licence before opening the welcome slider. onCreate inflates the layout into the inherited
 * frame, takes the auth model and FirebaseAuth instance, then initUI finds the views and
 * addEventListeners attaches the handlers, so every field the handlers use is set before any click
 * can arrive. The Firebase result is split between onFirebaseAuthSuccessWithEmailAndPassword and
 * onFirebaseAuthErrorWithEmailAndPassword. Side links open AgreementsActivity, and the teacher
 * switch shows an info dialog when turned on.
 */
package com.belsanex.engola.authentication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.authentication.dll.resource.firebase.AppLicenceFirebaseResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.StringHelper;
import com.belsanex.engola.welcome.ui.WelcomeSliderActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class SignUp extends MasterActivity {

    public static final String TAG = "com.belsanex.engola.authentication.ui.signup";

    /**
     * Auth model
     */
    private AuthModel authModel;

    /**
     * Firebase auth
     */
    private FirebaseAuth mFirebaseAuth;

    /**
     * Views to manipulate
     */
    private EditText mEmail;
    private EditText mPassword;
    private EditText mName;
    private ImageView mSignUpButton;
    /**
     * Read only after Firebase sign-up succeeds, when its state becomes the 1 or 0 stored as the
     * user's teacher flag.
     */
    private Switch mIsteacher;
    /**
     * Must be on for sign-up to proceed; it is checked only after all text fields pass validation.
     */
    private Switch mAgreements;
    private ImageView mCancelButton;
    private TextView mPrivacyLink;
    private TextView mTermsLink;

    /**
     * Method: on create method
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.app_user_signup, frameLayout);

        // Taken from MasterActivity before any handler is attached; the Firebase success path and
        // the welcome-screen redirect both go through this field.
        this.authModel = super.getAuthModel();
        this.mFirebaseAuth = FirebaseAuth.getInstance();

        initUI();
        addEventListeners();
    }

    /**
     * UI: init UI elements and vars
     */
    protected void initUI() {

        this.mEmail = (EditText) findViewById(R.id.authentication_email);
        this.mPassword = (EditText) findViewById(R.id.authentication_password);
        this.mName = (EditText) findViewById(R.id.authentication_signup_name);
        this.mIsteacher = (Switch) findViewById(R.id.authentication_isteacher);
        this.mAgreements = (Switch) findViewById(R.id.authentication_agreements);
        this.mSignUpButton = (ImageView) findViewById(R.id.signup_button);
        this.mCancelButton = (ImageView) findViewById(R.id.signup_cancel_button);
        this.mPrivacyLink = (TextView) findViewById(R.id.authentication_agreements_privacy);
        this.mTermsLink = (TextView) findViewById(R.id.authentication_agreements_terms);
    }

    /**
     * UI Event Listerners:
     * - onSignUp Button click
     * - onCancel Button click (go back)
     * - privacy and terms link clicks
     * - teacher switch change
     */
    private void addEventListeners() {

        this.mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUpButtonClick();
            }
        });

        this.mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified super call reaches the back handling inherited from MasterActivity
                // from inside the anonymous listener.
                SignUp.super.onBackPressed();
            }
        });

        this.mPrivacyLink.setOnClickListener(onPrivacyLinkClick);
        this.mTermsLink.setOnClickListener(onTermsLinkClick);
        this.mIsteacher.setOnCheckedChangeListener(onTeacherBtnChange);
    }

    /**
     * UI Event Listener: handling sign up button click event
     */
    private void onSignUpButtonClick(){

        final String email = this.mEmail.getText().toString();
        final String password = this.mPassword.getText().toString();
        final String name = this.mName.getText().toString();

        // Every check runs in sequence and adds its own inline error; focus ends on the last
        // failing field, so an invalid name takes focus over email and password.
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

        if (name.isEmpty()) {
            mName.setError(getString(R.string.app_login_error_name_is_required));
            mName.requestFocus();
            validated = false;
        }

        // An empty name fails both this and the previous check, so the too-short message replaces
        // the required message. Length is counted after trimming: "Al  " trims to "Al", length 2,
        // and fails, while "Anna" has length 4 and passes.
        if (name.trim().length() < 4) {
            mName.setError(getString(R.string.app_login_error_name_is_short));
            mName.requestFocus();
            validated = false;
        }

        if(validated) {
            // The agreements dialog appears only once every text field is valid, so inline errors
            // and the dialog are never shown together.
            if(!mAgreements.isChecked()) {
                validated = false;

                // show dialog text
                DialogHelper.showSweetDialog(
                        this,
                        SWEET_ALERT_LEVEL.INFO,
                        getString(R.string.app_user_agreements_dialog_text)
                );
            }
        }

        if(validated){
            // Creating the account also signs the new user in, so getCurrentUser returns that user
            // inside the success callback.
            mFirebaseAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // On success the session is recorded with the new uid, the model is
                            // given the Firebase user, and only then is the local user record
                            // built; any failure goes to the generic error dialog.
                            if(task.isSuccessful()) {

                                // adding values to global authentication
                                authModel.loginWithEmailAndPassword(
                                        email,
                                        password,
                                        mFirebaseAuth.getCurrentUser().getUid()
                                );
                                // on firebase auth success
                                authModel.onFirebaseAuthSuccess(mFirebaseAuth.getCurrentUser());
                                onFirebaseAuthSuccessWithEmailAndPassword(mFirebaseAuth.getCurrentUser());
                            } else {
                                onFirebaseAuthErrorWithEmailAndPassword(task);
                            }
                        }
                    });
        }
    }

    /**
     * Method: on firebase auth success
     *
     * @param firebaseUser current user
     */
    private void onFirebaseAuthSuccessWithEmailAndPassword(FirebaseUser firebaseUser){

        // The name is re-read from the field when the callback runs and passed through
        // StringHelper.toUpperCaseFirst; the switch maps to 1 when on and 0 when off.
        final String username = StringHelper.toUpperCaseFirst(mName.getText().toString());
        final Integer isTeacher = mIsteacher.isChecked() ? 1 : 0;

        // create current user
        AppUser appUser = new AppUser(firebaseUser);
        appUser.setIsTeacher(isTeacher);
        appUser.setUsername(username);
        // The creation timestamp comes from GlobalFunctions.getCurrentDateTime at the moment the
        // Firebase callback runs.
        appUser.setCreateDate(GlobalFunctions.getCurrentDateTime());

        // Steps run in order: save the user, write a FREE licence under the same user id, publish
        // the user globally, toast, then start the welcome slider. An exception at any step skips
        // the rest and shows the error dialog, while the Firebase account and every step already
        // completed stay in place.
        try{
            // saving user
            appUser.save();

            // saving as free user
            AppLicenceFirebaseResource licenceFirebaseResource = new AppLicenceFirebaseResource();
            // The licence is keyed by the saved user's id, so it is written only after
            // appUser.save() returns.
            licenceFirebaseResource.saveAppLicense(appUser.getUserId(), "FREE");

            // global vars
            GlobalVariables.APP_GLOBAL_CURRENT_USER = appUser;

            // success message
            DialogHelper.showToast(mContext, getString(R.string.app_user_registered_success));

            // start welcome screen
            authModel.onStartActivity(WelcomeSliderActivity.class);
        }
        catch (Exception ex){
            ex.printStackTrace();
            DialogHelper.showSweetDialog(
                    this,
                    SWEET_ALERT_LEVEL.ERROR,
                    getString(R.string.app_user_authentication_error_title)
            );
        }


    }

    /**
     * Method: on firebase auth failure
     *
     * @param task firebase task
     */
    private void onFirebaseAuthErrorWithEmailAndPassword(Task task){
        // Every Firebase failure shows the same error title whatever its cause, and the task
        // itself is not inspected.
        DialogHelper.showSweetDialog(
                this,
                SWEET_ALERT_LEVEL.ERROR,
                getString(R.string.app_user_authentication_error_title)
        );
    }
    /**
     * Event: on teacher switch change handler
     */
    private CompoundButton.OnCheckedChangeListener onTeacherBtnChange = new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The info dialog appears only when the switch is turned on; turning it off shows
            // nothing.
            if(buttonView.isChecked())
                showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.app_user_authentication_teacher_info));
        }
    };

    /**
     * Event: on privacy link click handler
     */
    private View.OnClickListener onPrivacyLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // AgreementsActivity learns which text to show from the "agree" extra, set here to
            // "privacy".
            Intent agreementsIntent = new Intent(new Intent(getApplicationContext(), AgreementsActivity.class));
            agreementsIntent.putExtra("agree", "privacy");
            startActivity(agreementsIntent);
        }
    };

    /**
     * Event: on terms link click handler
     */
    private View.OnClickListener onTermsLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same screen as the privacy link, with the "agree" extra set to "terms" instead.
            Intent agreementsIntent = new Intent(new Intent(getApplicationContext(), AgreementsActivity.class));
            agreementsIntent.putExtra("agree", "terms");
            startActivity(agreementsIntent);
        }
    };

}
