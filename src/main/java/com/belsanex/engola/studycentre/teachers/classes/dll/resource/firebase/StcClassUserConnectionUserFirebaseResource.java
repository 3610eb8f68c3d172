/*
 * Syncs class connection entries stored at table/userId/ownerUserId/classCode between the Firebase
 * Realtime Database and the local store, and each entry holds a createdate. Save and delete each
 * address one node at that path. getAllStcClassUserConnectionUser keeps a listener on the current
 * user's subtree. On each change it passes the user id to the local deleteAll, then for every
 * owner and class it requests the class under both flag values, its lesson connections, the
 * owner's schools and the owner's user record, and saves a local row. The constructor callback
 * gets onTaskAdd at construction and onTaskComplete after each change.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserFirebaseResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnectionUser;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassUserConnectionUserResource;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.firebase.StcSchoolFirebaseResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class StcClassUserConnectionUserFirebaseResource
        extends FirebaseResourceBase
{
    public StcClassUserConnectionUserFirebaseResource()
    {
    }

    public StcClassUserConnectionUserFirebaseResource(OnTaskExecute callback)
    {
        // This announces one pending task, and onTaskComplete comes from the listener in
        // getAllStcClassUserConnectionUser.
        this.callback = callback;
        callback.onTaskAdd();
    }

    public void saveStcClassUserConnectionUser(
            StcClassUserConnectionUser cucu
    )
    {
        // Only createdate is written, and setValue replaces anything else already under the
        // class-code node.
        Map map = new HashMap<>();
        map.put("createdate", cucu.getCreateDate());

        this.getFirebaseDatabase().child(Dao.getTableName(StcClassUserConnectionUser.class))
                .child(cucu.getUserId())
                .child(cucu.getOwnerUserId())
                .child(cucu.getClassCode())
                .setValue(map);
    }

    public void deleteStcClassUserConnectionUser(
            StcClassUserConnectionUser cucu
    )
    {
        // The path order must match saveStcClassUserConnectionUser, or a different node would be
        // removed.
        this.getFirebaseDatabase().child(Dao.getTableName(StcClassUserConnectionUser.class))
                .child(cucu.getUserId())
                .child(cucu.getOwnerUserId())
                .child(cucu.getClassCode())
                .removeValue();
    }

    //region Get From Firebase And Save To Local

    public void getAllStcClassUserConnectionUser()
    {
        FirebaseDatabase database = this.getFirebaseInstance();

        DatabaseReference cucuRef = database.getReference(
                Dao.getTableName(StcClassUserConnectionUser.class)
        );

        // APP_GLOBAL_CURRENT_USER must be set. The listener stays attached and runs the whole
        // rebuild again on every change under this user.
        cucuRef.child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .addValueEventListener(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        StcClassUserConnectionUserResource cucur_del = new StcClassUserConnectionUserResource();
                        // deleteAll is called with the current user's id from the snapshot key,
                        // before the loops add the rows again.
                        cucur_del.deleteAll(dataSnapshot.getKey());


                        for (DataSnapshot snapshot : dataSnapshot.getChildren())
                        {
                            // The owner level comes first, then the class code; for example,
                            // u1/o7/C12 gives owner o7 and class code C12.
                            String ownerUserId = snapshot.getKey();

                            for (DataSnapshot snapshot1 : snapshot.getChildren())
                            {

                                String class_code = snapshot1.getKey();

                                StcClassFirebaseResource scstu = new StcClassFirebaseResource();
                                // The class is requested twice for the same owner and class code,
                                // once with "true" and once with "false" as the flag argument.
                                scstu.getStcClassByUserIdAndIsPublicAndClassCode(
                                        ownerUserId,
                                        "true",
                                        class_code
                                );

                                scstu = new StcClassFirebaseResource();
                                scstu.getStcClassByUserIdAndIsPublicAndClassCode(
                                        ownerUserId,
                                        "false",
                                        class_code
                                );


                                //region get class lesson

                                StcClassLessonConnectionFirebaseResource sccfr = new StcClassLessonConnectionFirebaseResource();
                                sccfr.getStcClassLessonConnectionByUidAndClassCode(ownerUserId, class_code);

                                //endregion

                                // get School
                                StcSchoolFirebaseResource stcSchoolFirebaseResource = new StcSchoolFirebaseResource();
                                // The schools and the owner's user record are requested inside the
                                // class loop. An owner with three classes therefore triggers each
                                // request three times, and the user request passes null as its
                                // second argument.
                                stcSchoolFirebaseResource.getAllStcSchoolByTeacherId(ownerUserId);

                                AppUserFirebaseResource auts = new AppUserFirebaseResource();
                                auts.getAndSaveAppUserByUid(ownerUserId, null);

                                DataSnapshot createdate = snapshot1.child("createdate");

                                StcClassUserConnectionUser cucu = null;
                                try
                                {
                                    cucu = new StcClassUserConnectionUser();
                                    // The id stays null, and the user id comes from the snapshot
                                    // key, which equals the current user's id.
                                    cucu.setCucuId(null);
                                    cucu.setUserId(dataSnapshot.getKey());
                                    cucu.setOwnerUserId(ownerUserId);
                                    cucu.setClassCode(class_code);
                                    cucu.setCreateDate(getValue(createdate));
                                    cucu.saveLocalOnly();
                                }
                                catch (Exception ex)
                                {
                                    // A failing row is logged and the loop moves on to the next
                                    // class.
                                    Log.e("EngolaLog", "Ex: getAllStcClass", ex);
                                }
                            }
                        }

                        try
                        {
                            // No flag limits this call to the first run, so it runs on every
                            // change, and a null callback is caught below.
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

                    // On cancellation the error is logged and onTaskComplete is called.
                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {
                        Log.e("EngolaLog", "Cancelled: getAllStcClassUserConnectionUser " + databaseError.getMessage());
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
}
