// Stand-in for Realm's ImplicitTransaction (Realm Java 1.x, the shared group of tables): here the
// in-memory tables of one configuration, its write lock and its schema version.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ImplicitTransaction {
    private final Map<String, Table> tables = new HashMap<>();
    // One writer at a time, as in Realm; readers never wait for it.
    private final ReentrantLock writeLock = new ReentrantLock();
    public long schemaVersion;

    public ImplicitTransaction(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public synchronized Table getTable(String name) {
        return tables.computeIfAbsent(name, key -> new Table());
    }

    public void promoteToWrite() {
        writeLock.lock();
    }

    public void commitAndContinueAsRead() {
        writeLock.unlock();
    }
}
