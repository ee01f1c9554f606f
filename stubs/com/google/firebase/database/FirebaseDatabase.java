// Stand-in for Firebase Realtime Database (not served here): a small in-memory database.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * One in-memory JSON-like tree shared by the whole process. A node is null (absent), a leaf
 * (String, Long, Double or Boolean) or a non-empty map of child key to node. Stored maps are
 * never changed after they are published: a write copies the maps along its path, so a snapshot
 * can keep the tree it was given as a frozen copy. Every access holds one lock, so reads, writes
 * and listener registration may come from any thread. Listener callbacks are posted to the main
 * looper.
 */
public class FirebaseDatabase {

    /**
     * Firebase key order: keys that are 32-bit integers first, in numeric order, then the other
     * keys in string order.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a);
            Integer ib = asIndex(b);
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

    private static FirebaseDatabase instance;

    private final Object lock = new Object();
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Reference to the root of the database.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /**
     * Reference to path, whose segments are separated by '/'.
     */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * The key as an int when it is written the canonical way ("0", "17", "-3"), otherwise null.
     */
    private static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 11 || key.equals("-0")) {
            return null;
        }
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == key.length() || (key.charAt(start) == '0' && key.length() > start + 1)) {
            return null;
        }
        for (int i = start; i < key.length(); i++) {
            if (key.charAt(i) < '0' || key.charAt(i) > '9') {
                return null;
            }
        }
        long value = Long.parseLong(key);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return null;
        }
        return (int) value;
    }

    /**
     * The node stored at path, or null.
     */
    Object read(List<String> path) {
        synchronized (lock) {
            return nodeAt(root, path);
        }
    }

    /**
     * Replaces the node at path with value (an already converted node; null removes it), then
     * notifies every listener at, under or above path whose data changed.
     */
    void write(List<String> path, Object value) {
        synchronized (lock) {
            Object oldRoot = root;
            root = replace(root, path, 0, value);
            for (Registration registration : registrations) {
                List<String> listened = registration.ref.path;
                if (registration.once || !related(listened, path)) {
                    continue;
                }
                // Only the part under the longer of the two paths can differ, so comparing there
                // tells whether the listened data changed.
                List<String> compared = listened.size() > path.size() ? listened : path;
                if (!Objects.equals(nodeAt(oldRoot, compared), nodeAt(root, compared))) {
                    post(registration, nodeAt(root, listened));
                }
            }
        }
    }

    /**
     * Registers listener at ref and posts the current value to it. A one-shot registration is
     * dropped after that first delivery.
     */
    void addListener(DatabaseReference ref, ValueEventListener listener, boolean once) {
        synchronized (lock) {
            Registration registration = new Registration(ref, listener, once);
            registrations.add(registration);
            post(registration, nodeAt(root, ref.path));
        }
    }

    /**
     * Removes every registration of this listener object at path; callbacks already posted for
     * them are not delivered.
     */
    void removeListener(List<String> path, ValueEventListener listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration registration = registrations.get(i);
                if (registration.listener == listener && registration.ref.path.equals(path)) {
                    registrations.remove(i);
                }
            }
        }
    }

    /**
     * Posts a snapshot of node to the main looper. Called with the lock held, so callbacks are
     * queued in the order the changes happened.
     */
    private void post(final Registration registration, Object node) {
        final DataSnapshot snapshot = new DataSnapshot(registration.ref, node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                    if (registration.once) {
                        registrations.remove(registration);
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    /**
     * True when one path is a prefix of the other (equal paths included).
     */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    @SuppressWarnings("unchecked")
    private static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /**
     * Returns a copy of node with the node at path[index..] replaced by value. Maps left empty
     * are dropped (an empty node does not exist), and a leaf in the way becomes a map.
     */
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        String key = path.get(index);
        Map<String, Object> old = node instanceof Map ? (Map<String, Object>) node : null;
        Object oldChild = old == null ? null : old.get(key);
        Object newChild = replace(oldChild, path, index + 1, value);
        if (oldChild == null && newChild == null) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (old != null) {
            copy.putAll(old);
        }
        if (newChild == null) {
            copy.remove(key);
        } else {
            copy.put(key, newChild);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * One listener registered at one reference.
     */
    private static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;
        final boolean once;

        Registration(DatabaseReference ref, ValueEventListener listener, boolean once) {
            this.ref = ref;
            this.listener = listener;
            this.once = once;
        }
    }
}
