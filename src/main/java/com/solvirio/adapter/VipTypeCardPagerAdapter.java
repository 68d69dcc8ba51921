/*
 * Pages VIP type cards in a ViewPager. Each card shows a title, a subtitle, an icon drawn left of
 * the title and a background image. instantiateItem inflates a card, adds it to the container,
 * binds it and returns the view itself as the page key. isViewFromObject and destroyItem both
 * depend on that key being the view.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirio.android.R;

import java.util.List;

public class VipTypeCardPagerAdapter extends PagerAdapter {

	private Context context;

	private List<CardInfo> cards;

	public VipTypeCardPagerAdapter(Context context, List<CardInfo> cards) {
		super();
		this.context = context;
		this.cards = cards;
	}

	public static class CardInfo {
		String title;
		String subTitle;
		int backgroundRes;
		int iconRes;

		/**
		 * The parameter order is title, background, icon, subtitle, which differs from the field
		 * order. Callers passing the two int ids must keep background first.
		 */
		public CardInfo(String title, int backGroundRes, int iconRes, String subTitle) {
			super();
			this.title = title;
			this.backgroundRes = backGroundRes;
			this.iconRes = iconRes;
			this.subTitle = subTitle;
		}
	}

	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false and then added by hand, so the returned view is the
		// card itself and not the container.
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.card_item_vip_type, container, false);
		container.addView(view);
		CardInfo card = cards.get(position);
		bindCard(card, view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void bindCard(CardInfo card, View view) {
		((TextView) view.findViewById(R.id.tv_vip_type_content)).setText(card.title);
		((TextView) view.findViewById(R.id.tv_sub_title)).setText(card.subTitle);
		// iconRes must name a drawable in the context's resources, or the lookup throws.
		Drawable icon = context.getResources().getDrawable(card.iconRes);
		// setCompoundDrawables draws nothing until bounds are set. Here the bounds are the
		// drawable's minimum width and height.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		((TextView) view.findViewById(R.id.tv_vip_type_content)).setCompoundDrawables(icon, null, null, null);
		((ImageView) view.findViewById(R.id.iv_bg)).setBackgroundResource(card.backgroundRes);
	}

}
