package com.belsanex.engola.authentication.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.PermissonHandler;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;

public class SignLogin extends MasterActivity {

    public static final String TAG = "com.belsanex.engola.authentication.ui.signlogin";

    /**
     * View vars
     */
    private Button mSignUpButton;
    private Button mLogInButton;

    /**
     * Method: on create method
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.app_user_signlogin, frameLayout);

        PermissonHandler mPermissionHandler = new PermissonHandler(this);
        if(!mPermissionHandler.isStoragePermissionGranted()) {
            mPermissionHandler.requestStoragePermission();
        } else {
            onInit();
        }

    }

    /**
     * Method: on initialize view
     */
    private void onInit(){

        // finding UI elements
        this.mSignUpButton = (Button) findViewById(R.id.authentication_btn_signup);
        this.mLogInButton = (Button) findViewById(R.id.authentication_btn_login);

        // adding click listeners to buttons
        this.mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUpButtonClick();
            }
        });

        this.mLogInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogInButtonClick();
            }
        });
    }

    /**
     * UI Event Handler: signup event
     */
    private void onSignUpButtonClick(){
        if(!isNetworkConnected()){
            // show sweet dialog
            DialogHelper.showSweetDialog(
                    this,
                    SWEET_ALERT_LEVEL.ERROR,
                    getString(R.string.app_network_error)
            );
        } else {
            Intent signup = new Intent(getApplicationContext(), SignUp.class);
            startActivity(signup);
        }
    }

    /**
     * UI Event Handler: login event
     */
    private void onLogInButtonClick(){
        Intent login = new Intent(getApplicationContext(), LogIn.class);
        startActivity(login);
        finish();
    }

    /**
     * Method: check if network is active
     *
     * @return true if is connected or false otherwise.
     */
    public boolean isNetworkConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Method: function to handle the storage permission response
     * from the user
     *
     * @param requestCode code to find permission to apply
     * @param permissions array with enabled permissions
     * @param grantResults result between permission granted or not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onInit();
        } else {
            Toast.makeText(getApplicationContext(), "Engola application needs storage permission! Please enable it.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method: handling on back pressed event
     */
    @Override
    public void onBackPressed() {
        super.finishAffinity();
    }
}
