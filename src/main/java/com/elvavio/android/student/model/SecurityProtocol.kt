/*
 * Serializable protocol entry. getContentUrl removes every "api/" from Si.baseUrl, then appends
 * content and ".html".
 */
package com.elvavio.android.student.model

import com.jalsatix.android.Si
import java.io.Serializable

data class SecurityProtocol(
    val plugKey: String,
    val attachId: String?,
    val content: String
) : Serializable {
    fun getContentUrl(): String {
        return Si.baseUrl.replace("api/", "") + content + ".html"
    }

    var taskId: Long = -1
}
