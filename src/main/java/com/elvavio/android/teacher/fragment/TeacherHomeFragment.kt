/*
 * Sets up a home screen with an auto-playing banner of three fixed images above a selection list.
 * The list's adapter takes the header view as its header. The banner height is set after layout,
 * and autoplay follows the fragment's visibility.
 */
package com.elvavio.android.teacher.fragment

import android.os.Bundle
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.removeFromParent
import com.elvavio.android.base.BaseFragment
import com.elvavio.android.teacher.util.PaddingGlideImageLoader
import kotlinx.android.synthetic.main.fragment_teacher_home.view.*
import org.jetbrains.anko.wrapContent

class TeacherHomeFragment : BaseFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.banner.setImageLoader(PaddingGlideImageLoader())
        view!!.banner.setImages(
            listOf(
                R.drawable.ic_ban1,
                R.drawable.ic_ban2,
                R.drawable.ic_ban3
            )
        )
        // Posting waits until the root view is laid out and its width is known. A width of 1080
        // pixels gives a banner height of 432, and wrap-content is used if the view is gone.
        view?.post {
            view!!.banner?.layoutParams?.height = view?.run { (width / 2.5).toInt() } ?: wrapContent
            view!!.banner?.start()
        }
        val adapter = view!!.selectionListWidget.adapter
        adapter.addHeaderView(view!!.header.removeFromParent())
    }

    /**
     * Autoplay stops while the fragment is not visible and starts again in onResume.
     */
    override fun onStop() {
        super.onStop()
        view!!.banner?.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        view!!.banner?.startAutoPlay()
    }

    override fun onGetContentView(): Int {
        return R.layout.fragment_teacher_home
    }
}
