// Stand-in for Realm's RealmObject (Realm Java 1.x): the base class of the models; no member is called.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
