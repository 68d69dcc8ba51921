/*
 * Generic view holder for list rows. obtain either inflates a new row layout and tags its root
 * with a fresh holder, or returns the holder already stored on a recycled view's tag. View lookups
 * go through findView, which caches each result by id in a SparseArray so later binds skip
 * findViewById. The setters return the holder so calls can be chained before getRootView is
 * returned from getView.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;

public class ItemViewHolder {

	private Context mContext;
	private final SparseArray<View> views;
	private View rootView;

	private ItemViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mContext = context;
		this.views = new SparseArray<View>();
		// Inflates against parent so the root gets that parent's layout params, but does not
		// attach it. The root is tagged so obtain can recover this holder on recycle.
		rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		rootView.setTag(this);

	}

	/**
	 * 创建viewholder
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static ItemViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ItemViewHolder(context, parent, layoutId, position);
		} else {
			// Precondition: a recycled view must have been created through obtain; any other tag
			// makes this cast fail.
			return (ItemViewHolder) convertView.getTag();
		}

	}

	/**
	 * 通过viewId获取控件
	 * 
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		// An id missing from the layout yields null. That null is not treated as cached, so the id
		// is searched again on each call.
		if (view == null) {
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 设置字体
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ItemViewHolder setText(int viewId, String text) {
		TextView textView = findView(viewId);
		textView.setText(text);
		return this;
	}

	/** setText, under the name the voiceprint and speaker lists use. */
	public ItemViewHolder setText2(int viewId, String text) {
		return setText(viewId, text);
	}

	/**
	 * 设置图片
	 * 
	 * @param viewId
	 * @param resId
	 * @return
	 */
	public ItemViewHolder setImageResource(int viewId, int resId) {
		ImageView imageView = findView(viewId);
		imageView.setImageResource(resId);
		return this;
	}

	/**
	 * 设置图片
	 * @param viewId
	 * @param uri
	 * @return
	 */
	public ItemViewHolder setImageUri(int viewId, Uri uri) {
		SimpleDraweeView draweeView = findView(viewId);
		FrescoHelper.disPlayNormalImg(draweeView, uri);

		return this;
	}

	public ItemViewHolder showView(int viewId) {
		View v = findView(viewId);
		v.setVisibility(View.VISIBLE);
		return this;
	}

	public ItemViewHolder hideView(int viewId) {
		View v = findView(viewId);
		// INVISIBLE keeps the view's space in the layout, unlike GONE.
		v.setVisibility(View.INVISIBLE);
		return this;
	}
}
