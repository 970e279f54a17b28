// Stand-in for Realm's generated proxy of Trip (Realm Java 1.x): a stored Trip; the copy is Realm's shared one.
package io.realm;

import com.zennevel.drivekit.trip.Trip;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

class TripRealmProxy extends Trip implements RealmObjectProxy {

    TripRealmProxy(ColumnInfo columnInfo) {
    }

    static Table initTable(ImplicitTransaction transaction) {
        return transaction.getTable(getTableName());
    }

    static ColumnInfo validateTable(ImplicitTransaction transaction) {
        return new ColumnInfo(Trip.class);
    }

    static String getTableName() {
        return "class_Trip";
    }

    static Trip copyOrUpdate(Realm realm, Trip object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdate(object, update);
    }
}
