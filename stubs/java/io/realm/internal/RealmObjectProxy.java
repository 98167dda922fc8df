// Stand-in for the Realm Java API (io.realm.internal.RealmObjectProxy), whose native library
// cannot load on a desktop JVM. Written from the app's calls. No class implements it here: the
// stand-in stores the model objects themselves, not generated proxies.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
