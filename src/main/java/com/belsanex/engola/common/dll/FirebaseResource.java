/*
 * Wraps the Firebase Realtime Database and Auth instances: the constructor takes the database, its
 * root reference and the signed-in user, and keeps the root synced locally. getReference maps a
 * model class to a child path named like its SQLite table through Dao.getTableName.
 */
package com.belsanex.engola.common.dll;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseResource{
    public static final String TAG = "com.belsanex.engola.common.dll.firebaseresource";

    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;

    private FirebaseAuth firebaseAuth;
    private FirebaseUser currentUser;
    private static final Boolean KEEP_SYNCED = Boolean.TRUE;

    public FirebaseResource() {
        // Get the database instance
        mFirebaseInstance = FirebaseDatabase.getInstance();


        // Get reference to the root node
        mFirebaseDatabase = mFirebaseInstance.getReference();

        firebaseAuth = FirebaseAuth.getInstance();
        // Read once at construction; null when no user is signed in, and never refreshed
        // afterwards.
        currentUser = firebaseAuth.getCurrentUser();

        mFirebaseDatabase.keepSynced(KEEP_SYNCED);
    }

    public FirebaseDatabase getFirebaseInstance() {
        return mFirebaseInstance;
    }

    public DatabaseReference getReference(Class paramTable) {
        return getFirebaseInstance().getReference(Dao.getTableName(paramTable));
    }

}
