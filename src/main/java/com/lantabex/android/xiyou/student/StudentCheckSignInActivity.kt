/*
 * Answers an inspection, given by the "id" extra, with the phone's current location from Baidu's
 * LocationClient. The client starts when the view is built and stops in onDestroy. Its listener
 * keeps the latest fix in location and shows the fix's address. sign reads that field and sends
 * latitude, longitude, the Android ID and the address parts. The screen closes on success.
 */
package com.lantabex.android.xiyou.student

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_check_sign_in.*

/** The student answers a teacher's inspection ("id") by signing in where they are. */
class StudentCheckSignInActivity : BaseActivity() {
    // Holds whatever the listener last received, which can be null. It is also null before the
    // first callback, and sign then only asks the student to wait.
    private var location: BDLocation? = null
    private lateinit var client: LocationClient

    override fun onGetContentView() = R.layout.activity_student_check_sign_in

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "查岗签到")
        checkSignBtn.onClick { sign() }
        client = LocationClient(mThis)
        // Address lookup is on, so the fix carries addrStr and the province, city, district and
        // street that sign sends.
        client.setLocOption(LocationClientOption().apply { setIsNeedAddress(true) })
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                this@StudentCheckSignInActivity.location = location
                checkLocationTxt.text = location?.addrStr ?: "定位失败"
            }
        })
        client.start()
    }

    private fun sign() {
        val here = location ?: return ToastUtils.showShort("正在定位，请稍候")
        ProgressBarHelper.show(mThis)
        Si.service.checkSignIn(intent.getLongExtra("id", -1), here.latitude, here.longitude, DeviceUtils.getAndroidID(),
            province = here.province, city = here.city, district = here.district, street = here.street)
            .enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort("签到成功")
                    finish()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun onDestroy() {
        // Stopped before super, so no more fixes reach the listener once the activity goes away.
        client.stop()
        super.onDestroy()
    }
}
