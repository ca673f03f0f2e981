/*
 * Serializable model of an essay entry, holding the student, scoring, thumb and comment fields.
 * Its defaults make missing counts read as -1 and the latest comments start as an empty list. Two
 * helpers derive values from raw strings: getPicUrls parses the stored picture list, and
 * getPluginKeyToInt turns pluginKey into a numeric code.
 */
package com.lantabex.android.xiyou.teacher

import com.blankj.utilcode.util.StringUtils

import java.io.Serializable

open class Essay : Serializable{
    var pluginKey:String? = ""
    var manualName:String = ""
    var isScore :Int = 0
    var isExcellent :Int = 0
    var title : String? = null
    var id = 0L
    set(value) {
        field = value
    }
    /**
     * A null stored here, for example by deserialization, still reads back as -1, the same as the
     * default.
     */
    var commentCount:Int ?= -1
    get() {
        return field?: -1
    }
    var content : String? = null
    var icon : String? = null
    var studentId :String? = null
    var studentName :String? = null
    var nickname :String? = null
    var commitTime: String? = null
    var readTime: String? = null
    var score:Float ?= null
    var thumbTime :String? = null
    var thumbCount : Int? = -1
        get() {
            return field?: -1
        }
    var comment : String? = null
    var commentTime : String? = null
    var latestComments : List<Comment>? = ArrayList()
    var excellent : Int ?= null
    var status :Int ?= null
    private var picUrls :String? = null
    /**
     * Strips brackets and quotes, then splits on commas, so ["a","b"] gives a and b. Blank input
     * gives an empty array, and dropLastWhile removes trailing empty pieces such as the one after
     * "a,".
     */
    fun getPicUrls():Array<String>{
        if (StringUtils.isTrimEmpty(picUrls)){
            return emptyArray()
        }
        val replace = picUrls!!.replace("[", "").replace("]", "").replace("\"", "")
        if (StringUtils.isTrimEmpty(replace)){
            return emptyArray()
        }
        return replace.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }
    var realName :String? = null
    /**
     * The four known keys map to 1 through 4. Any other value, including null or an empty string,
     * falls through to 5.
     */
    fun getPluginKeyToInt() : Int?{
        when (pluginKey) {
            "JOURNAL" -> {
                return 1
            }
            "SUMMARY" -> {
                return 2
            }
            "WEEKLY" -> {
                return 3
            }
            "MONTHLYSUMMARY" -> {
                return 4
            }
            else -> {
                return 5
            }
        }
    }

    companion object{
        const val STATUS_DRAFT = 9
    }
    var createTime : String? = null
    var fullContent : String? = null
    var readId : String? = null
}
