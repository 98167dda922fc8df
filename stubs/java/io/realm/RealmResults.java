// Stand-in for the Realm Java API (io.realm.RealmResults), whose native library cannot load on a
// desktop JVM. Written from the app's calls: a read-only list of the stored objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Removes these objects from the store; the results are empty afterwards. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        synchronized (Realm.STORE) {
            List<Object> table = Realm.STORE.get(clazz);
            if (table != null) {
                for (E object : objects) {
                    table.removeIf(stored -> stored == object);
                }
            }
        }
        boolean deleted = !objects.isEmpty();
        objects.clear();
        return deleted;
    }
}
