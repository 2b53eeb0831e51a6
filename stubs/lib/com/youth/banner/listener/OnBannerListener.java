// Stand-in for com.youth.banner 1.x (no registry serves it): the members the app calls.
package com.youth.banner.listener;

/** A tap on a banner page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
