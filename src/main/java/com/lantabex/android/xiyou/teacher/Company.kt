/*
 * A Serializable company record: name, id, short name and description, all nullable.
 */
package com.lantabex.android.xiyou.teacher

import java.io.Serializable

class Company : Serializable {
    var name: String? = null
    var bizId: Long? = null
    var bizShortname: String? = null
    var bizDescription: String? = null
}
