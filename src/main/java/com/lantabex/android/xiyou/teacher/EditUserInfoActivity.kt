/*
 * Edits one profile field, chosen by the intent's step. onInitView picks the title by step and
 * prefills the current text. The action bar button calls save, which trims and checks the text.
 * save then calls updateUser with only that field's argument set and the others null, and closes
 * the screen once the server accepts.
 */
package com.lantabex.android.xiyou.teacher

import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_edit_user_info.*

/**
 * Edits one field of the teacher's profile: the extra "step" names it (1 name, 2 teacher number,
 * 3 e-mail) and "KEY_INFO" holds its current text.
 */
class EditUserInfoActivity : BaseActivity() {
    // Read from the intent on every access; a missing extra gives 1, the name.
    private val step get() = intent.getIntExtra("step", 1)

    override fun onGetContentView() = R.layout.activity_edit_user_info

    override fun onInitView() {
        // The array is indexed by step minus 1, so step must be 1 to 3 or the lookup throws.
        val titles = intArrayOf(R.string.edit_name, R.string.edit_teacher_no, R.string.edit_email)
        TeacherActionBarUtil.init(this, titles[step - 1], object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: View) = save()
        })
        edit.setText(intent.getStringExtra("KEY_INFO"))
    }

    private fun save() {
        val text = edit.text.toString().trim()
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showShort("内容不能为空")
            return
        }
        // Only the e-mail step checks the format; name and number need only be non-empty after
        // trimming.
        if (step == 3 && !RegexUtils.isEmail(text)) {
            ToastUtils.showShort("请输入正确的邮箱")
            return
        }
        ProgressBarHelper.show(mThis)
        // takeIf leaves the other two arguments null; for example, step 2 sends only code.
        Si.service.updateUser(
            name = text.takeIf { step == 1 }, code = text.takeIf { step == 2 }, email = text.takeIf { step == 3 }
        ).enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort("修改成功")
                finish()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }
}
