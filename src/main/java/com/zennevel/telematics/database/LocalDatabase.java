/*
 * Configures and clears the app's encrypted Realm store. start must run before deleteAll, because
 * deleteAll opens the default instance that start registers, and getMigration supplies the
 * migration handler used in that configuration.
 */
package com.zennevel.telematics.database;

import android.content.Context;

import com.zennevel.telematics.data.AllTripsModule;
import com.zennevel.telematics.utils.Security;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

import timber.log.Timber;

/**
 * Class for handling local database instance
 */


public class LocalDatabase
{

    public static void start(final Context context)
    {
        // The file is named after the package, uses schema version 5 with the migration below, and
        // is encrypted with the key bytes from Security.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(context)
                .name(context.getPackageName())
                .schemaVersion(5L)
                .deleteRealmIfMigrationNeeded()
                .modules(new AllTripsModule())
                .migration(getMigration())
                .encryptionKey(Security.getDbSecurityKeyBytes())
                .build();

        Realm.setDefaultConfiguration(realmConfiguration);
        Timber.d("LocalDatabase initialized");
    }

    public static void deleteAll() {
        // The wipe is one transaction, and the instance is closed afterwards so no reference stays
        // open.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    public static RealmMigration getMigration() {
        return (realm, oldVersion, newVersion) -> {
            // Schemas up to version 4 are not migrated; their data is dropped
            if (oldVersion <= 4) {
                realm.deleteAll();
            }
        };
    }
}
