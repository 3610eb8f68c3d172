/*
 * Keeps the signed-in user in a private SharedPreferences file and in GlobalVariables.
 * loginWithEmailAndPassword builds or reuses a local AppUser, saves it, sets it as the global
 * current user and then calls login. login records an AppLogin and rewrites the login flag, uid
 * and email. autoLogin restores the global user from the stored email, and logout clears the flag
 * and the global user and signs out of Firebase.
 */
package com.belsanex.engola.authentication.bll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppLogin;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.utils.StringHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class AuthModel {
    public static final String TAG = "com.belsanex.engola.authentication.bll.authmodel";
    private static final String PREF_NAME = "com.belsanex.engola.auth";
    public static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_EMAIL = "email";
    private static final String KEY_UID = "uid";

    /**
     * 0 is the value of Context.MODE_PRIVATE, used when opening the preferences file.
     */
    private int EDITOR_MODE = 0;

    private SharedPreferences mSharedPreference;
    /**
     * One editor is created per instance and reused by login and logout, and each of them commits
     * its own changes.
     */
    private SharedPreferences.Editor editor;
    public AppUser mAppUser;

    private Context context;

    public AuthModel(Context context) {
        this.context = context;

        this.mSharedPreference = context.getSharedPreferences(PREF_NAME, EDITOR_MODE);
        this.editor = mSharedPreference.edit();
    }

    /**
     * If user is null, the exception is caught and logged, and the online flag stays unchanged.
     */
    public void onFirebaseAuthSuccess(FirebaseUser user) {
        try {
            user.getUid();

            GlobalVariables.APP_GLOBAL_FIREBASE_ONLINE_STATUS = true;
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: onFirebaseAuthSuccess", e);
        }
    }

    public String getCurrentUserid() {
        return mSharedPreference.getString(KEY_UID, null);
    }

    public String getCurrentUserEmail() {
        return mSharedPreference.getString(KEY_EMAIL, null);
    }

    /**
     * Looks the user up by the email and uid that login stored; before any login both preferences
     * read as null.
     */
    public final AppUser getCurrentDatabaseUser() {
        AppUserResource mResource = new AppUserResource();

        return mResource.getAppUserByEmailAndUid(getCurrentUserEmail(), getCurrentUserid());
    }

    /**
     * Falls back to the global user only when the lookup throws; a null lookup result is returned
     * as is.
     */
    public final AppUser getCurrentUser() {
        try {
            return getCurrentDatabaseUser();
        } catch (Exception e) {
            return GlobalVariables.APP_GLOBAL_CURRENT_USER;
        }
    }

    /**
     * The lookup on the next line runs outside the try, so its exceptions reach the caller;
     * failures while saving or logging in are only printed.
     */
    public void loginWithEmailAndPassword(String email, String password, String uid) throws NullPointerException {
        AppUser previousAppUserOfTheSameEmail = new AppUserResource().getAppUserByEmailAndUid(email, uid);

        mAppUser = new AppUser();

        if (previousAppUserOfTheSameEmail != null)
            mAppUser = previousAppUserOfTheSameEmail;

        mAppUser.setUserId(uid);
        mAppUser.setEmail(email);
        mAppUser.setPassword(encryptPassword(password));
        // A flag of 1 is kept only from an existing record: a previous registration type of 1
        // stays 1, while no record or any other value gives 0. isTeacher follows the same rule.
        mAppUser.setRegistrationType((previousAppUserOfTheSameEmail != null && previousAppUserOfTheSameEmail.getRegistrationType() == 1) ? 1 : 0);
        mAppUser.setIsTeacher((previousAppUserOfTheSameEmail != null && previousAppUserOfTheSameEmail.getIsTeacher() == 1) ? 1 : 0);

        try {
            mAppUser.saveLocalOnly();

            GlobalVariables.APP_GLOBAL_CURRENT_USER = mAppUser;

            login();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires APP_GLOBAL_CURRENT_USER to be set first. If saving the AppLogin throws, the
     * preferences and login status are left untouched.
     */
    private void login() {
        try {
            new AppLogin(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()).save();

            // The old keys are removed and committed before the new values are written, so values
            // from a previous login are cleared first.
            editor.remove(IS_LOGIN);
            editor.remove(KEY_UID);
            editor.remove(KEY_EMAIL);
            editor.commit();

            editor.putBoolean(IS_LOGIN, true);
            editor.putString(KEY_UID, GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            editor.putString(KEY_EMAIL, GlobalVariables.APP_GLOBAL_CURRENT_USER.getEmail());
            editor.commit();

            GlobalVariables.APP_GLOBAL_USER_LOGIN_STATUS = true;
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: login", e);
        }
    }

    /**
     * Restores the user by stored email alone and throws NullPointerException when the lookup
     * returns null, leaving the global user unchanged.
     */
    public void autoLogin() throws NullPointerException {
        AppUser mModel = new AppUserResource().getAppUser(getCurrentUserEmail());

        if (mModel == null) throw new NullPointerException();
        GlobalVariables.APP_GLOBAL_CURRENT_USER = mModel;

        login();
    }

    /**
     * True only when the stored flag is set and a user is held in memory; after a process restart
     * the flag can be true while this returns false, a case isUserLoginExists tells apart.
     */
    public boolean isUserLoggedIn() {
        return (mSharedPreference.getBoolean(IS_LOGIN, false) == true
                && GlobalVariables.APP_GLOBAL_CURRENT_USER instanceof AppUser);
    }

    public boolean isUserLoginExists() {
        return mSharedPreference.getBoolean(IS_LOGIN, false);
    }

    // Logout whole apps
    public void logout() {
        // Only the flag is removed; the stored uid and email stay, so getCurrentUserid and
        // getCurrentUserEmail still return them after logout.
        editor.remove(IS_LOGIN);
        editor.commit();

        GlobalVariables.APP_GLOBAL_CURRENT_USER = null;
        GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = GlobalVariables.APP_LICENSE_TYPE_FREE;

        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Returns the SHA-512 text from StringHelper; if hashing throws, the error is logged and the
     * wrapped fallback string is returned instead.
     */
    public String encryptPassword(String password) {
        try {
            return StringHelper.sha512(password);
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: encryptPassword", e);

            return "+" + password + "+";
        }
    }

    public void onStartActivity(Class startActivity) {
        final Intent intent = new Intent(context, startActivity);
        // CLEAR_TOP removes activities above an existing instance of the target, and NEW_TASK lets
        // the call work from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Class getStartActivity() {
        return DashboardActivity.class;
    }
}
