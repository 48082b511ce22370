/*
 * Binds VideoItem rows, each inflated from one layout id that holds both a player and an ad
 * container; binding shows one and hides the other by type. setNewData swaps in a new list and
 * redraws every row.
 */
package com.valtemex.updownshortvideo.video_utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.updownshortvideo.R;
import com.valtemex.updownshortvideo.model.VideoItem;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int layoutId;
    private List<VideoItem> list;

    public VideoAdapter(Context context, int layoutId, List<VideoItem> list) {
        this.context = context;
        this.layoutId = layoutId;
        this.list = list;
    }

    public void setNewData(List<VideoItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous holder is enough, since there is one view type and child views are looked
        // up on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoItem item = list.get(position);
        JzvdStdTikTok jzVideo = holder.itemView.findViewById(R.id.jz_video);
        ViewGroup adLayout = holder.itemView.findViewById(R.id.ad_video_layout);
        // A recycled row may still hold an ad from its last bind; clearing it stops ads from
        // piling up in one row.
        adLayout.removeAllViews();
        adLayout.setVisibility(item.type == 2 ? View.VISIBLE : View.GONE);
        jzVideo.setVisibility(item.type == 2 ? View.GONE : View.VISIBLE);
        if (item.type == 2) {
            View adView = item.ad.getExpressAdView();
            // The same ad view may still sit in another row, and addView throws
            // IllegalStateException for a view that already has a parent, so it is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
        }
        // The player gets the item's url for ad rows too, where it stays hidden.
        jzVideo.setUp(item.url, "");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
