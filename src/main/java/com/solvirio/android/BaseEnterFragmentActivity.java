/*
 * Mirrors BaseEnterActivity for BaseFragmentActivity. onCreate sets the base layout, and the
 * content methods can only be called after that.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * BaseEnterActivity's counterpart on BaseFragmentActivity: an empty content area that the screen
 * fills with its own layout, title bar included.
 */
public class BaseEnterFragmentActivity extends BaseFragmentActivity {

	private LinearLayout baseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_enter_layout);
		baseLayout = (LinearLayout) findViewById(R.id.base_layout);
	}

	/** Replaces the content with the given view. */
	protected void setContentLayout(View content) {
		// Clearing first replaces whatever was there. addToContentLayout on its own would add the
		// new view after the old ones.
		baseLayout.removeAllViews();
		addToContentLayout(content);
	}

	protected void addToContentLayout(View child) {
		// Each added child is given match_parent for both width and height.
		baseLayout.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
