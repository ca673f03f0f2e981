package com.elvavio.android.teacher.activity

import android.view.View
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.teacher.Essay

/** The essay detail's share button: asks the server for the essay's share link, then shares it. */
class TeacherEssayShareClickListener(val activity: BaseActivity, val item: Essay) : TeacherActionBarUtil.OnBtnClickListener {
    override fun onClick(btn: View) {
        // The progress bar is shown here; the callback gets this listener to finish the share.
        ProgressBarHelper.show(activity.mThis)
        // The id is sent as text, together with the essay's pluginKey.
        Si.service.share(item.id.toString(), item.pluginKey).enqueue(TeacherEssayDetailShareCallback(this))
    }
}
