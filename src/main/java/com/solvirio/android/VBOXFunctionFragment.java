/*
 * Runs the VBOX device menu screen. onCreateView looks up the menu views and sends their clicks to
 * onClick. It also registers network, cloud-command and play-state listeners and asks the cloud
 * manager for the device state. Two Runnables share the plain handler made there: refreshTask
 * polls httpClient.requestCmd while the device is connected, and stateBlinkTask advances countdown
 * once a second to flip the status image. Listeners change views only through callbackHandler
 * messages 2 (blink frame), 6 (tab switch) and 10 (stop blinking). onDestroy unregisters the cloud
 * and network listeners and removes both pending Runnables.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetworkMonitor;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.TimeUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.PlayStateListener;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.common.VboxInfo;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.HttpErrorListener;
import com.iflytek.vbox.embedded.network.http.HttpRequest;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.HttpSuccessListener;
import com.iflytek.vbox.embedded.network.http.ListenerAdapter;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.DayTaskParser;
import com.iflytek.vbox.embedded.network.http.entity.response.DayTaskResponse;
import com.solvirio.android.bean.CloudCommand;
import com.solvirio.android.bean.CmdResult;
import com.solvirio.android.bean.PlayListInfo;
import com.solvirio.android.bean.PushEvent;

import java.util.List;

/**
 * VBOX功能
 */
public class VBOXFunctionFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Inflated once in onCreateView; every view field below is looked up from it, so none is set
	 * before that call.
	 */
	private View rootView;
	LinearLayout alarmLayout;// 闹铃
	LinearLayout remindLayout;// 提醒
	LinearLayout homeLayout;// 智能家居
	private LinearLayout messageLayout;// 消息
	private LinearLayout sleepLayout;// 定时休眠
	private TextView followMeView;//儿童英语
	private TextView dayTaskView;//每日任务
	private TextView questionAskView;//疑问解答
	private TextView smartHomeView;//智能家居
	private TextView popInterestingView;//读物
	/**
	 * alarmLine and remindLine are separators hidden together with their rows when the phone is on
	 * a special, custom or partner network.
	 */
	View alarmLine, remindLine,smartLine;
	TextView msgCountView;// 消息数目
	TextView stopTimeView;// 定时休眠时间
	TextView autoStopView;// 定时休眠标签
	LinearLayout mainLayout,popLayout,smartLayout;// 主界面、英语弹窗、智能互动布局
	ImageView stateImage;// VBOX状态动画
	Handler handler;
	/**
	 * This class only reads these counters, passing them as the "minute" and "second" extras to
	 * VboxTimingActivity; the initial value is 0.
	 */
	int minutes = 0;// 休眠计数(分钟)
	int seconds = 0;// 休眠计数(秒)
	/**
	 * Only startStateBlink sets this to false and only message 10 sets it back to true, so at most
	 * one blink chain is started through startStateBlink.
	 */
	boolean idle = true;// true:状态动画未运行
	/**
	 * Created in onCreateView; refreshTask and onHiddenChanged both call it, so they rely on
	 * onCreateView having run first.
	 */
	private HttpRequester httpClient;// VBox服务器通信
	
	/**
	 * Listener callbacks send messages here instead of touching views, so the view changes run on
	 * this handler's looper.
	 */
	Handler callbackHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 更新VBox状态动画
				// Parity of countdown picks the frame: countdown 1 shows vbox_state_one, 2 shows
				// i1, 3 shows vbox_state_one again, so the image alternates each tick.
				if (countdown % 2 == 0) {
					stateImage.setImageResource(R.drawable.i1);
				} else {
					stateImage.setImageResource(R.drawable.vbox_state_one);
				}
				break;
			case 6:// 主页及辅导班界面切换显示
				// msg.obj is the boxed tab index from appListener; 2 shows the main layout, 3 the
				// pop layout, and any other value, for example 0, shows the smart layout.
				int index = (Integer) msg.obj;
				if (index == 2) {
					mainLayout.setVisibility(View.VISIBLE);
					popLayout.setVisibility(View.GONE);
					smartLayout.setVisibility(View.GONE);
				} else  if (index == 3) {
					mainLayout.setVisibility(View.GONE);
					popLayout.setVisibility(View.VISIBLE);
					smartLayout.setVisibility(View.GONE);
				} else{
					mainLayout.setVisibility(View.GONE);
					popLayout.setVisibility(View.GONE);
					smartLayout.setVisibility(View.VISIBLE);
				}
				
				break;
			case 10:// 停止VBOX状态动画
				// Clearing idle after stopping lets a later onReconnecting start a new blink
				// chain.
				stopStateBlink();
				idle = true;
				break;
			}
		}
	};
	
	// VBox控制指令请求监听
	private HttpRequester.Callback<CmdResult> cmdCallback = new HttpRequester.Callback<CmdResult>() {

		@Override
		public void onHttpStart() {
		}

		@Override
		public void onHttpSuccess(CmdResult result) {
		}

		@Override
		public void onHttpFailure(int errorNo, String strMsg) {
		}

		@Override
		public void onHttpFinish() {

		}
	};

	// 应用切换监听
	private ChatApplication.TabChangeListener appListener = new ChatApplication.TabChangeListener() {
		// Forwards the index as message 6 so the layout switch runs in callbackHandler.
		public void checkCurrentTabPage(int index) {
			Message msg = callbackHandler.obtainMessage();
			msg.what = 6;
			msg.obj = index;
			callbackHandler.sendMessage(msg);
		}
	};

	// 网络状态监听
	NetworkMonitor.NetListener networkListener = new NetworkMonitor.NetListener() {
		public void onNetLinked(boolean connectToInternet, String ssid) {
			// 手机已连上网络
		}

		public void onNetUnlinked(String ssid) {
			// Polling is cancelled before the stop message is sent, so no new command request is
			// queued once the network is gone.
			handler.removeCallbacks(refreshTask);
			Message msg = callbackHandler.obtainMessage();
			msg.what = 10;
			callbackHandler.sendMessage(msg);
		}

		public void onNetMutualeExclusion(int mutualExclusionType) {
		}

		public void onNetLinking() {
		}

		public void onNetConnTimeOut() {
		}

		public void onScanWifiResult(List<NetworkMonitor.WifiInfo> result) {
		}

		public void onPhoneConnServerResult(int result) {
		}

		public void onWifiFilter() {
		}

		public void onNoApFound() {
		}

		public void onShowPasswordError() {
		}

		public void onReconnecting() {
			// Resetting countdown makes the first tick set it to 1, so blinking always starts on
			// the odd frame; startStateBlink does nothing if a chain is already running.
			countdown = 0;
			startStateBlink();
		}

		public void onReconnectComplete() {
			// Stops the blink, then restarts polling; removing refreshTask before posting keeps a
			// single poll chain pending instead of two running at once.
			Message msg = callbackHandler.obtainMessage();
			msg.what = 10;
			callbackHandler.sendMessage(msg);
			handler.removeCallbacks(refreshTask);
			handler.post(refreshTask);
		}
	};

	CloudCmdManager.CmdListener cloudListener = new CloudCmdManager.CmdListener() {

		@Override
		public void onPlayListInfo(PlayListInfo r) {
	
		}

		@Override
		public void onPushEvent(PushEvent event) {
	
		}

		@Override
		public void onCloudCommand(CloudCommand obj) {
		}
	};
	
	// VBOX控制连接成功获取命令、播放成功、获取云端下来服务器命令
	PlayStateListener cloudCallback = new PlayStateListener() {

		@Override
		public void onCloudPlaying() {
			// Both play and pause cancel polling and stop the blink; polling resumes only when
			// refreshTask is posted again, for example by onAuthSuccess or onReconnectComplete.
			handler.removeCallbacks(refreshTask);
			Message msg = callbackHandler.obtainMessage();
			msg.what = 10;
			callbackHandler.sendMessage(msg);
		}

		@Override
		public void onCloudPause() {
			handler.removeCallbacks(refreshTask);
			Message msg = callbackHandler.obtainMessage();
			msg.what = 10;
			callbackHandler.sendMessage(msg);
		}

		@Override
		public void onAuthSuccess(int type) {
			// Types 0 and 1 both restart polling the same way; any other type leaves the current
			// polling untouched.
			if (type == 0) {
				handler.removeCallbacks(refreshTask);
				handler.post(refreshTask);
			} else if (type == 1) {
				handler.removeCallbacks(refreshTask);
				handler.post(refreshTask);
			}
		}

		@Override
		public void onAudioChanged(boolean status) {
		}

		@Override
		public void onPushStateSuccess() {}

		@Override
		public void onPushStateForbiden() {}

		@Override
		public void onLiluxStateUpdated(int light) {}

		@Override
		public void onPropertyStateUpdated(boolean running, long expire) {
		}

		@Override
		public void onMWPlayerStateUpdated(int playState) {
			
		}

		@Override
		public void onAudioSpeedUpdated(int speed) {
			
		}
	};

	// VBOX控制刷新
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			// The poll repeats every 20 s (20 * 1000 ms) while the device reports online; once
			// isDesConnected() is false the task does not reschedule and polling stops until refreshTask
			// is posted again.
			int delayTime = 20 * 1000;
			if (CloudCmdManager.getInstance().isDesConnected()) {
				httpClient.requestCmd(cmdCallback);
				handler.postDelayed(this, delayTime);
			}
		}
	};

	// 停止VBOX状态动画
	private void stopStateBlink() {
		// Each run of stateBlinkTask reschedules itself, so removing the pending one ends the
		// chain, and the image is left on the i1 frame.
		handler.removeCallbacks(stateBlinkTask);
		stateImage.setImageResource(R.drawable.i1);
	}

	// 启动VBOX状态动画(未运行时)
	private void startStateBlink() {
		// Without the idle check, a second post would start a parallel chain and countdown would
		// advance twice per second.
		if (idle) {
			handler.post(stateBlinkTask);
			idle = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vbox_function_layout, null);
		// 英语弹窗视图
		followMeView = (TextView) rootView.findViewById(R.id.pop_english_follow_me);
		followMeView.setOnClickListener(this);
		dayTaskView = (TextView) rootView.findViewById(R.id.pop_english_day_task);
		dayTaskView.setOnClickListener(this);
		questionAskView = (TextView) rootView.findViewById(R.id.pop_english_question_ask);
		questionAskView.setOnClickListener(this);
		popInterestingView = (TextView) rootView.findViewById(R.id.pop_english_interesting);
		popInterestingView.setOnClickListener(this);
		// 提醒视图
		remindLayout = (LinearLayout) rootView.findViewById(R.id.my_helper_remind);
		remindLine = rootView.findViewById(R.id.my_helper_remind_line);
		remindLayout.setOnClickListener(this);
		// 智能家居视图
		homeLayout = (LinearLayout) rootView.findViewById(R.id.my_helper_home);
		homeLayout.setOnClickListener(this);
		// 消息视图
		messageLayout = (LinearLayout) rootView.findViewById(R.id.my_helper_message);
		messageLayout.setOnClickListener(this);
		msgCountView = (TextView) rootView.findViewById(R.id.msg_count);
		// 定时休眠视图
		sleepLayout = (LinearLayout) rootView.findViewById(R.id.my_helper_timetosleep);
		sleepLayout.setOnClickListener(this);
		stopTimeView = (TextView) rootView.findViewById(R.id.my_helper_stoptime);
		// VBOX状态动画
		stateImage = (ImageView) rootView.findViewById(R.id.vbox_vbox_state1);
		popLayout = (LinearLayout) rootView.findViewById(R.id.function_pop_layout);
		smartHomeView = (TextView) rootView.findViewById(R.id.my_helper_smarthome);
		smartLayout = (LinearLayout) rootView.findViewById(R.id.function_smart_layout);
		// 主界面视图
		mainLayout = (LinearLayout) rootView.findViewById(R.id.function_main_layout);
		// 事件绑定
		smartHomeView.setOnClickListener(this);
		stateImage.setOnClickListener(this);
		// 定时休眠标题显示
		stopTimeView.setVisibility(View.VISIBLE);
		stopTimeView.setText(getString(R.string.un_set));
		alarmLayout = (LinearLayout) rootView.findViewById(R.id.my_helper_alarm);
		alarmLayout.setOnClickListener(this);
		alarmLine = rootView.findViewById(R.id.my_helper_alarm_line);
		smartLine = rootView.findViewById(R.id.my_helper_smart_line);
		// 定时休眠状态标签
		autoStopView = (TextView) rootView.findViewById(R.id.auto_stop);

		// 网络状态监听
		NetworkMonitor.getInstance().addListener(networkListener);
		
		// The ssid is read once here, so the alarm and reminder rows stay hidden or shown for this
		// view's lifetime even if the network changes later.
		String ssid = NetworkMonitor.getInstance().currentSsid;
		// 特定网络下隐藏闹钟和提醒
		if (NetworkMonitor.getInstance().isSpecialSsid(ssid) || NetworkMonitor.getInstance().isCustomSsid(ssid) || NetworkMonitor.getInstance().isPartnerSsid(ssid)) {
			remindLayout.setVisibility(View.GONE);
			remindLine.setVisibility(View.GONE);
			alarmLayout.setVisibility(View.GONE);
			alarmLine.setVisibility(View.GONE);
		}
		
		// handler must exist before refreshTask or stateBlinkTask is posted; the network and
		// play-state listeners post to it.
		httpClient = new HttpRequester();
		// 刷新任务
		handler = new Handler();
		// 设置VBOX云平台监听
		CloudCmdManager.getInstance().addPlayStateListener(cloudCallback);
		// 刷新VBOX状态
		CloudCmdManager.getInstance().requestVboxState();
		// 设置VBOX命令监听
		CloudCmdManager.getInstance().addListener(cloudListener);
		
		// Registers appListener globally so tab changes reach this fragment as message 6.
		AppGlobals.tabChangeListener = appListener;
		
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			CloudCmdManager.getInstance().requestVboxState();
			httpClient.requestCmd(cmdCallback);
		}

	}
	
	// 事件处理
	public void onClick(View v) {
		// The device-dependent entries share one check order: phone network, device connection,
		// device sleep, then learning mode, and each check shows a toast and stops at the first
		// failure.
		switch (v.getId()) {
		case R.id.vbox_vbox_state1:// VBOX状态动画
			if (!NetworkUtil.getInstance().isConnected()) {
				// 网络已断开
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (CloudCmdManager.getInstance().isDesConnected()) {
				if (CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.show(getString(R.string.vbox_offline_sleep));
				} else if (CloudCmdManager.getInstance().isPopMode()) {
					ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				} else {
					Intent playIntent = new Intent(getActivity(), PlayActivity.class);
					startActivity(playIntent);
				}
			} else {
				ToastUtil.show(getString(R.string.vbox_offline_forbiden));
			}
			break;
		case R.id.pop_english_follow_me:{//英语跟读
			Intent popEnglish = new Intent(getActivity(), PopEnglishFollowMe.class);
			startActivity(popEnglish);
			break;
		}
		case R.id.pop_english_day_task:{//每日任务
			// dayTaskCallback dismisses the loading dialog when the request finishes, either way.
			showProgressBar(0);
			// Both the success and error listeners receive the same requester and callback, so
			// either outcome ends in dayTaskCallback.
			HttpRequester requester = httpClient;
			HttpRequester.Callback<DayTaskResponse> callback = dayTaskCallback;
			RequestEntity request = new RequestEntity<>(null);
			HttpRequest httpRequest = new HttpRequest<>(UrlConfig.getDayTaskUrl(), request,
					new ListenerAdapter<>(new HttpSuccessListener(requester, callback)),
					new HttpErrorListener(requester, callback),
					new DayTaskParser());
			RequestController.requestQueue.add(httpRequest);
			break;
		}
		case R.id.pop_english_question_ask:{//提问
			Intent askIntent = new Intent(getActivity(), PopAskActivity.class);
			startActivity(askIntent);
			break;
		}
		case R.id.pop_english_interesting:{//兴趣阅读
			Intent interestActivity = new Intent(getActivity(), XDFInterestReadActivity.class);
			startActivity(interestActivity);
			break;
		}
		case R.id.my_helper_home:
		case R.id.my_helper_smarthome:// 智能家居
			Intent smarthome_intent = new Intent(getActivity(), SmartHomeShowActivity.class);
			startActivity(smarthome_intent);
			break;
		case R.id.my_helper_message:// 消息中心
			Intent msgCenter = new Intent(getActivity(), MessageCenterActivity.class);
			startActivity(msgCenter);
			break;
		case R.id.my_helper_remind:// 提醒
			if (!NetworkUtil.getInstance().isConnected()) {
				// 网络已断开
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (CloudCmdManager.getInstance().isDesConnected()) {
				if (CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.show(getString(R.string.vbox_offline_sleep));
				} else if (CloudCmdManager.getInstance().isPopMode()) {
					ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				} else {
					Intent remindIntent = new Intent(getActivity(), VBOXRemindActivity.class);
					startActivity(remindIntent);
				}
			} else {
				ToastUtil.show(getString(R.string.vbox_offline_forbiden));
			}
			break;
		case R.id.my_helper_alarm:// 闹钟
			if (!NetworkUtil.getInstance().isConnected()) {
				// 网络已断开
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (CloudCmdManager.getInstance().isDesConnected()) {
				VboxInfo sp = VboxInfo.getInstance();
				String ver = sp.getVersion();
				// An empty or null version skips the version gate and falls through to the sleep
				// and learning checks.
				if (StringUtil.isNotEmpty(ver)) {
					// The version string is converted by TimeUtil.toVersionNumber and parsed as an
					// int; a result of 213112 or lower is rejected, 213113 passes, and parseInt
					// throws NumberFormatException if the result is not a plain integer.
					if (Integer.parseInt(TimeUtil.toVersionNumber(ver)) <= 213112) {
						ToastUtil.show(R.string.vbox_version_low);
						return;
					}
				}
				if (CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.show(getString(R.string.vbox_offline_sleep));
				} else if (CloudCmdManager.getInstance().isPopMode()) {
					ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				} else {
					Intent alarm_intent = new Intent(getActivity(), AlarmControlActivity.class);
					startActivity(alarm_intent);
				}
			} else {
				ToastUtil.show(getString(R.string.vbox_offline_forbiden));
			}
			break;
		case R.id.my_helper_timetosleep:// 定时休眠
				if (!NetworkUtil.getInstance().isConnected()) {
					// 网络已断开
					ToastUtil.show(getString(R.string.phone_net_unlinked));
					return;
				}
				if (CloudCmdManager.getInstance().isDesConnected()) {
					// 休眠、学习中不可用
					if (CloudCmdManager.getInstance().mVboxIsSleep) {
						ToastUtil.show(getString(R.string.vbox_offline_sleep));
					} else if (CloudCmdManager.getInstance().isPopMode()) {
						ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
					} else {
						Intent sleepIntent = new Intent(getActivity(), VboxTimingActivity.class);
						// The current counters go to the timing screen so it can show the existing
						// sleep setting.
						sleepIntent.putExtra("minute", minutes);
						sleepIntent.putExtra("second", seconds);
						startActivity(sleepIntent);
					}
				} else {
					ToastUtil.show(getString(R.string.vbox_offline_forbiden));
				}
			break;
		default:
			break;
		}
	}

	// 统计
	public void onResume() {
		super.onResume();
		// getActivity can be null when the fragment is detached, so the analytics call is skipped
		// then.
		if (getActivity() != null) {
			FlowerCollector.onResume(getActivity());
		}
	}

	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			FlowerCollector.onPause(getActivity());
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// 停止VBOX云平台监听
		CloudCmdManager.getInstance().removePlayStateListener(cloudCallback);
		CloudCmdManager.getInstance().removeListener(cloudListener);
		NetworkMonitor.getInstance().removeListener(networkListener);
		if (handler != null) {
			// handler is null if onCreateView never ran; removing both Runnables ends the poll and
			// blink chains.
			handler.removeCallbacks(refreshTask);
			handler.removeCallbacks(stateBlinkTask);
		}
	}

	HttpRequester.Callback<DayTaskResponse> dayTaskCallback = new HttpRequester.Callback<DayTaskResponse>(){

		@Override
		public void onHttpStart() {

		}

		@Override
		public void onHttpSuccess(DayTaskResponse result) {
			//获取成功，跳转数据解析
			if(result != null){
				// Opens the task screen only when errno is 0 and data is present; a nonzero errno
				// is told as a failure.
				if(result.data != null && result.errno == 0 && getActivity() != null) {
					Intent intent = new Intent(getActivity(), PopDayTaskActivity.class);
					// The task list is cast to Serializable to fit putExtra; a data type that does
					// not implement it would throw ClassCastException here.
					intent.putExtra("taskList", (java.io.Serializable)result.data);
					startActivity(intent);
				} else if (result.errno != 0) {
					ToastUtil.show(R.string.failed);
				}
			}
		}

		@Override
		public void onHttpFailure(int errorNo, String strMsg) {
			// The failure message string is shown to the user unchanged.
			ToastUtil.show(strMsg);
		}

		@Override
		public void onHttpFinish() {
			dismissProgressBar();
		}
	};
	
	/**
	 * Incremented by stateBlinkTask and reset only in onReconnecting; message 2 reads its parity
	 * to choose the frame.
	 */
	int countdown = 0;// 状态动画计数
	
	Runnable stateBlinkTask = new Runnable() {
		
		@Override
		public void run() {
			// Each run increments countdown, sends message 2, and reschedules itself after 1000
			// ms, so it continues until stopStateBlink or onDestroy removes it.
			countdown = countdown + 1;
			Message msg = callbackHandler.obtainMessage();
			msg.what = 2;
			callbackHandler.sendMessage(msg);
			handler.postDelayed(stateBlinkTask, 1000);
		}
	};
}
