/*
 * Collects a feedback text and a link entry, filters both as the user types, and submits them as
 * an encrypted JSON request. Each field's TextWatcher removes spaces and filtered characters,
 * rewrites the field when filtering changed it, and enables the send button only when both fields
 * have content. The feedback watcher also shows the current length and cuts input past 200
 * characters. Sending shows a waiting dialog that every response path dismisses.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.DefaultEncryptResponseDelivery;
import com.iflytek.vbox.embedded.network.http.JsonRequestEncrypt;
import com.iflytek.vbox.embedded.network.http.entity.request.FeedBackParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class FeedBackActivity extends BaseActivity{
	private EditText feedbackInput;
	private EditText linkInput;
	private ImageView backButton;
	private TextView sendButton;
	private TextView textCountView;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.feedback_layout);
		initView();
	}

	private void initView() {
		feedbackInput = (EditText) findViewById(R.id.feedback_info);
		linkInput = (EditText) findViewById(R.id.feedback_link_info);
		backButton = (ImageView) findViewById(R.id.feedback_back);
		textCountView=(TextView)findViewById(R.id.feedback_textcount);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		sendButton = (TextView) findViewById(R.id.feedback_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String feedbackString;
				String linkString;
				// The waiting dialog opens before the fields are read; each response callback in
				// submitFeedback closes it.
				showWaitingDialog(0);
				feedbackString = feedbackInput.getText().toString();
				linkString = linkInput.getText().toString();
				submitFeedback(feedbackString, linkString);
			}
		});
		feedbackInput.addTextChangedListener(new TextWatcher() {
			// Filtered text from the last change, shared by onTextChanged and afterTextChanged.
			private CharSequence filteredText;
			private int editStart;  
	        private int editEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String info = feedbackInput.getText().toString();
				// Removes every space, then runs Util.filterEmoji; for example typing "a b" leaves
				// "ab".
				filteredText = Util.filterEmoji(info.replace(" ", ""));
				// setText fires this watcher again, so rewriting only when filtering changed the
				// text stops that pass from looping.
				if(!info.equals(filteredText)){
					feedbackInput.setText(filteredText);
					feedbackInput.setSelection(filteredText.length());
				}
				// Send is enabled only when the filtered feedback is non-empty and the link field
				// is not blank.
				if(StringUtil.isNotEmpty(filteredText) && StringUtil.isNotBlank(linkInput.getText().toString())){
					sendButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
					sendButton.setEnabled(true);
				}else{
					sendButton.setBackgroundResource(R.drawable.login_login_unable);
					sendButton.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				editStart = feedbackInput.getSelectionStart(); 
				editEnd = feedbackInput.getSelectionEnd();
				// filteredText was set in onTextChanged just before, so it matches the text after
				// filtering.
				textCountView.setText(String.valueOf(filteredText.length()));
                // The 200 limit is checked on the filtered length shown in the counter; the text
                // from one before the selection start to the selection end is removed and put back
                // into the field.
                if(filteredText.length()>200){  
	                  editable.delete(editStart-1, editEnd);  
	                  int tempSelection = editStart;  
	                  feedbackInput.setText(editable);  
	                  feedbackInput.setSelection(tempSelection);  
	              }
			}
		});
		linkInput.addTextChangedListener(new TextWatcher() {
			private CharSequence filteredText;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String info = linkInput.getText().toString();
				// Spaces removed, then Util.filterLinkInfo applied, with the same rewrite guard as
				// the feedback field.
				filteredText = Util.filterLinkInfo(info.replace(" ", ""));
				if(!info.equals(filteredText)){
					linkInput.setText(filteredText);
					linkInput.setSelection(filteredText.length());
				}
				// Same check as the feedback watcher, so edits to either field update the send
				// button.
				if(StringUtil.isNotEmpty(filteredText) && StringUtil.isNotBlank(feedbackInput.getText().toString())){
					sendButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
					sendButton.setEnabled(true);
				}else{
					sendButton.setBackgroundResource(R.drawable.login_login_unable);
					sendButton.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
	}
	
	private void submitFeedback(String feedback, String link){
		FeedBackParam feedbackParam=new FeedBackParam(feedback,link,"");
		RequestEntity<FeedBackParam> requestEntity=new RequestEntity<FeedBackParam>(feedbackParam);
		// Four outcomes, each closing the waiting dialog: success, failed return code (toasts
		// Returndesc), gateway error (toasts its message) and Volley network error (toasts
		// net_error).
		JsonRequestEncrypt<NullResult> jsonRequestEncrypt=new JsonRequestEncrypt<NullResult>(UrlConfig.getUserFeedBackUrl(),requestEntity,new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				handleSuccess(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				handleFailure(response);
			}
			
			@Override
			public void onGatewayError(String message) {
				dismissWaitingDialog();
				ToastUtil.toast(message);
			}
			
			public void handleSuccess(ResponseEntity<NullResult> response){
				dismissWaitingDialog();
				try {
					if("000000".equals(response.Base.Returncode)){
					}
				// The toast and finish sit inside the try, so an exception while reading
				// response.Base skips both and leaves the page open.
				ToastUtil.toast(R.string.feedback_have_submit);
				finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			public void handleFailure(ResponseEntity<NullResult> response){
				dismissWaitingDialog();
				ToastUtil.toast(response.Base.Returndesc);
			}
		}),new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.toast(getString(R.string.net_error));
				dismissWaitingDialog();
			}
		},NullResult.getTypeToken());
		RequestController.postRequest(jsonRequestEncrypt);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(FeedBackActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(FeedBackActivity.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
