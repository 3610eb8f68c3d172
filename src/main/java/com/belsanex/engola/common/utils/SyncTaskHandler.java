/*
 * Base for tasks whose work lives in doTask. doInBackground passes the inherited callback to
 * doTask and returns null, so completion is left to doTask or TaskHandler.
 */
package com.belsanex.engola.common.utils;

import com.belsanex.engola.common.dll.TaskHandler;

public abstract class SyncTaskHandler extends TaskHandler {

    public SyncTaskHandler(OnTaskCompleteListener callback) {
        super(callback);
    }

    public abstract void doTask(final TaskHandler.OnTaskCompleteListener callback);

    @Override
    protected Void doInBackground(Void... p) {
        doTask(callback);
        return null;
    }
}
