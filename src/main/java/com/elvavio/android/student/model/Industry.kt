/*
 * Holds one nullable categoryLink string, which stays null until it is set.
 */
package com.elvavio.android.student.model

class Industry {
    var categoryLink: String? = null
}
