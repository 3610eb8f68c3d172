/*
 * Runs a premium-licence check for one user id as a SyncTaskHandler task: the constructor keeps
 * the id and gives the listener to the base class, and doTask passes both to
 * AppLicenceFirebaseResource.isPremiumUser.
 */
package com.belsanex.engola.billing.dll.resources.firebase;

import com.belsanex.engola.authentication.dll.resource.firebase.AppLicenceFirebaseResource;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.SyncTaskHandler;

public class AppLicenceSyncTask extends SyncTaskHandler  {
    private String mUid;

    public AppLicenceSyncTask(String uid,TaskHandler.OnTaskCompleteListener onTaskCompleteListener) {
        super(onTaskCompleteListener);
        mUid =uid;
    }

    @Override
    public void doTask(TaskHandler.OnTaskCompleteListener onTaskCompleteListener) {
        new AppLicenceFirebaseResource().isPremiumUser(mUid,onTaskCompleteListener);
    }


}
