/*
 * Subclasses supply a layout id and bind its views in convertView, which runs on every
 * onCreateView. The setters store sizes in dp and flags in fields, and onStart turns them into
 * window attributes each time the dialog starts. onSaveInstanceState writes all fields and
 * onCreate reads them back, so the settings survive the fragment being recreated. show adds the
 * fragment in a transaction tagged with the current time, allowing state loss.
 */
package com.iflytek.vbox.customDialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solvirio.android.R;

/**
 * A dialog fragment whose content is a layout the subclass names; convertView binds its views.
 * Width, margin, dim, bottom placement and outside-touch cancel are set before show.
 */
public abstract class BaseCustomDialog extends DialogFragment {
	private static final String MARGIN = "margin";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String DIM = "dim_amount";
	private static final String BOTTOM = "show_bottom";
	private static final String CANCEL = "out_cancel";
	private static final String ANIM = "anim_style";
	private static final String LAYOUT = "layout_id";

	private int margin;
	private int width;
	private int height;
	private float dimAmount = 0.5f;
	private boolean showBottom;
	private boolean outCancel = true;
	private int animStyle;
	/**
	 * Taken from intLayoutId in onCreateView, so a restored value is replaced there.
	 */
	protected int layoutId;

	public abstract int intLayoutId();

	public abstract void convertView(ViewHolder holder, BaseCustomDialog dialog);

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets a no-title style with the app's own theme, in onCreate, before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NotitleDlg);
		// Only a recreated fragment has saved values; a new one keeps its defaults plus whatever
		// the setters stored.
		if (savedInstanceState != null) {
			margin = savedInstanceState.getInt(MARGIN);
			width = savedInstanceState.getInt(WIDTH);
			height = savedInstanceState.getInt(HEIGHT);
			dimAmount = savedInstanceState.getFloat(DIM);
			showBottom = savedInstanceState.getBoolean(BOTTOM);
			outCancel = savedInstanceState.getBoolean(CANCEL);
			animStyle = savedInstanceState.getInt(ANIM);
			layoutId = savedInstanceState.getInt(LAYOUT);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layoutId = intLayoutId();
		View view = inflater.inflate(layoutId, container, false);
		convertView(ViewHolder.create(view), this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a dialog or a window there is nothing to size.
		Window window = getDialog() == null ? null : getDialog().getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = dimAmount;
		if (showBottom) {
			lp.gravity = Gravity.BOTTOM;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (width == 0) {
			// With no width the dialog spans the screen less the margin on each side: 16 dp at
			// density 3 is 48 px, so a 1080 px screen gives 984 px.
			lp.width = dm.widthPixels - 2 * dp(margin);
		} else {
			lp.width = dp(width);
		}
		// A height of zero means wrap content.
		lp.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : dp(height);
		if (animStyle != 0) {
			window.setWindowAnimations(animStyle);
		}
		window.setAttributes(lp);
		// setCancelable covers both Back and a touch outside.
		setCancelable(outCancel);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel, the same way ViewUtil.dip2px does.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(MARGIN, margin);
		outState.putInt(WIDTH, width);
		outState.putInt(HEIGHT, height);
		outState.putFloat(DIM, dimAmount);
		outState.putBoolean(BOTTOM, showBottom);
		outState.putBoolean(CANCEL, outCancel);
		outState.putInt(ANIM, animStyle);
		outState.putInt(LAYOUT, layoutId);
	}

	/** Margin left and right in dp (when no width is set). */
	public BaseCustomDialog setMargin(int margin) {
		this.margin = margin;
		return this;
	}

	/** Width in dp. */
	public BaseCustomDialog setWidth(int width) {
		this.width = width;
		return this;
	}

	/** Height in dp. */
	public BaseCustomDialog setHeight(int height) {
		this.height = height;
		return this;
	}

	public BaseCustomDialog setDimAmount(float dimAmount) {
		this.dimAmount = dimAmount;
		return this;
	}

	public BaseCustomDialog setShowBottom(boolean showBottom) {
		this.showBottom = showBottom;
		return this;
	}

	/** Whether a touch outside or Back closes the dialog. */
	public BaseCustomDialog setOutCancel(boolean outCancel) {
		this.outCancel = outCancel;
		return this;
	}

	public BaseCustomDialog setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
		return this;
	}

	public BaseCustomDialog show(FragmentManager manager) {
		// The millisecond-time tag gives each shown dialog its own tag. commitAllowingStateLoss
		// lets show run after the activity has saved its state, but then the added fragment is not
		// part of that saved state.
		manager.beginTransaction().add(this, String.valueOf(System.currentTimeMillis())).commitAllowingStateLoss();
		return this;
	}
}
