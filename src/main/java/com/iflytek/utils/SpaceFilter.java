/*
 * Rejects an insertion that is exactly one space: returning "" drops it, while null keeps it.
 */
package com.iflytek.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class SpaceFilter implements InputFilter{

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if(" ".contentEquals(source)){
			return "";
		}
		return null;
	}
	
}
