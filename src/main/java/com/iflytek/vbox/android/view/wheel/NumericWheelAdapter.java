/*
 * Maps index i to min + i; min 1 and max 12 give 12 items, and index 0 is "01".
 */
package com.iflytek.vbox.android.view.wheel;

/** The whole numbers from min to max as a wheel's items. */
public class NumericWheelAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		// If max is below min the count is zero or negative, and getItem returns null for every
		// index.
		return max - min + 1;
	}

	/** The item at index, two digits at least ("05"); null outside the range. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.format("%02d", min + index);
	}
}
