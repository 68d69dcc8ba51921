/*
 * Shows a single-choice list of the strings passed in the "data" extra, with the row at "index"
 * checked and an optional "title" in the header. Tapping a row marks it, returns its position as
 * "value" with result code 1, and closes the page. The adapter reads the activity's items and
 * selectedIndex directly. Resume and pause are reported to FlowerCollector.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;

public class SelectRadioDataActivity extends Activity {
	private String[] items = null;
	/**
	 * Shared with RadioDataAdapter, which compares each row against it; it defaults to 0 when
	 * "index" is absent.
	 */
	public int selectedIndex = 0;
	private ListView listView = null;
	/** 选中适配器 */
	private RadioDataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_radio);

		// 获取传递值
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A null or empty title keeps the layout's default header text.
		if (!"".equals(title) && title != null) {
			((TextView) this.findViewById(R.id.base_title)).setText(title);// 设置标题
		}
		// The caller must pass "data", because getCount reads items.length.
		items = intent.getStringArrayExtra("data");
		selectedIndex = intent.getIntExtra("index", 0);

		// 列表listview
		listView = (ListView) this.findViewById(R.id.lv_radio_data);
		adapter = new RadioDataAdapter(SelectRadioDataActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedIndex(position);
				Intent intent = new Intent();
				intent.putExtra("value", position);
				// The result code is 1, not RESULT_OK (-1), so callers must check for 1 to read
				// "value".
				SelectRadioDataActivity.this.setResult(1, intent);
				SelectRadioDataActivity.this.finish();
			}
		});

		// 返回
		((ImageView) this.findViewById(R.id.base_title_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.base_title_back:
							SelectRadioDataActivity.this.finish();
							break;
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计
		FlowerCollector.onPause(this);
	}

	/**
	 * 列表适配器
	 */
	class RadioDataAdapter extends BaseAdapter {
		private Context context = null;
		/**
		 * A single field reassigned on every getView call, so it only holds the holder of the row
		 * most recently bound.
		 */
		private ViewHolder2 holder = null;

		/**
		 * 初始化
		 */
		public RadioDataAdapter(Context context) {
			this.context = context;
		}

		/**
		 * 设置选中项
		 */
		public void setSelectedIndex(int index) {
			SelectRadioDataActivity.this.selectedIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count always equals the number of strings passed in.
			return SelectRadioDataActivity.this.items.length;
		}

		@Override
		public Object getItem(int position) {
			return SelectRadioDataActivity.this.items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_radio_item, null);
				holder.radioButton = (RadioButton) convertView
						.findViewById(R.id.cb_data);
				holder.textView = (TextView) convertView
						.findViewById(R.id.txt_data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			// The radio button ignores taps, so a tap lands on the row and reaches the list's item
			// click listener.
			holder.radioButton.setClickable(false);
			// Recycled rows are set again on every bind, so only the row at selectedIndex shows as
			// checked.
			holder.radioButton.setChecked(position == selectedIndex);
			holder.textView.setText(SelectRadioDataActivity.this.items[position]);
			return convertView;
		}

		/**
		 * 容器类
		 */
		class ViewHolder2 {
			RadioButton radioButton;
			TextView textView;
		}
	}
}
