/*
 * Maps the Result entity onto a Realm table named "class_Result", with one column per field. Each
 * accessor reads or writes the bound row through a static column index. validateTable fills those
 * indices from the live table, and until it runs they are all 0. initTable creates the 34-column
 * table with an indexed string primary key on _id, and validateTable checks that an existing table
 * has the same shape. Static factories build managed objects from a JSONObject, from a streaming
 * JsonReader, or by copying an unmanaged Result, with copyOrUpdate choosing between updating the
 * row that has the same _id and inserting a new one.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.pelritec.simuladoenem.model.entity.Result;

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

/**
 * Instances are bound to one table row through the realm and row fields they inherit, so every
 * getter and setter reads or writes storage directly instead of keeping Java-side copies of the
 * values. The static methods act on the class_Result table as a whole and are called per class,
 * not per instance.
 */
public class ResultRealmProxy extends Result
    implements RealmObjectProxy {

    /**
     * Column positions inside class_Result, one per persisted field; validateTable assigns every
     * one from table.getColumnIndex, so they reflect the actual table and not declaration order.
     * Being static, they are shared by all proxies and are overwritten each time validateTable
     * runs.
     */
    private static long INDEX__ID;
    private static long INDEX_TESTID;
    private static long INDEX_AREA1;
    private static long INDEX_AREA2;
    private static long INDEX_AREA3;
    private static long INDEX_AREA4;
    private static long INDEX_AREA5;
    private static long INDEX_AREA6;
    private static long INDEX_QTYTYPE1;
    private static long INDEX_QTYTYPE2;
    private static long INDEX_QTYTYPE3;
    private static long INDEX_QTYTYPE4;
    private static long INDEX_QTYTYPE5;
    private static long INDEX_QTYTYPE6;
    private static long INDEX_PERCENTAGE1;
    private static long INDEX_PERCENTAGE2;
    private static long INDEX_PERCENTAGE3;
    private static long INDEX_PERCENTAGE4;
    private static long INDEX_PERCENTAGE5;
    private static long INDEX_PERCENTAGE6;
    private static long INDEX_RIGHTTYPE1;
    private static long INDEX_RIGHTTYPE2;
    private static long INDEX_RIGHTTYPE3;
    private static long INDEX_RIGHTTYPE4;
    private static long INDEX_RIGHTTYPE5;
    private static long INDEX_RIGHTTYPE6;
    private static long INDEX_WRONGTYPE1;
    private static long INDEX_WRONGTYPE2;
    private static long INDEX_WRONGTYPE3;
    private static long INDEX_WRONGTYPE4;
    private static long INDEX_WRONGTYPE5;
    private static long INDEX_WRONGTYPE6;
    private static long INDEX_TIMEINSECONDS;
    private static long INDEX_TOTALQUESTIONS;
    /**
     * The 34 persisted field names, in the same order initTable adds the columns; validateTable
     * walks this list to require that each name exists as a column, and getFieldNames hands it
     * out.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Filled in a local mutable list first so that the published FIELD_NAMES can be wrapped
        // once as read-only.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("_id");
        fieldNames.add("testId");
        fieldNames.add("area1");
        fieldNames.add("area2");
        fieldNames.add("area3");
        fieldNames.add("area4");
        fieldNames.add("area5");
        fieldNames.add("area6");
        fieldNames.add("qtyType1");
        fieldNames.add("qtyType2");
        fieldNames.add("qtyType3");
        fieldNames.add("qtyType4");
        fieldNames.add("qtyType5");
        fieldNames.add("qtyType6");
        fieldNames.add("percentage1");
        fieldNames.add("percentage2");
        fieldNames.add("percentage3");
        fieldNames.add("percentage4");
        fieldNames.add("percentage5");
        fieldNames.add("percentage6");
        fieldNames.add("rightType1");
        fieldNames.add("rightType2");
        fieldNames.add("rightType3");
        fieldNames.add("rightType4");
        fieldNames.add("rightType5");
        fieldNames.add("rightType6");
        fieldNames.add("wrongType1");
        fieldNames.add("wrongType2");
        fieldNames.add("wrongType3");
        fieldNames.add("wrongType4");
        fieldNames.add("wrongType5");
        fieldNames.add("wrongType6");
        fieldNames.add("timeInSeconds");
        fieldNames.add("totalQuestions");
        // Wrapping in unmodifiableList makes any add or remove by a caller of getFieldNames throw
        // instead of changing the names validateTable checks.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-column-index map rebuilt from scratch by each validateTable call; it stays null
     * until the first call, so getColumnIndices returns null before validation.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Reads the primary-key string of the bound row; checkIfValid runs first so a realm that is no
     * longer usable is rejected before the row is touched.
     */
    @Override
    public String get_id() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX__ID);
    }

    /**
     * Writes the primary-key column of the bound row in place; copy and both JSON factories call
     * it to store the _id they were given, after the row has been created.
     */
    @Override
    public void set_id(String value) {
        realm.checkIfValid();
        row.setString(INDEX__ID, (String) value);
    }

    /**
     * testId is a plain STRING column with no index; the JSON and copy paths store "" rather than
     * null in it.
     */
    @Override
    public String getTestId() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TESTID);
    }

    @Override
    public void setTestId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TESTID, (String) value);
    }

    /**
     * The six area flags map one-to-one onto the BOOLEAN columns area1 to area6; each getter and
     * setter pair repeats the validity check before calling getBoolean or setBoolean on its own
     * column index.
     */
    @Override
    public boolean isArea1() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_AREA1);
    }

    /**
     * Writes the flag straight into the row; no other column is touched, so the other five flags
     * are independent of this one.
     */
    @Override
    public void setArea1(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_AREA1, value);
    }

    @Override
    public boolean isArea2() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_AREA2);
    }

    @Override
    public void setArea2(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_AREA2, value);
    }

    @Override
    public boolean isArea3() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_AREA3);
    }

    @Override
    public void setArea3(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_AREA3, value);
    }

    @Override
    public boolean isArea4() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_AREA4);
    }

    @Override
    public void setArea4(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_AREA4, value);
    }

    @Override
    public boolean isArea5() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_AREA5);
    }

    @Override
    public void setArea5(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_AREA5, value);
    }

    @Override
    public boolean isArea6() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_AREA6);
    }

    @Override
    public void setArea6(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_AREA6, value);
    }

    /**
     * Integer fields are stored in INTEGER columns as long: setters widen the int without loss,
     * while getters narrow with (int), keeping only the low 32 bits. For example, a stored
     * 3000000000 would come back as -1294967296 (3000000000 - 4294967296).
     */
    @Override
    public int getQtyType1() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_QTYTYPE1);
    }

    /**
     * Widening int to long is exact, so any value written through these setters reads back
     * unchanged through the matching getter.
     */
    @Override
    public void setQtyType1(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_QTYTYPE1, (long) value);
    }

    @Override
    public int getQtyType2() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_QTYTYPE2);
    }

    @Override
    public void setQtyType2(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_QTYTYPE2, (long) value);
    }

    @Override
    public int getQtyType3() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_QTYTYPE3);
    }

    @Override
    public void setQtyType3(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_QTYTYPE3, (long) value);
    }

    @Override
    public int getQtyType4() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_QTYTYPE4);
    }

    @Override
    public void setQtyType4(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_QTYTYPE4, (long) value);
    }

    @Override
    public int getQtyType5() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_QTYTYPE5);
    }

    @Override
    public void setQtyType5(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_QTYTYPE5, (long) value);
    }

    @Override
    public int getQtyType6() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_QTYTYPE6);
    }

    @Override
    public void setQtyType6(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_QTYTYPE6, (long) value);
    }

    /**
     * The percentage columns use the same long-to-int narrowing as the qtyType accessors; nothing
     * here limits the value to a 0 to 100 range, so any int is stored as given.
     */
    @Override
    public int getPercentage1() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PERCENTAGE1);
    }

    @Override
    public void setPercentage1(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PERCENTAGE1, (long) value);
    }

    @Override
    public int getPercentage2() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PERCENTAGE2);
    }

    @Override
    public void setPercentage2(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PERCENTAGE2, (long) value);
    }

    @Override
    public int getPercentage3() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PERCENTAGE3);
    }

    @Override
    public void setPercentage3(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PERCENTAGE3, (long) value);
    }

    @Override
    public int getPercentage4() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PERCENTAGE4);
    }

    @Override
    public void setPercentage4(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PERCENTAGE4, (long) value);
    }

    @Override
    public int getPercentage5() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PERCENTAGE5);
    }

    @Override
    public void setPercentage5(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PERCENTAGE5, (long) value);
    }

    @Override
    public int getPercentage6() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PERCENTAGE6);
    }

    @Override
    public void setPercentage6(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PERCENTAGE6, (long) value);
    }

    /**
     * rightType1 to rightType6 follow the same pattern, each pair addressing only its own INTEGER
     * column through its own static index.
     */
    @Override
    public int getRightType1() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_RIGHTTYPE1);
    }

    @Override
    public void setRightType1(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_RIGHTTYPE1, (long) value);
    }

    @Override
    public int getRightType2() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_RIGHTTYPE2);
    }

    @Override
    public void setRightType2(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_RIGHTTYPE2, (long) value);
    }

    @Override
    public int getRightType3() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_RIGHTTYPE3);
    }

    @Override
    public void setRightType3(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_RIGHTTYPE3, (long) value);
    }

    @Override
    public int getRightType4() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_RIGHTTYPE4);
    }

    @Override
    public void setRightType4(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_RIGHTTYPE4, (long) value);
    }

    @Override
    public int getRightType5() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_RIGHTTYPE5);
    }

    @Override
    public void setRightType5(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_RIGHTTYPE5, (long) value);
    }

    @Override
    public int getRightType6() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_RIGHTTYPE6);
    }

    @Override
    public void setRightType6(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_RIGHTTYPE6, (long) value);
    }

    /**
     * wrongType1 to wrongType6 mirror the rightType accessors column for column; no relation
     * between the two groups is enforced in this class.
     */
    @Override
    public int getWrongType1() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_WRONGTYPE1);
    }

    @Override
    public void setWrongType1(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_WRONGTYPE1, (long) value);
    }

    @Override
    public int getWrongType2() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_WRONGTYPE2);
    }

    @Override
    public void setWrongType2(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_WRONGTYPE2, (long) value);
    }

    @Override
    public int getWrongType3() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_WRONGTYPE3);
    }

    @Override
    public void setWrongType3(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_WRONGTYPE3, (long) value);
    }

    @Override
    public int getWrongType4() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_WRONGTYPE4);
    }

    @Override
    public void setWrongType4(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_WRONGTYPE4, (long) value);
    }

    @Override
    public int getWrongType5() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_WRONGTYPE5);
    }

    @Override
    public void setWrongType5(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_WRONGTYPE5, (long) value);
    }

    @Override
    public int getWrongType6() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_WRONGTYPE6);
    }

    @Override
    public void setWrongType6(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_WRONGTYPE6, (long) value);
    }

    /**
     * timeInSeconds is an int column like the others, so it holds values up to 2147483647 before a
     * stored long would wrap on read.
     */
    @Override
    public int getTimeInSeconds() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_TIMEINSECONDS);
    }

    @Override
    public void setTimeInSeconds(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_TIMEINSECONDS, (long) value);
    }

    /**
     * totalQuestions is stored independently of the per-type counts; the proxy does not compute or
     * check it against them.
     */
    @Override
    public int getTotalQuestions() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_TOTALQUESTIONS);
    }

    @Override
    public void setTotalQuestions(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_TOTALQUESTIONS, (long) value);
    }

    /**
     * Creates the class_Result schema when it is absent and returns the table either way. The
     * columns are added in FIELD_NAMES order, so on a freshly created table _id sits at index 0
     * and totalQuestions at index 33. An existing table is returned without any column checks;
     * validateTable is the method that compares its shape.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // Only a missing table gets columns added, which keeps a second call from adding duplicate
        // columns to a table that already has them.
        if (!transaction.hasTable("class_Result")) {
            // getTable is called for a name hasTable just reported missing, and the returned table
            // then receives all of its columns here.
            Table table = transaction.getTable("class_Result");
            // Column types chosen here must agree with the checks in validateTable: STRING for the
            // two ids, BOOLEAN for the area flags, INTEGER for all the int fields.
            table.addColumn(ColumnType.STRING, "_id");
            table.addColumn(ColumnType.STRING, "testId");
            table.addColumn(ColumnType.BOOLEAN, "area1");
            table.addColumn(ColumnType.BOOLEAN, "area2");
            table.addColumn(ColumnType.BOOLEAN, "area3");
            table.addColumn(ColumnType.BOOLEAN, "area4");
            table.addColumn(ColumnType.BOOLEAN, "area5");
            table.addColumn(ColumnType.BOOLEAN, "area6");
            table.addColumn(ColumnType.INTEGER, "qtyType1");
            table.addColumn(ColumnType.INTEGER, "qtyType2");
            table.addColumn(ColumnType.INTEGER, "qtyType3");
            table.addColumn(ColumnType.INTEGER, "qtyType4");
            table.addColumn(ColumnType.INTEGER, "qtyType5");
            table.addColumn(ColumnType.INTEGER, "qtyType6");
            table.addColumn(ColumnType.INTEGER, "percentage1");
            table.addColumn(ColumnType.INTEGER, "percentage2");
            table.addColumn(ColumnType.INTEGER, "percentage3");
            table.addColumn(ColumnType.INTEGER, "percentage4");
            table.addColumn(ColumnType.INTEGER, "percentage5");
            table.addColumn(ColumnType.INTEGER, "percentage6");
            table.addColumn(ColumnType.INTEGER, "rightType1");
            table.addColumn(ColumnType.INTEGER, "rightType2");
            table.addColumn(ColumnType.INTEGER, "rightType3");
            table.addColumn(ColumnType.INTEGER, "rightType4");
            table.addColumn(ColumnType.INTEGER, "rightType5");
            table.addColumn(ColumnType.INTEGER, "rightType6");
            table.addColumn(ColumnType.INTEGER, "wrongType1");
            table.addColumn(ColumnType.INTEGER, "wrongType2");
            table.addColumn(ColumnType.INTEGER, "wrongType3");
            table.addColumn(ColumnType.INTEGER, "wrongType4");
            table.addColumn(ColumnType.INTEGER, "wrongType5");
            table.addColumn(ColumnType.INTEGER, "wrongType6");
            table.addColumn(ColumnType.INTEGER, "timeInSeconds");
            table.addColumn(ColumnType.INTEGER, "totalQuestions");
            // The search index is added before the primary key is set, and validateTable later
            // requires both the index and the primary key on _id, so neither step can be dropped.
            table.addSearchIndex(table.getColumnIndex("_id"));
            table.setPrimaryKey("_id");
            return table;
        }
        // The table exists already, so it is returned as found; its columns may differ from the
        // list above until validateTable has checked them.
        return transaction.getTable("class_Result");
    }

    /**
     * Checks that the stored class_Result table matches this class and records where each column
     * lives, throwing RealmMigrationNeededException with the realm path on the first mismatch. The
     * order is: table presence, exact column count, a name-to-type snapshot, a name-to-index
     * lookup for every field, the static INDEX_ assignments, then per-field type checks plus the
     * primary key and index on _id. The INDEX_ fields are assigned only after every name has been
     * found.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        // A realm file without this table cannot serve Result objects, so the check fails before
        // any table lookup is made.
        if (!transaction.hasTable("class_Result")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Result class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Result");
        // The count must be exactly 34, so an extra column fails here just as a missing one does,
        // even if all expected fields are present.
        final long columnCount = table.getColumnCount();
        if (columnCount != 34) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 34 but was " + columnCount);
        }
        // Snapshot of every column's name and type, built once so the type checks below are map
        // lookups rather than repeated table queries.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A fresh map replaces any earlier one, so indices from a previously validated table do
        // not linger.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            // A result of -1 means no column has this name; the loop throws on the first such
            // field in FIELD_NAMES order, so for example a table missing both area2 and qtyType1
            // reports area2.
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Result");
            }
            columnIndices.put(fieldName, index);
        }

        // Reached only when every field name was found above, so none of these lookups can yield
        // the -1 that the loop already rejected.
        INDEX__ID = table.getColumnIndex("_id");
        INDEX_TESTID = table.getColumnIndex("testId");
        INDEX_AREA1 = table.getColumnIndex("area1");
        INDEX_AREA2 = table.getColumnIndex("area2");
        INDEX_AREA3 = table.getColumnIndex("area3");
        INDEX_AREA4 = table.getColumnIndex("area4");
        INDEX_AREA5 = table.getColumnIndex("area5");
        INDEX_AREA6 = table.getColumnIndex("area6");
        INDEX_QTYTYPE1 = table.getColumnIndex("qtyType1");
        INDEX_QTYTYPE2 = table.getColumnIndex("qtyType2");
        INDEX_QTYTYPE3 = table.getColumnIndex("qtyType3");
        INDEX_QTYTYPE4 = table.getColumnIndex("qtyType4");
        INDEX_QTYTYPE5 = table.getColumnIndex("qtyType5");
        INDEX_QTYTYPE6 = table.getColumnIndex("qtyType6");
        INDEX_PERCENTAGE1 = table.getColumnIndex("percentage1");
        INDEX_PERCENTAGE2 = table.getColumnIndex("percentage2");
        INDEX_PERCENTAGE3 = table.getColumnIndex("percentage3");
        INDEX_PERCENTAGE4 = table.getColumnIndex("percentage4");
        INDEX_PERCENTAGE5 = table.getColumnIndex("percentage5");
        INDEX_PERCENTAGE6 = table.getColumnIndex("percentage6");
        INDEX_RIGHTTYPE1 = table.getColumnIndex("rightType1");
        INDEX_RIGHTTYPE2 = table.getColumnIndex("rightType2");
        INDEX_RIGHTTYPE3 = table.getColumnIndex("rightType3");
        INDEX_RIGHTTYPE4 = table.getColumnIndex("rightType4");
        INDEX_RIGHTTYPE5 = table.getColumnIndex("rightType5");
        INDEX_RIGHTTYPE6 = table.getColumnIndex("rightType6");
        INDEX_WRONGTYPE1 = table.getColumnIndex("wrongType1");
        INDEX_WRONGTYPE2 = table.getColumnIndex("wrongType2");
        INDEX_WRONGTYPE3 = table.getColumnIndex("wrongType3");
        INDEX_WRONGTYPE4 = table.getColumnIndex("wrongType4");
        INDEX_WRONGTYPE5 = table.getColumnIndex("wrongType5");
        INDEX_WRONGTYPE6 = table.getColumnIndex("wrongType6");
        INDEX_TIMEINSECONDS = table.getColumnIndex("timeInSeconds");
        INDEX_TOTALQUESTIONS = table.getColumnIndex("totalQuestions");

        // From here each field is checked by name for presence and type; the error text gives the
        // Java type that the code expects for the field.
        if (!columnTypes.containsKey("_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field '_id'");
        }
        // Compares enum values by identity; a STRING column is the only accepted type for _id.
        if (columnTypes.get("_id") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field '_id'");
        }
        // getPrimaryKey returns a column index, so this requires the primary key to be exactly the
        // _id column and not just any column.
        if (table.getPrimaryKey() != table.getColumnIndex("_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field '_id'");
        }
        // The search index on _id is required as well; a table that has the primary key but lacks
        // the index still fails validation.
        if (!table.hasSearchIndex(table.getColumnIndex("_id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field '_id'");
        }
        // testId must be present and STRING, like _id, but it needs no primary key or index.
        if (!columnTypes.containsKey("testId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'testId'");
        }
        if (columnTypes.get("testId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'testId'");
        }
        // The six area columns must each be BOOLEAN; an INTEGER column holding 0 and 1 would not
        // pass.
        if (!columnTypes.containsKey("area1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'area1'");
        }
        if (columnTypes.get("area1") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'area1'");
        }
        if (!columnTypes.containsKey("area2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'area2'");
        }
        if (columnTypes.get("area2") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'area2'");
        }
        if (!columnTypes.containsKey("area3")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'area3'");
        }
        if (columnTypes.get("area3") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'area3'");
        }
        if (!columnTypes.containsKey("area4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'area4'");
        }
        if (columnTypes.get("area4") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'area4'");
        }
        if (!columnTypes.containsKey("area5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'area5'");
        }
        if (columnTypes.get("area5") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'area5'");
        }
        if (!columnTypes.containsKey("area6")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'area6'");
        }
        if (columnTypes.get("area6") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'area6'");
        }
        // All remaining fields, qtyType, percentage, rightType, wrongType, timeInSeconds and
        // totalQuestions, must be INTEGER columns, matching the long reads and writes in their
        // accessors.
        if (!columnTypes.containsKey("qtyType1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'qtyType1'");
        }
        if (columnTypes.get("qtyType1") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'qtyType1'");
        }
        if (!columnTypes.containsKey("qtyType2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'qtyType2'");
        }
        if (columnTypes.get("qtyType2") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'qtyType2'");
        }
        if (!columnTypes.containsKey("qtyType3")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'qtyType3'");
        }
        if (columnTypes.get("qtyType3") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'qtyType3'");
        }
        if (!columnTypes.containsKey("qtyType4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'qtyType4'");
        }
        if (columnTypes.get("qtyType4") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'qtyType4'");
        }
        if (!columnTypes.containsKey("qtyType5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'qtyType5'");
        }
        if (columnTypes.get("qtyType5") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'qtyType5'");
        }
        if (!columnTypes.containsKey("qtyType6")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'qtyType6'");
        }
        if (columnTypes.get("qtyType6") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'qtyType6'");
        }
        if (!columnTypes.containsKey("percentage1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'percentage1'");
        }
        if (columnTypes.get("percentage1") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'percentage1'");
        }
        if (!columnTypes.containsKey("percentage2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'percentage2'");
        }
        if (columnTypes.get("percentage2") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'percentage2'");
        }
        if (!columnTypes.containsKey("percentage3")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'percentage3'");
        }
        if (columnTypes.get("percentage3") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'percentage3'");
        }
        if (!columnTypes.containsKey("percentage4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'percentage4'");
        }
        if (columnTypes.get("percentage4") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'percentage4'");
        }
        if (!columnTypes.containsKey("percentage5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'percentage5'");
        }
        if (columnTypes.get("percentage5") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'percentage5'");
        }
        if (!columnTypes.containsKey("percentage6")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'percentage6'");
        }
        if (columnTypes.get("percentage6") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'percentage6'");
        }
        if (!columnTypes.containsKey("rightType1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rightType1'");
        }
        if (columnTypes.get("rightType1") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rightType1'");
        }
        if (!columnTypes.containsKey("rightType2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rightType2'");
        }
        if (columnTypes.get("rightType2") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rightType2'");
        }
        if (!columnTypes.containsKey("rightType3")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rightType3'");
        }
        if (columnTypes.get("rightType3") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rightType3'");
        }
        if (!columnTypes.containsKey("rightType4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rightType4'");
        }
        if (columnTypes.get("rightType4") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rightType4'");
        }
        if (!columnTypes.containsKey("rightType5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rightType5'");
        }
        if (columnTypes.get("rightType5") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rightType5'");
        }
        if (!columnTypes.containsKey("rightType6")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rightType6'");
        }
        if (columnTypes.get("rightType6") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rightType6'");
        }
        if (!columnTypes.containsKey("wrongType1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'wrongType1'");
        }
        if (columnTypes.get("wrongType1") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'wrongType1'");
        }
        if (!columnTypes.containsKey("wrongType2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'wrongType2'");
        }
        if (columnTypes.get("wrongType2") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'wrongType2'");
        }
        if (!columnTypes.containsKey("wrongType3")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'wrongType3'");
        }
        if (columnTypes.get("wrongType3") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'wrongType3'");
        }
        if (!columnTypes.containsKey("wrongType4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'wrongType4'");
        }
        if (columnTypes.get("wrongType4") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'wrongType4'");
        }
        if (!columnTypes.containsKey("wrongType5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'wrongType5'");
        }
        if (columnTypes.get("wrongType5") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'wrongType5'");
        }
        if (!columnTypes.containsKey("wrongType6")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'wrongType6'");
        }
        if (columnTypes.get("wrongType6") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'wrongType6'");
        }
        // The last two checks cover the two single fields outside the numbered groups; passing
        // them completes validation with the INDEX_ fields and columnIndices already set.
        if (!columnTypes.containsKey("timeInSeconds")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeInSeconds'");
        }
        if (columnTypes.get("timeInSeconds") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'timeInSeconds'");
        }
        if (!columnTypes.containsKey("totalQuestions")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'totalQuestions'");
        }
        if (columnTypes.get("totalQuestions") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'totalQuestions'");
        }
    }

    /**
     * Fixed table name used by initTable and validateTable; it is the Java class name with the
     * "class_" prefix.
     */
    public static String getTableName() {
        return "class_Result";
    }

    /**
     * Returns the shared read-only list, so every caller sees the same 34 names in column-creation
     * order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the map built by the last validateTable call, or null if validation has not run yet.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Applies a JSONObject to a managed Result. With update true, a non-null _id is looked up
     * through the primary key and the matching row is reused; otherwise a new row is created. Only
     * keys that are present and non-null change the int and boolean columns, so on an existing row
     * absent keys keep their old values. Type mismatches surface as JSONException from the
     * org.json getters.
     */
    @SuppressWarnings("cast")
    public static Result createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Remains null unless an existing row is found, which is what sends the code to
        // createObject below.
        Result obj = null;
        if (update) {
            Table table = realm.getTable(Result.class);
            // The primary key column index is read from the table rather than assumed to be 0.
            long pkColumnIndex = table.getPrimaryKey();
            // -1 is the not-found value of findFirstString, and it also stands for "no lookup
            // done" when _id is null or absent.
            long rowIndex = -1;
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the lookup and a new object is created.
            if (!json.isNull("_id")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("_id"));
            }
            // A matching row is wrapped in a new proxy bound directly to it, so the field writes
            // below change the existing row instead of adding one.
            if (rowIndex != -1) {
                obj = new ResultRealmProxy();
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        if (obj == null) {
            // Reached when update is false, when _id is missing or null, or when no row has that
            // _id; the new row is created before any _id value is written.
            obj = realm.createObject(Result.class);
        }
        // String fields are touched only when the key is present: an explicit null is stored as
        // "", and an absent key leaves the column as it was.
        if (json.has("_id")) {
            if (json.isNull("_id")) {
                obj.set_id("");
            } else {
                // getString converts non-string values to text, so a numeric _id such as 42 is
                // stored as "42".
                obj.set_id((String) json.getString("_id"));
            }
        }
        if (json.has("testId")) {
            if (json.isNull("testId")) {
                obj.setTestId("");
            } else {
                obj.setTestId((String) json.getString("testId"));
            }
        }
        // For the boolean and int fields an absent key and a JSON null are treated the same and
        // skipped, so {"area1": true} updates area1 alone and leaves every other column untouched.
        if (!json.isNull("area1")) {
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case, and
            // throws JSONException for anything else.
            obj.setArea1((boolean) json.getBoolean("area1"));
        }
        if (!json.isNull("area2")) {
            obj.setArea2((boolean) json.getBoolean("area2"));
        }
        if (!json.isNull("area3")) {
            obj.setArea3((boolean) json.getBoolean("area3"));
        }
        if (!json.isNull("area4")) {
            obj.setArea4((boolean) json.getBoolean("area4"));
        }
        if (!json.isNull("area5")) {
            obj.setArea5((boolean) json.getBoolean("area5"));
        }
        if (!json.isNull("area6")) {
            obj.setArea6((boolean) json.getBoolean("area6"));
        }
        if (!json.isNull("qtyType1")) {
            // getInt narrows numeric values to int, so 7.9 becomes 7; non-numeric text throws
            // JSONException and stops the method partway, leaving the fields already written in
            // place.
            obj.setQtyType1((int) json.getInt("qtyType1"));
        }
        if (!json.isNull("qtyType2")) {
            obj.setQtyType2((int) json.getInt("qtyType2"));
        }
        if (!json.isNull("qtyType3")) {
            obj.setQtyType3((int) json.getInt("qtyType3"));
        }
        if (!json.isNull("qtyType4")) {
            obj.setQtyType4((int) json.getInt("qtyType4"));
        }
        if (!json.isNull("qtyType5")) {
            obj.setQtyType5((int) json.getInt("qtyType5"));
        }
        if (!json.isNull("qtyType6")) {
            obj.setQtyType6((int) json.getInt("qtyType6"));
        }
        if (!json.isNull("percentage1")) {
            obj.setPercentage1((int) json.getInt("percentage1"));
        }
        if (!json.isNull("percentage2")) {
            obj.setPercentage2((int) json.getInt("percentage2"));
        }
        if (!json.isNull("percentage3")) {
            obj.setPercentage3((int) json.getInt("percentage3"));
        }
        if (!json.isNull("percentage4")) {
            obj.setPercentage4((int) json.getInt("percentage4"));
        }
        if (!json.isNull("percentage5")) {
            obj.setPercentage5((int) json.getInt("percentage5"));
        }
        if (!json.isNull("percentage6")) {
            obj.setPercentage6((int) json.getInt("percentage6"));
        }
        if (!json.isNull("rightType1")) {
            obj.setRightType1((int) json.getInt("rightType1"));
        }
        if (!json.isNull("rightType2")) {
            obj.setRightType2((int) json.getInt("rightType2"));
        }
        if (!json.isNull("rightType3")) {
            obj.setRightType3((int) json.getInt("rightType3"));
        }
        if (!json.isNull("rightType4")) {
            obj.setRightType4((int) json.getInt("rightType4"));
        }
        if (!json.isNull("rightType5")) {
            obj.setRightType5((int) json.getInt("rightType5"));
        }
        if (!json.isNull("rightType6")) {
            obj.setRightType6((int) json.getInt("rightType6"));
        }
        if (!json.isNull("wrongType1")) {
            obj.setWrongType1((int) json.getInt("wrongType1"));
        }
        if (!json.isNull("wrongType2")) {
            obj.setWrongType2((int) json.getInt("wrongType2"));
        }
        if (!json.isNull("wrongType3")) {
            obj.setWrongType3((int) json.getInt("wrongType3"));
        }
        if (!json.isNull("wrongType4")) {
            obj.setWrongType4((int) json.getInt("wrongType4"));
        }
        if (!json.isNull("wrongType5")) {
            obj.setWrongType5((int) json.getInt("wrongType5"));
        }
        if (!json.isNull("wrongType6")) {
            obj.setWrongType6((int) json.getInt("wrongType6"));
        }
        if (!json.isNull("timeInSeconds")) {
            obj.setTimeInSeconds((int) json.getInt("timeInSeconds"));
        }
        if (!json.isNull("totalQuestions")) {
            obj.setTotalQuestions((int) json.getInt("totalQuestions"));
        }
        // The returned object is managed: it is either a fresh row or the proxy bound to the row
        // that was found by _id.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a newly created Result. Unlike the JSONObject
     * version it has no update mode and no primary-key lookup, so it always inserts a row. Fields
     * are applied in the order they appear in the stream, and a repeated name overwrites the
     * earlier value.
     */
    @SuppressWarnings("cast")
    public static Result createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row exists before any field is read, so a stream that fails halfway leaves a partly
        // filled object already in the realm.
        Result obj = realm.createObject(Result.class);
        // Expects the reader to be positioned at the start of an object; any other token makes
        // beginObject throw.
        reader.beginObject();
        while (reader.hasNext()) {
            // Every name read must be followed by exactly one value consumption in the branches
            // below, or the reader would get out of step.
            String name = reader.nextName();
            if (name.equals("_id")) {
                // A null _id is stored as "" and the null token is then consumed with skipValue,
                // since no setter call reads it.
                if (reader.peek() == JsonToken.NULL) {
                    obj.set_id("");
                    reader.skipValue();
                } else {
                    obj.set_id((String) reader.nextString());
                }
            } else if (name.equals("testId")) {
                // testId follows the same null-to-"" rule as _id.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setTestId("");
                    reader.skipValue();
                } else {
                    obj.setTestId((String) reader.nextString());
                }
            } else if (name.equals("area1") && reader.peek() != JsonToken.NULL) {
                obj.setArea1((boolean) reader.nextBoolean());
            } else if (name.equals("area2") && reader.peek() != JsonToken.NULL) {
                obj.setArea2((boolean) reader.nextBoolean());
            } else if (name.equals("area3") && reader.peek() != JsonToken.NULL) {
                obj.setArea3((boolean) reader.nextBoolean());
            } else if (name.equals("area4") && reader.peek() != JsonToken.NULL) {
                obj.setArea4((boolean) reader.nextBoolean());
            } else if (name.equals("area5") && reader.peek() != JsonToken.NULL) {
                obj.setArea5((boolean) reader.nextBoolean());
            } else if (name.equals("area6") && reader.peek() != JsonToken.NULL) {
                obj.setArea6((boolean) reader.nextBoolean());
            } else if (name.equals("qtyType1") && reader.peek() != JsonToken.NULL) {
                // nextInt reads a number or numeric string and fails if the value is not an exact
                // int, so 3.5 raises an exception while 3.0 is accepted.
                obj.setQtyType1((int) reader.nextInt());
            } else if (name.equals("qtyType2") && reader.peek() != JsonToken.NULL) {
                obj.setQtyType2((int) reader.nextInt());
            } else if (name.equals("qtyType3") && reader.peek() != JsonToken.NULL) {
                obj.setQtyType3((int) reader.nextInt());
            } else if (name.equals("qtyType4") && reader.peek() != JsonToken.NULL) {
                obj.setQtyType4((int) reader.nextInt());
            } else if (name.equals("qtyType5") && reader.peek() != JsonToken.NULL) {
                obj.setQtyType5((int) reader.nextInt());
            } else if (name.equals("qtyType6") && reader.peek() != JsonToken.NULL) {
                obj.setQtyType6((int) reader.nextInt());
            } else if (name.equals("percentage1") && reader.peek() != JsonToken.NULL) {
                obj.setPercentage1((int) reader.nextInt());
            } else if (name.equals("percentage2") && reader.peek() != JsonToken.NULL) {
                obj.setPercentage2((int) reader.nextInt());
            } else if (name.equals("percentage3") && reader.peek() != JsonToken.NULL) {
                obj.setPercentage3((int) reader.nextInt());
            } else if (name.equals("percentage4") && reader.peek() != JsonToken.NULL) {
                obj.setPercentage4((int) reader.nextInt());
            } else if (name.equals("percentage5") && reader.peek() != JsonToken.NULL) {
                obj.setPercentage5((int) reader.nextInt());
            } else if (name.equals("percentage6") && reader.peek() != JsonToken.NULL) {
                obj.setPercentage6((int) reader.nextInt());
            } else if (name.equals("rightType1") && reader.peek() != JsonToken.NULL) {
                obj.setRightType1((int) reader.nextInt());
            } else if (name.equals("rightType2") && reader.peek() != JsonToken.NULL) {
                obj.setRightType2((int) reader.nextInt());
            } else if (name.equals("rightType3") && reader.peek() != JsonToken.NULL) {
                obj.setRightType3((int) reader.nextInt());
            } else if (name.equals("rightType4") && reader.peek() != JsonToken.NULL) {
                obj.setRightType4((int) reader.nextInt());
            } else if (name.equals("rightType5") && reader.peek() != JsonToken.NULL) {
                obj.setRightType5((int) reader.nextInt());
            } else if (name.equals("rightType6") && reader.peek() != JsonToken.NULL) {
                obj.setRightType6((int) reader.nextInt());
            } else if (name.equals("wrongType1") && reader.peek() != JsonToken.NULL) {
                obj.setWrongType1((int) reader.nextInt());
            } else if (name.equals("wrongType2") && reader.peek() != JsonToken.NULL) {
                obj.setWrongType2((int) reader.nextInt());
            } else if (name.equals("wrongType3") && reader.peek() != JsonToken.NULL) {
                obj.setWrongType3((int) reader.nextInt());
            } else if (name.equals("wrongType4") && reader.peek() != JsonToken.NULL) {
                obj.setWrongType4((int) reader.nextInt());
            } else if (name.equals("wrongType5") && reader.peek() != JsonToken.NULL) {
                obj.setWrongType5((int) reader.nextInt());
            } else if (name.equals("wrongType6") && reader.peek() != JsonToken.NULL) {
                obj.setWrongType6((int) reader.nextInt());
            } else if (name.equals("timeInSeconds") && reader.peek() != JsonToken.NULL) {
                obj.setTimeInSeconds((int) reader.nextInt());
            } else if (name.equals("totalQuestions") && reader.peek() != JsonToken.NULL) {
                obj.setTotalQuestions((int) reader.nextInt());
            } else {
                // Consumes the value for an unknown name or a null non-string field, including a
                // nested object or array, keeping the reader aligned for the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller can continue reading after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed Result for the given object. An object already managed by a realm with the
     * same path is returned unchanged. With update true, the row whose _id matches is reused and
     * overwritten through update; if no row matches, or update is false, copy inserts a new row.
     * The cache collects each source object with the managed proxy made for it.
     */
    public static Result copyOrUpdate(Realm realm, Result object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The comparison is by path string, so an object from another Realm instance opened on the
        // same file also counts as already managed here.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Result realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Result.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Update mode needs a primary key to search by, so a null _id is refused with
            // IllegalArgumentException before any lookup.
            if (object.get_id() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.get_id());
            if (rowIndex != -1) {
                realmObject = new ResultRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source object is cached with the proxy bound to the existing row before its
                // fields are overwritten.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this _id, so the call falls back to copy, which inserts a new row;
                // update is still passed on to copy unchanged.
                canUpdate = false;
            }
        }
        // Example: with update true and an _id already stored, the update branch overwrites that
        // row; with the same _id and update false, copy is asked to create a second row with that
        // key.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source's _id, registers it in the cache, then copies all 34
     * fields, writing "" for a null _id or testId. The cache entry is made before the field
     * copies, so the source already maps to its managed object while the fields are being written.
     */
    public static Result copy(Realm realm, Result newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The primary key value is handed to createObject here, unlike the JSON factories, which
        // create the row first and set _id afterwards.
        Result realmObject = realm.createObject(Result.class, newObject.get_id());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // _id is written again after creation, with "" in place of null, so the stored key is
        // never null even if the source held null.
        realmObject.set_id((newObject.get_id() != null) ? newObject.get_id() : "");
        realmObject.setTestId((newObject.getTestId() != null) ? newObject.getTestId() : "");
        // Primitive fields are copied as they are; an unset boolean or int on the source arrives
        // as false or 0.
        realmObject.setArea1((boolean) newObject.isArea1());
        realmObject.setArea2((boolean) newObject.isArea2());
        realmObject.setArea3((boolean) newObject.isArea3());
        realmObject.setArea4((boolean) newObject.isArea4());
        realmObject.setArea5((boolean) newObject.isArea5());
        realmObject.setArea6((boolean) newObject.isArea6());
        realmObject.setQtyType1((int) newObject.getQtyType1());
        realmObject.setQtyType2((int) newObject.getQtyType2());
        realmObject.setQtyType3((int) newObject.getQtyType3());
        realmObject.setQtyType4((int) newObject.getQtyType4());
        realmObject.setQtyType5((int) newObject.getQtyType5());
        realmObject.setQtyType6((int) newObject.getQtyType6());
        realmObject.setPercentage1((int) newObject.getPercentage1());
        realmObject.setPercentage2((int) newObject.getPercentage2());
        realmObject.setPercentage3((int) newObject.getPercentage3());
        realmObject.setPercentage4((int) newObject.getPercentage4());
        realmObject.setPercentage5((int) newObject.getPercentage5());
        realmObject.setPercentage6((int) newObject.getPercentage6());
        realmObject.setRightType1((int) newObject.getRightType1());
        realmObject.setRightType2((int) newObject.getRightType2());
        realmObject.setRightType3((int) newObject.getRightType3());
        realmObject.setRightType4((int) newObject.getRightType4());
        realmObject.setRightType5((int) newObject.getRightType5());
        realmObject.setRightType6((int) newObject.getRightType6());
        realmObject.setWrongType1((int) newObject.getWrongType1());
        realmObject.setWrongType2((int) newObject.getWrongType2());
        realmObject.setWrongType3((int) newObject.getWrongType3());
        realmObject.setWrongType4((int) newObject.getWrongType4());
        realmObject.setWrongType5((int) newObject.getWrongType5());
        realmObject.setWrongType6((int) newObject.getWrongType6());
        realmObject.setTimeInSeconds((int) newObject.getTimeInSeconds());
        realmObject.setTotalQuestions((int) newObject.getTotalQuestions());
        return realmObject;
    }

    /**
     * Overwrites every column of an existing row except _id from newObject; _id is left alone
     * because the row was found by that same value. A null testId becomes "", matching copy, and
     * every int and boolean is written, so fields left at their defaults on newObject reset the
     * stored values to false or 0.
     */
    static Result update(Realm realm, Result realmObject, Result newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // testId is written first only because it comes first in the field list; the writes are
        // independent, so their order does not matter.
        realmObject.setTestId((newObject.getTestId() != null) ? newObject.getTestId() : "");
        realmObject.setArea1((boolean) newObject.isArea1());
        realmObject.setArea2((boolean) newObject.isArea2());
        realmObject.setArea3((boolean) newObject.isArea3());
        realmObject.setArea4((boolean) newObject.isArea4());
        realmObject.setArea5((boolean) newObject.isArea5());
        realmObject.setArea6((boolean) newObject.isArea6());
        realmObject.setQtyType1((int) newObject.getQtyType1());
        realmObject.setQtyType2((int) newObject.getQtyType2());
        realmObject.setQtyType3((int) newObject.getQtyType3());
        realmObject.setQtyType4((int) newObject.getQtyType4());
        realmObject.setQtyType5((int) newObject.getQtyType5());
        realmObject.setQtyType6((int) newObject.getQtyType6());
        realmObject.setPercentage1((int) newObject.getPercentage1());
        realmObject.setPercentage2((int) newObject.getPercentage2());
        realmObject.setPercentage3((int) newObject.getPercentage3());
        realmObject.setPercentage4((int) newObject.getPercentage4());
        realmObject.setPercentage5((int) newObject.getPercentage5());
        realmObject.setPercentage6((int) newObject.getPercentage6());
        realmObject.setRightType1((int) newObject.getRightType1());
        realmObject.setRightType2((int) newObject.getRightType2());
        realmObject.setRightType3((int) newObject.getRightType3());
        realmObject.setRightType4((int) newObject.getRightType4());
        realmObject.setRightType5((int) newObject.getRightType5());
        realmObject.setRightType6((int) newObject.getRightType6());
        realmObject.setWrongType1((int) newObject.getWrongType1());
        realmObject.setWrongType2((int) newObject.getWrongType2());
        realmObject.setWrongType3((int) newObject.getWrongType3());
        realmObject.setWrongType4((int) newObject.getWrongType4());
        realmObject.setWrongType5((int) newObject.getWrongType5());
        realmObject.setWrongType6((int) newObject.getWrongType6());
        realmObject.setTimeInSeconds((int) newObject.getTimeInSeconds());
        realmObject.setTotalQuestions((int) newObject.getTotalQuestions());
        // Returns the same managed object it was given, now holding newObject's values.
        return realmObject;
    }

    /**
     * Builds a fixed-order text of all 34 fields, such as "Result =
     * [{_id:a1},{testId:t9},{area1:true},...,{totalQuestions:45}]", reading each value through the
     * checked getters.
     */
    @Override
    public String toString() {
        // A deleted or detached row is reported as "Invalid object" instead of being read, since
        // reading it through the getters is not possible.
        if (!isValid()) {
            return "Invalid object";
        }
        // String concatenation prints a null string as "null", but the JSON and copy paths store
        // "" for absent ids, which prints as nothing between the colon and brace.
        return "Result = [" +
            "{_id:" + get_id() +
            "}," +
            "{testId:" + getTestId() +
            "}," +
            "{area1:" + isArea1() +
            "}," +
            "{area2:" + isArea2() +
            "}," +
            "{area3:" + isArea3() +
            "}," +
            "{area4:" + isArea4() +
            "}," +
            "{area5:" + isArea5() +
            "}," +
            "{area6:" + isArea6() +
            "}," +
            "{qtyType1:" + getQtyType1() +
            "}," +
            "{qtyType2:" + getQtyType2() +
            "}," +
            "{qtyType3:" + getQtyType3() +
            "}," +
            "{qtyType4:" + getQtyType4() +
            "}," +
            "{qtyType5:" + getQtyType5() +
            "}," +
            "{qtyType6:" + getQtyType6() +
            "}," +
            "{percentage1:" + getPercentage1() +
            "}," +
            "{percentage2:" + getPercentage2() +
            "}," +
            "{percentage3:" + getPercentage3() +
            "}," +
            "{percentage4:" + getPercentage4() +
            "}," +
            "{percentage5:" + getPercentage5() +
            "}," +
            "{percentage6:" + getPercentage6() +
            "}," +
            "{rightType1:" + getRightType1() +
            "}," +
            "{rightType2:" + getRightType2() +
            "}," +
            "{rightType3:" + getRightType3() +
            "}," +
            "{rightType4:" + getRightType4() +
            "}," +
            "{rightType5:" + getRightType5() +
            "}," +
            "{rightType6:" + getRightType6() +
            "}," +
            "{wrongType1:" + getWrongType1() +
            "}," +
            "{wrongType2:" + getWrongType2() +
            "}," +
            "{wrongType3:" + getWrongType3() +
            "}," +
            "{wrongType4:" + getWrongType4() +
            "}," +
            "{wrongType5:" + getWrongType5() +
            "}," +
            "{wrongType6:" + getWrongType6() +
            "}," +
            "{timeInSeconds:" + getTimeInSeconds() +
            "}," +
            "{totalQuestions:" + getTotalQuestions() +
            "}]";
    }

    /**
     * Hashes the row's identity, realm path, table name and row index, not its field values, so it
     * agrees with equals: two proxies on the same row give the same hash even though their fields
     * are never compared.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 17 and 31 combination: each part is multiplied into the running total so the
        // order of the three parts affects the result.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XORing its high half into its low half; index
        // 5 gives 5, and index 4294967297 gives 4294967297 ^ 1 = 4294967296, whose low 32 bits
        // cast to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in a realm with the
     * same path, whatever their field values are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a proxy is never equal to a plain unmanaged Result, even one
        // holding identical values.
        if (o == null || getClass() != o.getClass()) return false;

        ResultRealmProxy aResult = (ResultRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aResult.realm.getPath();
        // Null-aware comparison: two null paths count as equal, and a null path differs from any
        // non-null one.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aResult.row.getTable().getName();
        // Table names are compared with the same null-aware rule as realm paths.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is the last test; proxies from different queries that land on the same row
        // compare equal here.
        if (row.getIndex() != aResult.row.getIndex()) return false;

        return true;
    }

}
