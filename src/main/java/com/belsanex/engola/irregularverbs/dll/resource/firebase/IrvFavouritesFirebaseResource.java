/*
 * Keeps the current user's favourite verbs in Firebase Realtime Database in step with the local
 * favourites table. Each favourite is stored at table name / current user id / verb id, so the
 * child keys under a user's node are the verb ids. Saving and deleting write that path directly
 * and do not wait for the result. getAllUserIrvFavourites listens on the user's node. On every
 * delivered snapshot it clears the local rows for that user, inserts one row per child, and then
 * reports completion through the callback. The callback-taking constructor registers a pending
 * task at once, and the listener's onTaskComplete balances it.
 */
package com.belsanex.engola.irregularverbs.dll.resource.firebase;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.DatabaseResource;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.irregularverbs.dll.entities.IrvFavourite;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvFavouritesResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class IrvFavouritesFirebaseResource extends FirebaseResourceBase {

    public IrvFavouritesFirebaseResource(){

    }

    /**
     * onTaskAdd runs here, before any read is started, so the task counter is already raised by
     * the time the listener calls onTaskComplete.
     */
    public IrvFavouritesFirebaseResource(FirebaseResourceBase.OnTaskExecute onTaskExecute){
        this.callback = onTaskExecute;
        onTaskExecute.onTaskAdd();
    }

    public void deleteIrvFavourite(Integer verbId){
        getFirebaseDatabase()
                .child(Dao.getTableName(IrvFavourite.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .child(String.valueOf(verbId))
                .removeValue();
    }

    /**
     * The node key is the verb id because the sync reads favourites back by parsing child keys as
     * integers. For example, verbId 42 writes <table>/<userId>/42/verbid = 42.
     */
    public void saveIrvFavourite(Integer verbId){
        getFirebaseDatabase()
                .child(Dao.getTableName(IrvFavourite.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .child(String.valueOf(verbId))
                .child("verbid")
                .setValue(verbId);
    }

    public void getAllUserIrvFavourites() {
        FirebaseDatabase mFirebaseInstance = getFirebaseInstance();
        DatabaseReference mTableRef = mFirebaseInstance.getReference(Dao.getTableName(IrvFavourite.class));
        DatabaseReference mUserRef= mTableRef.child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        // Replace the local favourites with the ones stored for the current user
        mUserRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot's key is the user id, because the listener sits on the user's node.
                // Clearing first makes the local table an exact copy of the remote list, including
                // removals.
                IrvFavouritesResource irvFavouritesResource = new IrvFavouritesResource();
                irvFavouritesResource.deleteAllIrvFavourite(dataSnapshot.getKey());

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    IrvFavourite irvFavourite = new IrvFavourite();

                    // Integer.valueOf throws NumberFormatException if any child key under the user
                    // is not numeric.
                    Integer verbId = Integer.valueOf(snapshot.getKey());

                    // Rows go through DatabaseResource rather than
                    // IrvFavouritesResource.insertIrvFavourite, which would also write each row
                    // back to Firebase.
                    irvFavourite.setUserId(dataSnapshot.getKey());
                    irvFavourite.setVerbId(verbId);

                    (new DatabaseResource(IrvFavourite.class)).insert(irvFavourite);
                }
                // callback is only set by the callback-taking constructor, so with the no-arg
                // constructor this call throws and the exception is printed and swallowed.
                try {
                    callback.onTaskComplete();
                }
                catch (NullPointerException e){
                    e.printStackTrace();
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A cancelled read leaves the local table untouched and only completes the task.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (callback != null) {
                    callback.onTaskComplete();
                }
            }
        });

    }
}
