/*
 * Renders a mixed list of RadioCompResInfo sections, choosing one of six row layouts from each
 * section's displaytype: a banner carousel, a single linked picture, a radio menu, a broadcast
 * strip and two column layouts. getView inflates a layout only when no recycled view is given,
 * then calls a bind method that hands the section's data to the child view and attaches click
 * listeners. Each click ends either in an activity launch, chosen from codes carried by the
 * banner, column or section, or, for broadcasts, in a play command sent to a Bluetooth player or
 * to the connected device. Several fields keep the child view of each kind that was bound most
 * recently.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.BroadCastLayout;
import com.iflytek.vbox.android.view.GuideGallery;
import com.iflytek.vbox.android.view.HimaBarLayout;
import com.iflytek.vbox.android.view.HimaGridLayout;
import com.iflytek.vbox.android.view.RadioMenuLayout;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerPicResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.BroadcastActivity;
import com.solvirio.android.HimalayaClassActivity;
import com.solvirio.android.HimalayaListActivity;
import com.solvirio.android.R;
import com.solvirio.android.VBOXRadioListActivity;
import com.solvirio.android.VBOXRadioMoreActivity;
import com.solvirio.android.songlist.RadioSongListActivity;
import com.solvirio.android.songlist.XwNetworkSongListActivity;

import java.util.ArrayList;
import java.util.List;

public class RadioCompAdapter extends BaseAdapter {
	/**
	 * After construction this refers to the caller's list itself, so the initial empty list is
	 * replaced and positions index straight into the caller's list.
	 */
	private List<RadioCompResInfo> radioComps = new ArrayList<RadioCompResInfo>();
	private RadioMenuLayout radioMenuLayout;
	private BroadCastLayout broadCastLayout;
	private HimaGridLayout gridLayout;
	private HimaBarLayout barLayout;

	private Context context;
	private LayoutInflater inflater;

	private SimpleDraweeView linkAdImage;

	/**
	 * Public and reassigned by bindBanner, so it refers to the gallery of the banner row inflated
	 * most recently.
	 */
	public GuideGallery bannerGallery;

	public RadioCompAdapter(Context context,List<RadioCompResInfo> mlist) {
		this.context = context;
		this.radioComps = mlist;
		if(null != this.context){
			this.inflater = LayoutInflater.from(this.context);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Codes a, c, d, f, h and i map to view types 0 to 5, and any other code falls back to the
		// banner type 0.
		String type = radioComps.get(position).displaytype;
		if(type.equals("a")){
			return 0;
		}else if(type.equals("c")){
			return 1;
		}else if(type.equals("d")){
			return 2;
		}else if(type.equals("f")){
			return 3;
		}else if(type.equals("h")){
			return 4;
		}else if(type.equals("i")){
			return 5;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of distinct values getItemViewType can return, since the
		// list recycles views separately for each type.
		return 6;
	}

	@Override
	public int getCount() {
		return radioComps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Kept in the banner row's tag so a recycled row reuses its gallery and point layout.
	 */
	private class BannerHolder {
		public GuideGallery gallery = null;
		public LinearLayout pointLayout = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)){
			case 0:
				// The banners are copied into a new list, so a missing section, bannerlistinfo or
				// bannerinfos yields zero banners.
				List<BannerInfo> mlis = new ArrayList<BannerInfo>();
				if(radioComps.get(position) != null && radioComps.get(position).bannerlistinfo != null
						&& radioComps.get(position).bannerlistinfo.bannerinfos != null){
					mlis.addAll(radioComps.get(position).bannerlistinfo.bannerinfos);
				}

				int count = mlis.size();
				BannerHolder holder = null;

				// The click listener is set up only when the view is first inflated. The point
				// indicators are rebuilt on every bind from the current item's count.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.vbox_music_item_banner, null);
					holder = new BannerHolder();
					holder.gallery = bindBanner(convertView,position);
					holder.pointLayout = bindPoints(convertView, count);
					convertView.setTag(holder);
				} else {
					holder = (BannerHolder) convertView.getTag();
					holder.pointLayout = bindPoints(convertView, count);
				}

				// A new BannerAdapter is set on each bind, so the gallery shows the current
				// section's banners even when the row is recycled.
				BannerAdapter ba = new BannerAdapter(context, mlis);
				holder.gallery.setAdapter(ba);
				holder.gallery.setPointLayout(holder.pointLayout);

				// With zero banners, the gallery's visibility is left as the layout or an earlier
				// bind set it.
				if(count > 0){
					holder.gallery.setVisibility(View.VISIBLE);
				}

				// For example, three banners give three dots, which are shown, and the show
				// starts. One banner hides the dots and does not start the show, and INVISIBLE
				// keeps the space the dots take.
				if (count > 1) {
					holder.pointLayout.setVisibility(View.VISIBLE);
					holder.gallery.startShow();
				} else {
					holder.pointLayout.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				// Rows for types 1 to 5 keep no holder: each bind looks the child view up again by
				// id and rebinds it.
				if(convertView == null){
					convertView = inflater.inflate(R.layout.music_theme_single_picture, null);
				}
				bindLinkAd(convertView,position);
				break;
			case 2:
				if(convertView == null){
					convertView = inflater.inflate(R.layout.vbox_radio_item_theme, null);
				}
				bindRadioMenu(convertView,position);
				break;
			case 3:
				if(convertView == null){
					convertView = inflater.inflate(R.layout.vbox_radio_item_broadcast, null);
				}
				bindBroadcast(convertView,position);
				break;
			case 4:
				if(convertView == null){
					convertView = inflater.inflate(R.layout.hima_item_gird_layout, null);
				}
				bindGrid(convertView,position);
				break;
			case 5:
				if(convertView == null){
					convertView = inflater.inflate(R.layout.hima_item_bar_layout, null);
				}
				bindBar(convertView,position);
				break;
		}

		return convertView;
	}

	/**
	 * Shows only the first banner of the item. The check guards null links and an empty
	 * bannerinfos list.
	 */
	private void bindLinkAd(View convertView,int position) {
		if(radioComps.get(position) == null || radioComps.get(position).bannerlistinfo == null
				|| radioComps.get(position).bannerlistinfo.bannerinfos == null
				|| radioComps.get(position).bannerlistinfo.bannerinfos.isEmpty()
				|| radioComps.get(position).bannerlistinfo.bannerinfos.get(0) == null) {
			return;
		}

		// Only the first banner is used, and its sourcetype picks the click action. Code 4 opens
		// VBOXRadioMoreActivity with an empty column type. Code 3 opens RadioSongListActivity only
		// for radiosource 3, 6 or 7. Code 5 passes desturl to openUrl. Code 7 opens
		// XwNetworkSongListActivity. Any other code does nothing.
		final BannerInfo banner = radioComps.get(position).bannerlistinfo.bannerinfos.get(0);
		linkAdImage = (SimpleDraweeView)convertView.findViewById(R.id.banner_link_ad_drawee);
		linkAdImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (banner.sourcetype.equalsIgnoreCase("4")) {
					Intent intent = new Intent(context, VBOXRadioMoreActivity.class);
					intent.putExtra("ximalaya_no", banner.sourceno);
					intent.putExtra("ximalaya_title", banner.sourcename);
					intent.putExtra("colunm_type", "");
					context.startActivity(intent);
				} else if (banner.sourcetype.equalsIgnoreCase("3")) {
					String source = banner.radiosource;
					if ("3".equalsIgnoreCase(source)
							|| StringUtil.equalsIgnoreCase(source, "6")
							|| StringUtil.equalsIgnoreCase(source, "7")) {
						RadioSongListActivity.launch(context, banner.sourceno, banner.sourcename, getBannerImageUrl(banner.picurl));

					} 
				}else if (banner.sourcetype.equalsIgnoreCase("5")) {
					openUrl(banner.desturl);
				}else if (banner.sourcetype.equalsIgnoreCase("7")) {
					XwNetworkSongListActivity.start(context, banner.sourcename, banner.sourceno, "1", getBannerImageUrl(banner.picurl), "80");
				}
			}
		});
		// A blank picurl, or one whose first entry has no source, gives an empty string from
		// getBannerImageUrl.
		FrescoHelper.disPlayNormalImg(linkAdImage,Uri.parse(getBannerImageUrl(banner.picurl)));
	}


	private void openUrl(String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}

	/**
	 * Hands the whole section to the RadioMenuLayout, and clicks are resolved against the section
	 * at the position captured here.
	 */
	private void bindRadioMenu(View convertView, final int position) {
		radioMenuLayout = (RadioMenuLayout) convertView.findViewById(R.id.radio_item_thememenu);
		radioMenuLayout.setRadioCompResInfo(radioComps.get(position));
		radioMenuLayout.addListener(new RadioMenuLayout.RadioItemClickListener() {
			@Override
			public void clickMore(String title) {
				String columnno = radioComps.get(position).columnno;
				String columntype = radioComps.get(position).columntype;
				// Each override applies only when its own value is non-empty, and neither applies
				// when morecolumnno is null, even if morecolumntype is set.
				if(radioComps.get(position).columnconfig != null
						&& radioComps.get(position).columnconfig.morecolumnno != null) {
					if(StringUtil.isNotEmpty(radioComps.get(position).columnconfig.morecolumnno)){
						columnno = radioComps.get(position).columnconfig.morecolumnno;
					}
					if(StringUtil.isNotEmpty(radioComps.get(position).columnconfig.morecolumntype)){
						columntype = radioComps.get(position).columnconfig.morecolumntype;
					}
				}

				// A missing columnconfig gives no type, and nothing is opened
				// unless morecolumntype is non-empty. Type "23" goes to VBOXRadioMoreActivity, and
				// any other type goes to VBOXRadioListActivity.
				String colunm_type = radioComps.get(position).columnconfig == null
						? null : radioComps.get(position).columnconfig.morecolumntype;
				if(!StringUtil.isEmpty(colunm_type)) {
					if ("23".equalsIgnoreCase(colunm_type)) {
						Intent intent = new Intent(context, VBOXRadioMoreActivity.class);
						intent.putExtra("ximalaya_no", columnno);
						intent.putExtra("ximalaya_title", title);
						intent.putExtra("colunm_type", columntype);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, VBOXRadioListActivity.class);
						intent.putExtra("radio_no", columnno);
						intent.putExtra("radio_name", radioComps.get(position).columnname);
						intent.putExtra("colunm_type", columntype);
						context.startActivity(intent);
					}
				}
			}

			@Override
			public void clickItem(int arg) {
				// arg is an index into the section's radiolistinfo.radioinfos.
				openRadio(position, arg);
			}
		});
	}

	/**
	 * The more link opens BroadcastActivity with no extras, and an item click passes its index and
	 * this section to playBroadcast.
	 */
	private void bindBroadcast(View convertView, final int position) {
		broadCastLayout = (BroadCastLayout) convertView.findViewById(R.id.radio_item_broadcast);
		broadCastLayout.setRadioCompResInfo(radioComps.get(position));
		broadCastLayout.addListener(new BroadCastLayout.BroadCastItemClickListener() {
			@Override
			public void clickMore(String title) {
				Intent intent = new Intent(context, BroadcastActivity.class);
				context.startActivity(intent);
			}

			@Override
			public void clickItem(int arg) {
				playBroadcast(arg,radioComps.get(position));
			}
		});
	}


	/**
	 * The grid and the bar rows route a click the same way, through openColumn, by index into the
	 * section's columninfolist.columninfo.
	 */
	private void bindGrid(View convertView, final int position){
		gridLayout = (HimaGridLayout) convertView.findViewById(R.id.hima_item_grid_layout);
		gridLayout.setRadioCompResInfo(radioComps.get(position),context);
		gridLayout.addListener(new HimaGridLayout.HimaGridClickListener() {
			@Override
			public void click(int columnIndex) {
				openColumn(position,columnIndex);
			}
		});
	}

	/**
	 * Same flow as bindGrid, but with the bar layout.
	 */
	private void bindBar(View convertView, final int position) {
		barLayout = (HimaBarLayout) convertView.findViewById(R.id.hima_item_bar_layout);
		barLayout.setRadioCompResInfo(radioComps.get(position),context);
		barLayout.addListener(new HimaBarLayout.HimaBarClickListener() {
			@Override
			public void click(int columnIndex) {
                openColumn(position, columnIndex);
			}
		});
	}

	/**
	 * Only column types 28 and 29 open an activity, both with the same three extras; any other
	 * type does nothing on click.
	 */
	private void openColumn(int position, int columnIndex) {
		Columninfo columninfo = radioComps.get(position).columninfolist.columninfo.get(columnIndex);
		String colunmType = columninfo.Columntype;
        if (colunmType.equals("28")) {  // 喜马拉雅 按层级结构展示数据
            Intent intent = new Intent(context, HimalayaClassActivity.class);
            intent.putExtra("radio_name", columninfo.ColumnName);
            intent.putExtra("colunm_type", columninfo.Columntype);
            intent.putExtra("radio_no", columninfo.ColumnNo);
            context.startActivity(intent);
        } else if (colunmType.equals("29")){ // 喜马拉雅 按展开列表展示数据
            Intent intent = new Intent(context, HimalayaListActivity.class);
            intent.putExtra("radio_name", columninfo.ColumnName);
            intent.putExtra("colunm_type", columninfo.Columntype);
            intent.putExtra("radio_no", columninfo.ColumnNo);
            context.startActivity(intent);
        }
	}

	/**
	 * Sends one live radio item as a single-entry FM playlist. With a Bluetooth headset selected,
	 * the playlist goes to ExoCachePlayerController if a headset is linked, and otherwise a tip is
	 * shown. Without one, sending needs network and a connected device that is not asleep, not in
	 * pop mode and not in a conversation, and each failed check shows its own toast.
	 */
	private void playBroadcast(int index, RadioCompResInfo item){
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {// 选择蓝牙操作，使用蓝牙播放模式
			// Any exception while building or sending the list is caught and dropped, so a failure
			// shows no message.
			try {
				LiveRadioInfo mLiveRadioInfo =  item.broadcastlistinfo.broadcastinfos.get(index);
				RemotePlayList pl = new RemotePlayList("", mLiveRadioInfo.radioname, AbstractPlayList.LIST_TYPE.FM_LIST, 1, 1,"");
				pl.add(new RemoteSong(mLiveRadioInfo));
				if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
					//设置播放器类型
					ExoCachePlayerController.getInstance();
					ExoCachePlayerController.mType = 1;
					ExoCachePlayerController.getInstance().sendMessage(pl);
				} else {
					ToastUtil.toast(context.getString(R.string.blueheadset_tip));
				}
			} catch (Exception e) {
			}
		} else {
			//网络可用才可播放
			if (Util.isNetworkAvailable(context)) {
				// Sleep and pop mode return early, while a conversation only shows a toast and
				// skips sending.
				if (CloudCmdManager.getInstance().isDesConnected()) {
					if (CloudCmdManager.getInstance().mVboxIsSleep) {
						ToastUtil.toast(context.getString(R.string.vbox_offline_sleep));
						return;
					}
					if (CloudCmdManager.getInstance().isPopMode()) {
						ToastUtil.toast(context.getString(R.string.vbox_is_learning_forbiden));
						return;
					}

					if (CloudCmdManager.getInstance().isConversation()) {
						ToastUtil.toast(context.getString(R.string.vbox_is_call));
					} else {
						LiveRadioInfo mLiveRadioInfo =  item.broadcastlistinfo.broadcastinfos.get(index);
						//调用车载播放的接口
						try {
							RemotePlayList pl = new RemotePlayList("", mLiveRadioInfo.radioname, AbstractPlayList.LIST_TYPE.FM_LIST, 1, 1,"");
							pl.add(new RemoteSong(mLiveRadioInfo));
							CloudCmdManager.getInstance().sendPlayListCmd(pl, 1,context);
						} catch (Exception e) {
						}
						// Shown after the try block, so it appears even if building or sending the
						// playlist threw.
						ToastUtil.toast(context.getString(R.string.vbox_will_play));
					}
				} else {
					ToastUtil.toast(context.getString(R.string.vbox_offline_forbiden));
				}
			} else {
				ToastUtil.toast(context.getString(R.string.phone_net_unlinked));
			}
		}
	}

	/**
	 * Radiosource 2, 3, 6 and 7 each launch RadioSongListActivity with the radio's number, its
	 * name and the picture URL from Util.androidPicUrl. Any other source does nothing.
	 */
	private void openRadio(int position, int index){
		String mRadiosource = radioComps.get(position).radiosource;
		RadioInfo mRadioInfo =  radioComps.get(position).radiolistinfo.radioinfos.get(index);
		if ("3".equalsIgnoreCase(mRadiosource)
				|| StringUtil.equalsIgnoreCase(mRadiosource, "6")
				|| StringUtil.equalsIgnoreCase(mRadiosource, "7")) {
			RadioSongListActivity.launch(context, mRadioInfo.radiono, mRadioInfo.radionname, Util.androidPicUrl(mRadioInfo.radiopics));
		} else if ("2".equalsIgnoreCase(mRadiosource)) {
			RadioSongListActivity.launch(context, mRadioInfo.radiono, mRadioInfo.radionname, Util.androidPicUrl(mRadioInfo.radiopics));
		}
	}

	/**
	 * Reads the input as a JSON array of BannerPicResult and uses only the first element's source.
	 * A source containing http is returned as is, and any other source is appended to
	 * UrlConfig.getImgBaseUrl(). A blank input, a null or empty array, or a null source returns an
	 * empty string. For example, a source of img/a.jpg becomes the base URL followed by img/a.jpg.
	 */
	private String getBannerImageUrl(String source_uri) {
		String url = "";
		if (!StringUtil.isNotBlank(source_uri))
			return url;
		BannerPicResult[] list = JsonUtil.fromJson(source_uri, BannerPicResult[].class);
		if (list != null && list.length > 0) {
			if (list[0].source != null) {
				if (list[0].source.contains("http")) {
					return list[0].source;
				}
				url = UrlConfig.getImgBaseUrl() + list[0].source;
			}
		}
		return url;
	}

	/**
	 * The listener reads the clicked banner from the gallery's adapter through getItemAtPosition,
	 * so the one attached at inflation still acts on whatever banners the latest bind set.
	 */
	private GuideGallery bindBanner(View convertView,int position) {
		bannerGallery = (GuideGallery) convertView.findViewById(R.id.vbox_music_banner);
		bannerGallery.setCallbackDuringFling(false);
		bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View convertView,int position, long id) {
				BannerInfo banner =(BannerInfo) parent.getItemAtPosition(position);
				if (banner.sourcetype.equalsIgnoreCase("4")) {
					Intent intent = new Intent(context, VBOXRadioMoreActivity.class);
					intent.putExtra("ximalaya_no", banner.sourceno);
					intent.putExtra("ximalaya_title", banner.sourcename);
					intent.putExtra("colunm_type", "");
					context.startActivity(intent);;
				} else if (banner.sourcetype.equalsIgnoreCase("3")) {
					String source = banner.radiosource;
					if ("3".equalsIgnoreCase(source)
							|| StringUtil.equalsIgnoreCase("6", source)
							|| StringUtil.equalsIgnoreCase("7", source)) {
						RadioSongListActivity.launch(context, banner.sourceno, banner.sourcename, getBannerImageUrl(banner.picurl));
					} else if ("2".equalsIgnoreCase(source)) {
						RadioSongListActivity.launch(context, banner.sourceno, banner.sourcename, getBannerImageUrl(banner.picurl));
					}
				} else if (banner.sourcetype.equalsIgnoreCase("5")) {
					openUrl(banner.desturl);
				} else if (banner.sourcetype.equalsIgnoreCase("7")) {
					XwNetworkSongListActivity.start(context, banner.sourcename, banner.sourceno,
							"1", getBannerImageUrl(banner.picurl), "80");
				}
			}
		});
		return bannerGallery;
	}

	/**
	 * Clears the point layout and adds one dot per banner, with the first dot shown as selected. A
	 * count of zero leaves the layout empty. getView then hands the layout to the gallery.
	 */
	private LinearLayout bindPoints(View convertView, int count) {
		LinearLayout pointLayout = (LinearLayout) convertView.findViewById(R.id.vbox_music_point);
		pointLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);
			if (i == 0) {
				point.setBackgroundResource(R.drawable.banner_select);
			} else {
				point.setBackgroundResource(R.drawable.banner_nosel);
			}
			pointLayout.addView(point);
		}
		return pointLayout;
	}
}
