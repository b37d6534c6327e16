// Stand-in for Firebase Realtime Database's Query: a small local replacement reading the JSON file
// named by the system property firebase.database; not the real SDK.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The file is read each time a listener is attached. Children are delivered in file order, then the
 * whole node to value listeners, each call posted on the main looper. A file that cannot be read
 * reaches onCancelled.
 */
public class Query {
    static final String DATA_FILE_PROPERTY = "firebase.database";

    final String path;

    // Listener -> token of its latest attach; posts of removed or older attaches are dropped. Child
    // and value listeners are kept apart, as one object may be both (FirebaseUI's FirebaseArray is).
    private final Map<Object, Object> childListeners = new IdentityHashMap<Object, Object>();
    private final Map<Object, Object> valueListeners = new IdentityHashMap<Object, Object>();

    Query(String path) {
        this.path = normalize(path);
    }

    /**
     * Delivers only this first batch of onChildAdded calls, and later file edits reach no
     * listener, unlike the SDK, which keeps reporting added, changed, removed and moved children
     * until the listener is removed.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        final Object token = attach(childListeners, listener);
        Handler handler = new Handler(Looper.getMainLooper());

        JSONObject node;
        try {
            Object value = readNode();
            node = value instanceof JSONObject ? (JSONObject) value : null;
        } catch (IOException | JSONException e) {
            postCancelled(handler, childListeners, listener, token, e);
            return listener;
        }

        if (node != null) {
            String previousKey = null;
            // Children come in JSONObject iteration order, not sorted by key as the SDK delivers
            // them.
            Iterator<String> keys = node.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                final DataSnapshot child = new DataSnapshot(childPath(key), node.opt(key));
                final String previous = previousKey;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAttached(childListeners, listener, token)) {
                            listener.onChildAdded(child, previous);
                        }
                    }
                });
                previousKey = key;
            }
        }

        return listener;
    }

    /**
     * Calls onDataChange only once; the SDK calls it again on every later change under this path.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Object token = attach(valueListeners, listener);
        Handler handler = new Handler(Looper.getMainLooper());

        final DataSnapshot snapshot;
        try {
            snapshot = new DataSnapshot(path, readNode());
        } catch (IOException | JSONException e) {
            postCancelled(handler, valueListeners, listener, token, e);
            return listener;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAttached(valueListeners, listener, token)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        detach(childListeners, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        detach(valueListeners, listener);
    }

    private static Object attach(Map<Object, Object> listeners, Object listener) {
        Object token = new Object();
        synchronized (listeners) {
            listeners.put(listener, token);
        }
        return token;
    }

    private static void detach(Map<Object, Object> listeners, Object listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static boolean isAttached(Map<Object, Object> listeners, Object listener, Object token) {
        synchronized (listeners) {
            return listeners.get(listener) == token;
        }
    }

    private void postCancelled(Handler handler, final Map<Object, Object> listeners, final Object listener,
                               final Object token, Exception e) {
        final DatabaseError error = DatabaseError.fromException(e);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAttached(listeners, listener, token)) {
                    return;
                }

                // As with the server, a cancelled listener is removed.
                detach(listeners, listener);
                if (listeners == childListeners) {
                    ((ChildEventListener) listener).onCancelled(error);
                } else {
                    ((ValueEventListener) listener).onCancelled(error);
                }
            }
        });
    }

    /**
     * Returns the value at this path, or null when there is none.
     */
    private Object readNode() throws IOException, JSONException {
        String file = System.getProperty(DATA_FILE_PROPERTY);
        if (file == null || file.isEmpty()) {
            throw new IOException("System property " + DATA_FILE_PROPERTY + " is not set");
        }

        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw new IOException("Cannot read " + file + ": " + e, e);
        }

        Object node = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        if (!path.isEmpty()) {
            for (String segment : path.split("/")) {
                if (!(node instanceof JSONObject)) {
                    return null;
                }
                node = ((JSONObject) node).opt(segment);
            }
        }

        return node == JSONObject.NULL ? null : node;
    }

    String childPath(String key) {
        return path.isEmpty() ? key : path + "/" + key;
    }

    /**
     * Accepts any characters in a segment, while the SDK throws DatabaseException for paths
     * containing '.', '#', '$', '[' or ']'.
     */
    static String normalize(String path) {
        StringBuilder builder = new StringBuilder();
        if (path != null) {
            for (String segment : path.split("/")) {
                if (segment.isEmpty()) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('/');
                }
                builder.append(segment);
            }
        }

        return builder.toString();
    }
}
