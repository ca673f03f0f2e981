package com.elvavio.android.app.model

/**
 * One row per launch recorded for an app version (greenDAO entity, see LaunchAppFirstTimeInfoDao).
 */
class LaunchAppFirstTimeInfo(var versionCode: Int = 0) {
    /**
     * versionCode's default gives the class a no-argument constructor as well.
     */
    var id: Long? = null
}
