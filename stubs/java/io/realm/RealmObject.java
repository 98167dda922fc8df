// Stand-in for the Realm Java API (io.realm.RealmObject), whose native library cannot load on a
// desktop JVM. Written from the app's calls: the base class of the model classes, with no fields.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
