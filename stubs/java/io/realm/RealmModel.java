// Stand-in for the Realm Java API (io.realm.RealmModel), whose native library cannot load on a
// desktop JVM. Written from the app's calls: the marker interface of model classes.
package io.realm;

public interface RealmModel {
}
