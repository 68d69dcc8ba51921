/*
 * Hosts a two-tab screen that switches between a contacts fragment and a call-record fragment, and
 * shows the account balance in whole minutes. onCreate inflates the layout. bindViews then caches
 * the tab views and routes clicks to onClick. initData looks up both fragments, shows the contacts
 * tab, requests the balance and registers a cloud-command listener that requests the balance again
 * on a matching notification. The add button opens a bottom popup whose two entries start child
 * screens with request code 1002, and their boolean "result" extra comes back through
 * onActivityResult to any registered ResultCallback. onDestroy removes the listener and drops the
 * fragments and the callback.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AllowancesearchResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.BackPasswordActivity;
import com.solvirio.android.R;

@SuppressLint("NewApi")
public class AddressBookActivity extends FragmentActivity implements OnClickListener {
    private ReqManager reqManager;

    /**
     * initData fills slot 0 with the contacts fragment and slot 1 with the call-record fragment
     * from the layout. switchTab indexes this array directly, so it must be filled before the
     * first switchTab call.
     */
    private Fragment[] fragments;

    private LinearLayout callRecordLayout;
    private TextView callRecordText;
    private TextView callRecordBorder;

    private LinearLayout contactLayout;
    private TextView contactText;
    private TextView contactBorder;

    private TextView accountBalanceText;

    /**
     * Receives the outcome of screens started with request code 1002. It stays null until
     * setResultCallback is called, and while it is null those results are dropped.
     */
    private ResultCallback resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        // Views must be bound before initData runs, because initData calls switchTab, which
        // recolours the tab text and border views cached in bindViews.
        bindViews();
        initData();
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

        accountBalanceText = (TextView) findViewById(R.id.tv_account_balance);
    }

    private void initData() {
        reqManager = new ReqManager();
        fragments = new Fragment[2];
        fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_contact);
        fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_callRecord);
        // Starting on the contacts tab also applies that tab's highlight colours and border.
        switchTab(0);

        loadAccountBalance();
        // The manager is reached through getInstance and keeps this listener until onDestroy
        // removes it, so each registration here needs that matching removal.
        CloudCmdManager.getInstance().addListener(cmdListener);
    }

    /**
     * Requests the allowance for the bound phone and the stored app id, then writes it into
     * accountBalanceText. It runs once from initData and again for each matching cloud
     * notification.
     */
    private void loadAccountBalance() {
        String login = ApplicationPrefsManager.getInstance().getBindPhone();
        String appid = ApplicationPrefsManager.getInstance().getMapAppid();
        reqManager.allowancesearch(appid, login,
                new ReqManager.ReqListener<AllowancesearchResponse>() {
                    @Override
                    public void onResult(ResponseEntity<AllowancesearchResponse> entity) {

                        // A null or unsuccessful entry leaves the previous text untouched, and
                        // onFail and onError do nothing, so the label keeps whatever it last
                        // showed.
                        if (entity != null && entity.isSuccess()) {
                            try {
                                // num is parsed as an integer and divided by 60 with integer
                                // division. For example, "125" gives 125 / 60 = 2, shown as 2
                                // followed by the minute string. A non-numeric value throws, the
                                // exception is caught, and the text is left unchanged.
                                int totalAmount = Integer.valueOf(entity.Result.num);
                                int time = (int) Math.floor(totalAmount / 60);
                                accountBalanceText.setText(time + getString(R.string.minute));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<AllowancesearchResponse> entity) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    @Override
    public void onClick(View view) {

        // Back only finishes this screen, while the contact and call-record areas select tab 0 and
        // tab 1.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                showBottomPopupWindow(view);
                break;
            case R.id.iv_call_introduction:
                // The help page URL comes from stored preferences and is passed to the web screen
                // together with html_canback=false.
                String callExplainUrl = ApplicationPrefsManager.getInstance().getCallExplainUrl();
                Intent intent = new Intent(this, BackPasswordActivity.class);
                intent.putExtra("html_url", callExplainUrl);
                intent.putExtra("html_canback", false);
                startActivity(intent);
                break;
            case R.id.ll_contact:
                switchTab(0);
                break;
            case R.id.ll_callRecord:
                switchTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * index must be 0 or 1, since it indexes the two-slot fragments array, and any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private void switchTab(int index) {
        // Once the activity is finishing, neither the fragment transaction nor the recolouring
        // runs.
        if (!isFinishing()) {
            // Both fragments are hidden before the chosen one is shown, so exactly one stays
            // visible. commitAllowingStateLoss lets the commit go through after state has been
            // saved instead of throwing.
            getSupportFragmentManager()
                    .beginTransaction().hide(fragments[0]).hide(fragments[1])
                    .show(fragments[index]).commitAllowingStateLoss();
            // The selected tab's text takes the title colour and its border is shown, while the
            // other tab turns grey and its border is hidden.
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
     * Builds a new popup on every call and dims the activity window to half alpha while the popup
     * shows. Full alpha comes back on dismiss, whether that comes from tapping an entry or
     * touching outside the popup.
     */
    public void showBottomPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.address_book_pop_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        // Both entries launch with request code 1002, which onActivityResult matches to forward
        // the result. Each then dismisses the popup so the dismiss listener restores the window.
        contentView.findViewById(R.id.rl_add_from_address_book).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressBookActivity.this, AddFromAddressBookActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, 1002);
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.rl_add_directly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressBookActivity.this, EditContactActivity.class);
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

        // attributes is captured once and reused in the dismiss listener, which sets its alpha
        // back to 1.0 and applies it again.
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
                AddressBookActivity.this.getWindow().setAttributes(attributes);
                AddressBookActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                AddressBookActivity.this.getWindow().setAttributes(attributes);
            }
        });
        // The popup is pinned to the bottom of the window that holds the clicked view, with no
        // offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 is handled. Null data is ignored, and a missing "result" extra reads
        // as false.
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
     * This is a field initializer, so the listener already exists when initData registers it.
     */
    ICloundCmdListener cmdListener = new DefaultICloundCmdListener() {
        @Override
        public void onNotification(Notification notification) {
            super.onNotification(notification);
            if (notification != null) {
                // notification type 5 triggers a balance refresh
                if (notification.type == 5) {
                    loadAccountBalance();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the listener first stops notifications from calling loadAccountBalance after
        // teardown.
        CloudCmdManager.getInstance().removeListener(cmdListener);
        fragments = null;
        setResultCallback(null);
        super.onDestroy();
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Implemented by whoever wants to learn whether a child add screen reported success. The boxed
     * value is never null on this path because it comes from a primitive boolean.
     */
    public static interface ResultCallback {
        public void onResult(Boolean result);
    }
}
