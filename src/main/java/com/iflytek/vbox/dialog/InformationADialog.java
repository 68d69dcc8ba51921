/*
 * Dialog-styled activity whose only exit is its OK button, which opens SelfSettingNewActivity and
 * finishes this activity. Back presses do nothing, and a touch-down outside the window is consumed
 * using the same slop-widened bounds test as HintInformationADialog.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.solvirio.android.R;
import com.solvirio.android.SelfSettingNewActivity;

public class InformationADialog extends Activity implements View.OnClickListener {
    private Button mCommitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_dialog_layout);
        initView();
        initData();
    }

    private void initView() {
        mCommitBtn = (Button) findViewById(R.id.information_yes_btn);
    }

    private void initData() {
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_yes_btn:
                startActivity(new Intent(this, SelfSettingNewActivity.class));
                // Finishing after starting the settings screen removes this notice from the back
                // stack, so returning from settings does not show it again.
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                // Consumed here so the outside tap never reaches the default handling that could
                // close the activity.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onBackPressed() {

    }
}
