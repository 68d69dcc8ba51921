/*
 * Keeps an editable list of text commands that can be sent to the connected device for speech
 * playback, and offers a button that sends a wake command. The list is read as JSON from
 * ApplicationPrefsManager in onCreate. The add button and the swipe delete menu edit it in memory,
 * and onDestroy writes it back as JSON. The adapter wraps the shared commands list, so each edit
 * is followed by notifyDataSetChanged.
 */
package com.solvirio.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.adapter.CommonAdapter;
import com.solvirio.adapter.ItemViewHolder;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

public class TTsControlActivity extends BaseActivity implements View.OnClickListener,
		SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener {

	
	private EditText inputEditText;
	private TextView wakeButton;
	private TextView addButton;
	private SlideAndDragListView commandListView;
	private CommonAdapter<String> commandAdapter;
	private com.yydcdut.sdlv.Menu swipeMenu;
	/**
	 * Backs the adapter directly; the same instance is loaded from preferences and saved back to
	 * them.
	 */
	private List<String> commands=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_info_layout);
		// initViews must run first, because initCommands ends in initSwipeMenu, which attaches the
		// adapter and the menu to commandListView.
		initViews();
		initCommands();
	}

	private void initSwipeMenu() {
		swipeMenu = new com.yydcdut.sdlv.Menu(false, false);

		// One red delete item, 73 dp wide converted to pixels, with direction DIRECTION_RIGHT.
		com.yydcdut.sdlv.MenuItem item1 = new com.yydcdut.sdlv.MenuItem.Builder()
				.setWidth(ViewUtil.dip2px(this,73)).setText(getString(R.string.swipe_menu_list_delete))
				.setTextColor(Color.WHITE).setDirection(com.yydcdut.sdlv.MenuItem.DIRECTION_RIGHT).setBackground(getResources().getDrawable(R.color.red))
				.setTextSize(15).build();

		swipeMenu.addItem(item1);
		commandListView.setMenu(swipeMenu);
		commandListView.setAdapter(commandAdapter);
		commandListView.setOnMenuItemClickListener(this);
		commandListView.setOnListItemClickListener(this);
	}

	private void initViews() {
		inputEditText=(EditText)findViewById(R.id.tts_et);
		wakeButton=(TextView)findViewById(R.id.send_wake);
		wakeButton.setOnClickListener(this);
		addButton=(TextView)findViewById(R.id.add);
		addButton.setOnClickListener(this);
		commandListView=(SlideAndDragListView)findViewById(R.id.listview);
		findViewById(R.id.base_back).setOnClickListener(this);
	}
	
	private void initCommands(){
		// The saved list replaces the in-memory one only when the stored JSON string is non-blank;
		// otherwise the list starts empty.
		if(StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getTtsCommand())){
			commands.clear();
			commands.addAll(JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getTtsCommand(), List.class));
		}
		commandAdapter = new CommonAdapter(this,commands,R.layout.tts_command_item_layout) {
			@Override
			public void convert(ItemViewHolder holder, Object item) {
				bindCommandItem(holder, (String)item);
			}

			public void bindCommandItem(ItemViewHolder holder,String command) {
				holder.setText(R.id.user_vbox_nickname, command);
			}
		};
		initSwipeMenu();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.send_wake:
			CloudCmdManager.getInstance().sendTTsWake();
			break;
		case R.id.add:
			// Input that is empty or only whitespace is ignored; otherwise the text is added as
			// typed, untrimmed, and the field is cleared.
			if(inputEditText==null||!StringUtil.isNotBlank(StringUtil.trim(inputEditText.getText().toString()))){
				return;
			}
			commands.add(inputEditText.getText().toString());
			commandAdapter.notifyDataSetChanged();
			inputEditText.getText().clear();
			break;
		case R.id.base_back:
			finish();
			break;
		}
	}

	@Override
	public void onListItemClick(View view, int position) {
		// Nothing is sent while the device is not connected; the position check ignores clicks
		// that fall outside the list.
		if (!CloudCmdManager.getInstance().isDesConnected()) {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		} else if (commands != null && !commands.isEmpty()
				&& position >= 0 && position < commands.size()) {
			CloudCmdManager.getInstance().sendPlayTTSCmd(commands.get(position));
		}
	}

	@Override
	public int onMenuItemClick(View view, int position, int index, int direction) {
		// Both paths return ITEM_SCROLL_BACK to close the menu; an out-of-range position only
		// closes it.
		if (position < 0 || position >= commands.size()) {
			return SlideAndDragListView.ITEM_SCROLL_BACK;
		}
		commands.remove(position);
		commandAdapter.notifyDataSetChanged();
		return SlideAndDragListView.ITEM_SCROLL_BACK;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the current list back so that initCommands can reload it the next time the
		// activity is created.
		String commandJson = JsonUtil.toJson(commands);
		ApplicationPrefsManager.getInstance().saveTtsCommand(commandJson);
	}
}
