/*
 * Shows a titled block of theme rows, each with an image and up to three numbered text lines, plus
 * an optional "more" button that opens a more-content screen. Callers fill it through
 * setCompResInfo or setMusicCompResInfo. Both methods set the title, show the more button only
 * when the column config has non-blank button text, bind that button to startMusicMore, remove the
 * old rows and build new ones in initData. A tap on a row reports the row's index in the
 * columninfos list to the ThreeSongClickListener. The listener field is read at click time, so
 * addListener may be called before or after the data is set.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicCompResInfo;
import com.solvirio.android.R;
import com.solvirio.android.VBOXMusicMoreActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowThreeSongLayout extends LinearLayout {
    private TextView mTitleTv;
    private TextView mMoreTv;
    private LinearLayout mListLayout;
    private Context mContext;
    /**
     * Stays null until addListener is called; taps on rows are ignored while it is null.
     */
    private ThreeSongClickListener mClickListener = null;

    public interface ThreeSongClickListener {
        void click(int i);
    }

    public ShowThreeSongLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowThreeSongLayout(Context context) {
        super(context);
        initView(context);
    }

    public void addListener(ThreeSongClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.music_theme_show_threesong, this);
        mTitleTv = (TextView) findViewById(R.id.show_threesong_text);
        mMoreTv = (TextView) findViewById(R.id.show_threesong_more);
        mListLayout = (LinearLayout) findViewById(R.id.show_threesong_list);
    }


    private void initData(List<Columninfo> infos, Context context) {
        for(int i=0; i<infos.size(); i++){
            Columninfo columninfo = infos.get(i);
            // Each row is inflated without a parent and added to mListLayout at the end of the
            // loop, so rows appear in list order.
            View view = LayoutInflater.from(context).inflate(R.layout.linearlayout_list_item_layout, null);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.music_showthree_img_drawee);

            TextView oneText = (TextView) view.findViewById(R.id.music_showthree_one_text);
            TextView twoText = (TextView) view.findViewById(R.id.music_showthree_two_text);
            TextView threeText = (TextView) view.findViewById(R.id.music_showthree_three_text);
            List<TextView> tvList = new ArrayList<TextView>();
            tvList.add(oneText);
            tvList.add(twoText);
            tvList.add(threeText);

            FrescoHelper.disPlayNormalImg(imageView, Uri.parse(columninfo.getImageUrl()));
            // The display texts arrive as a JSON array string; only three text views exist, so
            // texts beyond the third are not shown.
            List<String> texts = JsonUtil.fromJson(columninfo.themedisplaytexts, List.class);
            // 健壮性判断
            if(texts != null && !texts.isEmpty()){
                for(int j=0; j<texts.size() && j<tvList.size(); j++){
                    // Each line gets its 1-based number and a tab in front: texts ["a", "b"] give
                    // "1\ta" and "2\tb", and the third view keeps whatever text it already had.
                    tvList.get(j).setText((j+1) + "\t" + texts.get(j));
                }
            }
            // The tag holds the row's list index; the click handler turns it back into an int
            // through its string form and hands that to the listener.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.click(Integer.valueOf(String.valueOf(v.getTag())));
                    }
                }
            });

            mListLayout.addView(view);
        }
    }


    public void setCompResInfo(CompResInfo columnResInfo, Context context) {
        if(columnResInfo != null
                && columnResInfo.columnconfig != null
                && StringUtil.isNotBlank(columnResInfo.columnconfig.morebtntext)){
            mMoreTv.setVisibility(View.VISIBLE);
        }else{
            mMoreTv.setVisibility(View.GONE);
        }
        // The response fields are copied into a MusicCompResInfo so the more button uses the same
        // startMusicMore path as setMusicCompResInfo; the final local is captured by the click
        // listener below.
        final MusicCompResInfo info = new MusicCompResInfo(columnResInfo.columntype,
                columnResInfo.columnno,
                columnResInfo.columnname,
                columnResInfo.displaytype,
                columnResInfo.columnconfig,
                columnResInfo.bannerlistinfo,
                columnResInfo.themelistinfo);

        mMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startMusicMore(info);
            }
        });
        mTitleTv.setText(columnResInfo.columnname);
        // Old rows are removed first, so calling this again replaces the list instead of appending
        // to it.
        mListLayout.removeAllViews();
        if(columnResInfo != null
                && columnResInfo.themelistinfo != null
                && columnResInfo.themelistinfo.columninfos != null){
            initData(columnResInfo.themelistinfo.columninfos, context);
        }

    }


    public void setMusicCompResInfo(final MusicCompResInfo compResInfo,
                               Context context){
        mTitleTv.setText(compResInfo.columnname);

        if(compResInfo != null
                && compResInfo.columnconfig != null
                && StringUtil.isNotBlank(compResInfo.columnconfig.morebtntext)){
            mMoreTv.setVisibility(View.VISIBLE);
        }else{
            mMoreTv.setVisibility(View.GONE);
        }


        // The new listener captures this call's compResInfo and replaces the one bound by any
        // earlier call.
        mMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startMusicMore(compResInfo);
            }
        });

        // The rows are cleared even when the new data has no theme list, which leaves the block
        // empty.
        mListLayout.removeAllViews();
        if(compResInfo != null
                && compResInfo.themelistinfo != null
                && compResInfo.themelistinfo.columninfos != null){
            initData(compResInfo.themelistinfo.columninfos, context);
        }
    }
    private void startMusicMore(MusicCompResInfo mThemeInfo) {
        String themeNo = mThemeInfo.columnno;
        String columnType = mThemeInfo.columntype;
        // The config can redirect the more screen to another column. A non-empty morecolumnno
        // replaces the number and a non-empty morecolumntype replaces the type, each on its own:
        // columnno "A" with morecolumnno "B" and an empty morecolumntype opens column "B" with the
        // original type. When morecolumnno is null, morecolumntype is not consulted at all.
        if(mThemeInfo.columnconfig != null && mThemeInfo.columnconfig.morecolumnno != null){
            if(StringUtil.isNotEmpty(mThemeInfo.columnconfig.morecolumnno)){
                themeNo = mThemeInfo.columnconfig.morecolumnno;
            }
            if(StringUtil.isNotEmpty(mThemeInfo.columnconfig.morecolumntype)){
                columnType = mThemeInfo.columnconfig.morecolumntype;
            }
        }

        Intent intent = new Intent(mContext, VBOXMusicMoreActivity.class);
        intent.putExtra("column_no", themeNo);
        // The title is always the original column name, even when the number and type were
        // redirected.
        intent.putExtra("colunm_title", mThemeInfo.columnname);
        intent.putExtra("colunm_type", columnType);
        mContext.startActivity(intent);
    }

}
