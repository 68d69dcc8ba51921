/*
 * Fills a radio section with a title, a "more" link and up to six broadcast entries taken from a
 * RadioCompResInfo, and reports taps to a BroadCastItemClickListener. initView inflates the
 * layout, looks up every slot's views and hands them to initList, which arranges them in parallel
 * lists indexed 0 to 5. setRadioCompResInfo then resets all slots, tags each one with its index
 * and shows one slot per entry. onClick reads that index back and passes it to the listener.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class BroadCastLayout extends LinearLayout implements View.OnClickListener{

    /** broadCast **/
    private ImageView mBroadOneImg;
    private ImageView mBroadTwoImg;
    private ImageView mBroadThreeImg;
    private ImageView mBroadFourImg;
    private ImageView mBroadFiveImg;
    private ImageView mBroadSixImg;

    private List<ImageView> mBroadImgs=new ArrayList<ImageView>();

    private TextView mBroadOneTv;
    private TextView mBroadTwoTv;
    private TextView mBroadThreeTv;
    private TextView mBroadFourTv;
    private TextView mBroadFiveTv;
    private TextView mBroadSixTv;

    private View mBroadOneView;
    private View mBroadTwoView;
    private View mBroadThreeView;
    private View mBroadFourView;
    private View mBroadFiveView;
    private View mBroadSixView;

    /**
     * These lists are parallel, so index i in each one holds the views of the same slot in order
     * one to six. That is what lets setRadioCompResInfo update slot i with one index.
     */
    private List<TextView> mBroadTvs=new ArrayList<TextView>();
    private List<View> mBroadViews=new ArrayList<View>();
    private List<LinearLayout> mBroadLayouts=new ArrayList<LinearLayout>();

    private LinearLayout mBroadOneLayout;
    private LinearLayout mBroadTwoLayout;
    private LinearLayout mBroadThreeLayout;
    private LinearLayout mBroadFourLayout;
    private LinearLayout mBroadFiveLayout;
    private LinearLayout mBroadSixLayout;

    private TextView mBroadTitleTv;
    private TextView mBroadMoreTv;

    /**
     * Stays null until addListener is called. Both click paths check for null, so taps before then
     * are ignored.
     */
    private BroadCastItemClickListener mClickListener=null;

    /**
     * clickItem receives a slot index from 0 to 5, which is also the entry's position in
     * broadcastinfos. clickMore receives the section's column name.
     */
    public interface BroadCastItemClickListener{
        public void clickItem(int pos);
        public void clickMore(String title);
    }

    public void addListener(BroadCastItemClickListener listener){
        this.mClickListener=listener;
    }

    public BroadCastLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BroadCastLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        inflate(context, R.layout.vbox_radio_item_broad_layout, this);

        mBroadOneImg = (ImageView) findViewById(R.id.vbox_item_broadcast_one);
        mBroadTwoImg = (ImageView) findViewById(R.id.vbox_item_broadcast_two);
        mBroadThreeImg = (ImageView) findViewById(R.id.vbox_item_broadcast_three);
        mBroadFourImg = (ImageView) findViewById(R.id.vbox_item_broadcast_four);
        mBroadFiveImg = (ImageView) findViewById(R.id.vbox_item_broadcast_five);
        mBroadSixImg = (ImageView) findViewById(R.id.vbox_item_broadcast_six);
        mBroadOneTv = (TextView) findViewById(R.id.vbox_item_broadcast_one_text);
        mBroadTwoTv = (TextView) findViewById(R.id.vbox_item_broadcast_two_text);
        mBroadThreeTv = (TextView) findViewById(R.id.vbox_item_broadcast_three_text);
        mBroadFourTv = (TextView) findViewById(R.id.vbox_item_broadcast_four_text);
        mBroadFiveTv = (TextView) findViewById(R.id.vbox_item_broadcast_five_text);
        mBroadSixTv = (TextView) findViewById(R.id.vbox_item_broadcast_six_text);

        mBroadOneLayout = (LinearLayout) findViewById(R.id.vbox_item_broadcast_one_layout);
        mBroadTwoLayout = (LinearLayout) findViewById(R.id.vbox_item_broadcast_two_layout);
        mBroadThreeLayout  = (LinearLayout) findViewById(R.id.vbox_item_broadcast_three_layout);
        mBroadFourLayout  = (LinearLayout) findViewById(R.id.vbox_item_broadcast_four_layout);
        mBroadFiveLayout  = (LinearLayout) findViewById(R.id.vbox_item_broadcast_five_layout);
        mBroadSixLayout  = (LinearLayout) findViewById(R.id.vbox_item_broadcast_six_layout);

        mBroadOneView = findViewById(R.id.vbox_item_broadcast_one_div);
        mBroadTwoView = findViewById(R.id.vbox_item_broadcast_two_div);
        mBroadThreeView = findViewById(R.id.vbox_item_broadcast_three_div);
        mBroadFourView = findViewById(R.id.vbox_item_broadcast_four_div);
        mBroadFiveView = findViewById(R.id.vbox_item_broadcast_five_div);
        mBroadSixView = findViewById(R.id.vbox_item_broadcast_six_div);

        mBroadTitleTv = (TextView) findViewById(R.id.vbox_item_broadcast_text);
        mBroadMoreTv = (TextView) findViewById(R.id.vbox_item_broadcast_more);

        // initList stores the references found above, so it has to run after the lookups.
        initList();

    }

    /**
     * Clearing first means a repeated call cannot append duplicates. Duplicates would shift the
     * slots and break the 0 to 5 indexing.
     */
    private void initList(){
        mBroadImgs.clear();
        mBroadLayouts.clear();
        mBroadTvs.clear();
        mBroadViews.clear();

        mBroadTvs.add(mBroadOneTv);
        mBroadTvs.add(mBroadTwoTv);
        mBroadTvs.add(mBroadThreeTv);
        mBroadTvs.add(mBroadFourTv);
        mBroadTvs.add(mBroadFiveTv);
        mBroadTvs.add(mBroadSixTv);

        mBroadLayouts.add(mBroadOneLayout);
        mBroadLayouts.add(mBroadTwoLayout);
        mBroadLayouts.add(mBroadThreeLayout);
        mBroadLayouts.add(mBroadFourLayout);
        mBroadLayouts.add(mBroadFiveLayout);
        mBroadLayouts.add(mBroadSixLayout);

        mBroadViews.add(mBroadOneView);
        mBroadViews.add(mBroadTwoView);
        mBroadViews.add(mBroadThreeView);
        mBroadViews.add(mBroadFourView);
        mBroadViews.add(mBroadFiveView);
        mBroadViews.add(mBroadSixView);

        mBroadImgs.add(mBroadOneImg);
        mBroadImgs.add(mBroadTwoImg);
        mBroadImgs.add(mBroadThreeImg);
        mBroadImgs.add(mBroadFourImg);
        mBroadImgs.add(mBroadFiveImg);
        mBroadImgs.add(mBroadSixImg);
    }

    /**
     * Every call first hides all six slot layouts, so entries from an earlier call cannot linger.
     * It then tags each slot with its index for onClick. For example, with 4 entries slots 0 to 3
     * become visible and slots 4 and 5 stay gone.
     */
    public void setRadioCompResInfo(final RadioCompResInfo compResInfo){
        for(int i=0;i<6;i++){
            mBroadLayouts.get(i).setVisibility(View.GONE);
            mBroadLayouts.get(i).setTag(i);
            mBroadLayouts.get(i).setOnClickListener(BroadCastLayout.this);
        }

        mBroadTitleTv.setText(compResInfo.columnname);
        // Each call replaces this listener, and the new one captures this call's compResInfo, so
        // "more" always reports the most recently shown column name.
        mBroadMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener!=null){
                    mClickListener.clickMore(compResInfo.columnname);
                }
            }
        });

        // If any of these three is missing, the section keeps its title with all six slots hidden.
        if(compResInfo!=null&&compResInfo.broadcastlistinfo!=null&&compResInfo.broadcastlistinfo.broadcastinfos!=null){
            List<LiveRadioInfo> list=compResInfo.broadcastlistinfo.broadcastinfos;
            for(int i=0;i<list.size();i++){
                // Entries past the sixth are skipped. For example, with 8 entries only slots 0 to
                // 5 are filled and positions 6 and 7 are ignored.
                if(i<=5){
                    LiveRadioInfo info=list.get(i);
                    mBroadViews.get(i).setVisibility(View.VISIBLE);
                    mBroadLayouts.get(i).setVisibility(View.VISIBLE);
                    // Only the name text is filled here. The slot images are not loaded by this
                    // method.
                    mBroadTvs.get(i).setText(info.radioname);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(mClickListener!=null){
            // Only the six slot layouts use this handler, and each was tagged with an Integer
            // before it got the handler. toString followed by parseInt therefore gives back the
            // slot index; for example, tag 2 reports clickItem(2).
            mClickListener.clickItem(Integer.parseInt(v.getTag().toString()));
        }
    }
}
