/*
 * Keeps a per-user set of chat entries in SQLite, keyed by chat id and by the signed-in user's id,
 * which each call reads from UserManager. addChat calls exists first, so a chat id is inserted
 * once per user. removeChat and removeChatById delete by that same pair, while getAll reads back
 * rows for every user.
 */
package com.jalsaza.college.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.db.CollegeDbHelper;
import com.jalsaza.college.db.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class TopChatDao {

    static final String ID_COLUMN = "id";
    static final String CHAT_ID_COLUMN = "chatId";
    static final String CHAT_TYPE_COLUMN = "chatType";
    static final String USER_ID_COLUMN = "userId";

    public static final String TABLE_NAME = "TABLE_TOP";

    private CollegeDbHelper dbHelper;

    private static TopChatDao instance;

    public static TopChatDao getInstance() {
        if (instance == null) {
            instance = new TopChatDao();
        }
        return instance;
    }

    private TopChatDao() {
        if (dbHelper == null) {
            dbHelper = CollegeDbHelper.getInstance();
        }
    }

    /**
     * Creates the table with an autoincrement id. The chat and user id columns carry no unique
     * constraint, so uniqueness rests on the exists check in addChat.
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists [" + TABLE_NAME + "] ( "
                + "[" + ID_COLUMN + "] integer PRIMARY KEY AUTOINCREMENT, "
                + "[" + CHAT_ID_COLUMN + "] NTEXT, "
                + "[" + USER_ID_COLUMN + "] NTEXT, "
                + "[" + CHAT_TYPE_COLUMN + "] NTEXT);");
    }

    /**
     * Stores the item's name as chatId and its count as chatType, and takes the user id from
     * UserManager rather than from the item.
     */
    public void addChat(ContactItem contactItem) {
        if (!exists(contactItem)) {
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CHAT_ID_COLUMN, contactItem.name);
            values.put(CHAT_TYPE_COLUMN, contactItem.count);
            values.put(USER_ID_COLUMN, UserManager.getInstance().getUserId());
            sdb.insert(TABLE_NAME, null, values);
            // Closes the database after the insert; the getAll call that follows reopens it
            // through dbHelper.
            sdb.close();
            getAll();
        }
    }

    /**
     * Reads rows for all users and maps id to type, chatType to count, chatId to name and userId
     * to avatar. The result is an empty list, never null, when the table is empty or no cursor
     * comes back.
     */
    public List<ContactItem> getAll() {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        Cursor cursor = sdb.query(TABLE_NAME, null,
                null,
                null,
                null, null, null);
        List<ContactItem> chats = new ArrayList<ContactItem>();
        while (null != cursor && cursor.moveToNext()) {

            ContactItem chat = new ContactItem();
            chat.type = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
            chat.count = cursor.getInt(cursor.getColumnIndex(CHAT_TYPE_COLUMN));
            chat.name = cursor.getString(cursor.getColumnIndex(CHAT_ID_COLUMN));
            chat.avatar = cursor.getString(cursor.getColumnIndex(USER_ID_COLUMN));
            chats.add(chat);
        }
        if (cursor != null) cursor.close();
        if (sdb != null) {
            sdb.close();
        }
        return chats;
    }

    /**
     * Returns false for a null item. Otherwise it returns true only when a row exists for this
     * chat id and the current user and that row's stored chatId is non-empty.
     */
    public boolean exists(ContactItem contactItem) {
        if (null == contactItem) {
            return false;
        }
        Cursor cursor = dbHelper.getWritableDatabase().query(TABLE_NAME, null,
                CHAT_ID_COLUMN + " = ?" + "and " + USER_ID_COLUMN + " = ?",
                new String[]{contactItem.name, UserManager.getInstance().getUserId()}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(CHAT_ID_COLUMN)))) {
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return false;
    }

    /**
     * Deletes only the current user's row for this chat; if the returned database is not open,
     * nothing is deleted.
     */
    public void removeChat(ContactItem contactItem) {
        final SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        if (sdb.isOpen()) {
            sdb.delete(TABLE_NAME,
                    CHAT_ID_COLUMN + " = ? and "
                    + USER_ID_COLUMN + " = ?",
                    new String[]{contactItem.name, UserManager.getInstance().getUserId()});
        }
    }

    /**
     * Runs the same delete as removeChat but takes the chat id as a plain string.
     */
    public void removeChatById(String id) {
        final SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        if (sdb.isOpen()) {
            sdb.delete(TABLE_NAME,
                    CHAT_ID_COLUMN + " = ? and "
                    + USER_ID_COLUMN + " = ?",
                    new String[]{id, UserManager.getInstance().getUserId()});
        }
    }
}
