/*
 * Runs the teacher sync off the UI thread by starting a user fetch from Firebase, firing the
 * listener once every announced task has completed.
 */
package com.belsanex.engola.common.dll;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserFirebaseResource;

public class TeacherSyncTask extends TaskHandler {

    public TeacherSyncTask(TaskHandler.OnTaskCompleteListener job) {
        super(job);
        // The counters are static and shared, so they are reset for this run.
        super.taskCount = 0;
        super.taskCounter = 0;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // task 1
        AppUserFirebaseResource appUserFirebaseResource = new AppUserFirebaseResource(
                new FirebaseResourceBase.OnTaskExecute() {
                    @Override
                    public void onTaskComplete() {
                        onTaskCompleteCallback(callback);
                    }

                    @Override
                    public void onTaskAdd() {
                        // Each announced task raises the expected total; with two adds, the
                        // listener fires on the second completion.
                        TaskHandler.taskCount++;
                    }
                }
        );

        appUserFirebaseResource.getUserFromFirebase();

        return null;
    }


}
