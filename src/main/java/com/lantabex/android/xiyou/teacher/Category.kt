package com.lantabex.android.xiyou.teacher

/** A job category of one company (the chips of its job list). */
class Category {
    var jobCategoryName: String? = null
    var jobCategoryRootId: String? = null
    /**
     * Starts false for every category.
     */
    var isSelected: Boolean = false
}
