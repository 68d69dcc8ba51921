/*
 * Shows one voiceprint's settings (nickname, music tags and TTS speaker) from a VoiceprintEntity
 * passed under the "voice_name" extra, and launches an editor screen for each. The nickname, music
 * and speaker editors are started for a result and hand back an updated entity under
 * "voiceprint_entity". onActivityResult uses that entity to replace the held one and refresh the
 * matching view. The music tags sit in a TagFlowLayout whose height is capped by a
 * per-screen-width maximum, applied once after layout. Leaving by back returns the current entity
 * to the caller, while deleting sends a delete command and returns to the voice data screen with
 * clear-top.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicTagInfo;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.VoicedataActivity;
import com.solvirio.android.VoiceprintIntroduceOneActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 声纹设置界面
 *
 * @Package com.solvirio.android.activity
 * @Description: 声纹设置界面
 */
public class VoiceprintSettingsActivity extends BaseActivity implements View.OnClickListener {

    /** 请求码-音乐偏好 */
	private static final int REQUEST_CODE_MUSICTAG = 1001;

    /** 标题 */
    private TextView mTvTitle;

    /** 声纹昵称布局 */
	private RelativeLayout mRlVoiceprintNickname;

    /** 声纹名称 */
    private TextView mTvVoiceprintName;

    /** 音乐爱好布局 */
    private RelativeLayout mLlMusicHobbies;

    /** 音乐爱好流式布局 */
    private TagFlowLayout mFlowLayout;

    /** 播音人布局 */
    private RelativeLayout mRlPronunciationPerson;

    /** 播音人姓名 */
    private TextView mTvPersonName;

    /** 重新录制声纹 */
    private TextView mTvReRecord;

    /** 删除声纹 */
    private TextView mTvDelVoiceprint;

    /** 音乐标签对应Adapter */
    private TagAdapter<MusicTagInfo> mTagAdapter;

    /** 选中的tag的positions */
    private Set<Integer> mSelectedPositions;

    /** 流式布局最大高度 */
    private int mFlowLayoutMaxHeight;

    /** 声纹实体类信息 */
    private VoiceprintEntity mVoiceprintEntity;

    /** Tts实体类信息 */
    private TtsInfo mTtsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceprint_settings);

        initView();
        initData();
    }

    /**
     * initFlowLayout runs here, before initData fills the tags, so its layout listener is already
     * attached when the tags are first laid out.
     */
    private void initView() {
        findViewById(R.id.base_back).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.base_title);
        mRlVoiceprintNickname = (RelativeLayout) findViewById(R.id.rl_vbox_nickname);
        mTvVoiceprintName = (TextView) findViewById(R.id.tv_vbox_nickname);
        mLlMusicHobbies = (RelativeLayout) findViewById(R.id.ll_music_hobbies);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        mRlPronunciationPerson = (RelativeLayout) findViewById(R.id.rl_pronunciation_person);
        mTvPersonName = (TextView) findViewById(R.id.tv_person_name);
        mTvReRecord = (TextView) findViewById(R.id.tv_re_record);
        mTvDelVoiceprint = (TextView) findViewById(R.id.tv_del_voiceprint);

        mRlVoiceprintNickname.setOnClickListener(this);
        mLlMusicHobbies.setOnClickListener(this);
        mRlPronunciationPerson.setOnClickListener(this);
        mTvReRecord.setOnClickListener(this);
        mTvDelVoiceprint.setOnClickListener(this);

        // 动态计算流式布局高度的最大值
        initFlowLayout();
    }

    /** 首先计算流式布局的高度 */
    private void initFlowLayout() {
        // mFlowLayoutMaxHeight stays 0 for any width other than 1440, 1080 or 720, which turns the
        // cap off.
        int widthPixels = ViewUtil.getWidthPixels(this);
        int densityDpi = ViewUtil.getDensityDpi(this);
		LogUtil.d("gys", "densityDpi = " + densityDpi);
		LogUtil.d("gys", "widthPixels = " + widthPixels);

        // Example: a 1440-pixel-wide screen at 640 dpi gets a cap of 322, the same width at any
        // other density gets 262, and a 1080-wide screen gets 224 whatever its density.
        if (1440 == widthPixels) {
        	if (640 == densityDpi) {
        		mFlowLayoutMaxHeight = 322;
        	} else {
        		mFlowLayoutMaxHeight = 262;
        	}
        } else if (1080 == widthPixels) {
        	mFlowLayoutMaxHeight = 224;
        } else if (720 == widthPixels) {
        	mFlowLayoutMaxHeight = 162;
        }

        // The measured height is only known after a layout pass, so the cap is applied from a
        // global layout listener that removes itself after one call.
        mFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 动态得到标签的高度,超过最大高度时进行限制
                int mFlowLayoutHeight = mFlowLayout.getMeasuredHeight();
                LogUtil.d("gys", "mFlowLayoutHeight = " + mFlowLayoutMaxHeight);
                // 未匹配到屏幕宽度时最大高度为0,不做限制
                if (mFlowLayoutMaxHeight > 0 && mFlowLayoutHeight > mFlowLayoutMaxHeight) {
                    ViewGroup.LayoutParams layoutParams = mFlowLayout.getLayoutParams();
                    layoutParams.height = mFlowLayoutMaxHeight;
                    mFlowLayout.setLayoutParams(layoutParams);
                }
                // Removing the listener after its first call stops the cap being rechecked on
                // later layouts; below API 16 only the older remove method exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mFlowLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
				LogUtil.d("gys", "height = " + mFlowLayoutHeight);
            }
        });
    }

    /** 加载从上个界面传递过来的声纹信息 */
    private void initData() {
        // 设置title
        mTvTitle.setText(R.string.voiceprint_setting);

        // The entity arrives under "voice_name" here but is passed to the editors and returned to
        // the caller under "voiceprint_entity".
        mVoiceprintEntity = (VoiceprintEntity) getIntent().getSerializableExtra(
                "voice_name");
        // Without an entity the views keep their layout defaults and no tags are shown.
        if (mVoiceprintEntity != null) {
            mTvVoiceprintName.setText(mVoiceprintEntity.name);
            mTtsInfo = mVoiceprintEntity.ttsinfo;
            // A voiceprint with no TTS info is shown with the default speaker label.
            if (mTtsInfo == null) {
                mTvPersonName.setText("默认");
            } else {
                mTvPersonName.setText(mTtsInfo.name);
            }

            showMusicTags(mVoiceprintEntity.tags);
        }
    }

    /** 显示音乐标签 */
    private void showMusicTags(List<MusicTagInfo> selectedMusicTags) {
        // A null or empty list leaves the flow layout's visibility as it was; onActivityResult
        // sets GONE itself for that case.
        if (selectedMusicTags != null && selectedMusicTags.size() > 0) {
            mFlowLayout.setVisibility(View.VISIBLE);
            // A new adapter is built on each call, so a refreshed list fully replaces the previous
            // tags.
            mTagAdapter = new TagAdapter<MusicTagInfo>(selectedMusicTags) {
                @Override
                public View getView(FlowLayout parent, int position, MusicTagInfo t) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.flow_tv_layout_settings, parent, false);
                    tv.setText(t.tagname);
                    return tv;
                }
            };
            mFlowLayout.setAdapter(mTagAdapter);
            // Every listed tag is one the voiceprint already has, so all positions are marked
            // selected; three tags give the set {0, 1, 2}.
            mSelectedPositions = new HashSet<Integer>();
            for (int i = 0; i < selectedMusicTags.size(); i++) {
                mSelectedPositions.add(i);
            }
            mTagAdapter.setSelectedList(mSelectedPositions);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back button goes through onBackPressed so it also returns the possibly
            // edited entity to the caller.
            case R.id.base_back: {
                // 返回界面
                onBackPressed();
            }
                break;

            case R.id.rl_vbox_nickname: {
                // 跳转至声纹昵称设置界面
                Intent intent = new Intent(this, EditVoiceprintNicknameActivity.class);
                intent.putExtra("voiceprint_entity", mVoiceprintEntity);
                // Request code 1002 marks a nickname edit, which onActivityResult matches to
                // refresh the name.
                startActivityForResult(intent, 1002);
            }
                break;

            case R.id.ll_music_hobbies: {
                // 进入音乐喜好设置界面
                Intent intent = new Intent(this, MusicHobbiesActivity.class);
                intent.putExtra("voiceprint_entity", mVoiceprintEntity);
                startActivityForResult(intent, REQUEST_CODE_MUSICTAG);
            }
                break;

            case R.id.rl_pronunciation_person: {
                // 播音人设置
                Intent intent = new Intent(this, VoiceprintTtsActivity.class);
                intent.putExtra("voiceprint_entity", mVoiceprintEntity);
                // Request code 1000 marks a speaker edit, which onActivityResult matches to
                // refresh the speaker name.
                startActivityForResult(intent, 1000);
            }
                break;

            case R.id.tv_re_record: {
                // 重新录制声纹
                Intent intent = new Intent(this, VoiceprintIntroduceOneActivity.class);
                // Re-recording is started without a result, with the entity under "voice_name" and
                // voice_type "2", so nothing from it comes back through onActivityResult.
                intent.putExtra("voice_name", mVoiceprintEntity);
                intent.putExtra("voice_type", "2");
                startActivity(intent);
            }
                break;

            // The delete command is sent and the screen leaves at once, without waiting for any
            // reply from the command manager.
            case R.id.tv_del_voiceprint: {
                // 删除声纹
                CloudCmdManager.getInstance().delVoicePrint(mVoiceprintEntity);

                // 清空activity栈
                Intent intentClearTop = new Intent(this, VoicedataActivity.class);
                // CLEAR_TOP closes this screen and any others above an existing voice data screen.
                intentClearTop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentClearTop);
                finish();
            }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("voiceprint_entity", mVoiceprintEntity);
        // The result is RESULT_OK even when nothing was edited, so the caller can always take the
        // returned entity as the latest copy.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as a cancelled editor, leaves the held entity
        // unchanged; on RESULT_OK the returned entity replaces it whatever the request code.
        if (resultCode == RESULT_OK) {
            mVoiceprintEntity = (VoiceprintEntity) data
                    .getSerializableExtra("voiceprint_entity");
            // This branch reads ttsinfo.name directly, so it relies on the speaker editor
            // returning an entity whose TTS info is set.
            if (1000 == requestCode) {
                // 返回播音人设置界面
                mTvPersonName.setText(mVoiceprintEntity.ttsinfo.name);
            } else if (REQUEST_CODE_MUSICTAG == requestCode) {
                // 返回音乐标签设置界面
                List<MusicTagInfo> list = mVoiceprintEntity.getTags();
                // An empty or null returned list hides the tag block; otherwise the tags are
                // rebuilt from it.
                if (list == null || list.size() == 0) {
                    mFlowLayout.setVisibility(View.GONE);
                } else {
                    showMusicTags(list);
                }
                // A new listener is needed because the earlier one removed itself after its first
                // layout pass.
                initFlowLayout();
            } else if (1002 == requestCode) {
            	// 返回声纹昵称设置界面
            	mTvVoiceprintName.setText(mVoiceprintEntity.name);
            }
        }
    }
}
