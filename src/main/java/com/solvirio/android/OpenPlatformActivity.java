/*
 * Builds a form for one business from parameter definitions fetched from the server, then sends
 * the user's answers back. onCreate reads the business info and a mode flag from the intent,
 * initData requests the definitions, and queryListener hands the reply to buildViews, which fills
 * contentLayout with one input view per parameter type. The save button checks every input view,
 * collects their values into userParams and sends either an open request or a modify request,
 * depending on the mode; a successful reply sets result code 4 and finishes. The week picker goes
 * out to OpenPlatformChooseWeekActivity and comes back through onActivityResult under request code
 * 1.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.SysParamTitleView;
import com.iflytek.vbox.android.view.TitleChooseDatetView;
import com.iflytek.vbox.android.view.TitleChooseTimeView;
import com.iflytek.vbox.android.view.TitleChooseWeekView;
import com.iflytek.vbox.android.view.TitleEditLocappView;
import com.iflytek.vbox.android.view.TitleEditNumberView;
import com.iflytek.vbox.android.view.TitleEditView;
import com.iflytek.vbox.android.view.TitleGrayView;
import com.iflytek.vbox.android.view.TitlePhoneVerifyView;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.ModifyuseropenConfParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenuserParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuseopenBizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryopenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OpenbizparamInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperUseopenBizResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class OpenPlatformActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout contentLayout;
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Taken from the open_openbizid extra; initData and both save requests read its bizid and
	 * bizshowname, so this activity needs that extra in order to start.
	 */
	private OpenbizInfo bizInfo;
	private ReqManager reqManager;
	private TextView titleOperaView;
	private OpenbizparamInfoResult bizParamInfo;
	/**
	 * Mode taken from open_isupdate: "1" sends operuseropenbiz on save, "2" sends
	 * modifyuseropenconf, and any other value, including null when the extra is absent, sends
	 * nothing.
	 */
	private String isUpdate="";
	/**
	 * Refilled by collectUserParams just before each save request, and passed as-is into that
	 * request's parameter object.
	 */
	private List<OpenuserParam> userParams=new ArrayList<OpenuserParam>();
	/**
	 * Set only when buildViews meets a parameter whose type is the empty string; onActivityResult
	 * writes the chosen repetition into it.
	 */
	private TitleChooseWeekView weekView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_platform_layout);
		Intent intent=getIntent();
		bizInfo=(OpenbizInfo) intent.getSerializableExtra("open_openbizid");
		//1新开发过开通 2 修改保存过的
		isUpdate=intent.getStringExtra("open_isupdate");
		initViews();
		initData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (data == null) {
					break;
				}
				// A leading comma is removed once, so ",1,3" becomes "1,3"; blank values and
				// values without a leading comma pass through unchanged.
				String repetition = data.getStringExtra("repetition");
				if (StringUtil.isNotBlank(repetition) && repetition.startsWith(",")) {
					repetition = repetition.replaceFirst(",", "");
				}
				weekView.mWeekValue = repetition;
				weekView.setText(TitleChooseWeekView.getRepetitionDescribe(repetition));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Static, so the two-second save throttle is shared by every instance of this activity in the
	 * process.
	 */
	private static long lastClickTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_back:
				onBackPressed();
				break;
			case R.id.base_title_opera:
				// Validation runs before the throttle, so an invalid form always shows the toast
				// and never updates lastClickTime.
				if(!validateInputs()){
					ToastUtil.toast(getString(R.string.required_not_null));
				}else{
					// A second valid tap within 2000 ms is ignored; for example, taps at t=0 and
					// t=1500 send one request, and a further tap at t=2100 sends another.
					if (System.currentTimeMillis() - lastClickTime < 2000) {
						return;
					}
					lastClickTime = System.currentTimeMillis();
					// Values are gathered before either request object is built, because both
					// requests take userParams.
					collectUserParams();
					if("1".equals(isUpdate)){
						// The second argument is a fixed "1" on the open path; the modify path has
						// no such argument.
						OperuseopenBizParam param=new OperuseopenBizParam(bizInfo.bizid,"1",userParams);
						reqManager.operuseropenbiz(param, operateListener);
					}else if("2".equals(isUpdate)){
						ModifyuseropenConfParam param=new ModifyuseropenConfParam(bizInfo.bizid,userParams);
						reqManager.modifyuseropenconf(param, saveListener);
					}
				}
				break;
			default:
				break;
		}
	}
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.open_platform_layout);
		backButton = (ImageView) findViewById(R.id.base_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.base_title);
		titleOperaView = (TextView) findViewById(R.id.base_title_opera);
		titleOperaView.setOnClickListener(this);
	}

	private void initData() {
		titleView.setText(bizInfo.bizshowname);
		titleOperaView.setVisibility(View.VISIBLE);
		titleOperaView.setText(getString(R.string.save_keep));
		reqManager=new ReqManager();
		QryopenbizParam param=new QryopenbizParam(bizInfo.bizid);
		// The form is built only when this reply arrives. Until then contentLayout is empty, so
		// validateInputs returns true and a save would send an empty parameter list.
		reqManager.qryopenbizparam(param, queryListener);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Result code 3 marks leaving without saving; the save and open listeners set 4 after a
		// successful reply.
		setResult(3);
		finish();
	}
	ReqManager.ReqListener<OpenbizparamInfoResult> queryListener = new ReqManager.ReqListener<OpenbizparamInfoResult>() {

		@Override
		public void onResult(ResponseEntity<OpenbizparamInfoResult> response) {
			// Result may be null; buildViews checks for this and then leaves the form empty.
			bizParamInfo=response.Result;
			buildViews();
		}
		@Override
		public void onFail(ResponseEntity<OpenbizparamInfoResult> response) {
			// Only a server-supplied Returndesc is shown; a failure without one shows nothing to
			// the user.
			if (response != null && response.Base != null && response.Base.Returndesc != null) {
				ToastUtil.toast(response.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast(R.string.request_net_error);
		}
	};
	ReqManager.ReqListener<NullResult> saveListener = new ReqManager.ReqListener<NullResult>() {

		@Override
		public void onResult(ResponseEntity<NullResult> response) {
			setResult(4);
			finish();
		}

		@Override
		public void onFail(ResponseEntity<NullResult> response) {
			if (response != null && response.Base != null && response.Base.Returndesc != null) {
				ToastUtil.toast(response.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast(R.string.request_net_error);
		}
	};
	ReqManager.ReqListener<OperUseopenBizResult> operateListener = new ReqManager.ReqListener<OperUseopenBizResult>() {

		@Override
		public void onResult(ResponseEntity<OperUseopenBizResult> response) {
			setResult(4);
			finish();
		}

		@Override
		public void onFail(ResponseEntity<OperUseopenBizResult> response) {
			if (response != null && response.Base != null && response.Base.Returndesc != null) {
				ToastUtil.toast(response.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast(R.string.request_net_error);
		}
	};
	private void buildViews() {
		// Clearing first means a repeated query reply replaces the form instead of appending a
		// second copy of it.
		contentLayout.removeAllViews();
		//系统参数,现暂放UI展示级别在前面
		if(bizParamInfo!=null&&bizParamInfo.sysparams!=null&&bizParamInfo.sysparams.size()>0){
			SysParamTitleView sysParamTitleView=new SysParamTitleView(this,bizParamInfo.sysparams);
			contentLayout.addView(sysParamTitleView);
		}
		//个人参数
		if(bizParamInfo!=null&&bizParamInfo.bizparams!=null&&bizParamInfo.bizparams.size()>0){
			// A gray header with fixed text opens the user-parameter section; it is added only
			// when at least one bizparam exists.
			TitleGrayView grayView=new TitleGrayView(this, "用户信息");
			contentLayout.addView(grayView);
			for(int i=0;i<bizParamInfo.bizparams.size();i++){
				String type=bizParamInfo.bizparams.get(i).type;
				// Each definition's type picks one view class; for instance "telno" creates a
				// phone-verify view that also receives bizid and the mode. A type matching no
				// branch adds no view.
				if("telno".equals(type)){
					TitlePhoneVerifyView phoneVerifyView=new TitlePhoneVerifyView(this,bizInfo.bizid,bizParamInfo.bizparams.get(i),isUpdate);
					contentLayout.addView(phoneVerifyView);
				}else if("number".equals(type)){
					TitleEditNumberView numberView=new TitleEditNumberView(this, bizParamInfo.bizparams.get(i));
					contentLayout.addView(numberView);
				}else if("text".equals(type)){
					TitleEditView editView=new TitleEditView(this, bizParamInfo.bizparams.get(i));
					contentLayout.addView(editView);
				}else if("poi".equals(type)){
					TitleEditLocappView locappView = new TitleEditLocappView(this, bizParamInfo.bizparams.get(i));
					contentLayout.addView(locappView);
				}else if("time".equals(type)){
					TitleChooseTimeView chooseTimeView=new TitleChooseTimeView(this, bizParamInfo.bizparams.get(i));
					contentLayout.addView(chooseTimeView);
				}else if("date".equals(type)){
					TitleChooseDatetView chooseDatetView=new TitleChooseDatetView(this, bizParamInfo.bizparams.get(i));
					contentLayout.addView(chooseDatetView);
				}else if("".equals(type)){//数据来源如果是空，则是 周期 字段名和字段属性定义完全一样
					weekView = new TitleChooseWeekView(this);
					weekView.addLayoutClickListener(new TitleChooseWeekView.LayoutClickListener() {
						@Override
						public void layoutClick() {
							// The current value goes out as the repetition extra, and the choice
							// comes back in onActivityResult under request code 1.
							Intent intent  = new Intent(OpenPlatformActivity.this,OpenPlatformChooseWeekActivity.class);
							intent.putExtra("repetition", weekView.mWeekValue);
							startActivityForResult(intent, 1);
						}
					});
					contentLayout.addView(weekView);
				}else if("locappcall ".equals(type)){//来电应用
				}
			}
		}
	}
	/**
	 * 收集各输入项的用户参数
	 */
	public void collectUserParams() {
		// Clearing first stops repeated saves from piling up values from earlier taps.
		userParams.clear();
		int count = this.contentLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.contentLayout.getChildAt(i);
			OpenuserParam value=null;
			// Children matching none of these classes, such as the headers, add nothing to the
			// list.
			if(v instanceof TitlePhoneVerifyView){
				value = ((TitlePhoneVerifyView)v).getOpenuserParam();
			}else if(v instanceof TitleEditView){
				value = ((TitleEditView)v).getOpenuserParam();
			}else if(v instanceof TitleChooseDatetView){
				value = ((TitleChooseDatetView)v).getOpenuserParam();
			}else if(v instanceof TitleChooseTimeView){
				value = ((TitleChooseTimeView)v).getOpenuserParam();
			}else if(v instanceof TitleEditNumberView){
				value = ((TitleEditNumberView)v).getOpenuserParam();
			}else if(v instanceof TitleEditLocappView){
				value = ((TitleEditLocappView)v).getOpenuserParam();
			}
			// Views that return null are skipped, so the list can hold fewer entries than there
			// are input views.
			if(value!=null)
				userParams.add(value);
		}
	}
	/**
	 * 检查用户必填项是否已经输入，或者是否符合要求输入
	 */
	public boolean validateInputs() {
		int count = this.contentLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.contentLayout.getChildAt(i);
			// Children that are not input views default to true, so headers never block saving.
			boolean value=true;
			if(v instanceof TitlePhoneVerifyView){
				value = ((TitlePhoneVerifyView)v).isCanSave();
			}else if(v instanceof TitleEditView){
				value = ((TitleEditView)v).isCanSave();
			}else if(v instanceof TitleChooseDatetView){
				value = ((TitleChooseDatetView)v).isCanSave();
			}else if(v instanceof TitleChooseTimeView){
				value = ((TitleChooseTimeView)v).isCanSave();
			}else if(v instanceof TitleEditNumberView){
				value = ((TitleEditNumberView)v).isCanSave();
			}else if(v instanceof TitleEditLocappView){
				value = ((TitleEditLocappView)v).isCanSave();
			}
			// The check stops at the first child that cannot be saved, so later children are not
			// checked.
			if(!value)
				return value;
		}
		// Reached when every child passed, and also when the layout has no children at all.
		return true;
	}
}
