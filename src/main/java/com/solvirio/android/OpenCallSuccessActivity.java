/*
 * Shows the screen reached after the call service is opened, offering to add contacts from the
 * address book or to skip that and read an explanation page. The title-bar back button, the add
 * button and the hardware back key each start AddressBookActivity without finishing this screen.
 * The skip button and the title-bar action button both open BackPasswordActivity with the stored
 * explanation URL.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.activity.AddressBookActivity;

/**<p>开通成功
 */

public class OpenCallSuccessActivity extends  BaseLoginActivity implements View.OnClickListener{
    /**
     * 跟布局
     */
    private View rootView;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 添加
     */
    private TextView addFromBooksView;
    /**
     * 标题栏操作按钮
     */
    private TextView titleOperaView;
    /**
     * 暂不添加
     */
    private TextView afterAddView;
    /**
     * 返回按钮
     */
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be in place before initViews, because initViews looks its views up with
        // findViewById.
        rootView = this.getLayoutInflater().inflate(R.layout.open_call_success_layout, null);
        this.addContentView(rootView);
        // initViews must run first because initTitle writes into titleView, which initViews
        // looks up.
        initViews();
        initTitle();
    }

    private void initViews(){

        titleView = (TextView) findViewById(R.id.base_title);
        addFromBooksView = (TextView) findViewById(R.id.add_from_books);
        titleOperaView = (TextView) findViewById(R.id.base_title_opera);
        afterAddView = (TextView) findViewById(R.id.after_add);
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);
        addFromBooksView.setOnClickListener(this);
        afterAddView.setOnClickListener(this);
        titleOperaView.setOnClickListener(this);

    }
    private void initTitle() {
        hideThirdLayout();
        this.titleView.setText(getText(R.string.open_success));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // base_back has no statements of its own and falls through to add_from_books, so the
            // back arrow opens AddressBookActivity just like the add button.
            case R.id.base_back:
            case R.id.add_from_books://按照系统通讯录添加
                Intent intent = new Intent(this,AddressBookActivity.class);
                startActivity(intent);
                break;
            case R.id.after_add://暂不添加
            // The title-bar action shares the skip button's path and opens the same explanation
            // page.
            case R.id.base_title_opera:
                openCallExplain();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; it opens AddressBookActivity and returns true, so
        // the default back handling, which would finish this activity, never runs.
        if((keyCode==KeyEvent.KEYCODE_BACK) && event.getRepeatCount()==0){ // 响应返回键
            Intent intent = new Intent(this,AddressBookActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * 打开webview
     */
    public void openCallExplain() {

        // The URL is read at click time, so a value stored after this screen opened is still the
        // one used.
        String callExplainUrl = ApplicationPrefsManager.getInstance().getCallExplainUrl();
        Intent intent = new Intent(this,BackPasswordActivity.class);
        intent.putExtra("html_url",callExplainUrl);
        intent.putExtra("html_canback",false);
        startActivity(intent);

    }
}
