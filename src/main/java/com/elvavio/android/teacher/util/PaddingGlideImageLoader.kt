/*
 * Banner image loader that gives each page ten dp of side padding, stretches the image to fill the
 * view, and loads the path with Glide.
 */
package com.elvavio.android.teacher.util

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/** Loads a banner image with Glide, inset from the page's edges. */
class PaddingGlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // dp2px scales by screen density, so the gap is the same physical width on any screen.
        val padding = ConvertUtils.dp2px(10f)
        imageView.setPadding(padding, 0, padding, 0)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(context).load(path).into(imageView)
    }
}
