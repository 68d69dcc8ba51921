/*
 * Shows only the speakers found by UDP broadcast, using VboxFindAdapter's rows with an empty BLE
 * list. getItem and getView shift every position up by one, so the parent's header row is skipped.
 * getCount counts only the local speakers to match that shift. getItemViewType always returns 0
 * because only speaker rows remain.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.Vboxprofile;

import java.util.ArrayList;
import java.util.List;

/**
 * The speakers found on the local network (no BLE group): the speaker rows of VboxFindAdapter
 * without its header, so that row n is the n-th speaker, as FindVboxActivity reads the row tapped.
 */
public class VboxFindAdapter2 extends VboxFindAdapter {
	private final List<UdpBroadcastEntity> localVboxes;

	public VboxFindAdapter2(Context context, List<UdpBroadcastEntity> localVboxes, List<Vboxprofile> profiles) {
		// A new empty BleDevice list is passed, so the parent has no BLE rows to show.
		super(context, localVboxes, new ArrayList<BleDevice>(), profiles);
		this.localVboxes = localVboxes;
	}

	@Override
	public int getCount() {
		// Counts only the local speakers and not the parent's header, which matches the shift by
		// one below.
		return localVboxes.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The header never appears here, so every row reports the same type.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// As getView: VboxFindAdapter's speaker rows start after its header, at 1.
		return super.getItem(position + 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// VboxFindAdapter's speaker rows start after its header, at 1.
		return super.getView(position + 1, convertView, parent);
	}
}
