// Stand-in for youth Banner 1.4 (not served by any registry): click callback of a Banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** @param position index of the clicked image in the list given to the Banner */
    void OnBannerClick(int position);
}
