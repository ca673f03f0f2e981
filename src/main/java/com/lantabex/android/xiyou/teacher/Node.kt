package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/** A node of the school's organisation tree (a department or class), with its depth and children. */
class Node : Serializable {
    /**
     * Children are Nodes too, so serializing the root carries its whole subtree.
     */
    var id: Int = 0
    var label: String? = null
    var level: Int = 0
    var children: List<Node>? = null
}
