package com.lantabex.android.xiyou.teacher

import com.jalsatix.android.Si

/** Full addresses of the files the server names by path. */
object UrlUtil {
    /** An absolute URL stays as it is; a path is served from the backend. */
    fun getImageUrl(path: String): String =
        if (path.startsWith("http")) path else Si.baseUrl + path.trimStart('/')
}
