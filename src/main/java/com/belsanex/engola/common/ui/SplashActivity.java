/*
 * Startup screen that decides where the app goes first. Without storage permission or a stored
 * login, it logs out and opens SignLogin. Otherwise it logs in automatically, starts listening for
 * new Firebase messages, starts the license and database syncs, and opens DashboardActivity after
 * a one-second delay. An exception in those steps logs out and opens SignLogin, and launchActivity
 * finishes this activity.
 */
package com.belsanex.engola.common.ui;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.authentication.ui.SignLogin;
import com.belsanex.engola.common.bll.DatabaseHandler;
import com.belsanex.engola.common.bll.PermissonHandler;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;

public class SplashActivity extends AppCompatActivity implements TaskHandler.OnTaskCompleteListener  {

    private  AuthModel authModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_splash);

        authModel = new AuthModel(this);
        /// init permission handler
        PermissonHandler permissonHandler = new PermissonHandler(this);
        // The permission check comes before any login work, and without permission the user goes
        // straight to the login screen.
        if (! permissonHandler.isStoragePermissionGranted()) {
            onLogout();
        } else {

            if (! authModel.isUserLoginExists()) {
                this.onLogout();
                return;
            }
            try {
                authModel.autoLogin();
                new StcMessageFirebaseResource().listenNewMessage();

                DatabaseHandler.syncLicenses(this);
                DatabaseHandler.syncDatabase(this);
                // The delayed post opens the dashboard after a fixed 1000 ms, independent of
                // whether the syncs started above have finished.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchActivity(DashboardActivity.class);
                    }
                }, 1000);
            } catch (CursorIndexOutOfBoundsException ex) {
                ex.printStackTrace();
                this.onLogout();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                this.onLogout();
            } catch (Exception e) {
                e.printStackTrace();
                this.onLogout();
            }
        }
    }

    /**
     * Finishing after the start removes the splash, so back from the target screen does not return
     * here.
     */
    public void launchActivity(Class cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    /**
     * TaskHandler callback that opens the same dashboard as the delayed launch.
     */
    @Override
    public void onTaskComplete() {
        launchActivity(DashboardActivity.class);
    }

    /**
     * Logs out through AuthModel before opening SignLogin, even when no stored login exists.
     */
    private void onLogout() {
        authModel.logout();
        // redirect to login activity
        launchActivity(SignLogin.class);
    }
}
