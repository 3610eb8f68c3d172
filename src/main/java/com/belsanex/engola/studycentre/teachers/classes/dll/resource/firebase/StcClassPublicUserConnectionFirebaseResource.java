/*
 * Copies connection entries keyed by user, owner and class code between the Firebase Realtime
 * Database and the local store. Save and delete each address one node at
 * table/userId/ownerUserId/classCode, and that node holds only a createdate value. The read method
 * keeps a listener on the current user's subtree. On each change it passes the user id to the
 * local deleteAll, walks the owner and class-code levels, requests each class and its lesson
 * connections, and saves one local row per class. The second constructor calls onTaskAdd on the
 * callback, and the listener later calls onTaskComplete once.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublicUserConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassPublicUserConnectionResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class StcClassPublicUserConnectionFirebaseResource
        extends FirebaseResourceBase
{
    public StcClassPublicUserConnectionFirebaseResource()
    {
    }

    public StcClassPublicUserConnectionFirebaseResource(OnTaskExecute callback)
    {
        // The callback is stored in the inherited field so the listener can report to it, and
        // onTaskAdd announces one pending task before any read starts.
        this.callback = callback;
        callback.onTaskAdd();
    }

    public void save(
            StcClassPublicUserConnection cpuc
    )
    {
        // setValue replaces the whole class-code node with this map, so createdate is the only
        // value left there and any other children are dropped.
        Map map = new HashMap<>();
        map.put("createdate", cpuc.getCreateDate());
        this.getFirebaseDatabase().child(Dao.getTableName(StcClassPublicUserConnection.class))
                .child(cpuc.getUserId())
                .child(cpuc.getOwnerUserId())
                .child(cpuc.getClassCode())
                .setValue(map);
    }

    public void delete(
            StcClassPublicUserConnection cpuc
    )
    {
        // Removes the node that save writes, so the path order userId, ownerUserId, classCode must
        // match save exactly.
        this.getFirebaseDatabase().child(Dao.getTableName(StcClassPublicUserConnection.class))
                .child(cpuc.getUserId())
                .child(cpuc.getOwnerUserId())
                .child(cpuc.getClassCode())
                .removeValue();
    }

    //region Get From Firebase And Save To Local

    public void getAllStcClassPublicUserConnection()
    {
        FirebaseDatabase database = this.getFirebaseInstance();

        // The reference is the table root, and the listener below narrows it to the current user's
        // id, so APP_GLOBAL_CURRENT_USER must be set before this method runs.
        DatabaseReference cpucRef = database.getReference(
                Dao.getTableName(StcClassPublicUserConnection.class)
        );

        // This listener stays attached. onDataChange runs again on every change under the current
        // user's node, and each run rebuilds the local rows; completion is reported only once.
        cpucRef.child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .addValueEventListener(new ValueEventListener()
                {
                    // The flag is held per listener instance, so across repeated onDataChange runs
                    // and a later onCancelled, onTaskComplete runs at most once.
                    private boolean completed = false;

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        StcClassPublicUserConnectionResource cpucr_del = new StcClassPublicUserConnectionResource();
                        // The snapshot key is the current user's id, and deleteAll receives it
                        // before the loops below add the rows again.
                        cpucr_del.deleteAll(dataSnapshot.getKey());


                        for (DataSnapshot snapshot : dataSnapshot.getChildren())
                        {
                            // The first level under the user is the owner's id and the second is
                            // the class code, the same layout save writes; for example,
                            // user/u1/o7/C12 gives owner o7 and class code C12.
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


                                DataSnapshot createdate = snapshot1.child("createdate");

                                StcClassPublicUserConnection cpuc = null;
                                try
                                {
                                    cpuc = new StcClassPublicUserConnection();
                                    // The id is left null, the user id is taken from the global
                                    // current user, and the row is stored through saveLocalOnly.
                                    cpuc.setCpucuId(null);
                                    cpuc.setOwnerUserId(ownerUserId);
                                    cpuc.setClassCode(class_code);
                                    cpuc.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                                    cpuc.setCreateDate(getValue(createdate));
                                    cpuc.saveLocalOnly();
                                }
                                catch (Exception ex)
                                {
                                    // A failing row is logged and skipped, so the remaining
                                    // classes are still processed.
                                    Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
                                }
                            }
                        }

                        try
                        {
                            if (!completed)
                            {
                                completed = true;
                                callback.onTaskComplete();
                            }
                        }
                        catch (NullPointerException ex)
                        {
                            // If the callback is null, the NullPointerException is caught here, so
                            // completion goes unreported but the rows already saved stay.
                            ex.printStackTrace();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    // On cancellation the task is reported complete if it has not been already.
                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {
                        Log.e("EngolaLog", databaseError.getMessage());
                        // Unlike onDataChange, this method checks for a null callback directly
                        // instead of catching the exception.
                        if (!completed && callback != null)
                        {
                            completed = true;
                            callback.onTaskComplete();
                        }
                    }
                });
    }

    //endregion
}
