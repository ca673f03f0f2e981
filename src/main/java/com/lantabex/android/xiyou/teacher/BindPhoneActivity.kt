/*
 * Lets the user bind a mobile number by first requesting a verification code and then submitting
 * the code with the number. Tapping getCode checks the number's format, shows a progress indicator
 * and requests a code. On success it calls CaptchaUtil.show, and onFinish dismisses the indicator.
 * The action-bar button validates both the number and the code, then calls updateMobile; on
 * success it opens BindPhoneSuccessActivity and finishes. CaptchaUtil is registered in onCreate
 * with a callback built on getCode and unregistered in onDestroy, so those two calls stay paired.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class BindPhoneActivity : BaseActivity() {
  @SuppressLint("SetTextI18n")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_bind_phone)
    val phone = findViewById<EditText>(cn.bymu.internship.android.R.id.phone_num)
    val codeEdt = findViewById<EditText>(cn.bymu.internship.android.R.id.codeEdt)
    val getCode = findViewById<TextView>(cn.bymu.internship.android.R.id.getCode)

    TeacherActionBarUtil.init(this, R.string.bind_phone, object : TeacherActionBarUtil.OnBtnClickListener {
      override fun onClick(btn: View) {
        val phoneStr = phone.text.toString()
        val codeStr = codeEdt.text.toString()
        // The blank check and the exact mobile-pattern match both run before any request, so an
        // empty or malformed number returns early with a toast.
        if (StringUtils.isTrimEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr)) {
          ToastUtils.showShort("请输入正确手机号")
          return
        }
        // The code only has to be non-blank here; its value is not checked locally.
        if (StringUtils.isTrimEmpty(codeStr)) {
          ToastUtils.showShort("请输入验证码")
          return
        }
        // On success the returned data is handed on as the account and this screen closes.
        Si.service.updateMobile(phoneStr, codeStr, null).enqueue(object : ResultCallback<Any>() {
          override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
          }

          override fun onResponse(result: Result<Any>) {
            this@BindPhoneActivity.openActivity(BindPhoneSuccessActivity::class.java, args {
              putString(Intents.Params.ACCOUNT, result.data?.toString())
            })
            finish()
          }
        })
      }
    })
    // Registration happens before any click can trigger the code request whose success calls
    // CaptchaUtil.show.
    CaptchaUtil.register(CaptchaCallback(context = getCode))
    getCode.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        val phoneStr = phone.text.toString()
        if (StringUtils.isTrimEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr)) {
          ToastUtils.showShort("请输入正确手机号")
          return
        }
        ProgressBarHelper.show(this@BindPhoneActivity)
        Si.service.requestCode(phoneStr).enqueue(object : ResultCallback<Any>() {
          override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
          }

          override fun onResponse(result: Result<Any>) {
            CaptchaUtil.show(this@BindPhoneActivity)
          }

          override fun onFinish() {
            ProgressBarHelper.dismiss(this@BindPhoneActivity)
          }
        })
      }
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    // Undoes the register call made in onCreate when the activity is destroyed.
    CaptchaUtil.unregister()
  }
}
