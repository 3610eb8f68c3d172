/*
 * Clears the shared simple-class result and then starts a Firebase lookup of the stored simple
 * code, which fills GlobalVariables.STC_SIMPLE_CLASS before it calls the listener.
 */
package com.belsanex.engola.studycentre.users.classes.dll.resource;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.SyncTaskHandler;

public class StcClassSimpleSyncTask extends SyncTaskHandler {

    private String mSimpleCode;

    public StcClassSimpleSyncTask(String classSimpleCode, TaskHandler.OnTaskCompleteListener listener) {
        super(listener);

        this.mSimpleCode = classSimpleCode;
    }

    @Override
    public void doTask(final TaskHandler.OnTaskCompleteListener listener) {
        // Cleared before the request so nothing reads an earlier result while this lookup is still
        // in flight.
        GlobalVariables.STC_SIMPLE_CLASS = null;
        new StcClassSimpleFirebaseResource().findStcClassSimpleBySimpleCode(mSimpleCode, listener);
    }
}
