/*
 * Keeps the local school table in step with the Firebase Realtime Database. Saves and deletes
 * address the node at table name / user id / school code. Each reader attaches a value listener
 * that, on every delivery, deletes the matching local rows and rebuilds them from the snapshot
 * with saveLocalOnly. The listeners stay registered, so later remote changes repeat this
 * delete-and-rebuild. The two list readers then call the callback's onTaskComplete, which pairs
 * with the onTaskAdd call made in the callback constructor.
 */
package com.belsanex.engola.studycentre.teachers.school.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.local.StcSchoolResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class StcSchoolFirebaseResource extends FirebaseResourceBase {

    public StcSchoolFirebaseResource() {
        super();
    }

    /**
     * Only this constructor sets callback. It reports the task with onTaskAdd before any query is
     * started, and the listeners later call onTaskComplete on the same object.
     */
    public StcSchoolFirebaseResource(OnTaskExecute callback) {
        this.callback = callback;
        callback.onTaskAdd();
    }

    /**
     * save or update school info on firebase
     *
     * @param StcSchool school to save
     */
    public void saveStcSchool(StcSchool StcSchool) {

        // Only four fields are stored as values. The code and user id form the path instead, and
        // the readers rebuild them from the node key and the requested user id.
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("createdate", StcSchool.getCreateDate());
        returnMap.put("descript", StcSchool.getDescript());
        returnMap.put("isavailable", StcSchool.getIsAvailable());
        returnMap.put("schoolname", StcSchool.getSchoolName());

        // setValue replaces the whole node, so saving an existing code overwrites all four fields.
        // For example, user "u1" with code "ABC" is written to <table>/u1/ABC.
        getFirebaseDatabase().child(Dao.getTableName(StcSchool.class)).child(StcSchool.getUserId()).child(String.valueOf(StcSchool.getCode())).setValue(returnMap);
    }

    /**
     * delete school info from firebase
     *
     * @param StcSchool school to delete
     */
    public void deleteStcSchool(StcSchool StcSchool) {
        // Uses the same path as saveStcSchool. Any listener on that user's subtree then fires with
        // the remaining children.
        getFirebaseDatabase().child(Dao.getTableName(StcSchool.class)).child(StcSchool.getUserId()).child(StcSchool.getCode()).removeValue();
    }

    /**
     * get all schools for the logged user and save local
     **/
    public void getAllStcSchool() {

        // Watches the whole subtree of the current user, so each change delivers every school that
        // user owns.
        getFirebaseInstance().getReference(Dao.getTableName(StcSchool.class)).child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot postSnapshot) {
                // The local rows are cleared before rebuilding so that schools removed remotely
                // also disappear locally. An empty snapshot leaves the user with no local schools.
                new StcSchoolResource().deleteAll(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()); //clear local schools


                for (DataSnapshot snapshot : postSnapshot.getChildren()) {
                    StcSchool School = new StcSchool();

                    String key = snapshot.getKey();

                    DataSnapshot createdate = snapshot.child("createdate");
                    DataSnapshot descript = snapshot.child("descript");
                    DataSnapshot isavailable = snapshot.child("isavailable");
                    DataSnapshot schoolname = snapshot.child("schoolname");

                    // The snapshot key is the school code, because saveStcSchool writes each
                    // school under its code.
                    School.setCode(key);
                    School.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                    School.setCreateDate(getValue(createdate));
                    School.setDescript(getValue(descript));
                    // Boolean.valueOf on a string gives true only for "true" in any letter case. A
                    // missing field or any other text becomes false.
                    School.setIsAvailable(Boolean.valueOf(getValue(isavailable)));
                    School.setSchoolName(getValue(schoolname));

                    // A failed local save is logged and the loop goes on, so one bad record does
                    // not stop the rest from loading.
                    try {
                        School.saveLocalOnly();
                    } catch (Exception e) {
                        Log.e("EngolaLog", "Ex: getAllStcSchool", e);
                    }

                }

                try {
                    // Reports that the load finished. StcSchoolList uses this to query the local
                    // table again and stop its refresh spinner.
                    callback.onTaskComplete(); // this is the callback for firebase task progress to wait till finish
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // The failure is logged and completion is still reported, so a caller waiting on
                // the task is released.
                Log.e("EngolaLog", "Ex: getAllStcSchool", firebaseError.toException());
                try {
                    callback.onTaskComplete(); // this is the callback for firebase task progress to wait till finish
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * get all schools of the given user and save local
     *
     * @param userid get schools for this userid
     */
    public void getAllStcSchoolByTeacherId(final String userid) {

        // Follows the same flow as getAllStcSchool, but for an explicit user id. Local rows are
        // deleted and saved under that id.
        getFirebaseInstance().getReference(Dao.getTableName(StcSchool.class)).child(userid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot postSnapshot) {
                new StcSchoolResource().deleteAll(userid);
                for (DataSnapshot snapshot : postSnapshot.getChildren()) {
                    StcSchool School = new StcSchool();
                    String key = snapshot.getKey();

                    DataSnapshot createdate = snapshot.child("createdate");
                    DataSnapshot descript = snapshot.child("descript");
                    DataSnapshot isavailable = snapshot.child("isavailable");
                    DataSnapshot schoolname = snapshot.child("schoolname");

                    School.setCode(key);
                    School.setUserId(userid);
                    School.setCreateDate(getValue(createdate));
                    School.setDescript(getValue(descript));
                    School.setIsAvailable(Boolean.valueOf(getValue(isavailable)));
                    School.setSchoolName(getValue(schoolname));

                    try {
                        School.saveLocalOnly();
                    } catch (Exception e) {
                        Log.e("EngolaLog", "Ex: getAllStcSchool", e);
                    }

                }

                try {
                    callback.onTaskComplete(); // this is the callback for firebase task progress to wait till finish
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

    /**
     * get specific school by uid and school code
     *
     * @param uid        which is the id of the user that owns the school
     * @param schoolcode school code to filter for and get data
     */
    public void getStcSchoolByUidAndSchoolCode(String uid, String schoolcode) {

        // Listens to a single school node. Unlike the two list readers, this method never calls
        // the callback.
        getFirebaseInstance().getReference(Dao.getTableName(StcSchool.class)).child(uid).child(schoolcode).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // The local copy is deleted first, so if the remote node is gone, the school is
                // only removed and not re-created.
                new StcSchoolResource().deleteByUidAndCode(uid, schoolcode);

                // A null value means the node does not exist remotely.
                if (snapshot.getValue() != null) {
                    StcSchool School = new StcSchool();

                    String key = snapshot.getKey();

                    DataSnapshot createdate = snapshot.child("createdate");
                    DataSnapshot descript = snapshot.child("descript");
                    DataSnapshot isavailable = snapshot.child("isavailable");
                    DataSnapshot schoolname = snapshot.child("schoolname");

                    School.setCode(key);
                    School.setUserId(uid);
                    School.setCreateDate(getValue(createdate));
                    School.setDescript(getValue(descript));
                    School.setIsAvailable(Boolean.valueOf(getValue(isavailable)));
                    School.setSchoolName(getValue(schoolname));

                    try {
                        School.saveLocalOnly();
                    } catch (Exception e) {
                        Log.e("EngolaLog", e.getLocalizedMessage(), e);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

}
