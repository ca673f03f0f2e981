/*
 * Binds a new mobile number after the user proves control of the old one with a six-digit SMS
 * code. The code is typed into the hidden magicEdt, mirrored into six boxes, and sent through
 * bindPhone as soon as all six digits are present. A CaptchaUtil countdown drives the label and
 * enabled state of the resend button, and the screen sends a code to the old mobile on open unless
 * a countdown is already running. Certain bind failures reveal an image-captcha field; from then
 * on its text goes with every bind request, and filling four characters of it retries the bind.
 * Success returns RESULT_OK to the caller.
 */
package com.elvavio.android.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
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

import kotlinx.android.synthetic.main.activity_bind_phone_for_school_info.*
import okhttp3.ResponseBody
import org.jetbrains.anko.bundleOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BindPhoneForSchoolInfoActivity : BaseActivity() {

    /**
     * Six display boxes in order; box i shows character i of magicEdt, and the six-character
     * filter on magicEdt keeps that index in range.
     */
    private lateinit var codeTxts: List<TextView>

    var xCaptchaCname = ""
    var captchaId = ""

    override fun onGetContentView() = R.layout.activity_bind_phone_for_school_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are put by start(); oldMobile receives the SMS code and is shown on screen,
        // while mobile is only passed to bindMobile.
        val mobile = intent.getStringExtra("KEY_MOBILE")

        val oldMobile = intent.getStringExtra("KEY_OLD_MOBILE")

        codeTxts = arrayListOf(codeTxt1, codeTxt2, codeTxt3, codeTxt4, codeTxt5, codeTxt6)

        // The boxes are display only, so tapping any of them refocuses the hidden field and raises
        // the keyboard.
        codeTxts.forEach {
            it.onClick { showKeyboard() }
        }

        magicEdt.filters = arrayOf(InputFilter.LengthFilter(6))
        magicEdt.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Mirror the hidden input into the six visible code boxes
                    codeTxts.forEach {
                        it.text = ""
                    }
                    // For example, typing "12345" fills the first five boxes, leaves the sixth
                    // empty and stops at the length check below without a request.
                    s.forEachIndexed { index, c ->
                        codeTxts[index].text = c.toString()
                    }

                    if (s.length != 6) {
                        return
                    }

                    // While the image captcha is visible and empty, a full SMS code alone does not
                    // submit; the image field's own watcher submits once it reaches four
                    // characters.
                    if (secondCodeEditTxt.isShown) {
                        if (secondCodeEditTxt.editText.text.isEmpty()) {
                            ToastUtils.showShort("请输入图形验证码")
                            return
                        }
                    }

                    bindPhone(
                            mobile,
                            s.toString(),
                            oldMobile
                    )
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
        )

        secondCodeEditTxt.editText.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // Both inputs must be complete: four image characters and six SMS digits.
                        // Editing the image text while the SMS code is short does nothing.
                        if (s.length == 4 && magicEdt.length() == 6) {
                            bindPhone(
                                    mobile,
                                    magicEdt.text.toString(),
                                    oldMobile
                            )
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
        )


        backBtn.onClick {
            KeyboardUtils.hideSoftInput(mThis)
            finish()
        }

        mobileTxt.text = oldMobile

        magicEdt.performClick()

        // The callback gets the remaining seconds; a negative value means the countdown is over
        // and the button becomes usable again.
        CaptchaUtil.register { second ->
            if (second < 0) {
                retryBtn.isEnabled = true
                retryBtn.text = "重新获取"
            } else {
                retryBtn.isEnabled = false
                retryBtn.text = "重新获取(${second})"
            }
        }

        // Posting defers focusing and the keyboard until the view is attached and laid out.
        magicEdt.post {
            showKeyboard()
        }

        retryBtn.onClick {
            ProgressBarHelper.show(mThis)
            Si.service.sendVerificationCode(oldMobile)
                .enqueue(object : ResultCallback<Any>() {
                    override fun onResponse(result: Result<Any>) {
                        ProgressBarHelper.dismiss(mThis)
                        // The 60-second cooldown starts only after the server accepts the send; on
                        // failure the button stays enabled for an immediate retry.
                        CaptchaUtil.start(60)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ToastUtils.showShort(msg)
                        ProgressBarHelper.dismiss(mThis)
                    }
                })
        }

        // Reopening the screen during a running cooldown does not send another SMS; the registered
        // callback keeps updating the button instead.
        if (!CaptchaUtil.isCounting()) {
            retryBtn.performClick()
        }
    }

    /**
     * Sends the image-captcha text on every call, which is empty while that field has not been
     * revealed.
     */
    private fun bindPhone(
            mobile: String,
            code: String,
            oldMobile: String
    ) {
        ProgressBarHelper.show(mThis)
        Si.service.bindMobile(
                mobile,
                code,
                oldMobile,
                secondCodeEditTxt.editText.text.toString()
        )
            .enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    // Only result 1 closes the screen; the progress bar closes on any answer.
                    ProgressBarHelper.dismiss(mThis)
                    if (result.result == 1) {
                        setResult(RESULT_OK)
                        finish()
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    // Clearing the code empties all six boxes through the watcher and forces a
                    // fresh entry; the cleared length also keeps the watcher from resubmitting.
                    magicEdt.setText("")
                    // 40101 only shows a toast. 50006 reloads the image if the captcha is already
                    // visible, otherwise reveals it. 40100 reveals it. Any other code shows the
                    // server message.
                    when (code) {
                        40101 -> {
                            ToastUtils.showShort("验证码错误")
                        }
                        50006 -> {
                            if (secondCodeEditTxt.isShown) {
                                ToastUtils.showShort("图形验证码错误")
                                secondCodeImg.performClick()
                            } else {
                                showSecondCode()
                            }
                        }
                        40100 -> {
                            showSecondCode()
                        }
                        else -> {
                            ToastUtils.showShort(msg)
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Opens this screen for result with request code 10005; the caller gets RESULT_OK only
         * when the bind succeeds.
         */
        fun start(mobile: String, oldMobile: String, activity: Activity) {
            ActivityUtils.startActivityForResult(
                bundleOf("KEY_MOBILE" to mobile, "KEY_OLD_MOBILE" to oldMobile),
                activity,
                BindPhoneForSchoolInfoActivity::class.java,
                10005
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An OK result from request 10002 is passed on unchanged to this screen's caller, and this
        // screen closes.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Clicking the captcha image loads a new image captcha for the old mobile; the resend button
     * is re-enabled and its label reset only once the SMS cooldown is over.
     */
    class SecondCodeImageClick(private val activity: BindPhoneForSchoolInfoActivity) : (View) -> Unit {
        /**
         * Each click fetches a fresh image, so a new captcha is shown both on first reveal and
         * after a wrong answer.
         */
        override fun invoke(it: View) {
            if (!CaptchaUtil.isCounting()) {
                activity.findViewById<TextView>(R.id.retryBtn).isEnabled = true
                activity.findViewById<TextView>(R.id.retryBtn).setText("重新获取")
            }
            // The body is closed by use after decoding; a missing body yields a null bitmap, which
            // clears the image.
            Si.service.getResponseBody("api/openRegistered/captcha?mobile=" + activity.intent.getStringExtra("KEY_OLD_MOBILE"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        (it as ImageView).setImageBitmap(response.body()?.use { body -> BitmapFactory.decodeStream(body.byteStream()) })
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ToastUtils.showShort("图形验证码加载失败")
                    }
                })
        }
    }

    /**
     * Installs the click handler before clicking it, so the first image loads right away and later
     * taps reload it.
     */
    private fun showSecondCode() {
        secondCodeEditTxt.visibility = View.VISIBLE
        ToastUtils.showShort("验证码错误次数过多，需要进行图形验证码校验")
        secondCodeImg.onClick(action = SecondCodeImageClick(this))
        secondCodeImg.performClick()
    }

    /**
     * The 200 ms delay gives the focus request time to take effect before the soft keyboard is
     * asked for.
     */
    private fun showKeyboard() {
        magicEdt.performClick()
        magicEdt.requestFocus()
        contentView.postDelayed({
            KeyboardUtils.showSoftInput(mThis)
        }, 200)
    }
}
