/*
 * Wraps one Firebase fetch as a sync task. The uid given at construction is kept, and doTask has
 * AppUserFirebaseResource load that user and report through the listener passed in.
 */
package com.belsanex.engola.authentication.dll.resource.firebase;

import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.SyncTaskHandler;

public class AppUserSyncTask extends SyncTaskHandler {

    private String mUid;

    public AppUserSyncTask(String uid, TaskHandler.OnTaskCompleteListener pTaskCompleteListener) {
        super(pTaskCompleteListener);
        mUid = uid;
    }

    @Override
    public void doTask(TaskHandler.OnTaskCompleteListener pTaskCompleteListener) {
        new AppUserFirebaseResource().getAppUserFromFirebaseByUid(mUid, pTaskCompleteListener);
    }
}
