/*
 * Keeps a student's question answers in step between the Firebase Realtime Database and the local
 * store. Saves and deletes address each answer by a path of keys taken from an AppUserResult, in
 * two trees: one led by the teacher id and one led by the user id. The two read methods attach
 * value listeners. On each snapshot, a listener clears the matching local rows, re-saves every
 * answer it finds and then calls the OnTaskExecute callback. The callback constructor registers
 * that task with onTaskAdd.
 */
package com.belsanex.engola.authentication.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppUserResult;
import com.belsanex.engola.authentication.dll.entities.AppUserResultUser;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class AppUserResultFirebaseResource extends FirebaseResourceBase {
    /**
     * Child keys of each question node. The save methods write these keys and the read listeners
     * read them back, so renaming one stops data already stored from being read.
     */
    private static final String ANSWER_ID = "answerid";
    private static final String CREATE_DATE = "createdate";
    private static final String GOOD_ANSWER_ID = "goodanswerid";
    private static final String STATUS = "status";

    /**
     * Leaves callback unset. The save and delete methods never touch it, and the read methods
     * either check it for null or catch the exception.
     */
    public AppUserResultFirebaseResource() {
    }

    /**
     * Calls onTaskAdd at once so the caller counts one pending task, which a read listener later
     * balances with onTaskComplete. A null onTaskExecute throws NullPointerException here.
     */
    public AppUserResultFirebaseResource(OnTaskExecute onTaskExecute) {
        this.callback = onTaskExecute;
        this.callback.onTaskAdd();
    }

    public void deleteAppUserResult(AppUserResult appUserResult) {
        // Removes one answer node at teacher/class/lesson/user/module/item/question under the
        // AppUserResult table. The numeric item and question ids become string keys, so the path
        // matches the one saveAppUserResult writes.
        getFirebaseDatabase().child(Dao.getTableName(AppUserResult.class)).child(appUserResult.getTeacherId()).child(appUserResult.getClassId()).child(appUserResult.getLessonId()).child(appUserResult.getUserId()).child(appUserResult.getModuleId()).child(String.valueOf(appUserResult.getItemId())).child(String.valueOf(appUserResult.getQuestionId())).removeValue();
    }

    public void deleteAppUserResultUser(AppUserResult appUserResult) {
        // Same removal in the AppUserResultUser tree, whose path starts with the user id and
        // repeats it after the lesson id, exactly as saveAppUserResultUser lays it out. The two
        // paths must stay identical or the delete misses the node.
        getFirebaseDatabase().child(Dao.getTableName(AppUserResultUser.class)).child(appUserResult.getUserId()).child(appUserResult.getTeacherId()).child(appUserResult.getClassId()).child(appUserResult.getLessonId()).child(appUserResult.getUserId()).child(appUserResult.getModuleId()).child(String.valueOf(appUserResult.getItemId())).child(String.valueOf(appUserResult.getQuestionId())).removeValue();
    }

    public void saveAppUserResult(AppUserResult appUserResult) {
        // Answer ids are stored as strings and the status as the entity's own value. The listeners
        // turn the status back with Boolean.valueOf, so only a value whose string form is "true"
        // reads back as true.
        Map<String, Object> result = new HashMap<>();
        result.put(ANSWER_ID, String.valueOf(appUserResult.getAnswerId()));
        result.put(CREATE_DATE, appUserResult.getCreateDate());
        result.put(GOOD_ANSWER_ID, String.valueOf(appUserResult.getGoodAnswerId()));
        result.put(STATUS, appUserResult.getStatus());

        // setValue replaces the whole question node, so any field missing from the map is dropped
        // from that node on each save.
        getFirebaseDatabase().child(Dao.getTableName(AppUserResult.class)).child(appUserResult.getTeacherId()).child(appUserResult.getClassId()).child(appUserResult.getLessonId()).child(appUserResult.getUserId()).child(appUserResult.getModuleId()).child(String.valueOf(appUserResult.getItemId())).child(String.valueOf(appUserResult.getQuestionId())).setValue(result);
    }

    public void saveAppUserResultUser(AppUserResult appUserResult) {
        // Builds the same four-field map as saveAppUserResult, so the user-led copy has the same
        // shape as the teacher-led one.
        Map<String, Object> result = new HashMap<>();
        result.put(ANSWER_ID, String.valueOf(appUserResult.getAnswerId()));
        result.put(CREATE_DATE, appUserResult.getCreateDate());
        result.put(GOOD_ANSWER_ID, String.valueOf(appUserResult.getGoodAnswerId()));
        result.put(STATUS, appUserResult.getStatus());

        getFirebaseDatabase().child(Dao.getTableName(AppUserResultUser.class)).child(appUserResult.getUserId()).child(appUserResult.getTeacherId()).child(appUserResult.getClassId()).child(appUserResult.getLessonId()).child(appUserResult.getUserId()).child(appUserResult.getModuleId()).child(String.valueOf(appUserResult.getItemId())).child(String.valueOf(appUserResult.getQuestionId())).setValue(result);
    }

    public void getAllUserResult() {
        // The current user's id is the top key, and it is stored as the teacher id of every row
        // built below. addValueEventListener keeps the listener attached, so onDataChange runs
        // again on each remote change under that key.
        getReference(AppUserResult.class).child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clears local results keyed by the current user before rebuilding them from this
                // snapshot, so each delivery replaces the local copy rather than adding to it.
                new AppUserResultResource().deleteAll(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

                // Six nested levels follow the write path below the teacher key: class, lesson,
                // student, module, item and question. Nodes laid out at any other depth are
                // misread.
                for (DataSnapshot myClassContent : dataSnapshot.getChildren()) {
                    for (DataSnapshot myLessonContent : myClassContent.getChildren()) {
                        for (DataSnapshot myStudentContent : myLessonContent.getChildren()) {
                            for (DataSnapshot myModuleContent : myStudentContent.getChildren()) {
                                for (DataSnapshot myItemContent : myModuleContent.getChildren()) {
                                    for (DataSnapshot myQuestionContent : myItemContent.getChildren()) {

                                        DataSnapshot pInformation = myQuestionContent.child(ANSWER_ID);
                                        DataSnapshot pBio = myQuestionContent.child(CREATE_DATE);
                                        DataSnapshot pSex = myQuestionContent.child(GOOD_ANSWER_ID);
                                        DataSnapshot pImageCoverUrl = myQuestionContent.child(STATUS);

                                        AppUserResult temp = new AppUserResult();
                                        temp.setTeacherId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                                        temp.setClassId(myClassContent.getKey());
                                        temp.setLessonId(myLessonContent.getKey());
                                        temp.setUserId(myStudentContent.getKey());
                                        temp.setModuleId(myModuleContent.getKey());
                                        // Item and question keys must be numeric strings.
                                        // Integer.valueOf("3") gives 3, but a key like "q3" throws
                                        // NumberFormatException outside the try below and ends the
                                        // whole load.
                                        temp.setItemId(Integer.valueOf(myItemContent.getKey()));
                                        temp.setQuestionId(Integer.valueOf(myQuestionContent.getKey()));
                                        temp.setAnswerId(getValue(pInformation));
                                        temp.setCreateDate(getValue(pBio));
                                        temp.setGoodAnswerId(getValue(pSex));
                                        // Boolean.valueOf gives true only for "true" in any letter
                                        // case. "false", any other text and null all give false.
                                        temp.setStatus(Boolean.valueOf(getValue(pImageCoverUrl)));

                                        // Only the local save is guarded, so one failing row is
                                        // logged and the loop goes on to the next question.
                                        try {
                                            temp.saveLocalOnly();
                                        } catch (Exception e) {
                                            Log.e("EngolaLog", "Ex: getAllUserResult", e);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

                // Runs after every snapshot, not only the first. If callback was never set, the
                // NullPointerException is caught and printed instead of escaping the listener.
                try {
                    callback.onTaskComplete();
                } catch (NullPointerException nptr) {
                    nptr.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // onTaskComplete is also called on cancellation so the pending task is balanced.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("EngolaLog", "Cancelled: getAllUserResult", databaseError.toException());
                if (callback != null) {
                    callback.onTaskComplete();
                }
            }
        });
    }

    public void getAppUserResultByTeacherIdAndClassCodeAndLessonCodeAndUserId(final String teacherId, final String classCode, final String lessonCode, final String userId) {
        // Narrows the read to one student in one lesson (teacher/class/lesson/user), which leaves
        // module, item and question as the three levels walked below.
        getReference(AppUserResult.class).child(teacherId).child(classCode).child(lessonCode).child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clears only this same teacher, class, lesson and user slice locally before
                // re-saving it from the snapshot.
                new AppUserResultResource().deleteByTeacherIdAndClassCodeAndLessonCodeAndUserId(teacherId, classCode, lessonCode, userId);

                for (DataSnapshot myModuleContent : dataSnapshot.getChildren()) {
                    for (DataSnapshot myItemContent : myModuleContent.getChildren()) {
                        for (DataSnapshot myQuestionContent : myItemContent.getChildren()) {

                            DataSnapshot pA = myQuestionContent.child(ANSWER_ID);
                            DataSnapshot pB = myQuestionContent.child(CREATE_DATE);
                            DataSnapshot pC = myQuestionContent.child(GOOD_ANSWER_ID);
                            DataSnapshot pD = myQuestionContent.child(STATUS);

                            AppUserResult temp = new AppUserResult();
                            temp.setTeacherId(teacherId);
                            temp.setClassId(classCode);
                            temp.setLessonId(lessonCode);
                            temp.setUserId(userId);
                            temp.setModuleId(myModuleContent.getKey());
                            temp.setItemId(Integer.valueOf(myItemContent.getKey()));
                            temp.setQuestionId(Integer.valueOf(myQuestionContent.getKey()));
                            // Fields other than the create date are read with getValue().toString(),
                            // so every question node must hold those fields.
                            temp.setAnswerId(pA.getValue().toString());
                            // The create date alone may be absent, and then it stays null.
                            temp.setCreateDate(pB.getValue() == null ? null : pB.getValue().toString());
                            temp.setGoodAnswerId(pC.getValue().toString());
                            temp.setStatus(Boolean.valueOf(pD.getValue().toString()));

                            try {
                                temp.saveLocalOnly();
                            } catch (Exception e) {
                                Log.e("EngolaLog", e.getLocalizedMessage(), e);
                            }

                        }
                    }
                }

                // An explicit null check here takes the place of the exception catch used in
                // getAllUserResult.
                if (callback != null) {
                    callback.onTaskComplete();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
