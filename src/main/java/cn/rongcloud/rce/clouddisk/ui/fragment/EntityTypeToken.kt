/*
 * Gson type token for reading JSON into an insertion-ordered String-to-Int map.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import com.google.gson.reflect.TypeToken

class EntityTypeToken : TypeToken<LinkedHashMap<String?, Int?>?>()
