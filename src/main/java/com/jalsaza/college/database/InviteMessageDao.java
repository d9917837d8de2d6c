/*
 * Stores invitation notifications in TABLE_INVITEMESSAGE and rebuilds them as InviteMessage
 * objects. saveMessage writes one message with its status as the enum ordinal. getAllMessages
 * reads every row, parses the time text into a long and maps the stored ordinal back to an
 * InviteStatus. updateMessage rewrites whatever columns the caller puts in ContentValues for one
 * row chosen by id. A lazily created singleton holds the shared CollegeDbHelper, and createTable
 * must run before the other methods.
 */
package com.jalsaza.college.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.db.CollegeDbHelper;
import com.jalsaza.college.db.model.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请通知消息操作
 */
public class InviteMessageDao {
	private CollegeDbHelper dbHelper;
	public static final String TABLE_NAME = "TABLE_INVITEMESSAGE";
	/**
	 * Name of the autoincrement key created by createTable; getAllMessages reads it and
	 * updateMessage matches on it.
	 */
	static final String KEY_ID = "id";
	static final String KEY_USERNAME = "username";
	static final String KEY_GROUP_ID = "groupid";
	static final String KEY_GROUP_NAME = "groupname";
	static final String KEY_TIME = "time";
	static final String KEY_REASON = "reason";
	/**
	 * Public so callers can build the ContentValues passed to updateMessage.
	 */
	public static final String KEY_STATUS = "status";
	static final String KEY_IS_INVITE_FROM_ME = "isInviteFromMe";
	static final String KEY_GROUP_INVITER = "groupinviter";
	static final String KEY_UNREAD_MSG_COUNT = "unreadMsgCount";

	private static InviteMessageDao instance;

	public static InviteMessageDao getInstance() {
		if (null == instance) {
			instance = new InviteMessageDao();
		}
		return instance;
	}

	private InviteMessageDao() {
		if (dbHelper == null) {
			dbHelper = CollegeDbHelper.getInstance();
		}
	}

	/**
	 * 创建表
	 *
	 * @param db
	 *            SQLiteDatabase
	 */
	public void createTable(SQLiteDatabase db) {
		// Every column is NTEXT, so numbers such as time and status are kept as text and converted
		// back when read.
		String sql = "CREATE TABLE if not exists [" + TABLE_NAME + "]"
				+ " ( [id] integer PRIMARY KEY AUTOINCREMENT, [" + KEY_USERNAME
				+ "] NTEXT, ["
				+ KEY_GROUP_ID + "] NTEXT, ["
				+ KEY_GROUP_NAME + "] NTEXT, ["
				+ KEY_TIME + "] NTEXT, ["
				+ KEY_REASON + "] NTEXT, ["
				+ KEY_STATUS + "] NTEXT, ["
				+ KEY_IS_INVITE_FROM_ME + "] NTEXT, ["
				+ KEY_GROUP_INVITER + "] NTEXT, ["
				+ KEY_UNREAD_MSG_COUNT + "] NTEXT"
				+ ");";

		db.execSQL(sql);
	}

	public void saveMessage(InviteMessage message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_USERNAME, message.fromUser);
        values.put(KEY_GROUP_ID, message.groupId);
        values.put(KEY_GROUP_NAME, message.groupName);
        values.put(KEY_REASON, message.reason);
        values.put(KEY_TIME, message.time);
        // The ordinal is stored, so a stored number depends on the order of the InviteStatus
        // constants.
        values.put(KEY_STATUS, message.status.ordinal());
        // The isInviteFromMe and unreadMsgCount columns are not set here and stay null.
        values.put(KEY_GROUP_INVITER, message.inviter);

        db.insert(TABLE_NAME, null, values);
        // Closes the database first; getAllMessages then obtains it again from the helper.
        db.close();
        // The returned list is not kept here; the call logs every stored row.
        getAllMessages();
	}

	public List<InviteMessage> getAllMessages() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null ,null , null, null, null, null);
        List<InviteMessage> msgs = new ArrayList<InviteMessage>();
        while (cursor != null && cursor.moveToNext()) {
            LogUtils.info("InviteMessageDao===>" + cursor.getString(cursor.getColumnIndex(KEY_USERNAME)) + "    " + cursor.getString
                    (cursor.getColumnIndex(KEY_GROUP_NAME)));
            InviteMessage msg = new InviteMessage();
            msg.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            msg.fromUser = cursor.getString(cursor.getColumnIndex(KEY_USERNAME));
            // A null or empty time leaves msg.time at its default; other text goes through
            // parseLong, which throws if it is not a number.
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(KEY_TIME)))) {
                msg.time = Long.parseLong(cursor.getString(cursor
                        .getColumnIndex(KEY_TIME)));
            }
            msg.reason = cursor.getString(cursor.getColumnIndex(KEY_REASON));
            msg.groupId = cursor.getString(cursor.getColumnIndex(KEY_GROUP_ID));
            msg.groupName = cursor.getString(cursor.getColumnIndex(KEY_GROUP_NAME));
            msg.inviter = cursor.getString(cursor
                    .getColumnIndex(KEY_GROUP_INVITER));
            // getInt converts the stored text back to a number, e.g. "2" gives 2.
            int status = cursor.getInt(cursor
                    .getColumnIndex(KEY_STATUS));
            // The number is compared with each listed constant's ordinal in turn; a value matching
            // none leaves msg.status unset.
            if (status == InviteMessage.InviteStatus.BEINVITEED.ordinal())
                msg.status = InviteMessage.InviteStatus.BEINVITEED;
            else if (status == InviteMessage.InviteStatus.BEAGREED.ordinal())
                msg.status = InviteMessage.InviteStatus.BEAGREED;
            else if (status == InviteMessage.InviteStatus.BEREFUSED.ordinal())
                msg.status = InviteMessage.InviteStatus.BEREFUSED;
            else if (status == InviteMessage.InviteStatus.AGREED.ordinal())
                msg.status = InviteMessage.InviteStatus.AGREED;
            else if (status == InviteMessage.InviteStatus.REFUSED.ordinal())
                msg.status = InviteMessage.InviteStatus.REFUSED;
            else if (status == InviteMessage.InviteStatus.BEAPPLYED.ordinal())
                msg.status = InviteMessage.InviteStatus.BEAPPLYED;
            else if (status == InviteMessage.InviteStatus.GROUPINVITATION.ordinal())
                msg.status = InviteMessage.InviteStatus.GROUPINVITATION;
            else if (status == InviteMessage.InviteStatus.GROUPINVITATION_ACCEPTED.ordinal())
                msg.status = InviteMessage.InviteStatus.GROUPINVITATION_ACCEPTED;
            else if (status == InviteMessage.InviteStatus.GROUPINVITATION_DECLINED.ordinal())
                msg.status = InviteMessage.InviteStatus.GROUPINVITATION_DECLINED;
            msgs.add(msg);
        }
		if (cursor != null) cursor.close();
		// The database is closed after every read, so the next call fetches it again from the
		// helper.
		db.close();
		return msgs;
	}

	public void updateMessage(int msgId, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The update runs only while the handle is open; the id is compared as text, e.g. 5
        // becomes "5".
        if (db.isOpen())
            db.update(TABLE_NAME, values, KEY_ID + " = ?",
                    new String[] { String.valueOf(msgId) });
	}
}
