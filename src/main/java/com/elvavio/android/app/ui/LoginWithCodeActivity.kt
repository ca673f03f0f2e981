/*
 * Shows a code-entry screen for the number passed under "KEY_MOBILE", requests a login code and
 * runs a resend countdown. All typing goes into one field, magicEdt, capped at six characters,
 * whose watcher gets this activity and the number. Tapping any of the six code cells refocuses
 * that field. A successful resend starts a 60-step CaptchaUtil countdown whose ticks drive the
 * retry button.
 */
package com.elvavio.android.app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.CaptchaUtil
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import kotlinx.android.synthetic.main.activity_login_with_code.*
import org.jetbrains.anko.bundleOf

class LoginWithCodeActivity : BaseActivity(){
    override fun onGetContentView(): Int {
        return R.layout.activity_login_with_code
    }

    internal lateinit var codeTxts: List<TextView>

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mobile = intent.getStringExtra("KEY_MOBILE")
        codeTxts = arrayListOf(codeTxt1, codeTxt2, codeTxt3, codeTxt4, codeTxt5, codeTxt6)
        // Every cell routes taps back to magicEdt, so input always lands in one field.
        codeTxts.forEach {
            it.onClick {
                showKeyboard()
            }
        }

        magicEdt.filters = arrayOf(InputFilter.LengthFilter(6))
        magicEdt.addTextChangedListener(CodeTextWatcher(this, mobile))
        backBtn.onClick {
            KeyboardUtils.hideSoftInput(mThis)
            finish()
        }
        mobileTxt.text = mobile
        magicEdt.performClick()

        // A negative tick re-enables the button with its plain label; 0 and above keep it disabled
        // and append the count, e.g. 42 gives "(42)".
        CaptchaUtil.register { t ->
            if (t < 0) {
                retryBtn.isEnabled = true
                retryBtn.text = "重新获取"

            } else {
                retryBtn.isEnabled = false
                retryBtn.text = "重新获取($t)"
            }
        }

        // Posting waits until the view is attached before focusing and opening the keyboard.
        magicEdt.post {
            showKeyboard()
        }

        retryBtn.onClick {
            ProgressBarHelper.show(mThis)

            // The countdown starts only on success, so a failed request starts none.
            Si.service.loginCode(mobile).enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    CaptchaUtil.start(60)
                }

                override fun onFailure(code: Int, msg: String) {
                    // 50008 is the only failure that closes the screen; other failures show the
                    // server message and stay.
                    if (code==50008){
                        ToastUtils.showShort("[50008]大佬你的手机号不存在，请先注册！")
                        finish()
                    }else{
                        ToastUtils.showShort(msg)
                    }

                    ProgressBarHelper.dismiss(mThis)
                }
            })
        }

        // Runs after register so ticks are handled; an active countdown suppresses this automatic
        // request.
        if (!CaptchaUtil.isCounting()) {
            retryBtn.performClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 10002 is passed on: this screen reports OK to its caller
        // and closes.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun showKeyboard() {
        magicEdt.performClick()
        magicEdt.requestFocus()
        // The 200 ms delay lets the focus request settle before the keyboard opens.
        contentView.postDelayed({
            KeyboardUtils.showSoftInput(mThis)
        }, 200)
    }

    companion object {
        fun start(mobile: String, activity: Activity) {
            // Request code 10003; the number goes under the same key onCreate reads.
            ActivityUtils.startActivityForResult(
                bundleOf("KEY_MOBILE" to mobile),
                activity,
                LoginWithCodeActivity::class.java,
                10003
            )
        }
    }
}
