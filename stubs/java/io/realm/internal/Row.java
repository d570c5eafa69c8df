/* Stand-in for Realm's Row: one row of a Table, read and written by column index. */
package io.realm.internal;

public class Row {
    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    private Object[] values() {
        Object[] values = table.rows.get((int) index);
        if (values.length < table.getColumnCount()) {
            values = java.util.Arrays.copyOf(values, (int) table.getColumnCount());
            table.rows.set((int) index, values);
        }
        return values;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public String getString(long column) {
        return (String) values()[(int) column];
    }

    public void setString(long column, String value) {
        values()[(int) column] = value;
    }

    public long getLong(long column) {
        Object value = values()[(int) column];
        return value == null ? 0 : (Long) value;
    }

    public void setLong(long column, long value) {
        values()[(int) column] = value;
    }

    public boolean getBoolean(long column) {
        return Boolean.TRUE.equals(values()[(int) column]);
    }

    public void setBoolean(long column, boolean value) {
        values()[(int) column] = value;
    }
}
