package com.elvavio.android.student.model

/** A document the task asks for ([pluginKey]), its template, and the files uploaded for it. */
class Document(var name: String, var template: UploadResource?, val pluginKey: String) {
    val uploadFiles = ArrayList<UploadFile>()
}
