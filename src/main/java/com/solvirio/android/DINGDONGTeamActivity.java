/*
 * Shows a fixed page from its layout and sets the title text. It closes when the back button is
 * tapped and loads no data.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** The "about us" page: who makes the speakers and this app. */
public class DINGDONGTeamActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdong_team_layout);
        ((TextView) findViewById(R.id.base_title)).setText(R.string.dingdong_team);
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
