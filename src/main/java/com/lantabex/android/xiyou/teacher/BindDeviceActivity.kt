/*
 * Shows whether the teacher account has a mobile number bound and offers a button to bind or
 * rebind one. onCreate points both buttons at BindPhoneActivity, then shows a progress indicator
 * and fetches the user info. The callback either writes the number into the phone view and reveals
 * the rebind button, or reveals the bind button when the number is blank. The BindPhone event
 * handler repeats that fetch on the main thread so the screen refreshes after a binding.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设备绑定
 *
 */
class BindDeviceActivity : BaseActivity() {
  /**
   * These view references stay null until onCreate assigns them; the callbacks and the event
   * handler dereference them with !!, so they rely on onCreate having run first.
   */
  private var bindPhone: TextView? = null
  private var rebindPhone: TextView? = null
  private var phone: TextView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_bind_device)
    TeacherActionBarUtil.init(this, R.string.bind_device)
    phone = findViewById<TextView>(cn.bymu.internship.android.R.id.phoneEdt)
    bindPhone = findViewById<TextView>(cn.bymu.internship.android.R.id.bind_phone)
    rebindPhone = findViewById<TextView>(R.id.rebind_phone)
    // Both buttons open the same screen; only the user-info response below decides which of them
    // becomes visible.
    bindPhone!!.setOnClickListener {
      ActivityUtils.startActivity(BindPhoneActivity::class.java)

    }

    rebindPhone!!.setOnClickListener {
      ActivityUtils.startActivity(BindPhoneActivity::class.java)
    }
    ProgressBarHelper.show(this)
    Si.service.systemUserInfo().enqueue(object : ResultCallback<User>() {

      @SuppressLint("SetTextI18n")
      override fun onResponse(result: Result<User>) {
        // isTrimEmpty treats a whitespace-only number like an empty one, so a value of "  " shows
        // the bind button rather than the number; a null data throws through !!.
        if (!StringUtils.isTrimEmpty(result.data!!.mobile)) {
          this@BindDeviceActivity.phone!!.text = "已绑定: ${result.data!!.mobile!!}"
          this@BindDeviceActivity.rebindPhone!!.visibility = View.VISIBLE
        } else {
          this@BindDeviceActivity.bindPhone!!.visibility = View.VISIBLE
        }
        ProgressBarHelper.dismiss(this@BindDeviceActivity)
      }

      override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(this@BindDeviceActivity)
      }
    })


  }

  /**
   * 监听绑定手机号码
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onBindPhone(event: BindPhone) {
    ProgressBarHelper.show(this)
    Si.service.systemUserInfo().enqueue(object : ResultCallback<User>() {

      @SuppressLint("SetTextI18n")
      override fun onResponse(result: Result<User>) {
        if (!StringUtils.isTrimEmpty(result.data!!.mobile)) {
          this@BindDeviceActivity.phone!!.text = "已绑定: ${result.data!!.mobile!!}"
          this@BindDeviceActivity.rebindPhone!!.visibility = View.VISIBLE
          // Unlike the onCreate path, this handler also hides the bind button, because an earlier
          // blank result may have left it showing.
          this@BindDeviceActivity.bindPhone!!.visibility = View.GONE
        } else {
          this@BindDeviceActivity.bindPhone!!.visibility = View.VISIBLE
        }
        ProgressBarHelper.dismiss(this@BindDeviceActivity)
      }

      override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(this@BindDeviceActivity)
      }
    })
  }

}
