/*
 * Shows column entries as single text rows, each row's text taken from the entry's ColumnName.
 * Rows are recycled through a holder stored in each view's tag, so a reused row only has its text
 * replaced.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;

import java.util.List;

public class ColumnAdapter2 extends BaseAdapter {
	private Context context ;
	private List<Columninfo> columns ;
	private ColumnHolder holder = null ;
	private LayoutInflater inflater ;
	public ColumnAdapter2(Context context,List<Columninfo> columns){
		this.context = context ; 
		this.columns = columns ;
		inflater = LayoutInflater.from(this.context) ;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ColumnHolder() ;
			convertView = inflater.inflate(R.layout.baidu_list_item_layout, null) ;
			holder.title = (TextView) convertView.findViewById(R.id.baidu_list_item_text) ;
			convertView.setTag(holder);
		}else{
			holder = (ColumnHolder) convertView.getTag() ;
		}
		
		// The name is the only per-position value written, so nothing else on the row changes
		// between entries.
		holder.title.setText(columns.get(position).ColumnName);
		
		return convertView;
	}

	class ColumnHolder {
		TextView title ;
	}
}
