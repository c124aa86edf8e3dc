/*
 * Integer upload state codes, 42 to 47 in order from waiting to failed, held in a companion so
 * they read as UploadStatus.WAIT and so on.
 */
package cn.rongcloud.rce.clouddisk.assist.upload.bean

 class UploadStatus{
    companion object{

        /**
         * 准备上传
         */
        val WAIT = 42
        /**
         * 预处理
         */
        val PREPARE = 43
        /**
         * 上传中
         */
        val LOADING = 44
        /**
         *暂停
         */
        val PAUSE = 45
        /**
         *上传完成
         */
        val COMPLETE = 46
        /**
         *上传失败
         */
        val FAIL = 47
    }

}
