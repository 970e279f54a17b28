// Stand-in for Realm's RealmResults (Realm Java 1.x): the stored objects a query found, as a snapshot.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Table table;
    private final ColumnInfo info;
    private final List<E> rows;

    RealmResults(Table table, ColumnInfo info, List<E> rows) {
        this.table = table;
        this.info = info;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** null when there are no results. */
    public Number max(String fieldName) {
        Number max = null;
        for (E row : rows) {
            Number value = (Number) info.get(row, fieldName);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }

    /** Removes the objects from the store; the results are then empty, as in Realm. */
    public boolean deleteAllFromRealm() {
        boolean deleted = !rows.isEmpty();
        table.remove(rows);
        rows.clear();
        return deleted;
    }
}
