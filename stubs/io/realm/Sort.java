// Stand-in for Realm's Sort (Realm Java 1.x).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
