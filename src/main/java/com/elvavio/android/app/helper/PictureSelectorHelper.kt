package com.elvavio.android.app.helper

import android.app.Activity
import com.lantabex.android.xiyou.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/** Picking pictures from the gallery and previewing them, through PictureSelector. */
object PictureSelectorHelper {
    /** Up to [maxCount] pictures, back in onActivityResult with PictureConfig.CHOOSE_REQUEST. */
    fun start(activity: Activity, maxCount: Int, compress: Boolean) {
        // Gallery and camera answer with the same request code, so onActivityResult cannot tell
        // them apart by it.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(maxCount)
            .compress(compress)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /** One camera picture (compressed), back in onActivityResult with PictureConfig.CHOOSE_REQUEST. */
    fun startCamera(activity: Activity) {
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).compress(true).forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /** [medias]' pictures (LocalMedia; other items are skipped), from [position]. */
    fun preview(activity: Activity, medias: List<Any>, position: Int = 0) {
        // Non-LocalMedia items are dropped before position is applied, so position counts only
        // LocalMedia items.
        PictureSelector.create(activity).themeStyle(R.style.AppTheme).openExternalPreview(position, medias.filterIsInstance<LocalMedia>())
    }
}
