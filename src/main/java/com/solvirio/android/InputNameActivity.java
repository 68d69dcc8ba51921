/*
 * Collects a name for a new voiceprint and hands it to the first voiceprint introduction screen.
 * The layout is inflated and added through the base login activity, then the shared title bar is
 * set with its third element hidden. Back just finishes, while the open button checks the name
 * before moving on.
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
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;

public class InputNameActivity extends BaseLoginActivity implements View.OnClickListener {

    private View layoutView;
    private TextView openButton;
    private TextView titleText;
    private EditText nameEdit;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutView = getLayoutInflater().inflate(R.layout.input_name_layout, null);
        // Views are looked up only after this, since they live in the added layout.
        this.addContentView(layoutView);
        this.initViews();
        this.initTitle();
    }

    private void initViews() {
        titleText = (TextView) this.findViewById(R.id.base_title);
        openButton = (TextView) this.findViewById(R.id.dingdong_call_open);
        nameEdit = (EditText) this.findViewById(R.id.name_edit);
        backButton = (ImageView) this.findViewById(R.id.base_back);
        backButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    private void initTitle() {
        this.hideThirdLayout();
        titleText.setText(getText(R.string.input_name));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                this.finish();
                break;
            case R.id.dingdong_call_open:
                String name = this.nameEdit.getText().toString();
                // A name failing StringUtil.isNotBlank shows a toast and stays here; a passing one
                // is sent as typed, untrimmed.
                if (StringUtil.isNotBlank(name)) {
                    // The entity carries 0 and the name under "voice_name", with "voice_type" set
                    // to the string "1"; this screen stays in the back stack.
                    VoiceprintEntity voiceprintEntity = new VoiceprintEntity(0, name);
                    Intent intent = new Intent(this, VoiceprintIntroduceOneActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("voice_name", voiceprintEntity);
                    intent.putExtra("voice_type", "1");
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                } else {
                    ToastUtil.toast(this.getString(R.string.sw_not_empty));
                }
                break;
        }
    }

}
