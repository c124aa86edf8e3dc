/*
 * Opens the apiMessage.db file and creates the single API_MESSAGE table that BaseApiDBManager
 * reads and writes.
 */
package cn.rongcloud.rce.base.assist.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BaseApiDatabaseHelper extends SQLiteOpenHelper{
    private static final String DATABASE_NAME = "apiMessage.db";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase db;

    /**
     * There is no key or unique constraint, so one row per SIGNATURE holds only because
     * insertMessage checks before inserting.
     */
    public String CREATE_FRIEND_LIST = "CREATE TABLE API_MESSAGE (SIGNATURE TEXT, RECORD_TIME LONG,"+
                                                                "JSON TEXT);";

    public BaseApiDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("SQLiteDataBaseHelper", "the database has been created");
        db.execSQL(CREATE_FRIEND_LIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With the version fixed at 1, the framework has no older schema to upgrade from.
        ;
    }
}
