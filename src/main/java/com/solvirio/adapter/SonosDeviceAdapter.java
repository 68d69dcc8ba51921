/*
 * Shows Sonos devices as rows with the room name, a default-device marker, the current track and
 * its source, and an animated icon while the device plays. getView fills each row from the device
 * at its position and reuses rows through a holder kept in the view tag. It also wires the state
 * label to report the row position to the listener set through setOnDeviceClickListener. That
 * listener is read only at click time, so it can be set or replaced after rows are already shown.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.SonosEntity;
import com.solvirio.android.R;

import java.util.List;

public class SonosDeviceAdapter extends BaseAdapter {
	private Context context;
	private List<SonosEntity.SonosInfo> devices;
	/**
	 * Holds the last holder bound by getView; it is reassigned on every call before use.
	 */
	private DeviceViewHolder currentHolder;
	private OnDeviceClickListener listener;

	public SonosDeviceAdapter(List<SonosEntity.SonosInfo> devices, Context context){
		this.devices = devices;
		this.context = context;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(final int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)  {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sonos_device_layout, parent, false);
			currentHolder = new DeviceViewHolder(convertView);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (DeviceViewHolder) convertView.getTag();
		}

		SonosEntity.SonosInfo info = devices.get(position);

		currentHolder.roomNameText.setText(info.name);

		// Both branches set the background and the text colour, so a recycled row that showed a
		// default device loses its highlight when it is reused for a non-default one.
		if (info.isDefaultDevice)
		{
			currentHolder.stateText.setBackgroundResource(R.drawable.sonos_default_bg);
			currentHolder.stateText.setTextColor(context.getResources().getColor(R.color.select_hl01_normal));
		}
		else
		{
			currentHolder.stateText.setBackgroundResource(R.drawable.sonos_not_default_bg);
			currentHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_BCBCBC));
		}
		currentHolder.musicNameText.setText(info.musicName);
		currentHolder.musicSourceText.setText(info.musicSource);

		// The state must equal "PLAYING" exactly; any other value, null included, hides the icon
		// while INVISIBLE still keeps its space in the row.
		if ("PLAYING".equals(info.state)){
			currentHolder.playStateIcon.setVisibility(View.VISIBLE);
			currentHolder.playStateIcon.setImageResource(R.drawable.sonos_play_anim);
			// The cast requires sonos_play_anim to be a frame animation, and the animation is
			// started on every bind of a playing row.
			final AnimationDrawable anim = (AnimationDrawable) currentHolder.playStateIcon.getDrawable();
			anim.start();
		}
		else
		{
			currentHolder.playStateIcon.setVisibility(View.INVISIBLE);
		}

		// A new listener is attached on each bind so that the captured position matches the device
		// now shown in this recycled row.
		currentHolder.stateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(listener != null){
                    listener.onDeviceClick(position);
                }
			}
		});

		return convertView;
	}

	private static class DeviceViewHolder{
		TextView roomNameText;
		TextView stateText;
		TextView musicNameText;
		TextView musicSourceText;
		ImageView playStateIcon;

		public DeviceViewHolder(View view){
			roomNameText = (TextView) view.findViewById(R.id.tv_room_name);
			stateText = (TextView) view.findViewById(R.id.tv_sonos_state);
			musicNameText = (TextView) view.findViewById(R.id.tv_music_name);
			musicSourceText = (TextView) view.findViewById(R.id.tv_music_source);
			playStateIcon = (ImageView) view.findViewById(R.id.iv_play_state);
		}
	}
	
	public static interface OnDeviceClickListener {
		void onDeviceClick(int position);
	}
	
	public void setOnDeviceClickListener(OnDeviceClickListener listener){
		this.listener = listener;
	}

}
