/*
 * Base for Firebase-backed resources: the constructor takes the shared FirebaseDatabase, keeps its
 * root reference synced, and records FirebaseAuth and whoever is signed in at that moment.
 * Subclasses use these through the Lombok @Data getters and report progress through OnTaskExecute.
 */
package com.belsanex.engola.common.dll;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import lombok.Data;

@Data
public class FirebaseResourceBase {

    public static final String TAG = "com.belsanex.engola.common.dll.firebaseresource";
    private static final Boolean KEEP_SYNCED = true;

    private DatabaseReference firebaseDatabase;
    private FirebaseDatabase firebaseInstance;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser currentUser;
    protected OnTaskExecute callback;

    public FirebaseResourceBase() {
        firebaseInstance = FirebaseDatabase.getInstance();
        firebaseDatabase = firebaseInstance.getReference();
        firebaseDatabase.keepSynced(KEEP_SYNCED);
        firebaseAuth = FirebaseAuth.getInstance();
        // Read only once here, so a later sign-in or sign-out does not update currentUser; it is
        // null when nobody is signed in.
        currentUser = firebaseAuth.getCurrentUser();
    }

    /**
     * Resolves from the database instance rather than the root reference field, at the path
     * Dao.getTableName returns for the class.
     */
    public DatabaseReference getReference(Class c) {
        return getFirebaseInstance().getReference(Dao.getTableName(c));
    }

    /**
     * Returns the snapshot value as a string, or an empty string when it has no value.
     */
    public static String getValue(DataSnapshot dataSnapshot) {
        String mValue = "";
        try {
            return dataSnapshot.getValue().toString();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return mValue;
        }
    }

    public interface OnTaskExecute {
        public void onTaskComplete();
        public void onTaskAdd();
    }

}
