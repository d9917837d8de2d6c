/*
 * Caches response text under its request url, using the same table name and columns as
 * ApiCacheDao, so both classes read and write the same rows when the helper gives them the same
 * database. A lazily created singleton holds the shared CollegeDbHelper, and createTable must run
 * before any other method touches the table. saveContent appends, getContent returns the first
 * matching row's content, updateContent and deleteContent act on every row with that url, and
 * replaceContent deletes before saving.
 */
package com.jalsaza.college.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaza.college.db.CollegeDbHelper;

/**
 * 接口缓存实现
 */
public class ApiCacheStore {
	private CollegeDbHelper dbHelper;
	public static final String TABLE_NAME = "TABLE_APICACHE";
	public static String KEY_URL = "url";
	public static String KEY_CONTENT = "content";
	private static ApiCacheStore instance;

	/**
	 * Built on first call; every later call returns that same object.
	 */
	public static ApiCacheStore getInstance() {
		if (null == instance) {
			instance = new ApiCacheStore();
		}
		return instance;
	}

	private ApiCacheStore() {
		if (dbHelper == null) {
			dbHelper = CollegeDbHelper.getInstance();
		}
	}

	public void createTable(SQLiteDatabase db) {
		// Only the id column is a key, so one url can appear in several rows.
		String sql = "CREATE TABLE if not exists [" + TABLE_NAME + "]"
				+ " ( [id] integer PRIMARY KEY AUTOINCREMENT, [" + KEY_URL
				+ "] NTEXT, ["
                + KEY_CONTENT + "] NTEXT"
                + ");";
		db.execSQL(sql);
	}

	public void saveContent(String url,String content) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put(KEY_URL, url);
		args.put(KEY_CONTENT, content);
		// The database stays open: the helper shares it with every other caller.
		db.insert(TABLE_NAME, null, args);
	}

	public String getContent(String url) {
		String content = null;
		// A null or empty url yields null and skips the query.
		if(!TextUtils.isEmpty(url)) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] conlumns = new String[] {  KEY_CONTENT };
            String selection = KEY_URL + " = ?";
            String[] selectionArgs = new String[]{ url };
			Cursor cs = db.query(TABLE_NAME,conlumns, selection, selectionArgs, null, null, null);
            // Reads only the first row; other rows for that url are not looked at.
            if (cs != null && cs.moveToFirst()) {
                content = cs.getString(0);
            }
            if(cs!=null){
                cs.close();
            }
		}	
		return content;			
	}

	public void updateContent(String url,String content){
		ContentValues values = new ContentValues();
		values.put(KEY_CONTENT, content);
		// Updates every row with this url; with no match nothing is inserted.
		String where = KEY_URL + " =?";
		String[] whereValue = { url };

		SQLiteDatabase db=dbHelper.getWritableDatabase(); 
		db.update(TABLE_NAME, values, where, whereValue);
	}

	public int deleteContent(String url){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows deleted, 0 when the url is absent.
        return db.delete(ApiCacheStore.TABLE_NAME, ApiCacheStore.KEY_URL+ " = ?", new String[] { url });
	}
	/**
	 * 替换内容
	 */
    public void replaceContent(String url,String content){
        // Delete runs first so the save that follows is the only row left for the url.
        deleteContent(url);
        saveContent(url,content);
    }

    /**
     * 获取缓存数据
     * @param params 参数
     */
    public String getCachedContent(String params){
        return getContent(params);
    }
}
