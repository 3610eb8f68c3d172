/*
 * Base for background jobs that show a loading dialog, run doWork off the main thread and report
 * back on it. doInBackground stores any exception in mException instead of throwing. onPostExecute
 * dismisses the dialog, then calls onResult when no exception was stored and onError otherwise.
 */
package com.belsanex.engola.authentication.bll;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belsanex.engola.R;
import com.google.firebase.auth.FirebaseAuth;

public abstract class UserSyncTask<T> extends AsyncTask<Object, Void, T> {
    public Exception mException;
    public ProgressDialog mProgressDialog;
    private FirebaseAuth mFirebaseAuth;
    private Context mContext;

    public UserSyncTask() {

    }

    public UserSyncTask(Context mContext) {
        this.mContext = mContext;
        this.mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * Needs the Context constructor, since the no-arg one leaves mProgressDialog and mContext
     * null.
     */
    @Override
    protected void onPreExecute() {
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.loading));
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(T result) {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // A null result with no stored exception still goes to onResult.
        if (mException == null)
            onResult(result);
        else
            onError();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(T result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected T doInBackground(Object... params) {
        try {
            return doWork(params);

        } catch (Exception e) {
            mException = e;
        }

        return null;
    }

    public abstract T doWork(Object... params) throws Exception;

    public abstract void onResult(T result);

    public abstract void onError();
}
