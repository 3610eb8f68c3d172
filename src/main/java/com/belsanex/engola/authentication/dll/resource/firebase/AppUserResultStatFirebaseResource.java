/*
 * Keeps per-module result statistics in step between Firebase and the local store.
 * getAllUserResultStat listens on the current user's node. On each snapshot it clears that user's
 * local stats and re-saves one AppUserResultStat per module and result state, each holding five
 * integer counts, A1 to C1. saveAppUserResultStat writes those counts back under the same
 * user/module/state path. The callback constructor registers one task with onTaskAdd, which the
 * listener completes once.
 */
package com.belsanex.engola.authentication.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppUserResultStat;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultStatResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class AppUserResultStatFirebaseResource extends FirebaseResourceBase {

    public AppUserResultStatFirebaseResource() {
    }

    /**
     * A null onTaskExecute throws here. The no-arg constructor suits saveAppUserResultStat, which
     * never uses callback.
     */
    public AppUserResultStatFirebaseResource(OnTaskExecute onTaskExecute) {
        this.callback = onTaskExecute;
        this.callback.onTaskAdd();
    }

    public void getAllUserResultStat() {
        // The listener stays attached, so later remote changes rerun onDataChange and refresh the
        // local rows without completing the task again.
        getReference(AppUserResultStat.class).child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()).addValueEventListener(new ValueEventListener() {
            // The registered task is completed once, by the first load or by cancellation.
            private boolean taskCompleted;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The snapshot key is the current user's id, because the reference ends at that
                // child. The same key both clears the old rows and tags the rebuilt ones.
                new AppUserResultStatResource().deleteAll(dataSnapshot.getKey());

                // Two levels sit below the user: the module id, then the result state, whose node
                // holds the five counts.
                for (DataSnapshot myModuleContent : dataSnapshot.getChildren()) {
                    for (DataSnapshot myResultListContent : myModuleContent.getChildren()) {

                        DataSnapshot a1 = myResultListContent.child("A1");
                        DataSnapshot a2 = myResultListContent.child("A2");
                        DataSnapshot b1 = myResultListContent.child("B1");
                        DataSnapshot b2 = myResultListContent.child("B2");
                        DataSnapshot c1 = myResultListContent.child("C1");

                        AppUserResultStat temp = new AppUserResultStat();
                        temp.setUserId(dataSnapshot.getKey());
                        temp.setModuleId(myModuleContent.getKey());
                        temp.setResultState(myResultListContent.getKey());
                        // Each count must read back as an integer string. "4" gives 4, while a
                        // non-numeric value throws from Integer.valueOf outside the try below and
                        // stops the load.
                        temp.setA1(Integer.valueOf(getValue(a1)));
                        temp.setA2(Integer.valueOf(getValue(a2)));
                        temp.setB1(Integer.valueOf(getValue(b1)));
                        temp.setB2(Integer.valueOf(getValue(b2)));
                        temp.setC1(Integer.valueOf(getValue(c1)));

                        try {
                            temp.saveLocalOnly();
                        } catch (Exception e) {
                            Log.e("EngolaLog", "Ex: getAllUserResultStat", e);
                        }

                    }
                }

                // If callback was never set, the exception is caught and printed rather than
                // escaping the listener. The flag is still set first.
                try {
                    if (!taskCompleted) {
                        taskCompleted = true;
                        callback.onTaskComplete();
                    }
                } catch (NullPointerException nptr) {
                    nptr.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("EngolaLog", "Ex: getAllUserResultStat", databaseError.toException());
                if (!taskCompleted && callback != null) {
                    taskCompleted = true;
                    callback.onTaskComplete();
                }
            }
        });
    }

    public void saveAppUserResultStat(AppUserResultStat appUserResultStat) {
        Map<String, Object> result = new HashMap<>();
        result.put("A1", appUserResultStat.getA1());
        result.put("A2", appUserResultStat.getA2());
        result.put("B1", appUserResultStat.getB1());
        result.put("B2", appUserResultStat.getB2());
        result.put("C1", appUserResultStat.getC1());

        // setValue replaces the state node with exactly these five counts, which is the layout the
        // listener above reads.
        getFirebaseDatabase().child(Dao.getTableName(AppUserResultStat.class)).child(appUserResultStat.getUserId()).child(appUserResultStat.getModuleId()).child(appUserResultStat.getResultState()).setValue(result);
    }

}
