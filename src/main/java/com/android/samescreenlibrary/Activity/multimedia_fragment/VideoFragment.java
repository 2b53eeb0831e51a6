/*
 * Shows the static videoList in a three-column grid and opens PlayerActivity for a tapped video,
 * passing null where MusicFragment passes album art. Because videoList is public and static, every
 * VideoFragment and any other class share one list, and it must be filled before onCreateView for
 * rows to appear. Entries flagged as the add button are shown but ignore taps here.
 */
package com.android.samescreenlibrary.Activity.multimedia_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.samescreenlibrary.Activity.play_video.PlayerActivity;
import com.android.samescreenlibrary.Activity.play_video.VideoAdapter;
import com.android.samescreenlibrary.R;
import com.android.samescreenlibrary.lib.VideoModel;

import java.util.ArrayList;

public class VideoFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private TextView mTextView;
    private static final String TAG = "VideoFragment";

    public static ArrayList<VideoModel> videoList = new ArrayList<>();
    private VideoAdapter adapter;
    private String path = null;
    private VideoView mVideoView = null;
    private static VideoFragment instance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment,container,false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.video_recycler_view);
        mTextView = (TextView) view.findViewById(R.id.text_view);


        adapter = new VideoAdapter(videoList,onAddPicClickListener);
        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);

        // The list is checked only once, when the view is created, so an empty list keeps the grid
        // hidden until the view is rebuilt.
        if(videoList.size()==0){
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }


        return view;
    }
    private VideoAdapter.onAddPicClickListener onAddPicClickListener = new VideoAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicOrPlayClick(int position) {
            // A tap on an add-button entry does nothing; any other entry plays its video path.
            if (!videoList.get(position).isAddBtn()) {
                playVideo(videoList.get(position).getVideoPath(), null);
            }
        }
    };
    private void playVideo(String path,String album_add)  {
        PlayerActivity.actionStart(getActivity(),path,album_add);

    }

}
