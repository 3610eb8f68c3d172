/*
 * Maps annotated model classes onto SQLite tables by reflection: the class's Table annotation, or
 * its simple name, gives the table, and each field carrying Column gives a column name, type and
 * primary-key flag. Writes go from object fields into ContentValues through getFilledContentValues
 * and putInContentValues. Reads go from a Cursor row back into a new instance through bindObject
 * and getValueFromCursor. Every query runs on the connection held in mDB, taken from the
 * application's shared connection when the Dao is built.
 */
package com.belsanex.engola.common.dll;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsanex.engola.common.BelsaNexApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Classe abastrata de dados
 */
public abstract class Dao<T> {

    protected Context mContext;
    /**
     * Stays null if the application's connection is not an SQLiteDatabase when getDatabase runs,
     * and every query method dereferences it.
     */
    protected SQLiteDatabase mDB;
    /**
     * Model class whose annotations drive every table, column and key lookup; rows are read into
     * instances made by newInstance, so it needs an accessible no-argument constructor.
     */
    private Class<T> tClass;

    public static final String TAG = "com.belsanex.engola.common.dll.dao";

    /**
     * Construtor
     */
    public Dao(Class<T> paramClass){
        mContext = BelsaNexApplication.mContext;
        // The application's connection must be set before a Dao is created for mDB to be usable;
        // getDatabase is public and can be called again later to pick it up.
        mDB = getDatabase();
        tClass = paramClass;
    }

    /**
     * Obter base de dados.
     */
    @SuppressWarnings("static-access")
    public SQLiteDatabase getDatabase(){
        // instanceof is also false for null, so with no SQLiteDatabase connection set, mDB keeps
        // its current value rather than being overwritten.
        if(BelsaNexApplication.mDatabaseConnection instanceof SQLiteDatabase)
            mDB = (SQLiteDatabase) BelsaNexApplication.mDatabaseConnection;

        return mDB;
    }

    /**
     * Criar a tabela
     */

    public void createTable(SQLiteDatabase db){

        if(getTableName(tClass) == null)
            return;

        StringBuffer sql = new StringBuffer("CREATE TABLE ");
        sql.append(getTableName(tClass)).append(" (");
        boolean first = true;
        // Columns follow the order getDeclaredFields returns; the first flag puts commas only
        // between entries, e.g. fields id (INTEGER) and nome (TEXT) on class Produto give "CREATE
        // TABLE Produto (id INTEGER, nome TEXT);".
        for (Field field : tClass.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                if (!first)
                    sql.append(", ");
                sql.append(column.name()).append(" ")
                        .append(column.type());
                first = false;
            }
        }
        sql.append(");");
        // Executes on the db passed in, not on mDB, so the table is created on whatever connection
        // the caller supplies.
        db.execSQL(sql.toString());
    }

    /**
     * Obter registro
     */
    public Cursor get(String id) {
        // The id is bound as a ? argument while table and column names are concatenated; the
        // caller owns the returned cursor and must close it, as isExists and getItem do.
        StringBuffer sql = new StringBuffer().append(" select *")
                .append(" from " + getTableName(tClass))
                .append(" where " + getPrimaryKeyColumnName() + " = ?");

        String[] whereArgs = { id };

        return mDB.rawQuery(sql.toString(), whereArgs);
    }

    /**
     * Obter registro
     */
    public Cursor get(String id, Field field) {
        // Matches on the column named by the given field's Column annotation; a field without one
        // makes getColumnName return null, so the clause reads "where null = ?".
        StringBuffer sql = new StringBuffer().append(" select *")
                .append(" from " + getTableName(tClass))
                .append(" where " + getColumnName(field) + " = ?");

        String[] whereArgs = { id };

        return mDB.rawQuery(sql.toString(), whereArgs);
    }

    /**
     * Obter todos os registros
     */
    public ArrayList<T> getAll() {
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = null;
        // Only the query call is synchronized on mDB; rows are read and the cursor closed outside
        // the lock.
        synchronized (mDB) {
            cursor = getAllByCursor();
        }

        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;

            for (i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                try {
                    T object = tClass.newInstance();
                    bindObject(object, cursor);
                    result.add(object);
                } catch (InstantiationException | IllegalAccessException | NoSuchFieldException e) {
                    // A row whose instance cannot be created or bound is skipped, so the list can
                    // be shorter than the cursor's count.
                    continue;
                }
            }

        }
        // An empty cursor is still closed here; the result is then an empty list, never null.
        if (cursor != null)
            cursor.close();
        return result;
    }

    /**
     * Obter cursor de todos registros da tabela
     */
    public Cursor getAllByCursor() {
        // Null columns, selection, grouping and ordering select every column of every row.
        return mDB.query(getTableName(tClass), null, null, null, null, null, null);
    }

    /**
     * Valida a existencia de um registro
     */

    public boolean isExists(String id){
        Cursor cursor = get(id);
        // The cursor is closed on both branches before returning; any count above zero counts as
        // present.
        if(cursor.getCount()>0){
            cursor.close();
            return true;
        }else{
            cursor.close();
            return false;
        }
    }

    /**
     * Deletar um registro
     */
    public void delete(String id) {

        StringBuffer where = new StringBuffer(getPrimaryKeyColumnName()).append("=?");
        // Deletes rows whose first primary-key column, or _id, equals id; a null id is turned into
        // the text "null" by String.valueOf.
        mDB.delete(getTableName(tClass), where.toString(), new String[]{ String.valueOf(id) });

    }
    /**
     * Deletar um registro
     */
    public void delete(StringBuffer where) {
        // The where text is passed as written with no bound arguments, so any values must already
        // be in it.
        mDB.delete(getTableName(tClass), where.toString(), null);
    }
    /**
     * Deletar um registro
     */

    public void delete(T obj) {
        try {
            StringBuffer where = new StringBuffer(getPrimaryKeyColumnName());
            // The key is read back from the filled ContentValues; a null key field is left out of
            // them, get returns null and the id becomes the text "null".
            String id = String.valueOf(getFilledContentValues(obj).get(getPrimaryKeyColumnName()));
            where.append("=?");
            mDB.delete(getTableName(tClass), where.toString(), new String[]{ id });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the column of the first declared field marked as primary key, or "_id" if none is
     * marked; get, delete and update(T, String) match on this single column.
     */
    private String getPrimaryKeyColumnName() {
        for (Field field : tClass.getDeclaredFields()) {
            if (field.getAnnotation(Column.class) != null) {
                String columnName = getColumnName(field);
                if (columnName != null && field.getAnnotation(Column.class).isPrimaryKey()) {
                    return columnName;
                }
            }
        }
        return "_id";
    }

    /**
     * Collects every primary-key column in declared-field order for composite keys; unlike
     * getPrimaryKeyColumnName there is no "_id" fallback, so a class with no key gives an empty
     * list.
     */
    private ArrayList<String> getAllPrimaryKeyColumnName() {
        ArrayList<String> primaryKeys = new ArrayList<>();
        for (Field field : tClass.getDeclaredFields()) {
            if (field.getAnnotation(Column.class) != null) {
                String columnName = getColumnName(field);
                if (columnName != null && field.getAnnotation(Column.class).isPrimaryKey()) {
                    primaryKeys.add(columnName);
                }
            }
        }
        return primaryKeys;
    }

    /**
     * Inserir um registro
     */
    public long insert(T objeto) {
        // Stays -1 for a null object or a reflection failure; otherwise it is SQLite's insert
        // result, which is also -1 when the insert fails.
        long linhaInseridaID = -1;
        if (objeto != null) {
            ContentValues contentValues;

            try {
                contentValues = getFilledContentValues(objeto);
                linhaInseridaID = mDB.insert(getTableName(tClass), null, contentValues);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return linhaInseridaID;
    }

    /**
     * Remover todos os registros da tabela
     */
    public final void deleteAll() {
        // Null where clause and arguments remove every row of the table; final, so subclasses
        // cannot change it.
        mDB.delete(getTableName(tClass), null, null);
    }

    /**
     * Actualizar um registro
     */
    public int update(T objecto) {
        if (objecto != null) {
            try {
                ContentValues contentValues = getFilledContentValues(objecto);
                StringBuilder where = new StringBuilder();
                List whereValues = new ArrayList();
                // Composite key: keys id and loja give the clause "id = ? AND loja = ?" with their
                // values in the same order. With no key fields nothing is updated and 0 is returned.
                ArrayList<String> primaryColumn = getAllPrimaryKeyColumnName();
                if (primaryColumn.isEmpty())
                    return 0;
                // i is advanced inside the AND check, so " AND " goes between keys and never after
                // the last one.
                for (int i = 0; i < primaryColumn.size() ; ) {
                    // A null key field is absent from contentValues and becomes the text "null"
                    // here.
                    whereValues.add(String.valueOf(contentValues.get(primaryColumn.get(i))));
                    where.append(primaryColumn.get(i)).append(" = ?");
                    if(++i < primaryColumn.size() )
                        where.append(" AND ");
                }
                String[] array = new String[whereValues.size()];
                array = (String[]) whereValues.toArray(array);
                // The SET part holds every mapped non-null field, key columns included; the return
                // is the number of rows changed.
                return mDB.update(getTableName(tClass), contentValues, where.toString(), array);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return 0;
            } catch (IllegalAccessException e) {
                // A reflection failure is printed and falls through to the final return 0.
                e.printStackTrace();
            }

        }
        return 0;
    }

    /**
     * Actualizar um registro
     */
    public int update(T objecto, String id) {
        if (objecto != null) {
            try {
                ContentValues contentValues = getFilledContentValues(objecto);
                String[] whereValues = { id };
                // Matches only the first primary-key column, or _id, against the given id,
                // whatever key values the object itself holds.
                return mDB.update(getTableName(tClass), contentValues, getPrimaryKeyColumnName() + "=?",
                        whereValues);
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Obter um registro
     */
    public T getItem(String id) {

        T item = null;
        Cursor cursor = get(id);
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first matching row is bound; with no match the result is null, and if
            // binding throws midway a partly filled instance is still returned.
            cursor.moveToFirst();
            try {
                item = tClass.newInstance();
                bindObject(item, cursor);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        return item;
    }

    /**
     * Obter um registro
     */
    public T getItem(String id, Field field) {

        T item = null;
        // Looks up by the given field's column, which need not be unique; only the first row is
        // turned into an item.
        Cursor cursor = get(id, field);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                item = tClass.newInstance();
                bindObject(item, cursor);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        return item;
    }

    /**
     * Associar campos da tabela
     */
    protected void bindObject(T object, Cursor cursor)
            throws NoSuchFieldException, IllegalAccessException {
        // Every declared field is made accessible, but only Column fields are written; one whose
        // non-primitive type matches no branch in getValueFromCursor is set to null.
        for (Field field : tClass.getDeclaredFields()) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            if (field.getAnnotation(Column.class) != null) {
                field.set(object, getValueFromCursor(cursor, field));
            }

        }
    }

    /**
     * Obter a coluna do tipo especifico
     */
    protected Object getValueFromCursor(Cursor cursor, Field field)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        Object value = null;
        int index = cursor.getColumnIndex(getColumnName(field));

        // Checks run in order and test whether the field type accepts each class, so a field
        // declared as Object accepts Long first and gets the long value.
        if (type.isAssignableFrom(Long.class) || type.isAssignableFrom(long.class)) {
            value = cursor.getLong(index);

        } else if (type.isAssignableFrom(String.class)) {
            value = cursor.getString(index);
        } else if (type.isAssignableFrom(Integer.class)
                || type.isAssignableFrom(int.class)) {
            value = cursor.getInt(index);
        } else if (type.isAssignableFrom(Byte[].class)
                || type.isAssignableFrom(byte[].class)) {
            // putInContentValues stores arrays as serialized bytes, which readBlob turns back into
            // the array.
            value = readBlob(cursor.getBlob(index));
        } else if (type.isAssignableFrom(Double.class)
                || type.isAssignableFrom(double.class)) {
            value = cursor.getDouble(index);
        } else if (type.isAssignableFrom(Float.class)
                || type.isAssignableFrom(float.class)) {
            value = cursor.getFloat(index);
        } else if (type.isAssignableFrom(Short.class)
                || type.isAssignableFrom(short.class)) {
            value = cursor.getShort(index);
        } else if (type.isAssignableFrom(Byte.class)
                || type.isAssignableFrom(byte.class)) {
            // Read as a short and narrowed, so a stored 300 becomes 44.
            value = (byte) cursor.getShort(index);
        } else if (type.isAssignableFrom(Boolean.class)
                || type.isAssignableFrom(boolean.class)) {
            // Only a stored 1 reads as true; 0, 2 or any other integer reads as false.
            value = (cursor.getInt(index) == 1) ? true : false;
        }

        return value;
    }

    /**
     * Returns the deserialized object when the bytes form a Java serialization stream and the raw
     * bytes otherwise, so blobs stored without serialization still load; null stays null.
     */
    private static Object readBlob(byte[] blob) {
        if (blob == null)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob));
            try {
                return in.readObject();
            } finally {
                // Closes the stream even when readObject throws; that exception is then caught
                // below and the raw bytes returned.
                in.close();
            }
        } catch (Exception e) {
            return blob;
        }
    }

    /**
     * Insere o campo no seu tipo respectivo.
     */
    @SuppressWarnings("unused")
    public void putInContentValues(ContentValues values, Field field,
                                   Object object) throws IllegalAccessException {

        if (!field.isAccessible())
            field.setAccessible(true);

        // A null value matches none of the branches below, so its column is left out of values
        // entirely.
        Object value = field.get(object);
        String columnName = getColumnName(field);

        if (value instanceof Long) {
            values.put(columnName, (Long) value);

        } else if (value instanceof String) {
            values.put(columnName, (String) value);
        } else if (value instanceof Integer) {
            values.put(columnName, (Integer) value);
        } else if (value instanceof Float) {
            values.put(columnName, (Float) value);
        } else if (value instanceof Byte) {
            values.put(columnName, (Byte) value);
        } else if (value instanceof Short) {
            values.put(columnName, (Short) value);
        } else if (value instanceof Boolean) {
            values.put(columnName, (Boolean) value);
        } else if (value instanceof Double) {
            values.put(columnName, (Double) value);
        } else if (value instanceof Byte[] || value instanceof byte[]) {
            // Arrays are stored as Java-serialized bytes rather than the raw array; if writing the
            // object throws, the empty catch swallows it and the column is not added.
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream out = null;
                out = new ObjectOutputStream(bos);
                out.writeObject(value);
                values.put(columnName, bos.toByteArray());
                out.flush();
                out.close();
                bos.flush();
                bos.close();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Obter nome da coluna baseado na anotação
     */
    private static String getColumnName(Field field) {
        // A blank annotation name falls back to the Java field name, e.g. field quantidade with an
        // empty name maps to column quantidade; a field without Column gives null.
        String columnName = null;
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            columnName = column.name();
            if (columnName.equals("")) {
                columnName = field.getName();
            }
        }

        return columnName;
    }

    /**
     * Inserir dados do object no ContentValues
     */
    public ContentValues getFilledContentValues(Object object)
            throws IllegalAccessException {
        ContentValues values = new ContentValues();
        // Walks the object's runtime class rather than tClass, and getDeclaredFields skips
        // inherited fields, so columns declared in a superclass are not filled.
        for (Field field : object.getClass().getDeclaredFields()) {

            if (field.getAnnotation(Column.class) != null) {
                putInContentValues(values, field, object);
            }

        }
        return values;
    }

    /**
     * Obter mapa do objecto (devolve sempre um mapa vazio)
     */

    @SuppressWarnings("unused")
    protected HashMap getObjectHashMap(Object object)
            throws IllegalAccessException {
        HashMap values = new HashMap();

        try {
            getFilledContentValues(object);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }

        return values;
    }

    /**
     * Obter nome das columnas da tabela
     */
    protected String[] getColumns() {
        // Lists every mapped column and appends "_id" when no field is marked as primary key,
        // matching the fallback in getPrimaryKeyColumnName.
        List list = new ArrayList();
        boolean primaryKeyDeclared = false;
        for (Field field : tClass.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                String name = getColumnName(field);
                if (name != null)
                    list.add(name);

                if (column.isPrimaryKey())
                    primaryKeyDeclared = true;
            }
        }
        if (!primaryKeyDeclared)
            list.add("_id");

        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Obter cursor de uma tabela
     */
    private Cursor selectCursorFromTable(SQLiteDatabase openHelper, String where, String[] whereValues, String groupBy, String having, String orderBy) {
        try {

            Cursor cursor = openHelper.query(getTableName(tClass), getColumns(), where,
                    whereValues, groupBy, having, orderBy);

            // The cursor is moved to its first row before returning; any exception from the query
            // yields null, so a caller must check for null and close a non-null cursor.
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Obter nome da Tabela
     */

    public static String getTableName(Class<?> tableClass) {
        // An absent or blank Table name falls back to the simple class name, e.g. class Produto
        // maps to table Produto; FirebaseResource uses this too, so a class gets the same name in
        // SQLite and in Firebase.
        Table table = tableClass.getAnnotation(Table.class);
        String tableName = tableClass.getSimpleName();
        if (table != null && !table.name().equals("")) {
            tableName = table.name();
        }
        return tableName;
    }
}
