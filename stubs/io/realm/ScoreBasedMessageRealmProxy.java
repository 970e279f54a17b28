// Stand-in for Realm's generated proxy of ScoreBasedMessage (Realm Java 1.x): a stored ScoreBasedMessage; the copy is Realm's shared one.
package io.realm;

import com.zennevel.drivekit.trip.ScoreBasedMessage;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

class ScoreBasedMessageRealmProxy extends ScoreBasedMessage implements RealmObjectProxy {

    ScoreBasedMessageRealmProxy(ColumnInfo columnInfo) {
    }

    static Table initTable(ImplicitTransaction transaction) {
        return transaction.getTable(getTableName());
    }

    static ColumnInfo validateTable(ImplicitTransaction transaction) {
        return new ColumnInfo(ScoreBasedMessage.class);
    }

    static String getTableName() {
        return "class_ScoreBasedMessage";
    }

    /**
     * The cache is ignored, whereas Realm's proxy uses it to copy each object of a linked graph
     * once.
     */
    static ScoreBasedMessage copyOrUpdate(Realm realm, ScoreBasedMessage object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdate(object, update);
    }
}
