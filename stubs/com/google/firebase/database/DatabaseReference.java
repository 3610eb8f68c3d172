// Stand-in for the Firebase Realtime Database reference: a path into the in-process tree kept by
// FirebaseDatabase; no server.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = Collections.unmodifiableList(path);
    }

    /**
     * A reference to a node below this one; the path may hold several keys split by '/'.
     */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(append(path, pathString));
    }

    /**
     * Replaces the node with the value (String, Boolean, number, Map, List or bean); null removes it.
     */
    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    public void removeValue() {
        FirebaseDatabase.write(path, null);
    }

    /**
     * Nothing to do: every value is held in the process already.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addValueListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.addValueListener(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeValueListener(path, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.addChildListener(path, listener);
        return listener;
    }

    /**
     * base followed by the keys of pathString ('/' separates keys, empty parts are skipped). Keys
     * may not contain '.', '#', '$', '[' or ']', as in Firebase.
     */
    static List<String> append(List<String> base, String pathString) {
        List<String> result = new ArrayList<>(base);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            for (char c : key.toCharArray()) {
                if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 32 || c == 127) {
                    throw new DatabaseException("Invalid Firebase Database path: " + pathString
                            + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            result.add(key);
        }
        return result;
    }
}
