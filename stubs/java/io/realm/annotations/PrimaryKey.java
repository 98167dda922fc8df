// Stand-in for the Realm Java API (io.realm.annotations.PrimaryKey), whose native library cannot
// load on a desktop JVM. Written from the app's calls: marks the field copyToRealmOrUpdate matches
// stored objects by; kept at run time for the stand-in's reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
