/*
 * Mirrors lesson content questions between the Firebase Realtime Database and the local store, one
 * level below content: table / user id / lesson code / module code / item id / question id, each
 * question holding a createdate. The full reader and the per-item reader attach lasting value
 * listeners. Each first deletes the matching local rows, then re-saves one
 * StcLessonContentQuestion per question node. The full reader reports through the inherited
 * callback, while the per-item reader, started by the content loader for each item, reports to no
 * one. Save and delete address one question node directly.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentQuestionResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares the inherited callback field with the base class; only the one-argument constructor here
 * assigns it.
 */
public class StcLessonContentQuestionFirebaseResource extends FirebaseResourceBase {

    public StcLessonContentQuestionFirebaseResource () {}

    /**
     * Calls onTaskAdd at once so the later onTaskComplete in getAllStcLessonContentQuestion has a
     * matching start; passing null throws here.
     */
    public StcLessonContentQuestionFirebaseResource (OnTaskExecute entryTask) {
        callback = entryTask;
        callback.onTaskAdd();
    }

    /**
     * Needs the current user in GlobalVariables set; the snapshot then spans lesson, module, item
     * and question levels under that user.
     */
    public void getAllStcLessonContentQuestion() {
        DatabaseReference myRef = this.getFirebaseInstance().getReference(Dao.getTableName(StcLessonContentQuestion.class)).child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot key is the current user id, so all of that user's local questions
                // are removed before the nested loops re-save what the remote tree holds now.
                new StcLessonContentQuestionResource().deleteAll(dataSnapshot.getKey());
                for (DataSnapshot itemLesson : dataSnapshot.getChildren()) {
                    String lessonCode = itemLesson.getKey();
                    for (DataSnapshot itemLessonModules : itemLesson.getChildren()) {
                        String moduleCode = itemLessonModules.getKey();
                        for (DataSnapshot item : itemLessonModules.getChildren()) {
                            String itemId = item.getKey();
                            // Each child of an item is one question, keyed by its question id.
                            for (DataSnapshot row : item.getChildren()) {
                                // String.valueOf turns a missing createdate into the text "null"
                                // instead of throwing, and a stored number 5 into "5".
                                String createdate = String.valueOf(row.child("createdate").getValue());
                                StcLessonContentQuestion obj = new StcLessonContentQuestion();
                                obj.setUserId(dataSnapshot.getKey());
                                obj.setLessonCode(lessonCode);
                                obj.setModuleCode(moduleCode);
                                obj.setItemId(itemId);
                                obj.setQuestId(row.getKey());
                                obj.setCreateDate(createdate);

                                // Save errors are logged with the exception's message and skipped,
                                // so the loops continue with the next question.
                                try {
                                    obj.saveLocalOnly();
                                } catch (Exception e) {
                                    Log.e("EngolaLog", e.getLocalizedMessage(), e);
                                }
                            }
                        }
                    }
                }
                // Because the listener persists, completion is signalled after the first load and
                // again after each remote change; a null callback is caught by the
                // NullPointerException branch.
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
                // Logs the database error with its exception form, then still completes the task
                // so the caller is not left waiting.
                Log.e("EngolaLog", databaseError.getMessage(), databaseError.toException());
                if (callback != null) {
                    callback.onTaskComplete();
                }
            }
        });
    }

    /**
     * setValue replaces the question node with a map holding only createdate, discarding any other
     * fields stored there.
     */
    public void saveStcLessonContentQuestion(StcLessonContentQuestion entity) {
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("createdate", entity.getCreateDate());
        getFirebaseDatabase().child(Dao.getTableName(StcLessonContentQuestion.class)).child(entity.getUserId()).child(entity.getLessonCode()).child(entity.getModuleCode()).child(entity.getItemId()).child(entity.getQuestId()).setValue(postValues);
    }

    /**
     * Deletes the remote question node only; local rows are not changed by this call.
     */
    public void deleteStcLessonContentQuestion(StcLessonContentQuestion entity) {
        getFirebaseDatabase().child(Dao.getTableName(StcLessonContentQuestion.class)).child(entity.getUserId()).child(entity.getLessonCode()).child(entity.getModuleCode()).child(entity.getItemId()).child(entity.getQuestId()).removeValue();
    }

    /**
     * Narrows the path to one item, so the snapshot's children are question nodes directly; this
     * is the loader the content resource starts per item.
     */
    public void getStcLessonContentQuestionByOwnerUidAndLessonCodeAndModuleCodeAndItemId(final String uid, final String lessonCode, final String moduleCode, final String itemid) {
        DatabaseReference myRef = this.getFirebaseInstance().getReference(Dao.getTableName(StcLessonContentQuestion.class)).child(uid).child(lessonCode).child(moduleCode).child(itemid);
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Deletes only the rows for this user, lesson, module and item, so questions of
                // other items survive while this item is rebuilt.
                new StcLessonContentQuestionResource().deleteByOwnerUidAndLessonCodeAndModuleCodeAndItemId(uid, lessonCode, moduleCode, itemid);
                // An item with no questions yields no children, leaving its local rows empty after
                // the delete above.
                for (DataSnapshot row : dataSnapshot.getChildren()) {
                    String createdate = String.valueOf(row.child("createdate").getValue());
                    StcLessonContentQuestion obj = new StcLessonContentQuestion();
                    obj.setUserId(uid);
                    obj.setLessonCode(lessonCode);
                    obj.setModuleCode(moduleCode);
                    obj.setItemId(itemid);
                    obj.setQuestId(row.getKey());
                    obj.setCreateDate(createdate);

                    try {
                        obj.saveLocalOnly();
                    } catch (Exception e) {
                        Log.e("EngolaLog", e.getLocalizedMessage(), e);
                    }
                }
            }

            // Cancellation is ignored: nothing is logged, local rows keep their last state and no
            // callback is called.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
