package com.belsanex.engola;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/** Drives the app as a user would: start it, follow the screens it opens. */
public final class App {

    /** AsyncTasks wait here until idle() runs them, so that a test sees their whole work. */
    private static final PausedExecutorService BACKGROUND = new PausedExecutorService();

    private App() {
    }

    /** A start from the launcher, with the storage permission granted as a user would. */
    public static Activity start() {
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(launch);
    }

    public static Activity launch(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        controller.setup();
        idle();
        return controller.get();
    }

    /** Opens the screen that the given one started last (from the activity or the application). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        return launch(intent);
    }

    /** Signs a new user up from a fresh start, as SignLogin and SignUp ask, and returns the screen it reaches. */
    public static Activity signUp(String name, String email, boolean teacher) {
        Activity signLogin = next(start());
        signLogin.findViewById(R.id.authentication_btn_signup).performClick();
        Activity signUp = next(signLogin);
        ((EditText) signUp.findViewById(R.id.authentication_signup_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.authentication_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.authentication_password)).setText(PASSWORD);
        ((Switch) signUp.findViewById(R.id.authentication_isteacher)).setChecked(teacher);
        ((Switch) signUp.findViewById(R.id.authentication_agreements)).setChecked(true);
        signUp.findViewById(R.id.signup_button).performClick();
        idle();
        return next(signUp);
    }

    /** Signs a new user up and skips the welcome slides: returns the dashboard. */
    public static Activity dashboard(String name, String email, boolean teacher) {
        Activity welcome = signUp(name, email, teacher);
        welcome.findViewById(R.id.welcome_skip).performClick();
        return next(welcome);
    }

    public static final String PASSWORD = "secret12";

    /** Logs the given user in from SignLogin, as LogIn asks; returns the screen it reaches. */
    public static Activity logIn(Activity signLogin, String email) {
        signLogin.findViewById(R.id.authentication_btn_login).performClick();
        Activity logIn = next(signLogin);
        ((EditText) logIn.findViewById(R.id.authentication_email)).setText(email);
        ((EditText) logIn.findViewById(R.id.authentication_password)).setText(PASSWORD);
        logIn.findViewById(R.id.login_button).performClick();
        idle();
        return next(logIn);
    }

    /** Lets the given time pass on the main looper, for work posted with a delay. */
    public static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        idle();
    }

    /** The plain value of a Firebase node (path segments may hold '/'), or null. */
    public static Object firebase(String... path) {
        final Object[] value = {null};
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String p : path)
            ref = ref.child(p);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** Lets background tasks and posted work, such as the Firebase stand-in's callbacks, land. */
    public static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (BACKGROUND.runAll() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
                return;
        }
    }
}
