/*
 * Adds nothing to JzvdStd but the two-argument constructor, so layouts can inflate the player
 * under this class name.
 */
package com.valtemex.updownshortvideo.video_utils;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class JzvdStdTikTok extends JzvdStd {
    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
