// Stand-in for Realm's generated proxy of EventBasedMessage (Realm Java 1.x): a stored EventBasedMessage; the copy is Realm's shared one.
package io.realm;

import com.zennevel.drivekit.trip.EventBasedMessage;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

class EventBasedMessageRealmProxy extends EventBasedMessage implements RealmObjectProxy {

    EventBasedMessageRealmProxy(ColumnInfo columnInfo) {
    }

    static Table initTable(ImplicitTransaction transaction) {
        return transaction.getTable(getTableName());
    }

    static ColumnInfo validateTable(ImplicitTransaction transaction) {
        return new ColumnInfo(EventBasedMessage.class);
    }

    static String getTableName() {
        return "class_EventBasedMessage";
    }

    /**
     * The cache is ignored, whereas Realm's proxy uses it to copy each object of a linked graph
     * once.
     */
    static EventBasedMessage copyOrUpdate(Realm realm, EventBasedMessage object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdate(object, update);
    }
}
