package com.lantabex.android.xiyou.teacher

import android.view.View
import com.blankj.utilcode.util.ActivityUtils

/** The "me" page's user-info row: opens the profile. */
object UserInfoClickListener : View.OnClickListener {
    /**
     * Stateless object: one instance can serve every view it is set on, and each start carries no
     * extras.
     */
    override fun onClick(v: View) = ActivityUtils.startActivity(UserInfoActivity::class.java)
}

/** The "me" page's settings row. */
object SettingClickListener : View.OnClickListener {
    override fun onClick(v: View) = ActivityUtils.startActivity(SettingActivity::class.java)
}

/** The "me" page's feedback row. */
object FeedBackClickListener : View.OnClickListener {
    override fun onClick(v: View) = ActivityUtils.startActivity(FeedBackActivity::class.java)
}

/** The "me" page's messages row: the comment notices. */
object MessageClickListener : View.OnClickListener {
    /**
     * Opens NotifyActivity; the school notices belong to the next row.
     */
    override fun onClick(v: View) = ActivityUtils.startActivity(NotifyActivity::class.java)
}

/** The "me" page's school-mail row: the school notices. */
object SchoolMailClickListener : View.OnClickListener {
    override fun onClick(v: View) = ActivityUtils.startActivity(MessageActivity::class.java)
}
