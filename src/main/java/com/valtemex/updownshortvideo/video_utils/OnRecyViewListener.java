/*
 * Page callbacks for a paging list; isBottom is true for the last item.
 */
package com.valtemex.updownshortvideo.video_utils;

public interface OnRecyViewListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
