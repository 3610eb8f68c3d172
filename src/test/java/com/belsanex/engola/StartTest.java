/*
 * Checks that a launch from the launcher reaches SignLogin with its sign-up and log-in buttons
 * visible. The second test stores a login flag and an email that has no account, and expects the
 * same screen, so a stored flag alone does not open the dashboard.
 */
package com.belsanex.engola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.authentication.ui.SignLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The class name is the failure message, so a wrong screen shows which one was reached.
     */
    private static void assertSignLogin(Activity screen) {
        assertTrue(screen.getClass().getSimpleName(), screen instanceof SignLogin);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.authentication_btn_signup).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.authentication_btn_login).getVisibility());
    }

    @Test
    public void freshStartReachesSignLogin() {
        assertSignLogin(App.next(App.start()));
    }

    @Test
    public void startWithoutStoredUserReachesSignLogin() {
        // commit writes synchronously, so the flag and email are stored before App.start reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belsanex.engola.auth", Context.MODE_PRIVATE)
                .edit().putBoolean(AuthModel.IS_LOGIN, true).putString(AuthModel.KEY_EMAIL, "gone@example.com").commit();
        assertSignLogin(App.next(App.start()));
    }
}
