/*
 * Holds a region list of province and city rows in the app_city table and maps it to and from
 * CityBean. saveCities empties the table and reloads it from a list inside one transaction, using
 * a single compiled insert statement. Three queries read rows back: every row, provinces (rows
 * whose parent_code is 0), and the rows of one province matched by prov_code. hasCities only
 * checks whether at least one row exists. A lazily created singleton holds the shared
 * CollegeDbHelper, and createTable must run before the other methods.
 */
package com.jalsaza.college.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalsaza.college.db.CollegeDbHelper;
import com.jalsaza.college.model.commonmodel.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市操作
 */
public class CityDao {
    private CollegeDbHelper dbHelper;
    public static final String TABLE_NAME = "app_city";
    public static String KEY_CITY_CODE = "city_code";
    public static String KEY_PARENT_CODE = "parent_code";
    public static String KEY_IS_PROV = "is_prov";
    public static String KEY_IS_CITY = "is_city";
    public static String KEY_PROV_CODE = "prov_code";
    public static String KEY_PROV_NAME = "prov_name";
    public static String KEY_CITY_NAME = "city_name";

    private static CityDao instance;
    /**
     * Schema used by createTable; the numeric codes and flags are INTEGER columns and the two
     * names are NTEXT.
     */
    String createTableSql = "CREATE TABLE if not exists [" + TABLE_NAME + "]"
            + " ( [id] integer PRIMARY KEY AUTOINCREMENT, [" + KEY_CITY_CODE
            + "] INTEGER, ["
            + KEY_PARENT_CODE + "] INTEGER, ["
            + KEY_IS_PROV + "] INTEGER, ["
            + KEY_IS_CITY + "] INTEGER, ["
            + KEY_PROV_CODE + "] INTEGER, ["
            + KEY_PROV_NAME + "] NTEXT, ["
            + KEY_CITY_NAME + "] NTEXT"
            + ");";

    private CityDao() {
        if (dbHelper == null) {
            dbHelper = CollegeDbHelper.getInstance();
        }
    }

    public static CityDao getInstance() {
        if (null == instance) {
            instance = new CityDao();
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Runs any SQL text as given on the writable database, with no arguments bound.
     */
    public void execSql(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Seven placeholders filled by position in saveCities; the bind indexes there must follow this
     * column order.
     */
    private static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME +
            "("
            + KEY_CITY_CODE + ","
            + KEY_PARENT_CODE + ","
            + KEY_IS_PROV + ","
            + KEY_IS_CITY + ","
            + KEY_PROV_CODE + ","
            + KEY_PROV_NAME + ","
            + KEY_CITY_NAME
            + ") VALUES("
            + " ?, ?, ?, ?, ?, ?, ?)";

    public void saveCities(List<CityBean> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Empties the table first, so afterwards it holds only the rows from the given list.
        db.delete(TABLE_NAME, null, null);
        // Compiled once and reused for every bean; each pass overwrites all seven bindings before
        // executing.
        SQLiteStatement insertStatement = db.compileStatement(INSERT_SQL);
        // All inserts commit together; if any step throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the inserts back.
        db.beginTransaction();
        try {
        for (CityBean bean : list) {
            insertStatement.bindLong(1, bean.city_code);
            insertStatement.bindLong(2, bean.parent_code);
            insertStatement.bindLong(3, bean.is_prov);
            insertStatement.bindLong(4, bean.is_city);
            insertStatement.bindLong(5, bean.prov_code);
            // bindString rejects null, so each bean needs both prov_name and city_name set.
            insertStatement.bindString(6, bean.prov_name);
            insertStatement.bindString(7, bean.city_name);
            insertStatement.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Closes the database handle from the helper; each other method asks the helper for it
        // again.
        db.close();
    }

    public List<CityBean> getAllCities() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<CityBean> rets = null;
        // No selection or order, so every row comes back in whatever order the query yields.
        Cursor cs = db.query(TABLE_NAME, null, null, null, null, null, null);
        // Null is returned only when no cursor is obtained; an empty table gives an empty list.
        if (cs != null) {
            rets = new ArrayList<>();
            while (cs.moveToNext()) {
                CityBean bean = new CityBean();
                // getColumnIndexOrThrow throws when a column is missing instead of returning -1.
                bean.city_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_CITY_CODE));
                bean.parent_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_PARENT_CODE));
                bean.is_prov = cs.getInt(cs.getColumnIndexOrThrow(KEY_IS_PROV));
                bean.is_city = cs.getInt(cs.getColumnIndexOrThrow(KEY_IS_CITY));
                bean.prov_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_PROV_CODE));
                bean.prov_name = cs.getString(cs.getColumnIndexOrThrow(KEY_PROV_NAME));
                bean.city_name = cs.getString(cs.getColumnIndexOrThrow(KEY_CITY_NAME));
                rets.add(bean);
            }
            cs.close();
        }
        return rets;
    }

    public List<CityBean> getProvinces() {
        List<CityBean> rets = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = KEY_PARENT_CODE + " = ? ";
        // A parent code of 0 marks a province; the "0" passed as text still matches the INTEGER
        // column because SQLite applies the column's numeric affinity when comparing.
        Cursor cs = db.query(TABLE_NAME, null, whereClause, new String[]{"0"}, null, null, null);
        if (cs != null) {
            rets = new ArrayList<>();
            while (cs.moveToNext()) {
                CityBean bean = new CityBean();
                bean.city_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_CITY_CODE));
                bean.parent_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_PARENT_CODE));
                bean.is_prov = cs.getInt(cs.getColumnIndexOrThrow(KEY_IS_PROV));
                bean.is_city = cs.getInt(cs.getColumnIndexOrThrow(KEY_IS_CITY));
                bean.prov_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_PROV_CODE));
                bean.prov_name = cs.getString(cs.getColumnIndexOrThrow(KEY_PROV_NAME));
                bean.city_name = cs.getString(cs.getColumnIndexOrThrow(KEY_CITY_NAME));
                rets.add(bean);
            }
            cs.close();
        }
        return rets;
    }

    public List<CityBean> getCitiesByProvince(int provinceCode) {
        List<CityBean> rets = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = KEY_PROV_CODE + " = ? ";
        // The code goes in as text, e.g. 11 becomes "11", and matches numerically against
        // prov_code.
        Cursor cs = db.query(TABLE_NAME, null, whereClause, new String[]{ "" + provinceCode}, null, null, null);
        if (cs != null) {
            rets = new ArrayList<>();
            while (cs.moveToNext()) {
                CityBean bean = new CityBean();
                bean.city_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_CITY_CODE));
                bean.parent_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_PARENT_CODE));
                bean.is_prov = cs.getInt(cs.getColumnIndexOrThrow(KEY_IS_PROV));
                bean.is_city = cs.getInt(cs.getColumnIndexOrThrow(KEY_IS_CITY));
                bean.prov_code = cs.getInt(cs.getColumnIndexOrThrow(KEY_PROV_CODE));
                bean.prov_name = cs.getString(cs.getColumnIndexOrThrow(KEY_PROV_NAME));
                bean.city_name = cs.getString(cs.getColumnIndexOrThrow(KEY_CITY_NAME));
                rets.add(bean);
            }
            cs.close();
        }
        return rets;
    }

    public boolean hasCities() {
        // Any exception, for example one from a missing table, is reported as false.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cs = db.query(TABLE_NAME, null, null, null, null, null, null);
            // True as soon as one row is found; the rest of the table is not read.
            boolean has = cs != null && cs.moveToFirst();
            if (cs != null) cs.close();
            return has;
        } catch (Exception e) {
            return false;
        }
    }
}
