/*
 * Keeps search text and, when doTask runs, asks StcClassFirebaseResource for all public classes
 * matching it, passing the given listener.
 */
package com.belsanex.engola.studycentre.users.classes.dll.resource;

import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.SyncTaskHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;

public class StcPublicTeacherSyncTask extends SyncTaskHandler {

    private String searchText;

    public StcPublicTeacherSyncTask(String searchTextBox, TaskHandler.OnTaskCompleteListener listener) {
        super(listener);
        this.searchText = searchTextBox;
    }

    @Override
    public void doTask(final TaskHandler.OnTaskCompleteListener listener) {
        new StcClassFirebaseResource().getAllStcClassPublic(searchText, listener);
    }
}
