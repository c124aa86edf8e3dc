/*
 * Holds a single preview URL string, which stays empty until a caller assigns it.
 */
package cn.rongcloud.rce.clouddisk.model

class ImageWaterMark {
    var previewUrl: String = ""
}
