/*
 * Shows whether this phone is bound to the user's account and lets the user bind it or move the
 * binding to it. onCreate sets up the bar, the model text, keyboard handling and the captcha
 * countdown, then asks for storage and phone-state permissions. Only when every requested
 * permission is granted does bind() query the server; a denial closes the screen. bind() rebuilds
 * the button for the returned status, and bindDevice() posts the change and calls bind() again on
 * success to refresh. phoneNumber is written when a code is requested and read when binding.
 */
package com.lantabex.android.xiyou.student

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.app.ActivityCompat

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.CaptchaUtil
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick

import kotlinx.android.synthetic.main.activity_student_bind_device.*

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.imageResource

class StudentBindDeviceActivity : BaseActivity() {
    /**
     * Stays empty until the code button is pressed; bindDevice sends whatever it holds at that
     * moment.
     */
    var phoneNumber = ""
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_bind_device)
        StudentActionBarHelper.init(mThis, "设备绑定")
        device.text = DeviceUtils.getModel()
        // The scroll view's bottom padding follows the keyboard height, and scrolling to the
        // screen height moves the view to its end so the code field stays above the keyboard.
        KeyboardUtils.registerSoftInputChangedListener(mThis) {
            scroll_view.bottomPadding = it
            scroll_view.smoothScrollTo(0, ScreenUtils.getScreenHeight())
        }
        codeEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The hint shows only while the field holds non-blank text; spaces alone count as
                // empty.
                if (!StringUtils.isTrimEmpty(s.toString()))
                    code_hint.visibility = View.VISIBLE
                else
                    code_hint.visibility = View.INVISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // countdown of the captcha button; a negative value means it may be requested again
        CaptchaUtil.register {
            if (it < 0) {
                getCode.isEnabled = true
                getCode.text = "获取验证码"
            } else {
                getCode.isEnabled = false
                // For example, 30 shows "30秒" with the button disabled.
                getCode.text = "${it}秒"
            }
        }
        getCode.onClick {
            // The mobile is read at click time; with no signed-in user it becomes "" and the
            // request is still sent.
            phoneNumber = UserHelper.user?.mobile ?: ""
            Si.service.rebindDeviceCode(phoneNumber).enqueue(object : ResultCallback<Any>() {
                // CaptchaUtil.show runs only after the server accepts the request; a failure only
                // shows the message.
                override fun onResponse(result: Result<Any>) = CaptchaUtil.show(mThis)
                override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
            })
        }
        // The answer arrives in onRequestPermissionsResult, the only caller of bind() here, so the
        // status check waits for the permission dialog.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ),
            666
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty result leaves the screen open with nothing loaded; the first denied permission
        // shows a message, finishes the activity and breaks the loop, so bind() does not run.
        if (grantResults.isNotEmpty()) {
            var allGranted = true
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("禁止权限将无法使用绑定功能,请到设置里手动开启")
                    finish()
                    allGranted = false
                    break
                }
            }
            if (allGranted)
                bind()
        }

    }

    private fun bind() {
        ProgressBarHelper.show(mThis)
        // The status is looked up by DeviceUUID's uniqueID, and bindDevice sends the same id, so
        // both calls refer to one device.
        Si.service.isBindDevice(DeviceUUID(mThis).uniqueID)
            .enqueue(object : ResultCallback<Int>() {
                override fun onResponse(result: Result<Int>) {
                    ProgressBarHelper.dismiss(mThis)
                    // Every refresh hides the code input and resets the icon, so after a
                    // successful change the screen returns to the plain state for the new status.
                    code_input.visibility = View.GONE
                    icon.imageResource = R.drawable.ic_ea1
                    // 0 offers a first bind, 1 offers moving the binding to this phone, and any
                    // other value, including null, leaves the button disabled.
                    when (result.data) {
                        0 -> {
                            icon.imageResource = R.drawable.ic_ac2
                            status.text = "未绑定设备"
                            btn.text = "绑定"
                            btn.isEnabled = true
                            // A first bind sends no SMS code.
                            btn.onClick { bindDevice("0", null) }
                        }
                        1 -> {
                            status.text = "设备已绑定"
                            btn.text = "更换手机"
                            btn.isEnabled = true
                            btn.onClick {
                                // a change is confirmed with the SMS code sent to the user's mobile
                                if (code_input.visibility != View.VISIBLE) code_input.visibility = View.VISIBLE
                                else bindDevice("1", codeEdt.text.toString())
                            }
                        }
                        else -> {
                            status.text = "设备已绑定"
                            btn.isEnabled = false
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                    ProgressBarHelper.dismiss(mThis)
                    // Without a status there is nothing to show, so the screen closes.
                    finish()
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with CaptchaUtil.register in onCreate.
        CaptchaUtil.unregister()
    }

    /** Makes this phone the sign-in device ([isStatus] "0" first bind, "1" change with the SMS [code]). */
    private fun bindDevice(isStatus: String, code: String?) {
        ProgressBarHelper.show(mThis)
        // The model, "Android" and the OS release are sent with the id, and for a first bind the
        // code is passed as null.
        Si.service.bindDevice(DeviceUUID(mThis).uniqueID, DeviceUtils.getModel(), "Android", Build.VERSION.RELEASE, isStatus, phoneNumber, code)
            .enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ToastUtils.showShort("绑定成功")
                    // bind() shows the progress bar again and dismisses it when the new status
                    // arrives, so this path leaves it showing.
                    bind()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
    }
}
