/*
 * Runs the now-playing screen and shows one of three play fragments at a time: music, radio or
 * broadcast. All three are added to one container at creation and are then only hidden or shown. A
 * resource type selects the fragment through resolveFragmentType. That type comes first from the
 * launching intent, then from each box state. The listener registered in onResume posts every
 * state to messageHandler, which syncs the volume, switches the fragment when the type changes and
 * forwards the state to the shown fragment. Volume keys drive a lazily built popup, and Weibo
 * share results arrive through onNewIntent and are shown as toasts.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ActivityAnimation;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class PlayActivity extends BaseFragmentActivity implements CloudCmdManager.ILinkStateObserver,
		WBConstants.Response, WbShareCallback {
	/**
	 * 记录当前Fragment对应的type,0-音乐,1-电台,2-广播
	 */
	private int fragmentType = 0;
	/**
	 * The three page fragments are built once in initFragments and stay added. Switching only
	 * hides and shows them, so each keeps its views and pager position.
	 */
	private PlayMusicFragment musicFragment;
	private PlayRadioFragment radioFragment;
	private PlayBroadcastFragment broadcastFragment;
	private AbsPlayFragment currentFragment;
	/**
	 * These child pages are handed to the page fragments' constructors. songListFragment is also
	 * used directly by onNotification to refresh the music page's playlist.
	 */
	private PlaySongLyricFragment songLyricFragment;
	private PlaySongImageFragment songImageFragment;
	private PlaySongListFragment songListFragment;
	private PlaySongImageFragment radioImageFragment;
	private PlaySongListFragment radioListFragment;
	private PlaySongImageFragment broadcastImageFragment;
	private PlaySongListFragment broadcastListFragment;

	/**
	 * 音量面板
	 */
	private VolumePopupController volumePanel;
	/**
	 * Kept so ensureVolumePanel can build the popup on this view.
	 */
	private View rootView;

	/**
	 * 跳到播放界面
	 */
	public static void launch(Activity activity,int resType) {
		// onCreate reads this extra with a default of 1, which resolveFragmentType maps to the
		// music page.
		Intent intent = new Intent(activity, PlayActivity.class);
		intent.putExtra("resource_type", resType);
		activity.startActivity(intent);
		// The matching bottom-out animation is started in onKeyDown when back is pressed.
		ActivityAnimation.startBottomInAnimation(activity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加对模组连接状况的监听
		CloudCmdManager.getInstance().addLinkStateListener(this);

		rootView = LayoutInflater.from(this).inflate(R.layout.activity_play, null);
		setContentView(rootView);
		// Must run before selectFragment, whose hide and show transactions refer to these fragment
		// fields.
		initFragments();
		// For example, a resource type of 4 resolves to 2, so the broadcast page is shown first.
		fragmentType = resolveFragmentType(getIntent().getIntExtra("resource_type", 1));
		selectFragment(fragmentType);
		ExoCachePlayerController.getInstance().sendMsg();

	}

	private void initFragments() {
		songLyricFragment = new PlaySongLyricFragment();

		songImageFragment=new PlaySongImageFragment();
		songListFragment=new PlaySongListFragment();
		radioImageFragment=new PlaySongImageFragment();
		radioListFragment=new PlaySongListFragment();
		broadcastImageFragment=new PlaySongImageFragment();
		broadcastListFragment=new PlaySongListFragment();

		musicFragment = new PlayMusicFragment(songImageFragment, songLyricFragment,songListFragment);
		radioFragment = new PlayRadioFragment(radioImageFragment,radioListFragment);
		broadcastFragment = new PlayBroadcastFragment(broadcastImageFragment,broadcastListFragment);

		// All three fragments go into the same container in one transaction. Which one is visible
		// is left to the selectFragment call that follows.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, musicFragment).add(R.id.fl_content, radioFragment)
				.add(R.id.fl_content, broadcastFragment).commitAllowingStateLoss();
	}

	/**
	 * 切换到音乐页面面
	 * 
	 */
	private void showMusicFragment() {
		if (!isFinishing()) {
			// currentFragment is set before the player controller is told, so the controller and
			// messageHandler refer to the same visible page.
			currentFragment = musicFragment;
			ExoCachePlayerController.getInstance().setPlayFragment(currentFragment);
			getSupportFragmentManager().beginTransaction().hide(radioFragment).hide(broadcastFragment).show(musicFragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 切换到电台页面
	 * 
	 */
	private void showRadioFragment() {
		if (!isFinishing()) {
			currentFragment = radioFragment;
			ExoCachePlayerController.getInstance().setPlayFragment(currentFragment);
			getSupportFragmentManager().beginTransaction().hide(musicFragment).hide(broadcastFragment).show(radioFragment)
					.commitAllowingStateLoss();
		}
	}

	private void showBroadcastFragment() {
		if (!isFinishing()) {
			currentFragment = broadcastFragment;
			ExoCachePlayerController.getInstance().setPlayFragment(currentFragment);
			getSupportFragmentManager().beginTransaction().hide(musicFragment).hide(radioFragment).show(broadcastFragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Maps resource types 2, 3, 5, 6 and 7 to radio (1) and 4 to broadcast (2). Every other value,
	 * including 0 and 1, maps to music (0).
	 */
	private int resolveFragmentType(int resourceType) {
		switch (resourceType) {
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
			return 1;

		case 4:
			return 2;

		default:
			// 其它情况显示音乐界面
			return 0;
		}
	}

	/**
	 * Any type outside 0 to 2 falls back to the music page.
	 */
	private void selectFragment(int type) {
		switch (type) {
		case 0: // 音乐
			showMusicFragment();
			break;
		case 1: // 电台
			showRadioFragment();
			break;
		case 2: // 广播
			showBroadcastFragment();
			break;
		default:
			// 默认显示音乐界面
			showMusicFragment();
		}
	}

	/**
	 * 接收最新状态
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This code must match the one vboxStateListener uses in obtainMessage.
			case 150511:
				// 处理盒子状态更新
				VboxState vboxState = (VboxState) msg.obj;
				if (vboxState != null) {
					// 同步Vbox音量
					syncVolume(vboxState.getVolume());
					if (vboxState.getSongEntity() != null) {
						// 播放界面类型判断
						int type = resolveFragmentType(vboxState.getSongEntity().restype);
						if (fragmentType != type) {
							// The outgoing fragment's counter is read before selectFragment
							// replaces currentFragment. The new page then opens on pager index 0
							// if the counter was 0, or index 1 for any other value.
							int unusedCount=currentFragment.unusedCounter;
							// 记录当前界面类型
							fragmentType = type;
							// 如果正在播放的资源类型不匹配，切换Fragment
							selectFragment(fragmentType);
							if (unusedCount == 0) {
								currentFragment.viewPager.setCurrentItem(0);
							}
							else {
								currentFragment.viewPager.setCurrentItem(1);

							}
							// After a switch, the new page's list asks for its playlist.
							currentFragment.getSongListFragment().requestPlaylist();
							
							
						}
					}
					
					
					// 更新播放状态如播放、暂停、喜爱等
					if (currentFragment != null && currentFragment.isCreated()) {
						// The null check and the isCreated check keep states from reaching a page
						// whose views are not built yet.
						currentFragment.onStateUpdated(vboxState);
					}
				}
				break;
			}
		};
	};

	ICloundCmdListener vboxStateListener = new DefaultICloundCmdListener() {
		@Override
		public void onVboxState(VboxState state) {
			super.onVboxState(state);
			// 接收模组状态
			messageHandler.sendMessage(messageHandler.obtainMessage(150511, state));
		}

		@Override
		public void onNotification(Notification notification) {
			super.onNotification(notification);
			// 处理盒子通知数据
			if (notification.type == 1 && currentFragment.isCreated()) {
				// 收藏信息改变通知
				if (StringUtil.isNotBlank(currentFragment.getSongId())) {
					currentFragment.refresh();
				}
			} else if (notification.type == 4 && songListFragment.isViewCreated()) {
				// 缓存列表请求
				songListFragment.requestPlaylist();
			} 
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
		// Registered on resume and removed only in onDestroy. requestVboxState asks for a fresh
		// state so the screen catches up right away.
		CloudCmdManager.getInstance().addListener(vboxStateListener);
		CloudCmdManager.getInstance().requestVboxState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A handler built for each incoming intent passes the Weibo share result to this
		// activity's onWbShare callbacks.
		WbShareHandler shareHandler = new WbShareHandler(this);
		shareHandler.doResultIntent(intent, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An open volume popup is closed before the activity goes away.
		hideVolumePanel();
		CloudCmdManager.getInstance().removeLinkStateListener(this);
		CloudCmdManager.getInstance().removeListener(vboxStateListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ActivityAnimation.startBottomOutAnimation(this);
			consume = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys are always consumed here and passed to the popup rather than to default
			// key handling.
			ensureVolumePanel();
			volumePanel.increaseVolume(event);
			consume = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			ensureVolumePanel();
			volumePanel.decreaseVolume(event);
			consume = true;
			break;
		default:
			consume = super.onKeyDown(keyCode, event);
			break;
		}
		return consume;
	}

	/**
	 * 同步Vbox音量
	 * 
	 * @param remoteVolume
	 *            远端音量
	 */
	private void syncVolume(int remoteVolume) {
		// The first box state can arrive before any key press, so the popup may be built here.
		ensureVolumePanel();
		// 用户刚调过音量的3秒内不同步，免得旧状态盖住新音量
		if (volumePanel.isDismissAllowed()) {
			volumePanel.setVolume(remoteVolume);
		}
	}

	/**
	 * 显示音量面板
	 */
	public void showVolumePanel() {
		ensureVolumePanel();
		if (!volumePanel.isShowing()) {
			volumePanel.show();
		}
	}

	private void ensureVolumePanel() {
		if (volumePanel == null) {
			volumePanel = new VolumePopupController(this, rootView);
		}
	}

	/**
	 * 隐藏音量面板
	 */
	private void hideVolumePanel() {
		if (volumePanel != null) {
			if (volumePanel.isShowing()) {
				volumePanel.hide();
			}
		}
	}

	@Override
	public void onLinkStateChange(boolean online) {
		// The screen closes only when the module link is down and no Bluetooth headset is selected
		// as well.
		if (!BlueConnectController.getInstance().mIsSelectBlueHeadset && !online) {
			// 蓝牙耳机和模组都断开后，关闭播放窗口
			finish();
		}

	}

	@Override
	public void onBindSuccess(boolean isBlueBind) {
	}

	@Override
	public void onWbShareSuccess() {
		ToastUtil.toast(R.string.weibosdk_demo_toast_share_success);

	}

	@Override
	public void onWbShareCancel() {
		ToastUtil.toast(R.string.weibosdk_demo_toast_share_canceled);
	}

	@Override
	public void onWbShareFail() {
		ToastUtil.toast(getString(R.string.weibosdk_demo_toast_share_failed));
	}
}
