/*
 * Builds a phone-number row and an SMS-code row and requests the code through ReqManager. The
 * constructor stores the field description and flags. initView then inflates the layout and wires
 * click listeners, and initData fills the phone field, limits its input and shows or hides the
 * required markers. The send button starts a 60-second countdown that a timer and a main-thread
 * Handler drive through the shared seconds field. Callers read the input with getOpenuserParam and
 * check it with isCanSave.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenuserParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SendvcodeOpenParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.R;

/**
 * 手机号及短信验证码输入
 * @categroy 功能
 */
@SuppressLint("NewApi")
public class TitlePhoneVerifyView extends LinearLayout implements View.OnClickListener{
	private TextView mEditTitlePhone;
	private ImageView mEditClearImgPhone;
	private EditText mEditContentTvPhone;
	
	private TextView mEditTitleSms;
	private ImageView mEditClearImgSms;
	private EditText mEditContentTvSms;
	
	private Context mContext;
	private TextView mOpenButtonTvPhone;
	private OpenbizParam mOpenbizParam;
	private String mOpenbizid = "";
	/**
	 * Seconds left in the lockout: the timer decrements it and the handler reads it to relabel the
	 * button.
	 */
	private int seconds = 0;
	/**
	 * Compared with "1" to pick the first argument of the send-code request; any other value,
	 * including empty, sends "2".
	 */
	private String mIsUpdate = "";
	/**
	 * Set from the field's isrequired flag in initData; when false, isCanSave accepts empty input.
	 */
	private boolean mIsrequired = false;
	
	private static final int MSG_REFREASH = 17;

    private ReqManager mReqMgr;
	
	@Override
    public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.edit_clear_phone:{
        	mEditContentTvPhone.setText("");
        }
            break;
        case R.id.edit_clear_sms:{
        	mEditContentTvSms.setText("");
        }
            break;
        case R.id.open_button_tv_phone:{
			// A blank number or a missing connection shows a toast and exits, so no countdown or
			// request starts.
			if(StringUtil.isBlank(mEditContentTvPhone.getText())){
				ToastUtil.toast("填入手机号");
				break;
			}
			if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
				ToastUtil.toast(R.string.phone_net_unlinked);
				break;
			}
			// The countdown starts before the request is sent, so the button stays disabled for
			// the full period whatever the request result.
			startCountDownTime(60);
			SendvcodeOpenParam param = null;
			if("1".equals(mIsUpdate)){
				param = new SendvcodeOpenParam("1",mEditContentTvPhone.getText().toString(),mOpenbizid);
			}else{
				param = new SendvcodeOpenParam("2",mEditContentTvPhone.getText().toString(),mOpenbizid);
			}
			mReqMgr.sendvcode(param, reqListener);
		}
		break;
	    }
    }
	
	/**
	 * Success shows the sent toast. Failure shows the server's description only when the response,
	 * its Base and Returndesc are all non-null. A network error shows nothing.
	 */
	ReqManager.ReqListener<NullResult> reqListener = new ReqManager.ReqListener<NullResult>(){

		@Override
		public void onResult(ResponseEntity<NullResult> result) {
			ToastUtil.toast(mContext.getString(R.string.send_yzm));
		}

		@Override
		public void onFail(ResponseEntity<NullResult> result) {
			if(result !=null && result.Base != null && result.Base.Returndesc != null){
				ToastUtil.toast(result.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
		}
		
	};
	
	/**
	 * Disables the button and runs a timer of data seconds that ticks every second. Each tick
	 * decrements seconds and posts MSG_REFREASH; for example, with 60 the label shows 59 after the
	 * first tick. onFinish restores the fixed label and re-enables the button.
	 */
	private void startCountDownTime(int data) {
    			seconds = data;
				mOpenButtonTvPhone.setEnabled(false);
				mOpenButtonTvPhone.setClickable(false);
				
			 CountDownTimer countDownTimer = new CountDownTimer(
					seconds * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					seconds--;
					mHandler.sendMessage(mHandler.obtainMessage(MSG_REFREASH));
				}

				@Override
				public void onFinish() {
					mOpenButtonTvPhone.setText("点击获取");
					mOpenButtonTvPhone.setEnabled(true);
					mOpenButtonTvPhone.setClickable(true);
				}
			};
			countDownTimer.start();
	}
	
	/**
	 * Only MSG_REFREASH is handled, by formatting dao_ji_shi with the current seconds. Returning
	 * false lets the Handler's own handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFREASH:
				mOpenButtonTvPhone.setText(mContext.getString(R.string.dao_ji_shi
								, seconds));
				break;
			}
			return false;
		}
	});
	
	/**
	 * type is kept as the id sent with each code request; param must be non-null because initData
	 * reads its fields.
	 */
	public TitlePhoneVerifyView(Context context,String type,OpenbizParam param,String isUpdate) {
	    super(context);
	    this.mOpenbizid = type;
	    this.mContext = context;
	    this.mOpenbizParam = param;
	    this.mIsUpdate = isUpdate;
	    initView(context);
	    initData();
    }
	
	private void initView(Context context) {
        View.inflate(context, R.layout.title_phone_verify_item, this);
		mEditTitlePhone = (TextView)findViewById(R.id.text_title_phone);
		mEditClearImgPhone = (ImageView)findViewById(R.id.edit_clear_phone);
		mEditClearImgPhone.setOnClickListener(this);
		mEditContentTvPhone = (EditText)findViewById(R.id.edit_text_phone);
		mEditContentTvPhone.setOnClickListener(this);
		mOpenButtonTvPhone = (TextView)findViewById(R.id.open_button_tv_phone);
		mOpenButtonTvPhone.setOnClickListener(this);
		
		mEditTitleSms = (TextView)findViewById(R.id.text_title_sms);
		mEditClearImgSms = (ImageView)findViewById(R.id.edit_clear_sms);
		mEditClearImgSms.setOnClickListener(this);
		mEditContentTvSms = (EditText)findViewById(R.id.edit_text_sms);
		mEditContentTvSms.setOnClickListener(this);
    }

	private void initData() {
		mEditTitlePhone.setText(mOpenbizParam.desc);
		mEditContentTvPhone.setText(mOpenbizParam.value);
		mReqMgr = new ReqManager();
		mEditContentTvPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		// Restricts the phone field to phone-style input of at most 11 characters.
		mEditContentTvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		if("1".equals(mOpenbizParam.isrequired)){
			mIsrequired = true;
			findViewById(R.id.open_weight_required_phone).setVisibility(VISIBLE);
			findViewById(R.id.open_weight_required_sms).setVisibility(VISIBLE);
		}else{
			mIsrequired = false;
			// When hidden, the markers use INVISIBLE rather than GONE, so both rows keep the same
			// layout space either way.
			findViewById(R.id.open_weight_required_phone).setVisibility(INVISIBLE);
			findViewById(R.id.open_weight_required_sms).setVisibility(INVISIBLE);
		}
    }
	
	/**
	 * 姓名 name ，类型 type ，描述desc ， 是否必要isrequired ，前端的值 value，前端的值 other
	 */
	public OpenuserParam getOpenuserParam(){
		// value falls back to the field's original value and other to empty. Each is then replaced
		// by the typed phone number or SMS code when that field's text is non-null.
		OpenuserParam parm =new OpenuserParam();
		parm.name = mOpenbizParam.name;
		parm.other = "";
		parm.type = mOpenbizParam.type;
		parm.value = mOpenbizParam.value;
		if(null != mEditContentTvPhone.getText()){
			parm.value = mEditContentTvPhone.getText().toString();
		}
		if(null != mEditContentTvSms.getText()){
			parm.other = mEditContentTvSms.getText().toString();
		}
		return parm;
	}
	
	/**
	 * Optional fields always pass; required ones pass only when both the phone and the code are
	 * non-blank.
	 */
	public boolean isCanSave(){
		if(!mIsrequired)
			return true;
		if(null != mEditContentTvPhone.getText() && null != mEditContentTvSms.getText()
						&& StringUtil.isNotBlank(mEditContentTvPhone.getText()) && StringUtil.isNotBlank(mEditContentTvSms.getText())){
			return true;
		}else{
			return false;
		}
	}

}
