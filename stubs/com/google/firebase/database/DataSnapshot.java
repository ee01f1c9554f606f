// Stand-in for Firebase Realtime Database (not served here): a frozen copy of the data at one path.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data at one location as it was when the snapshot was taken. Children come in Firebase key
 * order (integer keys first, numerically, then the rest as strings).
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    /** Null, a leaf, or a sorted map that is never changed after it is stored. */
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    /**
     * String, Long, Double or Boolean for a leaf, a new Map<String, Object> for a node with
     * children, null when nothing is stored here.
     */
    public Object getValue() {
        return plain(node);
    }

    /**
     * The data as type: a String, or a bean class with a no-argument constructor whose fields
     * are set from the child keys of the same name.
     */
    public <T> T getValue(Class<T> type) {
        return convert(node, type);
    }

    /**
     * Snapshot of a location below this one; path may hold several '/'-separated keys.
     */
    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object childNode = node;
        for (String key : childRef.path.subList(ref.path.size(), childRef.path.size())) {
            childNode = children(childNode).get(key);
        }
        return new DataSnapshot(childRef, childNode);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : children(node).entrySet()) {
            list.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
        }
        return list;
    }

    public long getChildrenCount() {
        return children(node).size();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /**
     * Deep copy of a node into plain maps, so callers can change what they get.
     */
    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children(node).entrySet()) {
            copy.put(entry.getKey(), plain(entry.getValue()));
        }
        return copy;
    }

    /**
     * String (or another plain value) as it is stored; a node with children as a bean.
     */
    @SuppressWarnings("unchecked")
    private static <T> T convert(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        Object value = plain(node);
        if (type.isInstance(value)) {
            return (T) value;
        }
        if (!(node instanceof Map)) {
            throw mismatch(node, type);
        }
        return toBean(children(node), type);
    }

    /**
     * Creates the bean with its no-argument constructor and sets each declared field (of the
     * class or a superclass) named like a child key. Keys without a field are skipped.
     */
    private static <T> T toBean(Map<String, Object> children, Class<T> type) {
        T bean;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName()
                    + " needs a constructor without arguments", e);
        }
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            Field field = findField(type, entry.getKey());
            if (field == null) {
                continue;
            }
            Object value = convert(entry.getValue(), field.getType());
            try {
                field.setAccessible(true);
                field.set(bean, value);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot set field " + field, e);
            }
        }
        return bean;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (field.getName().equals(name) && !Modifier.isStatic(modifiers)
                        && !Modifier.isFinal(modifiers)) {
                    return field;
                }
            }
        }
        return null;
    }

    private static IllegalArgumentException mismatch(Object value, Class<?> type) {
        return new IllegalArgumentException("Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getName());
    }
}
