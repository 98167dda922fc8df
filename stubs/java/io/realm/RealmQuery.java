// Stand-in for the Realm Java API (io.realm.RealmQuery), whose native library cannot load on a
// desktop JVM. Written from the app's calls. Conditions read the named fields by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    /**
     * Conditions are AND'ed; or() starts a new group, and the groups are OR'ed. So AND binds
     * tighter than OR, as in Realm: a.or().b.c matches a OR (b AND c).
     */
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, v -> sameValue(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    /** Case sensitive, as Realm's default. */
    public RealmQuery<E> contains(String fieldName, String value) {
        return condition(fieldName, v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return condition(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() >= value);
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    /** The largest value of the field among the matches, or null when nothing matches. */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        Number max = null;
        for (E object : matches()) {
            Number value = (Number) Realm.get(field, object);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }

    public long count() {
        return matches().size();
    }

    /** The stored objects themselves, so setters on them inside a transaction persist. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, matches());
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        Field field = Realm.field(clazz, fieldName);
        groups.get(groups.size() - 1).add(object -> test.test(Realm.get(field, object)));
        return this;
    }

    private List<E> matches() {
        List<E> matches = new ArrayList<>();
        synchronized (Realm.STORE) {
            List<Object> table = Realm.STORE.get(clazz);
            if (table != null) {
                for (Object object : table) {
                    if (groups.stream().anyMatch(g -> g.stream().allMatch(c -> c.test(object)))) {
                        matches.add(clazz.cast(object));
                    }
                }
            }
        }
        return matches;
    }

    /** Numbers match by value whatever their boxed type, so an Integer finds a long field. */
    private static boolean sameValue(Object fieldValue, Integer value) {
        if (fieldValue instanceof Number && value != null) {
            return ((Number) fieldValue).doubleValue() == value.doubleValue();
        }
        return Objects.equals(fieldValue, value);
    }
}
