/*
 * Installs a process-wide default handler for uncaught exceptions that logs the stack trace and
 * message, reports the throwable to Crashlytics, starts intentClass in a fresh task, then ends the
 * process with exit status 1. deploy must run early, since only later crashes are handled, and a
 * second call replaces the handler.
 */
package com.belsanex.engola.common.bll;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class HandleAppCrash {

    public static final String TAG = "CRASH";

    public static void deploy(final Context context, final Class<?> intentClass) {

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.d(TAG, Log.getStackTraceString(e));
                Log.d(TAG, String.valueOf(e.getMessage()));

                Crashlytics.logException(e);

                Intent intent = new Intent(context, intentClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                System.exit(1);
            }
        });
    }
}
