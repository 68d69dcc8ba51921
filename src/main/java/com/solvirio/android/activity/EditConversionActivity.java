/*
 * Lets the user build or edit a conversation made of a title and up to ten answers, each answer
 * pairing reply text with a list of voiceprint targets. A `Custsessioninfo` passed as the
 * "conversion" extra selects edit mode; without it the screen adds a new conversation.
 * `SayToDingdongActivity` (request 1002) supplies the title and `AddConversionActivity` (request
 * 1001) supplies, edits or deletes answers, all handled in `onActivityResult`. That method also
 * rewrites the original object's title and content JSON as edits happen. `save()` then sends
 * either an edit or an add request and reports the result back to the caller.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.CustSessionReplyContent;
import com.iflytek.vbox.embedded.network.http.entity.request.VoiceprintInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.VoiceprintSessionInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Custsessioninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.VoiceprintAdapter2;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditConversionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView, titleOperaView, dingdongView, countView;
	private PullToRefreshListView listView;
	private VoiceprintAdapter2 adapter;
	/**
	 * Backing list of the adapter, so every change must be followed by `notifyDataSetChanged`; it
	 * is serialized to JSON both for saving and for the original conversation's content.
	 */
	private List<VoiceprintSessionInfo> answers;
	/**
	 * Voiceprint targets built from the most recent answer result; a field rather than a local, so
	 * it is reused by the add and edit branches that follow the conversion loop.
	 */
	private List<VoiceprintInfo> voiceprintList;
	/**
	 * Tells `onActivityResult` whether a 1001 result should append a new answer (footer click) or
	 * update the one at `selectedIndex` (item click).
	 */
	private boolean isAdding;
	private ReqManager reqManager;
	private Custsessioninfo originalConversion;
	/**
	 * Snapshot taken before any edits, while `originalConversion` is mutated as the user edits;
	 * comparing the two in `save()` tells whether anything changed.
	 */
	private Custsessioninfo editedConversion;
	private View headView, footerView;
	private String title;
	/**
	 * JSON of the answers captured in `save()` and copied into the original object only once the
	 * server reports success.
	 */
	private String contentJson;
	private TextView sayView;
	/**
	 * Index into `answers`, not a list position, of the answer last opened for editing; delete and
	 * edit results both act on it.
	 */
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_conversion);
		initViews();
		initData();
	}

	private void initViews() {
		findViewById(R.id.base_back).setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.base_title);
		titleOperaView = (TextView)findViewById(R.id.base_title_opera);
		headView = LayoutInflater.from(this).inflate(R.layout.edit_conversion_head, null);
		footerView = LayoutInflater.from(this).inflate(R.layout.edit_conversion_footer,null);
		sayView = (TextView)headView.findViewById(R.id.tv_say);
		footerView.findViewById(R.id.ll_add).setOnClickListener(this);
		dingdongView = (TextView)headView.findViewById(R.id.tv_to_dingdong);
		dingdongView.setOnClickListener(this);
		countView = (TextView)headView.findViewById(R.id.tv_count);
		listView = (PullToRefreshListView)findViewById(R.id.list_view);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void initData() {
		titleView.setText(R.string.edit_dialog);
		titleOperaView.setVisibility(View.VISIBLE);
		titleOperaView.setText(R.string.save_keep);
		voiceprintList = new ArrayList<VoiceprintInfo>();
		answers = new ArrayList<VoiceprintSessionInfo>();
		adapter = new VoiceprintAdapter2(answers);
		listView.getRefreshableView().setAdapter(adapter);
		// Header and footer are added as non-selectable rows, which shifts item positions and is
		// why `onItemClick` subtracts an offset.
		listView.getRefreshableView().addHeaderView(headView,null,false);
		listView.getRefreshableView().addFooterView(footerView,null,false);
		reqManager = new ReqManager();
		originalConversion = (Custsessioninfo)getIntent().getSerializableExtra("conversion");
		// With no "conversion" extra both references stay null, and every later null check on
		// `originalConversion` means add mode.
		editedConversion = originalConversion;
		if (originalConversion != null) {
			//保存一份副本，保存时用于判断是否有修改
			editedConversion = new Custsessioninfo(originalConversion.tid,originalConversion.title,originalConversion.content,originalConversion.flag,originalConversion.type);
			title = originalConversion.title;
			// The conversation content is a JSON array of `VoiceprintSessionInfo`, the same shape
			// that `save()` writes back with `JsonUtil.toJson(answers)`.
			List<VoiceprintSessionInfo> voiceprintSessionInfoList = JsonUtil.fromJson(originalConversion.content, new TypeToken<List<VoiceprintSessionInfo>>() {
			});
			LogUtil.d("gys", "mAllAnswerVoiceprint  size = " + answers.size());
			dingdongView.setText(originalConversion.title);
			answers.addAll(voiceprintSessionInfoList);
			adapter.notifyDataSetChanged();
			sayView.setVisibility(View.VISIBLE);
			// Save is only clickable up front in edit mode; in add mode `onActivityResult`
			// attaches the listener once a title and at least one answer exist.
			titleOperaView.setOnClickListener(this);
		}
		//标题或对话内容为空时，保存按钮置灰
		if (TextUtils.isEmpty(title) || answers.size() == 0) {
			titleOperaView.setTextColor(getResources().getColor(R.color.color_A7E6F9));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_back:
				finish();
				break;
			case R.id.base_title_opera:
				save();
				break;
			case R.id.ll_add:
				isAdding = true;
				addAnswer();
				break;
			case R.id.tv_to_dingdong:
				Intent intent = new Intent(this, SayToDingdongActivity.class);
				intent.putExtra("sayToDingdongContent", title);
				startActivityForResult(intent, 1002);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	/**
	 * Shared by both the add and the edit request; the waiting dialog shown in `save()` is
	 * dismissed on every outcome.
	 */
	private ReqManager.ReqListener<NullResult> saveListener = new ReqManager.ReqListener<NullResult>() {
		@Override
		public void onResult(ResponseEntity<NullResult> result) {
			dismissWaitingDialog();
			if (result.isSuccess()) {
				if (originalConversion != null) {
					originalConversion.title = title;
					// The server copy is updated only on success, so the caller receives the saved
					// title and the same `contentJson` that was sent.
					originalConversion.content = contentJson;
					//设置返回结果，用于通知上一个页面
					Intent intent = new Intent();
					intent.putExtra("conversion", originalConversion);
					setResult(RESULT_OK,intent);
				} else {
					setResult(RESULT_OK);
				}
				finish();
			}
		}

		@Override
		public void onFail(ResponseEntity<NullResult> result) {
			dismissWaitingDialog();
			if (result.hasReturnDes()) {
				ToastUtil.toast(result.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			ToastUtil.toast(getString(R.string.net_error));
		}

	};

	private void save() {
		// Serialized before branching because both requests and `saveListener` use this same JSON.
		contentJson = JsonUtil.toJson(answers);
		if (originalConversion != null) {//修改
			// Relies on `Custsessioninfo.equals`; edits made through `onActivityResult` change
			// `originalConversion`'s title or content, so an untouched screen finishes with
			// `RESULT_CANCELED` and sends no request.
			if (editedConversion.equals(originalConversion)) {//原来的对象和修改后的对象完全一样，则没有修改过
				setResult(RESULT_CANCELED);
				finish();
			}else {
				showWaitingDialog(0);
				reqManager.cutSsessionEdit(originalConversion.tid, title, "1", contentJson, saveListener);
				LogUtil.d("gys", "编辑修改");
				}
		} else {//添加
			showWaitingDialog(0);
			reqManager.cutSsessionAdd(title, "", "1", "1", contentJson, saveListener);
			LogUtil.d("gys", "添加");
		}
	}

	private void addAnswer() {
		// Caps a conversation at ten answers; with ten already present the picker is not opened.
		if (answers.size() >= 10) {
			ToastUtil.toast(getString(R.string.too_much_answer));
		} else {
			startActivityForResult(new Intent(this, AddConversionActivity.class), 1001);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either child screen are ignored entirely.
        if (RESULT_OK == resultCode) {
			if (1002 == requestCode) {
				title = data.getStringExtra("sayToDingdongContent");
				dingdongView.setText(title);
				if (originalConversion != null) {
					// Writing the new title into the original makes it differ from
					// `editedConversion`, so `save()` will send an edit.
					originalConversion.title = title;
				}
			} else if (1001 == requestCode) {
				boolean deleteAnswer = data.getBooleanExtra("deleteAnswer", false);
				boolean nonVoiceprint = data.getBooleanExtra("Non-voiceprint", false);
				if (deleteAnswer) {
					// A delete result can only come back from an item click, so `selectedIndex`
					// points at the answer that was opened.
					answers.remove(selectedIndex);
					if (answers.size() == 0) {
						sayView.setVisibility(View.GONE);
						titleOperaView.setTextColor(getResources().getColor(R.color.color_A7E6F9));
						// With no answers left, save is greyed and its listener removed so an
						// empty conversation cannot be submitted.
						titleOperaView.setOnClickListener(null);
					} else {
						titleOperaView.setTextColor(getResources().getColor(R.color.WHITE_color));
						titleOperaView.setOnClickListener(this);
					}
					adapter.notifyDataSetChanged();
					// The early return below skips the shared enable check at the end, since the
					// delete branch already set the save button state.
					if (answers.size() > 0 && originalConversion != null) {
						originalConversion.content = JsonUtil.toJson(answers);
					}
					return;
				}
				// Converts the chosen voiceprints into request objects; id -1 is sent as
				// "STRANGER", -100 as "ALL", and any other id as its decimal string, e.g. id 7
				// becomes "7".
				List<VoiceprintEntity> conversionData = (List<VoiceprintEntity>)data.getSerializableExtra("conversionData");
				String conversionContent = data.getStringExtra("conversionContent");
				if (conversionData != null) {
					sayView.setVisibility(View.VISIBLE);
					voiceprintList = new ArrayList<VoiceprintInfo>();
					for (int i = 0; i < conversionData.size(); i++) {
						VoiceprintEntity voiceprintEntity = conversionData.get(i);
						VoiceprintInfo voiceprintInfo;
						if (voiceprintEntity.id == -1) {
							voiceprintInfo = new VoiceprintInfo("STRANGER",voiceprintEntity.name,voiceprintEntity.getTags());
						}else if (voiceprintEntity.id == -100) {
							voiceprintInfo = new VoiceprintInfo("ALL",voiceprintEntity.name,voiceprintEntity.getTags());
						}else {
							voiceprintInfo = new VoiceprintInfo(String.valueOf(voiceprintEntity.id),voiceprintEntity.name,voiceprintEntity.getTags());
						}
						voiceprintList.add(voiceprintInfo);
					}
				}
				Custsessioninfo sessioninfo;
				// A new answer always holds exactly one reply content, which is why the edit
				// branch reads `answer.get(0)`.
				if (isAdding) {
					sessioninfo = new Custsessioninfo();
					CustSessionReplyContent custSessionReplyContent = new CustSessionReplyContent("1",conversionContent);
					List<CustSessionReplyContent> custSessionReplyContents = new ArrayList<CustSessionReplyContent>();
					custSessionReplyContents.add(custSessionReplyContent);
					// When the result is flagged "Non-voiceprint", any chosen voiceprints are
					// replaced by a single "ALL" target.
					if (nonVoiceprint) {
						voiceprintList = new ArrayList<VoiceprintInfo>();
						sayView.setVisibility(View.VISIBLE);
						voiceprintList.add(new VoiceprintInfo("ALL"));
					}
					VoiceprintSessionInfo voiceprintSessionInfo = new VoiceprintSessionInfo(custSessionReplyContents,voiceprintList);
					answers.add(voiceprintSessionInfo);
				}else {
					// Edits change the existing answer object in place; empty reply text or an
					// empty voiceprint list leaves that part unchanged.
					sessioninfo = originalConversion == null ? new Custsessioninfo() : originalConversion;
					VoiceprintSessionInfo voiceprintSessionInfo = answers.get(selectedIndex);
					CustSessionReplyContent custSessionReplyContent = voiceprintSessionInfo.answer.get(0);
					if (!TextUtils.isEmpty(conversionContent)) {
						custSessionReplyContent.answer = conversionContent;
					}
					if (voiceprintList.size() > 0) {
						voiceprintSessionInfo.vpdata = voiceprintList;
					}
				}
				// `sessioninfo` only carries the new JSON here; in add mode nothing else reads it.
				sessioninfo.content = JsonUtil.toJson(answers);
				//如果原对话不为空，则更新其content
				if (originalConversion != null) {
					originalConversion.content = sessioninfo.content;
				}
				adapter.notifyDataSetChanged();
				LogUtil.d("gys", "size = " + answers.size());
			}
			//如果对话内容不为空，则允许保存
			if (answers.size() > 0 && !TextUtils.isEmpty(title)) {
				titleOperaView.setOnClickListener(this);
				titleOperaView.setTextColor(getResources().getColor(R.color.WHITE_color));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		isAdding = false;
		// Converts the clicked list position to an answer index by subtracting two rows ahead of
		// the first answer, e.g. position 2 selects `answers.get(0)`.
		selectedIndex = position - 2;
		VoiceprintSessionInfo voiceprintSessionInfo = answers.get(selectedIndex);
		List<CustSessionReplyContent> sessionReplyContentList = voiceprintSessionInfo.answer;
		List<VoiceprintInfo> vpdata = voiceprintSessionInfo.vpdata;
		String answerContent = sessionReplyContentList.get(0).answer;
		Intent intent = new Intent(this, AddConversionActivity.class);
		intent.putExtra("answerContent", answerContent);
		intent.putExtra("voiceprintData", (Serializable)vpdata);
		startActivityForResult(intent, 1001);
	}
}
