// Stand-in for the FuMi ad SDK, which can't be had here. A reward video has no picture:
// it shows, plays 15 s, rewards and closes.
package pro.dxys.fumiad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class FuMiAd {
    public static void loadDrawFeedAd(Activity activity, int width, int height, int count,
                                      TTAdNative.NativeExpressAdListener listener) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new TTNativeExpressAd(activity));
        }
        listener.onNativeExpressAdLoad(ads);
    }

    public static void showRewardVideoAutoStart(Activity activity, FumiRewardVideoSimpleListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(listener::onAdShow);
        handler.postDelayed(() -> {
            listener.onReward();
            listener.onAdClose(true);
        }, 15000);
    }
}
