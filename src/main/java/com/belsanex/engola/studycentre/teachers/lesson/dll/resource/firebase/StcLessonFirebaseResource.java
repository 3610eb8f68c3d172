/*
 * Syncs lesson headers between the Firebase Realtime Database, under table / user id / lesson
 * code, and the local store. A header holds the title, description, levels, creation date and the
 * availability and test flags. getAllStcLesson keeps the current user's lessons mirrored through a
 * lasting listener and reports through the inherited callback. getStcLessonByUidAndCode mirrors
 * one lesson of any user and chains into the content loader, which goes on to load questions and
 * explanations, so a single call fans out into nested listeners. Save writes the six header fields
 * and delete removes the lesson node.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Depends on the base for database handles, the getValue helper and the callback field.
 */
public class StcLessonFirebaseResource extends FirebaseResourceBase {

    public StcLessonFirebaseResource () {}

    /**
     * Registers the task through onTaskAdd at construction; getAllStcLesson completes it later,
     * and a null argument throws a NullPointerException here.
     */
    public StcLessonFirebaseResource (OnTaskExecute entryTask) {
        callback = entryTask;
        callback.onTaskAdd();
    }

    /**
     * The map keys match the child names the readers below look up, so renaming one side breaks
     * the round trip.
     */
    public void saveStcLesson(StcLesson entity) {
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("createdate", entity.getCreateDate());
        postValues.put("descript", entity.getDescript());
        // The flags are written as whatever the getters return, and the readers parse them back
        // through Boolean.valueOf.
        postValues.put("isavailable", entity.getIsAvailable());
        postValues.put("istest", entity.getIsTest());
        postValues.put("title", entity.getTitle());
        postValues.put("levels", entity.getLevels());
        // The code passes through String.valueOf to form the node key; setValue replaces the
        // lesson node with exactly these six fields.
        getFirebaseDatabase().child(Dao.getTableName(StcLesson.class)).child(entity.getUserId()).child(String.valueOf(entity.getCode())).setValue(postValues);
    }

    public void deleteStcLesson(StcLesson current) {
        // Removes the whole lesson node for that user and code, including all six fields.
        getFirebaseDatabase().child(Dao.getTableName(StcLesson.class)).child(current.getUserId()).child(current.getCode()).removeValue();
    }

    /**
     * Requires GlobalVariables.APP_GLOBAL_CURRENT_USER to be set; each child of the snapshot is
     * one lesson keyed by its code.
     */
    public void getAllStcLesson() {
        DatabaseReference myRef = this.getFirebaseInstance().getReference(Dao.getTableName(StcLesson.class)).child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // The listener stays attached, so the body below reruns on every remote change under the
        // user's lessons.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot key is the current user id; clearing that user's local lessons
                // first drops any lesson that no longer exists remotely.
                new StcLessonResource().deleteAll(dataSnapshot.getKey());
                // The loop variable shares the entity class name; the declaration and the new
                // expression below still name the class, because those positions take a type.
                for (DataSnapshot StcLesson : dataSnapshot.getChildren()) {
                    String code = StcLesson.getKey();
                    DataSnapshot createdate = StcLesson.child("createdate");
                    DataSnapshot descript = StcLesson.child("descript");
                    DataSnapshot isavailable = StcLesson.child("isavailable");
                    DataSnapshot istest = StcLesson.child("istest");
                    DataSnapshot title = StcLesson.child("title");
                    DataSnapshot levels = StcLesson.child("levels");

                    // Building and saving share one try, so any failure logs and skips just that
                    // lesson while the loop goes on.
                    try {
                        StcLesson obj = new StcLesson();
                        obj.setCode(code);
                        obj.setUserId(dataSnapshot.getKey());
                        obj.setCreateDate(FirebaseResourceBase.getValue(createdate));
                        obj.setDescript(FirebaseResourceBase.getValue(descript));
                        // Boolean.valueOf yields true only for the text "true" in any letter case;
                        // a missing or other value gives false.
                        obj.setIsAvailable(Boolean.valueOf(FirebaseResourceBase.getValue(isavailable)));
                        obj.setIsTest(Boolean.valueOf(FirebaseResourceBase.getValue(istest)));
                        obj.setTitle(FirebaseResourceBase.getValue(title));
                        obj.setLevels(FirebaseResourceBase.getValue(levels));
                        obj.saveLocalOnly();
                    } catch (Exception e) {
                        Log.e("EngolaLog", e.getLocalizedMessage(), e);
                    }
                }
                // Signals completion after the first load and again after each later remote
                // change; a null callback lands in the NullPointerException branch.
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
                // Completes the task on cancellation too, so the caller does not wait forever for
                // a load that saved nothing.
                if (callback != null) {
                    callback.onTaskComplete();
                }
            }
        });
    }

    /**
     * Reads one lesson of any user; unlike getAllStcLesson it never touches the callback field.
     */
    public void getStcLessonByUidAndCode(final String uid, final String code) {
        DatabaseReference myRef = getFirebaseInstance().getReference(Dao.getTableName(StcLesson.class)).child(uid).child(code);
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears only this one lesson locally before it is rebuilt from the snapshot.
                new StcLessonResource().deleteByUidAndCode(uid, code);
                String cu = dataSnapshot.getKey();
                // cu equals code, since a snapshot's key is the last segment of its path; the
                // content load starts before the header is saved and runs on its own listener.
                new StcLessonContentFirebaseResource().getStcLessonContentByUidAndLessonCode(uid, cu);
                DataSnapshot createdate = dataSnapshot.child("createdate");
                DataSnapshot descript = dataSnapshot.child("descript");
                DataSnapshot isavailable = dataSnapshot.child("isavailable");
                DataSnapshot istest = dataSnapshot.child("istest");
                DataSnapshot title = dataSnapshot.child("title");
                DataSnapshot levels = dataSnapshot.child("levels");

                // Any failure while building or saving is logged and the stale local row stays
                // deleted.
                try {
                    StcLesson obj = new StcLesson();
                    obj.setCode(cu);
                    obj.setUserId(uid);
                    obj.setCreateDate(FirebaseResourceBase.getValue(createdate));
                    obj.setDescript(FirebaseResourceBase.getValue(descript));
                    obj.setIsAvailable(Boolean.valueOf(FirebaseResourceBase.getValue(isavailable)));
                    obj.setIsTest(Boolean.valueOf(FirebaseResourceBase.getValue(istest)));
                    obj.setTitle(FirebaseResourceBase.getValue(title));
                    obj.setLevels(FirebaseResourceBase.getValue(levels));
                    obj.saveLocalOnly();
                } catch (Exception e) {
                    Log.e("EngolaLog", e.getLocalizedMessage(), e);
                }
            }

            // Cancellation is ignored: nothing is logged or signalled.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * The callback parameter shadows the inherited field, which this overload leaves unchanged. It
     * reads once and hands the load to the two-argument overload, whose own listener keeps the
     * lesson current. It then signals callback without waiting for that nested load.
     */
    public void getStcLessonByUidAndCode(final String uid, final String code, final TaskHandler.OnTaskCompleteListener callback) {
        DatabaseReference myRef = getFirebaseInstance().getReference(Dao.getTableName(StcLesson.class)).child(uid).child(code);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot is not read; its arrival only marks that the first remote read has
                // finished.
                getStcLessonByUidAndCode(uid, code);

                try {
                    callback.onTaskComplete();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On cancellation neither the lesson load starts nor the callback is signalled.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

}
