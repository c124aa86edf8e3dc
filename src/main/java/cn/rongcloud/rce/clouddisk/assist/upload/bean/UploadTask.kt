/*
 * Uploads one local file to the cloud disk in numbered parts as a Runnable, resuming from the part
 * position stored in the file record. In run, each part's stored header list supplies the target
 * URL and request headers, the matching byte range of the file is sent with PUT, and the returned
 * ETag is written to the database before the record advances to the next part. After the last
 * part, postComplete asks the disk service to finish the upload, postCompleteResult sends the
 * request it returns, and postEndUploadFile closes the upload out. Callers set pause, and
 * optionally delete, to stop the task between parts; state changes are saved to the database and
 * reported through the listener and the status callback.
 */
package cn.rongcloud.rce.clouddisk.assist.upload.bean

import android.content.Context
import android.text.TextUtils
import cn.rongcloud.rce.base.utils.ParseJsonUtils
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.upload.EndUploadResult
import cn.rongcloud.rce.clouddisk.model.upload.UploadCompleteResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.DiskNetClient
import cn.rongcloud.rce.lib.net.SSLSocketClient
import cn.rongcloud.rce.clouddisk.utils.LogUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.text.DecimalFormat
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

public class UploadTask(
    context: Context,
    uploadInfo: UploadInfo,
    uploadServiceListener: UploadServiceListener,
    taskStatusChangeCallBack: TaskStatusChangeCallBack
) : Runnable {

    private var mContext: Context = context
    var mUploadInfo: UploadInfo = uploadInfo
    var mUploadServiceListener: UploadServiceListener = uploadServiceListener
    /**
     * The constructor throws through this !! if uploadInfo carries no fileInfo.
     */
    var mFileInfo: CloudDiskFileInfo = mUploadInfo.fileInfo!!
    private var mTaskStatusChangeCallBack: TaskStatusChangeCallBack = taskStatusChangeCallBack
    /**
     * Number of the part being uploaded; parts are numbered from 1, since part n is read at offset
     * (n - 1) * blockLength.
     */
    private var mChunck = 0
    private var mHttpClient: OkHttpClient
    /**
     * Set from outside to stop the loop at its next check; run clears it after reporting the
     * pause, and the failure paths set it as well.
     */
    var pause = false
    /**
     * Read only when a pause is handled: if it is true at that point, the stored upload record is
     * deleted after the pause is reported.
     */
    var delete = false
    /**
     * Loaded once in init; ETag updates made during run go only to the database, so the completion
     * step reloads the list instead of reading this one.
     */
    private var mUploadPartInfos: List<UploadPartInfo> = emptyList()

    init {
        // Long timeouts suit large part bodies; each part request below uses a copy of this client
        // with a shorter write timeout.
        val builder = OkHttpClient.Builder()
            .connectTimeout(600L, TimeUnit.SECONDS)
            .readTimeout(200L, TimeUnit.SECONDS)
            .writeTimeout(600L, TimeUnit.SECONDS)
        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
        mHttpClient = builder.build()
        mUploadPartInfos = CloudDiskDbManager.get().getUploadPartList(mFileInfo.uploadId)
    }

    /**
     * Mirrors the upload status held in the file record, falling back to FAIL.
     */
    val status: Int
        get() = mFileInfo?.uploadStatus ?: UploadStatus.FAIL

    fun setFileStatus(status: Int) {
        mFileInfo.uploadStatus = status
    }

    /**
     * Example: part 1 of 3 gives 1 / 3 * 100 = 33.33, formatted with no decimals as "33"; a part
     * number at or past uploadChuncks gives "100", and zero parts gives "0".
     */
    private fun getUploadPercent(): String {
        val uploadPercent = "0"
        if (mChunck >= mFileInfo.uploadChuncks) {
            return "100"
        }
        val currentProgress: Double = (mChunck * 1.0)
        val maxProgress: Double = (mFileInfo.uploadChuncks * 1.0)
        if (maxProgress > 0) {
            return DecimalFormat("0").format((currentProgress / maxProgress) * 100)
        }
        return uploadPercent

    }


    override fun run() {
        LogUtils.d(TAG, "upload task start run!")
        setFileStatus(UploadStatus.PREPARE)
        // Resumes at the part stored in the record, which run advances after each successful part.
        mChunck = mFileInfo.uploadLocation
        LogUtils.d(TAG, "upload task init chunck ${mChunck}")
        LogUtils.d(TAG, "upload task init chuncks ${mFileInfo.uploadChuncks}")
        // A stored position beyond the part list cannot be uploaded, so the task fails before
        // sending anything.
        if (mChunck > mUploadPartInfos.size) {
            /**
             *当前分块大小大于当前上传的任务的分块的大小
             */
            pause = true
            setFileStatus(UploadStatus.FAIL)
            CloudDiskDbManager.get().saveUploadInfo(mFileInfo)
            mUploadServiceListener.onError(mFileInfo, Exception("chunck is error!"))
            return
        }
        // The loop ends only through a return: completion, pause, a missing part, a failed
        // response or an exception.
        while (mChunck <= mUploadPartInfos.size) {
            LogUtils.i(TAG, "upload task is running!")
            // Reports the stored uploadLocation, which still names the part about to be sent, so a
            // resumed task starts there.
            if (pause) {
                LogUtils.i(TAG, "upload pause!")
                setFileStatus(UploadStatus.PAUSE)
                pause = false
                CloudDiskDbManager.get().saveUploadInfo(mFileInfo)
                mUploadServiceListener.onPause(
                    mFileInfo,
                    mFileInfo.uploadLocation.toLong(),
                    mFileInfo.uploadChuncks.toLong()
                )
                mTaskStatusChangeCallBack.onStatusChange(getThisTask())
                if (delete) {/**删除任务**/
                    LogUtils.i(TAG, "upload task delete!")
                    CloudDiskDbManager.get().deleteUploadFileInfo(mFileInfo.id)
                }
                return
            }
            var info: UploadPartInfo? = null
            // Finds the part whose partNo string equals the current number; if several match, the
            // last one wins.
            for (part in mUploadPartInfos) {
                if (part.partNo == "$mChunck") {
                    info = part
                }
            }
            if (info == null) {
                pause = true
                setFileStatus(UploadStatus.FAIL)
                CloudDiskDbManager.get().saveUploadInfo(mFileInfo)
                mUploadServiceListener.onError(mFileInfo, Exception("part info is null!"))
                return
            }

            val partHeaders = info.partHeaders
            // partHeaders is a JSON array of strings: entries of the form "Name: value" become
            // request headers, entries without ": " are skipped, and index 1 holds the upload URL
            // used below.
            val uploadHeader: ArrayList<String> = ParseJsonUtils.jsonToList(
                JsonParser().parse(partHeaders), String::class.java
            ) as ArrayList<String>
            val headers: MutableMap<String, String> = HashMap()
            for (header in uploadHeader) {
                val split = header.split(": ")
                if (split.size > 1) {
                    headers[split[0]] = split[1]
                }
            }

            try {
                val file = File(mFileInfo.filePath)
                // Example: with blockLength 4194304, part 3 is read from offset 2 * 4194304 =
                // 8388608; the final part may yield fewer bytes than blockLength.
                val requestBody = RequestBody.create(
                    null,
                    getBlock(
                        (mChunck.toLong() - 1).times(mFileInfo.blockLength),
                        file,
                        mFileInfo.blockLength.toInt()
                    )
                )

                val requestBuilder = Request.Builder()
                    .url(uploadHeader[1])
                    .tag(info.partId)
                val entries: Set<Map.Entry<String, String>> = headers.entries
                for ((key, value) in entries) {
                    requestBuilder.addHeader(key, value.toString())
                }
                val request = requestBuilder
                    .put(requestBody)
                    .build()

                // newBuilder shares the connection pool and settings of mHttpClient but overrides
                // the write timeout for this request only.
                val headClient = mHttpClient.newBuilder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
                val response = headClient.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    // A pause requested during the PUT is handled here, before the ETag is saved
                    // or the position advanced, so this part is sent again on resume.
                    if (pause) {
                        LogUtils.i(TAG, "upload pause!")
                        setFileStatus(UploadStatus.PAUSE)
                        pause = false
                        CloudDiskDbManager.get().saveUploadInfo(mFileInfo)
                        mUploadServiceListener.onPause(
                            mFileInfo,
                            mFileInfo.uploadLocation.toLong(),
                            mFileInfo.uploadChuncks.toLong()
                        )
                        mTaskStatusChangeCallBack.onStatusChange(getThisTask())
                        if (delete) {/**删除任务**/
                            LogUtils.i(TAG, "upload task delete!")
                            CloudDiskDbManager.get().deleteUploadFileInfo(mFileInfo.id)
                        }
                        return
                    }

                    // Keeps the last non-empty value of any header named etag, compared
                    // case-insensitively; etag stays empty if no such header is present.
                    val map: Map<String, List<String>> = response.headers().toMultimap()
                    var etag: String = ""
                    val entrySet: Set<Map.Entry<String, List<String>>> = map.entries
                    for ((key, value) in entrySet) {
                        if (key.toLowerCase() == "etag") {
                            for (ss in value) {
                                if (!TextUtils.isEmpty(ss)) {
                                    etag = ss
                                }
                            }
                        }
                    }
                    LogUtils.d(TAG, "save part info chunck ${mChunck}")
                    LogUtils.d(TAG, "save part info etag ${etag}")
                    // The ETag is stored per part number in the database, where the completion
                    // step reads it back.
                    CloudDiskDbManager.get().updateUploadPartETag(mFileInfo.uploadId, "$mChunck", etag)
                    // Reaching the last part in the list triggers completion instead of advancing.
                    if (mChunck == mUploadPartInfos.size) {
                        LogUtils.d(TAG, "upload complete ----------------")
                        val jsonObject = JsonObject()
                        // Reloaded from the database so the list includes the ETags saved during
                        // this run; each entry maps partNo to an array of [ETag, size].
                        val listEnd = CloudDiskDbManager.get().getUploadPartList(mFileInfo.uploadId)
                        for (part in listEnd) {
                            val array = JsonArray()
                            array.add(part.partETag)
                            array.add(part.partSize)
                            jsonObject.add(part.partNo, array)
                        }
                        postComplete(mFileInfo.docId, mFileInfo.rev, mFileInfo.uploadId, jsonObject)
                        return
                    } else {
                        // The counter advances first, so the progress report, uploadLocation and
                        // the saved record all name the next part to send.
                        mChunck++
                        LogUtils.d(TAG, "upload loading ---------------- progress ${getUploadPercent()}")
                        mUploadServiceListener.onProgress(
                            mFileInfo,
                            mChunck.toLong(),
                            mFileInfo.uploadChuncks.toLong()
                        )
                        mFileInfo.uploadLocation = mChunck
                        setFileStatus(UploadStatus.LOADING)
                        CloudDiskDbManager.get().saveUploadInfo(mFileInfo)
                        mTaskStatusChangeCallBack.onStatusChange(this)
                    }
                } else {
                    // Any non-success response ends the task as failed, and so does any exception
                    // thrown while reading the block or sending the request.
                    LogUtils.d(
                        TAG,
                        "upload error code : ${response.code()}" + "upload error msg : ${response.message()}"
                    )
                    handlerUploadFail()
                    return
                }
            } catch (e: Exception) {
                handlerUploadFail()
                e.printStackTrace()
                return
            }
        }
    }

    /**
     * Asks the disk service, through CloudDiskTask, to complete the upload with the collected part
     * ETags; on success the returned partinfos and authrequest arrays are passed as JSON text to
     * postCompleteResult, and on failure the task is marked failed.
     */
    fun postComplete(
        docid: String,
        rev: String,
        uploadId: String,
        partinfo: JsonElement
    ) {
        val params: MutableMap<String, Any> = HashMap()
        params["docid"] = docid
        params["rev"] = rev
        params["uploadid"] = uploadId
        params["partinfo"] = partinfo
        CloudDiskTask.getInstance().postCompleteUpload(
            docid,
            rev,
            uploadId,
            partinfo,
            object : DiskNetClient.Callback<UploadCompleteResult> {
                override fun onSuccess(t: UploadCompleteResult) {
                    postCompleteResult(t.partinfos.asJsonArray.toString(), t.authrequest.asJsonArray.toString())
                }

                override fun onFail(errorCode: DiskErrorCode) {
                    LogUtils.d(TAG, "postComplete error")
                    handlerUploadFail()
                }

            }
        )
    }

    /**
     * Sends the request described by the completion result: headersJson is an array whose index 1
     * is the URL and whose "Name: value" entries become headers, and requestJson is posted as the
     * body. On success it asks the service to end the upload; a non-success response or a failed
     * end call marks the task failed.
     */
    fun postCompleteResult(
        requestJson: String,
        headersJson: String
    ) {
        val parser = JsonParser()
        val headers: JsonArray = parser.parse(headersJson).asJsonArray
        val requestBody = parser.parse(requestJson).asJsonArray
        val url = headers.get(1).asString
        val paramsheaders: MutableMap<String, String> = HashMap()
        for (header in headers) {
            val headerStr: String = header.asString
            val split = headerStr.split(": ")
            if (split.size > 1) {
                paramsheaders[split[0]] = split[1]
            }
        }
        val request2 = Request.Builder().post(
            RequestBody.create(null, requestBody.toString())
        )

        for ((k, v) in paramsheaders) {
            LogUtils.i(TAG, "header - split: $k")
            request2.addHeader(k, v.toString())
        }
        request2.url(url)
        val call2 = mHttpClient.newCall(request2.build())
        // execute blocks the calling thread until the response arrives.
        val response2 = call2.execute()
        response2?.close()
        if (response2 != null && response2.isSuccessful) {
            LogUtils.d(TAG, "postCompleteResult success")
            CloudDiskTask.getInstance().postEndUploadFile(
                mFileInfo.docId,
                mFileInfo.rev,
                object : DiskNetClient.Callback<EndUploadResult> {
                    override fun onSuccess(t: EndUploadResult) {
                        LogUtils.d(TAG, "upload end request success ----------------")
                        // modified is divided by 1000, so a value of 5000 is stored as 5.
                        mFileInfo.time = t.modified / 1000
                        // Setting uploadLocation to the part count records that every part has
                        // been sent.
                        mFileInfo.uploadLocation = mFileInfo.uploadChuncks
                        setFileStatus(UploadStatus.COMPLETE)
                        CloudDiskDbManager.get().saveUploadInfo(mFileInfo)
                        mUploadServiceListener.completed(mFileInfo)
                        mTaskStatusChangeCallBack.onStatusChange(getThisTask())
                    }

                    override fun onFail(errorCode: DiskErrorCode?) {
                        LogUtils.d(TAG, "upload end request fail ----------------")
                        handlerUploadFail()
                    }
                })
        } else {
            LogUtils.d(TAG, "postCompleteResult fail")
            handlerUploadFail()
        }
    }

    /**
     * Reads the stored record first: if it is already COMPLETE, nothing changes, so a late failure
     * cannot overwrite a finished upload. A stored record for mFileInfo.id must exist, or the !!
     * throws.
     */
    public fun handlerUploadFail() {
        val fileInfo = CloudDiskDbManager.get().getUploadInfo(mFileInfo.id)
        if (fileInfo!!.uploadStatus == UploadStatus.COMPLETE) {
            return
        }
        pause = true
        setFileStatus(UploadStatus.FAIL)
        CloudDiskDbManager.get().saveUploadInfo(mFileInfo)
        mUploadServiceListener.onError(mFileInfo, Exception("part upload faile, task end!"))
        mTaskStatusChangeCallBack.onStatusChange(getThisTask())

    }

    /**
     * Reads up to blockSize bytes starting at offset: a full read returns the buffer itself, a
     * short read returns a trimmed copy, and end of file or a read error returns null. Example: a
     * 10 MiB file with 4 MiB blocks yields 2 MiB for part 3.
     */
    private fun getBlock(offset: Long, file: File, blockSize: Int): ByteArray? {
        val b = ByteArray(blockSize)
        val accessFile: RandomAccessFile //读取文件的类
        try {
            accessFile = RandomAccessFile(file, "r")
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        try {
            accessFile.seek(offset)
            val nread = accessFile.read(b)
            if (nread == -1) { //读不到数据
                return null
            }
            if (nread == b.size) {
                return b
            }

            val bs = ByteArray(nread)
            System.arraycopy(b, 0, bs, 0, nread)
            return bs
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                accessFile.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Inside the anonymous callbacks below, `this` names the callback object, so this method gives
     * them the task itself.
     */
    public fun getThisTask(): UploadTask {
        return this
    }

    /**
     * Receives the task after pauses, advanced parts, completion and failures handled by
     * handlerUploadFail, so the owner can track this task's status.
     */
    interface TaskStatusChangeCallBack {
        fun onStatusChange(
            uploadTask: UploadTask
        )
    }

    companion object {
        private val TAG = UploadTask::class.java.simpleName
    }

}
