// Stand-in for Realm's RealmObjectProxy (Realm Java 1.x): marks the stored (managed) objects.
package io.realm.internal;

public interface RealmObjectProxy {
}
