/*
 * Keeps a user id and search text and, when doTask runs, hands both with the given completion
 * listener to StcClassFirebaseResource.getAllStcPublicClassByUid.
 */
package com.belsanex.engola.studycentre.users.classes.dll.resource;

import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.SyncTaskHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;

public class StcClassPublicSyncTask extends SyncTaskHandler {

    private String mUid, searchText;

    public StcClassPublicSyncTask(String uid, String searchTextBox, TaskHandler.OnTaskCompleteListener listener) {
        super(listener);
        this.searchText = searchTextBox;
        this.mUid = uid;
    }

    @Override
    public void doTask(final TaskHandler.OnTaskCompleteListener listener) {
        // The listener forwarded is the one passed into doTask, not the one given to the
        // constructor's super call.
        new StcClassFirebaseResource().getAllStcPublicClassByUid(mUid, searchText, listener);
    }
}
