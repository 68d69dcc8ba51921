/*
 * Wraps NewConceptEnglishClassAdapter so its screen can use its own listener and method names.
 * Every call is handed on to the parent's methods unchanged.
 */
package com.solvirio.adapter;

import android.content.Context;

import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;

import java.util.List;

/** The New Concept English classes: NewConceptEnglishClassAdapter under the names its screen uses. */
public class NoeColumnAdapter extends NewConceptEnglishClassAdapter {

	/** Told when the list has been scrolled to its end (to load more). */
	public interface OnReachEndListener {
		void onReachEnd();
	}

	public NoeColumnAdapter(Context context, List<NoeColumnInfo> columns) {
		super(context, columns);
	}

	public void setOnReachEndListener(final OnReachEndListener listener) {
		// Each call passes a new LoadMoreListener wrapper to addListener, and that wrapper
		// forwards to listener.
		addListener(new LoadMoreListener() {
			@Override
			public void lodeMore() {
				listener.onReachEnd();
			}
		});
	}

	/**
	 * Hands the position on unchanged to setSelPosition.
	 */
	public void setSelectedPosition(int position) {
		setSelPosition(position);
	}
}
