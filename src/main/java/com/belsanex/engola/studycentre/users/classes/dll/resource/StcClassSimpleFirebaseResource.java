/*
 * Looks up one node under "stc_class_simple" in the Firebase Realtime Database by its simple code
 * and turns it into a StcClassSimple. The result is not returned. It is published in
 * GlobalVariables.STC_SIMPLE_CLASS, and the caller's listener is then told the task is complete.
 * So callers must read the global only after onTaskComplete fires. A missing node and a cancelled
 * read both leave the global null.
 */
package com.belsanex.engola.studycentre.users.classes.dll.resource;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.studycentre.users.classes.dll.entities.StcClassSimple;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class StcClassSimpleFirebaseResource extends FirebaseResourceBase {

    /**
     * Stores the callback in the inherited field and reports one added task through onTaskAdd as
     * soon as the object is built.
     */
    public StcClassSimpleFirebaseResource(FirebaseResourceBase.OnTaskExecute callback) {
        this.callback = callback;
        callback.onTaskAdd();
    }

    /**
     * Leaves the inherited callback unset; StcClassSimpleSyncTask builds the resource this way.
     */
    public StcClassSimpleFirebaseResource() {

    }

    /**
     * Returns at once; the lookup finishes later on the Firebase callback, and the listener is the
     * only signal that it is done.
     */
    public void findStcClassSimpleBySimpleCode(String simpleCode, final TaskHandler.OnTaskCompleteListener listener) {
        DatabaseReference firebase = getFirebaseInstance().getReference("stc_class_simple").child(simpleCode);
        // A single-value listener runs this callback once and is then removed, so later changes
        // to the node do not reset the global or notify the listener again.
        firebase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Cleared first so that a node that no longer exists leaves null rather than the
                // previous lookup's class.
                GlobalVariables.STC_SIMPLE_CLASS = null;

                // A null value means no node exists at this simple code.
                if (dataSnapshot.getValue() != null) {
                    String key = dataSnapshot.getKey();
                    DataSnapshot code = dataSnapshot.child("CODE");
                    DataSnapshot isPublic = dataSnapshot.child("ISPUBLIC");
                    DataSnapshot uid = dataSnapshot.child("UID");

                    StcClassSimple stcClassSimple = new StcClassSimple();
                    stcClassSimple.setSimpleCode(key);
                    // The CODE, UID and ISPUBLIC children are each expected to hold a value, since
                    // toString is called on them directly.
                    stcClassSimple.setClassCode(code.getValue().toString());
                    stcClassSimple.setUserId(uid.getValue().toString());
                    // Boolean.valueOf on the text gives true only for "true" in any letter case. A
                    // stored true gives "true", which becomes true; "yes" or "1" gives false.
                    stcClassSimple.setPublic(Boolean.valueOf(isPublic.getValue().toString()));

                    GlobalVariables.STC_SIMPLE_CLASS = stcClassSimple;
                }

                // Exceptions thrown by the listener are printed and kept inside this callback
                // rather than passed back to Firebase.
                try {
                    listener.onTaskComplete();

                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError errorListener) {
                // A cancelled read, such as one refused by database rules, still completes the
                // listener, with the global null as for a missing node.
                GlobalVariables.STC_SIMPLE_CLASS = null;
                try {
                    listener.onTaskComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
