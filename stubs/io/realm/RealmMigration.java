// Stand-in for Realm's RealmMigration (Realm Java 1.x): run when a store is opened with a newer schema version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
