// Stand-in for Firebase Realtime Database (not served here): a path into the in-memory database.
package com.google.firebase.database;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A location in the shared in-memory database. Writes are applied at once, so the returned tasks
 * are already complete.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /**
     * Reference to a location below this one; path may hold several '/'-separated keys.
     */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * Last key of the path, or null for the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Replaces the data here with value: a Map, String, Number, Boolean, a bean (read through
     * its public getters) or null, which removes it.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, toNode(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        database.write(path, null);
        return Tasks.forResult(null);
    }

    /**
     * Calls listener with the current data, then again after every change here, below or above.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    /**
     * Calls listener once, with the current data.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    /**
     * Removes this listener object from this location (other locations keep it).
     */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    @Override
    public String toString() {
        return "/" + TextUtils.join("/", path);
    }

    /**
     * Converts a value passed to setValue into a stored node: Long, Double, String, Boolean or a
     * sorted map; null and empty maps become null.
     */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        TreeMap<String, Object> map = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            readBean(map, value);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            map.put(key, node);
        }
    }

    /**
     * Reads a bean through its public getX() getters; the key is the property name with a
     * lowercase first letter.
     */
    private static void readBean(Map<String, Object> map, Object bean) {
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            if (!name.startsWith("get") || name.length() == 3) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            Object value;
            try {
                method.setAccessible(true);
                value = method.invoke(bean);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IllegalArgumentException("Cannot read property " + property + " of "
                        + bean.getClass().getName(), e);
            }
            putChild(map, property, value);
        }
    }
}
