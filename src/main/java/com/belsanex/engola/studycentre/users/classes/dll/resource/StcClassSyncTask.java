/*
 * Keeps a user id, class code and public flag, and when doTask runs asks StcClassFirebaseResource
 * for the matching class, passing the given listener.
 */
package com.belsanex.engola.studycentre.users.classes.dll.resource;

import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.SyncTaskHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;

public class StcClassSyncTask extends SyncTaskHandler {

    private String mUid, mClassCode;
    private boolean mIsPublic = false;

    public StcClassSyncTask(String uid, String classCode, boolean isPublic, TaskHandler.OnTaskCompleteListener listener) {
        super(listener);
        this.mUid = uid;
        this.mClassCode = classCode;
        this.mIsPublic = isPublic;
    }

    @Override
    public void doTask(final TaskHandler.OnTaskCompleteListener listener) {
        // The resource takes the flag as text, so true is sent as "true" and false as "false".
        new StcClassFirebaseResource().findStcClassByUserIdAndIsPublicAndClassCode(mUid, mIsPublic ? "true" : "false", mClassCode, listener);
    }
}
