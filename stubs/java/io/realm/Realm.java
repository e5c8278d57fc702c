// Stand-in for Realm's io.realm.Realm (Realm's native library runs on Android processors only).
// An in-memory database per configuration: the app stores no objects in it, so it holds a list
// that deleteAll() empties inside a write transaction. Members: init, setDefaultConfiguration,
// getDefaultInstance, beginTransaction, deleteAll, commitTransaction, close.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    static Context applicationContext;

    private static RealmConfiguration defaultConfiguration;

    /** The objects kept for each configuration, shared by its instances. */
    private static final Map<RealmConfiguration, List<RealmObject>> stores = new HashMap<>();

    private final List<RealmObject> store;

    private boolean inTransaction;

    private boolean closed;

    private Realm(List<RealmObject> store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        List<RealmObject> store = stores.get(defaultConfiguration);
        if (store == null) {
            store = new ArrayList<>();
            stores.put(defaultConfiguration, store);
        }
        return new Realm(store);
    }

    public void beginTransaction() {
        checkOpen();
        inTransaction = true;
    }

    public void deleteAll() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        synchronized (Realm.class) {
            store.clear();
        }
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
    }

    public void close() {
        // An open transaction is dropped with the instance.
        inTransaction = false;
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
