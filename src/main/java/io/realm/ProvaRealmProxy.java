/*
 * Stores a Prova in a row of the Realm table "class_Prova" instead of in Java fields. Each getter
 * and setter checks the realm and then reads or writes the row at a column index cached in static
 * fields. The static methods handle the schema: initTable creates the eight-column table keyed on
 * "_id", and validateTable checks an existing table and fills the index cache. validateTable must
 * run before any accessor is used, because the cached indices stay at 0 until then. The JSON
 * factories and copyOrUpdate, copy and update fill or reuse rows, storing a null string as "".
 * equals and hashCode compare realm path, table name and row index, not field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.pelritec.simuladoenem.model.entity.Prova;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvaRealmProxy extends Prova
    implements RealmObjectProxy {

    /**
     * Column positions in "class_Prova" are set by validateTable and shared by every proxy
     * instance, so they are only correct for the table most recently validated.
     */
    private static long INDEX__ID;
    private static long INDEX_YEAR;
    private static long INDEX_NAME;
    private static long INDEX_DESC;
    private static long INDEX_DAY1FLAG;
    private static long INDEX_DAY2FLAG;
    private static long INDEX_DAY1;
    private static long INDEX_DAY2;
    /**
     * Field name to column index map, built by validateTable and null before it runs.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        // The order here matches the column order that initTable creates, and validateTable walks
        // this list to require that each column exists.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("_id");
        fieldNames.add("year");
        fieldNames.add("name");
        fieldNames.add("desc");
        fieldNames.add("day1Flag");
        fieldNames.add("day2Flag");
        fieldNames.add("day1");
        fieldNames.add("day2");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String get_id() {
        // Every accessor follows this pattern: it runs the realm's validity check, then touches
        // the row at the cached index, so no value is ever held in the Java object.
        realm.checkIfValid();
        return row.getString(INDEX__ID);
    }

    @Override
    public void set_id(String value) {
        realm.checkIfValid();
        row.setString(INDEX__ID, value);
    }

    @Override
    public int getYear() {
        realm.checkIfValid();
        // The column is a 64-bit INTEGER, and the cast keeps only the low 32 bits, so a stored
        // 4294967297 reads back as 1.
        return (int) row.getLong(INDEX_YEAR);
    }

    @Override
    public void setYear(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_YEAR, value);
    }

    @Override
    public String getName() {
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    @Override
    public String getDesc() {
        realm.checkIfValid();
        return row.getString(INDEX_DESC);
    }

    @Override
    public void setDesc(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DESC, value);
    }

    @Override
    public boolean isDay1Flag() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_DAY1FLAG);
    }

    @Override
    public void setDay1Flag(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_DAY1FLAG, value);
    }

    @Override
    public boolean isDay2Flag() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_DAY2FLAG);
    }

    @Override
    public void setDay2Flag(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_DAY2FLAG, value);
    }

    @Override
    public int getDay1() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_DAY1);
    }

    @Override
    public void setDay1(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_DAY1, value);
    }

    @Override
    public int getDay2() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_DAY2);
    }

    @Override
    public void setDay2(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_DAY2, value);
    }

    /**
     * Only creates and configures the table when it is absent. An existing table is returned
     * unchanged without checking its columns, which is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_Prova")) {
            Table table = transaction.getTable("class_Prova");
            table.addColumn(ColumnType.STRING, "_id");
            table.addColumn(ColumnType.INTEGER, "year");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "desc");
            table.addColumn(ColumnType.BOOLEAN, "day1Flag");
            table.addColumn(ColumnType.BOOLEAN, "day2Flag");
            table.addColumn(ColumnType.INTEGER, "day1");
            table.addColumn(ColumnType.INTEGER, "day2");
            // The search index on "_id" is added along with the primary key, and validateTable
            // later requires both.
            table.addSearchIndex(table.getColumnIndex("_id"));
            table.setPrimaryKey("_id");
            return table;
        }
        return transaction.getTable("class_Prova");
    }

    /**
     * Checks run in a fixed order: the table must exist, it must have exactly 8 columns, each name
     * in FIELD_NAMES must resolve to a column, and then the type, primary key and index of each
     * field are checked. For example, a table with all eight fields plus a ninth column fails at
     * the count check.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Prova")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Prova class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Prova");
        if (table.getColumnCount() != 8) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 8 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // The fixed bound of 8 is only sound because the column count was just required to be 8.
        for (long i = 0; i < 8; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Cache the column index of every field for the accessors
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Prova");
            }
            columnIndices.put(fieldName, index);
        }
        // The indices are assigned before the type checks below, so a later exception still leaves
        // them pointing at this table's columns.
        INDEX__ID = table.getColumnIndex("_id");
        INDEX_YEAR = table.getColumnIndex("year");
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_DESC = table.getColumnIndex("desc");
        INDEX_DAY1FLAG = table.getColumnIndex("day1Flag");
        INDEX_DAY2FLAG = table.getColumnIndex("day2Flag");
        INDEX_DAY1 = table.getColumnIndex("day1");
        INDEX_DAY2 = table.getColumnIndex("day2");

        if (!columnTypes.containsKey("_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field '_id'");
        } else if (columnTypes.get("_id") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field '_id'");
        }
        // "_id" must be the primary key column and must also carry a search index, or a migration
        // is demanded.
        if (table.getPrimaryKey() != table.getColumnIndex("_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field '_id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("_id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field '_id'");
        }
        if (!columnTypes.containsKey("year")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'year'");
        } else if (columnTypes.get("year") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'year'");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        } else if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (!columnTypes.containsKey("desc")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'desc'");
        } else if (columnTypes.get("desc") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'desc'");
        }
        if (!columnTypes.containsKey("day1Flag")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'day1Flag'");
        } else if (columnTypes.get("day1Flag") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'day1Flag'");
        }
        if (!columnTypes.containsKey("day2Flag")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'day2Flag'");
        } else if (columnTypes.get("day2Flag") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'day2Flag'");
        }
        if (!columnTypes.containsKey("day1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'day1'");
        } else if (columnTypes.get("day1") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'day1'");
        }
        if (!columnTypes.containsKey("day2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'day2'");
        } else if (columnTypes.get("day2") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'day2'");
        }
    }

    public static String getTableName() {
        return "class_Prova";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update set and a non-null "_id", the row with that key is looked up. A match is wrapped
     * in a fresh proxy and overwritten in place, and otherwise a new object is created. String
     * fields present as JSON null become "", absent keys leave the value untouched, and numeric
     * and boolean fields are only written when non-null. Example: {"_id":"a","name":null} with
     * update and an existing row "a" reuses that row, sets name to "", and leaves year as it was.
     */
    public static Prova createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Prova obj = null;
        if (update) {
            Table table = realm.getTable(Prova.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true for a missing key as well as an explicit null, so either
            // case skips the lookup and falls through to creating a new object.
            if (!json.isNull("_id")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("_id"));
                if (rowIndex != -1) {
                    obj = new ProvaRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(Prova.class);
        }
        if (json.has("_id")) {
            if (json.isNull("_id")) {
                obj.set_id("");
            } else {
                obj.set_id(json.getString("_id"));
            }
        }
        // The same isNull test makes a missing "year" key harmless, since no getInt call is made
        // for it.
        if (!json.isNull("year")) {
            obj.setYear(json.getInt("year"));
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName("");
            } else {
                obj.setName(json.getString("name"));
            }
        }
        if (json.has("desc")) {
            if (json.isNull("desc")) {
                obj.setDesc("");
            } else {
                obj.setDesc(json.getString("desc"));
            }
        }
        if (!json.isNull("day1Flag")) {
            obj.setDay1Flag(json.getBoolean("day1Flag"));
        }
        if (!json.isNull("day2Flag")) {
            obj.setDay2Flag(json.getBoolean("day2Flag"));
        }
        if (!json.isNull("day1")) {
            obj.setDay1(json.getInt("day1"));
        }
        if (!json.isNull("day2")) {
            obj.setDay2(json.getInt("day2"));
        }
        return obj;
    }

    /**
     * Always creates a new object and never looks up an existing row by "_id". The stream is
     * consumed in one pass between beginObject and endObject. Unknown names are skipped, and a
     * null string value is stored as "" and then consumed with skipValue so the reader advances.
     */
    public static Prova createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Prova obj = realm.createObject(Prova.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.set_id("");
                    reader.skipValue();
                } else {
                    obj.set_id(reader.nextString());
                }
            } else if (name.equals("year") && reader.peek() != JsonToken.NULL) {
                obj.setYear(reader.nextInt());
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setName("");
                    reader.skipValue();
                } else {
                    obj.setName(reader.nextString());
                }
            } else if (name.equals("desc")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setDesc("");
                    reader.skipValue();
                } else {
                    obj.setDesc(reader.nextString());
                }
            } else if (name.equals("day1Flag") && reader.peek() != JsonToken.NULL) {
                obj.setDay1Flag(reader.nextBoolean());
            } else if (name.equals("day2Flag") && reader.peek() != JsonToken.NULL) {
                obj.setDay2Flag(reader.nextBoolean());
            } else if (name.equals("day1") && reader.peek() != JsonToken.NULL) {
                obj.setDay1(reader.nextInt());
            } else if (name.equals("day2") && reader.peek() != JsonToken.NULL) {
                obj.setDay2(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already bound to a realm with the same path is returned as is, with no copy made.
     * With update set, a null "_id" throws IllegalArgumentException. A matching row is wrapped,
     * recorded in the cache and overwritten by update. When no row matches, canUpdate is cleared
     * and a new row is made by copy.
     */
    public static Prova copyOrUpdate(Realm realm, Prova object, boolean update, Map<RealmObject,
            RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Prova realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Prova.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (object.get_id() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.get_id());
            if (rowIndex != -1) {
                realmObject = new ProvaRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * The new row is created with the source's key, and the source is mapped to it in the cache
     * before any field is written. Each null string, including a null "_id", is then stored as "".
     */
    public static Prova copy(Realm realm, Prova newObject, boolean update,
            Map<RealmObject, RealmObjectProxy> cache) {
        Prova realmObject = realm.createObject(Prova.class, newObject.get_id());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.set_id(newObject.get_id() != null ? newObject.get_id() : "");
        realmObject.setYear(newObject.getYear());
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setDesc(newObject.getDesc() != null ? newObject.getDesc() : "");
        realmObject.setDay1Flag(newObject.isDay1Flag());
        realmObject.setDay2Flag(newObject.isDay2Flag());
        realmObject.setDay1(newObject.getDay1());
        realmObject.setDay2(newObject.getDay2());
        return realmObject;
    }

    /**
     * Writes every field except "_id", because the target row was found by that key and already
     * holds it.
     */
    static Prova update(Realm realm, Prova realmObject, Prova newObject, Map<RealmObject,
            RealmObjectProxy> cache) {
        realmObject.setYear(newObject.getYear());
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setDesc(newObject.getDesc() != null ? newObject.getDesc() : "");
        realmObject.setDay1Flag(newObject.isDay1Flag());
        realmObject.setDay2Flag(newObject.isDay2Flag());
        realmObject.setDay1(newObject.getDay1());
        realmObject.setDay2(newObject.getDay2());
        return realmObject;
    }

    @SuppressWarnings("all")
	@Override
    public String toString() {
        // An invalid object is described without calling the getters, since their validity check
        // would fail.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Prova = [");
		stringBuilder.append("{_id:").append(get_id()).append("}");
		stringBuilder.append(",");
		stringBuilder.append("{year:").append(getYear()).append("}");
		stringBuilder.append(",");
		stringBuilder.append("{name:").append(getName()).append("}");
		stringBuilder.append(",");
		stringBuilder.append("{desc:").append(getDesc()).append("}");
		stringBuilder.append(",");
		stringBuilder.append("{day1Flag:").append(isDay1Flag()).append("}");
		stringBuilder.append(",");
		stringBuilder.append("{day2Flag:").append(isDay2Flag()).append("}");
		stringBuilder.append(",");
		stringBuilder.append("{day1:").append(getDay1()).append("}");
		stringBuilder.append(",");
		stringBuilder.append("{day2:").append(getDay2()).append("}");
		stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity, so two proxies on the same row of the same realm file hash alike
     * whatever their contents.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int the way Long.hashCode does, for example row 5
        // contributes 5 ^ 0 = 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means a plain Prova that is not backed by a row is never equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        ProvaRealmProxy aProva = (ProvaRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aProva.realm.getPath();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aProva.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equality is decided by row position alone, so two rows with identical field values in
        // one table compare unequal.
        if (row.getIndex() != aProva.row.getIndex()) return false;

        return true;
    }

}
