/*
 * Handles the answer to the advert positions request. It takes the adverts of the home banner's
 * position, stores them on the fragment, routes banner taps to a web page through a sticky
 * RouterEvent, and starts the banner with their images. Only then does it begin the display count.
 */
package com.elvavio.android.student.fragment

import com.blankj.utilcode.util.GsonUtils
import com.elvavio.android.app.event.RouterEvent
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.util.GlideImageLoader
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.UrlUtil
import com.lantabex.android.xiyou.student.AdvPosition
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import org.greenrobot.eventbus.EventBus

/**
 * Puts the home banner's adverts (position "app_index_banner") in place of the default pictures;
 * a tap on one opens it through a RouterEvent, and their showing is counted.
 */
class AdvPositionCallback(private val fragment: StudentHomeFragment) : ResultCallback<List<AdvPosition>>() {
    override fun onResponse(result: Result<List<AdvPosition>>) {
        // Only the first position whose code matches is used; a missing list or missing position
        // yields no adverts.
        val advs = result.data?.firstOrNull { it.code == "app_index_banner" }?.advs.orEmpty()
        val banner = fragment.view?.findViewById<Banner>(R.id.banner)
        // With no adverts, or when the fragment no longer has a view, the banner is left
        // untouched.
        if (advs.isEmpty() || banner == null) return
        fragment.advs = advs
        fragment.onBannerListener = OnBannerListener {
            // The tapped index picks the advert, which is sent as JSON. Because the event is
            // sticky, a subscriber that registers later still receives it.
            EventBus.getDefault().postSticky(RouterEvent(RouterEvent.Location.WEB, GsonUtils.toJson(advs[it])))
        }
        banner.setImageLoader(GlideImageLoader())
            .setImages(advs.map { UrlUtil.getImageUrl(it.imgUrl ?: "") })
            .start()
        fragment.startPostBannerCount()
    }

    /**
     * Failures are ignored, so the banner keeps what it already showed.
     */
    override fun onFailure(code: Int, msg: String) {}
}
