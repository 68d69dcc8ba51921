/*
 * Flattens tag groups into a list of title rows and rows of up to three tags, then opens a listing
 * when a tag is tapped. buildShowTags copies each group's tagtype onto every tag it places, and
 * that stamped type is what onClick later checks to choose the screen to open. refreshTags
 * rebuilds the rows from new data and notifies the list. Each tag row stores its TagInfo as the
 * view tag, so one shared click handler serves every tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.account.ShowTagInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.TagInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.TagListInfo;
import com.solvirio.android.R;
import com.solvirio.android.SingerListActivity;
import com.solvirio.android.songlist.SingerAlbumSongListActivity;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private TagViewHolder tagHolder = null;
    private TagViewHolder themeHolder = null;
    private List<ShowTagInfo> showTags = new ArrayList<ShowTagInfo>();

    public TagListAdapter(Context context, List<TagListInfo> tagInfos) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        buildShowTags(tagInfos);
    }

    /**
     * Each non-null group adds a title row, then its tags in rows of three. With 5 tags, count is
     * 2 and yu is 2, giving [0,1,2] and [3,4]. A group with no tags contributes only its title.
     */
    private void buildShowTags(List<TagListInfo> tagInfos) {
        showTags.clear();
        for (TagListInfo tagGroup : tagInfos) {
            if (tagGroup == null)
                continue;
            String tagType = tagGroup.tagtype;
            showTags.add(new ShowTagInfo(1, tagGroup.columnname, null));
            if (tagGroup.taginfos == null || tagGroup.taginfos.isEmpty()) {
                continue;
            }
            List<TagInfo> tmpInfos = new ArrayList<TagInfo>();
            List<TagInfo> mTagInfos = tagGroup.taginfos;
            int size = mTagInfos.size();
            int count = (size + 2) / 3; //分成几组
            int yu = size % 3;
            TagInfo info = null;
            for (int j = 0; j < count; j++) {
                if (yu != 0 && j == count - 1) {
                    tmpInfos = new ArrayList<TagInfo>();
                    info = mTagInfos.get(j * 3);
                    // setTagType is called on the caller's TagInfo objects themselves, stamping
                    // them with the group's type for onClick to read.
                    info.setTagType(tagType);
                    tmpInfos.add(info);
                    if (yu > 1) {//最后一组如果得元素个数大于1个
                        info = mTagInfos.get(j * 3 + 1);
                        info.setTagType(tagType);
                        tmpInfos.add(mTagInfos.get(j * 3 + 1));
                    }
                } else {
                    tmpInfos = new ArrayList<TagInfo>();
                    info = mTagInfos.get(j * 3);
                    info.setTagType(tagType);
                    tmpInfos.add(info);
                    info = mTagInfos.get(j * 3 + 1);
                    info.setTagType(tagType);
                    tmpInfos.add(info);
                    info = mTagInfos.get(j * 3 + 2);
                    info.setTagType(tagType);
                    tmpInfos.add(info);
                }
                showTags.add(new ShowTagInfo(2, "", tmpInfos));
            }
        }
    }

    @Override
    public int getCount() {
        return showTags.size();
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
     * Maps showType 1 to the title layout and everything else to the tag-row layout, keeping
     * results within the two types declared by getViewTypeCount.
     */
    @SuppressWarnings("deprecation")
    public int getItemViewType(int position) {
        // 一共两个类别
        int itemViewType = 0;// category1

        ShowTagInfo showTag = showTags.get(position);

        switch (showTag.showType) {
            case 1:
                itemViewType = 0;
                break;
            case 2:
                itemViewType = 1;//category2
                break;
            default:
                itemViewType = 1;
                break;

        }
        return itemViewType;

    }

    @Override
    public int getViewTypeCount() {
        // 有2个不同类别的listview item
        return 2;
    }


    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowTagInfo info = showTags.get(position);
        int type = this.getItemViewType(position);

        switch (type) {
            case 0: { // category1 标题
                if (convertView == null) {
                    themeHolder = new TagViewHolder();
                    convertView = inflater.inflate(R.layout.tag_theme_layout, null);
                }
                themeHolder.themeTitle = (TextView) convertView
                        .findViewById(R.id.tag_theme_layout_title);
                themeHolder.themeTitle.setText(info.showName);
                break;
            }
            case 1: {// category2 每排三个标签
                if (convertView == null) {
                    tagHolder = new TagViewHolder();
                    convertView = inflater.inflate(R.layout.my_tag_layout, null);
                }
                tagHolder.firstTag = (TextView) convertView.findViewById(R.id.my_tag_layout_text_one);
                tagHolder.secondTag = (TextView) convertView.findViewById(R.id.my_tag_layout_text_two);
                tagHolder.thirdTag = (TextView) convertView.findViewById(R.id.my_tag_layout_text_three);
                // Reset before filling, because a recycled row may still show tags from a
                // different row. Empty slots stay invisible but keep their width.
                tagHolder.firstTag.setVisibility(View.INVISIBLE);
                tagHolder.secondTag.setVisibility(View.INVISIBLE);
                tagHolder.thirdTag.setVisibility(View.INVISIBLE);

                List<TagInfo> mTagInfos = info.mTagInfos;
                int mSize = mTagInfos.size();
                if (mSize > 0) {
                    tagHolder.firstTag.setText(mTagInfos.get(0).tagname);
                    tagHolder.firstTag.setTag(mTagInfos.get(0));
                    tagHolder.firstTag.setVisibility(View.VISIBLE);
                }
                if (mSize > 1) {
                    tagHolder.secondTag.setText(mTagInfos.get(1).tagname);
                    tagHolder.secondTag.setTag(mTagInfos.get(1));
                    tagHolder.secondTag.setVisibility(View.VISIBLE);
                }
                if (mSize > 2) {
                    tagHolder.thirdTag.setText(mTagInfos.get(2).tagname);
                    tagHolder.thirdTag.setTag(mTagInfos.get(2));
                    tagHolder.thirdTag.setVisibility(View.VISIBLE);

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
     * Clears and rebuilds showTags from the new groups before notifying, so the list redraws from
     * the new rows only.
     */
    public void refreshTags(List<TagListInfo> tagInfos) {
        buildShowTags(tagInfos);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        TagInfo tagInfo = (TagInfo) v.getTag();
        // The match ignores case against a fixed type label. Matching tags open SingerListActivity
        // with the tag name under the "categroy_name" extra, spelled as that key. All others open
        // the song list for that tag name.
        if("歌手".equalsIgnoreCase(tagInfo.getTagType())){
            Intent intent = new Intent(context, SingerListActivity.class);
            intent.putExtra("categroy_name", tagInfo.tagname);
            context.startActivity(intent);
        }else{
            SingerAlbumSongListActivity.start(context, tagInfo.tagname, "");
        }
    }

    class TagViewHolder {
        TextView themeTitle;
        TextView firstTag;
        TextView secondTag;
        TextView thirdTag;
    }

}
