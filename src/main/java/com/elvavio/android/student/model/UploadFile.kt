package com.elvavio.android.student.model

/** A file shown in a document's list: uploaded already or not, and whether it may be changed. */
class UploadFile(val uploaded: Boolean) {
    var editAble = true
    var uploadResource: UploadResource? = null
    var path: String? = null
}
