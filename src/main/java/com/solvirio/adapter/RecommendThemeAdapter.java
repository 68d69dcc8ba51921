/*
 * Binds recommended themes into rows, each with a name, a thumbnail and a checkbox that mirrors
 * the theme's isChecked flag. The thumbnail path goes through Util.androidPicUrl and is loaded
 * with FrescoHelper. No listener is set on the checkbox, so changing the selection means updating
 * isChecked on the theme and binding the row again.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.player.model.RecommendTheme;
import com.solvirio.android.R;

import java.util.List;

/**
 * 推介主题
 */
public class RecommendThemeAdapter extends BaseAdapter{
	private Context context ;
	
	private List<RecommendTheme> themes ;
	
	private ThemeHolder holder = null ;
	
	public RecommendThemeAdapter(Context context ,List<RecommendTheme> themes){
		this.context = context ;
		this.themes = themes ; 
	}
	
	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the theme object itself, so a click handler can read or change its isChecked
		// flag directly.
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_recommend_item, null) ;
			holder = new ThemeHolder() ;
			holder.title = (TextView) convertView.findViewById(R.id.alarm_recommecd_title) ;
			holder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.iv_alarm_recommend_theme_drawee) ;
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_alarm_recommend_theme) ;
			convertView.setTag(holder) ;
		}else{
			holder = (ThemeHolder) convertView.getTag() ;
		}
		
		holder.title.setText(themes.get(position).themename);
		// Set on every bind so a recycled row does not keep the checked state of the theme it
		// showed before.
		holder.checkBox.setChecked(themes.get(position).isChecked);
		String url = Util.androidPicUrl(themes.get(position).themepic);
		FrescoHelper.disPlayNormalImg(holder.thumb, Uri.parse(url));
		return convertView;
	}

	class ThemeHolder{
		TextView title ;
		SimpleDraweeView thumb ;
		CheckBox checkBox ;
	}
}
