// Stand-in for the Realm Java API (io.realm.RealmConfiguration), whose native library cannot load
// on a desktop JVM. Written from the app's calls. One in-memory store serves every configuration,
// so the file name, schema version and migration policy change nothing here.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    /** The model classes the store holds objects of (tables not yet written to are not listed). */
    @SuppressWarnings("unchecked")
    public Set<Class<? extends RealmModel>> getRealmObjectClasses() {
        Set<Class<? extends RealmModel>> classes = new LinkedHashSet<>();
        synchronized (Realm.STORE) {
            for (Class<?> clazz : Realm.STORE.keySet()) {
                classes.add((Class<? extends RealmModel>) clazz);
            }
        }
        return classes;
    }

    public static class Builder {

        public Builder name(String filename) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
