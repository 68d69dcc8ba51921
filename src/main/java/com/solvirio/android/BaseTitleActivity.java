/*
 * Base activity that provides a title bar with a back button and title text above a content area.
 * Subclasses put their view in the content area through addContentView or addContentViewWithTitle,
 * set the title with setTitle, and receive back clicks through a BackClickListener. The layout
 * views are looked up in onCreate, so these helpers must be called after super.onCreate.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseTitleActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private LinearLayout contentLayout;

    /**
     * Callback for the back button.
     */
    interface BackClickListener {
        void onBackClick();
    }

    /**
     * While null, tapping the back button does nothing.
     */
    private BackClickListener backListener = null;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_layout);
        initViews();
    }

    /**
     * 为基类初始化进行扩展
     */
    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.base_layout);
        backButton = (ImageView)findViewById(R.id.base_title_back);
        titleText = (TextView)findViewById(R.id.base_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backListener != null) {
                    backListener.onBackClick();
                }
            }
        });
    }

    protected void setBackListener(BackClickListener listener) {
       this.backListener = listener;
    }

    /**
     * 新增布局到基类
     * @param contentView
     * @param showBackBtn
     */
    protected void addContentView(View contentView, boolean showBackBtn) {
        // GONE also removes the button's space from the bar, unlike INVISIBLE.
        if(showBackBtn) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // Each call appends another match-parent child, so calling twice stacks two views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(contentView,params);
    }

    /**
     * 新增布局到基类
     * @param contentView
     * @param showBackBtn
     * @param title
     */
    protected void addContentViewWithTitle(View contentView, boolean showBackBtn, String title) {
        if(showBackBtn) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // Same as addContentView, except the title text is also replaced.
        titleText.setText(title);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(contentView,params);
    }

    protected void setBackVisible(boolean b){

    }
    //修改标题
    protected void setTitle(String titleName) {

        // A String argument selects this overload rather than Activity's CharSequence version, so
        // it changes the title text view, not the window title.
        titleText.setText(titleName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
