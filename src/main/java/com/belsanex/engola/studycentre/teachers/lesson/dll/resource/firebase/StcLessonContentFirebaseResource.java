/*
 * Mirrors lesson content entries between the Firebase Realtime Database and the local store.
 * Remote data sits under table / user id / lesson code / module code / item id, and each item
 * holds only a createdate value. The two readers attach lasting value listeners. On each snapshot
 * they wipe the matching local rows and re-save one StcLessonContent per item. The per-lesson
 * reader also starts a question load for every item and an explanation load for items in the TEC
 * module, while save and delete act on a single remote item path and leave the local store
 * untouched.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.studycentre.teachers.explanation.dll.resource.firebase.StcExplanationFirebaseResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Relies on the base class for database access and for the inherited callback field, which the
 * one-argument constructor sets.
 */
public class StcLessonContentFirebaseResource extends FirebaseResourceBase {

    public StcLessonContentFirebaseResource () {}

    /**
     * Registers the pending task at construction through onTaskAdd, which the getAll listener
     * later balances with onTaskComplete; a null entryTask throws a NullPointerException right
     * here.
     */
    public StcLessonContentFirebaseResource (OnTaskExecute entryTask) {
        callback = entryTask;
        callback.onTaskAdd();
    }

    /**
     * Requires GlobalVariables.APP_GLOBAL_CURRENT_USER to be set; the path ends at the current
     * user id, so the snapshot holds that user's lessons three levels deep: lesson, module, item.
     */
    public void getAllStcLessonContent() {
        DatabaseReference myRef = this.getFirebaseInstance().getReference(Dao.getTableName(StcLessonContent.class)).child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // The listener stays registered, so the body below runs again with the full subtree on
        // every later remote change, not just once.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot key is the last path segment, the current user id; clearing that
                // user's local rows first keeps entries deleted remotely from surviving the
                // re-save.
                new StcLessonContentResource().deleteAll(dataSnapshot.getKey());
                for (DataSnapshot itemLesson : dataSnapshot.getChildren()) {
                    String lessonCode = itemLesson.getKey();
                    for (DataSnapshot itemLessonModules : itemLesson.getChildren()) {
                        String moduleCode = itemLessonModules.getKey();
                        for (DataSnapshot item : itemLessonModules.getChildren()) {
                            String itemId = item.getKey();
                            // The date is kept as the text form of whatever value Firebase holds,
                            // so a stored number 1700 becomes "1700".
                            String createdate = item.child("createdate").getValue().toString();
                            StcLessonContent obj = new StcLessonContent();
                            obj.setUserId(dataSnapshot.getKey());
                            obj.setLessonCode(lessonCode);
                            obj.setModuleCode(moduleCode);
                            obj.setItemId(itemId);
                            obj.setCreateDate(createdate);

                            // A failed local save is logged and skipped, so one bad item does not
                            // stop the remaining items.
                            try {
                                obj.saveLocalOnly();
                            } catch (Exception e) {
                                Log.e("EngolaLog", "Ex: getAllStcLessonContent", e);
                            }

                        }
                    }
                }
                // Runs after every item is saved, and again on each later remote change because
                // the listener persists; a null callback ends in the NullPointerException branch
                // instead of escaping the listener.
                try {
                    callback.onTaskComplete();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Completes the task even on cancellation, so callers see the load as finished
                // although nothing was saved.
                if (callback != null) {
                    callback.onTaskComplete();
                }
            }
        });
    }

    /**
     * Reads one lesson of any user; the snapshot starts at the lesson node, so it has two levels,
     * module then item.
     */
    public void getStcLessonContentByUidAndLessonCode(final String uid, final String lessonCode) {
        DatabaseReference myRef = this.getFirebaseInstance().getReference(Dao.getTableName(StcLessonContent.class)).child(uid).child(lessonCode);
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears only this user's rows for this lesson, leaving the user's other lessons
                // in the local store as they were.
                new StcLessonContentResource().deleteByUidAndLessonCode(uid, lessonCode);
                for (DataSnapshot itemLessonModules : dataSnapshot.getChildren()) {
                    String moduleCode = itemLessonModules.getKey();
                    for (DataSnapshot item : itemLessonModules.getChildren()) {
                        String itemId = item.getKey();
                        // Each item gets its own question loader, which attaches a further lasting
                        // listener on that item's question path.
                        new StcLessonContentQuestionFirebaseResource().getStcLessonContentQuestionByOwnerUidAndLessonCodeAndModuleCodeAndItemId(uid, lessonCode, moduleCode, itemId);
                        String createdate = item.child("createdate").getValue().toString();
                        StcLessonContent obj = new StcLessonContent();
                        obj.setUserId(uid);
                        obj.setLessonCode(lessonCode);
                        obj.setModuleCode(moduleCode);
                        obj.setItemId(itemId);
                        obj.setCreateDate(createdate);

                        try {
                            obj.saveLocalOnly();
                        } catch (Exception e) {
                            Log.e("EngolaLog", "Ex: getAllStcLessonContent", e);
                        }
                        // Items in the TEC module, matched ignoring letter case, also fetch an
                        // explanation whose code is the item id.
                        if (moduleCode.equalsIgnoreCase("TEC")) {
                            new StcExplanationFirebaseResource().getStcExplanationByUidAndCode(uid, itemId);
                        }
                    }
                }

            }

            // Cancellation does nothing here: local rows stay as they were and no callback is
            // used.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * setValue replaces the whole item node with a map holding only createdate, so any other
     * children stored at that path are dropped.
     */
    public void saveStcLessonContent(StcLessonContent entity) {
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("createdate", entity.getCreateDate());
        getFirebaseDatabase().child(Dao.getTableName(StcLessonContent.class)).child(entity.getUserId()).child(entity.getLessonCode()).child(entity.getModuleCode()).child(entity.getItemId()).setValue(postValues);
    }

    /**
     * Removes the item node and everything under it remotely; the local copy is left for the
     * caller to handle.
     */
    public void deleteStcLessonContent(StcLessonContent entity) {
        getFirebaseDatabase().child(Dao.getTableName(StcLessonContent.class)).child(entity.getUserId()).child(entity.getLessonCode()).child(entity.getModuleCode()).child(entity.getItemId()).removeValue();
    }

}
