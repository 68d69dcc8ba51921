/*
 * Drives the access-point link step of adding a device. It starts ApLinkHelper with the Wi-Fi
 * name, BSSID and password from the launching intent, then waits for a bind success from
 * CloudCmdManager or for a 60-tick timeout. A once-a-second runnable on one Handler advances the
 * progress wheel and shows the failure panel on timeout. The back key and the give-up and
 * verification prompts pause that runnable by removing its callbacks, and the listed ways out of
 * them post it again. A bind success, from the cloud or through onAccountBindSuccess, saves the
 * device identification and moves to the success screen, while onDestroy undoes the shared state
 * that initData set.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.soundwavetransfer.WmInteraction;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ApLinkHelper;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.AppUtils;

/**
 * AP 配置
 */
public class APLinkNetNewBatmanActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Owned by this screen; it is created in initData and stopped and released in onDestroy.
     */
    private ApLinkHelper apLinkHelper;
    /**
     * Failure panel holding the relink, help, video and contact buttons; it stays hidden until the
     * timer reaches progressMax.
     */
    private LinearLayout linkFailedLayout;
    private TextView relinkButton;
    private TextView questionButton;
    private TextView videoButton;
    private TextView changeButton;
    private ImageView backButton2;
    private TextView linkNetIngText;
    private ImageView backButton;
    private ProgressWheel progressWheel;
    private String wifiName;
    /**
     * Holds the last six characters of MD5Helper.md5Encode(wifiName), set in initData.
     */
    private String ssidSuffix;
    private String wifiPassword;
    private String wifiBssid;
    /**
     * Backs the AP list; ScanResultAdapter and itemClickListener both read this same instance, so
     * it is refilled in place rather than replaced.
     */
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    private ListView hotListView;
    private ScanResultAdapter scanAdapter;
    /**
     * Created in initData; every schedule and removal of progressRunnable goes through this one
     * handler.
     */
    private Handler handler;
    private PopupWindow apPopup = null;
    /**
     * Ticks elapsed; the wheel shows progressStep * progressCount, e.g. 6 * 10 = 60 after ten
     * ticks and 6 * 60 = 360 at the 60-tick limit.
     */
    private int progressCount = 0;
    private float progressStep = 6;
    private int progressMax = 60;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
	// 选择链接的ap wifi
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // The popup is closed before connecting, and the chosen ScanResult is taken by position
	    // from scanResults, the same list the adapter displays.
	    dismissApPopup();
	    apLinkHelper.connectAp(scanResults.get(position));
	}
    };

    // 计时器，用于测试wifi配置超时
    Runnable progressRunnable = new Runnable() {

	@Override
	public void run() {
	    // Runs once a second on handler. At tick 60 the link attempt is declared failed; below
	    // that it only advances the wheel and reschedules itself.
	    progressCount++;
	    if (progressCount == progressMax) {
		if (ChatApplication.enableFlag) {
		    StatsReporter.getInstance().reportVboxEdit(
			    ChatApplication.globalContext(), "1", "", "0", "超时时间到了",
			    "");
		}
		LogUtil.v("ApLinkNet", "progressRunnable 超时了");
		// Timeout path: shows the failure panel and sets finishedFlag so that back then finishes
		// without the give-up dialog, calls openWifiLinkPre on the helper and stops WmInteraction.
		linkFailedLayout.setVisibility(View.VISIBLE);
		finishedFlag = true;
		apLinkHelper.openWifiLinkPre();
		WmInteraction.getInstance().stop();
		handler.removeCallbacks(progressRunnable);
	    }

	    progressWheel.setProgress((int) (progressStep * progressCount));// 不断刷新进度条
	    // Rescheduling only below the limit ends the chain at tick 60; the wheel has already been
	    // set to its final value above.
	    if (progressCount < progressMax) {
		handler.postDelayed(progressRunnable, 1000);
	    }

	}
    };

    /**
     * Registered with CloudCmdManager in initData and removed again in onDestroy.
     */
    CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

	@Override
	public void onLinkStateChange(boolean linkChanged) {

	}

	@Override
	public void onBindSuccess(boolean isFromCloud) {
	    LogUtil.v("ApLinkNet", "收到bindSuccess消息，来自于：" + isFromCloud + ",(true表示云端)");
	    // A cloud bind connects to the cloud and goes straight to success; a local bind instead
	    // calls bindAccount with the serial and id CloudCmdManager recorded locally.
	    if (isFromCloud) {
		// 1.连接云端
		CloudCmdManager.getInstance().connectCloud();
		goToSuccess();
	    } else {
		bindAccount(CloudCmdManager.getInstance().getLocalBindSn(),
			CloudCmdManager.getInstance().getLocalBindVboxid());
	    }
	}
    };

    ApLinkHelper.IApLinkListener apLinkListener = new ApLinkHelper.IApLinkListener() {
	@Override
	public void onMultiApFound(List<ScanResult> results) {// 多个ap查找到了
	    // Each call refills the shared list and inflates and shows a new popup.
	    scanResults.clear();
	    scanResults.addAll(results);// 添加所有查找到的wifi
	    showApList();
	}

	@Override
	public void onApLinkOver() {// ap连接结束
	    LoginNewActivity.logger.d("onApLinkOver");
	    // Closes the verification prompt, if it is showing, once the helper reports the attempt
	    // over.
	    if (verifyDialog != null && verifyDialog.isShowing()){
		verifyDialog.dismiss();
	    }
	}

	@Override
	public void onApLinkError(int code) {// ap连接错误
	    LoginNewActivity.logger.d("onApLinkError : " + code);
	    // Only the helper is stopped here; progressRunnable keeps ticking, so the screen still
	    // ends in the timeout panel unless a bind arrives first.
	    apLinkHelper.stop();
	}

	@Override
	public void onNeedVerify() {
	    // Stops WmInteraction, then on the UI thread pauses the timer before showing the
	    // verification prompt.
	    stopWifiInteraction();
	    runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    handler.removeCallbacks(progressRunnable);
		    showVerifyDialog();
		}
	    });
	}
    };

    private void stopWifiInteraction(){
	WmInteraction.getInstance().stop();
    }

    boolean resetFlag = false;
    VboxTipDialog verifyDialog;
    private void showVerifyDialog() {
	verifyDialog = new VboxTipDialog(APLinkNetNewBatmanActivity.this);
	verifyDialog.addListener(new VboxTipDialog.ResetDialogListener() {
	    @Override
	    public void clickCommit() {
		// Marks that the user left to verify, so onResume restarts the timer from zero; until then
		// the timer stays paused.
		resetFlag=true;
		Intent intent = new Intent();        
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse("http://redirect.example/");   
		intent.setData(content_url);  
		startActivity(intent);
	    }

	    @Override
	    public void clickCancel() {
		// Resumes the timer at once, keeping the current progressCount.
		handler.post(progressRunnable);
	    }
	});
	// Showing the prompt is skipped while the activity is finishing.
	if (!isFinishing()){
	    verifyDialog.show();
	    verifyDialog.setCanceledOnTouchOutside(false);
	    verifyDialog.initData(getString(R.string.need_net_auth_tip),
		    getString(R.string.go_verification), getString(R.string.cancel));
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ap_linknet_new_layout);
	initViews();
	initData();
    }

    private void bindViews() {
	linkFailedLayout = (LinearLayout) findViewById(R.id.link_failed);
	relinkButton = (TextView) findViewById(R.id.link_failed_relink);
	questionButton = (TextView) findViewById(R.id.link_failed_question);
	videoButton = (TextView) findViewById(R.id.link_failed_video);
	changeButton = (TextView) findViewById(R.id.link_failed_change);

	backButton2 = (ImageView) findViewById(R.id.aplink_two_back2);
	backButton2.setOnClickListener(this);
	relinkButton.setOnClickListener(this);
	questionButton.setOnClickListener(this);
	videoButton.setOnClickListener(this);
	changeButton.setOnClickListener(this);
	setKeyControlEnabled(false);
    }

    @Override
    protected void onResume() {
	super.onResume();
	
	// Runs only after returning from the verification page; removing callbacks before posting
	// keeps a single timer chain.
	if (resetFlag) {
	    progressCount = 0;// 重新配置wifi了，就从头开始计时
	    resetFlag = false;
	    handler.removeCallbacks(progressRunnable);
	    handler.post(progressRunnable);
	}
	FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	FlowerCollector.onPause(this);
    }

    private void initViews() {
	bindViews();
	linkNetIngText = (TextView) findViewById(R.id.link_net_ing);
	backButton = (ImageView) findViewById(R.id.aplink_two_back);
	progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);

	backButton.setOnClickListener(this);
    }

    private void initData() {
	// Tells the shared CloudCmdManager that a new device is being added; onAccountBindSuccess acts only
	// while this is true, and onDestroy clears it.
	CloudCmdManager.getInstance().mIsAddNewVbox = true;
	CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
	CloudCmdManager.getInstance().setDstIdInfo("");// 设置上云目标vboxid
	LinkFlowState.linkFlowActive = true;
	scanAdapter = new ScanResultAdapter();
	handler = new Handler();
	apLinkHelper = new ApLinkHelper(this);
	Intent intent = this.getIntent();
	// getExtras must be non-null, so this screen has to be started with the wifiName, wifiPassw
	// and wifibssid extras.
	wifiName = intent.getExtras().getString("wifiName");
	wifiPassword = intent.getExtras().getString("wifiPassw");
	wifiBssid = intent.getExtras().getString("wifibssid");

	String str = MD5Helper.md5Encode(wifiName);
	// Requires the encoded string to have at least six characters.
	ssidSuffix = str.substring(str.length() - 6, str.length());
	apLinkHelper.setListener(apLinkListener);
	// The listener is set before start so callbacks from this attempt reach apLinkListener.
	apLinkHelper.start(wifiName, wifiBssid, wifiPassword,
		ApplicationPrefsManager.getInstance().getUserId());
	// Removing before posting keeps exactly one timer chain running.
	handler.removeCallbacks(progressRunnable);
	handler.post(progressRunnable);
    }

    @Override
    protected void onAccountBindSuccess(String sn, String vboxid) {
	super.onAccountBindSuccess(sn, vboxid);
	if (CloudCmdManager.getInstance().mIsAddNewVbox) {
	    // Connects the cloud session for the newly bound serial and id with the current user, then
	    // moves to the success screen.
	    CloudCmdManager.getInstance().connectCloud(sn, vboxid,
		    ApplicationPrefsManager.getInstance().getUserId(),
		    false);
	    goToSuccess();
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Undoes the shared settings from initData: the add-new flag, the observer, and the target id,
	// which is set back to the cloud device id.
	CloudCmdManager.getInstance().mIsAddNewVbox = false;
	CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
	CloudCmdManager.getInstance().setDstIdInfo(CloudCmdManager.getInstance().getCloudVboxId());

	LinkFlowState.linkFlowActive = false;
	WmInteraction.getInstance().stop();
	// The helper is stopped before release, and the timer is removed so no later tick calls into
	// the released helper.
	apLinkHelper.stop();
	apLinkHelper.release();
	handler.removeCallbacks(progressRunnable);
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    class ScanItemHolder {
	public TextView numberText;
    }

    class ScanResultAdapter extends BaseAdapter {

	@Override
	public int getCount() {
	    return scanResults.size();
	}

	@Override
	public Object getItem(int position) {
	    return scanResults.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ScanItemHolder holder = null;
	    // Inflates a row only when no recycled view is passed in; recycled rows carry their holder
	    // in the tag.
	    if (convertView == null) {
		holder = new ScanItemHolder();
		convertView = LayoutInflater.from(
			APLinkNetNewBatmanActivity.this).inflate(
				R.layout.list_row_spinner_numbers, null);
		holder.numberText = (TextView) convertView
			.findViewById(R.id.tv_number);
		convertView.setTag(holder);
	    } else {
		holder = (ScanItemHolder) convertView.getTag();
	    }
	    holder.numberText.setText(scanResults.get(position).SSID);

	    return convertView;
	}
    }

    private void showApList() {
	// Each call builds a new popup and overwrites apPopup, so dismissApPopup only closes the
	// latest one.
	View view = getLayoutInflater().inflate(R.layout.scan_show_vbox_hot,
		null, false);
	hotListView = (ListView) view.findViewById(R.id.show_hot_listview);
	hotListView.setAdapter(scanAdapter);
	hotListView.setOnItemClickListener(itemClickListener);
	apPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
	apPopup.setAnimationStyle(R.style.IVBoxAnimationFade);
	// The background drawable, together with focusable and outside-touchable, lets a touch outside
	// the popup dismiss it.
	apPopup.setBackgroundDrawable(new BitmapDrawable());
	apPopup.setFocusable(true);
	apPopup.setOutsideTouchable(true);
	apPopup.update();
	apPopup.showAtLocation((View) findViewById(R.id.link_step_two_main),
		Gravity.BOTTOM, 0, 0);

    }

    private void dismissApPopup() {
	if (apPopup != null && apPopup.isShowing())
	    apPopup.dismiss();
    }

    private void goToSuccess() {
	// Saves the serial CloudCmdManager holds, then opens the success screen and finishes this one,
	// which leads to the onDestroy cleanup.
	ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);

	Intent intent = new Intent(this, LinkNetSuccessActivity.class);
	intent.putExtra("success_title", getString(R.string.success_title_dingdong));
	this.startActivity(intent);
	this.finish();
    }

    private void openUrl(String url) {
	// Blank or null URLs are ignored rather than launched.
	if (StringUtil.isNotBlank(url)) {
	    Uri uri = Uri.parse(url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    this.startActivity(intent);
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.aplink_two_back:
	case R.id.aplink_two_back2:
	    handleBack();
	    break;
	case R.id.link_failed_relink:
	    // Reopens the Wi-Fi entry screen without finishing this one.
	    Intent intent = new Intent(this,
		    NewEnterWifiActivity.class);
	    this.startActivity(intent);

	    break;
	case R.id.link_failed_question:// 常见问题
	    // Does nothing when no help URL is stored.
	    if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance()
		    .getWifiHelpUrl())) {
		// The help URL gets type=1, the value Util.getNumFromString derives from the app version
		// name, and the stored link type as publishver.
		String ver = Util.getNumFromString(AppUtils.getVersionName(
			ChatApplication.globalContext(), false));
		Intent intent1 = new Intent(this, WifiHelpAvtivity.class);
		intent1.putExtra("html_url",
			ApplicationPrefsManager.getInstance().getWifiHelpUrl()
				+ "?type=1&ver=" + ver + "&publishver="
				+ ApplicationPrefsManager.getInstance().getLinkType());
		this.startActivity(intent1);
	    }
	    break;
	case R.id.link_failed_video:
	    openUrl(ApplicationPrefsManager.getInstance().getBatmanVideoUrl());
	    break;
	case R.id.link_failed_change:
	    // Confirming copies the contact number string to the clipboard and shows a toast;
	    // cancelling does nothing.
	    final VboxTipDialog dialog = new VboxTipDialog(this);
	    dialog.addListener(new VboxTipDialog.ResetDialogListener() {
		@Override
		public void clickCommit() {
		    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		    clip.setText(getResources().getText(R.string.official_qq_num));// 复制
		    ToastUtil.toast(R.string.copy_success);// 提示复制成功

		}

		@Override
		public void clickCancel() {
		}
	    });
	    dialog.show();
	    dialog.initData(
		    getResources().getString(R.string.official_qq),
		    getResources().getString(R.string.copy), getResources()
			    .getString(R.string.cancel));

	    break;
	default:
	    break;
	}
    }

    /**
     * Set only by the timeout; it decides whether back asks to give up or simply finishes.
     */
    boolean finishedFlag = false;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key is consumed so it never closes the activity by default handling; handleBack
	// decides instead.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    handleBack();
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    private Thread linkThread = null;
    private boolean unusedFlag = false;

    private void handleBack() {
	// Errors while stopping are printed and ignored so the back handling below still runs.
	try{
	    stopWifiInteraction();
	    runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    handler.removeCallbacks(progressRunnable);
		}
	    });
	}catch (Exception e){
	    e.printStackTrace();
	}
	if (!finishedFlag){
	    showGiveUpDialog();
	}else{
	    finish();
	}
    }

    VboxTipDialog giveUpDialog;
    private void showGiveUpDialog() {
	giveUpDialog=new VboxTipDialog(this);
	giveUpDialog.addListener(new VboxTipDialog.ResetDialogListener() {
	    @Override
	    public void clickCommit() {
		// Giving up calls openWifiLinkPre, as the timeout does, before finishing.
		apLinkHelper.openWifiLinkPre();
		finish();
	    }

	    @Override
	    public void clickCancel() {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			try{
			    // Cancelling resumes the timer one second later from the same count.
			    handler.postDelayed(progressRunnable, 1000);
			}catch (Exception e){
			    e.printStackTrace();
			}
		    }
		});
	    }
	});
	if (!isFinishing()){
	    giveUpDialog.show();
	    giveUpDialog.setCanceledOnTouchOutside(false);
	    giveUpDialog.initData(getString(R.string.give_up_verifyed_tip),
		    getString(R.string.give_up), getString(R.string.cancel));
	}
    }
}
