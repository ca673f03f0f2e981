// Stand-in for youth banner 1.4 (com.youth.banner): the tap on a banner page, by its position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
