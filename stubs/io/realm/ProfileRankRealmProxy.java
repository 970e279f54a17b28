// Stand-in for Realm's generated proxy of ProfileRank (Realm Java 1.x): a stored ProfileRank; the copy is Realm's shared one.
package io.realm;

import com.zennevel.sdk.ProfileRank;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

class ProfileRankRealmProxy extends ProfileRank implements RealmObjectProxy {

    ProfileRankRealmProxy(ColumnInfo columnInfo) {
    }

    static Table initTable(ImplicitTransaction transaction) {
        return transaction.getTable(getTableName());
    }

    static ColumnInfo validateTable(ImplicitTransaction transaction) {
        return new ColumnInfo(ProfileRank.class);
    }

    static String getTableName() {
        return "class_ProfileRank";
    }

    static ProfileRank copyOrUpdate(Realm realm, ProfileRank object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdate(object, update);
    }
}
