/*
 * A pager whose adapter reads from the banners list. setData refills that list and notifies the
 * adapter. The adapter then rebuilds every page, because getItemPosition always reports
 * POSITION_NONE. Each page is a drawee view loaded through FrescoHelper.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenBannerInfo;

import java.util.ArrayList;
import java.util.List;

/** The recommend page's banners: their pictures, a page each. */
public class ADView extends ViewPager {
	/**
	 * The view owns this copy, so later changes to the list passed to setData do not reach the
	 * pager.
	 */
	private final List<OpenBannerInfo> banners = new ArrayList<OpenBannerInfo>();

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return banners.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is the
				// test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				SimpleDraweeView image = new SimpleDraweeView(container.getContext());
				String url = banners.get(position).picurl;
				// A blank address leaves an empty page instead of failing to parse.
				if (StringUtil.isNotBlank(url)) {
					FrescoHelper.disPlayNormalImg(image, Uri.parse(url));
				}
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Forces every page to be destroyed and rebuilt on notifyDataSetChanged, so new
				// banners never show stale pictures.
				return POSITION_NONE;
			}
		});
	}

	public void setData(List<OpenBannerInfo> data) {
		banners.clear();
		// null clears the pager.
		if (data != null) {
			banners.addAll(data);
		}
		getAdapter().notifyDataSetChanged();
	}
}
