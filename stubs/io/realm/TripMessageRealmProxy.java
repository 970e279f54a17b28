// Stand-in for Realm's generated proxy of TripMessage (Realm Java 1.x): a stored TripMessage; the copy is Realm's shared one.
package io.realm;

import com.zennevel.drivekit.trip.TripMessage;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

class TripMessageRealmProxy extends TripMessage implements RealmObjectProxy {

    TripMessageRealmProxy(ColumnInfo columnInfo) {
    }

    static Table initTable(ImplicitTransaction transaction) {
        return transaction.getTable(getTableName());
    }

    static ColumnInfo validateTable(ImplicitTransaction transaction) {
        return new ColumnInfo(TripMessage.class);
    }

    static String getTableName() {
        return "class_TripMessage";
    }

    static TripMessage copyOrUpdate(Realm realm, TripMessage object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdate(object, update);
    }
}
