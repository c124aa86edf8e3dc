/*
 * Keeps cloud disk transfer records in SQLite: one row per download in download_info, one per
 * upload in upload_info, and one per upload part in part_upload_info. Every caller gets the same
 * instance through get(), which builds it on first use; building it opens the single writable
 * database handle that all methods share. Save methods copy fields of CloudDiskFileInfo or
 * UploadPartInfo into ContentValues and either update the row with the same key or insert a new
 * one. Read methods walk a cursor and copy the columns back onto new objects. Upload rows are
 * matched by id alone, while part rows are matched by id together with partNo.
 */
package cn.rongcloud.rce.clouddisk.assist.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadPartInfo
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

/**
 * @Class: CloudDiskDbManager 管理云盘上传下载数据库
 */
class CloudDiskDbManager private constructor() {
    /**
     * Opened once in init and reused by every query, update, insert and delete, so all calls go
     * through this one connection.
     */
    private val mDb: SQLiteDatabase

    companion object {
        val TAG: String = CloudDiskDbManager::class.java.simpleName

        /**
         * Holds the lazily created shared manager; it stays null until the first call to get().
         */
        private var instance: CloudDiskDbManager? = null

        /**
         * Returns the shared manager, building it on the first call through the locked
         * getInstance.
         */
        fun get(): CloudDiskDbManager = getInstance() ?: throw NullPointerException()

        private fun setInstance(instance: CloudDiskDbManager){
            CloudDiskDbManager.instance = instance
        }

        /**
         * The lock is on the companion object, so two threads making the first call at the same
         * time still end up with one manager and one database handle.
         */
        @Synchronized
        private fun getInstance(): CloudDiskDbManager? {
            if (instance == null) {
                instance = CloudDiskDbManager()
            }
            return instance
        }
    }

    init {
        // Uses the application-wide context from BaseApp, so the helper does not depend on any
        // screen's lifetime.
        val helper = CloudDiskDbOpenHelper(
            BaseApp.getInstance()
        )
        this.mDb = helper.writableDatabase
    }

    /**
     * 保存文件下载信息
     *
     * @param downloadFile CloudDiskFileInfo
     */
    fun saveDownloadInfo(downloadFile: CloudDiskFileInfo) {
        // Builds the full column set for the row, so an update replaces every stored field with
        // the object's current values, not just the changed ones.
        val values = ContentValues()
        values.put("id", downloadFile.id)
        values.put("name", downloadFile.name)
        values.put("downloadUrl", downloadFile.downloadUrl)
        values.put("filePath", downloadFile.filePath)
        values.put("size", downloadFile.size)
        values.put("downloadLocation", downloadFile.downloadLocation)
        values.put("downloadTime", downloadFile.time)
        values.put("downloadStatus", downloadFile.downloadStatus)
        values.put("docid",downloadFile.docId)
        values.put("rev",downloadFile.rev)
        // An upsert done as two steps: a lookup by id through hasDownload, then an update of that
        // row or an insert of a new one.
        if (hasDownload(downloadFile.id)) {
            mDb.update("download_info", values, "id = ?", arrayOf(downloadFile.id))
        } else {
            mDb.insert("download_info", null, values)
        }
    }

    /**
     * 更新下载状态
     *
     * @param id    id
     * @param state state
     */
    fun updateDownloadState(id: String, state: Int) {
        // An empty id returns before touching the database. An unknown id updates zero rows and
        // does not create a record.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val values = ContentValues()
        values.put("downloadStatus", state)
        mDb.update("download_info", values, "id = ?", arrayOf(id))
    }

    /**
     * 获取某个下载文件信息
     *
     * @param id id
     * @return CloudDiskFileInfo
     */
    fun getDownloadInfo(id: String): CloudDiskFileInfo? {
        // Matches every row with this id. The fields returned come from the last row the cursor
        // visits, and null is returned when no row matches.
        val cursor = mDb.query("download_info", null, " id = ? ", arrayOf(id), null, null, null)
        var downloadFile: CloudDiskFileInfo? = null
        while (cursor.moveToNext()) {
            downloadFile = CloudDiskFileInfo()
            downloadFile.id = cursor.getString(cursor.getColumnIndex("id"))
            downloadFile.name = cursor.getString(cursor.getColumnIndex("name"))
            downloadFile.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"))
            downloadFile.filePath = cursor.getString(cursor.getColumnIndex("filePath"))
            // size, downloadLocation and downloadTime are read as Long, matching the Long-typed
            // fields they were saved from.
            downloadFile.size = cursor.getLong(cursor.getColumnIndex("size"))
            downloadFile.downloadLocation = cursor.getLong(cursor.getColumnIndex("downloadLocation"))
            downloadFile.time = cursor.getLong(cursor.getColumnIndex("downloadTime"))
            downloadFile.downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"))
            downloadFile.docId = cursor.getString(cursor.getColumnIndex("docid"))
            downloadFile.rev = cursor.getString(cursor.getColumnIndex("rev"))
        }
        cursor.close()
        return downloadFile
    }

    /**
     * 获取下载信息集合
     *
     * @return List<CloudDiskFileInfo>
     */
    val downloadInfoList: List<CloudDiskFileInfo> get() {
        // A getter that runs a new full-table query on each access. The query has no ordering, so
        // callers should not rely on the order of the list. An empty table gives an empty list,
        // not null.
        val cursor = mDb.query("download_info", null, null, null, null, null, null)
        val downloadFiles: MutableList<CloudDiskFileInfo> =
            ArrayList<CloudDiskFileInfo>()
        while (cursor.moveToNext()) {
            val downloadFile = CloudDiskFileInfo()
            downloadFile.id = cursor.getString(cursor.getColumnIndex("id"))
            downloadFile.name = cursor.getString(cursor.getColumnIndex("name"))
            downloadFile.filePath = cursor.getString(cursor.getColumnIndex("filePath"))
            downloadFile.size = cursor.getLong(cursor.getColumnIndex("size"))
            downloadFile.downloadLocation = cursor.getLong(cursor.getColumnIndex("downloadLocation"))
            downloadFile.downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"))
            downloadFile.time = cursor.getLong(cursor.getColumnIndex("downloadTime"))
            downloadFile.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"))
            downloadFile.docId = cursor.getString(cursor.getColumnIndex("docid"))
            downloadFile.rev = cursor.getString(cursor.getColumnIndex("rev"))
            downloadFiles.add(downloadFile)
        }
        cursor.close()
        return downloadFiles
    }


    /**
     * 删除下载文件信息
     *
     * @param id ID
     */
    fun deleteDownloadFileInfo(id: String) {
        // The existence check costs an extra query; a delete on an id with no row would affect
        // zero rows anyway.
        if (hasDownload(id)) {
            mDb.delete("download_info", "id = ?", arrayOf(id))
        }
    }

    /**
     * 删除所有下载文件信息
     */
    fun deleteAllDownloadFileInfo() {
        // Clears only download_info; upload and part tables are left as they are.
        mDb.delete("download_info", null, null)
    }

    /**
     * 判断是否已经下载
     *
     * @param id id
     * @return true, 已经添加过；false, 未添加过
     */
    private fun hasDownload(id: String): Boolean {
        val cursor = mDb.query("download_info", null, " id = ? ", arrayOf(id), null, null, null)
        // moveToNext returns true when at least one row matches, so duplicate ids also count as
        // present.
        val hasDownload = cursor.moveToNext()
        cursor.close()
        return hasDownload
    }

    /**
     * 保存文件上传信息
     *
     * @param fileInfo CloudDiskFileInfo
     */
    fun saveUploadInfo(fileInfo: CloudDiskFileInfo) {
        // Besides the file fields, stores the state needed to resume a block upload: uploadId, the
        // block lengths and the block count. The block count is written to the column named
        // chuncks.
        val values = ContentValues()
        values.put("id", fileInfo.id)
        values.put("name", fileInfo.name)
        values.put("filePath", fileInfo.filePath)
        values.put("size", fileInfo.size)
        values.put("uploadLocation", fileInfo.uploadLocation)
        values.put("uploadTime", fileInfo.time)
        values.put("uploadStatus", fileInfo.uploadStatus)
        values.put("uploadUrl",fileInfo.uploadUrl)
        values.put("docid",fileInfo.docId)
        values.put("rev",fileInfo.rev)
        values.put("uploadId",fileInfo.uploadId)
        values.put("lastblockLength",fileInfo.lastblockLength)
        values.put("blockLength",fileInfo.blockLength)
        values.put("chuncks",fileInfo.uploadChuncks)
        // Same two-step upsert as for downloads, keyed on id in upload_info.
        if (hasUpload(fileInfo.id)) {
            mDb.update("upload_info", values, "id = ?", arrayOf(fileInfo.id))
        } else {
            mDb.insert("upload_info", null, values)
        }
    }

    /**
     * 更新上传状态
     *
     * @param id    id
     * @param state state
     */
    fun updateUploadState(id: String, state: Int) {
        // An empty id is ignored, and an unknown id changes nothing, as with updateDownloadState.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val values = ContentValues()
        values.put("uploadStatus", state)
        mDb.update("upload_info", values, "id = ?", arrayOf(id))
    }

    /**
     * 获取某个上传文件信息
     *
     * @param id id
     * @return CloudDiskFileInfo
     */
    fun getUploadInfo(id: String): CloudDiskFileInfo? {
        // As with getDownloadInfo, the last matching row wins and null means no record exists.
        val cursor = mDb.query("upload_info", null, " id = ? ", arrayOf(id), null, null, null)
        var uploadFile: CloudDiskFileInfo? = null
        while (cursor.moveToNext()) {
            uploadFile = CloudDiskFileInfo()
            uploadFile.id = cursor.getString(cursor.getColumnIndex("id"))
            uploadFile.name = cursor.getString(cursor.getColumnIndex("name"))
            uploadFile.filePath = cursor.getString(cursor.getColumnIndex("filePath"))
            uploadFile.size = cursor.getLong(cursor.getColumnIndex("size"))
            // uploadLocation is read with getInt, unlike downloadLocation, which is read as a
            // Long.
            uploadFile.uploadLocation = cursor.getInt(cursor.getColumnIndex("uploadLocation"))
            uploadFile.time = cursor.getLong(cursor.getColumnIndex("uploadTime"))
            uploadFile.uploadStatus = cursor.getInt(cursor.getColumnIndex("uploadStatus"))
            uploadFile.uploadUrl = cursor.getString(cursor.getColumnIndex("uploadUrl"))
            uploadFile.docId = cursor.getString(cursor.getColumnIndex("docid"))
            uploadFile.rev = cursor.getString(cursor.getColumnIndex("rev"))
            uploadFile.uploadId = cursor.getString(cursor.getColumnIndex("uploadId"))
            uploadFile.blockLength = cursor.getLong(cursor.getColumnIndex("blockLength"))
            uploadFile.lastblockLength = cursor.getLong(cursor.getColumnIndex("lastblockLength"))
            uploadFile.uploadChuncks = cursor.getInt(cursor.getColumnIndex("chuncks"))
        }
        cursor.close()
        return uploadFile
    }

    /**
     * 获取上传文件集合
     *
     * @return List<CloudDiskFileInfo>
     */
    val uploadInfoList: List<CloudDiskFileInfo> get() {
        // Rebuilt from a full-table query on each access, with no ordering; an empty table yields
        // an empty list.
        val cursor = mDb.query("upload_info", null, null, null, null, null, null)
        val uploadFileList: MutableList<CloudDiskFileInfo> =
            ArrayList<CloudDiskFileInfo>()
        while (cursor.moveToNext()) {
            val uploadFile = CloudDiskFileInfo()
            uploadFile.id = cursor.getString(cursor.getColumnIndex("id"))
            uploadFile.name = cursor.getString(cursor.getColumnIndex("name"))
            uploadFile.filePath = cursor.getString(cursor.getColumnIndex("filePath"))
            uploadFile.size = cursor.getLong(cursor.getColumnIndex("size"))
            uploadFile.uploadLocation = cursor.getInt(cursor.getColumnIndex("uploadLocation"))
            uploadFile.time = cursor.getLong(cursor.getColumnIndex("uploadTime"))
            uploadFile.uploadStatus = cursor.getInt(cursor.getColumnIndex("uploadStatus"))
            uploadFile.uploadUrl = cursor.getString(cursor.getColumnIndex("uploadUrl"))
            uploadFile.docId = cursor.getString(cursor.getColumnIndex("docid"))
            uploadFile.rev = cursor.getString(cursor.getColumnIndex("rev"))
            uploadFile.uploadId = cursor.getString(cursor.getColumnIndex("uploadId"))
            uploadFile.blockLength = cursor.getLong(cursor.getColumnIndex("blockLength"))
            uploadFile.lastblockLength = cursor.getLong(cursor.getColumnIndex("lastblockLength"))
            uploadFile.uploadChuncks = cursor.getInt(cursor.getColumnIndex("chuncks"))
            uploadFileList.add(uploadFile)
        }
        cursor.close()
        return uploadFileList
    }


    /**
     * 删除上传文件信息
     *
     * @param id ID
     */
    fun deleteUploadFileInfo(id: String) {
        // Removes only the upload_info row. Part rows stored under the same id stay in
        // part_upload_info.
        if (hasUpload(id)) {
            mDb.delete("upload_info", "id = ?", arrayOf(id))
        }
    }

    /**
     * 删除所有上传文件信息
     */
    fun deleteAllUploadFileInfo() {
        // Leaves part_upload_info untouched; deleteAllUploadPart clears that table separately.
        mDb.delete("upload_info", null, null)
    }

    /**
     * 判断是否上传过
     *
     * @param id id
     * @return true, 已经添加过；false, 未添加过
     */
    private fun hasUpload(id: String): Boolean {
        // True when any row has this id, however many there are.
        val cursor = mDb.query("upload_info", null, " id = ? ", arrayOf(id), null, null, null)
        val hasUpload = cursor.moveToNext()
        cursor.close()
        return hasUpload
    }

    /**
     * 保存上传分块信息
     *
     * @param uploadPartInfo UploadPartInfo
     */
    fun saveUploadPartInfo(uploadPartInfo: UploadPartInfo) {
        // Defaults to update-or-insert, so calling this repeatedly for the same part keeps its row
        // current.
        saveUploadPartInfo(uploadPartInfo, true)
    }

    /**
     * 保存上传分块信息
     *
     * @param uploadPartInfo UploadPartInfo
     * @param isUpdate       已有记录时是否更新，否则直接插入
     */
    fun saveUploadPartInfo(uploadPartInfo: UploadPartInfo, isUpdate: Boolean) {
        // partId fills the id column, which is the value that getUploadPartList later matches
        // against its uploadId argument.
        val values = ContentValues()
        values.put("id", uploadPartInfo.partId)
        values.put("partNo", uploadPartInfo.partNo)
        values.put("partHeaders", uploadPartInfo.partHeaders)
        values.put("partSize", uploadPartInfo.partSize)
        values.put("partETag", uploadPartInfo.partETag)
        // Here update runs first and its affected-row count decides what happens next. For
        // example, saving part 3 of upload A a second time updates the (A, 3) row and returns 1,
        // so nothing is inserted.
        if (isUpdate) {
            // The match is on id and partNo, so only the row of this part receives these values.
            // A part not stored yet is inserted.
            if (mDb.update("part_upload_info", values, "id = ? AND partNo = ? ", arrayOf(uploadPartInfo.partId, uploadPartInfo.partNo)) == 0) {
                mDb.insert("part_upload_info", null, values)
            }
        } else {
            // Inserts without looking for an existing (id, partNo) row, so whether a repeated part
            // creates a second row depends on the table's constraints.
            mDb.insert("part_upload_info", null, values)
        }
    }

    /**
     * 更新分块文件ETag
     *
     * @param id     ID 分块父ID
     * @param partNo partNO 分块分段序号
     * @param etag   eTag 文件唯一标识
     */
    fun updateUploadPartETag(id: String, partNo: String, etag: String) {
        // An empty id returns early. A part with no stored row is not created here; it must first
        // be saved through saveUploadPartInfo.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val values = ContentValues()
        values.put("partETag", etag)
        // Changes only partETag and leaves the headers and size of the matched part as they were.
        mDb.update(
            "part_upload_info",
            values,
            "id = ? AND partNo = ? ",
            arrayOf(id, partNo)
        )
    }

    /**
     * 更新分块文件Headers
     *
     * @param id          ID 分块父ID
     * @param partNo      partNO 分块分段序号
     * @param partHeaders partHeaders 分块头信息
     */
    fun updateUploadPartHeaders(id: String, partNo: String, partHeaders: String) {
        // Same guard as updateUploadPartETag: an empty id is ignored, and an unmatched (id,
        // partNo) pair changes nothing.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val values = ContentValues()
        values.put("partHeaders", partHeaders)
        // Only partHeaders changes, in the row matched by both id and partNo.
        mDb.update(
            "part_upload_info",
            values,
            "id = ? AND partNo = ? ",
            arrayOf(id, partNo)
        )
    }

    /**
     * 获取已保存分块列表
     *
     * @param uploadId ID 父ID
     * @return List<UploadPartInfo>
     */
    fun getUploadPartList(uploadId: String): List<UploadPartInfo> {
        // Returns every part stored under this id, in the order the query returns them, which is
        // not sorted by partNo. An id with no parts gives an empty list.
        val cursor = mDb.query("part_upload_info", null, " id = ? ", arrayOf(uploadId), null, null, null)
        val partInfoList: MutableList<UploadPartInfo> =
            ArrayList<UploadPartInfo>()
        while (cursor.moveToNext()) {
            val partInfo = UploadPartInfo()
            partInfo.partId = cursor.getString(cursor.getColumnIndex("id"))
            partInfo.partNo = cursor.getString(cursor.getColumnIndex("partNo"))
            partInfo.partHeaders = cursor.getString(cursor.getColumnIndex("partHeaders"))
            // partSize is read as a Long; the text fields come back as stored, including null for
            // any column that was saved as null.
            partInfo.partSize = cursor.getLong(cursor.getColumnIndex("partSize"))
            partInfo.partETag = cursor.getString(cursor.getColumnIndex("partETag"))
            partInfoList.add(partInfo)
        }
        cursor.close()
        return partInfoList
    }

    /**
     * 判断是否存在分块已经上传过
     *
     * @param id id
     * @return true, 已经添加过；false, 未添加过
     */
    private fun hasUploadPart(id: String): Boolean {
        // True when at least one part row exists for this id, whatever its partNo.
        val cursor = mDb.query("part_upload_info", null, " id = ? ", arrayOf(id), null, null, null)
        val hasUploadPart = cursor.moveToNext()
        cursor.close()
        return hasUploadPart
    }
    /**
     * 删除所有上传文件分块信息
     */
    fun deleteAllUploadPart() {
        // Removes every part of every upload, whatever its id; upload_info and download_info are
        // left as they are.
        mDb.delete("part_upload_info", null, null)
    }
}
