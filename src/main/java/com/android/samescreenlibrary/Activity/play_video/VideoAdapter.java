/*
 * Adapter for the video grid. It keeps the list it is given, not a copy, so changes the owner
 * makes to that list show after a notify. The tap listener is attached once per holder in
 * onCreateViewHolder and reads the row position only when a tap happens. A recycled holder
 * therefore reports the row it currently shows, not the one it was created for.
 */
package com.android.samescreenlibrary.Activity.play_video;

import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.samescreenlibrary.R;
import com.android.samescreenlibrary.lib.VideoModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Binds VideoModel entries to video_item tiles (a thumbnail and the file name) and reports taps by
 * adapter position.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private ArrayList<VideoModel> videoList;
    private onAddPicClickListener mOnAddPicClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.video_thumb);
            nameView = (TextView) itemView.findViewById(R.id.video_name);
        }
    }

    /**
     * Receives the adapter position of the tapped tile; the owner maps it back to its own list.
     */
    public interface onAddPicClickListener {
        void onAddPicOrPlayClick(int position);
    }

    public VideoAdapter(ArrayList<VideoModel> videoList, onAddPicClickListener onAddPicClickListener) {
        this.videoList = videoList;
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one RecyclerView reports at tap time, which is -1
                // (NO_POSITION) while the row is being removed.
                mOnAddPicClickListener.onAddPicOrPlayClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = videoList.get(position).getVideoPath();
        // A MINI_KIND frame is decoded synchronously on each bind; a file that yields no frame
        // gives null and an empty thumbnail.
        holder.thumbView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
        // Only the last path segment is shown, e.g. "/sdcard/DCIM/a.mp4" shows as "a.mp4".
        holder.nameView.setText(new File(path).getName());
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
