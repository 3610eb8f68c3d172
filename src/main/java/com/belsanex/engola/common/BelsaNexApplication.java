/*
 * Sets up the process: onCreate stores the application context statically, starts Crashlytics,
 * opens the bundled SQLite database, records the ANDROID_ID and the initial network state in
 * GlobalVariables, then registers the network and message receivers. Other classes, such as
 * AppSettings, read the static mContext and mDatabaseConnection, so both are valid only after
 * onCreate has run. onTerminate closes the connection and unregisters both receivers.
 */
package com.belsanex.engola.common;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.MessageReceiver;
import com.belsanex.engola.common.bll.NetworkChangeReceiver;
import com.belsanex.engola.common.dll.ExternalDbOpenHelper;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;

import io.fabric.sdk.android.Fabric;

public class BelsaNexApplication extends Application {

    private NetworkChangeReceiver networkReceiver;
    private MessageReceiver messageReceiver;
    /**
     * Shared connection set by initDatabase; it stays null if opening threw SQLException.
     */
    public static SQLiteDatabase mDatabaseConnection;
    public static Context mContext;


    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before initDatabase, which reads this static field to build the open helper.
        mContext = getApplicationContext();
        Fabric.with(mContext, new Crashlytics());
        BelsaNexApplication.initDatabase();
        GlobalVariables.APP_GLOBAL_DEVICE_ID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        networkReceiver = new NetworkChangeReceiver();
        messageReceiver = new MessageReceiver();
        // Gives the flag a value before any connectivity broadcast arrives.
        GlobalVariables.APP_NETWORK_CONNECTED = networkReceiver.isNetworkAvailable(mContext);
        registerNetworkBroadcast();
        registerMessageBroadcast();

    }

    @Override
    public void onTerminate() {
        if (mDatabaseConnection != null)
            mDatabaseConnection.close();
        unregisterNetworkChanges();
        unregisterMessageReceiver();
        super.onTerminate();
    }


    private void registerNetworkBroadcast() {
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onTerminate continue.
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void registerMessageBroadcast() {
        // One receiver is registered once per message type, each filter matching the enum
        // constant's toString text; a single unregisterReceiver call removes all seven.
        registerReceiver(messageReceiver, new IntentFilter(EnumMessageType.ClassInvitation.toString()));
        registerReceiver(messageReceiver, new IntentFilter(EnumMessageType.NewLesson.toString()));
        registerReceiver(messageReceiver, new IntentFilter(EnumMessageType.CloseLesson.toString()));
        registerReceiver(messageReceiver, new IntentFilter(EnumMessageType.NewUserRequest.toString()));
        registerReceiver(messageReceiver, new IntentFilter(EnumMessageType.Group.toString()));
        registerReceiver(messageReceiver, new IntentFilter(EnumMessageType.Personal.toString()));
        registerReceiver(messageReceiver, new IntentFilter(EnumMessageType.System.toString()));

    }

    protected void unregisterMessageReceiver() {
        try {
            unregisterReceiver(messageReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void initDatabase() {
        try {
            // checkUpgrade runs before openDataBase so the connection sees the upgraded file.
            ExternalDbOpenHelper dbOpenHelper = ExternalDbOpenHelper.getInstance(mContext, "BelsaNex.db", GlobalVariables.APP_DB_VERSION);
            dbOpenHelper.checkUpgrade();
            mDatabaseConnection = dbOpenHelper.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
