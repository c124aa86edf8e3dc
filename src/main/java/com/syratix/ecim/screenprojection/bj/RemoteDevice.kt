/*
 * Holds one receiver's address, control port and screen code; the port starts at zero.
 */
package com.syratix.ecim.screenprojection.bj

class RemoteDevice {
    var remoteReceiverIP = ""
    var screenCode = ""
    var deviceId = ""
    var remoteDeviceName = ""
    var remoteReceiverCtrlPort = 0
    var needPin = false
}
