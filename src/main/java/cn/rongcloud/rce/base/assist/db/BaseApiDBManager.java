/*
 * Caches API responses in a local SQLite table. Each row is keyed by the lowercase MD5 hex of the
 * URL joined to the params string, and stores a record time in seconds. insertMessage writes or
 * overwrites the row for a key inside a transaction. queryMessage returns the stored JSON only
 * while it is no older than a caller-given age, and getNetMessage applies a 600-second age to two
 * fixed file paths. Every method uses one writable database, opened from BaseApp.getInstance()
 * when the singleton is built.
 */
package cn.rongcloud.rce.base.assist.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.rongcloud.rce.base.BaseApp;

import com.blankj.utilcode.util.EncryptUtils;

public class BaseApiDBManager {
    /**
     * Built eagerly when the class loads, so the database is opened at that moment rather than on
     * the first query.
     */
    private static final BaseApiDBManager INSTANCE = new BaseApiDBManager();
    private final String TABLE_NAME = "API_MESSAGE";
    private String SIGNATURE = "SIGNATURE";
    private String RECORD_TIME = "RECORD_TIME";
    private String JSON = "JSON";
    private BaseApiDatabaseHelper dbHelper;
    private SQLiteDatabase db;

    //DBOpenHelper初始化
    private BaseApiDBManager() {
        dbHelper = new BaseApiDatabaseHelper(BaseApp.getInstance());
        db = dbHelper.getWritableDatabase();
    }

    public static BaseApiDBManager getInstance() {
        return INSTANCE;
    }

    //插入api信息 URL-URL信息 Params-参数信息 json-返回内容
    public void insertMessage(String URL, String Params, String json) {
        db.beginTransaction(); //开启事务
        ContentValues values = new ContentValues();
        // URL and Params are joined before hashing, so ("/a", "b") and ("/ab", "") produce the
        // same signature and share one row.
        String signature = (EncryptUtils.encryptMD5ToString(URL + Params)).toLowerCase();
        //使用md5生成32位验证码，用以校验
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + SIGNATURE + "=?", new String[]{signature});

        values.put(SIGNATURE, signature);
        // Stored in seconds because queryMessage compares it against max_age in seconds.
        values.put(RECORD_TIME, System.currentTimeMillis()/1000); //单位时间戳 秒
        values.put(JSON, json);

        if (cursor.getCount() == 0) //没有查询到 则为新数据 新增一行
        {
            long row = db.insert(TABLE_NAME, null, values);
            Log.v("insertMessage","API_MESSAGE新增了一条数据，行ID="+row+"URL="+ URL);
        } else //不是新数据，进行更新
        {
            // Overwrites every row carrying this signature, so existing duplicates all end up with
            // the same time and JSON.
            long row = (long) db.update(TABLE_NAME, values, SIGNATURE + "=?", new String[]{signature});
            Log.v("insertMessage","API_MESSAGE更新了" + row + "行URL=" + URL);
        }

        cursor.close();
        db.setTransactionSuccessful();  //事务已经执行成功
        db.endTransaction();    //结束事务
    }

    public String queryMessage(String URL, String Params, int max_age) {
        String signature = (EncryptUtils.encryptMD5ToString(URL + Params)).toLowerCase();
        String re = null;
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + SIGNATURE + "=?", new String[]{signature});
        // Zero rows or more than one row both leave re as null, so the caller treats them as a
        // cache miss.
        if (cursor.getCount() == 0) {
            Log.v("queryMessage", "没有查询到数据");
        } else if (cursor.getCount() > 1) {
            Log.v("queryMessage", "查询到多条数据");
        } else {
            cursor.moveToFirst(); //指向第一条
            long record_time = cursor.getLong(cursor.getColumnIndex(RECORD_TIME));
            // With record_time 1000, now 1500 and max_age 600, the age 500 is within limit and the
            // JSON is returned; at now 1700 the age is 700 and null is returned.
            if (System.currentTimeMillis()/1000 - record_time <= max_age) {
                re = cursor.getString(cursor.getColumnIndex(JSON));
                Log.v("queryMessage", "成功取到数据");
            } else {
                Log.v("queryMessage", "数据过期");
            }
        }
        cursor.close();
        return re;
    }

    public void deleteAllData() {
        db.beginTransaction(); //开启事务
        db.delete(TABLE_NAME, null, null);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public String getNetMessage(String URL, String Params) {
        String re_get = null;
        Log.v("BaseApiDBManager","getNetMessage, url = "+URL+", params = "+Params);
        // Only these two paths consult the cache; any other URL returns null without touching the
        // database.
        switch (URL) {
            case "/file/osuploadpart":
                re_get = BaseApiDBManager.getInstance().queryMessage(URL, Params, 600);
                break;
            case "/file/osdownload":
                re_get = BaseApiDBManager.getInstance().queryMessage(URL, Params, 600);
                break;
        }
        return re_get;
    }
}
