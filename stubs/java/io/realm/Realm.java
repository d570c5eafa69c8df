/*
 * Stand-in for the Realm 0.8x object store (io.realm), which no registry serves in this API.
 * A small object store: it keeps the entity objects themselves, one store per realm file under the
 * app's files dir, written to that file at commit and read back at first use.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.Table;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Realm> STORES = new HashMap<String, Realm>();

    private final File file;
    private final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<Class<?>, List<RealmObject>>();
    private final Map<String, Table> tables = new HashMap<String, Table>();
    /** Raised by every change, so RealmResults know when to run their query again. */
    int version;

    private Realm(File file) {
        this.file = file;
        load();
    }

    /**
     * One shared store per file serves every thread here, whereas Realm hands out a separate
     * instance per thread.
     */
    public static synchronized Realm getInstance(Context context) {
        File file = new File(context.getFilesDir(), "default.realm");
        Realm realm = STORES.get(file.getAbsolutePath());
        if (realm == null) {
            realm = new Realm(file);
            STORES.put(file.getAbsolutePath(), realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Takes no lock and is not required before writes, whereas Realm throws on changes made
     * outside a write transaction.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        version++;
        save();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            add(object);
            return object;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        E object = createObject(clazz);
        try {
            Field key = primaryKey(clazz);
            if (key != null) key.set(object, primaryKey);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    /** An object with the same primary key takes the new values; otherwise the object is added. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // A class without @PrimaryKey is simply added here, where Realm rejects it, and the object
        // passed in is itself stored rather than a managed copy.
        try {
            Field key = primaryKey(object.getClass());
            for (RealmObject stored : list(object.getClass())) {
                if (stored != object && key != null && key.get(object) != null && key.get(object).equals(key.get(stored))) {
                    for (Field field : fields(object.getClass())) {
                        field.set(stored, field.get(object));
                    }
                    version++;
                    @SuppressWarnings("unchecked") E existing = (E) stored;
                    return existing;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (!list(object.getClass()).contains(object)) add(object);
        return object;
    }

    /** Each commit is already in the file, and the store stays shared, so there is nothing to release. */
    public void close() {
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Checks nothing, where Realm throws for a closed instance or one used on another thread.
     */
    public void checkIfValid() {
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        String name = "class_" + clazz.getSimpleName();
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    List<RealmObject> list(Class<?> clazz) {
        List<RealmObject> list = objects.get(clazz);
        if (list == null) {
            list = new ArrayList<RealmObject>();
            objects.put(clazz, list);
        }
        return list;
    }

    private void add(RealmObject object) {
        object.realm = this;
        list(object.getClass()).add(object);
        version++;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in " + clazz.getSimpleName());
    }

    /**
     * Writes the whole store as Gson JSON under the realm file name, so the file is not in Realm's
     * own format and one written by Realm cannot be loaded here.
     */
    private void save() {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue()) array.add(gson.toJsonTree(object));
            json.add(entry.getKey().getName(), array);
        }
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(json, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private void load() {
        if (!file.exists()) return;
        Gson gson = new Gson();
        try (Reader reader = new FileReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    add((RealmObject) gson.fromJson(element, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
