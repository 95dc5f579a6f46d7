// Stands in for the Firebase Realtime Database client and its server (not served here): see README.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The database: one JSON tree in memory, loaded at first use from the JSON export that the system
 * property {@value #FILE_PROPERTY} names (empty without it). Listeners are told of the current
 * result when added and again after each write that changes it, always on the main thread; a
 * write's task completes after its listeners were told. ".info/connected" reads whether the
 * client is online: it is, unless goOffline() was called.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static FirebaseDatabase instance;

    private final Map<String, Object> root;
    private final List<Registration> registrations = new ArrayList<>();
    private boolean connected = true;

    private static class Registration {
        final Query query;
        final Object listener;
        final boolean children;
        Object last;

        Registration(Query query, Object listener, boolean children, Object last) {
            this.query = query;
            this.listener = listener;
            this.children = children;
            this.last = last;
        }
    }

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            // The tree is read from a local JSON file named by a system property, unlike the real
            // client, which syncs with a database server.
            String file = System.getProperty(FILE_PROPERTY);
            Map<String, Object> root = new LinkedHashMap<>();
            if (file != null && !file.isEmpty()) {
                try {
                    root = toMap(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
                } catch (IOException | JSONException e) {
                    throw new DatabaseException("Can't load the database file " + file + ": " + e);
                }
            }
            instance = new FirebaseDatabase(root);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * Only the .info/connected flag changes here, and writes still apply and listeners still fire.
     * The real client instead stops talking to the server and keeps writes locally until it is
     * online again.
     */
    public void goOffline() {
        setConnected(false);
    }

    public void goOnline() {
        setConnected(true);
    }

    private void setConnected(boolean online) {
        synchronized (this) {
            connected = online;
        }
        notifyListeners();
    }

    synchronized void listen(final Query query, final Object listener, boolean children, boolean keep) {
        final Object now = evaluate(query);
        if (keep) {
            registrations.add(new Registration(query, listener, children, now));
        }
        tell(query, listener, children, null, now);
    }

    synchronized void unlisten(Object listener, boolean children) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.children == children) {
                it.remove();
            }
        }
    }

    /** Applies all writes (path to value; null removes), tells the listeners, then completes. */
    Task<Void> write(Map<List<String>, Object> writes) {
        synchronized (this) {
            for (Map.Entry<List<String>, Object> e : writes.entrySet()) {
                set(e.getKey(), normalize(e.getValue()));
            }
        }
        notifyListeners();
        // The task completes once the main thread runs the posted result, right after the listener
        // events. The real client completes it only when the server confirms the write.
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                done.setResult(null);
            }
        });
        return done.getTask();
    }

    private synchronized void notifyListeners() {
        for (final Registration r : registrations) {
            final Object now = evaluate(r.query);
            if (now == null ? r.last == null : now.equals(r.last)) {
                continue;
            }
            tell(r.query, r.listener, r.children, r.last, now);
            r.last = now;
        }
    }

    /** Posts what a listener is told when the query's result goes from before to now. */
    private void tell(final Query query, final Object listener, boolean children, Object before, final Object now) {
        if (children) {
            tellChildren(query, (ChildEventListener) listener, before, now);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(query.getRef(), now));
            }
        });
    }

    /** Posts the child events that turn the old result into the new one, in order. */
    private void tellChildren(Query query, final ChildEventListener listener, Object before, Object after) {
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
        Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
        DatabaseReference ref = query.getRef();
        List<Object> order = new ArrayList<Object>(old.keySet());
        for (Map.Entry<?, ?> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                order.remove(e.getKey());
                final DataSnapshot gone = new DataSnapshot(ref.child((String) e.getKey()), e.getValue());
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(gone);
                    }
                });
            }
        }
        String previous = null;
        int index = 0;
        for (Map.Entry<?, ?> e : now.entrySet()) {
            final String key = (String) e.getKey();
            final String prev = previous;
            final DataSnapshot snap = new DataSnapshot(ref.child(key), e.getValue());
            if (!old.containsKey(key)) {
                order.add(index, key);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(snap, prev);
                    }
                });
            } else {
                if (!e.getValue().equals(old.get(key))) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChildChanged(snap, prev);
                        }
                    });
                }
                if (order.indexOf(key) != index) {
                    order.remove(key);
                    order.add(index, key);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChildMoved(snap, prev);
                        }
                    });
                }
            }
            previous = key;
            index++;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ----- the tree

    private Object get(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            // Only .info/connected is served here. Other .info children that the real client
            // offers, such as serverTimeOffset, read as null.
            return path.size() == 2 && path.get(1).equals("connected") ? (Object) connected : null;
        }
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void set(List<String> path, Object value) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            throw new DatabaseException("Invalid write location: /" + String.join("/", path));
        }
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        // A location without children holds no value: empty parents go too.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    /** The query's result: maps copied and ordered, a map's children ordered by key. */
    private Object evaluate(final Query query) {
        Object value = get(query.path);
        if (!(value instanceof Map)) {
            return value;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            children.add(new java.util.AbstractMap.SimpleEntry<String, Object>((String) e.getKey(), e.getValue()));
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                // Without orderByChild the order is the key order itself.
                int c = query.orderBy == null ? 0 : compareValues(orderValue(query, a), orderValue(query, b));
                return c != 0 ? c : compareKeys(a.getKey(), b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            Object v = orderValue(query, e);
            if (query.hasStart && compareValues(v, query.start) < 0 || query.hasEnd && compareValues(v, query.end) > 0) {
                continue;
            }
            if (query.limit > 0 && result.size() == query.limit) {
                break;
            }
            result.put(e.getKey(), ordered(e.getValue()));
        }
        return result.isEmpty() ? null : result;
    }

    private static Object orderValue(Query query, Map.Entry<String, Object> child) {
        if (query.orderBy == null) {
            return child.getKey();
        }
        Object v = child.getValue();
        for (String key : query.orderBy.split("/")) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(key) : null;
        }
        return v;
    }

    private static Object ordered(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        List<String> keys = new ArrayList<>();
        for (Object k : ((Map<?, ?>) value).keySet()) {
            keys.add((String) k);
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return compareKeys(a, b);
            }
        });
        Map<String, Object> copy = new LinkedHashMap<>();
        for (String k : keys) {
            copy.put(k, ordered(((Map<?, ?>) value).get(k)));
        }
        return copy;
    }

    /** Missing first, then false, true, numbers, strings, and maps last. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** Keys that read as 32-bit integers come first, in numeric order, then the others. */
    private static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (int) n : null;
    }

    /** Stored form: String, Boolean, Long, Double, or a map of those; empty maps count as none. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Double) {
            return value;
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = normalize(e.getValue());
                if (v != null) {
                    // Keys are stored as given, with no check for the characters the real client
                    // rejects in keys, such as . # $ [ and ].
                    copy.put(String.valueOf(e.getKey()), v);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        throw new DatabaseException("Can't store a value of type " + value.getClass().getName());
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object v = fromJson(json.get(key));
            if (v != null) {
                map.put(key, v);
            }
        }
        return map;
    }

    private static Object fromJson(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            Map<String, Object> map = toMap((JSONObject) v);
            return map.isEmpty() ? null : map;
        }
        if (v instanceof JSONArray) {
            // The database keeps arrays as maps keyed by index.
            JSONObject asObject = new JSONObject();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                asObject.put(String.valueOf(i), ((JSONArray) v).get(i));
            }
            return fromJson(asObject);
        }
        return v == JSONObject.NULL ? null : normalize(v);
    }
}
