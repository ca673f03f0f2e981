package com.lantabex.android.xiyou.teacher

import com.jalsatix.android.Si

/**
 * Image addresses: the server names uploaded files by their path on the backend.
 */
object UrlUtil {
    fun getImageUrl(path: String?): String = when {
        path.isNullOrEmpty() -> ""
        path.startsWith("http") -> path
        else -> Si.baseUrl + path.trimStart('/')
    }
}
