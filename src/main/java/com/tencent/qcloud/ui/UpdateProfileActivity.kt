/*
 * Lets the user edit one friend's remark. onInitView reads the FriendProfile passed as a
 * serializable extra and prefills the field with its remark. Tapping the action bar's save button
 * sends the text to the IM service. Only on success does the screen reread friends, return the
 * remark as the "result" extra with RESULT_OK, and close.
 */
package com.tencent.qcloud.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.base.BaseActivity
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.tencent.TIMCallBack
import com.tencent.TIMFriendshipManager
import com.tencent.qcloud.timchat.model.FriendProfile
import com.tencent.qcloud.timchat.model.FriendshipInfo
import kotlinx.android.synthetic.main.activity_update_profile.*

/**
 * Edits a friend's remark (extras "property" and "profile"); returns the new one as "result".
 */
class UpdateProfileActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_update_profile

    override fun onInitView() {
        val profile = intent.getSerializableExtra("profile") as FriendProfile
        StudentActionBarHelper.init(mThis, getString(R.string.profile_remark), getString(R.string.profile_save),
            View.OnClickListener { save(profile.identify) })
        input.setText(profile.remark)
    }

    private fun save(identify: String) {
        // Read at save time; an empty field is sent as an empty remark, since nothing here refuses
        // it.
        val remark = input.text.toString()
        TIMFriendshipManager.getInstance().setFriendRemark(identify, remark, object : TIMCallBack {
            override fun onError(code: Int, msg: String?) {
                ToastUtils.showShort(msg)
            }

            override fun onSuccess() {
                FriendshipInfo.getInstance().refresh()
                setResult(Activity.RESULT_OK, Intent().putExtra("result", remark))
                finish()
            }
        })
    }
}
