/*
 * Caches universities as all-text rows in a SQLite table and returns them as SchoolBean lists: all
 * rows, or rows filtered by province id or city id. A lazily created singleton holds the
 * CollegeDbHelper that every method uses, while createTable runs on a database the caller passes
 * in. replaceAll swaps the whole table in one transaction and clearAll empties it. hasRecords
 * reports whether any row exists and returns false instead of throwing if the query fails.
 */
package com.jalsaza.college.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.jalsaza.college.db.CollegeDbHelper;
import com.jalsaza.college.model.commonmodel.SchoolBean;

import java.util.ArrayList;
import java.util.List;

public class UniversityDao {

    /**
     * The SQL strings below are built from these names, and each cursor lookup reads them again.
     */
    public static String idColumn = "id";
    public static String nameColumn = "name";
    public static String provIdColumn = "prov_id";
    public static String cityIdColumn = "city_id";
    public static String uniLevelColumn = "uni_level";
    public static String uniPublicColumn = "uni_public";

    public static final String TABLE_NAME = "university";

    /**
     * mainid is the autoincrement key, and id is plain text with no unique constraint.
     */
    String createTableSql = "CREATE TABLE if not exists [" + TABLE_NAME + "] ( "
            + "[mainid] integer PRIMARY KEY AUTOINCREMENT, " + "["
            + idColumn + "] NTEXT, " + "["
            + nameColumn + "] NTEXT, " + "["
            + provIdColumn + "] NTEXT, " + "["
            + cityIdColumn + "] NTEXT, " + "["
            + uniLevelColumn + "] NTEXT, " + "["
            + uniPublicColumn + "] NTEXT);";

    /**
     * The column order here fixes the bind indices 1 to 6 used in replaceAll.
     */
    String insertSql = "INSERT INTO " + TABLE_NAME + "("
            + idColumn + "," + nameColumn + "," + provIdColumn + ","
            + cityIdColumn + "," + uniLevelColumn + "," + uniPublicColumn + ") " +
            "VALUES( ?, ?, ?, ?, ?, ?)";

    private CollegeDbHelper dbHelper;

    private static UniversityDao instance;

    /**
     * Creates the one shared instance on the first call and returns it afterwards.
     */
    public static UniversityDao getInstance() {
        if (instance == null) {
            instance = new UniversityDao();
        }
        return instance;
    }

    /**
     * dbHelper is always null on a fresh object, so the helper singleton is always fetched.
     */
    private UniversityDao() {
        if (dbHelper == null) {
            dbHelper = CollegeDbHelper.getInstance();
        }
    }

    public void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Deprecated
    public void execSql(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Returns every row in storage order. The list is empty when the table is empty, and the
     * result is null only if the query yields no cursor.
     */
    public List<SchoolBean> getAll() {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        Cursor cursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
        List<SchoolBean> universitys = null;
        if (null != cursor) {
            universitys = new ArrayList<SchoolBean>();
            while (cursor.moveToNext()) {
                SchoolBean university = new SchoolBean();
                university.id = cursor.getString(cursor.getColumnIndexOrThrow(idColumn));
                university.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn));
                university.prov_id = cursor.getString(cursor.getColumnIndexOrThrow(provIdColumn));
                university.uni_level = cursor.getString(cursor.getColumnIndexOrThrow(uniLevelColumn));
                university.uni_public = cursor.getString(cursor.getColumnIndexOrThrow(uniPublicColumn));
                university.city_id = cursor.getString(cursor.getColumnIndexOrThrow(cityIdColumn));
                universitys.add(university);
            }
            cursor.close();
        }
        return universitys;
    }

    /**
     * A null or empty id falls back to all rows, so getByProvId("") returns the same rows as
     * getAll(). Otherwise prov_id is compared as text, so "11" matches a stored "11" but not
     * "011".
     */
    public List<SchoolBean> getByProvId(String id) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        if (TextUtils.isEmpty(id)) {
            cursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
        } else {
            cursor = sdb.query(TABLE_NAME, null, provIdColumn + " = ? ", new String[]{id}, null, null, null);
        }

        List<SchoolBean> universitys = null;
        if (null != cursor) {
            universitys = new ArrayList<SchoolBean>();
            while (cursor.moveToNext()) {
                SchoolBean university = new SchoolBean();
                university.id = cursor.getString(cursor.getColumnIndexOrThrow(idColumn));
                university.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn));
                university.prov_id = cursor.getString(cursor.getColumnIndexOrThrow(provIdColumn));
                university.uni_level = cursor.getString(cursor.getColumnIndexOrThrow(uniLevelColumn));
                university.uni_public = cursor.getString(cursor.getColumnIndexOrThrow(uniPublicColumn));
                university.city_id = cursor.getString(cursor.getColumnIndexOrThrow(cityIdColumn));
                universitys.add(university);
            }
            cursor.close();
        }
        return universitys;
    }

    /**
     * Clears the table, then bulk-inserts the list; the delete and inserts share one transaction.
     */
    public void replaceAll(List<SchoolBean> universities) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();

        // The statement is compiled once and rebound for each school, and each bind replaces the
        // previous row's value.
        SQLiteStatement insertStmt = sdb.compileStatement(insertSql);
        sdb.beginTransaction();
        try {
            sdb.delete(TABLE_NAME, null, null);
            for (SchoolBean university : universities) {
                // bindString throws on any null field; the transaction is then rolled back.
                insertStmt.bindString(1, university.id);
                insertStmt.bindString(2, university.name);
                insertStmt.bindString(3, university.prov_id);
                insertStmt.bindString(4, university.city_id);
                insertStmt.bindString(5, university.uni_level);
                insertStmt.bindString(6, university.uni_public);
                insertStmt.executeInsert();
            }
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }
        // Closes the database after commit or rollback; later calls reopen it through dbHelper.
        sdb.close();
    }

    /**
     * Deletes every row inside a transaction and then closes the database.
     */
    public void clearAll() {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        sdb.beginTransaction();
        sdb.delete(TABLE_NAME, null, null);
        sdb.setTransactionSuccessful();
        sdb.endTransaction();
        sdb.close();
    }

    /**
     * Works like getByProvId but on city_id: a null or empty id returns all rows, and otherwise
     * the match is an exact text comparison.
     */
    public List<SchoolBean> getByCityId(String id) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        if (TextUtils.isEmpty(id)) {
            cursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
        } else {
            cursor = sdb.query(TABLE_NAME, null, cityIdColumn + " = ? ", new String[]{id}, null, null, null);
        }

        List<SchoolBean> universitys = null;
        if (null != cursor) {
            universitys = new ArrayList<SchoolBean>();
            while (cursor.moveToNext()) {
                SchoolBean university = new SchoolBean();
                university.id = cursor.getString(cursor.getColumnIndexOrThrow(idColumn));
                university.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn));
                university.prov_id = cursor.getString(cursor.getColumnIndexOrThrow(provIdColumn));
                university.uni_level = cursor.getString(cursor.getColumnIndexOrThrow(uniLevelColumn));
                university.uni_public = cursor.getString(cursor.getColumnIndexOrThrow(uniPublicColumn));
                university.city_id = cursor.getString(cursor.getColumnIndexOrThrow(cityIdColumn));
                universitys.add(university);
            }
            cursor.close();
        }
        return universitys;
    }

    /**
     * Fetches every row but only checks whether moveToFirst succeeds. Any exception, such as one
     * from a missing table, is swallowed and yields false.
     */
    public boolean hasRecords() {
        boolean hasRecords = false;
        try {
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            Cursor isCursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
            if (isCursor != null) {
                if (isCursor.moveToFirst()) {
                    hasRecords = true;
                }
                isCursor.close();
            }

        } catch (Exception e) {

        }
        return hasRecords;
    }
}
