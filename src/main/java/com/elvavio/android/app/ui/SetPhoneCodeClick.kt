package com.elvavio.android.app.ui

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.rengwuxian.materialedittext.MaterialEditText
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.CaptchaHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

/**
 * The "get code" click: checks the number, then asks for a code to the new mobile with the login
 * token.
 */
internal class SetPhoneCodeClick(private val fragment: SetPhoneFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        // view!! holds because the click comes from a view of this fragment.
        val phone = fragment.view!!.findViewById<MaterialEditText>(R.id.phoneEdt).text.toString()
        // An empty field fails this check too, so no request is sent for it.
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("手机号为空或格式不正确!")
            return
        }

        // The button is put into its getting state before the request starts; on failure it is
        // restored, and on success it is left for tick to drive.
        CaptchaHelper.setBtnGetting(fragment.view!!.findViewById<TextView>(R.id.getCode))
        // user.token is already set, since LoginCallback copies it before the fragment is shown.
        Si.service.requestCodeToNew(phone, fragment.user.token)
                .enqueue(object : ResultCallback<Any>() {
                    override fun onResponse(result: Result<Any>) {
                        // This starts the 60-second countdown before another code can be
                        // requested, on the button of a view that is still there.
                        fragment.view ?: return
                        fragment.tick(60)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        // The view is looked up again because the fragment's view may be rebuilt
                        // while the request is in flight; once it is gone there is no button to
                        // restore.
                        fragment.view?.let { CaptchaHelper.recoverBtnGet(it.findViewById<TextView>(R.id.getCode)) }
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
