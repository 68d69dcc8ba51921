/*
 * Keeps its own reference to the list it gives VBOXRadioListAdapter, so setList can change, in
 * place, the list the parent displays.
 */
package com.solvirio.adapter;

import android.content.Context;

import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;

import java.util.ArrayList;
import java.util.List;

/** The radio list of the music store: VBOXRadioListAdapter under the name that page uses. */
public class RadioListAdapter extends VBOXRadioListAdapter {
	private final List<RadioInfo> radios;

	public RadioListAdapter(Context context, List<RadioInfo> radios) {
		super(context, radios);
		this.radios = radios;
	}

	/** Shows list instead of the radios shown now. */
	public void setList(List<RadioInfo> list) {
		// The copy is taken before clearing, so the new items survive if list shares storage with
		// radios. Passing radios itself only refreshes.
		if (list != radios) {
			List<RadioInfo> copy = new ArrayList<RadioInfo>(list);
			radios.clear();
			radios.addAll(copy);
		}
		notifyDataSetChanged();
	}
}
