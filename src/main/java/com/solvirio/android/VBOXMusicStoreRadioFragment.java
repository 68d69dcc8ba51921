/*
 * Shows a pull-to-refresh list of radio stations using the same flow as the songs page. The list
 * is filled from its own cache key, the first page is requested, and radiosCallback replaces or
 * appends results according to isFromStart. A pull from the top restarts at offset 0, and a pull
 * from the bottom continues from radios.size().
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
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.adapter.RadioListAdapter;

import java.util.ArrayList;

public class VBOXMusicStoreRadioFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    private View rootView;
    private HttpRequestManager httpClient;
    private Object requestHandle;
    /**
     * Replaced in onCreateView when a cached list exists, before the adapter is built, so the
     * adapter gets whichever list is current.
     */
    ArrayList<RadioInfo> radios = new ArrayList<RadioInfo>();
    boolean isFromStart = true;
    RadioListAdapter adapter;
    PullToRefreshListView listView;

    private HttpRequestManager.Callback<MusicStoreResponse> radiosCallback = new HttpRequestManager.Callback<MusicStoreResponse>() {
        @Override
        public void onSuccess(MusicStoreResponse musicHome) {
            // A response without radios leaves the list unchanged; the adapter is notified and the
            // spinner stopped in either case.
            if (musicHome.radios != null) {
                if (isFromStart) {
                    radios.clear();
                }
                radios.addAll(musicHome.radios);

            }
            // Cleared after the merge, which marks that no request is pending.
            requestHandle = null;
            adapter.setList(radios);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }

        // On failure radios is kept as it is and the spinner is stopped, so the user can pull
        // again.
        public void onFailure(int errorNo, String strMsg) {
            requestHandle = null;
            listView.onRefreshComplete();
        }

        @Override
        public void onStart() {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vbox_music_layout, null);
        // This cache key differs from the one the songs page uses, so the two lists stay separate.
        ArrayList<RadioInfo> temp = (ArrayList<RadioInfo>) ObjectCache.read(getActivity(), "VBOXRadiosFragment");
        if (temp != null) {
            radios = temp;
        }
        httpClient = new HttpRequestManager();
        adapter = new RadioListAdapter(getActivity(), radios);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.vbox_music_listview);
        SwipeMenuListView mlListView = (SwipeMenuListView) listView.getRefreshableView();

        mlListView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Only a handle left from an earlier view of this same fragment instance can be cancelled
        // here.
        if (requestHandle != null) {
            HttpRequestManager.cancel(requestHandle);
        }
        // Uses offset 0 while isFromStart still holds its initial true, so the response replaces
        // the cached radios.
        requestHandle = httpClient.request("22000000", "2", 0, radiosCallback);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            FlowerCollector.onResume(getActivity()); // 统计时长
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
        // Stops a pending request from calling back into the list and views after the fragment is
        // destroyed.
        if (requestHandle != null) {
            HttpRequestManager.cancel(requestHandle);
        }
    }

    @Override
    public final void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Cancelling without clearing the handle is enough, because the new request overwrites it
        // right away.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            isFromStart = true;
            if (requestHandle != null) {
                HttpRequestManager.cancel(requestHandle);
            }
            requestHandle = httpClient.request("22000000", "2", 0, radiosCallback);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            isFromStart = false;
            if (requestHandle != null) {
                HttpRequestManager.cancel(requestHandle);
            }
            // Continues from the current count. For example, with 15 radios loaded it asks from 15
            // and appends what comes back.
            requestHandle = httpClient.request("22000000", "2", radios.size(),
                    radiosCallback);
        }
    }
}
