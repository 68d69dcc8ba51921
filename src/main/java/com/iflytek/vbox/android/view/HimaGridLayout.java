/*
 * Shows up to five column images in fixed slots, one large and four small, sized from the screen
 * width when the view is built. setRadioCompResInfo fills the slots in list order, making each one
 * visible and loading its image through FrescoHelper. Slots without data stay invisible as set in
 * initView. Each slot carries its index as a tag, and onClick turns that tag back into the
 * position passed to the single HimaGridClickListener.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.solvirio.android.R;

import java.util.List;

/**
 * @ClassName: HimaGridLayout
 * @Description: 瀑布流类型喜马拉雅组件
 */
@SuppressLint("NewApi")
public class HimaGridLayout extends LinearLayout implements View.OnClickListener {
    private SimpleDraweeView mImageOne, mImageTwo, mImageThree, mImageFour, mImageFive;
    private HimaGridClickListener mClickListener = null;
    /**
     * Half the screen width after a 10 dp margin; set as the first image's height.
     */
    private int mLargeImgLength; // 大图尺寸宽高
    /**
     * Half of the large size after a further 5 dp gap; used as the height of the other four
     * images.
     */
    private int mSmallImgLength; // 小图尺寸宽高

    public HimaGridLayout(Context context) {
        super(context);
        initView(context);
    }

    public HimaGridLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }

    public HimaGridLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initView(context);
    }

    public void addListener(HimaGridClickListener clickListener) {
        mClickListener = clickListener;
    }

    private void initView(Context context) {
        // The context must be an Activity, since it is cast to one; any other Context throws
        // ClassCastException. Example: if the width is 1080 px and dp2px(10) and dp2px(5) give 30
        // and 15, large is 1050/2 = 525 and small is (525 - 15)/2 = 255, with integer division
        // dropping any remainder.
        int screenWidth = DensityUtils.getScreenSize((Activity) context)[0] - DensityUtils.dp2px(context, 10);
        mLargeImgLength = screenWidth / 2;
        mSmallImgLength = (mLargeImgLength - DensityUtils.dp2px(context, 5)) / 2;
        View.inflate(context, R.layout.himalaya_all_grid_itm_layout, this);
        mImageOne = (SimpleDraweeView) findViewById(R.id.himalaya_grid_imageone);
        mImageTwo = (SimpleDraweeView) findViewById(R.id.himalaya_grid_imagetwo);
        mImageThree = (SimpleDraweeView) findViewById(R.id.himalaya_grid_imagethree);
        mImageFour = (SimpleDraweeView) findViewById(R.id.himalaya_grid_imagefour);
        mImageFive = (SimpleDraweeView) findViewById(R.id.himalaya_grid_imagefive);
        // Only heights are set here; widths come from the inflated layout.
        mImageOne.getLayoutParams().height = mLargeImgLength;
        mImageTwo.getLayoutParams().height = mSmallImgLength;
        mImageThree.getLayoutParams().height = mSmallImgLength;
        mImageFour.getLayoutParams().height = mSmallImgLength;
        mImageFive.getLayoutParams().height = mSmallImgLength;
        mImageOne.setOnClickListener(this);
        mImageTwo.setOnClickListener(this);
        mImageThree.setOnClickListener(this);
        mImageFour.setOnClickListener(this);
        mImageFive.setOnClickListener(this);
        // Slots start hidden, so a list with fewer than five columns leaves the unused ones
        // invisible while they still keep their space.
        mImageOne.setVisibility(INVISIBLE);
        mImageTwo.setVisibility(INVISIBLE);
        mImageThree.setVisibility(INVISIBLE);
        mImageFour.setVisibility(INVISIBLE);
        mImageFive.setVisibility(INVISIBLE);
        // Tags hold the slot index, which onClick parses back into the click position.
        mImageOne.setTag(0);
        mImageTwo.setTag(1);
        mImageThree.setTag(2);
        mImageFour.setTag(3);
        mImageFive.setTag(4);
    }

    public void setRadioCompResInfo(RadioCompResInfo info, Context context) {
        if (null == info || null == info.columninfolist || null == info.columninfolist.columninfo) {
            return;
        }
        List<Columninfo> list = info.columninfolist.columninfo;
        int count = list.size();
        Columninfo columninfo;
        for (int i = 0; i < count; i++) {
            // Entries past the fifth are ignored; a list of 7 fills indices 0 to 4 only.
            if (i > 4) {
                break;
            }
            columninfo = list.get(i);
            switch (i) {
                case 0:
                    mImageOne.setVisibility(VISIBLE);
                    // The column name becomes the content description, giving the image a spoken
                    // label for accessibility services.
                    mImageOne.setContentDescription(columninfo.ColumnName);
                    FrescoHelper.disPlayNormalImg(mImageOne,Uri.parse(columninfo.getImageUrl()));
                    break;
                case 1:
                    mImageTwo.setVisibility(VISIBLE);
                    mImageTwo.setContentDescription(columninfo.ColumnName);
                    FrescoHelper.disPlayNormalImg(mImageTwo, Uri.parse(columninfo.getImageUrl()));
                    break;
                case 2:
                    mImageThree.setVisibility(VISIBLE);
                    mImageThree.setContentDescription(columninfo.ColumnName);
                    FrescoHelper.disPlayNormalImg(mImageThree, Uri.parse(columninfo.getImageUrl()));
                    break;
                case 3:
                    mImageFour.setVisibility(VISIBLE);
                    mImageFour.setContentDescription(columninfo.ColumnName);
                    FrescoHelper.disPlayNormalImg(mImageFour, Uri.parse(columninfo.getImageUrl()));
                    break;
                case 4:
                    mImageFive.setVisibility(VISIBLE);
                    mImageFive.setContentDescription(columninfo.ColumnName);
                    FrescoHelper.disPlayNormalImg(mImageFive, Uri.parse(columninfo.getImageUrl()));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mClickListener != null) {
            // The tag is an Integer set in initView; going through toString and parseInt yields
            // the same 0 to 4 index.
            mClickListener.click(Integer.parseInt(view.getTag().toString()));
        }
    }

    public interface HimaGridClickListener {
        public void click(int position);
    }
}
