/*
 * Feeds banners into an adapter view, each item a screen-wide image with an optional title bar.
 * The constructor works out the item height once from the screen width at a fixed 8:15 ratio.
 * getView writes both sizes into the image's layout params on every bind. Each banner's picurl
 * holds a JSON array; parseImageUrl takes the first entry's banner path, prefixes the image server
 * base when it is relative, and the result is loaded through FrescoHelper. getItem and getView
 * reduce positions modulo the list size.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerPicResult;
import com.solvirio.android.R;

import java.util.List;

public class BannerAdapter extends BaseAdapter{
	public List<BannerInfo> banners ;
	private BannerHolder holder = null ;
	private int itemHeight ;
	private int screenWidth ;
	
	public BannerAdapter(Context context, List<BannerInfo> banners){
		this.banners = banners ;
		
		screenWidth = PhoneUtil.getScreenWidth() ;
		// Example: a 1080-pixel-wide screen gives 1080 * 8 / 15 = 576 pixels; integer division
		// drops any remainder.
		itemHeight = screenWidth * 8 / 15 ;
	}
	
	@Override
	public int getCount() {
		return banners.size() ;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 5 banners, position 7 returns the banner at index 2.
		return banners.get(position % banners.size()) ;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new BannerHolder() ;
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false) ;
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.gallery_image_drawee) ;
			holder.title = (TextView) convertView.findViewById(R.id.gallery_title_text) ;
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.gallery_title_layout) ;
			convertView.setTag(holder);
		}else{
			holder = (BannerHolder) convertView.getTag() ;
		}
		
		// The params object is changed in place on every bind, so a recycled view always takes the
		// same screen-wide size.
		ViewGroup.LayoutParams params = holder.image.getLayoutParams() ;
		params.width = screenWidth ;
		params.height = itemHeight ;
		
		String picUrl = banners.get(position % banners.size()).picurl ;
		String url = parseImageUrl(picUrl) ;
		FrescoHelper.disPlayNormalImg(holder.image,Uri.parse(url));		
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		String title = banners.get(position % banners.size()).bannername ;
		// Both branches set visibility because a recycled row may still carry the other state. A
		// blank name removes the title bar from layout entirely.
		if(StringUtil.isNotBlank(title)){
			holder.titleLayout.setVisibility(View.VISIBLE) ;
			holder.title.setText(title) ;
		}else{
			holder.titleLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 从图片JSON中取第一张横幅地址，相对路径时拼上图片服务器地址
	 * @param data
	 * @return
	 */
	private String parseImageUrl(String data){
		// Example: a banner value of "/a.jpg" becomes the image base URL followed by "/a.jpg", and
		// any value containing "http" is returned as it is. Blank input, a null or empty parsed
		// array, or a null first banner all fall through to the empty string.
		if(StringUtil.isNotBlank(data)){
			BannerPicResult[] results = JsonUtil.fromJson(data, BannerPicResult[].class) ;
			if(results != null && results.length > 0){
				if(results[0].banner != null){
					return results[0].banner.contains("http") ? results[0].banner : UrlConfig.getImgBaseUrl()+ results[0].banner ;
				}
			}
		}
		return "" ;
	}
	class BannerHolder{		
		SimpleDraweeView image ;
		TextView title ;
		RelativeLayout titleLayout ;
	}
}
