package com.lantabex.android.xiyou.teacher

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One entry of the organisation contact tree: a group ("node"/"task") or a user ("teacher"/"student",
 * [id] being the user's IM identifier), with the signed-in user's [relation] to that user.
 */
class ContactNode : MultiItemEntity {
    /**
     * id and name default to "" rather than null, so readers never see null here.
     */
    var id: String = ""
    var name: String = ""
    var type: String? = null
    var icon: String? = null
    var relation: Relation? = null

    /** [block] is non-zero when the signed-in user blocks the contact's messages; [friend] 1 for a friend. */
    class Relation {
        var block: Int = 0
        var friend: Int = 0
    }

    /**
     * Always item type 2 in a multi-type adapter, whatever [type] holds, so groups and users share
     * one row layout.
     */
    override fun getItemType() = 2
}
