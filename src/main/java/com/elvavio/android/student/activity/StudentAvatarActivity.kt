/*
 * Picks one gallery image, shows it at once as a circle, uploads it and then makes the uploaded
 * path the avatar. Control runs from the pick click to the picture selector, back through
 * onActivityResult, and into UploadHelper's callback. That callback sends the uploadAvatar
 * request, whose success posts ChangeAvatarEvent with the local file and closes the screen.
 */
package com.elvavio.android.student.activity

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.helper.UploadHelper
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.ChangeAvatarEvent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.io.File
import kotlinx.android.synthetic.main.activity_student_avatar.*
import org.greenrobot.eventbus.EventBus

/** Changes the student's avatar: a picture from the gallery is uploaded and becomes the avatar. */
class StudentAvatarActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_student_avatar

    override fun onInitView() {
        pick.onClick {
            PictureSelector.create(mThis).openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this screen's gallery request, ending with OK and data, goes on; a cancelled pick
        // stops here.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != RESULT_OK || data == null) return
        // Only the first selected item is used, and maxSelectNum(1) allows just one; a missing
        // path ends the handling.
        val file = File(PictureSelector.obtainMultipleResult(data).firstOrNull()?.path ?: return)
        // The preview loads before the upload, so it shows even if the upload later fails.
        Glide.with(mThis).load(file).apply(RequestOptions().circleCrop()).into(avatar)
        UploadHelper.upload(mThis, listOf(file), "", 0, null, true, "avatar") { uploaded ->
            Si.service.uploadAvatar(uploaded.data?.resPath.orEmpty()).enqueue(object : ResultCallback<Void>() {
                override fun onResponse(result: Result<Void>) {
                    EventBus.getDefault().post(ChangeAvatarEvent(file))
                    finish()
                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
        }
    }
}
