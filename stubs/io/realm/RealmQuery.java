// Stand-in for Realm's RealmQuery (Realm Java 1.x): equality conditions joined by and/or over the
// stored objects of one class, compared by Java field name.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Class<E> clazz;
    private final Table table;
    private final ColumnInfo info;
    // The groups before the last or(), and the group being built.
    private Predicate<Object> before = row -> false;
    private Predicate<Object> group = row -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.clazz = clazz;
        table = realm.table(clazz);
        info = realm.columnInfo(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return is(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return is(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return is(fieldName, value);
    }

    /** null matches null. */
    RealmQuery<E> is(String fieldName, Object value) {
        // Objects.equals never makes an Integer equal a Long, so an Integer value misses a field
        // that reads back as a Long, whereas Realm compares integers by value.
        group = group.and(row -> Objects.equals(info.get(row, fieldName), value));
        return this;
    }

    public RealmQuery<E> or() {
        before = before.or(group);
        group = row -> true;
        return this;
    }

    /**
     * Returns a snapshot of the matches, unlike Realm's results, which Realm keeps updated as the
     * store changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(table, info, rows());
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Nulls come first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Comparator<E> order = (a, b) -> {
            Comparable x = (Comparable) info.get(a, fieldName);
            Comparable y = (Comparable) info.get(b, fieldName);
            return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
        };
        List<E> rows = rows();
        rows.sort(sortOrder == Sort.ASCENDING ? order : order.reversed());
        return new RealmResults<>(table, info, rows);
    }

    public long count() {
        return rows().size();
    }

    private List<E> rows() {
        Predicate<Object> match = before.or(group);
        List<E> rows = new ArrayList<>();
        for (RealmModel row : table.rows()) {
            if (match.test(row)) {
                rows.add(clazz.cast(row));
            }
        }
        return rows;
    }
}
