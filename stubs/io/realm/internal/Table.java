// Stand-in for Realm's Table (Realm Java 1.x): the stored objects of one model class, in insertion order.
package io.realm.internal;

import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class Table {
    private final List<RealmModel> rows = new ArrayList<>();

    /** A snapshot: later changes to the table do not show in it. */
    public synchronized List<RealmModel> rows() {
        return new ArrayList<>(rows);
    }

    public synchronized void add(RealmModel row) {
        rows.add(row);
    }

    /** The models keep Object's equals, so this removes exactly the given objects. */
    public synchronized void remove(Collection<? extends RealmModel> gone) {
        rows.removeAll(new HashSet<>(gone));
    }

    public synchronized void clear() {
        rows.clear();
    }
}
