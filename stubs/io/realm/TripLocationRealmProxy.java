// Stand-in for Realm's generated proxy of TripLocation (Realm Java 1.x): a stored TripLocation; the copy is Realm's shared one.
package io.realm;

import com.zennevel.drivekit.trip.TripLocation;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

class TripLocationRealmProxy extends TripLocation implements RealmObjectProxy {

    TripLocationRealmProxy(ColumnInfo columnInfo) {
    }

    static Table initTable(ImplicitTransaction transaction) {
        return transaction.getTable(getTableName());
    }

    static ColumnInfo validateTable(ImplicitTransaction transaction) {
        return new ColumnInfo(TripLocation.class);
    }

    static String getTableName() {
        return "class_TripLocation";
    }

    static TripLocation copyOrUpdate(Realm realm, TripLocation object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdate(object, update);
    }
}
