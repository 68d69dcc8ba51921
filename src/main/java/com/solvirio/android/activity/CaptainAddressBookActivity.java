/*
 * Hosts a two-tab screen that switches between a contacts fragment and a call-record fragment,
 * built on BaseActivity. onCreate inflates the layout, binds the tab views, looks up both
 * fragments and shows contacts, and only then creates a PhoneAccessChecker and runs its captain
 * check. The add button opens a bottom popup whose entries start child screens with request code
 * 1002, and the direct-add entry also passes captain_flag=true. Results come back through
 * onActivityResult to any ResultCallback set with setResultCallback.
 */
package com.solvirio.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.solvirio.android.BackPasswordActivity;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.utils.captain.PhoneAccessChecker;

@SuppressLint("NewApi")
public class CaptainAddressBookActivity extends BaseActivity implements OnClickListener {
    private ReqManager reqManager;

    /**
     * Filled in initData and never cleared afterwards, and showTab always touches both slots.
     */
    private Fragment[] fragments;

    private LinearLayout callRecordLayout;
    private TextView callRecordText;
    private TextView callRecordBorder;

    private LinearLayout contactLayout;
    private TextView contactText;
    private TextView contactBorder;

    private ResultCallback resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_address_book);
        // bindViews must come before initData, because showTab recolours the tab text and border
        // views cached there.
        bindViews();
        initData();

        // The check runs only after the layout and first tab are in place, and the checker is a
        // local that is not kept after onCreate returns.
        PhoneAccessChecker checker = new PhoneAccessChecker();
        checker.checkCaptainAccess();
    }

    private void bindViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_call_introduction).setOnClickListener(this);

        callRecordLayout = (LinearLayout) findViewById(R.id.ll_callRecord);
        callRecordLayout.setOnClickListener(this);
        callRecordText = (TextView) findViewById(R.id.tv_callRecord_text);
        callRecordBorder = (TextView) findViewById(R.id.tv_callRecord_border);

        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
        contactLayout.setOnClickListener(this);
        contactText = (TextView) findViewById(R.id.tv_contact_text);
        contactBorder = (TextView) findViewById(R.id.tv_contact_border);
    }

    private void initData() {
        reqManager = new ReqManager();
        fragments = new Fragment[2];
        // Slot 1 holds call records and slot 0 holds contacts; showTab indexes this array and
        // expects both to be filled.
        fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_callRecord);
        fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_contact);
        // Starting on the contacts tab also applies its highlight colours and border.
        showTab(0);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Back only finishes this screen, while the contact and call-record areas select tabs
            // 0 and 1.
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                showBottomPopupWindow(view);
                break;
            case R.id.iv_call_introduction:
                // Opens the help page from the stored URL in the web screen with
                // html_canback=false.
                String callExplainUrl = ApplicationPrefsManager.getInstance().getCallExplainUrl();
                Intent intent = new Intent(this, BackPasswordActivity.class);
                intent.putExtra("html_url", callExplainUrl);
                intent.putExtra("html_canback", false);
                startActivity(intent);
                break;
            case R.id.ll_contact:
                this.showTab(0);
                break;
            case R.id.ll_callRecord:
                this.showTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * 菜单键点击事件
     *
     * @param index 菜单键下标
     */
    private void showTab(int index) {
        // Nothing changes once the activity is finishing. index must be 0 or 1, since any other
        // value throws ArrayIndexOutOfBoundsException on fragments[index].
        if (!isFinishing()) {
            // Both fragments are hidden and then the chosen one is shown, so exactly one stays
            // visible. commitAllowingStateLoss does not throw if state was already saved.
            getSupportFragmentManager()
                    .beginTransaction().hide(fragments[0]).hide(fragments[1])
                    .show(fragments[index]).commitAllowingStateLoss();
            // The selected tab's text takes the title colour and its border shows, while the other
            // tab turns grey and its border is hidden.
            switch (index) {
                case 0:
                    callRecordText.setTextColor(getResources().getColor(
                            R.color.text_color_929292));
                    contactText.setTextColor(getResources().getColor(
                            R.color.vbox_all_title_bg));
                    callRecordBorder.setVisibility(View.GONE);
                    contactBorder.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    callRecordText.setTextColor(getResources().getColor(
                            R.color.vbox_all_title_bg));
                    contactText.setTextColor(getResources().getColor(
                            R.color.text_color_929292));
                    contactBorder.setVisibility(View.GONE);
                    callRecordBorder.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Each call builds a new popup and halves the activity window alpha while it is open. Alpha is
     * restored to 1.0 on dismiss, whether from an entry tap or an outside touch.
     */
    public void showBottomPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.address_book_pop_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        contentView.findViewById(R.id.rl_add_from_address_book).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches with request code 1002 and flag=true, then dismisses the popup so the
                // window alpha is restored.
                Intent intent = new Intent(CaptainAddressBookActivity.this, AddFromAddressBookActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, 1002);
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.rl_add_directly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entry, direct add marks the launch with captain_flag=true. Both
                // entries use request code 1002, so onActivityResult picks up their results.
                Intent intent = new Intent(CaptainAddressBookActivity.this, EditContactActivity.class);
                intent.putExtra("captain_flag", true);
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

        // Captured as final so the dismiss listener can set alpha back to 1.0 on the same object
        // and apply it again.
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
                CaptainAddressBookActivity.this.getWindow().setAttributes(attributes);
                CaptainAddressBookActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                CaptainAddressBookActivity.this.getWindow().setAttributes(attributes);
            }
        });
        // The popup is shown at the bottom of the window that holds the clicked view, with no
        // offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 is handled. Null data is skipped, a missing "result" extra reads as
        // false, and without a registered callback the result is dropped.
        if (requestCode == 1002) {
            if (data != null) {
                boolean result = data.getBooleanExtra("result", false);
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Receives the boxed outcome of a child add screen. The value is never null here since it
     * comes from a primitive boolean.
     */
    public static interface ResultCallback {
        public void onResult(Boolean result);
    }
}
