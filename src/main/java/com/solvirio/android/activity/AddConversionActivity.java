/*
 * Edits one spoken answer and the set of speakers it applies to, then hands the result back to the
 * caller through setResult. initData prefills from the extras "answerContent" and
 * "voiceprintData". A non-empty speaker list switches the screen to edit mode and shows the delete
 * row. Speakers are picked in SelectSpeakingObjectActivity, and its result rewrites the speaker
 * label, speakingObjectIds and voiceprintEntities. The save view is enabled by attaching this
 * activity as its click listener and disabled by clearing it, and its text color marks the state.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.SpaceFilter;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.request.VoiceprintInfo;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class AddConversionActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView saveButton;
    private TextView speakingObjectText;
    private TextView arrowView;
    private EditText contentEdit;
    private TextView countView;
    private LinearLayout deleteLayout;
    private LinearLayout speakingObjectLayout;
    private boolean isAddMode = true;//标识是新建对话内容还是对话内容进入修改状态
    /**
     * Speakers passed in by the caller; null or empty means a new answer is being created.
     */
    private List<VoiceprintInfo> voiceprintInfos;
    private String answerContent;
    private String vboxVersion;
    private String[] speakingObjectIds; //修改状态下的说话对象id数组
    private ArrayList<VoiceprintEntity> voiceprintEntities; //保存用户选择的说话对象实体对象
    /**
     * When false, the speaker row is drawn inactive (arrow hidden, white background) and
     * openSpeakingObjectSelector returns at once.
     */
    private boolean isAfantyDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_conversion);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.base_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.base_title);
        saveButton = (TextView) findViewById(R.id.base_title_opera);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save_keep);
        saveButton.setTextColor(getResources().getColor(R.color.color_A7E6F9));
        speakingObjectLayout = (LinearLayout) findViewById(R.id.ll_speaking_object);
        speakingObjectLayout.setOnClickListener(this);
        arrowView = (TextView) findViewById(R.id.tv_arrow_tight);
        speakingObjectText = (TextView) findViewById(R.id.tv_speaking_object);
        contentEdit = (EditText) findViewById(R.id.et_speaking_content);
        countView = (TextView) findViewById(R.id.tv_count);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(this);
        contentEdit.setFilters(new InputFilter[]{new SpaceFilter()});
    }

    private void initData() {
        isAfantyDevice = QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty();
        vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
        answerContent = getIntent().getStringExtra("answerContent");
        // The extra must hold a serialized List of VoiceprintInfo for this cast to succeed.
        voiceprintInfos = (List<VoiceprintInfo>) getIntent().getSerializableExtra("voiceprintData");
        if(!isAfantyDevice){
            arrowView.setVisibility(View.GONE);
            speakingObjectLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // Builds the speaker label by joining entries with "、" and adding no separator after the
        // last one. For example, vpids [STRANGER, 12 named "A"] give the stranger label, "、", then
        // "A". An ALL entry adds its label with no separator wherever it sits.
        if(null!=voiceprintInfos&&voiceprintInfos.size()>0){
            StringBuffer buffer = new StringBuffer();
            speakingObjectIds = new String[voiceprintInfos.size()];
            for(int i = 0; i<voiceprintInfos.size(); i++){
                VoiceprintInfo info = voiceprintInfos.get(i);
                // ALL is matched ignoring case, while STRANGER must match exactly.
                if("ALL".equalsIgnoreCase(info.vpid)){
                    buffer.append("所有人");
                } else if("STRANGER".equals(info.vpid)){
                    if(i==voiceprintInfos.size()-1){
                        buffer.append("陌生人");
                    } else {
                        buffer.append("陌生人").append("、");
                    }
                } else {
                    if(i==voiceprintInfos.size()-1){
                        buffer.append(info.name);
                    } else {
                        buffer.append(info.name).append("、");
                    }
                }
                // The ids keep the input order and are sent to the selector so it can show the
                // current choice.
                speakingObjectIds[i] = info.vpid;
            }
            speakingObjectText.setText(buffer.toString());
            speakingObjectText.setTextColor(getResources().getColor(R.color.BLACK_color));
            isAddMode = false;
            deleteLayout.setVisibility(View.VISIBLE);
        }

        // Save starts enabled only when both text and speakers arrived. Otherwise the text watcher
        // below enables it once the field holds text.
        if(!TextUtils.isEmpty(answerContent)&&null!=voiceprintInfos&&voiceprintInfos.size()>0){
            saveButton.setTextColor(getResources().getColor(R.color.WHITE_color));
            saveButton.setOnClickListener(this);
        }

        titleView.setText(R.string.dingdong_will_say);
        // The watcher is attached before the prefill further down. That way the setText there runs
        // onTextChanged, which filters the prefilled text, updates the counter and sets the save
        // state.
        contentEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence filteredText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //输入文字表情判断
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = contentEdit.getText().toString();
                filteredText = Util.filterChineseAndNumAndPunc(content);
                // If filtering removed anything, the field is replaced and the cursor moved to the
                // end. This setText fires onTextChanged again with the filtered text.
                if(!content.equals(filteredText)){
                    contentEdit.setText(filteredText);
                    contentEdit.setSelection(filteredText.length());
                }
                // This check looks only at the filtered text, not at whether speakers are chosen.
                if(!TextUtils.isEmpty(filteredText)){
                    saveButton.setTextColor(getResources().getColor(R.color.WHITE_color));
                    saveButton.setOnClickListener(AddConversionActivity.this);
                } else {
                    saveButton.setTextColor(getResources().getColor(R.color.color_A7E6F9));
                    saveButton.setOnClickListener(null);
                }
                // The counter shows the filtered length over a fixed 201, so 12 characters display
                // as "12/201".
                countView.setText(filteredText.length()+"/201");
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        if (!TextUtils.isEmpty(answerContent)) {
            contentEdit.setText(answerContent);
            // The text is read back instead of using answerContent, because the watcher may
            // already have replaced it with a filtered version.
            String tmp = contentEdit.getEditableText().toString();
            if(!TextUtils.isEmpty(tmp)) {
                contentEdit.setSelection(tmp.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back://左上角返回
                finish();
                break;
            case R.id.ll_speaking_object:
                openSpeakingObjectSelector();
                break;
            case R.id.ll_delete:
                Intent data = new Intent();
                // The caller learns about a delete from "deleteAnswer" true; no content is
                // returned.
                data.putExtra("deleteAnswer",true);
                setResult(RESULT_OK,data);
                finish();
                break;
            // This case can only be reached while the save view has this activity as its listener.
            case R.id.base_title_opera:
                submitConversion();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The collector's resume and pause calls bracket the time the screen is in the foreground.
        FlowerCollector.onResume(AddConversionActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(AddConversionActivity.this);
    }
    private void submitConversion() {
        // The trimmed text is accepted only when Util.strValidToAiUi returns 1. Any other value
        // shows a toast and keeps the screen open.
        answerContent = contentEdit.getText().toString().trim();
        if(Util.strValidToAiUi(answerContent)!=1){
            ToastUtil.toast(R.string.chinese_english_mix);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("conversionData",voiceprintEntities);
        intent.putExtra("conversionContent",answerContent);
        // "Non-voiceprint" is false only on an Afanty device with at least one speaker chosen.
        // voiceprintEntities is set only in onActivityResult, so speakers that came only from the
        // intent count as none here.
        if(null==voiceprintEntities||voiceprintEntities.size()==0) {
            intent.putExtra("Non-voiceprint",true);
        }else{
            intent.putExtra("Non-voiceprint",isAfantyDevice?false:true);
        }
        setResult(RESULT_OK,intent);
        finish();
    }

    private void openSpeakingObjectSelector() {
        if(!isAfantyDevice){
            return;
        }
        // An empty vboxVersion does nothing. Otherwise its digits are parsed, with no digits read
        // as 0. A value below 312167 shows a toast instead of opening the selector, while digits
        // "312200", for example, open it.
        if(!TextUtils.isEmpty(vboxVersion)){
            String versionNum = Util.getNumFromString(vboxVersion);
            if(TextUtils.isEmpty(versionNum)){
              versionNum = "0";
            }
            if((Integer.parseInt(versionNum))<312167){
                ToastUtil.toast(getString(R.string.vbox_version_low));
            } else {
                Intent intent = new Intent(AddConversionActivity.this, SelectSpeakingObjectActivity.class);
                // isAdd tells the selector whether a previous choice exists. The ids are sent only
                // when there is at least one.
                intent.putExtra("isAdd", isAddMode);
                if(null!=speakingObjectIds&&speakingObjectIds.length>0){
                    intent.putExtra("speakingObject",speakingObjectIds);
                }
                startActivityForResult(intent,1000);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK==resultCode) {
            voiceprintEntities = (ArrayList<VoiceprintEntity>) data.getSerializableExtra("speakingObject");
            int voiceprintSize = data.getIntExtra("voiceprintSize",0);
            if(null!=voiceprintEntities&&voiceprintEntities.size()>0){
                StringBuffer buffer = new StringBuffer();
                // When every available speaker is chosen (voiceprintSize 3 and 3 returned, say),
                // the list collapses to a single VoiceprintEntity(-100, ...) with one label. In
                // that case speakingObjectIds is not rewritten.
                if(voiceprintSize==voiceprintEntities.size()){
                    buffer.append("所有人");
                    voiceprintEntities = new ArrayList<>();
                    voiceprintEntities.add(new VoiceprintEntity(-100, "所有人"));
                } else {
                    speakingObjectIds = new String[voiceprintEntities.size()];
                    for(int i = 0; i<voiceprintEntities.size();i++){
                        VoiceprintEntity entity = voiceprintEntities.get(i);
                        if(i==voiceprintEntities.size()-1){
                            buffer.append(entity.name);
                        } else {
                            buffer.append(entity.name).append("、");
                        }
                        int entityId = entity.id;
                        // Id -1 becomes "STRANGER", the same vpid initData recognises. Other ids
                        // become their decimal string.
                        if(-1==entityId){
                            speakingObjectIds[i] = "STRANGER";
                        } else {
                            speakingObjectIds[i] = String.valueOf(entityId);
                        }
                    }
                }
                speakingObjectText.setText(buffer.toString());
                speakingObjectText.setTextColor(getResources().getColor(R.color.BLACK_color));
                isAddMode = false;
                // answerContent holds the intent value or the last submitted text, not the live
                // field, so it decides whether picking speakers enables save.
                if(!TextUtils.isEmpty(answerContent)){
                    saveButton.setTextColor(getResources().getColor(R.color.WHITE_color));
                    saveButton.setOnClickListener(AddConversionActivity.this);
                }
            }
        }

    }
}
