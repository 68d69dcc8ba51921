/*
 * Shows up to three music columns, each with a name and a square image loaded through
 * FrescoHelper, and opens CategorySingerListActivity for the column that is tapped. initView
 * inflates the layout and finds the three slots. initData fills the slots from a list and stores
 * each Columninfo as its slot's tag. onClick reads that tag back and copies its name, type and
 * number into the launch intent.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.CategorySingerListActivity;
import com.solvirio.android.R;

import java.util.List;

import org.common.base.util.ScreenUtil;

public class CategorySingerLayout extends LinearLayout implements View.OnClickListener{

    private TextView mShowOneTv;
    private TextView mShowTwoTv;
    private TextView mShowThreeTv;

    private LinearLayout mShowOneLayout;
    private LinearLayout mShowTwoLayout;
    private LinearLayout mShowThreeLayout;

    private SimpleDraweeView mShowOneImgDrawee;
    private SimpleDraweeView mShowTwoImgDrawee;
    private SimpleDraweeView mShowThreeImgDrawee;

    /**
     * 70 dp converted to pixels. initData uses it for both the width and the height of each image,
     * so the images are square.
     */
    private int mHeight;
    private Context mContext;

    private void initView(Context context) {

        mContext = context;
        mHeight = ScreenUtil.dp2px(70.0F);
        inflate(context, R.layout.category_singer_layout, this);

        mShowOneTv = (TextView) findViewById(R.id.singer_tag_layout_text_one);
        mShowTwoTv = (TextView) findViewById(R.id.singer_tag_layout_text_two);
        mShowThreeTv = (TextView) findViewById(R.id.singer_tag_layout_text_three);

        mShowOneImgDrawee = (SimpleDraweeView) findViewById(R.id.singer_tag_layout_img_one_drawee);
        mShowTwoImgDrawee = (SimpleDraweeView) findViewById(R.id.singer_tag_layout_img_two_drawee);
        mShowThreeImgDrawee = (SimpleDraweeView) findViewById(R.id.singer_tag_layout_img_three_drawee);

        mShowOneLayout = (LinearLayout) findViewById(R.id.singer_tag_layout_layout_one);
        mShowTwoLayout = (LinearLayout) findViewById(R.id.singer_tag_layout_layout_two);
        mShowThreeLayout = (LinearLayout) findViewById(R.id.singer_tag_layout_layout_three);
    }

    public CategorySingerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CategorySingerLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Slot n is filled only when the list holds more than n items. For example, with size 2 the
     * first two slots are filled, tagged and made visible, and this method leaves the third slot
     * as it was. Calling it again with a shorter list does not clear slots that were filled
     * before.
     */
    public void initData(List<Columninfo> columninfos) {
        int size = columninfos.size();

        if (size > 0) {
            mShowOneTv.setText(columninfos.get(0).ColumnName);
            mShowOneLayout.setTag(columninfos.get(0));
            mShowOneLayout.setVisibility(View.VISIBLE);
            // This changes the existing layout params object in place, which sets the image's size
            // before Fresco loads the URL.
            mShowOneImgDrawee.getLayoutParams().width = mHeight;
            mShowOneImgDrawee.getLayoutParams().height = mHeight;
            FrescoHelper.disPlayNormalImg(mShowOneImgDrawee, Uri.parse(columninfos.get(0).getImageUrl()));
        }

        if (size > 1) {
            mShowTwoTv.setText(columninfos.get(1).ColumnName);
            mShowTwoLayout.setTag(columninfos.get(1));
            mShowTwoLayout.setVisibility(View.VISIBLE);
            mShowTwoImgDrawee.getLayoutParams().width = mHeight;
            mShowTwoImgDrawee.getLayoutParams().height = mHeight;
            FrescoHelper.disPlayNormalImg(mShowTwoImgDrawee, Uri.parse(columninfos.get(1).getImageUrl()));
        }

        if (size > 2) {
            mShowThreeTv.setText(columninfos.get(2).ColumnName);
            mShowThreeLayout.setTag(columninfos.get(2));
            mShowThreeLayout.setVisibility(View.VISIBLE);
            mShowThreeImgDrawee.getLayoutParams().width = mHeight;
            mShowThreeImgDrawee.getLayoutParams().height = mHeight;
            FrescoHelper.disPlayNormalImg(mShowThreeImgDrawee, Uri.parse(columninfos.get(2).getImageUrl()));
        }

        // Listeners are attached after the slots are filled, so a tap on a filled slot finds its
        // Columninfo tag.
        mShowOneLayout.setOnClickListener(this);
        mShowTwoLayout.setOnClickListener(this);
        mShowThreeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // This is the Columninfo that initData stored on the tapped slot.
        Columninfo columninfo = (Columninfo) v.getTag();
        Intent intent = new Intent(mContext, CategorySingerListActivity.class);
        // The extra keys are spelled "colunm_..." exactly. Code that reads these extras must use
        // the same spelling.
        intent.putExtra("colunm_name", columninfo.ColumnName);
        intent.putExtra("colunm_type", columninfo.Columntype);
        intent.putExtra("colunm_no", columninfo.ColumnNo);
        mContext.startActivity(intent);
    }
}
