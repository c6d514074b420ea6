/* Stand-in for the Banner library (com.youth.banner 1.4.x), not served by a registry: own code, called members only. */
package com.youth.banner.listener;

/** Told which page of the banner was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
