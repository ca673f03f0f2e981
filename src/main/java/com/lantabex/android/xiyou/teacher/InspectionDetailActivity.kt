/*
 * Shows the detail of one inspection, fetched from the server. onCreate takes the Inspection from
 * the "inspection" extra, shows a progress bar and requests inspectionDetail by its id. The
 * response callback then fills the name, task, way, time and selection views, or closes the
 * screen. Both callbacks dismiss the progress bar first, so it does not stay up after the request
 * ends.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.TimeUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InspectionDetailActivity : BaseActivity() {
    /**
     * Set from the intent extra once it is known to be an Inspection, and the request reads its
     * id.
     */
    var data: Inspection? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_detail)
        TeacherActionBarUtil.init(
            this,
            R.string.inspection_detail
        )
        // A missing extra, or one of another type, is not an Inspection, so the screen closes
        // before any view is looked up or any request is made.
        val data = intent.getSerializableExtra("inspection")
        if (data !is Inspection) {
            finish()
            return
        }
        this.data = data
        ProgressBarHelper.show(this)
        // The views are found before the request so that the callback, which runs later, can fill
        // them directly.
        val name = findViewById<TextView>(cn.bymu.internship.android.R.id.name)
        val task = findViewById<TextView>(cn.bymu.internship.android.R.id.task_name)
        val way = findViewById<TextView>(cn.bymu.internship.android.R.id.way)
        val time = findViewById<TextView>(androidx.media.R.id.time)
        val select = findViewById<TextView>(R.id.select)
        // The local data was checked as an Inspection and copied to the field just above, so this
        // !! does not fail here.
        Si.service.inspectionDetail(this.data!!.id)
            .enqueue(object : Callback<Result<InspectionDetail>> {
                override fun onResponse(
                    call: Call<Result<InspectionDetail>>,
                    response: Response<Result<InspectionDetail>>
                ) {
                    ProgressBarHelper.dismiss(this@InspectionDetailActivity)
                    val detail = response.body()?.data
                    // A missing detail, such as from a non-2xx or error answer, closes the screen
                    // without showing a message.
                    if (detail != null) {
                        name.text = detail.selectUserName
                        task.text = detail.title
                        // checkType 1 is location and 2 is photo, as checkWay in InspectionAdapter.
                        // Any value other than 1, 2 or 3 shows hand check-in.
                        way.setText(
                            when {
                                detail.checkType == 1 -> {
                                    R.string.checkin_way_location
                                }
                                detail.checkType == 2 -> {
                                    R.string.checkin_way_photo
                                }
                                detail.checkType == 3 -> {
                                    R.string.location_and_photo
                                }
                                else -> {
                                    R.string.hand_checkin
                                }
                            }
                        )
                        // createTime is taken as milliseconds and formatted in the default locale,
                        // with the same pattern InspectionAdapter uses for the list.
                        time.text = TimeUtils.millis2String(
                            detail.createTime,
                            SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",
                                Locale.getDefault()
                            )
                        )
                        // Any userType other than 2 or 3, including 0 or an unknown value, shows
                        // select_me, the same text as 1.
                        select.setText(
                            when {
                                detail.userType == 1 -> {
                                    R.string.select_me
                                }
                                detail.userType == 2 -> {
                                    R.string.select_team
                                }
                                detail.userType == 3 -> {
                                    R.string.select_all
                                }
                                else -> {
                                    R.string.select_me
                                }
                            }
                        )
                    } else {
                        finish()
                    }
                }

                override fun onFailure(
                    call: Call<Result<InspectionDetail>>,
                    t: Throwable
                ) {
                    ProgressBarHelper.dismiss(this@InspectionDetailActivity)
                    // A failed call, such as a network error, shows the failed message and then
                    // closes the screen, while an empty answer closes it silently.
                    Toast.makeText(
                        this@InspectionDetailActivity,
                        R.string.failed,
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            })
    }
}
