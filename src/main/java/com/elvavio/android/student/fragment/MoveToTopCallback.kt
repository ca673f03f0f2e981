package com.elvavio.android.student.fragment

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.NewTopTaskEvent
import org.greenrobot.eventbus.EventBus

/** The answer to moving the selected task to the home page: the home page reloads its card and select mode ends. */
internal class MoveToTopCallback(private val handler: MoveToTopClickListener) : ResultCallback<Any>() {
    override fun onResponse(result: Result<Any>) {
        // Both answers dismiss the spinner shown by the click.
        ProgressBarHelper.dismiss(handler.fragment.activity)
        ToastUtils.showShort("已移动到首页")
        // NewTopTaskEvent tells the home page to reload its card.
        EventBus.getDefault().post(NewTopTaskEvent())
        // requireView throws if the fragment's view is gone.
        val edit = handler.fragment.requireView().findViewById<View>(R.id.edit)
        // Clicking a selected edit button turns select mode off. An unselected one is left alone
        // so that select mode is not turned on.
        if (edit.isSelected) {
            edit.performClick()
        }
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(handler.fragment.activity)
        ToastUtils.showShort(msg)
    }
}
