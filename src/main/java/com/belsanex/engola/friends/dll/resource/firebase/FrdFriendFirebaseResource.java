/*
 * Mirrors friend records between the Firebase tree and the local SQL friend table. save and delete
 * address one friend node at table/userId/friendUserId, either writing four fields there or
 * removing it. getAllFriends attaches a lasting listener to the current user's friend list. On
 * each snapshot it wipes that user's local rows, then reads each listed friend's profile once,
 * fills in email, image and name, and saves the record locally. A callback passed to the second
 * constructor is told a task was added when the object is built, and is told of completion when
 * the list is empty or the profile lookups have answered.
 */
package com.belsanex.engola.friends.dll.resource.firebase;

import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResource;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class FrdFriendFirebaseResource extends FirebaseResourceBase {

    public FrdFriendFirebaseResource() {}

    /**
     * The callback hears onTaskAdd as soon as the object is built, so a caller can count pending
     * work; the no-argument constructor sets no callback, and the completion calls below catch
     * NullPointerException.
     */
    public FrdFriendFirebaseResource(OnTaskExecute callback) {
        this.callback = callback;
        this.callback.onTaskAdd();
    }

    public void save(FrdFriend friend) {

        // Only these four values are written; userId and friendUserId live in the key path, and
        // email and image are filled in from the user profile by getAllFriends.
        Map<String, Object> data = new HashMap<>();
        data.put("createdate", friend.getCreateDate());
        data.put("approveddate", friend.getApprovedDate());
        data.put("friendname", friend.getFriendName());
        data.put("isapproved", friend.getIsApproved());
        // setValue replaces the whole node at table/userId/friendUserId, so any other child stored
        // earlier under that friend is dropped.
        getFirebaseDatabase()
                .child(Dao.getTableName(FrdFriend.class))
                .child(friend.getUserId())
                .child(friend.getFriendUserId())
                .setValue(data);
    }

    public void delete(final FrdFriend friend) {
        // Removes the same node that save writes; the local SQL row is left as it is.
        getFirebaseDatabase()
                .child(Dao.getTableName(FrdFriend.class))
                .child(friend.getUserId())
                .child(friend.getFriendUserId())
                .removeValue();
    }
    
    /**
     * The listener stays attached, so every server change to this user's friend list runs the full
     * sync below again, including the local delete.
     */
    public void getAllFriends() {

        final FirebaseResource userResource = new FirebaseResource();
        final DatabaseReference fbUser = userResource.getReference(AppUser.class);
        // userId is read once, so this listener keeps syncing the user who was current when the
        // method was called.
        final String userId = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();

        getFirebaseInstance()
                .getReference(Dao.getTableName(FrdFriend.class))
                .child(userId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        final long total = dataSnapshot.getChildrenCount();
                        final long[] counter = {0};

                        // With no entries on the server, the local rows are deleted and the task
                        // completes at once.
                        if (total < 1) {
                            new FrdFriendResource().deleteAll(userId);

                            try {
                                callback.onTaskComplete();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Local rows are cleared first so friends removed on the server vanish
                            // locally; rows come back one by one as each profile response arrives.
                            new FrdFriendResource().deleteAll(userId);
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                final String userKey = snapshot.getKey();
                                if (snapshot.exists()) {
                                    // Only entries that hold child fields become records.
                                    if (snapshot.getChildrenCount() > 0) {
                                        final FrdFriend frdFriend = new FrdFriend();
                                        frdFriend.setUserId(userId);
                                        frdFriend.setFriendUserId(userKey);
                                        frdFriend.setCreateDate(String.valueOf(snapshot.child("createdate").getValue()));
                                        frdFriend.setApprovedDate(String.valueOf(snapshot.child("approveddate").getValue()));
                                        // isapproved is compared as text: a stored true gives
                                        // "true", while a missing field becomes "null" through
                                        // String.valueOf and counts as not approved.
                                        frdFriend.setIsApproved(String.valueOf(snapshot.child("isapproved").getValue()).equals("true"));
                                        // Each profile read is single-shot, and frdFriend is a
                                        // fresh object per loop pass, so each response fills its
                                        // own record.
                                        fbUser
                                                .child(userKey)
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        // When the profile is missing the friend is not
                                                        // saved locally, but the response still counts
                                                        // toward completion below.
                                                        if (dataSnapshot.getValue() != null) {
                                                            if (dataSnapshot.exists()) {
                                                                frdFriend.setFriendEmail(String.valueOf(dataSnapshot.child("email").getValue()));
                                                                frdFriend.setFriendImage(String.valueOf(dataSnapshot.child("image").getValue()));
                                                                frdFriend.setFriendName(String.valueOf(dataSnapshot.child("username").getValue()));
                                                                try {
                                                                    // A failed save is only printed; the counter below
                                                                    // still advances.
                                                                    frdFriend.save();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                        // counter lives in a one-element array so the
                                                        // anonymous listener can increment it. Completion
                                                        // fires once counter reaches total: with 3 friends,
                                                        // onTaskComplete runs after the third profile
                                                        // response. Each listener fires only once, so a
                                                        // later profile change does not reach the
                                                        // completion branch again.
                                                        counter[0]++;
                                                        if (total > counter[0]) {
                                                            // not finished yet
                                                        } else {
                                                            try {
                                                                callback.onTaskComplete();
                                                            } catch (NullPointerException e) {
                                                                e.printStackTrace();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {
                                                        // A cancelled profile read also counts, so one
                                                        // failed lookup does not hold back completion.
                                                        counter[0]++;
                                                        if (total <= counter[0]) {
                                                            try {
                                                                callback.onTaskComplete();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                });

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }
}
