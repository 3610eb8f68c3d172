package com.belsanex.engola.common.dll;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.os.Build;
import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cria ou actualiza uma base de dados a partir da base de dados já criada nos assets
 */
public class ExternalDbOpenHelper extends SQLiteOpenHelper {

    public static String DB_PATH;
    public static String DB_NAME;
    public  SQLiteDatabase mDatabase;
    public Context mContext;
    public String DB_VERSION_NUMBER;
    public  final static String TAG = ".common.dll.externaldb";

    private static final String PREF_NAME = "com.belsanex.engola.db";
    private SharedPreferences mSharedPreference;
    private SharedPreferences.Editor editor;

    private static ExternalDbOpenHelper mInstance = null;

    /**
     * Only the first call's context, name and version are used; later arguments are ignored.
     */
    public static ExternalDbOpenHelper getInstance(Context context, String databaseName, Integer versionNumber) {

        if (mInstance == null) {
            mInstance = new ExternalDbOpenHelper(context, databaseName, versionNumber);
        }

        return mInstance;
    }

    /**
     * Actualizar a base de dados para suportar a versao mais recente
     */
    public void checkUpgrade(){
        // A missing entry reads as 0, so a first run always copies. The device file is replaced by
        // the asset, discarding its rows.
        Integer fileVersion = mSharedPreference.getInt("version", 0);
        if(fileVersion < GlobalVariables.APP_DB_VERSION){
            File databaseFile = mContext.getDatabasePath(getDatabaseName());
            if (databaseFile.exists()){
                databaseFile.delete();
            }

            try {
                copyDataBase();
                // Recorded only after a successful copy, so a failed copy is tried again on the
                // next call.
                editor.putInt("version", GlobalVariables.APP_DB_VERSION);
                editor.apply();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Obter conexão da base de dados
     */
    public SQLiteDatabase getDatabase(){

        // Once a connection is cached, later calls skip opening.
        if(mDatabase != null)
            return mDatabase;

        try {
            mDatabase = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLException e) {
            mDatabase = null;
        }
        if(mDatabase == null)
            openDataBase();
        return mDatabase;
    }


    /**
     * Construtor
     */
    private ExternalDbOpenHelper(Context context, String databaseName, Integer versionNumber) {
        super(context, databaseName, null, versionNumber);

        mContext = context;
        DB_VERSION_NUMBER = Integer.toString(versionNumber);
        // DB_PATH and DB_NAME are static, so each construction overwrites them; getDatabasePath
        // recomputes DB_PATH.
        DB_PATH = "/data/data/"+ "com.belsanex.engola" +"/databases/";
        DB_NAME = databaseName;

        // Mode 0 is MODE_PRIVATE.
        mSharedPreference = mContext.getSharedPreferences(PREF_NAME, 0);
        editor = mSharedPreference.edit();
    }


    /**
     * Criar outra base de dados caso ainda nao exista
     */
    public void createDataBase(){
        boolean dbExiste = checkDataBase();

        if(!dbExiste){
            try {
                // Opening through the helper first creates the databases directory and file before
                // the asset is copied over them; on a new file it also runs onCreate. The helper's
                // connection is closed before the copy.
                getWritableDatabase().close();
                copyDataBase();

            } catch (SQLiteReadOnlyDatabaseException e1) {
                e1.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }

        }else{
            Log.i(TAG, getDatabaseName()+" database is exists");
        }
    }

    /**
     * Obter caminho da base de dados
     */
    private String getDatabasePath(){
        if(Build.VERSION.SDK_INT >= 4.2){
            DB_PATH = mContext.getApplicationInfo().dataDir + "/databases/";
        }else{
            DB_PATH = "/data/data/" + mContext.getPackageName() + "/databases/";
        }
        return DB_PATH+DB_NAME;
    }

    /**
     * Verificar se a base de dados existe ou nao
     */
    private boolean checkDataBase(){
        SQLiteDatabase db = null;

        try{
            // Opening read-only is the existence test; any SQLException, a corrupt file included,
            // counts as absent.
            db = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLException e){
            Log.i(TAG,"Error while checking db");
        }

        if(db != null){
            db.close();
        }
        return db != null ? true : false;
    }

    /**
     * Copiar uma base de dados para o dispositivo android
     */
    private void copyDataBase() throws IOException{
        // The asset must have the same name as the database.
        InputStream myInput = mContext.getAssets().open(getDatabaseName());
        OutputStream myOutput = null;
        try {
            File mDatabaseFile = mContext.getDatabasePath(getDatabaseName());
            if (mDatabaseFile.exists()) {
                mDatabaseFile.delete();
            }

            myOutput = new FileOutputStream(mDatabaseFile);

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1.
            while((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            try {
                if (myOutput != null)
                    myOutput.close();
            } finally {
                myInput.close();
            }
        }

        Log.i(TAG, getDatabasePath()+" copied");
    }

    public String getVersion() {
        String curVersion = "";
        // Reads the stored schema version as text so it compares with DB_VERSION_NUMBER, then
        // closes the helper's connection.
        SQLiteDatabase db = getReadableDatabase();
        curVersion = String.valueOf(db.getVersion());
        db.close();

        return curVersion;
    }


    /**
     * Abrir a base de dados
     */
    public SQLiteDatabase openDataBase() throws SQLException{
        if(!checkDataBase()) {
            createDataBase();
        } else {
            String path = getDatabasePath();

            // A version differing from the constructor's number deletes the file and recopies the
            // asset.
            if (getVersion()!=null && !getVersion().equals(DB_VERSION_NUMBER)) {
                mContext.deleteDatabase(path);
                createDataBase();
            }
        }
        mDatabase = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);

        return mDatabase;
    }



    /**
     * Fechar a base de dados
     */
    @Override
    public synchronized void close() {
        // Closes the directly opened connection as well as the helper's own.
        if(mDatabase != null)
            mDatabase.close();
        mDatabase = null;
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The database handed in is ignored; createDataBase replaces the file with the asset copy
        // after this connection is closed.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void deleteAppData() {
        try {
            // clearing app data
            String packageName = mContext.getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear "+packageName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
