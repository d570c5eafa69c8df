/* Stand-in for Realm's Table: named, typed columns and rows of values, in memory. */
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<ColumnType> types = new ArrayList<ColumnType>();
    private final Set<Long> indexed = new HashSet<Long>();
    final List<Object[]> rows = new ArrayList<Object[]>();
    private long primaryKey = -1;

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String name) {
        names.add(name);
        types.add(type);
        return names.size() - 1;
    }

    public long getColumnCount() {
        return names.size();
    }

    public long getColumnIndex(String name) {
        return names.indexOf(name);
    }

    public String getColumnName(long index) {
        return names.get((int) index);
    }

    public ColumnType getColumnType(long index) {
        return types.get((int) index);
    }

    /**
     * Only records the column; findFirstString still scans every row, where Realm builds a search
     * index.
     */
    public void addSearchIndex(long index) {
        indexed.add(index);
    }

    public boolean hasSearchIndex(long index) {
        return indexed.contains(index);
    }

    public void setPrimaryKey(String name) {
        primaryKey = getColumnIndex(name);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public long findFirstString(long column, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.get(i)[(int) column])) return i;
        }
        return -1;
    }

    public Row getUncheckedRow(long index) {
        return new Row(this, index);
    }
}
