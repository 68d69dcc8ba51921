/*
 * Hosts a single-fragment contacts screen where both the header back button and the hardware back
 * key open the main activity and then finish this one. onCreate inflates the layout and wires the
 * three header buttons to onClick. initData then shows the contacts fragment and registers a
 * cloud-command listener, which onDestroy removes. The add button opens a bottom popup whose
 * entries start child screens with request code 1002, and onActivityResult forwards their boolean
 * "result" extra to any registered ResultCallback.
 */
package com.solvirio.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.solvirio.android.BackPasswordActivity;
import com.solvirio.android.R;
import com.solvirio.android.VBOXMainActivity;

@SuppressLint("NewApi")
public class BlueAddressBookActivity extends FragmentActivity implements OnClickListener {
    private ReqManager reqManager;

    /**
     * Holds only the contacts fragment, in slot 0, and switchTab indexes it, so 0 is the only
     * valid index.
     */
    private Fragment[] fragments;

    private ResultCallback resultCallback;
    private String[] tabLabels = {"联系人"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blue_activity_address_book);
        bindViews();
        initData();
    }

    private void bindViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_call_introduction).setOnClickListener(this);
    }

    private void initData() {
        reqManager = new ReqManager();
        fragments = new Fragment[1];
        fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_contact);
        // This runs after slot 0 is filled because switchTab reads it.
        switchTab(0);
        // The listener is registered on the singleton manager here and removed in onDestroy, so
        // the manager does not keep holding it afterwards.
        CloudCmdManager.getInstance().addListener(cmdListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back opens the main activity rather than only finishing, matching the hardware
                // back key handled in onKeyDown.
                returnToMain();
                break;
            case R.id.iv_add:
                showBottomPopupWindow(view);
                break;
            case R.id.iv_call_introduction:
                String callExplainUrl = ApplicationPrefsManager.getInstance().getCallExplainUrl();
                Intent intent = new Intent(this, BackPasswordActivity.class);
                intent.putExtra("html_url", callExplainUrl);
                intent.putExtra("html_canback", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * For index 0 it hides and then shows the same fragment, which leaves it visible, and any
     * other index throws ArrayIndexOutOfBoundsException. It does nothing once the activity is
     * finishing, and commitAllowingStateLoss avoids the exception a plain commit throws after
     * state is saved.
     */
    private void switchTab(int index) {
        if (!isFinishing()) {
            getSupportFragmentManager()
                    .beginTransaction().hide(fragments[0])
                    .show(fragments[index]).commitAllowingStateLoss();

        }
    }

    /**
     * Creates a new popup each time and dims the activity window to half alpha while it is open.
     * Full alpha is restored when it closes.
     */
    public void showBottomPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.address_book_pop_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        contentView.findViewById(R.id.rl_add_from_address_book).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlueAddressBookActivity.this, AddFromAddressBookActivity.class);
                intent.putExtra("flag", true);
                // Request code 1002 ties this launch to the check in onActivityResult. Dismissing
                // afterwards triggers the listener that restores the window alpha.
                startActivityForResult(intent, 1002);
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.rl_add_directly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlueAddressBookActivity.this, EditContactActivity.class);
                startActivityForResult(intent, 1002);
                popupWindow.dismiss();
            }
        });

        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                0xb0000000
        ));

        // Kept final so the dismiss listener can reset alpha to 1.0 on the same object and apply
        // it again.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);

        attributes.alpha = 0.5f;
        getWindow().setAttributes(attributes);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                attributes.alpha = 1.0f;
                BlueAddressBookActivity.this.getWindow().setAttributes(attributes);
                BlueAddressBookActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                BlueAddressBookActivity.this.getWindow().setAttributes(attributes);
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data is ignored, and a missing "result" extra reads as false. With no callback set,
        // the result is dropped.
        if (requestCode == 1002) {
            if (data != null) {
                boolean result = data.getBooleanExtra("result", false);
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        }
    }

    /**
     * Created as a field so it exists when initData registers it.
     */
    ICloundCmdListener cmdListener = new DefaultICloundCmdListener() {
        @Override
        public void onNotification(Notification notification) {
            super.onNotification(notification);
            if (notification != null && notification.type == 5) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloudCmdManager.getInstance().removeListener(cmdListener);
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public static interface ResultCallback {
        public void onResult(Boolean result);
    }

    /**
     * Only the first back press is taken over. Repeats from a held key, and every other key, fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            returnToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the main activity before finishing this one, so the main screen is what remains after
     * leaving here.
     */
    private void returnToMain() {
        Intent intent = new Intent(this,VBOXMainActivity.class);
        startActivity(intent);
        finish();
    }
}
