/*
 * Hosts an ItemFragment for one song list, identified by the extras passed to start, under a title
 * bar with a search button and a state icon. For list number 28200001 it tints the background,
 * shows the icon and stores a shared xw-find flag in ApplicationPrefsManager. onResume sets that
 * flag again for that list and redraws the icon from the stored getQQVip value, while onPause and
 * onDestroy clear it. Tapping the icon runs network and device checks, then opens the bind,
 * activation or activation detail screen depending on the stored account and vip flags.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.VBOXSearchActivity;
import com.solvirio.android.XwActivationActivity;
import com.solvirio.android.XwActivationDetailActivity;
import com.solvirio.android.XwBindActivity;
import com.viewpagerindicator.ItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 小微发现
 */
public class XwFindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 发现信息
     */
    private String songListNo;
    /**
     * The list number, type and description go to ItemFragment; the name becomes the title.
     */
    private String songListType;
    private String songListDesc;
    private String songListName;
    /**
     * 控件
     */
    private FrameLayout fragmentContainer;

    private TextView titleView;

    private List<Playlistres> playlists = new ArrayList<Playlistres>();
    private List<SongEntity> songs = new ArrayList<SongEntity>();

    /**
     * Icon whose image follows the stored getQQVip value; for other lists it is hidden unless the
     * captain rule in initViews shows it.
     */
    private ImageView qqStateView;

    public static void start(Context context, String songListNo, String songListType, String songListDesc,
                             String songListName) {
        Intent intent = new Intent(context, XwFindActivity.class);
        intent.putExtra("song_list_no", songListNo);
        intent.putExtra("song_list_type", songListType);
        intent.putExtra("song_list_desc", songListDesc);
        intent.putExtra("song_list_name", songListName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbox_xw_layout);
        readExtras();
        initViews();
        initSettings();
    }

    /**
     * 读取 Intent 中的歌单信息
     *
     */
    private void readExtras() {
        // getStringExtra yields null for an absent extra; a null songListNo just takes the
        // non-special branch, because calling equalsIgnoreCase on the literal accepts null.
        Intent intent = getIntent();
        songListNo = intent.getStringExtra("song_list_no");
        songListType = intent.getStringExtra("song_list_type");
        songListDesc = intent.getStringExtra("song_list_desc");
        songListName = intent.getStringExtra("song_list_name");
    }

    /**
     * 初始化控件
     *
     */
    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.xw_framelayout);
        titleView = (TextView) findViewById(R.id.find_title);
        qqStateView = (ImageView) findViewById(R.id.qq_state);

        // 设置title
        titleView.setText(songListName);
        // 设置监听器
        findViewById(R.id.actionbar_left).setOnClickListener(this);
        findViewById(R.id.vbox_find_search).setOnClickListener(this);
        findViewById(R.id.qq_state).setOnClickListener(this);
        // 发现视图特殊处理
        if ("28200001".equalsIgnoreCase(songListNo)) {
            findViewById(R.id.find_layout).setBackgroundColor(getResources().getColor(R.color.new_find));
            ApplicationPrefsManager.getInstance().saveXwFind(true);
            // QQ 会员状态
            if (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())) {
                qqStateView.setImageResource(R.drawable.qq_find_yes);
            } else {
                qqStateView.setImageResource(R.drawable.qq_find_no);
            }
        } else {
            ApplicationPrefsManager.getInstance().saveXwFind(false);
            qqStateView.setVisibility(View.GONE);
        }
        // This runs after the branch above, so for other lists it can make the icon visible again,
        // showing whatever image the layout gave it.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()
                && StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())) {
            qqStateView.setVisibility(View.VISIBLE);
        }
        // The fragment is loaded last, after the extras have been read.
        loadFragment();
    }

    private void initSettings() {

    }

    private void loadFragment() {
        // replace swaps out any fragment already in the container, and the commit takes effect
        // later instead of inside this call.
        ItemFragment localFragment = ItemFragment.newInstance(songListNo, songListType, songListDesc);
        getSupportFragmentManager().beginTransaction().replace(R.id.xw_framelayout, localFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        // The flag saved in initViews is checked again so the icon can refresh after the user
        // returns from the activation pages. onPause clears the flag, so it is restored here for
        // the discovery page.
        if ("28200001".equalsIgnoreCase(songListNo)) {
            ApplicationPrefsManager.getInstance().saveXwFind(true);
        }
        // The icon is redrawn only while the flag is set, so for other lists it keeps its earlier
        // image.
        if (ApplicationPrefsManager.getInstance().getXwFind()) {
            if (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())) {
                qqStateView.setImageResource(R.drawable.qq_find_yes);
            } else {
                qqStateView.setImageResource(R.drawable.qq_find_no);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The discovery flag lasts only while this page is in the foreground. It is set again when
        // initViews runs and on resume.
        ApplicationPrefsManager.getInstance().saveXwFind(false);
        FlowerCollector.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.vbox_find_search:
                // Search opens only when this check returns true; otherwise the tap does nothing
                // here.
                if (QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay())
                    startActivity(new Intent(XwFindActivity.this, VBOXSearchActivity.class));
                break;
            case R.id.qq_state:
                // 根据vbox在线，判断跳转到哪个页面
                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                    ToastUtil.toast(getString(R.string.phone_net_unlinked));
                    break;
                }
                if (!CloudCmdManager.getInstance().isDesConnected()) {
                    ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                    break;
                }
                // Blank stored account info leads to the bind screen; otherwise the vip flags
                // choose the next screen.
                if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getQQInfo())) {
                    // When neither getQQVip nor getBaseVipFlag is "1" the activation screen opens;
                    // otherwise the detail screen opens with isShowBuyLayout set to true.
                    if (!StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())
                            && !StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getBaseVipFlag())) {
                        startActivity(new Intent(this, XwActivationActivity.class));
                    } else {
                        LogUtil.d("xiaowei", "进入激活详情页");
                        Intent intent2 = new Intent(this, XwActivationDetailActivity.class);
                        intent2.putExtra("isShowBuyLayout", true);
                        startActivity(intent2);
                    }

                } else {
                    startActivity(new Intent(this, XwBindActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared here as well, so it is not left set once this screen is gone.
        ApplicationPrefsManager.getInstance().saveXwFind(false);
    }

}
