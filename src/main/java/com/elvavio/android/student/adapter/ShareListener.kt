package com.elvavio.android.student.adapter

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/** The outcome of sharing an essay, which the app does not act on. */
class ShareListener : UMShareListener {
    /**
     * Every callback is empty, so a failed or cancelled share shows the user nothing.
     */
    override fun onStart(platform: SHARE_MEDIA) {}

    override fun onResult(platform: SHARE_MEDIA) {}

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {}

    override fun onCancel(platform: SHARE_MEDIA) {}
}
