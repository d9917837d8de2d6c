/*
 * Caches response text under its request url in one SQLite table, reached through a lazily created
 * singleton that holds the shared CollegeDbHelper. createTable must have been run on the database
 * before the other methods touch the table. saveContent appends a row, getContent reads back the
 * content of the first row the query yields for a url, updateContent rewrites the content of
 * matching rows, and deleteContent removes them. replaceContent chains delete then save, so a url
 * is left with exactly the newly written row.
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
public class ApiCacheDao {
	private CollegeDbHelper dbHelper;
	public static final String TABLE_NAME = "TABLE_APICACHE";
	public static String KEY_URL = "url";
	public static String KEY_CONTENT = "content";
	private static ApiCacheDao instance;

	/**
	 * Built on first call; later calls return the same object, so every caller goes through one
	 * helper.
	 */
	public static ApiCacheDao getInstance() {
		if (null == instance) {
			instance = new ApiCacheDao();
		}
		return instance;
	}

	private ApiCacheDao() {
		if (dbHelper == null) {
			dbHelper = CollegeDbHelper.getInstance();
		}
	}

	public void createTable(SQLiteDatabase db) {
		// Only id is a key; nothing stops several rows from sharing one url.
		String sql = "CREATE TABLE if not exists [" + TABLE_NAME + "]"
				+ " ( [id] integer PRIMARY KEY AUTOINCREMENT, [" + KEY_URL
				+ "] NTEXT, ["
				+ KEY_CONTENT + "] NTEXT"
                + ");";
		db.execSQL(sql);
	}

	/**
	 * 保存内容
     */
	public void saveContent(String url,String content) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put(KEY_URL,url);
		args.put(KEY_CONTENT,content);
		// Plain insert never replaces an existing row for the same url. The database stays open:
		// the helper shares it with every other caller.
		db.insert(TABLE_NAME, null, args );
	}

	/**
	 * 查询内容
     */
	public String getContent(String url) {
		String content = null;
		// A null or empty url returns null without opening the database.
		if(!TextUtils.isEmpty(url)) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] conlumns = new String[] {  KEY_CONTENT };
            String selection = KEY_URL + " = ?";
            String[] selectionArgs = new String[]{ url };

			Cursor cs = db.query( TABLE_NAME,conlumns, selection, selectionArgs, null, null, null );
            // Reads just the first row, so any further rows for the same url are ignored.
            if (cs != null && cs.moveToFirst()) {
                content = cs.getString(0);
            }

            if(cs!=null){
                cs.close();
            }
		}	
		return content;			
	}

	/**
	 * 更新数据库
     */
	public void updateContent(String url,String content){
		ContentValues values = new ContentValues();
		values.put(KEY_CONTENT, content);
		// Changes every row whose url matches; when none match, nothing is written and no row is
		// added.
		String where = KEY_URL + " =?";
		String[] whereValue = { url };

		SQLiteDatabase db=dbHelper.getWritableDatabase(); 
		db.update(TABLE_NAME, values, where, whereValue);
	}

	/**
	 * 删除缓存内容
     */
	public int deleteContent(String url){
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns how many rows were removed, 0 when the url was not stored.
		result = db.delete(ApiCacheDao.TABLE_NAME, ApiCacheDao.KEY_URL+ " = ?", new String[] { url });
		return result;
	}

	/**
	 * 覆盖内容
     */
	public void replaceContent(String url, String content) {
		// Deleting first matters: saving first and then deleting would also remove the row just
		// written.
		deleteContent(url);
		saveContent(url, content);
	}

	/**
	 * 获取缓存内容
     */
	public String getCachedContent(String url) {
		return getContent(url);
	}
}
