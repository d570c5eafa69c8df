/*
 * Stand-in for Realm's RealmResults: a live List over a query. It runs the query again, with its
 * sort, whenever the store has changed since it last read it.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private String sortField;
    private boolean ascending = true;
    private List<E> current;
    private int readAt = -1;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    public void sort(String field) {
        sort(field, true);
    }

    public void sort(String field, boolean ascending) {
        Realm.field(query.getClazz(), field);
        this.sortField = field;
        this.ascending = ascending;
        readAt = -1;
    }

    /**
     * Reads here make no thread or closed-Realm check, unlike Realm, whose results throw
     * IllegalStateException when used from a thread other than their Realm's or after that Realm
     * is closed.
     */
    private List<E> current() {
        if (readAt != realm.version || current == null) {
            current = query.run();
            if (sortField != null) {
                final Field field = Realm.field(query.getClazz(), sortField);
                Collections.sort(current, new Comparator<E>() {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public int compare(E a, E b) {
                        try {
                            int order = ((Comparable) field.get(a)).compareTo(field.get(b));
                            return ascending ? order : -order;
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
            readAt = realm.version;
        }
        return current;
    }

    @Override
    public E get(int index) {
        return current().get(index);
    }

    @Override
    public int size() {
        return current().size();
    }
}
