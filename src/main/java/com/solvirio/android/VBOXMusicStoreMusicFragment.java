/*
 * Shows a pull-to-refresh list of songs from the music store service. onCreateView fills the list
 * from a cached copy if one exists and then requests the first page; songsCallback merges each
 * response into songs and stops the refresh spinner. Pulling from the top reloads from offset 0
 * and replaces the list, while pulling from the bottom asks from the current size and appends, and
 * isFromStart tells the callback which of the two to do. requestHandle holds the single request in
 * flight, which a new request or onDestroy cancels first.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.cache.ObjectCache;
import com.iflytek.vbox.embedded.network.http.HttpRequestManager;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicStoreResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfo;
import com.solvirio.adapter.MusicListAdapter;

import java.util.ArrayList;

public class VBOXMusicStoreMusicFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    private View rootView;
    private HttpRequestManager httpClient;
    /**
     * Non-null only while a request is pending; both callback outcomes clear it.
     */
    private Object requestHandle;
    /**
     * Set before each request and read in onSuccess: true clears songs before adding the results,
     * false appends them.
     */
    boolean isFromStart = true;
    ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
    MusicListAdapter adapter;
    PullToRefreshListView listView;

    private HttpRequestManager.Callback<MusicStoreResponse> songsCallback = new HttpRequestManager.Callback<MusicStoreResponse>() {
        @Override
        public void onSuccess(MusicStoreResponse musicHome) {
            requestHandle = null;
            // A response without songs leaves the list as it is, but the adapter is still notified
            // and the spinner still stopped.
            if (musicHome.songs != null) {
                if (isFromStart) {
                    songs.clear();
                }
                songs.addAll(musicHome.songs);
            }
            adapter.setList(songs);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }

        // On failure the list is kept; only the handle is cleared and the spinner stopped, so the
        // user can pull again.
        public void onFailure(int errorNo, String strMsg) {
            requestHandle = null;
            listView.onRefreshComplete();
        }

        @Override
        public void onStart() {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vbox_music_layout, null);
        // Reads the song list cached under this key; if nothing is cached, the empty list made
        // with the field stays in use.
        ArrayList<SongInfo> temp = (ArrayList<SongInfo>) ObjectCache.read(
                getActivity(), "VBOXMusicFragment");
        if (temp != null) {
            songs = temp;
        }
        httpClient = new HttpRequestManager();
        adapter = new MusicListAdapter(getActivity(), songs);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.vbox_music_listview);
        SwipeMenuListView mlListView = (SwipeMenuListView) listView.getRefreshableView();
        mlListView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // A handle can be left here only when this fragment's view is rebuilt while an earlier
        // request is still pending; cancelling it stops a second callback from adding into the
        // same list.
        if (requestHandle != null) {
            HttpRequestManager.cancel(requestHandle);
        }
        // Requests the first page from offset 0; isFromStart still holds its initial true, so the
        // response replaces any cached songs.
        requestHandle = httpClient.request("21000000", "1", 0, songsCallback);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            FlowerCollector.onResume(getActivity());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            FlowerCollector.onPause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so that its callback does not run against the list and views
        // of a destroyed fragment.
        if (requestHandle != null) {
            HttpRequestManager.cancel(requestHandle);
        }
    }

    @Override
    public final void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The list's current mode shows which edge was pulled; any other mode starts no request.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            isFromStart = true;
            if (requestHandle != null) {
                HttpRequestManager.cancel(requestHandle);
                requestHandle = null;
            }
            requestHandle = httpClient.request("21000000", "1", 0, songsCallback);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            isFromStart = false;
            if (requestHandle != null) {
                HttpRequestManager.cancel(requestHandle);
                requestHandle = null;
            }
            // The offset is the number of songs already held. For example, with 20 songs loaded
            // the request starts at 20 and onSuccess appends the results after them.
            requestHandle = httpClient.request("21000000", "1", songs.size(),
                    songsCallback);
        }
    }
}
