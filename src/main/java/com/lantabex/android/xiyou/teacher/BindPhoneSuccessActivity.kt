/*
 * Confirmation screen after binding a phone. It shows the bound account from the intent extra, and
 * as its view is set up it posts a BindPhone event on EventBus for other screens. The done button
 * just closes it.
 */
package com.lantabex.android.xiyou.teacher

import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_bind_phone_success.*
import org.greenrobot.eventbus.EventBus

/** Tells the teacher which number is now bound, and lets the binding screens know. */
class BindPhoneSuccessActivity : BaseActivity() {
    override fun onGetContentView() = R.layout.activity_bind_phone_success

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.bind_phone)
        // The account extra is formatted into the bind_phone_success string.
        account.text = getString(R.string.bind_phone_success, intent.getStringExtra(Intents.Params.ACCOUNT))
        doneBtn.onClick { finish() }
        EventBus.getDefault().post(BindPhone())
    }
}
