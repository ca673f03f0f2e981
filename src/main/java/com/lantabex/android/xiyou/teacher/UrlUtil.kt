package com.lantabex.android.xiyou.teacher

import com.jalsatix.android.Si

/** Addresses of the server's files (avatars, pictures). */
object UrlUtil {
    /** A path the server gave, made absolute against the server's address; blank gives "". */
    fun getImageUrl(path: String?): String = when {
        path.isNullOrBlank() -> ""
        // Full addresses stay as given. Other paths lose leading slashes, so "/a.png" and "a.png"
        // match.
        path.startsWith("http") -> path
        else -> Si.baseUrl + path.trimStart('/')
    }
}
