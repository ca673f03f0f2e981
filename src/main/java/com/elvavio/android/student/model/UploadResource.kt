/*
 * Mutable, serializable record of one uploaded resource. The secondary constructors either leave
 * id null or set both resPath and id.
 */
package com.elvavio.android.student.model

import java.io.Serializable

class UploadResource(var id: String?) : Serializable {
    var resName: String? = null
    var resPath: String? = null
    var resSizeInByte: Long = 0
    var lisitPath: String? = null
    var downLoadId: Int? = null

    constructor() : this(null)

    constructor(resPath: String?, id: String) : this(id) {
        this.resPath = resPath
    }
}
