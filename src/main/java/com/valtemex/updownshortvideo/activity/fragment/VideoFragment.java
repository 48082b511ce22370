/*
 * Shows a vertically paged feed of short videos that are fetched page by page from the server.
 * After each non-empty page it also appends rendered draw-feed ad items. Network results arrive on
 * the main thread and are added to the shared videos list. The first successful load builds the
 * RecyclerView and adapter, and later loads only notify the inserted ranges. Ad playback events
 * return through EventBus and toggle isPlaying, which a repeating timer reads to fill a circular
 * progress ring. Once the ring is full, tapping the ad icon shows a reward video and reports an
 * encrypted reward id.
 */
package com.valtemex.updownshortvideo.activity.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valtemex.updownshortvideo.R;
import com.valtemex.updownshortvideo.model.PlayOrPauseEvent;
import com.valtemex.updownshortvideo.model.SmallVideoRespItem;
import com.valtemex.updownshortvideo.model.VideoItem;
import com.valtemex.updownshortvideo.net.BaseObserver;
import com.valtemex.updownshortvideo.net.BaseResponse;
import com.valtemex.updownshortvideo.net.NetTool;
import com.valtemex.updownshortvideo.utils.AESUtils;
import com.valtemex.updownshortvideo.utils.UIUtils;
import com.valtemex.updownshortvideo.video_utils.JzvdStdTikTok;
import com.valtemex.updownshortvideo.video_utils.OnRecyViewListener;
import com.valtemex.updownshortvideo.video_utils.RecyViewLayoutManager;
import com.valtemex.updownshortvideo.video_utils.VideoAdapter;
import com.valtemex.updownshortvideo.view.CircularProgressView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pro.dxys.fumiad.FuMiAd;
import pro.dxys.fumiad.FumiRewardVideoSimpleListener;

public class VideoFragment extends Fragment {
    @BindView(R.id.recy)
    RecyclerView recy;
    private VideoAdapter adapter;
    /**
     * Index of the page currently shown. It stays -1 until the pager reports a selection, and code
     * that indexes videos with it checks for >= 0 first.
     */
    private int mCurrentPosition = -1;
    @BindView(R.id.cpv_progress)
    CircularProgressView cpvProgress;
    @BindView(R.id.iv_ad_video)
    ImageView ivAdVideo;
    /**
     * Holds video items (type 1) and ad items (type 2). The adapter receives this same list, so
     * every add must be followed by a notify call.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * 1-based page number sent to loadVideos. It is incremented before loading more and
     * decremented on failure, so the next attempt asks for the same page again.
     */
    private int page = 1;
    /**
     * Reward progress in percent, kept between 0 and 100. The timer advances it, and it resets
     * when a reward video is requested or shown.
     */
    int progress = 0;
    @BindView(R.id.rl_progress)
    RelativeLayout rl_progress;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video, null);
        ButterKnife.bind(this, root);
        // Registration pairs with the unregister in onDestroyView, so onPlayOrPauseEvent only
        // receives events while the view exists.
        EventBus.getDefault().register(this);
        // The timer runs from the start, but progress only grows while isPlaying is true.
        startTimer();
        loadData();
        check_video_restrictions();
        ivAdVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until progress reaches 100. Playing state and progress are reset
                // before the reward video is requested, so the ring starts over.
                if (progress >= 100) {
                    isPlaying = false;
                    progress = 0;
                    loadAdRewardVideo();
                }
            }
        });
        rl_progress.setVisibility(View.GONE);
        isPlaying = false;
        return root;
    }

    private void startTimer() {
        // One-hour countdown that ticks every second. At 2 points per tick, the ring fills from 0
        // to 100 after 50 ticks while an ad plays. onFinish calls startTimer again, so ticking
        // continues until the timer is cancelled.
        countDownTimer = new CountDownTimer(60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                if (isPlaying) {
                    progress += 2;
                    if (progress >= 100) {
                        // Clamps the value so the ring never exceeds 100. For example, 98 + 2 =
                        // 100 stays 100, and later ticks keep it there.
                        progress = 100;
                    }
                    cpvProgress.setProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                startTimer();
            }
        };
        countDownTimer.start();
    }

    /**
     * Set true by play and continue events (flag 1). Set false by pause (flag 2), by the close
     * event (flag 3), by a reward tap, and when the reward video shows.
     */
    boolean isPlaying = false;

    private void loadAdRewardVideo() {
        FuMiAd.showRewardVideoAutoStart(getActivity(), new FumiRewardVideoSimpleListener() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                isPlaying = false;
                progress = 0;
                cpvProgress.setProgress(progress);
                // If the current page is an ad item, the list jumps back one position to the item
                // before it. For example, an ad at position 5 sends the list to position 4.
                if (videos != null && mCurrentPosition >= 0) {
                    if (videos.get(mCurrentPosition).type == 2) {
                        recy.scrollToPosition(mCurrentPosition - 1);
                    }
                }
            }

            @Override
            public void onReward() {
                Log.e("~~~", "~~~~");
                rewardCallBack();
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                Log.e("~~~onError", message);
            }

            @Override
            public void onAdClose(boolean rewardVerify) {
                // Resumes feed playback when the reward video closes, whether or not the reward
                // was verified.
                autoPlayVideo();
            }
        });
        check_video_restrictions();
    }

    private void rewardCallBack() {
        Random random = new Random();
        // nextInt(899999) yields 0 to 899998, so the number is always six digits, from 100000 to
        // 999998. It is appended to the millisecond timestamp; for example, T and 123456 give
        // "T123456".
        int number = random.nextInt(899999) + 100000;
        String id = System.currentTimeMillis() + "" + number;
        try {
            // If encryption throws, the stack trace is printed and the unencrypted id is sent
            // instead.
            id = AESUtils.encrypt("YOUR_AES_KEY_16B", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response body is ignored. Errors go only to BaseObserver's own onError handling.
        NetTool.getApi().videocallback(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onData(BaseResponse data) {

                    }
                });
    }

    /**
     * Called from loadData only when recy has no adapter yet, which is after the first successful
     * page.
     */
    private void initView() {
        JzvdStdTikTok.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
        RecyViewLayoutManager recyViewLayoutManager = new RecyViewLayoutManager(getContext(), OrientationHelper.VERTICAL);
        recy.setLayoutManager(recyViewLayoutManager);
        adapter = new VideoAdapter(getContext(), R.layout.item_video, videos);
        recy.setAdapter(adapter);
        adapter.setNewData(videos);
        recyViewLayoutManager.setOnViewPagerListener(new OnRecyViewListener() {

            @Override
            public void onInitComplete() {
                //初始化完成
                autoPlayVideo();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Playback is released only when the page leaving is the current one, not when
                // some other page is recycled.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Repeated selection of the same page does nothing, which avoids restarting
                // playback or loading twice.
                if (mCurrentPosition == position)
                    return;
                // Reaching the bottom increments page first, so loadData requests the next page.
                if (isBottom) {
                    page++;
                    loadData();
                }
                autoPlayVideo();
                // The position is recorded after autoPlayVideo, so mCurrentPosition still holds
                // the previous page while playback starts.
                mCurrentPosition = position;
            }
        });
        recy.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvd = view.findViewById(R.id.jz_video);
                View adLayout = view.findViewById(R.id.ad_video_layout);
                // Ad pages are skipped. For a video page, all playback is released only if the
                // detached player holds the URL now playing and is not in fullscreen. A player
                // that is in fullscreen keeps running after its row scrolls away.
                if (adLayout.getVisibility() != View.VISIBLE) {
                    if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
    }

    private void loadData() {
        NetTool.getApi().loadVideos(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<List<SmallVideoRespItem>>>() {
                    @Override
                    public void onData(BaseResponse<List<SmallVideoRespItem>> data) {
                        if (data.isSuccess() && data.data != null) {
                            // The old size is taken before appending, so the notified range starts
                            // at the first new item. For example, 10 existing items plus 5 new
                            // ones notifies positions 10 to 14.
                            int oldSize = videos.size();
                            for (SmallVideoRespItem item : data.data) {
                                VideoItem videoItem = new VideoItem(1, null, item.url);
                                videoItem.smallVideo = item;
                                videos.add(videoItem);
                            }
                            // The first load builds the adapter over the already filled list, so
                            // no range notification is needed in that case.
                            if (recy.getAdapter() == null) {
                                initView();
                            } else {
                                if (data.data.size() != 0) {
                                    adapter.notifyItemRangeInserted(oldSize, data.data.size());
                                }
                            }
                            // Each non-empty page requests ads, and each ad that renders is
                            // appended after the items loaded so far.
                            if (!data.data.isEmpty()) loadAdVideo();
                        } else {
                            // A failed or empty response rolls page back, but never below 1.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    private void autoPlayVideo() {
        // recy is null before ButterKnife binds it, and child 0 is absent before layout. In either
        // case the call returns without playing.
        if (recy == null || recy.getChildAt(0) == null)
            return;
        try {
            // Only the first attached child is checked. If it has no jz_video player view, nothing
            // starts.
            JzvdStdTikTok jzvdStdTikTok = recy.getChildAt(0).findViewById(R.id.jz_video);
            if (jzvdStdTikTok != null) {
                jzvdStdTikTok.startVideoAfterPreloading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdVideo() {
        int width = (int) UIUtils.getScreenWidthDp(getContext());
        int height = UIUtils.getHeight(getActivity());
        // Requests one draw-feed ad sized to the screen width in dp and the height from UIUtils.
        FuMiAd.loadDrawFeedAd(getActivity(), width, height, 1, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("fumiad", message + code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list adds nothing to the feed.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int i, int i1) {
                            Log.e("~~~~3", "~~~~6");
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            // Play, pause and continue of the ad video map to PlayOrPauseEvent
                            // flags 1, 2 and 1. onPlayOrPauseEvent turns these flags into
                            // isPlaying.
                            EventBus.getDefault().post(new PlayOrPauseEvent(1));
                            Log.e("~~~~3", "~~~~5");
                        }

                        @Override
                        public void onVideoAdPaused() {
                            EventBus.getDefault().post(new PlayOrPauseEvent(2));
                            Log.e("~~~~3", "~~~~4");
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                            EventBus.getDefault().post(new PlayOrPauseEvent(1));
                            Log.e("~~~~3", "~~~~3");
                        }

                        @Override
                        public void onProgressUpdate(long l, long l1) {
                        }

                        @Override
                        public void onVideoAdComplete() {
                            Log.e("~~~~3", "~~~~2");
                        }

                        @Override
                        public void onClickRetry() {
                            Log.e("~~~~3", "~~~~1");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                        }

                        @Override
                        public void onAdShow(View view, int i) {

                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            // The ad is added only after it renders successfully, at the end of
                            // the list as it stands at that moment, and only this one position is
                            // notified.
                            int start = videos.size();
                            videos.add(new VideoItem(2, ad, null));
                            adapter.notifyItemRangeInserted(start, 1);
                        }
                    });
                    ad.render();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tick callbacks, which touch cpvProgress, and ends event delivery once the view
        // is gone.
        countDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPlayOrPauseEvent(PlayOrPauseEvent eventMessage) {
        // Flag 1 starts progress counting and flag 2 pauses it. Flag 3 pauses it and, when the
        // current page is an ad, scrolls back one item. Other flags leave the state unchanged.
        if (eventMessage.flag == 1) {
            isPlaying = true;
        } else if (eventMessage.flag == 3) {
            isPlaying = false;
            if (videos != null && mCurrentPosition >= 0) {
                if (videos.get(mCurrentPosition).type == 2) {
                    recy.scrollToPosition(mCurrentPosition - 1);
                }
            }
        } else if (eventMessage.flag == 2) {
            isPlaying = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restarts playback of the first visible child when the fragment returns to the
            // foreground. Any exception is printed rather than thrown.
            autoPlayVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void check_video_restrictions() {
    }
}
