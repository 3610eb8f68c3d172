/*
 * Keeps links between a teacher's classes and lessons in step between the Firebase Realtime
 * Database and the local store. Each link lives at <table>/<userId>/<classCode>/<lessonCode> and
 * holds createdate, duedate and isavailable, so the three identifying values exist only as path
 * keys. Writes and deletes address that path directly. The readers attach persistent listeners
 * that either rebuild local copies through saveLocalOnly, start lesson and result fetches for each
 * linked lesson, or count lessons into a GlobalVariables field. Completion is reported through the
 * inherited callback for the full sync and through a passed OnTaskCompleteListener for the count.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserResultFirebaseResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassLessonConnectionResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase.StcLessonFirebaseResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses the callback field inherited from FirebaseResourceBase, which only the constructor taking
 * OnTaskExecute sets.
 */
public class StcClassLessonConnectionFirebaseResource extends FirebaseResourceBase {
    /**
     * Leaves callback unset. That suits every method except getAllStcClassLessonConnection, whose
     * onTaskComplete calls then throw and are caught and printed.
     */
    public StcClassLessonConnectionFirebaseResource() {
    }

    /**
     * onTaskAdd runs once. Only getAllStcClassLessonConnection calls callback.onTaskComplete, and
     * it does so on every remote change and when the read is cancelled.
     */
    public StcClassLessonConnectionFirebaseResource(FirebaseResourceBase.OnTaskExecute onTask) {
        callback = onTask;
        callback.onTaskAdd();
    }

    public void saveStcClassLessonConnection(StcClassLessonConnection stcClassLessonConnection) {
        // setValue replaces the whole lesson node, so only these three fields survive a save.
        // Saving the same user, class and lesson again overwrites the earlier link instead of
        // adding a second one.
        Map stcClassLessonConnectionMap = new HashMap();
        stcClassLessonConnectionMap.put("createdate", stcClassLessonConnection.getCreateDate());
        stcClassLessonConnectionMap.put("duedate", stcClassLessonConnection.getDueDate());
        stcClassLessonConnectionMap.put("isavailable", stcClassLessonConnection.getIsAvailable());

        getFirebaseDatabase()
                .child(Dao.getTableName(StcClassLessonConnection.class))
                .child(stcClassLessonConnection.getUserId())
                .child(stcClassLessonConnection.getClassCode())
                .child(stcClassLessonConnection.getLessonCode())
                .setValue(stcClassLessonConnectionMap)
        ;
    }

    public void deleteStcClassLessonConnection(StcClassLessonConnection stcClassLessonConnection) {
        // Deletes this one link only; other lessons of the class and the lesson record itself
        // stay.
        getFirebaseDatabase()
                .child(Dao.getTableName(StcClassLessonConnection.class))
                .child(stcClassLessonConnection.getUserId())
                .child(stcClassLessonConnection.getClassCode())
                .child(stcClassLessonConnection.getLessonCode())
                .removeValue()
        ;
    }

    public void getAllStcClassLessonConnection() {
        // Persistent listener on the current user's whole link tree: each change rebuilds every
        // local link of that user.
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcClassLessonConnection.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // delete all Stc Class Lesson Connection for this userId
                                StcClassLessonConnectionResource stcClassLessonConnectionResource = new StcClassLessonConnectionResource();
                                // The snapshot key is the user id. Clearing by it before the loop
                                // makes the rebuild a full replacement, so links removed remotely
                                // also go locally, and an empty tree leaves none.
                                stcClassLessonConnectionResource.deleteAll(dataSnapshot.getKey());

                                // retrieve again all StcClassLessonConnection for this userId
                                for (DataSnapshot classCode : dataSnapshot.getChildren()) {
                                    String classCodeId = classCode.getKey();
                                    for (DataSnapshot lessonCode : classCode.getChildren()) {
                                        String lessonCodeId = lessonCode.getKey();
                                        DataSnapshot createDateSnapshot = lessonCode.child("createdate");
                                        DataSnapshot dueDateSnapshot = lessonCode.child("duedate");
                                        DataSnapshot isAvailableSnapshot = lessonCode.child("isavailable");


                                        // One try per link, so a bad link is logged and skipped
                                        // while the others are still saved.
                                        try {
                                            StcClassLessonConnection objectStcClassLessonConnection = new StcClassLessonConnection();

                                            objectStcClassLessonConnection.setClcId(null);

                                            // extract userId key
                                            objectStcClassLessonConnection.setUserId(dataSnapshot.getKey());

                                            // extract classCode key
                                            objectStcClassLessonConnection.setClassCode(classCodeId);

                                            // extract lessonCode key
                                            objectStcClassLessonConnection.setLessonCode(lessonCodeId);

                                            //extract IsAvailable
                                            objectStcClassLessonConnection.setIsAvailable(Boolean.valueOf(FirebaseResourceBase.getValue(isAvailableSnapshot)));

                                            //extract DueDate
                                            objectStcClassLessonConnection.setDueDate(FirebaseResourceBase.getValue(dueDateSnapshot));

                                            //extract createdate
                                            objectStcClassLessonConnection.setCreateDate(FirebaseResourceBase.getValue(createDateSnapshot));

                                            //save locally only
                                            objectStcClassLessonConnection.saveLocalOnly();

                                        } catch (Exception ex) {
                                            Log.e("EngolaLog", "Ex: getAllStcClassLessonConnection", ex);
                                        }
                                    }
                                }

                                // run delegate callback
                                try {
                                    callback.onTaskComplete();
                                }
                                catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // toException() turns the error into a loggable exception. The
                                // task is then completed anyway, so a cancelled sync still counts
                                // as finished for the callback.
                                Log.e("EngolaLog", "Ex: getAllStcClassLessonConnection", databaseError.toException());

                                // run delegate callback
                                try {
                                    callback.onTaskComplete();
                                }
                                catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
    }

    public void getStcClassLessonConnectionByUidAndClassCode(
            String uid, String classCode
    ) {
        // Persistent listener on one class's links for a given teacher. Each change replaces that
        // class's local links and, for every lesson, starts a lesson fetch and a fetch of the
        // current user's result. No callback is signalled.
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcClassLessonConnection.class))
                .child(uid)
                .child(classCode)
                .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // delete all Stc Class Lesson Connection for this userId and class
                                StcClassLessonConnectionResource stcClassLessonConnectionResource = new StcClassLessonConnectionResource();
                                // Only links of this uid and class are cleared, so local links of
                                // other classes stay.
                                stcClassLessonConnectionResource.deleteByUidAndClassCode(uid,classCode);

                                // retrieve again all StcClassLessonConnection for this userId and class
                                for (DataSnapshot lessonCode : dataSnapshot.getChildren()) {
                                    String lessonCodeId = lessonCode.getKey();


                                    // Started before this link is parsed or saved, and started
                                    // again on every change, so each lesson under the class is
                                    // requested anew whenever the class node changes.
                                    StcLessonFirebaseResource stcLessonFirebaseResource = new StcLessonFirebaseResource();
                                    stcLessonFirebaseResource.getStcLessonByUidAndCode(uid,lessonCodeId);

                                    // The lookup is keyed by teacher, class, lesson and the
                                    // signed-in user, so it fetches that user's own result for
                                    // this lesson.
                                    AppUserResultFirebaseResource appUserResultFirebaseResource = new AppUserResultFirebaseResource();
                                    appUserResultFirebaseResource.getAppUserResultByTeacherIdAndClassCodeAndLessonCodeAndUserId(
                                            uid,classCode,lessonCodeId,
                                            GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()
                                    );



                                    DataSnapshot createDateSnapshot = lessonCode.child("createdate");
                                    DataSnapshot dueDateSnapshot = lessonCode.child("duedate");
                                    DataSnapshot isAvailableSnapshot = lessonCode.child("isavailable");


                                    try {
                                        StcClassLessonConnection objectStcClassLessonConnection = new StcClassLessonConnection();

                                        objectStcClassLessonConnection.setClcId(null);

                                        // extract userId key
                                        objectStcClassLessonConnection.setUserId(uid);

                                        // extract classCode key
                                        objectStcClassLessonConnection.setClassCode(classCode);

                                        // extract lessonCode key
                                        objectStcClassLessonConnection.setLessonCode(lessonCodeId);

                                        //extract IsAvailable
                                        objectStcClassLessonConnection.setIsAvailable(Boolean.valueOf(FirebaseResourceBase.getValue(isAvailableSnapshot)));

                                        //extract DueDate
                                        objectStcClassLessonConnection.setDueDate(FirebaseResourceBase.getValue(dueDateSnapshot));

                                        //extract createdate
                                        objectStcClassLessonConnection.setCreateDate(FirebaseResourceBase.getValue(createDateSnapshot));

                                        //save locally only
                                        objectStcClassLessonConnection.saveLocalOnly();

                                    } catch (Exception ex) {
                                        Log.e("EngolaLog", "Ex: getAllStcClassLessonConnection", ex);
                                    }
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                )
        ;

    }


    public void getCountOfStcLessonByUidAndClassCode(final TaskHandler.OnTaskCompleteListener onTask,
                                                     String uid, String classCode) {
        // Counts the lessons linked to one class. The listener stays attached, so after every
        // change the count is reset, recomputed and onTask is called again.
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcClassLessonConnection.class))
                .child(uid)
                .child(classCode)
                .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Reset before counting so each change gives a fresh total. A
                                // missing or empty class node gives 0, and two lesson keys give 2.
                                GlobalVariables.COUNT_OF_LESSONS_BY_UID_AND_CLASS_CODE = 0;

                                for (DataSnapshot lesson : dataSnapshot.getChildren()) {
                                    GlobalVariables.COUNT_OF_LESSONS_BY_UID_AND_CLASS_CODE+=1;
                                }


                                // run delegate callback
                                try {
                                    onTask.onTaskComplete();
                                }
                                catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A cancelled read leaves the last count in place and does not call
                            // onTask.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                )
        ;

    }

}
