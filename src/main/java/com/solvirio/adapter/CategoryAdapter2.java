/*
 * Turns grouped category data into flat list rows of three kinds: a title row, a row of up to
 * three text tags with "hot" badges, and a singer row. The constructor flattens the input once
 * into showTags. getItemViewType maps each entry's showType to one of three recycled layouts, and
 * getView fills that layout. Tapping a text tag opens a song list for that tag's column name
 * through onClick, using the Columninfo stored as the view's tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.account.ShowTagInfo;
import com.iflytek.vbox.android.view.CategorySingerLayout;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.TagListInfo;
import com.solvirio.android.R;
import com.solvirio.android.songlist.SingerAlbumSongListActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	private CategoryViewHolder tagHolder = null;
	private CategoryViewHolder themeHolder = null;
	private CategoryViewHolder singerHolder = null;
	private List<ShowTagInfo> showTags = new ArrayList<ShowTagInfo>();
	public CategoryAdapter2(Context context, List<TagListInfo> tagInfos) {
		this.context=context;
		this.inflater=LayoutInflater.from(this.context);
		buildShowTags(tagInfos);
	}
	/**
	 * Groups whose columntype is "44" become only singer rows (showType 3), with no title. Every
	 * other group adds a title row (showType 1) followed by tag rows (showType 2). Null groups are
	 * skipped. A non-"44" group with no classinfo still adds its title.
	 */
	private void buildShowTags(List<TagListInfo> tagInfos) {
		showTags.clear();
		List<Columninfo> tmpInfos = new ArrayList<Columninfo>();
		for(TagListInfo tagGroup:tagInfos){
			if(tagGroup == null)
				continue;
			if("44".equals(tagGroup.columntype)) {
				if(tagGroup.classinfo == null || tagGroup.classinfo.isEmpty()){
					continue;
				}
				tmpInfos = new ArrayList<Columninfo>();
				List<Columninfo> mColumninfos = tagGroup.classinfo;
				int size = mColumninfos.size();
				// Rows needed are size/3 rounded up. With 7 items, count is 3 and yu is 1, giving
				// [0,1,2], [3,4,5], [6]. With 8 items, yu is 2 and the last row is [6,7].
				int count = (size+2)/3; //分成几组
				int yu = size % 3;
				Columninfo info = null;
				for(int j=0;j<count;j++){
					// Only a short final row takes this branch. All earlier rows, and the last row
					// when size is a multiple of 3, take exactly three items.
					if(yu != 0
							&& j == count - 1){
						tmpInfos = new ArrayList<Columninfo>();
						info = mColumninfos.get(j*3);
						tmpInfos.add(info);
						if(yu > 1){//最后一组如果得元素个数大于1个
							info = mColumninfos.get(j*3+1);
							tmpInfos.add(mColumninfos.get(j*3+1));
						}
					}else{
						tmpInfos = new ArrayList<Columninfo>();
						info = mColumninfos.get(j*3);
						tmpInfos.add(info);
						info = mColumninfos.get(j*3+1);
						tmpInfos.add(info);
						info = mColumninfos.get(j*3+2);
						tmpInfos.add(info);
					}
					showTags.add(new ShowTagInfo(3, "", null,tmpInfos));
				}
			} else {
				showTags.add(new ShowTagInfo(1, tagGroup.columnname,null));
				if(tagGroup.classinfo == null || tagGroup.classinfo.isEmpty()){
					continue;
				}
				tmpInfos = new ArrayList<Columninfo>();
				List<Columninfo> mColumninfos = tagGroup.classinfo;
				int size = mColumninfos.size();
				int count = (size+2)/3; //分成几组
				int yu = size % 3;
				Columninfo info = null;
				for(int j=0;j<count;j++){
					if(yu != 0
							&& j == count - 1){
						tmpInfos = new ArrayList<Columninfo>();
						info = mColumninfos.get(j*3);
						tmpInfos.add(info);
						if(yu > 1){//最后一组如果得元素个数大于1个
							info = mColumninfos.get(j*3+1);
							tmpInfos.add(mColumninfos.get(j*3+1));
						}
					}else{
						tmpInfos = new ArrayList<Columninfo>();
						info = mColumninfos.get(j*3);
						tmpInfos.add(info);
						info = mColumninfos.get(j*3+1);
						tmpInfos.add(info);
						info = mColumninfos.get(j*3+2);
						tmpInfos.add(info);
					}
					showTags.add(new ShowTagInfo(2, "", null,tmpInfos));
				}
			}

		}
	}
	@Override
	public int getCount() {
		return showTags.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Maps showType 1, 2, 3 to view types 0, 1, 2. Any other value is treated as a tag row. The
	 * results must stay below getViewTypeCount.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int getItemViewType(int position) {
		// 一共三个类别
		int itemViewType = 0;// category1
		
		ShowTagInfo showTag = showTags.get(position);

		switch(showTag.showType){
			case 1:
				itemViewType = 0;
				break;
			case 2:
				itemViewType = 1;//category2
				break;
			case 3:
				itemViewType = 2;//category3
				break;
			default:
				itemViewType = 1;
				break;
			
		}
		return itemViewType;
		
	}
	
	/**
	 * Must equal the number of distinct values getItemViewType returns, or recycled views of the
	 * wrong layout could be handed back.
	 */
	@Override
	public int getViewTypeCount() {
		// 有3个不同类别的listview item
		return 3;
	}
	
    
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowTagInfo info = showTags.get(position);
		int type = this.getItemViewType(position);
		
		// Child views are looked up from convertView on every call, so each row binds to its own
		// views whichever holder object the field holds.
		switch (type) {
			case 0 : { //category1 标题
				if (convertView == null) {
					themeHolder=new CategoryViewHolder();
					convertView=inflater.inflate(R.layout.tag_theme_layout, null);
				}
				themeHolder.themeTitle = (TextView) convertView
						.findViewById(R.id.tag_theme_layout_title);
				themeHolder.themeTitle.setText(info.showName);
				break;
			}
			case 2: {//category3 歌手布局
				if(convertView == null){
					singerHolder = new CategoryViewHolder();
					convertView=inflater.inflate(R.layout.category_item_singer_layout, null);
				}
				singerHolder.singerLayout = (CategorySingerLayout) convertView.findViewById(R.id.my_tag_singer_layout);

				// The singer layout receives the whole group of up to three Columninfo entries to
				// lay out itself.
				singerHolder.singerLayout.initData(info.mColumninfos);
				break;
			}
			case 1 :{//category2 每排三个标签
				if (convertView == null) {
					tagHolder=new CategoryViewHolder();
					convertView=inflater.inflate(R.layout.my_tag_layout, null);
				}
				tagHolder.firstTag =(TextView) convertView.findViewById(R.id.my_tag_layout_text_one);
				tagHolder.secondTag=(TextView) convertView.findViewById(R.id.my_tag_layout_text_two);
				tagHolder.thirdTag=(TextView) convertView.findViewById(R.id.my_tag_layout_text_three);
				tagHolder.firstHot =(ImageView) convertView.findViewById(R.id.my_tag_layout_text_one_hot);
				tagHolder.secondHot =(ImageView) convertView.findViewById(R.id.my_tag_layout_text_two_hot);
				tagHolder.thirdHot =(ImageView) convertView.findViewById(R.id.my_tag_layout_text_three_hot);
				// All three tags are hidden and badges removed first, because a recycled row may
				// still show a previous row's tags. Unused slots in a short row stay invisible but
				// keep their space.
				tagHolder.firstTag.setVisibility(View.INVISIBLE);
				tagHolder.secondTag.setVisibility(View.INVISIBLE);
				tagHolder.thirdTag.setVisibility(View.INVISIBLE);
				tagHolder.firstHot.setVisibility(View.GONE);
				tagHolder.secondHot.setVisibility(View.GONE);
				tagHolder.thirdHot.setVisibility(View.GONE);
				
				List<Columninfo> mColumninfos = info.mColumninfos;
				int mSize = mColumninfos.size();
				if(mSize > 0){
					tagHolder.firstTag.setText(mColumninfos.get(0).ColumnName);
					// The Columninfo is stored on the view so the shared onClick can tell which
					// tag was tapped.
					tagHolder.firstTag.setTag(mColumninfos.get(0));
					tagHolder.firstTag.setVisibility(View.VISIBLE);
					if(isHot(mColumninfos.get(0).ishot)){
						tagHolder.firstHot.setVisibility(View.VISIBLE);
					}else{
						tagHolder.firstHot.setVisibility(View.GONE);
					}
				}
				if(mSize > 1){
					tagHolder.secondTag.setText(mColumninfos.get(1).ColumnName);
					tagHolder.secondTag.setTag(mColumninfos.get(1));
					tagHolder.secondTag.setVisibility(View.VISIBLE);
					if(isHot(mColumninfos.get(1).ishot)){
						tagHolder.secondHot.setVisibility(View.VISIBLE);
					}else{
						tagHolder.secondHot.setVisibility(View.GONE);
					}
				}
				if(mSize > 2){
					tagHolder.thirdTag.setText(mColumninfos.get(2).ColumnName);
					tagHolder.thirdTag.setTag(mColumninfos.get(2));
					tagHolder.thirdTag.setVisibility(View.VISIBLE);
					if(isHot(mColumninfos.get(2).ishot)){
						tagHolder.thirdHot.setVisibility(View.VISIBLE);
					}else{
						tagHolder.thirdHot.setVisibility(View.GONE);
					}
				}
				tagHolder.firstTag.setOnClickListener(this);
				tagHolder.secondTag.setOnClickListener(this);
				tagHolder.thirdTag.setOnClickListener(this);
				break;
			}
		}
		
		return convertView;
	}
	/**
	 * Only the exact string "1" counts as hot. Null or any other value does not.
	 */
	public boolean isHot(String ishot) {
		return "1".equals(ishot);

	}
	
	class CategoryViewHolder { //作为三个item类型的view holder
		TextView themeTitle;
		TextView firstTag;
		TextView secondTag;
		TextView thirdTag;
		ImageView firstHot;
		ImageView secondHot;
		ImageView thirdHot;
		CategorySingerLayout singerLayout;
	}

	@Override
	public void onClick(View v) {
		// Reached only from tag TextViews, whose tags were set to a Columninfo during binding.
		Columninfo tagInfo = (Columninfo) v.getTag();
		SingerAlbumSongListActivity.start(context, tagInfo.ColumnName, "");
	}
}
