/*
 * Lists one row per tag group, showing only the group's column name. The image and singer views
 * are hidden on every bind, and getItem/getItemId return placeholders.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.TagListInfo;
import com.solvirio.android.R;

import java.util.List;

public class HimalayaClassAdapter2 extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ClassItemHolder holder = null;
	private List<TagListInfo> tagInfos;

	public HimalayaClassAdapter2(Context context, List<TagListInfo> tagInfos){
		this.context=context;
		this.tagInfos=tagInfos;
		this.inflater=LayoutInflater.from(this.context);
	}
	
	
	@Override
	public int getCount() {
		return tagInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			holder=new ClassItemHolder();
			convertView=inflater.inflate(R.layout.himalaya_class_item_layout, null);
			holder.songName=(TextView) convertView.findViewById(R.id.hima_class_item_songname);
			holder.singerName=(TextView) convertView.findViewById(R.id.hima_class_item_singername);
			holder.image=(ImageView) convertView.findViewById(R.id.hima_class_item_img);
			convertView.setTag(holder);
			
		}else {
			holder = (ClassItemHolder) convertView.getTag();
		}
		// Hidden on each bind rather than once at inflation, so recycled rows are covered too.
		holder.image.setVisibility(View.GONE);
		holder.singerName.setVisibility(View.GONE);
		TagListInfo info=tagInfos.get(position);
		holder.songName.setText(info.columnname);
		
		
		return convertView;
	}
	
	class ClassItemHolder{
		TextView songName;
		TextView singerName;
		ImageView image;
	}

}
