// Stand-in for the Realm Java API (io.realm.annotations.RealmClass), whose native library cannot
// load on a desktop JVM. Written from the app's calls: marks a model class that implements
// RealmModel instead of extending RealmObject.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
