// Stand-in for Realm's generated proxy of ProfileDistanceInPeriods (Realm Java 1.x): a stored ProfileDistanceInPeriods; the copy is Realm's shared one.
package io.realm;

import com.zennevel.sdk.ProfileDistanceInPeriods;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

class ProfileDistanceInPeriodsRealmProxy extends ProfileDistanceInPeriods implements RealmObjectProxy {

    ProfileDistanceInPeriodsRealmProxy(ColumnInfo columnInfo) {
    }

    static Table initTable(ImplicitTransaction transaction) {
        return transaction.getTable(getTableName());
    }

    static ColumnInfo validateTable(ImplicitTransaction transaction) {
        return new ColumnInfo(ProfileDistanceInPeriods.class);
    }

    static String getTableName() {
        return "class_ProfileDistanceInPeriods";
    }

    /**
     * The cache goes unused here; Realm's proxy uses it so that an object reached twice in a graph
     * is copied only once.
     */
    static ProfileDistanceInPeriods copyOrUpdate(Realm realm, ProfileDistanceInPeriods object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdate(object, update);
    }
}
