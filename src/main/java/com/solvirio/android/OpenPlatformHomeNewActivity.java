/*
 * Hosts two fragments declared in the layout, recommended and "my", and switches between them with
 * two title tabs. showTab hides both fragments and shows the chosen one in one transaction, then
 * whitens the active tab's title and dims the other with white_98. The recommended tab shows
 * first. The back arrow finishes the activity.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("NewApi")
public class OpenPlatformHomeNewActivity extends BaseFragmentActivity implements OnClickListener {

	private TextView recommendTab;
	private TextView myTab;

	private Fragment[] fragments;

	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_platform_home_new_layout);

		initViews();
		initFragments();
	}

	private void initViews() {
		recommendTab = (TextView) findViewById(R.id.recommend_title);
		myTab = (TextView) findViewById(R.id.my_title);
		recommendTab.setOnClickListener(this);
		myTab.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.base_title_back);
		backButton.setOnClickListener(this);
	}

	private void initFragments() {
		fragments = new Fragment[2];
		// Both fragments come from the inflated layout, so this must follow setContentView.
		fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_recommend);
		fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_my);

		showTab(0);
	}

	private void showTab(int index) {
		// Avoids committing a fragment change while the activity is going away.
		if (isFinishing()) {
			return;
		}

		// Index must be 0 or 1, or fragments[index] throws before the switch is reached.
		// commitAllowingStateLoss lets the change commit even after state has been saved.
		getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1])
				.show(fragments[index]).commitAllowingStateLoss();

		switch (index) {
		case 0:
			recommendTab.setTextColor(getResources().getColor(R.color.WHITE_color));
			myTab.setTextColor(getResources().getColor(R.color.white_98));
			break;
		case 1:
			recommendTab.setTextColor(getResources().getColor(R.color.white_98));
			myTab.setTextColor(getResources().getColor(R.color.WHITE_color));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back:
			finish();
			break;
		case R.id.recommend_title:
			showTab(0);
			break;
		case R.id.my_title:
			showTab(1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes results on to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
