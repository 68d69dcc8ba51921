/*
 * Lets the user pick favourite music tags for one voiceprint and writes the choice back. The
 * VoiceprintEntity arrives as the "voiceprint_entity" extra, and qryLoveMusicTags loads every
 * available tag into allTags, which backs a TagFlowLayout adapter. Pre-selection follows the
 * entity's current tags, or the server's isselected flags when the entity has none. On back, the
 * selected positions are mapped into allTags, and the updated entity is returned under the same
 * extra key it came in with.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicTagInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QryLoveMusicTagResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述--音乐偏好设置
 */

public class MusicHobbiesActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout titleLayout;
    private TagFlowLayout flowLayout;
    private TagAdapter<MusicTagInfo> tagAdapter;
    /**
     * Positions in allTags to mark as selected, recorded by the adapter's setSelected and then
     * passed to setSelectedList.
     */
    private Set<Integer> selectedPositions;
    /**
     * Filled only in onBackPressed, from the layout's selection at that moment.
     */
    private List<MusicTagInfo> chosenTags;
    private ReqManager reqManager;
    /**
     * The voiceprint's tags on entry. A null or empty list switches pre-selection over to the
     * server's isselected flags.
     */
    private List<MusicTagInfo> originalTags;
    private List<MusicTagInfo> allTags;
    private VoiceprintEntity voiceprintEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_hobbies);
        initViews();
        initData();
    }

    private void initViews(){
        titleLayout = (LinearLayout) findViewById(R.id.base_layout_title);
        findViewById(R.id.base_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.base_title);
        flowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);

    }

    private void initData() {
        // Each of the three request callbacks dismisses this waiting dialog.
        showWaitingDialog(0);
        titleView.setText(getString(R.string.music_hobbies));
        allTags = new ArrayList<>();
        chosenTags = new ArrayList<>();
        selectedPositions = new HashSet<>();
        voiceprintEntity = (VoiceprintEntity) getIntent().getSerializableExtra("voiceprint_entity");
        originalTags = voiceprintEntity.getTags();
        reqManager = new ReqManager();
        reqManager.qryLoveMusicTags(new ReqManager.ReqListener<QryLoveMusicTagResponse>() {
            @Override
            public void onResult(ResponseEntity<QryLoveMusicTagResponse> response) {
                dismissWaitingDialog();
                // Cleared before the refill so that the list matches the latest response exactly,
                // since selection positions index into it.
                allTags.clear();
                // If the response is not a success, no adapter is set, and onBackPressed then
                // leaves without saving.
                if (response.isSuccess()) {
                    allTags.addAll(response.Result.tags);
                    flowLayout.setAdapter(tagAdapter = new TagAdapter<MusicTagInfo>(allTags) {
                        @Override
                        public View getView(FlowLayout parent, int position, MusicTagInfo musicTagInfo) {
                            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_tv_layout, parent, false);
                            tv.setText(musicTagInfo.tagname);
                            return tv;
                        }

                        // Matching is by tagname. For example, entity tags "Rock" and "Jazz"
                        // against allTags "Pop", "Rock", "Jazz" record positions 1 and 2 and
                        // return true for each. When the entity has no tags, items whose
                        // isselected is "1" are only recorded with false returned; setSelectedList
                        // below applies them.
                        @Override
                        public boolean setSelected(int position, MusicTagInfo musicTagInfo) {
                            // 回显用户偏好设置
                            if (originalTags != null && originalTags.size() > 0) {
                                for (int j = 0; j < originalTags.size(); j++) {
                                    if (musicTagInfo.tagname.equals(originalTags.get(j).tagname)) {
                                        selectedPositions.add(position);
                                        return true;
                                    }
                                }
                            } else if ("1".equals(musicTagInfo.isselected)) {
                                selectedPositions.add(position);
                            }
                            return false;
                        }
                    });
                    // Hands the recorded positions to the layout as its selection, covering both
                    // the name matches and the isselected flags.
                    tagAdapter.setSelectedList(selectedPositions);
                }
            }

            @Override
            public void onFail(ResponseEntity<QryLoveMusicTagResponse> response) {
                dismissWaitingDialog();
                if (response.hasReturnDes()) {
                    ToastUtil.toast(response.Base.Returndesc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissWaitingDialog();
                ToastUtil.toast(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Once the tags have loaded, back saves: selected positions index into allTags, the
        // voiceprint's tags are replaced, the update is sent to the cloud, and the entity goes
        // back as RESULT_OK.
        if (tagAdapter == null) {
            finish();
            return;
        }
        // The set reflects the user's edits after pre-selection. Each entry is an index into
        // allTags, so {0, 2} picks the first and third tags.
        Set<Integer> integerSet = flowLayout.getSelectedList();
        for (Integer set : integerSet) {
            chosenTags.add(allTags.get(set));
        }
        voiceprintEntity.setTags(chosenTags);
        // The cloud update is issued here, before the caller receives the entity through
        // setResult.
        CloudCmdManager.getInstance().updateVoicePrint(voiceprintEntity);
        LogUtil.d("gys", "选中的tag size = " + chosenTags.size());
        Intent intent = new Intent();
        intent.putExtra("voiceprint_entity", voiceprintEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

}
