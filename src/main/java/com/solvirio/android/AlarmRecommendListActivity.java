/*
 * Shows a paged grid of recommended themes fetched from the server, so one can be picked as the
 * alarm ring. The pick is returned as SongListEntity JSON under "alarm_ring_recommend". The
 * incoming extra's columnno marks the current theme each time a page arrives. loadThemes(start)
 * fetches from an offset: pull-down reloads from 0 and pull-up appends from themes.size(). After
 * each reply the grid's mode allows pull-up only while the server total exceeds the number of
 * loaded themes.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.GetRecommendThemesResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.model.RecommendTheme;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.solvirio.adapter.RecommendThemeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 闹钟预置推荐列表List
 * 
 */
public class AlarmRecommendListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<GridView> {

    private PullToRefreshGridView themeGridView;
    private RecommendThemeAdapter themeAdapter;
    private List<RecommendTheme> themes = new ArrayList<RecommendTheme>();
    private SongListEntity selectedSong;
    private ReqManager reqManager;
    private String selectedColumnNo;
    /**
     * This stays 0 until a reply carries QueryBase. Until then the grid only allows pull-down.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_recommend_list);
        reqManager = new ReqManager();
        themeGridView = (PullToRefreshGridView) findViewById(R.id.alarm_recommend_gridview);
        themeAdapter = new RecommendThemeAdapter(this, themes);
        themeGridView.getRefreshableView().setAdapter(themeAdapter);
        themeGridView.setOnRefreshListener(this);
        themeGridView.setOnItemClickListener(this);
        String selectedJson = getIntent().getStringExtra("alarm_ring_recommend");
        if (StringUtil.isNotBlank(selectedJson)) {
            SongListEntity songListEntity = JsonUtil.fromJson(selectedJson, SongListEntity.class);
            if (songListEntity != null) {
                selectedColumnNo = songListEntity.columnno;
            }
        }
        findViewById(R.id.alarm_recommend_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 表示主动返回
                if (selectedSong != null) {
                    setRingResult();
                }
                finish();
            }
        });
        // The first page is loaded from offset 0, with a waiting dialog that every callback of
        // loadThemes dismisses.
        showWaitingDialog(0);
        loadThemes(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the theme that is already checked clears the selection, so selectedSong is null
        // when setRingResult serializes it.
        RecommendTheme theme = themes.get(position);
        if (theme.isChecked) {
            theme.isChecked = false;
            selectedSong = null;
        } else {
            for (RecommendTheme item : themes) {
                item.isChecked = false;
            }
            theme.isChecked = true;
            // Maps themetype to the third SongListEntity argument: 3 gives 8, 1 gives 1, and 2, 4
            // and 5 give 4. Any other type marks the theme checked but leaves selectedSong
            // unchanged.
            switch (theme.themetype) {
                case 3:
                    selectedSong = new SongListEntity(theme.themeflag, theme.themename, 8, 0, "");
                    break;
                case 2:
                    selectedSong = new SongListEntity(theme.themeflag, theme.themename, 4, 0, "");
                    break;
                case 1:
                    selectedSong = new SongListEntity(theme.themeflag, theme.themename, 1, 0, "");
                    break;
                case 4:
                    selectedSong = new SongListEntity(theme.themeflag, theme.themename, 4, 0, "");
                    break;
                case 5:
                    selectedSong = new SongListEntity(theme.themeflag, theme.themename, 4, 0, "");
                    break;
                default:
                    break;
            }
        }
        themeAdapter.notifyDataSetChanged();
        // 回传数据
        setRingResult();
        finish();
    }

    private void loadThemes(final int start) {
        reqManager.getRecommendThemes(start, new ReqManager.ReqListener<GetRecommendThemesResult>() {

            @Override
            public void onResult(ResponseEntity<GetRecommendThemesResult> result) {
                dismissWaitingDialog();
                if (result.isSuccess()) {
                    if (result.Result != null && result.Result.recommendthemes != null) {
                        // An offset of 0 replaces the list, as on first load or pull-down. Any
                        // other offset appends the new page.
                        if (start == 0) {
                            themes.clear();
                        }
                        themes.addAll(result.Result.recommendthemes);
                        // The mark is applied again across all loaded themes, so a theme matching
                        // the incoming columnno stays checked after paging or a refresh.
                        if (StringUtil.isNotBlank(selectedColumnNo)) {
                            for (RecommendTheme item : themes) {
                                if (item.themeflag.equals(selectedColumnNo)) {
                                    item.isChecked = true;
                                } else {
                                    item.isChecked = false;
                                }
                            }
                        }
                        themeAdapter.notifyDataSetChanged();
                        if (result.QueryBase != null) {
                            totalCount = result.QueryBase.Total;
                        }
                    }
                }
                // 结束刷新
                themeGridView.onRefreshComplete();
                // This runs even when the reply was not a success. For example, with Total 25 and
                // 20 themes loaded, both directions are allowed; once all 25 are loaded, only
                // pull-down remains.
                if (totalCount > themes.size()) {
                    themeGridView.setMode(Mode.BOTH);
                } else {
                    themeGridView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                }
            }

            @Override
            public void onFail(ResponseEntity<GetRecommendThemesResult> result) {
                // A failure or error turns pull-up off until a later successful load sets the mode
                // again.
                ToastUtil.toast(result.Base.Returndesc);
                themeAdapter.notifyDataSetChanged();
                themeGridView.onRefreshComplete();
                themeGridView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                dismissWaitingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.toast(getString(R.string.request_net_error));
                themeAdapter.notifyDataSetChanged();
                themeGridView.onRefreshComplete();
                themeGridView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                dismissWaitingDialog();
            }
        });
    }

    /**
     * 
     * 点击item或者返回键，回传数据就是点击这首歌
     * 
     * @return void
     */
    private void setRingResult() {
        Intent intent = new Intent();
        // The song is stored as a JSON string, unlike the JBL screen, which puts the entity object
        // itself.
        intent.putExtra("alarm_ring_recommend", JsonUtil.toJson(selectedSong));
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 上拉加载 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // The current mode tells which edge the user pulled, which decides between reloading and
        // paging.
        if (themeGridView.getCurrentMode() == Mode.PULL_FROM_START) {
            showWaitingDialog(0);
            loadThemes(0);
        } else if (themeGridView.getCurrentMode() == Mode.PULL_FROM_END) {
            showWaitingDialog(0);
            // The next page starts at the count already held; with 20 loaded, the request asks for
            // offset 20.
            loadThemes(themes.size());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 监听返回键
            case KeyEvent.KEYCODE_BACK:
                if (selectedSong != null) {
                    setRingResult();
                }
                break;
        }
        // Back leaves through the default handling after setting a result when a song is selected.
        return super.onKeyDown(keyCode, event);
    }

}
