package com.jalsatix.android

/**
 * An entry of an A–Z list: its name and the section letter it is filed under.
 */
open class SortModel {
    var name: String = ""
    /**
     * The section letter; "#" is sorted last.
     */
    var letters: String = ""
}
