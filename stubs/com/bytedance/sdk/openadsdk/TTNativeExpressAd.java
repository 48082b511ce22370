// Stand-in for the ad SDK's feed ad, which can't be had here: a view with the word AD,
// whose "video" plays while it is attached to a window.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd extends TextView {
    private ExpressVideoAdListener videoAdListener;
    private ExpressAdInteractionListener interactionListener;

    public TTNativeExpressAd(Context context) {
        super(context);
        setText("AD");
        setBackgroundColor(0xFF283C8C);
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void render() {
        interactionListener.onRenderSuccess(this, getWidth(), getHeight());
    }

    public View getExpressAdView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports a start on each attach to a window; the SDK's ad reports it when its video
        // actually starts playing.
        videoAdListener.onVideoAdStartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        videoAdListener.onVideoAdPaused();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay();
        void onVideoAdPaused();
        void onVideoAdContinuePlay();
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete();
        void onClickRetry();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String message, int code);
        void onRenderSuccess(View view, float width, float height);
    }
}
