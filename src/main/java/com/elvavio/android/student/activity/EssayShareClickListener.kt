package com.elvavio.android.student.activity

import android.view.View
import com.elvavio.android.app.helper.ProgressBarHelper
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.teacher.Essay

/** The share button of the essay [item] shown by [activity]: asks for its share link, then shares it. */
class EssayShareClickListener(val activity: EssayDetailActivity, val item: Essay) : View.OnClickListener {
    override fun onClick(v: View) {
        ProgressBarHelper.show(activity.mThis)
        // The id goes as a string here, while the detail request sends it as is, with the plugin
        // key as an Int.
        Si.service.share(item.id.toString(), item.pluginKey).enqueue(EssayDetailShareCallback(this))
    }
}
