/*
 * Background task that queries Firebase for a class by owner userId, public flag and class code.
 * doInBackground builds a StcClassFirebaseResource with a listener. Each onTaskAdd increments the
 * inherited taskCount, and each onTaskComplete forwards to onTaskCompleteCallback with the
 * inherited callback. The method returns null, so completion is signalled only through that
 * listener.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase;

import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.dll.TaskHandler;

public class ClassDownloadTask extends TaskHandler {

    /**
     * isPublic is a String and goes into the query unchanged.
     */
    private String isPublic, classCode, ownerUserId;

    /**
     * Arguments arrive as (owner, code, public), but the query at the end of doInBackground takes
     * them as (owner, public, code).
     */
    public ClassDownloadTask(String ownerUserId, String classCode, String isPublic, OnTaskCompleteListener callback) {
        super(callback);
        this.ownerUserId = ownerUserId;
        this.classCode = classCode;
        this.isPublic = isPublic;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onTaskCompleteCallback(OnTaskCompleteListener callback) {
        super.onTaskCompleteCallback(callback);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        new StcClassFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                ClassDownloadTask.this.onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getStcClassByUserIdAndIsPublicAndClassCode(ownerUserId, isPublic, classCode);
        return null;
    }

}
