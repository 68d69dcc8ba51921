/*
 * Edits one voiceprint received in the launching intent under "voice_name". The user can rename
 * it, delete it, or open the re-recording flow with it. Renaming and deleting send the change
 * through CloudCmdManager, then return to VoicedataActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finish this screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;

/**
 * 声纹库
 */
public class VoiceEditActivity extends BaseActivity implements View.OnClickListener {

	/** 顶部返回 */
	private ImageView backButton;

	/** 清除昵称按钮 */
	private ImageView clearButton;

	/** 顶部标题栏按钮 */
	private TextView titleOperaText;

	private TextView titleText;

	/** 重新录入声纹 */
	private TextView addFromBooksText;
	/** 删除声纹 */
	private TextView afterAddText;

	private EditText nicknameEdit;

	/**
	 * Read from the intent in initData, which uses its name at once, so the launching intent must
	 * supply it.
	 */
	private VoiceprintEntity voiceprint;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_edit_layout);
		initViews();
		initData();
	}
	
	@Override
	public void onClick(View v) {

		Intent it = null;
		switch (v.getId()) {
			case R.id.base_back:
				onBackPressed();
				break;
			case R.id.base_title_opera:
				// 确定
				if (StringUtil.isBlank(nicknameEdit.getText().toString())) {
					ToastUtil.toast(getString(R.string.sw_not_empty));
					return;
				}
				// The received entity is renamed in place and the same object is sent to
				// CloudCmdManager.
				voiceprint.setName(nicknameEdit.getText().toString());
				CloudCmdManager.getInstance().updateVoicePrint(voiceprint);
				it = new Intent(this, VoicedataActivity.class);
				// If VoicedataActivity is already in the task, the activities above it are
				// cleared, so the user lands back on the list.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
				break;
			// Falls through on purpose, so both ids open the same screen. Neither view gets this
			// listener in initViews, so the case only runs if a listener is set elsewhere.
			case R.id.add_other_vbox_layout:

			case R.id.add_other_vbox:

				startActivity(new Intent(this, YouthLinkNetStart.class));
				break;

			case R.id.set_nickname_clear:
				// Clears the nickname text in place; saving an empty name is then blocked by the
				// blank check above.
				nicknameEdit.getEditableText().clear();
				break;
			case R.id.add_from_books:
				// Sends the same entity plus type "2" to the introduction screen, and keeps this
				// screen open.
				it = new Intent(this, VoiceprintIntroduceOneActivity.class);
				it.putExtra("voice_name", voiceprint);
				it.putExtra("voice_type", "2");
				startActivity(it);
				break;
			case R.id.after_add:
				//删除声纹
				CloudCmdManager.getInstance().delVoicePrint(voiceprint);
				it = new Intent(this, VoicedataActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
				break;
			default:
				break;
		}
	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.base_back);
		backButton.setOnClickListener(this);
		clearButton = (ImageView) findViewById(R.id.set_nickname_clear);
		clearButton.setOnClickListener(this);

		nicknameEdit = (EditText) findViewById(R.id.set_nickname_edit);
		titleOperaText = (TextView) findViewById(R.id.base_title_opera);
		titleOperaText.setOnClickListener(this);

		addFromBooksText = (TextView) findViewById(R.id.add_from_books);
		addFromBooksText.setOnClickListener(this);

		afterAddText = (TextView) findViewById(R.id.after_add);
		afterAddText.setOnClickListener(this);

		// The title view takes no clicks; initData only sets its text.
		titleText = (TextView) findViewById(R.id.base_title);
	}

	private void initData() {

		titleText.setText(getString(R.string.voiceprint_database));
		voiceprint = (VoiceprintEntity) getIntent().getSerializableExtra("voice_name");
		// Shows the stored name with the cursor at its end; a blank name leaves the cursor where
		// it is.
		nicknameEdit.setText(voiceprint.name);
		if (StringUtil.isNotBlank(voiceprint.name)) {
			nicknameEdit.setSelection(voiceprint.name.length());
		}
	}

}
