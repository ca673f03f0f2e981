package com.elvavio.android.app

import android.graphics.BitmapFactory
import com.elvavio.android.base.BaseActivity
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import kotlinx.android.synthetic.main.activity_preview.*
import java.io.File

/** Shows a downloaded file ("KEY_PATH"): its name, and the picture when it is one. */
class PreviewActivity : BaseActivity() {
    override fun onGetContentView() = R.layout.activity_preview

    override fun onInitView() {
        val file = File(intent.getStringExtra("KEY_PATH") ?: "")
        StudentActionBarHelper.init(mThis, "预览")
        previewName.text = file.name
        // decodeFile gives null for a missing file or one that is not a picture, so only the name
        // is shown then.
        BitmapFactory.decodeFile(file.path)?.let { previewImage.setImageBitmap(it) }
    }
}
