// Stand-in for Realm's generated proxy of ProfileHistory (Realm Java 1.x): a stored ProfileHistory; the copy is Realm's shared one.
package io.realm;

import com.zennevel.sdk.ProfileHistory;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

class ProfileHistoryRealmProxy extends ProfileHistory implements RealmObjectProxy {

    ProfileHistoryRealmProxy(ColumnInfo columnInfo) {
    }

    static Table initTable(ImplicitTransaction transaction) {
        return transaction.getTable(getTableName());
    }

    static ColumnInfo validateTable(ImplicitTransaction transaction) {
        return new ColumnInfo(ProfileHistory.class);
    }

    static String getTableName() {
        return "class_ProfileHistory";
    }

    static ProfileHistory copyOrUpdate(Realm realm, ProfileHistory object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdate(object, update);
    }
}
