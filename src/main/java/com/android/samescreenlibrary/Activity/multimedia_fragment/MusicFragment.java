/*
 * Lists the shared audio entries from AudioSingle_Manger in a vertical RecyclerView and opens
 * PlayerActivity for a tapped row. The adapter receives that same ArrayList, so a tap position
 * looks up the entry the adapter drew for that row. When the list is empty, a text view is shown
 * in place of the list.
 */
package com.android.samescreenlibrary.Activity.multimedia_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.samescreenlibrary.Activity.play_music.MusicAdapter;
import com.android.samescreenlibrary.Activity.play_video.PlayerActivity;
import com.android.samescreenlibrary.R;
import com.android.samescreenlibrary.lib.AudioSingle_Manger;
import com.android.samescreenlibrary.view.MyView;

public class MusicFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private TextView mTextView;
    private MusicAdapter adapter;

    private MyView myView;

    private static final String TAG = "MusicFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_fragment,container,false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.music_recycler_view);
        mTextView = (TextView) view.findViewById(R.id.text_view);
        // mOnPlayClickListener is a field initializer, so it is already set when the constructor
        // finishes and is never null here.
        adapter = new MusicAdapter(AudioSingle_Manger.getInstance().audioModelArrayList,mOnPlayClickListener);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);

        // This is checked only once, when the view is created; if the list fills later, the views
        // keep the visibility set here.
        if(AudioSingle_Manger.getInstance().audioModelArrayList.size()==0){
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }

        myView = (MyView) view.findViewById(R.id.myview);
        return view;
    }

    private MusicAdapter.OnPlayClickListener mOnPlayClickListener = new MusicAdapter.OnPlayClickListener() {
        @Override
        public void onPlayClick(int position) {
            // The position indexes the same list the adapter binds, so path and album_add belong
            // to the tapped row.
            String path = AudioSingle_Manger.getInstance().audioModelArrayList.get(position).path;
            String album_add = AudioSingle_Manger.getInstance().audioModelArrayList.get(position).album_add;
            playMusic(path,album_add);
        }
    };

    public void playMusic(String path,String album_add) {
        // Both strings go unchanged to PlayerActivity.actionStart, with the hosting activity as
        // the launching context.
        PlayerActivity.actionStart(getActivity(),path,album_add);
    }


}
