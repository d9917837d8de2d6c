/*
 * Stores news categories as rows in a SQLite table and reads them back as CategoryBean lists,
 * filtered by level and by top or parent id. Each method uses the CollegeDbHelper that the lazily
 * built singleton takes when it is constructed, and createTable must have run on that database
 * before any query or write. replaceAll swaps the whole table for a new list in one transaction.
 * The isselect column holds each category's selection flag as 1 or 0; setSelectState sets it per
 * category id, and clearSelected resets it across the table.
 */
package com.jalsaza.college.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.db.CollegeDbHelper;
import com.jalsaza.college.model.commonmodel.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryDao {

    /**
     * These names are read when INSERT_SQL and createTableSql are built and again by every cursor
     * lookup, so all three uses must agree.
     */
    public static String idColumn = "id";
    public static String nameColumn = "name";
    public static String pidColumn = "pid";
    public static String topidColumn = "topid";
    public static String levelColumn = "level";
    public static String sortColumn = "sort";
    public static String statusColumn = "status";
    public static String isSelectColumn = "isselect";
    public static String typeColumn = "type";

    public static final String TABLE_NAME = "news_category";

    /**
     * The column order here fixes the bind indices 1 to 9 in replaceAll; the ids key is left for
     * SQLite to assign.
     */
    private static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME + "(" + idColumn + "," + nameColumn + ","
            + pidColumn + "," + topidColumn + "," + levelColumn + "," + sortColumn + "," + statusColumn + ","
            + isSelectColumn + "," + typeColumn + ") " + "VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * ids is the autoincrement key, while id holds the category id with no unique constraint, so
     * duplicate ids in a source list become separate rows.
     */
    String createTableSql = "CREATE TABLE if not exists [" + TABLE_NAME + "] ( "
            + "[ids] integer PRIMARY KEY AUTOINCREMENT, " + "["
            + idColumn + "] INTEGER, " + "["
            + nameColumn + "] NTEXT, " + "["
            + pidColumn + "] INTEGER, " + "["
            + topidColumn + "] INTEGER, " + "["
            + levelColumn + "] INTEGER, " + "["
            + sortColumn + "] INTEGER, " + "["
            + statusColumn + "] INTEGER, " + "["
            + isSelectColumn + "] INTEGER, "+ "["
            + typeColumn +"] INTEGER);";

    private CollegeDbHelper dbHelper;

    private static NewsCategoryDao instance;

    /**
     * Creates the one shared instance on the first call and returns it afterwards.
     */
    public static NewsCategoryDao getInstance() {
        if (instance == null) {
            instance = new NewsCategoryDao();
        }
        return instance;
    }

    /**
     * dbHelper is always null on a fresh object, so the helper singleton is always fetched here.
     */
    private NewsCategoryDao() {
        if (dbHelper == null) {
            dbHelper = CollegeDbHelper.getInstance();
        }
    }

    /**
     * Runs on the database passed in rather than on one opened through dbHelper.
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Runs the given SQL text as-is on the writable database, with no bind arguments.
     */
    @Deprecated
    public void execSql(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Returns level-2 rows under a top id; for example, topid 5 matches rows with topid = 5 and
     * level = 2. The ints are passed as strings and SQLite compares them with the INTEGER columns
     * by affinity. An empty list means no match, and null comes back only if the query yields no
     * cursor.
     */
    public List<CategoryBean> getSecondLevel(int topid) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        Cursor cursor = sdb.query(TABLE_NAME, null, topidColumn + " = ? and " + levelColumn + " = ?",
                new String[]{topid + "", 2 + ""}, null, null, null);
        List<CategoryBean> lists = null;
        if (null != cursor) {
            // This log line runs a second, full-table query through getAll before the matching
            // rows are read.
            LogUtils.error("getSecondLists", getAll().size() + " categorys.size()");
            lists = new ArrayList<CategoryBean>();
            while (cursor.moveToNext()) {
                CategoryBean category = new CategoryBean();
                category.id = cursor.getInt(cursor.getColumnIndexOrThrow(idColumn));
                category.pid = cursor.getInt(cursor.getColumnIndexOrThrow(pidColumn));
                category.topid = cursor.getInt(cursor.getColumnIndexOrThrow(topidColumn));
                category.level = cursor.getInt(cursor.getColumnIndexOrThrow(levelColumn));
                category.sort = cursor.getInt(cursor.getColumnIndexOrThrow(sortColumn));
                category.status = cursor.getInt(cursor.getColumnIndexOrThrow(statusColumn));
                category.type = cursor.getInt(cursor.getColumnIndexOrThrow(typeColumn));
                // A stored 1 means selected; any other value, including 0, reads as false.
                category.isSelect = cursor.getInt(cursor.getColumnIndexOrThrow(isSelectColumn)) == 1;
                category.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn));
                lists.add(category);
            }
            cursor.close();
        }
        return lists;
    }

    /**
     * Uses the same row mapping as getSecondLevel but filters on the direct parent, pid = the
     * given value and level = 3.
     */
    public List<CategoryBean> getThirdLevel(int pid) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        Cursor cursor = sdb.query(TABLE_NAME, null, pidColumn + " = ? and " + levelColumn + " = ?",
                new String[]{pid + "", 3 + ""}, null, null, null);
        List<CategoryBean> lists = null;
        if (null != cursor) {
            lists = new ArrayList<CategoryBean>();
            while (cursor.moveToNext()) {
                CategoryBean category = new CategoryBean();
                category.id = cursor.getInt(cursor.getColumnIndexOrThrow(idColumn));
                category.pid = cursor.getInt(cursor.getColumnIndexOrThrow(pidColumn));
                category.topid = cursor.getInt(cursor.getColumnIndexOrThrow(topidColumn));
                category.level = cursor.getInt(cursor.getColumnIndexOrThrow(levelColumn));
                category.sort = cursor.getInt(cursor.getColumnIndexOrThrow(sortColumn));
                category.status = cursor.getInt(cursor.getColumnIndexOrThrow(statusColumn));
                category.type = cursor.getInt(cursor.getColumnIndexOrThrow(typeColumn));
                category.isSelect = cursor.getInt(cursor.getColumnIndexOrThrow(isSelectColumn)) == 1;
                category.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn));
                lists.add(category);
            }
            cursor.close();
        }
        return lists;
    }

    /**
     * Reads every row in storage order; the sort column is loaded but not applied, so callers
     * order by it themselves.
     */
    public List<CategoryBean> getAll() {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        Cursor cursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
        List<CategoryBean> lists = null;
        if (null != cursor) {
            lists = new ArrayList<CategoryBean>();
            while (cursor.moveToNext()) {
                CategoryBean category = new CategoryBean();
                category.id = cursor.getInt(cursor.getColumnIndexOrThrow(idColumn));
                category.pid = cursor.getInt(cursor.getColumnIndexOrThrow(pidColumn));
                category.topid = cursor.getInt(cursor.getColumnIndexOrThrow(topidColumn));
                category.level = cursor.getInt(cursor.getColumnIndexOrThrow(levelColumn));
                category.sort = cursor.getInt(cursor.getColumnIndexOrThrow(sortColumn));
                category.status = cursor.getInt(cursor.getColumnIndexOrThrow(statusColumn));
                category.type = cursor.getInt(cursor.getColumnIndexOrThrow(typeColumn));
                category.isSelect = cursor.getInt(cursor.getColumnIndexOrThrow(isSelectColumn)) == 1;
                category.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn));
                lists.add(category);
            }
            cursor.close();
        }
        return lists;
    }

    /**
     * Deletes all rows and inserts the list as one unit. An empty list leaves the table empty, and
     * a null list throws inside the try, so the delete is rolled back. The statement is compiled
     * once and reused, with each row's binds replacing the last.
     */
    public void replaceAll(List<CategoryBean> categoryBeens) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();

        SQLiteStatement insertStmt = sdb.compileStatement(INSERT_SQL);
        sdb.beginTransaction();
        try {
            // The delete shares the transaction, so a failure during the inserts restores the table.
            sdb.delete(NewsCategoryDao.TABLE_NAME, null, null);
            for (CategoryBean category : categoryBeens) {
                insertStmt.bindLong(1, category.id);
                // bindString throws on a null name; the transaction is then rolled back.
                insertStmt.bindString(2, category.name);
                insertStmt.bindLong(3, category.pid);
                insertStmt.bindLong(4, category.topid);
                insertStmt.bindLong(5, category.level);
                insertStmt.bindLong(6, category.sort);
                insertStmt.bindLong(7, category.status);
                // The boolean is stored as 1 or 0, the same encoding the readers decode.
                insertStmt.bindLong(8, category.isSelect ? 1 : 0);
                insertStmt.bindLong(9, category.type);
                insertStmt.executeInsert();
            }
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }
        // Closes the database after commit or rollback; later calls reopen it through
        // dbHelper.getWritableDatabase.
        sdb.close();
    }

    /**
     * Writes the bean's current isSelect back to every row that has its id.
     */
    public void updateSelectState(CategoryBean category) {
        setSelectState(category, category.isSelect);
    }

    public void setSelectState(CategoryBean category, boolean isSelect) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // ContentValues binds the Boolean as 1 or 0, which matches how the readers test for 1.
        values.put(isSelectColumn, isSelect);
        // Matches on the category id rather than the ids key, so every row that shares the id is
        // updated.
        sdb.update(NewsCategoryDao.TABLE_NAME, values,
                idColumn + " = ?",
                new String[]{category.id + ""});
    }

    /**
     * Loads the whole table and issues a separate update for each selected row, skipping
     * unselected ones. Because the updates are not grouped, a failure partway through leaves the
     * earlier rows already cleared.
     */
    public void clearSelected() {
        List<CategoryBean> categories = getAll();
        for (CategoryBean category : categories) {
            if (category.isSelect) {
                setSelectState(category, false);
            }
        }
    }
}
