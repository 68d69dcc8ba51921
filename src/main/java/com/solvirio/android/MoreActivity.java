/*
 * Shows the More menu: a title bar with a back image, eight tappable rows sharing one
 * MoreClickListener, and labels for the device nickname and update state. The update label starts
 * from VboxStateManager's hasNewVersion or hasPendingUpdate and can be refreshed through
 * refreshUpdateStatus; deviceStateListener is registered with VboxStateManager in onCreate and
 * removed in onDestroy. Every onResume asks VboxHttpClient for device info, with the reply going
 * to MoreVboxInfoCallback. Every finish, including the title back, also runs
 * ActivityAnimUtil.finishAnim.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ActivityAnimUtil;
import com.iflytek.vbox.android.util.VboxStateManager;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.VboxHttpClient;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxInfoResponse;

public class MoreActivity extends BaseTitleActivity implements
		BaseTitleActivity.OnTitleBackListener {

	private View contentView;
	private RelativeLayout vboxManagerLayout;
	private RelativeLayout userManagerLayout;
	private RelativeLayout settingsLayout;
	private RelativeLayout jdLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout aboutVboxLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout feedbackLayout;

	TextView nicknameView;
	private TextView updateStatusView;

	/**
	 * Static entry point that lets code holding the activity reach the private showUpdateStatus.
	 */
	static void refreshUpdateStatus(MoreActivity activity, boolean hasUpdate) {
		activity.showUpdateStatus(hasUpdate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = this.getLayoutInflater().inflate(R.layout.activity_more,null);
		// 顶部标题
		setTitleContentView(contentView, "更多");
		titleLeftImage.setVisibility(View.VISIBLE);
		titleLeftImage.setImageResource(R.drawable.main_back_down);
		
		// Online state is read once, at creation, from CloudCmdManager.
		setVboxOnline(CloudCmdManager.getInstance()
				.isVboxOnline());
		vboxManagerLayout = (RelativeLayout) contentView.findViewById(R.id.more_vbox_manager_LL);
		vboxManagerLayout.setOnClickListener(clickListener);
		userManagerLayout = (RelativeLayout) contentView.findViewById(R.id.more_user_manager);
		userManagerLayout.setOnClickListener(clickListener);
		settingsLayout = (RelativeLayout) contentView.findViewById(R.id.more_set);
		settingsLayout.setOnClickListener(clickListener);
		jdLayout = (RelativeLayout)contentView.findViewById(R.id.more_show_JD_LL);
		jdLayout.setOnClickListener(clickListener);
		updateLayout = (RelativeLayout) contentView.findViewById(R.id.more_update);
		updateLayout.setOnClickListener(clickListener);
		updateStatusView = (TextView)contentView.findViewById(R.id.more_curr_vbox_update);
		aboutVboxLayout = (RelativeLayout) contentView.findViewById(R.id.more_about_vbox);
		aboutVboxLayout.setOnClickListener(clickListener);
		aboutUsLayout = (RelativeLayout) contentView.findViewById(R.id.more_about_us);
		aboutUsLayout.setOnClickListener(clickListener);
		feedbackLayout = (RelativeLayout)contentView.findViewById(R.id.more_feedback);
		feedbackLayout.setOnClickListener(clickListener);
		nicknameView = (TextView) contentView.findViewById(R.id.more_curr_vbox_nickname);
		// Either flag being set shows the update-available text and colour.
		showUpdateStatus(VboxStateManager.getInstance().hasNewVersion || VboxStateManager.getInstance().hasPendingUpdate);
		// Title back taps are routed to onTitleBack, which finishes.
		titleBackListener = this;
		
		//添加设备状态监听
		VboxStateManager.getInstance().addListener(deviceStateListener);

	}
	
	/**
	 * 显示vbox获取是否有存在可更新版本
	 * @param hasUpdate
	 */
	private void showUpdateStatus(boolean hasUpdate){
		if(hasUpdate){
			updateStatusView.setText(R.string.more_vbox_update_yes);
			updateStatusView.setTextColor(getResources().getColor(R.color.more_vbox_update_tip_color));
		}else{
			updateStatusView.setText(R.string.more_vbox_update_no);
			updateStatusView.setTextColor(getResources().getColor(R.color.more_vbox_no_update_color));
		}
	}

	/**
	 * Field initializers run at construction, before onCreate, so this listener is non-null when
	 * the rows are wired.
	 */
	View.OnClickListener clickListener = new MoreClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// When the activity for request 1377815 returns, deviceStateListener is added to
		// VboxStateManager again, in addition to the registration made in onCreate.
		case 1377815:
			//注册更新结果监听
			VboxStateManager.getInstance().addListener(deviceStateListener);
			break;

		default:
			break;
		}
	
	}

	@Override
	public final void onTitleBack() {
		MoreActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(MoreActivity.this);
		// A new client is made on each resume, so the info is fetched again whenever the screen
		// comes back.
		VboxHttpClient http = new VboxHttpClient();
		http.queryVboxInfo(vboxCallback);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(MoreActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the manager no longer holds this activity's listener.
		VboxStateManager.getInstance().removeListener(deviceStateListener);
		super.onDestroy();
	}

	private VboxHttpClient.Callback<VboxInfoResponse> vboxCallback = new MoreVboxInfoCallback(this);


	@Override
	public void finish() {
		super.finish();
		ActivityAnimUtil.finishAnim(this);
	}
	
	/*
	 * 设备状态更新
	 */
	VboxStateManager.StateListener deviceStateListener = new MoreStateListener(this);

}
