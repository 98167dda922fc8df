// Stand-in for the Realm Java API (io.realm.RealmList), whose native library cannot load on a
// desktop JVM. Written from the app's calls: a plain list of linked objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
