/*
 * Shows the About page: three rows open the team, help and feedback screens, and the header back
 * button closes this page. The header title is set in code.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * DINGDONG团队
     */
    private RelativeLayout teamLayout;

    /**
     * 帮助
     */
    private RelativeLayout helpLayout;

    /**
     * 留言与反馈
     */
    private RelativeLayout feedbackLayout;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 头部标题
     */
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.about_us_layout);
	teamLayout = (RelativeLayout) findViewById(R.id.about_us_dingdong_team);
	helpLayout = (RelativeLayout) findViewById(R.id.about_us_help);
	feedbackLayout = (RelativeLayout) findViewById(R.id.about_us_feedback);
	backButton = (ImageView) findViewById(R.id.base_back);
	// The back button and title come from the base header ids. The title text for this page is set
	// below.
	titleText = (TextView) findViewById(R.id.base_title);

	teamLayout.setOnClickListener(this);
	helpLayout.setOnClickListener(this);
	feedbackLayout.setOnClickListener(this);
	backButton.setOnClickListener(this);

	titleText.setText("关于");
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	// DINGDONG团队
	case R.id.about_us_dingdong_team:
	    startActivity(new Intent(this, DINGDONGTeamActivity.class));
	    break;
	// 帮助
	case R.id.about_us_help:
	    startActivity(new Intent(this, VBOXHelpActivity.class));
	    break;
	// 留言与反馈
	case R.id.about_us_feedback:
	    startActivity(new Intent(this, CommentsAndFeedBackActivity.class));
	    break;
	case R.id.base_back:
	    finish();
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onResume() {
	// The statistics calls are paired: onResume here and onPause below, each made after the
	// superclass call.
	super.onResume();
	// 统计相关
	FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	// 统计相关
	FlowerCollector.onPause(this);
    }
}
