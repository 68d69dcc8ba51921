/*
 * Shows one received push message on a titled screen. onCreate inflates the layout, attaches it,
 * registers the activity as its own back handler and then binds data. The title, content and time
 * extras from the launching intent fill the title bar and the two text views.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class PushTextActivity extends BaseTitleActivity implements
        BaseTitleActivity.BackClickListener {
    private View rootView;
    private TextView titleView;
    private TextView timeView;
	
	private String pushTitle = "";
	private String pushContent = "";
	private String pushTime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initViews();
        addContentView(rootView, true);
        setBackListener(this);
        bindData();
	}
	
	
	private void initViews(){
        rootView = LayoutInflater.from(this).inflate(R.layout.push_text_layout, null);
        titleView = (TextView) rootView.findViewById(R.id.push_text_title);
        timeView = (TextView) rootView.findViewById(R.id.push_text_time);
	}
	
	
	/**
	 * The fields keep their empty-string defaults only when the intent has no extras at all; when
	 * extras exist, any missing key overwrites its field with null.
	 */
	private void bindData(){

	    if(null!=getIntent()&&null!=getIntent().getExtras()){
	        Bundle extras=getIntent().getExtras();
	        pushTitle=extras.getString("push_title");
	        pushContent=extras.getString("push_content");
	        pushTime=extras.getString("push_time");
	    }
		setTitle(pushTitle);
		// The push content is shown in the view looked up as the title view, and the time in its
		// own view.
		titleView.setText(pushContent);
		timeView.setText(pushTime);
	}


    @Override
    public void onBackClick() {
       
      // Back closes only this screen.
      finish();
    }

}
