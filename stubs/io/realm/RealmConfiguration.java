// Stand-in for Realm's RealmConfiguration (Realm Java 1.x): names an in-memory store, kept for the
// life of the process, and finds its module's mediator the way Realm does.
package io.realm;

import android.content.Context;

import io.realm.internal.RealmProxyMediator;

import java.lang.reflect.Constructor;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;
    final RealmProxyMediator mediator;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        // Realm's annotation processor writes io.realm.<module's simple name>Mediator.
        String mediatorName = "io.realm." + builder.module.getClass().getSimpleName() + "Mediator";
        try {
            Constructor<?> constructor = Class.forName(mediatorName).getDeclaredConstructor();
            constructor.setAccessible(true);
            mediator = (RealmProxyMediator) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not find " + mediatorName, e);
        }
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private Object module;

        public Builder(Context context) {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** The schema of an in-memory store cannot change within the process, so nothing to record. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder modules(Object module) {
            this.module = module;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        /** Accepted and not checked: the store is not written to disk. */
        public Builder encryptionKey(byte[] key) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
