/*
 * Stores screen-projection sender settings (transport, play mode, resolution, bitrate) as strings
 * in SPUtils shared preferences under four fixed keys, and converts them into sender-library
 * values. The setters write raw strings. The getter properties read those strings back with
 * defaults and map them to enum or integer values. When a stored string matches no known case,
 * each getter falls back to a fixed value.
 */
package com.syratix.ecim.screenprojection

import com.bjnet.project.sender.PlayMode
import com.bjnet.project.sender.TranType
import com.blankj.utilcode.util.SPUtils

object ConfigHelper {
    val TRAN_TYPE_KEY = "tran_type_key"
    val BR_LIST_KEY = "bitrate_list_key"
    val RESOLUTION_LIST_KEY = "resolution_list_key"
    val PLAYER_MODE_KEY = "player_mode_key"

    fun setPlayerMode(player_mode:String?)
    {
        SPUtils.getInstance().put(PLAYER_MODE_KEY, player_mode)
    }

    fun setResolution(resolution:String?)
    {
        SPUtils.getInstance().put(RESOLUTION_LIST_KEY, resolution)
    }

    fun setTranType(tran_type:String?)
    {
        SPUtils.getInstance().put(TRAN_TYPE_KEY, tran_type)
    }
    fun setBitrate(bitrate:String?)
    {
        SPUtils.getInstance().put(BR_LIST_KEY, bitrate)
    }

    /**
     * Synchronized on the object, so writes made through setTranString and setResolutionString are
     * serialized with each other and with setBitrateString; the plain setters above are not.
     */
    @Synchronized
    private fun setItem(key:String,vlaue:String)
    {
        SPUtils.getInstance().put(key, vlaue)
    }

    fun getTranString():String
    {
        val transtring=SPUtils.getInstance().getString(TRAN_TYPE_KEY, "TCP")
        return transtring
    }

    fun setTranString(value:String)
    {
        setItem(TRAN_TYPE_KEY,value)
    }

    /**
     * Compares the stored string with each enum's desc; a string matching neither desc yields TCP.
     */
    val tranType:TranType get()
    {
        val tranType=getTranString()
        var type:TranType=TranType.TCP
        if(tranType==TranType.TCP.desc)
            type= TranType.TCP
        else if(tranType==TranType.UDP.desc)
            type= TranType.UDP

        return type
    }


    fun getPlayerModeString():String
    {
        return SPUtils.getInstance().getString(PLAYER_MODE_KEY, "普通模式")
    }

    /**
     * Only an exact match on the two literal strings selects REALTIME or NORMAL, so the default
     * gives NORMAL, while any other text, including an empty string, gives MEDIA.
     */
    val playerMode: PlayMode get()
    {
        val playModeString=getPlayerModeString()
        var playMode:PlayMode= PlayMode.NORMAL
        if(playModeString=="实时模式")
            playMode=PlayMode.REALTIME
        else if(playModeString=="普通模式")
            playMode=PlayMode.NORMAL
        else
            playMode=PlayMode.MEDIA

        return playMode
    }

    fun getResolutionString():String
    {
        return SPUtils.getInstance().getString(RESOLUTION_LIST_KEY, "1920*1080")
    }

    fun setResolutionString(value:String)
    {
        setItem(RESOLUTION_LIST_KEY,value)
    }

    /**
     * Only the exact text "1920*1080", which is also the default, yields 1080P; "1280*720" or any
     * other stored value yields 720P.
     */
    val resolution:com.bjnet.project.sender.Resolution get()
    {
        return if(getResolutionString()=="1920*1080") com.bjnet.project.sender.Resolution.RESOLUTION_1080P else com.bjnet.project.sender.Resolution.RESOLUTION_720P
    }

    fun getBitrateString():String?
    {
        return SPUtils.getInstance().getString(BR_LIST_KEY, "2M")
    }

    @Synchronized
    fun setBitrateString(item:String?)
    {
        SPUtils.getInstance().put(BR_LIST_KEY, item)
    }

    /**
     * Reads the key directly and uses decimal units, so "2M" gives 2,000,000 and "512K" gives
     * 512,000; an unlisted value such as "4M" or an empty string falls to 4,000,000.
     */
    val bitrate:Int get()
    {
        val bitrateString=SPUtils.getInstance().getString(BR_LIST_KEY, "2M")
        return when(bitrateString)
        {
            "1M"-> 1000*1000
            "2M"-> 2*1000*1000
            "512K"-> 512*1000
            "8M"-> 8*1000*1000
            else -> 4 * 1000 * 1000
        }
    }


    /**
     * Pairs an index with the same display strings that getResolutionString stores; toString shows
     * only desc, e.g. Resolution{desc='1280*720'}.
     */
    enum class Resolution private constructor(private val value: Int, val desc: String) {
        RESOLUTION_1080P(0, "1920*1080"),
        RESOLUTION_720P(1, "1280*720")
        ;

        override fun toString(): String {
            return "Resolution{" +
                    "desc='" + desc + '\'' +
                    '}'
        }
    }



}
