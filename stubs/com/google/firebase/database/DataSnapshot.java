// Stand-in for the Firebase Realtime Database snapshot: an unchanging view of one node of the
// in-process tree kept by FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    // null (no data), a leaf (String, Boolean, Long, Double) or an unmodifiable sorted Map.
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /**
     * The key of this node; null for the root.
     */
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /**
     * The node below this one; the path may hold several keys split by '/'.
     */
    public DataSnapshot child(String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> keys = DatabaseReference.append(Collections.<String>emptyList(), path);
        Object current = node;
        String currentKey = key;
        for (String k : keys) {
            current = (current instanceof Map) ? ((Map) current).get(k) : null;
            currentKey = k;
        }
        return new DataSnapshot(currentKey, current);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return (node instanceof Map) ? ((Map) node).size() : 0;
    }

    /**
     * The children in key order (integer keys first, by value, then the others lexicographically).
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Object o : ((Map) node).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /**
     * The leaf value (String, Boolean, Long or Double), a HashMap of child key to value, or null.
     */
    public Object getValue() {
        return FirebaseDatabase.toPlain(node);
    }

    /**
     * The node converted to the class: String, Boolean, Long, Integer, Double and the like for
     * leaves, or a bean filled through its setters from the node's children; null when absent.
     */
    public <T> T getValue(Class<T> valueType) {
        return (T) FirebaseDatabase.convert(node, valueType);
    }
}
