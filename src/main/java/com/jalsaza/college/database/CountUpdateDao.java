/*
 * Keeps per-user counts for topics in TABLE_COUNTUPDATE: a comment count (postnum) and a like
 * count (updatecount). Every row is keyed by uniqueid, which is the current user id followed by
 * the topic id, so one topic has a separate row for each user. The save and upsert methods look
 * that key up with getCount and then update or insert, and updateCount leaves the like count alone
 * when it is given -1. Reads come back as PageParams: topic id in text, like count in pageIndex
 * and comment count in pageSize. Each call uses whichever user UserManager reports at that moment.
 */
package com.jalsaza.college.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.db.CollegeDbHelper;
import com.jalsaza.college.db.model.PageParams;
import com.jalsaza.college.model.apimodel.TopicInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论（点赞数）
 */
public class CountUpdateDao {
    private CollegeDbHelper dbHelper;

    public static final String TABLE_NAME = "TABLE_COUNTUPDATE";
    public static String KEY_TOPIC_ID = "topicid";
    public static String KEY_UNIQUE_ID = "uniqueid";
    public static String KEY_USER_ID = "userid";
    public static String KEY_UPDATE_COUNT = "updatecount";
    public static String KEY_POST_NUM = "postnum";
    private static CountUpdateDao instance;

    public static CountUpdateDao getInstance() {
        if (null == instance) {
            instance = new CountUpdateDao();
        }
        return instance;
    }

    private CountUpdateDao() {
        if (dbHelper == null) {
            dbHelper = CollegeDbHelper.getInstance();
        }
    }

    public void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE if not exists [" + TABLE_NAME + "]"
                + " ( [id] integer PRIMARY KEY AUTOINCREMENT, [" + KEY_TOPIC_ID
                + "] NTEXT, ["
                + KEY_UNIQUE_ID + "] NTEXT, ["
                + KEY_USER_ID + "] NTEXT, ["
                + KEY_POST_NUM + "] INTEGER, ["
                + KEY_UPDATE_COUNT + "] INTEGER"
                + ");";
        db.execSQL(sql);
    }

    /**
     * 插入点赞记录
     */
    public void insertCount(String topicId, int postNum, int countUpdate) {
        // Always adds a new row; callers that must not duplicate a topic go through saveCount
        // instead.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_TOPIC_ID, topicId);
        args.put(KEY_UNIQUE_ID, buildUniqueId(topicId));
        // The plain user id is stored too, so getCurrentUserCounts can select by user.
        args.put(KEY_USER_ID, UserManager.getInstance().getUserId());
        args.put(KEY_POST_NUM, postNum);
        args.put(KEY_UPDATE_COUNT, countUpdate);

        db.insert(TABLE_NAME, null, args);
        // Closes the database after the insert; later calls fetch it again from the helper.
        db.close();
    }

    public void insertCountFromStrings(String topicId, String postNum, String countUpdate) {
        // parseInt throws NumberFormatException for null or non-numeric text, before anything is
        // written.
        int update = Integer.parseInt(countUpdate);
        insertCount(topicId, Integer.parseInt(postNum), update);
    }

    public void saveCount(String topicId, int postNum, int countUpdate) {
        // Check then write: one query decides whether the existing row is updated or a new one is
        // inserted.
        PageParams params = getCount(topicId);
        if (params != null) {
            updateCount(topicId, postNum, countUpdate);
        } else {
            insertCount(topicId, postNum, countUpdate);
        }
    }

    public void saveCountFromStrings(String topicId, String postNum, String countUpdate) {
        // Both strings are parsed before any database access, so bad input fails with nothing
        // changed.
        int num = Integer.parseInt(postNum);
        int update = Integer.parseInt(countUpdate);
        PageParams params = getCount(topicId);
        if (params != null) {
            updateCount(topicId, num, update);
        } else {
            insertCount(topicId, num, update);
        }
    }

    /**
     * 存在则更新，不存在则插入记录
     *
     * @param topicId     topicId
     * @param postNum     评论数
     * @param countUpdate 点赞数
     */
    public void upsertCountFromStrings(String topicId, String postNum, String countUpdate) {
        // Same flow as saveCountFromStrings: parse, look up by the user-and-topic key, then update
        // or insert.
        int num = Integer.parseInt(postNum);
        int update = Integer.parseInt(countUpdate);
        PageParams params = getCount(topicId);
        if (params != null) {
            updateCount(topicId, num, update);
        } else {
            insertCount(topicId, num, update);
        }
    }

    public int deleteCount(String topicId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = KEY_UNIQUE_ID + " = ?";
        // The key is rebuilt for the current user, so only that user's row for the topic is
        // removed.
        String[] whereValue = new String[]{buildUniqueId(topicId)};
        return db.delete(TABLE_NAME, where, whereValue);
    }

    public int deleteAllCounts() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every user's rows and returns how many were deleted.
        return db.delete(TABLE_NAME, null, null);
    }

    /**
     * 更新点赞数
     *
     * @param topicId     topicId
     * @param postNum     评论数
     * @param countUpdate -1不更新
     */
    private void updateCount(String topicId, int postNum, int countUpdate) {
        ContentValues values = new ContentValues();
        values.put(KEY_POST_NUM, postNum);
        // A value of -1 leaves the stored like count as it is, while the comment count is still
        // written.
        if (countUpdate != -1) {
            values.put(KEY_UPDATE_COUNT, countUpdate);
        }

        String where = KEY_UNIQUE_ID + " =?";
        // Matches on the combined key, e.g. user "u1" and topic "42" give "u142".
        String[] whereValue = {buildUniqueId(topicId)};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update(TABLE_NAME, values, where, whereValue);
    }

    public PageParams getCount(String topicId) {
        PageParams params = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = KEY_UNIQUE_ID + " = ? ";
        String[] whereValue = new String[]{buildUniqueId(topicId)};

        Cursor cs = db.query(TABLE_NAME, null, where, whereValue, null, null, null);
        // Only the first matching row is read; null means this user has no row for the topic.
        if (cs != null && cs.moveToFirst()) {
            params = new PageParams();
            params.text = cs.getString(cs.getColumnIndex(KEY_TOPIC_ID));
            // pageIndex carries the like count and pageSize the comment count; callers read them
            // with that meaning.
            params.pageIndex = cs.getInt(cs.getColumnIndex(KEY_UPDATE_COUNT));
            params.pageSize = cs.getInt(cs.getColumnIndex(KEY_POST_NUM));
        }
        if (cs != null) {
            cs.close();
        }
        return params;
    }

    public List<PageParams> getCurrentUserCounts() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = KEY_USER_ID + " = ? ";
        // Filters on the plain user id column rather than the combined key, giving every topic
        // stored for this user.
        String[] whereValue = new String[]{UserManager.getInstance().getUserId()};

        Cursor cs =db.query(TABLE_NAME, null, where, whereValue, null, null, null);
        List<PageParams> rets = new ArrayList<PageParams>();
        // An empty or null cursor leaves the list empty rather than null.
        while (cs != null && cs.moveToNext()) {
            PageParams params = new PageParams();
            params.text = cs.getString(cs.getColumnIndex(KEY_TOPIC_ID));
            params.pageIndex = cs.getInt(cs.getColumnIndex(KEY_UPDATE_COUNT));
            params.pageSize = cs.getInt(cs.getColumnIndex(KEY_POST_NUM));
            rets.add(params);
        }
        if (cs != null) {
            cs.close();
        }
        if (db != null) {
            db.close();
        }
        return rets;
    }

    private String buildUniqueId(String topicId) {
        // Plain concatenation with no separator between user id and topic id.
        return UserManager.getInstance().getUserId() + topicId;
    }

    public void insertTopicCounts(List<TopicInfoBean> beans) {
        // Each topic gets a new row with its post_num and a like count of 0, even when a row for
        // it already exists.
        if(!AppUtils.isCollectionEmpty(beans)){
            for(TopicInfoBean bean:beans){
                insertCountFromStrings(bean.id,bean.post_num,"0");
            }
        }
    }
}
