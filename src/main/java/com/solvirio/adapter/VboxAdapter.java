/*
 * Lists the user's devices from VboxDetaiList entries; each row shows a nickname, an icon for the
 * model and colour, and a check mark on the current device. getView asks QueryVboxDeviceInfoMgr
 * which model the publishver string belongs to, testing models in a fixed order, and calls one
 * private setter; setDingDongIcon is the fallback. Each setter looks up a colour from the sn it is
 * given and sets the icon through the shared holder field. That is why setters must only run
 * inside getView, after holder is set for the row being bound.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.R;

import java.util.List;

public class VboxAdapter extends BaseAdapter {

	private Context context;
	private List<VboxDetaiList> vboxes;
	private LayoutInflater inflater;

	public VboxAdapter(Context context, List<VboxDetaiList> vboxes) {
		super();
		this.context = context;
		this.vboxes = vboxes;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.vboxes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry itself, so click handlers can cast it to VboxDetaiList.
		return this.vboxes.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Holder of the row currently being bound. getView assigns it before any icon setter runs, and
	 * the setters read it instead of taking it as an argument.
	 */
	private VboxViewHolder holder = null;

	class VboxViewHolder {
		ImageView icon;
		TextView nickname;
		ImageView checkedIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.current_user_vbox_item_layout, null);
			holder = new VboxViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.user_vbox_icon);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.user_vbox_nickname);
			holder.checkedIcon = (ImageView) convertView
					.findViewById(R.id.user_vbox_checked);
			convertView.setTag(holder);
		} else {
			holder = (VboxViewHolder) convertView.getTag();
		}
		VboxDetaiList vbox = this.vboxes.get(position);
		holder.nickname.setText(vbox.nickname);
		String publishver = vbox.publishver;
		// The entry's vbox field is the sn each setter uses for its colour lookup.
		String identification = vbox.vbox;
		// The first test that matches wins. If a publishver passed more than one test, the earlier
		// model's icon is used; a value that passes none gets the setDingDongIcon icon.
		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth(publishver)) {
			setYouthQ1Icon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth(
				publishver)) {
			setYouthTfIcon(identification); 
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(publishver)) {
			setHl01Icon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(publishver)) {
			setHl02Icon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(publishver)) {
			setOl01Icon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance()
				.vboxIsEdifier(publishver)) {
			setEdifierIcon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(
				publishver)) {
			setEdifierS2000Icon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(publishver)) {
			setCl01Icon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(publishver)) {
			setSonyIcon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(publishver)) {
			setA3Icon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(
				publishver)) {
			setBatmanIcon(identification);
		} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(
				publishver)) {
			setAfantyIcon(identification);
		} else {
			setDingDongIcon(identification);
		}

		// mark the currently selected device, by cloud id if present, else by local identification
		if (StringUtil.isNotBlank(vbox.vboxid)) {
			// The id from getCloudVboxId is the receiver of equals, so it must not be null. Both
			// outcomes set the visibility, so a reused row never keeps an old check mark.
			if (CloudCmdManager.getInstance().getCloudVboxId()
					.equals(vbox.vboxid)) {
				holder.checkedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkedIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			// The stored identification is likewise the receiver; this branch is reached only when
			// the entry's vboxid is blank.
			if (ApplicationPrefsManager.getInstance().getIdentification(false)
					.equals(vbox.vbox)) {
				holder.checkedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkedIcon.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * The case labels are enum constants, so a null colour from the lookup makes the switch throw
	 * NullPointerException; the same holds in every setter below. Here every colour, HL02_WRITE
	 * included, shows icon_hl02_write.
	 */
	private void setHl02Icon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getHl02ColorBySn(sn)) {
		case HL02_WRITE:
			holder.icon.setImageResource(R.drawable.icon_hl02_write);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_hl02_write);
			break;
		}
	}

	/**
	 * Every colour shows icon_cl01_red.
	 */
	private void setCl01Icon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)) {
		case CL01_RED:
			holder.icon.setImageResource(R.drawable.icon_cl01_red);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_cl01_red);
			break;
		}
	}

	/**
	 * The colour comes from getCL01ColorBySn; whatever it returns, the icon is icon_a100_black.
	 */
	private void setA3Icon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)) {
		case A3_BLACK:
			holder.icon.setImageResource(R.drawable.icon_a100_black);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_a100_black);
			break;
		}

	}

	/**
	 * Black, white, red and blue each have their own icon; any other colour shows the black one.
	 */
	private void setBatmanIcon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getBatmanColorBySn(sn)) {
		case BATMAN_BLACK:
			holder.icon.setImageResource(R.drawable.icon_batman_black);
			break;
		case BATMAN_WHITE:
			holder.icon.setImageResource(R.drawable.icon_batman_white);
			break;
		case BATMAN_RED:
			holder.icon.setImageResource(R.drawable.icon_batman_red);
			break;
		case BATMAN_BLUE:
			holder.icon.setImageResource(R.drawable.icon_batman_blue);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_batman_black);
			break;
		}

	}

	/**
	 * AFANTY_GRAY shows icon_afanty_write, the same icon used for any colour not listed. Blue and
	 * red have their own icons.
	 */
	private void setAfantyIcon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getAfantyColorBySn(sn)) {
		case AFANTY_GRAY:
			holder.icon.setImageResource(R.drawable.icon_afanty_write);
			break;
		case AFANTY_BLUE:
			holder.icon.setImageResource(R.drawable.icon_afanty_blue);
			break;
		case AFANTY_RED:
			holder.icon.setImageResource(R.drawable.icon_afanty_red);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_afanty_write);
			break;
		}

	}

	/**
	 * Five colours each map to an icon. An unlisted colour shows the gold icon, not the red one
	 * from the first case.
	 */
	private void setYouthQ1Icon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ1ColorBySn(sn)) {
		case YOUTH_RED:
			holder.icon.setImageResource(R.drawable.icon_youth_red);
			break;
		case YOUTH_GOLD:
			holder.icon.setImageResource(R.drawable.icon_youth_gold);
			break;
		case YOUTH_BLUE:
			holder.icon.setImageResource(R.drawable.icon_youth_blue);
			break;
		case YOUTH_ROSEGOLD:
			holder.icon.setImageResource(R.drawable.icon_youth_rosegold);
			break;
		case YOUTH_ORANGE:
			holder.icon.setImageResource(R.drawable.icon_youth_orange);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_youth_gold);
			break;
		}
	}

	/**
	 * The colour comes from getYouthQ3ColorBySn; YOUTH_TH_ORANGE gives the orange icon and every
	 * other value the blue one.
	 */
	private void setYouthTfIcon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ3ColorBySn(sn)) {
		case YOUTH_TF_BLUE:
			holder.icon.setImageResource(R.drawable.icon_youth_th_blue);
			break;
		case YOUTH_TH_ORANGE:
			holder.icon.setImageResource(R.drawable.icon_youth_th_orange);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_youth_th_blue);
			break;
		}
	}

	/**
	 * Every colour shows icon_ol01_blck.
	 */
	private void setOl01Icon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getOl01ColorBySn(sn)) {
		case PHILIPS_BLACK:
			holder.icon.setImageResource(R.drawable.icon_ol01_blck);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_ol01_blck);
			break;
		}

	}

	/**
	 * Red and blue have their own icons; black and any unlisted colour show icon_hl01_black.
	 */
	private void setHl01Icon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getHl01ColorBySn(sn)) {
		case HL01_RED:
			holder.icon.setImageResource(R.drawable.icon_hl01_red);
			break;
		case HL01_BLUE:
			holder.icon.setImageResource(R.drawable.icon_hl01_blue);
			break;
		case HL01_BLACK:
			holder.icon.setImageResource(R.drawable.icon_hl01_black);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_hl01_black);
			break;
		}

	}

	/**
	 * Every colour shows the same single drawable.
	 */
	private void setEdifierIcon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)) {
		case EDIFIER_WRITE:
			holder.icon.setImageResource(R.drawable.edifier_link_one_icon);
			break;
		default:
			holder.icon.setImageResource(R.drawable.edifier_link_one_icon);
			break;
		}
	}

	/**
	 * Uses the same colour lookup as setEdifierIcon and shows one fixed drawable whatever it
	 * returns.
	 */
	private void setEdifierS2000Icon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)) {
		case EDIFIER_S2000_BLACK:
			holder.icon.setImageResource(R.drawable.edifier_s2000_linknet_one_icon);
			break;
		default:
			holder.icon.setImageResource(R.drawable.edifier_s2000_linknet_one_icon);
			break;
		}
	}

	/**
	 * Black, red and white each have an icon; any other colour shows the black one.
	 */
	private void setSonyIcon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getSonyColorBySn(sn)) {
		case SONY_BLACK:
			holder.icon.setImageResource(R.drawable.icon_sony_black);
			break;
		case SONY_RED:
			holder.icon.setImageResource(R.drawable.icon_sony_red);
			break;
		case SONY_WRITE:
			holder.icon.setImageResource(R.drawable.icon_sony_write);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_sony_black);
			break;
		}
	}

	/**
	 * Used for every device that matches none of the model tests in getView. White, black, purple
	 * and red have icons, and any other colour shows the black one.
	 */
	private void setDingDongIcon(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getDingDongColorBySn(sn)) {
		case DINGDONG_WHITE:
			holder.icon.setImageResource(R.drawable.icon_dingdong_write);
			break;
		case DINGDONG_BLACK:
			holder.icon.setImageResource(R.drawable.icon_dingdong_black);
			break;
		case DINGDONG_PURPLE:
			holder.icon.setImageResource(R.drawable.icon_dingdong_purple);
			break;
		case DINGDONG_RED:
			holder.icon.setImageResource(R.drawable.icon_dingdong_red);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_dingdong_black);
			break;
		}

	}

}
