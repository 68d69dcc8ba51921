package com.solvirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.image.ImageLoadManager;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.solvirio.android.R;

import java.util.List;

/**
 * Shows each NoeColumnInfo as an image with its name below it. The constructor computes one image
 * height, and every bound row uses it. Views are recycled through a ViewHolder in the tag, and
 * getItem and getItemId return null and 0.
 */
public class PopEnglishFollowMeBookAdapter extends BaseAdapter {
   
   private Context mContext;
   private List<NoeColumnInfo> mNoeColumnInfos;
   private LayoutInflater inflater;
   private ViewHolder viewHolder = null;
   /**
    * The row image height in pixels, computed once in the constructor and applied on every bind.
    */
   private int mItemLength;
   
   public PopEnglishFollowMeBookAdapter(Context context,List<NoeColumnInfo> noeColumnInfos){
      mContext = context;
      mNoeColumnInfos = noeColumnInfos;
      inflater = LayoutInflater.from(mContext);
      // The context must be an Activity, or this cast throws ClassCastException. The first value
      // from getScreenSize, minus 125dp, is halved with integer division.
      int maxLength = (DensityUtils.getScreenSize((Activity)context)[0] - DensityUtils.dp2px(context, 125))/2;
      // Example: a first value of 1080 and 125dp equal to 375px give (1080 - 375) / 2 = 352, then
      // 352 * 348 / 250 = 489 after integer division. The multiply runs before the divide, so the
      // fraction is not lost.
      mItemLength = maxLength*348/250;
   }
   
   @Override
   public int getCount() {
      return mNoeColumnInfos.size();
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
      if(convertView==null){
         viewHolder = new ViewHolder();
         convertView = inflater.inflate(R.layout.pop_english_followme_book_item_layout,null);
         viewHolder.mImg = (ImageView) convertView.findViewById(R.id.pop_followme_book_img);
         viewHolder.mColumnNameTv = (TextView) convertView.findViewById(R.id.pop_followme_book_columnname);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }
      // The layout params are changed in place on every bind, so new and recycled rows get the
      // same height.
      viewHolder.mImg.getLayoutParams().height = mItemLength;
      NoeColumnInfo noeColumnInfo = mNoeColumnInfos.get(position);
      // book_info_default is given to the loader as the fallback image for columnpic.
      ImageLoadManager.getLoaderInstace().disPlayNormalImg(noeColumnInfo.columnpic,viewHolder.mImg,R.drawable.book_info_default);
      viewHolder.mColumnNameTv.setText(noeColumnInfo.columnname);
      
      return convertView;
   }

   
   class ViewHolder{
      ImageView mImg;
      TextView mColumnNameTv;
   }
}
