/*
 * Supplies banner pages from a list of PhotoData, with a photo layout or a video layout for each
 * item. The banner asks getItemViewType for each position, then passes that number to
 * onCreateHolder. onCreateHolder inflates the matching layout and wraps it in a holder that looks
 * up its child views once.
 */
package com.ts.bj.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ts.bj.libcommon.bean.PhotoData;
import com.ts.bj.module.main.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

public class BannerImageAdapter extends BannerAdapter<PhotoData, RecyclerView.ViewHolder> {

    /**
     * Built once from the constructor's context and reused for every page that gets inflated.
     */
    private LayoutInflater inflater = null;

    private Context mContext = null;

    public BannerImageAdapter(Context context, List<PhotoData> data) {
        super(data);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    // View type 1 is a photo, 2 is a video
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_banner_photo, parent, false);
            return new PhotoViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_banner_video, parent, false);
            return new VideoViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, PhotoData data, int position, int size) {

    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact, case-sensitive string "video" gives type 2. A null type or any other
        // value, such as "Video" or "photo", falls through to type 1.
        if (getData(position).getType() != null && getData(position).getType().equals("video")) {
            return 2;
        }
        return 1;
    }

    /**
     * Keeps the image view from item_banner_photo so it is looked up once per holder rather than
     * on every bind.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView photo;

        public PhotoViewHolder(View rootView) {
            super(rootView);
            photo = rootView.findViewById(R.id.photo_item);
        }
    }

    /**
     * Holds the player, an icon image and a cover image, all found once in item_banner_video.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoView videoView;
        public AppCompatImageView video;
        public AppCompatImageView cover;

        public VideoViewHolder(View rootView) {
            super(rootView);
            videoView = rootView.findViewById(R.id.video_item);
            video = rootView.findViewById(R.id.iv_video);
            cover = rootView.findViewById(R.id.video_cover);
        }
    }
}
