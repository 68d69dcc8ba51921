/*
 * Adds a listener name and a second entry point that turns a music component into the CompResInfo
 * the parent grid shows.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicCompResInfo;

/** The music square of a component: the grid of RadioMenuLayout, also filled from a music component. */
public class MusicSquareLayout extends RadioMenuLayout {

	public interface MusicItemClickListener extends RadioItemClickListener {
	}

	public MusicSquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows a music component's theme lists as the grid. */
	public void setMusicCompResInfo(MusicCompResInfo info) {
		// Only these seven fields are copied into the CompResInfo.
		CompResInfo comp = new CompResInfo();
		comp.columnno = info.columnno;
		comp.columntype = info.columntype;
		comp.columnname = info.columnname;
		comp.displaytype = info.displaytype;
		comp.columnconfig = info.columnconfig;
		comp.bannerlistinfo = info.bannerlistinfo;
		comp.themelistinfo = info.themelistinfo;
		// The argument's static type is CompResInfo, so this calls the parent's overload, not this
		// method again.
		setMusicCompResInfo(comp);
	}
}
