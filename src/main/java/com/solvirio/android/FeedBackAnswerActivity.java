/*
 * Shows feedback replies passed in the launching intent's "push_content" extra as a JSON list,
 * parses them into FeedBackAnswer items for a FeedbackAdapter list under a titled layout, and
 * finishes on back.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.pojo.FeedBackAnswer;
import com.solvirio.adapter.FeedbackAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAnswerActivity extends BaseTitleActivity implements BaseTitleActivity.BackClickListener{
	private View contentView;
	private ListView answerListView;
	private FeedbackAdapter adapter;
	private List<FeedBackAnswer> answers = new ArrayList<FeedBackAnswer>();
	private String pushContent = "";
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initView();
		// initView must run first so contentView exists when it is handed to the title layout.
		addContentViewWithTitle(contentView, true, getString(R.string.feedback_answer));
		setBackListener(this);
		loadAnswers();
	}

	private void initView(){
		contentView = LayoutInflater.from(this).inflate(R.layout.feedback_answer_layout, null);
		answerListView = (ListView) contentView.findViewById(R.id.feedback_answer_listview);
	}
	
	
	private void loadAnswers(){
		// Missing extras, blank content or a null parse result all leave answers empty, so the
		// adapter always gets a non-null list.
		if(getIntent() != null && getIntent().getExtras() != null){
			pushContent = getIntent().getExtras().getString("push_content");
		}
		if(StringUtil.isNotBlank(pushContent)){
			List<FeedBackAnswer> temp = JsonUtil.fromJson(pushContent, FeedBackAnswer.getTypeToken());
			if(temp != null){
				answers.addAll(temp);
			}
		}
		adapter = new FeedbackAdapter(FeedBackAnswerActivity.this, answers);
		answerListView.setAdapter(adapter);
	}

	@Override
	public void onBackClick() {
		finish();
	}
}
