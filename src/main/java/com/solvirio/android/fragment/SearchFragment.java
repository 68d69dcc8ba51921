/*
 * Inflates the fragment_my layout and returns its root view, with no further behaviour.
 */
package com.solvirio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvirio.android.BaseFragment;
import com.solvirio.android.R;

public class SearchFragment extends BaseFragment {

	/**
	 * Stored only to be returned; nothing else reads it.
	 */
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my, container, false);
		return rootView;
	}

}
