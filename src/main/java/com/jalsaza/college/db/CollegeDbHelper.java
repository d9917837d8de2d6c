/*
 * Opens the app's SQLite database College.db through one shared SQLiteOpenHelper bound to the
 * application instance. On first creation, onCreate asks each DAO singleton to create its table.
 * When the stored version is lower, onUpgrade creates only the tables added after version 1.
 */
package com.jalsaza.college.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.database.ApiCacheDao;
import com.jalsaza.college.database.CityDao;
import com.jalsaza.college.database.CountUpdateDao;
import com.jalsaza.college.database.InviteMessageDao;
import com.jalsaza.college.database.NewsCategoryDao;
import com.jalsaza.college.database.TopChatDao;
import com.jalsaza.college.database.UniversityDao;
import com.jalsaza.college.database.UserMessageDao;

/**
 * 创建College.db
 * 使用单例模式
 */

public class CollegeDbHelper extends SQLiteOpenHelper {

    private static CollegeDbHelper instance; //单例
    private static String dbName = "College.db";
    /**
     * Raising this runs onUpgrade on existing databases, so a new table needs both an onCreate
     * line and a matching newVersion branch in onUpgrade.
     */
    private static int dbVersion = 3; //版本改变时，会执行onUpgrade()方法

    public synchronized static CollegeDbHelper getInstance() {
        if (instance == null) {
            synchronized (CollegeDbHelper.class) {
                if (instance == null) {
                    instance = new CollegeDbHelper();
                }
            }
        }
        return instance;
    }

    private CollegeDbHelper() {
        super(CollegeApplication.getInstance(), dbName, null, dbVersion);
    }

    /**
     * 数据库第一次创建时被调用，创建表结构
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ApiCacheDao.getInstance().createTable(db); //生成API数据缓存表
        CityDao.getInstance().createTable(db); //生成City表
        UniversityDao.getInstance().createTable(db); //生成University表
        NewsCategoryDao.getInstance().createTable(db); //生成newCategory
        UserMessageDao.getInstance().createTable(db); //生成消息表
        TopChatDao.getInstance().createTable(db); //生成置顶聊天
        CountUpdateDao.getInstance().createTable(db);
        InviteMessageDao.getInstance().createTable(db); //生成群邀请与申请
    }


    /**
     * 数据库版本升高时调用，按新版本号补建表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both branches test newVersion rather than oldVersion, so an upgrade from 1 or from 2 to
        // 3 calls both createTable methods. An exception from the first call skips the second and
        // is caught below.
        if (oldVersion < newVersion) {
            try {
                if (newVersion >= 2) {
                    TopChatDao.getInstance().createTable(db);
                }
                if (newVersion >= 3) {
                    CountUpdateDao.getInstance().createTable(db);
                }
            } catch (Exception e) {

            }
        }
    }


}
