/*
 * Dialog that asks for a song-list name and sends a create or an edit request for it. The
 * constructor stores the old value and an optional title, and onCreate binds the layout and
 * listeners. A text watcher keeps a character count and swaps the error line back to the hint when
 * the field empties. Save checks the name with Util.menuNameIsRight and for non-blankness.
 * operuserplaylist_add then picks the add operation when the old value is blank and edit
 * otherwise. On success the dialog closes and the listener gets the old and new names, or the new
 * playlist number with the new name.
 */
package com.solvirio.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class CreatOrUpdateSonglistDialog extends AlertDialog
	implements View.OnClickListener {
    
    /**
     * CreateOrUpdateSonglistDialog监听
     */
    public interface NewUserListControlLisener{
        public void onNewUserListControlSuccess(String oldName,String newName);
    }

	private NewUserListControlLisener mLisener;
	private EditText mTitleEdt;
	private TextView mNumTv;
	private ImageView mEdidClearIv;
	private TextView mErrorTv;
	private TextView mContentTv;
	private TextView mDialogTitleTv;
	private Button save,cancel;
	private Context mContext;
	private ReqManager reqManager;
	/**
	 * A blank value puts the dialog in create mode; otherwise it is sent as the old value of an
	 * edit.
	 */
	private String oldName;
	private String dialogTitle;

	public CreatOrUpdateSonglistDialog(Context context, String oldPlaylistNo) {
		super(context);
		mContext = context;
		reqManager = new ReqManager();
		this.oldName = oldPlaylistNo;
	}
	
	
	public CreatOrUpdateSonglistDialog(Context context, String oldPlaylistNo,String dialogTitle) {
		super(context);
		mContext = context;
		reqManager = new ReqManager();
		this.oldName = oldPlaylistNo;
		this.dialogTitle=dialogTitle;
	}

	public void setListener(NewUserListControlLisener lisener){
	    this.mLisener=lisener;
	}

	public void reMoveLintener(){
	    this.mLisener=null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_creat_songlist);
		mDialogTitleTv = (TextView) findViewById(R.id.dialog_title);
		save = (Button) findViewById(R.id.my_songlist_creat_save);
		cancel = (Button) findViewById(R.id.my_songlist_creat_cancel);
		mTitleEdt = (EditText) findViewById(R.id.my_songlist_creat_title_edt);
		mNumTv = (TextView) findViewById(R.id.my_songlist_creat_title_numtv);
		mErrorTv = (TextView) findViewById(R.id.error_txt);
		mContentTv = (TextView) findViewById(R.id.content_txt);
		mEdidClearIv = (ImageView) findViewById(R.id.songlist_create_title_clear);
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mEdidClearIv.setOnClickListener(this);
		mTitleEdt.addTextChangedListener(textWatcher);
		// Without a title argument, the layout's own title text stays.
		if(StringUtil.isNotBlank(dialogTitle)){
	                mDialogTitleTv.setText(dialogTitle);
		}
		
	}

	private TextWatcher textWatcher = new TextWatcher(){
		String temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// temp is refreshed here because onTextChanged runs before afterTextChanged for every
			// edit, so afterTextChanged always reads the current text.
			temp = mTitleEdt.getText().toString();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the field hides an earlier error and shows the content hint again; typing
			// more leaves a shown error in place.
			if (temp.length() <= 0) {
			    showContentText();
			}
			// The count is the full text length. For example, a 5-character name formats the
			// string resource with 5.
			mNumTv.setText(String.format(mContext.getResources().getString(
					R.string.new_songlist_title_num), temp.length()));
		}
		
	};

	// 创建歌单、修改歌单
	public void operuserplaylist_add(final String newTxt,final String oldTxt) {
		String opertype;
		// Example: built with a null or blank old value, the request is an add; built with an
		// existing name, it edits that name.
		if(StringUtil.isBlank(oldTxt)){
			opertype = ReqManager.OPERTYPE_ADD;
		}else{
			opertype = ReqManager.OPERTYPE_EDIT;
		}
		reqManager.operuserplaylist(opertype,newTxt,oldTxt, new ReqManager.ReqListener< OperuserplaylistResult>() {
			@Override
			public void onResult(ResponseEntity<OperuserplaylistResult> response) {
				// The dialog closes before the listener runs and before the toast, on every
				// successful result.
				dismiss();
				if(mLisener!=null){
				    // Edit success passes the old and new names, and add success passes the
				    // server's playlistno as the first argument. Any other combination sends two
				    // empty strings.
				    if(StringUtil.isNotBlank(oldTxt)&&response.Result==null){
		                   mLisener.onNewUserListControlSuccess(oldTxt, newTxt); 
				    }else if(response.Result!=null&&StringUtil.isBlank(oldTxt)){
		                   mLisener.onNewUserListControlSuccess(response.Result.playlistno, newTxt);
				    }else{
		                    mLisener.onNewUserListControlSuccess("","");
				    }
				}
				ToastUtil.toast("成功创建歌单");
				
			}

			@Override
			public void onFail(ResponseEntity<OperuserplaylistResult> response) {
				// On failure or network error the dialog stays open, so the name can be changed
				// and saved again.
				ToastUtil.toast(response.Base.Returndesc);

			}

			@Override
			public void onError(VolleyError error) {
				ToastUtil.toast(R.string.request_net_error);

			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.songlist_create_title_clear:
			mTitleEdt.setText("");
			break;
		case R.id.my_songlist_creat_save:
			String txt = mTitleEdt.getText().toString();
			// The name rule runs first, so a blank name reaches the non-blank check only if
			// menuNameIsRight accepts it.
			if(!Util.menuNameIsRight(txt)){
				showErrorText("您输入的名称不符合要求，请重新输入");
				break;
			}
			if(StringUtil.isNotBlank(txt)){
				operuserplaylist_add(txt,oldName);
			}else{
				showErrorText("请输入歌单名称");
			}
			break;
		case R.id.my_songlist_creat_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The error line replaces the content hint in the same spot, and showContentText reverses it,
	 * so only one is visible at a time.
	 */
	private void showErrorText(String error){
		mErrorTv.setText(error);
		mErrorTv.setVisibility(View.VISIBLE);
		mContentTv.setVisibility(View.GONE);
	}
	
	private void showContentText(){
		mErrorTv.setVisibility(View.GONE);
		mContentTv.setVisibility(View.VISIBLE);
	}
}
