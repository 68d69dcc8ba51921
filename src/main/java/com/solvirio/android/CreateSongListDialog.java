/*
 * The dialog runs in one of two modes, and reqManager decides which. Only the two songListNo
 * constructors create reqManager. In that mode, onClick sends an add or edit playlist request
 * through saveSongList, and the result reaches SongListControlListener. The
 * title/content/hint/length constructor leaves reqManager null, and onCreate and onClick both
 * treat that null as the name-only mode.
 */
package com.solvirio.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * Dialog for naming a new playlist or renaming an existing one; a blank songListNo means create.
 * Built with a title, content, hint and length it only asks for a name (CreateSonglistDialog):
 * spaces are stripped while typing, the length is capped by an input filter, and the confirmed
 * name goes to the SonglistNameListener.
 */
public class CreateSongListDialog extends AlertDialog implements View.OnClickListener {

	private Button saveButton;
	private Button cancelButton;
	private EditText titleInput;
	private TextView titleNumText;
	private TextView errorText;
	private TextView contentText;
	private ImageView clearButton;
	private Context context;
	private TextView dialogTitle;
	private SongListControlListener listener;
	private ReqManager reqManager;
	private String songListNo;
	private String title;
	private String content;
	private String hint;
	/**
	 * Read only in name mode, where it caps the input and fills the counter. In playlist mode it
	 * keeps the default 15 but is never used.
	 */
	private int maxLength=15;
	private SonglistNameListener nameListener;

	public CreateSongListDialog(Context context,String songListNo) {
		super(context);
		this.context = context;
		reqManager = new ReqManager();
		this.songListNo = songListNo;
	}
	
	/**
	 * Same as the two-argument constructor, plus a title that onCreate shows when it is not blank.
	 */
	public CreateSongListDialog(Context context,String songListNo,String titleText){
		super(context);
		this.context = context;
		reqManager = new ReqManager();
		this.songListNo = songListNo;
		this.title = titleText;
	}
	

	/**
	 * Leaves reqManager null, which selects name mode in onCreate and onClick.
	 */
	public CreateSongListDialog(Context context, String title,String content,String hint,int length) {
		super(context);
		this.context= context;
		this.title=title;
		this.content=content;
		this.hint=hint;
		this.maxLength=length;
	}

	/**
	 * Used only in name mode. The SongListControlListener overload below is used only in playlist
	 * mode.
	 */
	public void setListener(SonglistNameListener listener){
		this.nameListener=listener;
	}
	public interface SonglistNameListener{
		void onNameConfirmed(String name);

	}

	public void setListener(SongListControlListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_creat_songlist);
		dialogTitle = (TextView) findViewById(R.id.dialog_title);
		saveButton = (Button) findViewById(R.id.my_songlist_creat_save);
		cancelButton = (Button) findViewById(R.id.my_songlist_creat_cancel);
		titleInput = (EditText) findViewById(R.id.my_songlist_creat_title_edt);
		titleNumText = (TextView) findViewById(R.id.my_songlist_creat_title_numtv);
		errorText = (TextView) findViewById(R.id.error_txt);
		contentText = (TextView) findViewById(R.id.content_txt);
		clearButton = (ImageView) findViewById(R.id.songlist_create_title_clear);

		saveButton.setOnClickListener(this);
	
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Returning here means the name-mode input never gets textWatcher or limitInput. It gets
		// only nameWatcher and the length filter.
		if (reqManager == null) {
			initNameInput();
			return;
		}
		titleInput.addTextChangedListener(textWatcher);
		if(StringUtil.isNotBlank(title)){
			dialogTitle.setText(title);
		}

		// setFilters replaces the whole filter list, so in playlist mode the field has the
		// space/newline filter and no length cap.
		limitInput(titleInput);

	}

	private void initNameInput() {
		titleInput.addTextChangedListener(nameWatcher);
		InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
		titleInput.setFilters(filters);
		if(StringUtil.isNotBlank(title)){
			dialogTitle.setText(title);
		}else{
			dialogTitle.setText("");
		}
		if(StringUtil.isNotBlank(content)){
			contentText.setText(content);
		}else{
			contentText.setText("");
		}
		if(StringUtil.isNotBlank(hint)){
			titleInput.setHint(hint);
		}else{
			titleInput.setHint("");
		}
		// With a length of 0 the counter text is left as the layout set it.
		if(maxLength!=0){
			titleNumText.setText(String.format(context.getResources().getString(R.string.oneinput_dialog_edit_num), 0,maxLength));
		}
	}

	private TextWatcher nameWatcher = new TextWatcher() {

		String replaceAllText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String text = titleInput.getText().toString();
			replaceAllText=text.replace(" ", "");
			//去除输入中的空格
			if(!text.equals(replaceAllText)){
				// Calling setText re-enters this watcher. On the second pass the text has no
				// spaces, so the recursion stops. For example, typing "a b" becomes "ab" with the
				// cursor at position 2.
				titleInput.setText(replaceAllText);
				titleInput.setSelection(replaceAllText.length());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// onTextChanged always runs before afterTextChanged, so replaceAllText is set here.
			// For "a b" the counter shows 2 of maxLength.
			int removeSpaceLength=replaceAllText.length();
			//计算显示已输入字符数
			titleNumText.setText(String.format(context.getResources().getString(R.string.oneinput_dialog_edit_num), removeSpaceLength,maxLength));
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		String currentText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Trimmed, so leading and trailing spaces do not count toward the length shown.
			currentText = titleInput.getText().toString().trim();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An earlier "please input" error is cleared once the field is emptied.
			if (currentText.length() <= 0) {
				hideError();
			}
			titleNumText.setText(String.format(context.getResources()
					.getString(R.string.new_songlist_title_num), currentText
					.length()));
		}
	};

	public static void limitInput(EditText et) {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				// Only an insertion whose whole text is one space or one newline is dropped.
				// Returning null keeps the source unchanged, so longer pasted text containing
				// spaces is kept.
				if (" ".contentEquals(source) || source.toString().contentEquals("\n"))
					return "";
				else
					return null;
			}
		};
		et.setFilters(filters);
	}

	/**
	 * A blank songListNo sends an add request. Any other value sends an edit of that playlist.
	 */
	public void saveSongList(String songlistName,String songListNo){
		
		String opertype = "";
		if (StringUtil.isBlank(songListNo)){
			opertype = ReqManager.OPERTYPE_ADD;
		}else{
			opertype = ReqManager.OPERTYPE_EDIT;
		}
		// opertype is assigned twice, so it is not effectively final and cannot be captured by the
		// anonymous listener. This copy can be.
		String type = opertype;
		
		reqManager.operuserplaylist(
				opertype, 
				songlistName, 
				songListNo,
				new ReqManager.ReqListener<OperuserplaylistResult>() {
					
					@Override
					public void onResult(ResponseEntity<OperuserplaylistResult> response) {
						// The dialog closes on any successful response, before the listener is
						// called.
						dismiss();
						if (listener != null) {
							// An edit with no Result reports the existing playlist id.
							if(StringUtil.isNotBlank(songListNo) && response.Result == null){
								listener.onNewUserListControlSuccess(songListNo, songlistName);
							} else if (response.Result != null && StringUtil.isBlank(songListNo)){
								listener.onNewUserListControlSuccess(response.Result.playlistno, songlistName);
							} else if (response.Result != null && StringUtil.isNotBlank(songListNo)){
								listener.onNewUserListControlSuccess(response.Result.playlistno, songlistName);
							} else {
								listener.onNewUserListControlSuccess("", ""); 
							}
							
						}
						if (type == ReqManager.OPERTYPE_ADD) {
							ToastUtil.toast(R.string.build_menu_success);							
						} else {
							ToastUtil.toast(R.string.rename_menu_success);							
						}
					}
					
					@Override
					public void onFail(ResponseEntity<OperuserplaylistResult> response) {
						// Server failures show the server's description and leave the dialog open
						// for another try.
						ToastUtil.toast(response.Base.Returndesc);
					}
					
					@Override
					public void onError(VolleyError error) {
						ToastUtil.toast(R.string.request_net_error);
					}
				});
	}
	
	public interface SongListControlListener {
		public void onNewUserListControlSuccess( String playlistno, String playlistName);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.songlist_create_title_clear:
			titleInput.setText("");
			break;
		case R.id.my_songlist_creat_cancel:
			dismiss();
			break;
		case R.id.my_songlist_creat_save:
			// Name mode sends the raw, untrimmed text. If no name listener is set, nothing happens
			// and the dialog stays open.
			if (reqManager == null) {
				String input=titleInput.getText().toString();
				if(StringUtil.isEmpty(input)){
					com.iflytek.utils.common.ToastUtil.toast(R.string.alarm_theme_cannot_empty);
				}else{
					if(nameListener!=null){
						nameListener.onNameConfirmed(input);
						dismiss();
					}
				}
				break;
			}
			// Playlist mode sends the trimmed name. A blank name shows an inline error instead of
			// making a request.
			String inputTitle = titleInput.getText().toString().trim();
			if (StringUtil.isNotBlank(inputTitle)) {				
				saveSongList(inputTitle, songListNo);
			}
			else {
				StringBuilder error = new StringBuilder();
				error.append(context.getString(R.string.please_input_menuname));
				showError(error.toString());
			}
			break;
		}
	}

	/**
	 * The error text and the content text take turns in the same place: showing one hides the
	 * other.
	 */
	private void showError(String error) {
		errorText.setText(error);
		errorText.setVisibility(View.VISIBLE);
		contentText.setVisibility(View.GONE);
	}

	private void hideError() {
		errorText.setVisibility(View.GONE);
		contentText.setVisibility(View.VISIBLE);
	}
}
