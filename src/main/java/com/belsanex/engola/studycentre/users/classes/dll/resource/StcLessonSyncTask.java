/*
 * Keeps a user id and class code and, when doTask runs, asks
 * StcClassLessonConnectionFirebaseResource for the lesson count of that class and user, passing
 * the given listener.
 */
package com.belsanex.engola.studycentre.users.classes.dll.resource;

import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.SyncTaskHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassLessonConnectionFirebaseResource;

public class StcLessonSyncTask extends SyncTaskHandler {

    private String mClassCode, mUid;

    public StcLessonSyncTask(String uid, String classCode, TaskHandler.OnTaskCompleteListener listener) {
        super(listener);
        this.mClassCode = classCode;
        this.mUid = uid;
    }

    @Override
    public void doTask(final TaskHandler.OnTaskCompleteListener listener) {
        // This resource method takes the listener first, then the user id, then the class code.
        new StcClassLessonConnectionFirebaseResource().getCountOfStcLessonByUidAndClassCode(listener, mUid, mClassCode);
    }
}
