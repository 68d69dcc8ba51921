/*
 * Runs a two-step guide for personalising a voiceprint: first the music tag fragment, then the TTS
 * speaker fragment. Both fragments are declared in the layout and are switched by hiding one and
 * showing the other. The fragments report picks through listener callbacks into mSelectedTags and
 * mSelectedTts. The voiceprint entity from the intent is updated and sent to the cloud command
 * manager at the end of each step the user does not skip. The next button's label doubles as the
 * step marker, and every exit, including back, returns to the voice data screen with clear-top.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicTagInfo;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.VoicedataActivity;
import com.solvirio.android.fragment.MusicTagsFragment;
import com.solvirio.android.fragment.TtsSettingFragment;

import java.util.List;

/**
 * 声纹个性化引导页
 *
 * @Package com.solvirio.android.activity
 * @Description: 声纹个性化引导页
 */
public class VoiceprintPersonalizedGuideActivity extends BaseActivity implements View.OnClickListener,
		MusicTagsFragment.MusicTagsListener, TtsSettingFragment.OnTtsSelectedListener {

	/** 标题 */
	private TextView mTvTitle;

	/** 内容描述 */
	private TextView mTvContent;

	/** 第一步指示点 */
	private TextView mTvIndicator1;

	/** 第二步指示点 */
	private TextView mTvIndicator2;

	/** 下一步 */
	private TextView mTvNext;

	/** 跳过 */
	private TextView mTvJumpOver;

	/**
	 * Index 0 holds the music tag fragment and index 1 the TTS setting fragment; showMenu and the
	 * casts in initData rely on this order.
	 */
	private Fragment[] mMenuFragments;

	/** 选择的TTS发音人 */
	private TtsInfo mSelectedTts;

	/** 选择的音乐标签 */
	private List<MusicTagInfo> mSelectedTags;

	/** 声纹实体类 */
	private VoiceprintEntity mVoiceprintEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voiceprint_personalized_guide);

		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mTvIndicator1 = (TextView) findViewById(R.id.tv_selected);
		mTvIndicator2 = (TextView) findViewById(R.id.tv_un_selected);
		mTvNext = (TextView) findViewById(R.id.tv_next);
		mTvJumpOver = (TextView) findViewById(R.id.tv_jump_over);

		mTvNext.setOnClickListener(this);
		mTvJumpOver.setOnClickListener(this);
	}

	private void initData() {
		mMenuFragments = new Fragment[2];
		// Looked up rather than created because both fragments come from the layout; the casts
		// below assume these ids hold those fragment types.
		mMenuFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_music_tags);
		mMenuFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_tts_setting);

		showMenu(0);

		((MusicTagsFragment) mMenuFragments[0]).setOnSelectedTagsListener(this);
		((TtsSettingFragment) mMenuFragments[1]).setOnTtsSelectedListener(this);
		// Must be present in the starting intent, since both the next step and the complete step
		// write to it without a null check.
		mVoiceprintEntity = (VoiceprintEntity) getIntent().getSerializableExtra(
				"voiceprintEntity");
	}

	private void showMenu(int showIndex) {
		// Skips the switch while finishing; commitAllowingStateLoss lets it go through even after
		// the activity state has been saved.
		if (!isFinishing()) {
			getSupportFragmentManager().beginTransaction().hide(mMenuFragments[0])
					.hide(mMenuFragments[1]).show(mMenuFragments[showIndex]).commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next: {
				// The label equals the complete string only after showTtsStep has run, so this
				// tells which step is showing.
				if (getString(R.string.complete).equals(mTvNext.getText())) {
					// With no speaker picked, the entity keeps its existing TTS info and no update
					// is sent.
					if (mSelectedTts != null) {
						mVoiceprintEntity.setTtsinfo(mSelectedTts);
						CloudCmdManager.getInstance().updateVoicePrint(mVoiceprintEntity);
					}
					returnToVoicedata();
				} else {
					// 展示TTS设置引导页
					showTtsStep(true);
				}
			}
				break;

			case R.id.tv_jump_over: {
				// 点击跳过时，如果是tts设置引导页则直接返回语音喜好界面
				if (getString(R.string.complete).equals(mTvNext.getText())) {
					returnToVoicedata();
				} else {
					// 展示TTS设置引导页,不保存音乐标签
					showTtsStep(false);
				}
			}
				break;

			default:
				break;
		}
	}

	/** 显示TTS设置引导页 */
	private void showTtsStep(boolean flag) {
		LogUtil.d("gys", "mSelectedTags = " + mSelectedTags);
		// Only the next path passes true; skip leaves the entity's tags unwritten. mSelectedTags
		// is still null if the fragment never reported a change.
		if (flag) {
			mVoiceprintEntity.setTags(mSelectedTags);
			CloudCmdManager.getInstance().updateVoicePrint(mVoiceprintEntity);
		}
		
		showMenu(1);
		mTvTitle.setText(getString(R.string.vbox_tts_title));
		mTvContent.setText(getString(R.string.tts_setting_tip));
		// Changing this label is what switches onClick into its second-step branches.
		mTvNext.setText(getString(R.string.complete));
		mTvIndicator1.setBackgroundResource(R.drawable.unselected_circle);
		mTvIndicator2.setBackgroundResource(R.drawable.selected_circle);
	}

	@Override
	public void onBackPressed() {
		returnToVoicedata();
	}

	/** 返回语音喜好界面 */
	private void returnToVoicedata() {
		Intent intent = new Intent(this, VoicedataActivity.class);
		// CLEAR_TOP brings back an existing voice data screen and closes the activities above it,
		// so the guide does not stay on the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onSelectedTagsChanged(List<MusicTagInfo> selectedCategories) {
		mSelectedTags = selectedCategories;
	}

	@Override
	public void onTtsSelected(TtsInfo selectedTts) {
		mSelectedTts = selectedTts;
	}
}
