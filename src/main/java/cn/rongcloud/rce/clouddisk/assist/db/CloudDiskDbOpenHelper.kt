/*
 * Stores cloud-disk transfer records in a SQLite database named cloud_disk.Db, with three tables:
 * downloads, uploads and the parts of uploads. The schema version is the app's versionCode, so
 * installing a build with a higher versionCode makes onUpgrade drop every table and rebuild it
 * empty.
 */
package cn.rongcloud.rce.clouddisk.assist.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import cn.rongcloud.rce.clouddisk.utils.LogUtils

class CloudDiskDbOpenHelper(context: Context) :
    SQLiteOpenHelper(context, "cloud_disk.Db", null, getVersionCode(context)) {

    /**
     * SQLiteOpenHelper calls this when the database file is first created, and onUpgrade calls it
     * again after dropping the tables. "if not exists" lets each statement run without error when
     * its table is already present.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val download_table =
            "create table if not exists download_info(" + "id varchar(500)," + "name varchar(100)," + "downloadUrl varchar(100)," + "filePath varchar(100)," + "size integer," + "downloadLocation integer," + "downloadTime integer," + "docid varchar(200)," + "rev varchar(200)," + "downloadStatus integer" + ")"
        LogUtils.i(TAG, "onCreate() -> download_table=$download_table")
        db.execSQL(download_table)
        val upload_table =
            "create table if not exists upload_info(" + "id varchar(500)," + "name varchar(100)," + "uploadUrl varchar(100)," + "filePath varchar(100)," + "docid varchar(100)," + "rev varchar(100)," + "uploadId varchar(500)," + "size integer," + "uploadLocation integer," + "uploadTime integer," + "blockLength integer," + "lastblockLength integer," + "chuncks integer," + "uploadStatus integer" + ")"
        LogUtils.i(TAG, "onCreate() -> upload_table=$upload_table")
        db.execSQL(upload_table)
        val upload_part_table =
            "create table if not exists part_upload_info(" + "id varchar(500)," + "partHeaders varchar(1000)," + "partSize integer," + "partETag varchar(100)," + "partNo varchar(100)" + ")"
        LogUtils.i(TAG, "onCreate() -> upload_part_table=$upload_part_table")
        db.execSQL(upload_part_table)
    }

    // Drops all tables and recreates them from scratch.
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("drop table if exists download_info")
        db.execSQL("drop table if exists upload_info")
        db.execSQL("drop table if exists part_upload_info")
        // oldVersion and newVersion are not consulted, so every upgrade discards all stored
        // records, however small the version step.
        onCreate(db)
    }

    companion object {
        val TAG = CloudDiskDbOpenHelper::class.java.simpleName
        /**
         * Reads the versionCode of the installed package. On any lookup failure it logs the error
         * and falls through to return 0.
         */
        fun getVersionCode(context: Context): Int {
            try {
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                return pi.versionCode
            } catch (e: Exception) {
                LogUtils.e(TAG, "create db failed! ")
                e.printStackTrace()
            }
            return 0
        }
    }
}
