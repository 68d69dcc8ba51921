/*
 * Lets the user rename a voiceprint passed in as the "voiceprint_entity" extra. Save trims the
 * input and rejects an empty name. An unchanged name just closes the screen; a new one is set on
 * the entity, pushed through `CloudCmdManager` and returned to the caller with `RESULT_OK`.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

public class EditVoiceprintNicknameActivity extends BaseActivity  implements View.OnClickListener {

    private TextView ui_title;
    private TextView ui_title_opera;
    private VoiceprintEntity voiceprintEntity;
    private EditText nameEdit;
    /**
     * The entity's name at open time, with null turned into an empty string so the `equals` check
     * in `save()` can be called on it.
     */
    private String originalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_voiceprint_nickname);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.base_back).setOnClickListener(this);
        ui_title = (TextView)findViewById(R.id.base_title);
        ui_title_opera = (TextView)findViewById(R.id.base_title_opera);
        ui_title_opera.setVisibility(View.VISIBLE);
        ui_title_opera.setOnClickListener(this);
        nameEdit = (EditText)findViewById(R.id.name_edit);
    }

    private void initData() {
        ui_title.setText(getString(R.string.set_account_nickname));
        ui_title_opera.setText(getString(R.string.save_keep));
        voiceprintEntity = (VoiceprintEntity)getIntent().getSerializableExtra("voiceprint_entity");
        originalName = voiceprintEntity.name == null ? "" : voiceprintEntity.name;
        if (!TextUtils.isEmpty(originalName)) {
            nameEdit.setText(originalName);
            // Puts the cursor after the existing name so typing appends to it.
            nameEdit.setSelection(originalName.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.base_title_opera:
                save();
                break;
        }
    }

    private void save() {
        // Trimmed first, so a name of only spaces counts as empty and "Ann " compares equal to an
        // original "Ann".
        String newName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.toast(getString(R.string.sw_not_empty));
        }else {
            if (originalName.equals(newName)) {//名字没有改变
                // Finishes without `setResult`, so the caller sees `RESULT_CANCELED` and keeps its
                // copy.
                finish();
            }else {
                voiceprintEntity.setName(newName);
                CloudCmdManager.getInstance().updateVoicePrint(voiceprintEntity);
                Intent intent = new Intent();
                // The updated entity is returned so the caller can show the new name.
                intent.putExtra("voiceprint_entity", voiceprintEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }
}
