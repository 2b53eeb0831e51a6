/*
 * Adapter over a caller-supplied ArrayList of Music, kept by reference rather than copied into a
 * new list. Each bind loads album art from the file path in album_add and fills the number, title
 * and singer views. A click listener is set once per holder when it is created. It reports the
 * holder's current adapter position to the OnPlayClickListener given at construction.
 */
package com.android.samescreenlibrary.Activity.play_music;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.samescreenlibrary.R;

import java.util.ArrayList;

/**
 * Binds Music entries to music_item rows and reports taps by adapter position.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    private static final String TAG = "MusicAdapter";
    private ArrayList<Music> musicList;
    private OnPlayClickListener mOnPlayClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder{

        private View musicItemView;
        private TextView idView;
        private TextView songView;
        private TextView singerView;
        private ImageView albumView;

        private static final String TAG = "ViewHolder";

        public ViewHolder(View itemView){
            super(itemView);
            musicItemView = itemView;
            albumView = (ImageView) itemView.findViewById(R.id.album_view);
            idView = (TextView) itemView.findViewById(R.id.id_view);
            songView = (TextView) itemView.findViewById(R.id.song_view);
            singerView = (TextView) itemView.findViewById(R.id.singer_view);
        }

    }

    /**
     * The position refers to the adapter's list, so the receiver must index that same list.
     */
    public static interface  OnPlayClickListener{
        void onPlayClick(int position);
    }

    public MusicAdapter(ArrayList<Music> musicList,OnPlayClickListener onPlayClickListener){
        this.musicList = musicList;
        this.mOnPlayClickListener = onPlayClickListener;
    }

    @Override
    public MusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false);
        // holder is final so the anonymous listener can read it; the position is read at click
        // time, which stays correct after the holder is reused for another row.
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnPlayClickListener.onPlayClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MusicAdapter.ViewHolder holder, int position) {
        Music music = musicList.get(position);
        // Art is decoded again on every bind, so a reused row never keeps the previous track's
        // image; a null or unreadable path gives a null bitmap, which leaves the image empty.
        Bitmap newBitmap = BitmapFactory.decodeFile(music.album_add);
        holder.albumView.setImageBitmap(newBitmap);
        // The int is turned into a String first, because setText(int) would treat it as a resource
        // id.
        holder.idView.setText(music.id+"");
        holder.songView.setText(music.song);
        holder.singerView.setText(music.singer);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if (musicList != null) {
            return musicList.size();
        }else {
            return 0;
        }
    }
}
