// Stand-in for Realm's RealmModel (Realm Java 1.x): the marker of a stored model class.
package io.realm;

public interface RealmModel {
}
