package com.elvavio.android.teacher.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/** The essay detail's share outcome: nothing follows from it, as with the essay list's shares. */
class TeacherEssayDetailShareListener : UMShareListener {
    /**
     * Every outcome is ignored, so a share needs no cleanup here.
     */
    override fun onStart(platform: SHARE_MEDIA) {}

    override fun onResult(platform: SHARE_MEDIA) {}

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {}

    override fun onCancel(platform: SHARE_MEDIA) {}
}
