/*
 * Stand-in for Realm's RealmQuery: conditions on fields of the stored objects, matched by
 * reflection.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<String>();
    private final List<Condition> conditions = new ArrayList<Condition>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String field, Condition condition) {
        Realm.field(clazz, field);
        fields.add(field);
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String field, final Object value) {
        return add(field, new Condition() {
            public boolean matches(Object stored) {
                return same(stored, value);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String field, final Object value) {
        return add(field, new Condition() {
            public boolean matches(Object stored) {
                return !same(stored, value);
            }
        });
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, final long value) {
        return add(field, new Condition() {
            public boolean matches(Object stored) {
                return ((Number) stored).longValue() <= value;
            }
        });
    }

    public RealmQuery<E> greaterThan(String field, final long value) {
        return add(field, new Condition() {
            public boolean matches(Object stored) {
                return ((Number) stored).longValue() > value;
            }
        });
    }

    /**
     * Any two numbers match when their long values agree, so 2.5 equals 2, unlike Realm, whose
     * typed equalTo for doubles compares them as doubles.
     */
    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return stored == null ? value == null : stored.equals(value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, this);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> run() {
        List<E> found = new ArrayList<E>();
        try {
            // Scans every stored object of the class through reflection, where Realm evaluates the
            // query in its native core.
            for (RealmObject object : realm.list(clazz)) {
                boolean matches = true;
                for (int i = 0; i < conditions.size() && matches; i++) {
                    matches = conditions.get(i).matches(Realm.field(clazz, fields.get(i)).get(object));
                }
                if (matches) found.add(clazz.cast(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    Class<E> getClazz() {
        return clazz;
    }
}
