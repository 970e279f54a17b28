// Stand-in for Realm (Realm Java 1.x): the in-memory store of one configuration, shared by every
// instance and thread; queries return the stored objects themselves.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

public class Realm {
    private static final Map<String, ImplicitTransaction> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final ImplicitTransaction transaction;

    private Realm(RealmConfiguration configuration, ImplicitTransaction transaction) {
        this.configuration = configuration;
        this.transaction = transaction;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** Every instance of a configuration shares its tables and its write transaction. */
    public static synchronized Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new NullPointerException("The store has no configuration yet: set one before opening the store");
        }
        ImplicitTransaction transaction = STORES.get(configuration.name);
        if (transaction == null) {
            transaction = new ImplicitTransaction(configuration.schemaVersion);
            STORES.put(configuration.name, transaction);
        }
        Realm realm = new Realm(configuration, transaction);
        if (transaction.schemaVersion < configuration.schemaVersion) {
            if (configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(realm), transaction.schemaVersion, configuration.schemaVersion);
            }
            transaction.schemaVersion = configuration.schemaVersion;
        }
        return realm;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Waits while another thread is in a write transaction. */
    public void beginTransaction() {
        transaction.promoteToWrite();
    }

    public void commitTransaction() {
        transaction.commitAndContinueAsRead();
    }

    /** Nothing to release: the store lives as long as the process. */
    public void close() {
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return configuration.mediator.copyOrUpdate(this, object, false, new HashMap<>());
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        if (columnInfo(clazz.asSubclass(RealmModel.class)).primaryKey == null) {
            throw new IllegalArgumentException("Only a model with a key field can replace a stored copy: " + clazz);
        }
        return configuration.mediator.copyOrUpdate(this, object, true, new HashMap<>());
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        E object = configuration.mediator.newInstance(clazz, columnInfo(clazz));
        table(clazz).add(object);
        return object;
    }

    public void deleteAll() {
        for (Class<? extends RealmModel> clazz : configuration.mediator.getModelClasses()) {
            table(clazz).clear();
        }
    }

    /** The mediator refuses classes outside its module. */
    Table table(Class<? extends RealmModel> clazz) {
        return configuration.mediator.createTable(clazz, transaction);
    }

    ColumnInfo columnInfo(Class<? extends RealmModel> clazz) {
        return configuration.mediator.validateTable(clazz, transaction);
    }

    /**
     * The copy every proxy's copyOrUpdate hands to. A stored object is returned as it is. Otherwise
     * the fields are copied onto the stored object with the same primary key (update) or onto a new
     * proxy, which is then stored.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E copyOrUpdate(E object, boolean update) {
        if (object instanceof RealmObjectProxy) {
            return object;
        }
        Class<E> clazz = (Class<E>) object.getClass();
        ColumnInfo info = columnInfo(clazz);
        E stored = update ? where(clazz).is(info.primaryKey, info.get(object, info.primaryKey)).findFirst() : null;
        boolean isNew = stored == null;
        if (isNew) {
            stored = configuration.mediator.newInstance(clazz, info);
        }
        info.copy(object, stored);
        if (isNew) {
            table(clazz).add(stored);
        }
        return stored;
    }
}
