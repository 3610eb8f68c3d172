// Stand-in for the Firebase Realtime Database value listener; called on the main thread by the in-process tree in FirebaseDatabase.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
