// Stand-in for youth banner 1.4 (com.youth.banner): a tap on the banner's image at a position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
