// Stand-in for Realm's DynamicRealm (Realm Java 1.x): the store as a migration sees it.
package io.realm;

public class DynamicRealm {
    private final Realm realm;

    DynamicRealm(Realm realm) {
        this.realm = realm;
    }

    public void deleteAll() {
        realm.deleteAll();
    }
}
