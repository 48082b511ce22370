/*
 * One feed row: the adapter shows the ad's view when type is 2, otherwise it plays url.
 */
package com.valtemex.updownshortvideo.model;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class VideoItem {
    public int type;
    public TTNativeExpressAd ad;
    public String url;
    public SmallVideoRespItem smallVideo;

    public VideoItem(int type, TTNativeExpressAd ad, String url) {
        this.type = type;
        this.ad = ad;
        this.url = url;
    }
}
