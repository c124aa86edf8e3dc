/*
 * Data holder for a screen device, with a type, an ips string and a devicecap value.
 */
package com.syratix.ecim.screenprojection.model

class ScreenDevice{
    /**
     * 设备类型
     * */
    var devicetype = 0
    var ips = ""
    var devicecap = 0
}
