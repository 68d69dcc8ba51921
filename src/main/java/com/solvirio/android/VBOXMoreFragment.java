/*
 * "More" tab of the main screen, listing device, user, settings, purchase, update, about and
 * feedback rows. All rows share one click listener that switches on view id and either starts an
 * activity or calls the hosting MainActivity. The nickname is requested through
 * HttpRequest.queryUserInfo when the view is built, on every resume and whenever the tab is shown
 * again, and userInfoCallback writes it into nickNameTv. The update row's text and color follow
 * UpdateManager's hasNewVersion and isUpdating flags. They refresh through updateListener, which
 * is registered when the tab is shown or when a check is started from the row.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.embedded.network.http.HttpRequest;
import com.iflytek.vbox.embedded.network.http.entity.response.UserInfoResponse;

/**
 * 主页Tab更多
 */
public class VBOXMoreFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; every row field is looked up from it.
	 */
	private View v;
	private RelativeLayout vboxManagerLL;

	private RelativeLayout showJDLL;
	private RelativeLayout settingsLL;

	private RelativeLayout updateLL;
	private RelativeLayout aboutVboxLL;
	private RelativeLayout aboutUsLL;

	private RelativeLayout feedbackLL;

	TextView nickNameTv;
	private TextView updateTipTv;
	
	private RelativeLayout userMannagerRl;
	
	private boolean initialized = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the XML layout parameters of the root are not resolved
		// against container.
		v = getActivity().getLayoutInflater().inflate(R.layout.activity_more,
				null);
		
		vboxManagerLL = (RelativeLayout) v.findViewById(R.id.more_vbox_manager_LL);
		vboxManagerLL.setOnClickListener(itemClickListener);
		
		userMannagerRl = (RelativeLayout) v
				.findViewById(R.id.more_user_manager);
		userMannagerRl.setOnClickListener(itemClickListener);
		
		settingsLL = (RelativeLayout) v.findViewById(R.id.more_set);
		settingsLL.setOnClickListener(itemClickListener);

		showJDLL = (RelativeLayout) v.findViewById(R.id.more_show_JD_LL);
		showJDLL.setOnClickListener(itemClickListener);

		updateLL = (RelativeLayout) v.findViewById(R.id.more_update);
		updateLL.setOnClickListener(itemClickListener);

		updateTipTv = (TextView) v.findViewById(R.id.more_curr_vbox_update);
		aboutVboxLL = (RelativeLayout) v.findViewById(R.id.more_about_vbox);
		aboutVboxLL.setOnClickListener(itemClickListener);
		aboutUsLL = (RelativeLayout) v.findViewById(R.id.more_about_us);
		aboutUsLL.setOnClickListener(itemClickListener);

		feedbackLL = (RelativeLayout) v.findViewById(R.id.more_feedback);
		feedbackLL.setOnClickListener(itemClickListener);

		nickNameTv = (TextView) v.findViewById(R.id.more_curr_vbox_nickname);
		// The label is filled in by userInfoCallback, not here.
		new HttpRequest().queryUserInfo(userInfoCallback);

		// Either flag counts: a running update also shows the update-available text and tip color.
		showUpdateStatus(UpdateManager.getInstance().hasNewVersion || UpdateManager.getInstance().isUpdating);
		return v;
	}

	private HttpRequest.ResultCallback<UserInfoResponse> userInfoCallback = new HttpRequest.ResultCallback<UserInfoResponse>() {
		@Override
		public void afterDataParser(UserInfoResponse result) {
			// A null result leaves the previous nickname in place.
			if (result != null) {
				nickNameTv.setText(result.getNickname());
			}
		}
	};

	/**
	 * true selects the update-available text and tip color; false selects the no-update text and
	 * color. It needs updateTipTv from onCreateView and an attached fragment for getResources.
	 */
	final void showUpdateStatus(boolean isHave) {
		if (isHave) {
			updateTipTv.setText(R.string.more_vbox_update_yes);
			updateTipTv.setTextColor(getResources().getColor(R.color.more_vbox_update_tip_color));
		} else {
			updateTipTv.setText(R.string.more_vbox_update_no);
			updateTipTv.setTextColor(getResources().getColor(R.color.more_vbox_no_update_color));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			FlowerCollector.onResume(getActivity());
		}
		// Refetched on every resume, so a nickname changed on another screen appears when the user
		// returns.
		new HttpRequest().queryUserInfo(userInfoCallback);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			FlowerCollector.onPause(getActivity());
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only showing the tab refetches the nickname and sets updateListener; hiding it does
		// nothing here.
		if(!hidden){
			new HttpRequest().queryUserInfo(userInfoCallback);
			UpdateManager.getInstance().setListener(updateListener);
		}
	}
	
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_vbox_manager_LL:
				//停留在喇叭管理
				((MainActivity) getActivity()).toHome(true);
				break;
			case R.id.more_user_manager:
				//到用户管理
				((MainActivity) getActivity()).toUserMannager();
				break;
			case R.id.more_set:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.more_about_vbox:
				//VBOX喇叭关于
				startActivity(new Intent(getActivity(), AboutVboxActivity.class));
				break;
			case R.id.more_feedback:
				//VBOX喇叭反馈
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
				break;
			case R.id.more_show_JD_LL:
				// 购买
				startActivity(new Intent(getActivity(), mallActivity.class));
				break;
			case R.id.more_update:
				// Three cases. While an update is running, a toast and the progress view are
				// shown. When a new version is known, the update starts and the row resets to
				// no-update. Otherwise a check runs with updateListener set.
				if (UpdateManager.getInstance().hasNewVersion || UpdateManager.getInstance().isUpdating) {
					if (UpdateManager.getInstance().isUpdating) {
						MyToast.show(getActivity(), R.string.more_vbox_update_ing);
						UpdateManager.getInstance().showUpdateProgress();
					} else {
						UpdateManager.getInstance().startUpdate();
						showUpdateStatus(false);
					}
				} else {
					UpdateManager.getInstance().checkUpdate(true, getActivity());
					// 执行后，设置listener显示状态
					UpdateManager.getInstance().setListener(updateListener);

				}
				break;
			case R.id.more_about_us:
				
				break;
			}
		}
	};

	/**
	 * Only the version-check results change the row; the start and finish callbacks leave it as
	 * is.
	 */
	UpdateManager.UpdateListener updateListener = new UpdateManager.UpdateListener() {
		@Override
		public void onNewVersion() {
			showUpdateStatus(true);
		}

		@Override
		public void onNoNewVersion() {
			showUpdateStatus(false);
		}

		@Override
		public void onUpdateStarted() {
		}

		@Override
		public void onUpdateFinished() {
		}
	};

}
