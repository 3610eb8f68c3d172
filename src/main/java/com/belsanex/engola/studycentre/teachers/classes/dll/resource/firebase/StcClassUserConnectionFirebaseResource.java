/*
 * Keeps class-user connection entries in step between the Firebase Realtime Database and the local
 * store, at table/userId/classCode/connectedUserId, each with approval and creation fields. Save
 * and delete each address one such node. getAllStcClassUserConnection keeps a listener on the
 * current user's subtree. On each change it passes the user id to the local deleteAll, saves one
 * local row per class and connected user, and calls onTaskComplete. getUserIdsByUidAndClassCode
 * reads one class node once and hands its connected user ids to a listener passed in, apart from
 * the constructor callback.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase;

import android.support.annotation.NonNull;
import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassLessonDueDateAdapter;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassUserConnectionResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StcClassUserConnectionFirebaseResource
        extends FirebaseResourceBase
{

    public StcClassUserConnectionFirebaseResource()
    {
    }

    public StcClassUserConnectionFirebaseResource(OnTaskExecute callback)
    {

        // onTaskAdd announces one pending task, and the listener in getAllStcClassUserConnection
        // reports it done.
        this.callback = callback;
        callback.onTaskAdd();
    }

    public void saveStcClassUserConnection(
            StcClassUserConnection cuc
    )
    {
        // setValue replaces the node with exactly these three fields. Here the class code comes
        // before the connected user id in the path, an order unlike the two other connection
        // resources.
        Map map = new HashMap<>();
        map.put("approveddate", cuc.getApprovedDate());
        map.put("createdate", cuc.getCreateDate());
        map.put("isapproved", cuc.getIsApproved());

        this.getFirebaseDatabase().child(Dao.getTableName(StcClassUserConnection.class))
                .child(cuc.getUserId())
                .child(cuc.getClassCode())
                .child(cuc.getConnectedUserId())
                .setValue(map);
    }

    public void deleteStcClassUserConnection(
            StcClassUserConnection cuc
    )
    {
        // Uses the same userId, classCode, connectedUserId order as the save, so it removes the
        // node that save wrote.
        this.getFirebaseDatabase().child(Dao.getTableName(StcClassUserConnection.class))
                .child(cuc.getUserId())
                .child(cuc.getClassCode())
                .child(cuc.getConnectedUserId())
                .removeValue();
    }

    //region Get From Firebase And Save To Local


    public void getAllStcClassUserConnection()
    {
        // APP_GLOBAL_CURRENT_USER must be set. The listener stays attached, so every later change
        // under this user runs the rebuild below again.
        FirebaseDatabase database = this.getFirebaseInstance();

        DatabaseReference cucRef = database.getReference(
                Dao.getTableName(StcClassUserConnection.class)
        );

        cucRef.child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .addValueEventListener(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        StcClassUserConnectionResource cucr_del = new StcClassUserConnectionResource();
                        // The snapshot key is the current user's id, and it is passed to deleteAll
                        // before the loops add the rows again.
                        cucr_del.deleteAll(dataSnapshot.getKey());

                        for (DataSnapshot snapshot : dataSnapshot.getChildren())
                        {

                            // The levels below the user are the class code and then the connected
                            // user id; for example, u1/C12/u9 gives class code C12 and
                            // connectedUserId u9.
                            String class_code = snapshot.getKey();

                            for (DataSnapshot snapshot1 : snapshot.getChildren())
                            {

                                String connectedUserId = snapshot1.getKey();

                                DataSnapshot createdate = snapshot1.child("createdate");
                                DataSnapshot approveddate = snapshot1.child("approveddate");
                                DataSnapshot isapproved = snapshot1.child("isapproved");


                                StcClassUserConnection cuc = null;
                                try
                                {
                                    cuc = new StcClassUserConnection();
                                    cuc.setCucId(null);
                                    // The user id comes from the snapshot key, which here equals
                                    // the global current user's id because the listener is
                                    // attached at that child.
                                    cuc.setUserId(dataSnapshot.getKey());
                                    cuc.setConnectedUserId(connectedUserId);
                                    cuc.setClassCode(class_code);
                                    // When the stored value is a string, Boolean.valueOf gives
                                    // true only for "true" in any case, so a missing value or any
                                    // other text becomes false.
                                    cuc.setIsApproved(Boolean.valueOf(getValue(isapproved)));
                                    cuc.setApprovedDate(getValue(approveddate));
                                    cuc.setCreateDate(getValue(createdate));
                                    cuc.saveLocalOnly();
                                }
                                catch (Exception ex)
                                {
                                    // Errors are logged per row, so one bad entry does not stop
                                    // the rest.
                                    Log.e("EngolaLog", "Ex: getAllStcClass", ex);
                                }
                            }
                        }

                        try
                        {
                            // No completed flag is kept here, so onTaskComplete runs on every
                            // onDataChange, including each later change.
                            callback.onTaskComplete();
                        }
                        catch (NullPointerException ex)
                        {
                            ex.printStackTrace();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {
                        // onCancelled also calls onTaskComplete, so a failed or denied read still
                        // ends the pending task.
                        Log.e("EngolaLog", "Ex: getAllStcClass", databaseError.toException());
                        try
                        {
                            callback.onTaskComplete();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    //endregion

    //region Get from Firebase

    public void getUserIdsByUidAndClassCode(
            StcClassLessonDueDateAdapter.OnTaskCompleteListener callback,
            String uid,
            String classCode
    )
    {
        // The callback parameter shadows the inherited field, so the result goes only to the
        // listener passed in. The read happens once and the listener does not stay attached.
        FirebaseDatabase database = this.getFirebaseInstance();

        DatabaseReference cucRef = database.getReference(
                Dao.getTableName(StcClassUserConnection.class)
        );

        cucRef.child(uid)
                .child(classCode)
                .addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                    {
                        // Only the child keys under uid/classCode are collected; for example,
                        // children u4 and u9 give [u4, u9]. A missing node has no children and
                        // gives an empty list.
                        List<String> stuIds = new ArrayList<>();

                        for (DataSnapshot snapshot : dataSnapshot.getChildren())
                        {
                            stuIds.add(snapshot.getKey());
                        }

                        try
                        {
                            // A null callback argument throws here and is caught, so no result is
                            // delivered.
                            callback.onTaskComplete(stuIds);
                        }
                        catch (NullPointerException ex)
                        {
                            ex.printStackTrace();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    // On cancellation the callback is called with an empty list.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError)
                    {
                        Log.e("EngolaLog", "Ex: getUserIdsByUidAndClassCode", databaseError.toException());
                        try
                        {
                            callback.onTaskComplete(new ArrayList<String>());
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                });
    }
    //endregion
}
