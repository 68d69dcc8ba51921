/*
 * Binds search-suggestion results into one-line text rows and reuses rows through a holder stored
 * as each row's tag. A row shows "song-singer" when the song name is not blank, and only the
 * singer otherwise. The text is passed to Util.matcherSearchTitle together with a color resource
 * and the current keyword. The keyword can be replaced through setKeyword.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.AssSearch;
import com.solvirio.android.R;

import java.util.List;

public class AssociateAdapter extends BaseAdapter{
	private Context context ;
	private List<AssSearch> results ;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only means
	 * something inside that call.
	 */
	private AssociateHolder holder = null ;
	private String keyword ;
	private LayoutInflater inflater ; 
	public AssociateAdapter(Context context,List<AssSearch> results,String keyword){
		this.keyword = keyword ;
		this.context = context ;
		this.results = results ;
		inflater = LayoutInflater.from(this.context) ;
	}
	
	
	@Override
	public int getCount() {
		return results.size();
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
		if(convertView == null){
			holder = new AssociateHolder() ;
			convertView = inflater.inflate(R.layout.associate_item_layout, null) ;
			holder.title = (TextView) convertView.findViewById(R.id.ass_result_text) ;
			convertView.setTag(holder);
		}else{
			holder = (AssociateHolder) convertView.getTag() ;
		}
		
		AssSearch assearch = results.get(position) ;
		StringBuffer buf = new StringBuffer() ;
		// Example: song "Rain" with singer "Lee" gives "Rain-Lee". A blank song name skips the
		// join and shows only the singer.
		if(StringUtil.isNotBlank(assearch.song)){
			buf.append(assearch.song) ;
			buf.append("-") ;
			buf.append(assearch.singer) ;
			holder.title.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.select_hl01_normal), buf.toString(), keyword));
		}else{
			holder.title.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.select_hl01_normal), assearch.singer, keyword));
		}
		
		return convertView;
	}
	
	/**
	 * Only read in getView, so rows already on screen keep the old highlighting until the list
	 * binds them again.
	 */
	public void setKeyword(String keyword){
		this.keyword = keyword ;
	}


	class AssociateHolder{
		TextView title ;
	}
}
