/*
 * Shows one inspection record passed in the intent under "result". Its name, number, class node
 * and location label fill the text views, and its photo loads through Glide into a PhotoTarget.
 * The action-bar listener gets the activity, the right-hand view and the same record.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lantabex.android.xiyou.R
import com.elvavio.android.app.helper.PictureSelectorHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class InspectionResultApproveActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_result_approve)
        val result = intent.getSerializableExtra("result")
        // Anything other than an InspectionResult, null included, closes the screen before any
        // view is filled.
        if (result !is InspectionResult) {
            finish()
            return
        }

        TeacherActionBarUtil.init(this, R.string.inspect_result_approve, ApproveClickListener(this, findViewById(R.id.right), result))

        // Starts empty and is handed both to the PhotoTarget and to the click handler below, so a
        // preview shows whatever the list holds at tap time.
        val pics = ArrayList<Any>()
        val name = findViewById<TextView>(R.id.name)
        val no = findViewById<TextView>(R.id.no)
        val clazz = findViewById<TextView>(R.id.clazz)
        val location = findViewById<TextView>(R.id.location)
        val photo = findViewById<ImageView>(R.id.photo)
        result.apply {
            name.text = realName
            no.text = sid
            clazz.text = nodeTitle
            // Only status -1 gets the first label; every other value, 0 included, gets the second.
            if (status == -1) {
                location.text = "异常"
            } else {
                location.text = "正常"
            }
            // The location sign row stays visible only for type 3.
            if (type != 3) {
                findViewById<View>(R.id.location_sign_container).visibility = View.GONE
            }
        }

        Glide.with(this)
                .asFile()
                .load(UrlUtil.getImageUrl(result.photoUrl))
                .apply(RequestOptions().placeholder(R.color.text_light))
                .into(PhotoTarget(pics, photo, photo))
        photo.setOnClickListener {
            PictureSelectorHelper.preview(mThis, pics, 0)
        }
    }
}
