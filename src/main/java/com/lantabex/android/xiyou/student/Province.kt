/*
 * Holds a province's name. It is Serializable, so it can be put in a Bundle.
 */
package com.lantabex.android.xiyou.student

class Province : java.io.Serializable {
    var name: String? = null
}
