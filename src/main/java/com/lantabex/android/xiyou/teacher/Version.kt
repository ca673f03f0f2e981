package com.lantabex.android.xiyou.teacher

/** The newest release of the app (`api/version`): its number, name, notes and the apk's file name under `uploads/`. */
class Version {
    /**
     * Nullable; check for null before comparing with the installed code.
     */
    var versionCode: Int? = null
    var versionName: String? = null
    var content: String? = null
    var fileName: String? = null
}
