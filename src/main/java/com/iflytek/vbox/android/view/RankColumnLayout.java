/*
 * Shows up to two ranking entries, one for music and one for radio, picked from the columns of a
 * CompResInfo, and opens a ranking list screen when one is tapped. The constructors inflate the
 * layout and hide both entries. setCompResInfo picks the columns, reveals the matching entries and
 * stores each chosen Columninfo as that entry's view tag. onClick reads the tag back and, for the
 * music entry, uses mType to choose between two activities. An entry stays invisible, and so
 * cannot be tapped, until setCompResInfo has given it a column.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.solvirio.android.MusicRankListActivity;
import com.solvirio.android.R;
import com.solvirio.android.RadioRankListActivity;
import com.solvirio.android.XwMusicRankListActivity;

import java.util.List;

public class RankColumnLayout extends LinearLayout implements View.OnClickListener{

    private LinearLayout mRankMusicLayout;
    private ImageView mRankMusicImg;
    private TextView mRankMusicText;
    private LinearLayout mRankRadioLayout;
    private ImageView mRankRadioImg;
    private TextView mRankRadioText;
	private Context mContext;
    /**
     * Column type of the chosen music column, 1 or 83, set in setCompResInfo; it stays 0 until
     * then, and onClick treats any value other than 83 as the default music list.
     */
    private int mType;

	public RankColumnLayout(Context context) {
		super(context);
		initView(context);
	}

	public RankColumnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.recommend_rank_layout,
				this);

        mRankMusicLayout = (LinearLayout)findViewById(R.id.rank_music_layout);
        mRankMusicImg = (ImageView)findViewById(R.id.rank_music_img);
        mRankMusicText = (TextView)findViewById(R.id.rank_music_text);
        mRankMusicLayout.setOnClickListener(this);

        mRankRadioLayout = (LinearLayout)findViewById(R.id.rank_radio_layout);
        mRankRadioImg = (ImageView)findViewById(R.id.rank_radio_img);
        mRankRadioText = (TextView)findViewById(R.id.rank_radio_text);
        mRankRadioLayout.setOnClickListener(this);

        // Both entries start INVISIBLE and keep their space, so onClick never receives a tap from
        // an entry that has no tag yet.
        mRankMusicLayout.setVisibility(View.INVISIBLE);
        mRankRadioLayout.setVisibility(View.INVISIBLE);

	}
	

	public void setCompResInfo(CompResInfo compResInfo) {
        // A missing response, column list or inner list leaves the entries exactly as they were.
        if(compResInfo == null || compResInfo.columninfolist == null || compResInfo.columninfolist.columninfo == null){
            return;
        }
        Columninfo mMusicColumninfo = null;
        Columninfo mRadioColumninfo = null;

        Columninfo mInfo;
        List<Columninfo> infoList = compResInfo.columninfolist.columninfo;
        // Scans every column, and when several share a type the later one wins: columns of types 1
        // then 83 leave the 83 column in the music entry with mType 83. Types other than 1, 83 and
        // 212 are ignored.
        for(int i=0; i<infoList.size(); i++){
            mInfo = infoList.get(i);
            LogUtil.d("xiaowei", "columninfo = " + mInfo);
            if(!"212".equals(mInfo.Columntype)){
                if("1".equals(mInfo.Columntype)){
                    //原来的榜单
                    mMusicColumninfo = mInfo;
                    mType = 1;
                }else if("83".equals(mInfo.Columntype)){
                    //新味榜单
                    mMusicColumninfo = mInfo;
                    mType = 83;
                }
            }else{
                //电台的榜单
                mRadioColumninfo = mInfo;
            }
        }

        // An entry is only ever revealed here, never hidden, so a later call whose response lacks
        // a column leaves an entry shown by an earlier call on screen with its old tag.
        if(mMusicColumninfo != null){
            LogUtil.d("xiaowei", "mMusicColumninfo = " + mMusicColumninfo);
            mRankMusicLayout.setVisibility(View.VISIBLE);
            mRankMusicLayout.setTag(mMusicColumninfo);
            mRankMusicText.setText(mMusicColumninfo.ColumnName);
        }
        if(mRadioColumninfo != null){
            LogUtil.d("xiaowei", "mRadioColumninfo = " + mRadioColumninfo);
            mRankRadioLayout.setVisibility(View.VISIBLE);
            mRankRadioLayout.setTag(mRadioColumninfo);
            mRankRadioText.setText(mRadioColumninfo.ColumnName);
        }

	}

    @Override
    public void onClick(View v) {

        // The tag is the Columninfo stored by setCompResInfo; only visible entries receive taps,
        // so the tag is set whenever one of the cases below runs.
        Columninfo info = (Columninfo) v.getTag();
        switch (v.getId()) {
            case R.id.rank_music_layout:
                //指定跳转
                if(mType == 83){
                    //新味榜单
                    Intent intent = new Intent(mContext, XwMusicRankListActivity.class);
                    intent.putExtra("column_no", info.ColumnNo);
                    intent.putExtra("colunm_type", info.Columntype);
                    intent.putExtra("colunm_name", info.ColumnName);
                    mContext.startActivity(intent);
                }else{
                    //原来的榜单
                    Intent intent = new Intent(mContext, MusicRankListActivity.class);
                    intent.putExtra("column_no", info.ColumnNo);
                    intent.putExtra("colunm_type", info.Columntype);
                    intent.putExtra("colunm_name", info.ColumnName);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.rank_radio_layout:
                Intent intent = new Intent(mContext,
                        RadioRankListActivity.class);
                // The radio list receives only the column name, while the music lists also receive
                // the column number and type.
                intent.putExtra("colunm_name", info.ColumnName);
                mContext.startActivity(intent);
                //指定跳转
                break;
            default:
                break;

        }

    }
}
