// Stand-in for the Firebase Realtime Database client: an in-process tree of values; no server.
// One tree for the whole process, starting empty. Listener callbacks are posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Firebase's key order: keys that are 32-bit integers first, by value, then the others
     * lexicographically.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final Object LOCK = new Object();

    // The tree: null, a leaf (String, Boolean, Long, Double) or an unmodifiable SortedMap of child
    // key to node. Every write copies the maps along its path, so a node once handed out never
    // changes and snapshots can share it.
    private static Object root = null;

    // Listeners that stay attached (value and child listeners).
    private static final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in getReference()");
        }
        return new DatabaseReference(DatabaseReference.append(Collections.<String>emptyList(), path));
    }

    // ---- the tree ----

    static void write(List<String> path, Object value) {
        Object node = normalize(value);
        synchronized (LOCK) {
            root = replace(root, path, 0, node);
            for (Registration registration : registrations) {
                registration.changed(nodeAt(root, registration.path));
            }
        }
    }

    static void addValueListener(List<String> path, final ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Object node = nodeAt(root, path);
            final DataSnapshot snapshot = new DataSnapshot(lastKey(path), node);
            if (!once) {
                Registration registration = new Registration(path, listener, null);
                registration.last = node;
                registrations.add(registration);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }

    /**
     * Only value listeners can be detached here, so a child listener stays registered for the life
     * of the process; Firebase's removeEventListener also takes a ChildEventListener.
     */
    static void removeValueListener(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (Registration registration : new ArrayList<>(registrations)) {
                if (registration.valueListener == listener && registration.path.equals(path)) {
                    registrations.remove(registration);
                }
            }
        }
    }

    static void addChildListener(List<String> path, ChildEventListener listener) {
        synchronized (LOCK) {
            Registration registration = new Registration(path, null, listener);
            registrations.add(registration);
            registration.changed(nodeAt(root, path));
        }
    }

    private static Object replace(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            children.putAll((Map<String, Object>) node);
        }
        String key = path.get(index);
        Object child = replace(children.get(key), path, index + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    private static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map) node).get(key);
        }
        return node;
    }

    private static String lastKey(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A listener that stays attached; last is the node it saw most recently.
     */
    private static class Registration {
        final List<String> path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;

        Registration(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /**
         * Called under the lock after a write with the node now at path; posts the events.
         */
        void changed(Object now) {
            Object before = last;
            if (before == now || (before != null && before.equals(now))) {
                return;
            }
            last = now;
            if (valueListener != null) {
                final DataSnapshot snapshot = new DataSnapshot(lastKey(path), now);
                post(new Runnable() {
                    @Override
                    public void run() {
                        valueListener.onDataChange(snapshot);
                    }
                });
                return;
            }
            Map<String, Object> oldChildren = (before instanceof Map) ? (Map<String, Object>) before : Collections.<String, Object>emptyMap();
            Map<String, Object> newChildren = (now instanceof Map) ? (Map<String, Object>) now : Collections.<String, Object>emptyMap();
            for (Map.Entry<String, Object> entry : oldChildren.entrySet()) {
                if (!newChildren.containsKey(entry.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : newChildren.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                final String previousKey = previous;
                Object old = oldChildren.get(entry.getKey());
                if (old == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else if (!old.equals(entry.getValue())) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = entry.getKey();
            }
        }
    }

    // ---- values in ----

    /**
     * The tree form of a value given to setValue: String and Boolean as they are, whole numbers as
     * Long, other numbers as Double, a Map, List or bean as a sorted map of its non-null entries
     * (a bean by its getX()/isX() getters and public fields). Empty maps become null.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // A Character is stored as a one-letter string here, whereas Firebase's own mapper rejects
        // a Character and asks for a String.
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum) value).name() : value.toString();
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) {
                return (long) d;
            }
            return d;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                putChild(children, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection) value) {
                putChild(children, String.valueOf(index++), item);
            }
        } else {
            beanToMap(value, children);
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    private static void putChild(TreeMap<String, Object> children, String key, Object value) {
        Object child = normalize(value);
        if (child != null) {
            children.put(key, child);
        }
    }

    private static void beanToMap(Object bean, TreeMap<String, Object> children) {
        Class<?> cls = bean.getClass();
        for (Field field : cls.getFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                try {
                    putChild(children, field.getName(), field.get(bean));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Failed to read field " + field.getName() + " of " + cls.getName(), e);
                }
            }
        }
        for (Method method : cls.getMethods()) {
            String property = getterProperty(method);
            if (property == null) {
                continue;
            }
            try {
                children.remove(property);
                putChild(children, property, method.invoke(bean));
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new DatabaseException("Failed to call " + method.getName() + " of " + cls.getName(), e);
            }
        }
    }

    /**
     * "email" for getEmail(), "public" for isPublic(); null when the method is no getter.
     */
    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
            return null;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        Class<?> type = method.getReturnType();
        if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    /**
     * Lowers only the first letter, so getURL gives the key "uRL" for both writing and reading
     * here, while Firebase lowers the whole leading run of capitals and gives "url".
     */
    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    // ---- values out ----

    /**
     * A tree node as getValue() gives it: the leaf, or a HashMap of child key to value.
     */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> result = new HashMap<>();
        for (Object o : ((Map) node).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            result.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return result;
    }

    /**
     * A tree node converted to the class; null when the node is absent.
     */
    static Object convert(Object node, Class<?> type) {
        if (node == null) {
            return null;
        }
        if (type == Object.class) {
            return toPlain(node);
        }
        // Any leaf is turned into text here, so a stored Long 5 reads as "5"; Firebase instead
        // throws when a non-String value is read as a String.
        if (type == String.class) {
            if (node instanceof Map) {
                throw cannotConvert(node, type);
            }
            return node.toString();
        }
        if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            // The strings "true" and "false" are accepted here in any case; Firebase reads a
            // boolean only from a stored Boolean.
            if ("true".equalsIgnoreCase(String.valueOf(node)) || "false".equalsIgnoreCase(String.valueOf(node))) {
                return Boolean.valueOf(node.toString());
            }
            throw cannotConvert(node, type);
        }
        if (type == Long.class || type == long.class || type == Integer.class || type == int.class
                || type == Short.class || type == short.class || type == Byte.class || type == byte.class) {
            long value;
            if (node instanceof Long) {
                value = (Long) node;
            } else if (node instanceof String) {
                try {
                    value = Long.parseLong(((String) node).trim());
                } catch (NumberFormatException e) {
                    throw cannotConvert(node, type);
                }
            } else {
                throw cannotConvert(node, type);
            }
            if (type == Long.class || type == long.class) {
                return value;
            }
            if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + value);
            }
            if (type == Integer.class || type == int.class) {
                return (int) value;
            }
            return (type == Short.class || type == short.class) ? (Object) (short) value : (Object) (byte) value;
        }
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            double value;
            if (node instanceof Number) {
                value = ((Number) node).doubleValue();
            } else if (node instanceof String) {
                try {
                    value = Double.parseDouble(((String) node).trim());
                } catch (NumberFormatException e) {
                    throw cannotConvert(node, type);
                }
            } else {
                throw cannotConvert(node, type);
            }
            return (type == Double.class || type == double.class) ? (Object) value : (Object) (float) value;
        }
        if (type.isEnum()) {
            try {
                return Enum.valueOf((Class) type, node.toString());
            } catch (IllegalArgumentException e) {
                throw cannotConvert(node, type);
            }
        }
        if (Map.class.isAssignableFrom(type)) {
            if (node instanceof Map) {
                return toPlain(node);
            }
            throw cannotConvert(node, type);
        }
        if (!(node instanceof Map)) {
            throw cannotConvert(node, type);
        }
        return mapToBean((Map<String, Object>) node, type);
    }

    /**
     * A new bean (no-argument constructor) filled from the node's children through its setters
     * (setEmail for "email") or public fields; children with neither are skipped.
     */
    private static Object mapToBean(Map<String, Object> node, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create an instance of " + type.getName(), e);
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                setters.put(decapitalize(name.substring(3)), method);
            }
        }
        for (Map.Entry<String, Object> entry : node.entrySet()) {
            String key = entry.getKey();
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = type.getField(key);
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.set(bean, convert(entry.getValue(), field.getType()));
                }
            } catch (NoSuchFieldException e) {
                // no setter or field for this child: skipped, as Firebase does
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new DatabaseException("Could not set " + key + " on " + type.getName(), e);
            }
        }
        return bean;
    }

    private static DatabaseException cannotConvert(Object node, Class<?> type) {
        String from = (node instanceof Map) ? "java.util.HashMap" : node.getClass().getName();
        return new DatabaseException("Can't convert object of type " + from + " to type " + type.getName());
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
