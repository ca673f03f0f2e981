package com.elvavio.android.student.fragment

/** Counts, for today, one showing of each advert on the home banner while the page is in view. */
class PostBannerRunnable(private val fragment: StudentHomeFragment) : Runnable {
    override fun run() {
        // While postBanner is false, nothing is counted.
        if (fragment.postBanner) {
            // Each advert is counted under "app_index_banner_show".
            fragment.advs.forEach { fragment.saveBannerShowCount(it.id, "app_index_banner_show") }
        }
    }
}
