package com.solvirio.adapter;

import android.content.Context;

import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.Vboxprofile;

import java.util.ArrayList;
import java.util.List;

/** The speakers found on the local network (no BLE group): the rows of VboxFindAdapter. */
public class VboxFindAdapter2 extends VboxFindAdapter {

	public VboxFindAdapter2(Context context, List<UdpBroadcastEntity> localVboxes, List<Vboxprofile> profiles) {
		super(context, localVboxes, new ArrayList<BleDevice>(), profiles);
	}
}
