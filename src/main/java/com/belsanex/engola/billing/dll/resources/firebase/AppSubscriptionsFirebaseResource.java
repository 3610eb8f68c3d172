/*
 * Mirrors the current user's subscriptions between the Firebase realtime database and local
 * storage. Records sit under the table name, then user id, device and type, with the date in a
 * createdate leaf. getSubscription keeps a listener on the user's node and, on each change,
 * rebuilds the user's local rows from the snapshot.
 */
package com.belsanex.engola.billing.dll.resources.firebase;

import android.util.Log;

import com.belsanex.engola.billing.dll.entities.AppSubscriptions;
import com.belsanex.engola.billing.dll.resources.local.AppSubscriptionsResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class AppSubscriptionsFirebaseResource extends FirebaseResourceBase {

    public AppSubscriptionsFirebaseResource(FirebaseResourceBase.OnTaskExecute callback) {
        this.callback = callback;
        // Registers a pending task with the callback; the matching onTaskComplete is sent from
        // getSubscription's change listener.
        callback.onTaskAdd();
    }

    public AppSubscriptionsFirebaseResource() {

    }

    /**
     * The user's whole node is removed first, so after both writes only the given device and type
     * remain for that user.
     */
    public void saveAppSubscription(AppSubscriptions appSubscriptions) {
        getFirebaseDatabase().child(Dao.getTableName(AppSubscriptions.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()).removeValue();

        getFirebaseDatabase().child(Dao.getTableName(AppSubscriptions.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .child(appSubscriptions.getDevice())
                .child(appSubscriptions.getType())
                .child("createdate").setValue(appSubscriptions.getCreateDate());
    }

    /**
     * Removes every device and type stored under the entity's user id.
     */
    public void deleteAppSubscription(AppSubscriptions appSubscriptions) {
        getFirebaseDatabase().child(Dao.getTableName(AppSubscriptions.class)).child(appSubscriptions.getUserId()).removeValue();
    }

    public void getSubscription() {
        getFirebaseInstance().getReference(Dao.getTableName(AppSubscriptions.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //1 delete all previous subscription of current user
                new AppSubscriptionsResource().deleteAll(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                //2. save all subscription
                for (DataSnapshot snapUserId : dataSnapshot.getChildren()) {
                    // Under the user node the levels are device, then type, then the createdate
                    // leaf, so each loop variable holds the level one deeper than its name and the
                    // setters read keys from the enclosing loop.
                    for (DataSnapshot snapDevice : snapUserId.getChildren()) {
                        for (DataSnapshot snapType : snapDevice.getChildren()) {

                            AppSubscriptions subscriptions = new AppSubscriptions();
                            subscriptions.setUserId(dataSnapshot.getKey());
                            subscriptions.setDevice(snapUserId.getKey());
                            subscriptions.setType(snapDevice.getKey());
                            subscriptions.setCreateDate(String.valueOf(snapType.getValue()));

                            try {
                                // A failed local save is logged and the remaining entries are
                                // still processed.
                                subscriptions.saveLocalOnly();
                            } catch (Exception e) {
                                Log.e("EngolaLog", e.getLocalizedMessage(), e);
                            }
                        }
                    }
                }

                // Runs on every data change, since the listener stays attached; with the
                // no-argument constructor callback is null and nothing is signalled.
                if (callback != null) {
                    callback.onTaskComplete();
                }

            }

            // Cancellation is ignored, so neither local rows nor the callback are touched.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
