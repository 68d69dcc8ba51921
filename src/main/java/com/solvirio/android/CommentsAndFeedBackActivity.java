/*
 * Shows the feedback entry screen: each of five rows opens FeedBackActivity tagged with its own
 * label string, one text link copies a fixed number to the clipboard, and the title back button
 * closes the screen. One shared click listener dispatches on the view id, and onResume and onPause
 * report the activity's lifecycle to FlowerCollector.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;

/**
 * 意见反馈页面
 */
public class CommentsAndFeedBackActivity extends Activity {
    private TextView feedbackQqLink;
    /**
     * Single listener shared by every clickable view registered in onCreate; an id not listed in
     * the switch falls to default and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comments_boss_ll:
                    startFeedBack("@老板们");
                    break;
                case R.id.comments_uncle_ll:
                    startFeedBack("@资源大叔");
                    break;
                case R.id.comments_product_ll:
                    startFeedBack("@产品MM");
                    break;
                case R.id.comments_technology_ll:
                    startFeedBack("@技术GG");
                    break;
                case R.id.comments_designer_ll:
                    startFeedBack("@设计师GG");
                    break;
                case R.id.feedback_link_QQ:
                    // The number is only copied as plain text and confirmed with a success toast;
                    // nothing is opened or sent from this screen.
                    String qqNumber = "123456789";
                    ClipboardManager clip = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                    clip.setText(qqNumber);
                    ToastUtil.toast(getString(R.string.copy_success));
                    break;
                case R.id.base_title_back:
                    CommentsAndFeedBackActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_and_feed_back);
        RelativeLayout uncleLayout = (RelativeLayout) findViewById(R.id.comments_uncle_ll);
        uncleLayout.setOnClickListener(clickListener);
        RelativeLayout productLayout = (RelativeLayout) findViewById(R.id.comments_product_ll);
        productLayout.setOnClickListener(clickListener);
        RelativeLayout technologyLayout = (RelativeLayout) findViewById(R.id.comments_technology_ll);
        technologyLayout.setOnClickListener(clickListener);
        RelativeLayout designerLayout = (RelativeLayout) findViewById(R.id.comments_designer_ll);
        designerLayout.setOnClickListener(clickListener);
        RelativeLayout bossLayout = (RelativeLayout) findViewById(R.id.comments_boss_ll);
        bossLayout.setOnClickListener(clickListener);
        ImageView backBtn = (ImageView)findViewById(R.id.base_title_back);
        backBtn.setOnClickListener(clickListener);
        feedbackQqLink = (TextView) findViewById(R.id.feedback_link_QQ);
        feedbackQqLink.setOnClickListener(clickListener);
    }

    /**
     * Passes the row's label as the "feedbacktype" extra, so FeedBackActivity receives which row
     * was tapped; this screen stays on the back stack beneath it.
     */
    private void startFeedBack(String feedType) {
        Intent intent = new Intent(this, FeedBackActivity.class);
        intent.putExtra("feedbacktype", feedType);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FlowerCollector is told of resume here and of pause in onPause, so the two calls stay
        // paired with the time the activity is in the foreground.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }
}
