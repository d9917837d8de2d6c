/*
 * Records notification state in SQLite, one row per user id and notification type. The row key
 * uniqueValue is the plain concatenation of the two; for example, user "42" and type "3" give
 * "423", and every lookup, update and insert uses that key. saveOrUpdateMessage checks hasMessage
 * for the current user and then updates or inserts. getNotifyFlag, queryNotifyFlag and
 * getLastHeader read fields back, and the read and write methods catch and print errors, returning
 * false, 0 or "" instead.
 */
package com.jalsaza.college.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.db.CollegeDbHelper;

public class UserMessageDao {

    /**
     * Declared before createTableSql, so it already holds its value when that field's initialiser
     * reads it.
     */
    private String TABLE_NAME = "UserMessageList";

    /**
     * Because uniqueValue is NOT NULL UNIQUE, a second row with the same key is rejected;
     * SQLiteDatabase.insert reports this by returning -1 rather than throwing.
     */
    private String createTableSql = "CREATE TABLE if not exists [" + TABLE_NAME + "] ( "
            + "[id] integer PRIMARY KEY AUTOINCREMENT, "
            + "[userId] VARCHAR(50)," + "[notifyType] INTEGER" + ","
            + "[hasNotify] INTEGER" + "," + "[lastuserHeader] varchar(300)" + ","
            + "[uniqueValue] varchar(30) NOT NULL UNIQUE"
            + ");";

    private CollegeDbHelper dbHelper;

    private static UserMessageDao instance;

    public static UserMessageDao getInstance() {
        if (instance == null) {
            instance = new UserMessageDao();
        }
        return instance;
    }

    private UserMessageDao() {
        if (dbHelper == null) {
            dbHelper = CollegeDbHelper.getInstance();
        }
    }

    public void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * 插入一条新的消息
     */
    public void insertMessage(String userId, String notifyType, int hasNotify, String lastuserHeader) {
        // A null or empty user id writes nothing, and a duplicate key leaves the table unchanged.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("notifyType", notifyType);
            values.put("hasNotify", hasNotify);
            values.put("lastuserHeader", lastuserHeader);
            values.put("uniqueValue", userId + notifyType);
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            sdb.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该用户是否存在此消息
     */
    public boolean hasMessage(String userID, String notifyType) {
        // A null userID is concatenated as the text "null". Since autoincrement ids start at 1,
        // any matching row yields true, and no row leaves count at 0.
        try {
            String uniqueValue = userID + notifyType;
            String sql = "select id from " + TABLE_NAME + " where " + " uniqueValue=?";
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            Cursor cursor = sdb.rawQuery(sql, new String[]{uniqueValue});
            int count = 0;
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
            return count != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新此用户的某一消息
     */
    public void updateForCurrentUser(String notifyType, int hasNotify, String lastuserHeader, boolean isLogout) {
        // The boolean returned by updateMessage is discarded here.
        String userId = UserManager.getInstance().getUserId();
        updateMessage(userId, notifyType, hasNotify, lastuserHeader, isLogout);
    }

    /**
     * 更新指定用户的某一消息
     */
    public boolean updateMessage(String userId, String notifyType, int hasNotify, String lastuserHeader, boolean isLogout) {
        // A hasNotify of -1 leaves that column unchanged. On logout the header is written even
        // when null or empty; otherwise an empty header is skipped. If both values are skipped,
        // the update gets empty ContentValues, throws, and false is returned. True only means that
        // the update did not throw.
        boolean numHasChanged = false;
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        try {
            String uniqueValue = userId + notifyType;
            ContentValues values = new ContentValues();
            if (-1 != hasNotify) {
                values.put("hasNotify", hasNotify);
            }
            if (isLogout) {
                values.put("lastuserHeader", lastuserHeader);
            } else {
                if (!TextUtils.isEmpty(lastuserHeader)) {
                    values.put("lastuserHeader", lastuserHeader);
                }
            }
            String[] args = {uniqueValue};
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            // A key with no matching row updates nothing and is not treated as an error.
            sdb.update(TABLE_NAME, values, "uniqueValue=" + "?", args);
            numHasChanged = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numHasChanged;
    }

    /**
     * 该用户是否存在此消息，不存在插入，存在更新
     */
    public void saveOrUpdateMessage(String notifyType, int hasNotify, String lastuserHeader, boolean isLogout) {
        // With no signed-in user id, neither branch writes, because updateMessage and
        // insertMessage both return early on an empty id.
        String userId = UserManager.getInstance().getUserId();
        if (hasMessage(userId, notifyType)) {
            updateMessage(userId, notifyType, hasNotify, lastuserHeader, isLogout);
        } else {
            insertMessage(userId, notifyType, hasNotify, lastuserHeader);
        }
    }

    /**
     * 当前用户此类消息的通知标记
     */
    public int getNotifyFlag(int notifyType) {
        // Turns the int into its decimal text, so 3 becomes "3" and the key matches rows saved
        // with the same type as a string.
        return queryNotifyFlag(String.valueOf(notifyType));
    }

    /**
     * 当前用户此类消息的通知标记
     */
    public int queryNotifyFlag(String notifyType) {
        // Returns the stored hasNotify, or 0 when there is no user, no row or an error, so 0 also
        // stands for not found.
        int count = 0;
        String userId = UserManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return count;
        }
        try {
            String uniqueValue = userId + notifyType;
            String sql = "select hasNotify from " + TABLE_NAME + " where " + " uniqueValue=?";

            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            Cursor cursor = sdb.rawQuery(sql, new String[]{uniqueValue});
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("hasNotify"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Appending the int yields the same text as String.valueOf. The result is "" when there is no
     * user, no row or an error, and it may be null when the stored header is null.
     */
    public String getLastHeader(int notifyType) {
        String userId = UserManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        try {
            String uniqueValue = userId + notifyType;
            String sql = "select lastuserHeader from " + TABLE_NAME + " where uniqueValue=?";
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            Cursor cursor = sdb.rawQuery(sql, new String[]{uniqueValue});
            if (cursor.moveToNext()) {
                String header = cursor.getString(cursor.getColumnIndex("lastuserHeader"));
                cursor.close();
                return header;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
