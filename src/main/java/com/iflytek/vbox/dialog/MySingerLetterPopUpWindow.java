/*
 * Bottom popup with a 28-cell grid of singer index buttons: the letters A to Z plus two further
 * cells. Each cell's size is worked out once from the screen width at construction. Each cell is
 * tagged with the mLetters entry at its index. On a tap the popup closes and the tag text goes to
 * the registered ClickLetterListener.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.utils.phone.DensityUtils;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class MySingerLetterPopUpWindow extends PopupWindow implements View.OnClickListener{

	public interface ClickLetterListener {
		void clickLetter(String letter);
	}
	
	private Context mContext;
	private ClickLetterListener listener;
	private List<TextView> mLetterTvs;
	/**
	 * Matched by index to the views added in initLetterView, so the order of both must stay the
	 * same; entry 26 tags the singer_letter_other view and entry 27 the singer_letter_hot view.
	 */
	private String[] mLetters = {"A","B","C","D","E","F","G","H","I","J",
								"K","L","M","N","O","P","Q","R","S","T",
								"U","V","W","X","Y","Z","other",""};
	private int mItemLength;
	
	public MySingerLetterPopUpWindow(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		// Six cells per row: the screen width minus 7 dp, divided by 6 with integer division. For
		// example, a 1080 px screen where 7 dp is 21 px gives (1080 - 21) / 6 = 176 px. The cast
		// requires the context to be an Activity.
		mItemLength = (DensityUtils.getScreenSize((Activity)mContext)[0] - DensityUtils.dp2px(mContext, 7)) / 6;
		View view = LayoutInflater.from(mContext).inflate(R.layout.singer_letter_layout, null,false);
		initLetterView(view);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);  
		setHeight(LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.IVBoxAnimationFade);    
        this.setBackgroundDrawable(new BitmapDrawable());  
        this.setFocusable(true);  
        this.setOutsideTouchable(true);  
        this.update();  
	}
	private void initLetterView(View view) {
		int padding = DensityUtils.dp2px(mContext, 1);
		LayoutParams params = new LayoutParams(mItemLength, mItemLength);
		// Wide cells span two cells plus one gap; with 176 px cells and a 1 dp gap of 3 px this is
		// 176 * 2 + 3 = 355 px.
		LayoutParams params2 = new LayoutParams(mItemLength * 2 + padding, mItemLength);
		// The order of these adds must match mLetters, because the loop below tags view i with
		// mLetters[i].
		mLetterTvs = new ArrayList<TextView>(28);
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_a));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_b));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_c));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_d));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_e));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_f));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_g));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_h));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_i));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_j));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_k));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_l));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_m));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_n));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_o));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_p));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_q));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_r));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_s));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_t));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_u));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_v));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_w));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_x));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_y));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_z));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_other));
		mLetterTvs.add((TextView) view.findViewById(R.id.singer_letter_hot));
		int len = mLetterTvs.size();
		for(int i = 0; i < len; i++) {
			TextView tv = mLetterTvs.get(i);
			tv.setOnClickListener(this);
			tv.setTag(mLetters[i]);
			// (i + 1) % 6 == 0 picks indexes 5, 11, 17 and 23, the last cell of each full row.
			// Indexes 26 and 27 get the double width, and every other cell gets the square size.
			if((i + 1) % 6 == 0) {
				params.setMargins(0, 0, 0, 0);
				tv.setLayoutParams(params);
			} else if(i == 26) {
				params2.setMargins(0, 0, 0, 0);
				tv.setLayoutParams(params2);
			} else if(i == 27) {
				params2.setMargins(0, 0, padding, 0);
				tv.setLayoutParams(params2);
			} else{
				params.setMargins(0, 0, padding, 0);
				tv.setLayoutParams(params);
			}
		}
	}

	public void addListener(ClickLetterListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 弹出popupwindow
	 * @param parent 控件
	 */
	public void showPopUpWindow(View parent) {
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if(listener != null) {
			// The tag is read back as text, so the listener receives the mLetters entry of the
			// tapped cell.
			listener.clickLetter(String.valueOf(v.getTag()));
		}
	}
}
