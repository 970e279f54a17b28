// Stand-in for Realm's RealmList (Realm Java 1.x): a plain list of model objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmModel> extends ArrayList<E> {
}
