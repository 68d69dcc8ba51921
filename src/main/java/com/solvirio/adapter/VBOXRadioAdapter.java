/*
 * Binds a list of radio-page sections to rows that use six layouts, picking each row's layout from
 * the section's displaytype code. getView inflates or reuses a row and passes it to one init
 * method per type. Each init method loads the section into a custom layout view and attaches click
 * listeners. On a tap, a listener reads the section again from mRadios by its captured position,
 * then starts an activity, opens a browser or sends a play command to the speaker through
 * CloudCmdManager. The constructor keeps the caller's list by reference, and every callback
 * indexes into it, so its order and size must stay fixed while rows are on screen.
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

import com.iflytek.image.ImageLoadManager;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.BroadCastLayout;
import com.iflytek.vbox.android.view.GuideGallery;
import com.iflytek.vbox.android.view.HimaBarLayout;
import com.iflytek.vbox.android.view.HimaGridLayout;
import com.iflytek.vbox.android.view.RadioMenuLayout;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerPicResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.BroadcastActivity;
import com.solvirio.android.songlist.RadioSongListActivity;
import com.solvirio.android.HimalayaClassActivity;
import com.solvirio.android.HimalayaListActivity;
import com.solvirio.android.R;
import com.solvirio.android.VBOXRadioListActivity;
import com.solvirio.android.VBOXRadioMoreActivity;

import java.util.ArrayList;
import java.util.List;

public class VBOXRadioAdapter extends BaseAdapter {
	/**
	 * The empty list here is replaced by the constructor's argument.
	 */
	private List<RadioCompResInfo> mRadios = new ArrayList<RadioCompResInfo>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Holds only the image of the most recently bound single-picture row.
	 */
	private ImageView mSingleImg;

	private RadioMenuLayout menuLayout;
	private BroadCastLayout castLayout;

	/**
	 * Set by intBannerGallery to the gallery of the most recently inflated banner row.
	 */
	public GuideGallery images_ga;

	private HimaGridLayout himaGridLayout;
	private HimaBarLayout himaBarLayout;


	public VBOXRadioAdapter(Context context, List<RadioCompResInfo> radios) {
		this.mContext = context;
		this.mRadios = radios;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getItemViewType(int position) {
		// The codes map as "a"→0, "c"→1, "d"→2, "f"→3, "h"→4 and "i"→5. Any other code falls
		// through to 0 and renders as a banner row. A null displaytype throws, because equals is
		// called on it.
		int currType = 0;
		String type = mRadios.get(position).displaytype;
		if (type.equals("a")) {
			currType = 0;
		} else if (type.equals("c")) {
			currType = 1;
		} else if (type.equals("d")) {
			currType = 2;
		} else if (type.equals("f")) {
			currType = 3;
		}else if(type.equals("h")){
			currType = 4;
		}else if(type.equals("i")){
			currType = 5;
		}
		return currType;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the six values getItemViewType can return (0 to 5). The list then recycles
		// each row only into a view of its own layout, which is what lets case 0 cast the tag to
		// GalleryViewHolder.
		return 6;
	}

	@Override
	public int getCount() {
		return mRadios.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 0:// 轮播
			// Missing section or banner data yields an empty list, so icount is 0 and no dots are
			// drawn.
			List<BannerInfo> banners = new ArrayList<BannerInfo>();
			if (mRadios.get(position) != null
					&& mRadios.get(position).bannerlistinfo != null
					&& mRadios.get(position).bannerlistinfo.bannerinfos != null) {
				banners.addAll(mRadios.get(position).bannerlistinfo.bannerinfos);
			}

			int icount = banners.size();

			GalleryViewHolder mGalleryViewHolder = null;
			// The gallery listener is built only when the row is first inflated. The indicator
			// dots are rebuilt on every bind from this section's number of banners.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.vbox_music_item_banner, null);
				mGalleryViewHolder = new GalleryViewHolder();
				mGalleryViewHolder.mGallery = intBannerGallery(convertView,
						position);
				mGalleryViewHolder.mPointLayout = initLyPointView(convertView,
						icount);
				convertView.setTag(mGalleryViewHolder);
			} else {
				mGalleryViewHolder = (GalleryViewHolder) convertView.getTag();
				mGalleryViewHolder.mPointLayout = initLyPointView(convertView, icount);
			}
			// A new BannerAdapter is set on each bind, so a recycled gallery shows this section's
			// banners and not the previous ones.
			BannerAdapter imageAdapter = new BannerAdapter(mContext,
					banners);
			mGalleryViewHolder.mGallery.setAdapter(imageAdapter);
			mGalleryViewHolder.mGallery
					.setPointLayout(mGalleryViewHolder.mPointLayout);
			// With zero banners the gallery's visibility is left as it was.
			if (icount > 0) {
				mGalleryViewHolder.mGallery.setVisibility(View.VISIBLE);
			}

			// For example, 3 banners give three dots (the first selected) and start the automatic
			// show. 1 banner hides the dots and does not start the show.
			if (icount > 1) {// 显示底部轮播小点
				mGalleryViewHolder.mPointLayout.setVisibility(View.VISIBLE);
				mGalleryViewHolder.mGallery.startShow();
			} else {
				mGalleryViewHolder.mPointLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case 1: // 主题推荐
			// Types 1 to 5 keep no holder, so each init method looks its view up again on every
			// bind.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.music_theme_single_picture, null);
			}
			initSinglePic(convertView, position);
			break;
		case 2:// 主题推荐的新样式。
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vbox_radio_item_theme,
						null);
			}
			initRadioTheme(convertView, position);
			break;
		case 3://广播试听
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vbox_radio_item_broadcast,null);
			}
			initBroadCast(convertView, position);
			break;
		case 4:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hima_item_gird_layout,null);
			}
			initHimaGrid(convertView, position);// 喜马拉雅分类
			break;
		case 5:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hima_item_bar_layout,null);
			}
			initHimaBar(convertView, position);// 喜马拉雅民生频道
			break;		
		default:
			break;
		}
		return convertView;
	}

	// 初始化单个图片
	private void initSinglePic(View view, final int posi) {
		// Only the first banner is used. An empty bannerinfos list leaves the row unbound, since
		// the checks cover both the list and its size.
		if (mRadios.get(posi) != null
				&& mRadios.get(posi).bannerlistinfo != null
				&& mRadios.get(posi).bannerlistinfo.bannerinfos != null
				&& !mRadios.get(posi).bannerlistinfo.bannerinfos.isEmpty()
				&& mRadios.get(posi).bannerlistinfo.bannerinfos.get(0) != null) {
			final BannerInfo info = mRadios.get(posi).bannerlistinfo.bannerinfos
					.get(0);
			mSingleImg = (ImageView) view.findViewById(R.id.banner_link_ad);
			mSingleImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sourcetype "4" opens the more-list screen with an empty column type. "3"
					// opens a song list only when radiosource is "3". "5" opens desturl in a
					// browser. Any other value does nothing, and unlike the gallery listener,
					// radiosource "2" is not handled here.
					if (info.sourcetype.equalsIgnoreCase("4")) {// 喜马拉雅
						Intent intent = new Intent(mContext,
								VBOXRadioMoreActivity.class);
						intent.putExtra("ximalaya_no", info.sourceno);
						intent.putExtra("ximalaya_title", info.sourcename);
						intent.putExtra("colunm_type", "");
						mContext.startActivity(intent);
					} else if (info.sourcetype.equalsIgnoreCase("3")) {// 电台
						if ("3".equalsIgnoreCase(info.radiosource)) {// 喜马拉雅
							Intent intentHi = new Intent(mContext,
									RadioSongListActivity.class);
							intentHi.putExtra("radio_name", info.sourcename);
							intentHi.putExtra("radio_title", "喜马拉雅FM");
							intentHi.putExtra("radio_no", info.sourceno);
							// picurl holds a JSON array, and imgUrl extracts the first picture's
							// address from it.
							intentHi.putExtra("radio_pic",
									imgUrl(info.picurl));
							intentHi.putExtra("radio_desc", info.sourcedesc);
							mContext.startActivity(intentHi);
						}
					}else if (info.sourcetype.equalsIgnoreCase("5")) {
						jumpToBrowser(info.desturl);
					}
				}
			});
			// The default_banner drawable is shown until the image loads.
			ImageLoadManager.getLoaderInstace().disPlayNormalImg(
					Util.androidPicUrl(info.picurl), mSingleImg,
					R.drawable.default_banner);
		}
	}

	private void jumpToBrowser(String url) {
		// An empty url starts nothing.
		if (!StringUtil.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url.startsWith("http")?url:("http://"+url));
			intent.setData(content_url);
			mContext.startActivity(intent);
		}
	}

	// 初始化电台主题
	private void initRadioTheme(View view, final int posi) {
		menuLayout = (RadioMenuLayout) view
				.findViewById(R.id.radio_item_thememenu);
		menuLayout.setRadioCompResInfo(mRadios.get(posi));
		menuLayout
				.addListener(new RadioMenuLayout.RadioItemClickListener() {
					@Override
					public void clickMore(String moreStr) {
						// The section's own column number and type are the defaults. They are
						// replaced by morecolumnno and morecolumntype when these are non-empty,
						// but only when morecolumnno is non-null.
						String no = mRadios.get(posi).columnno;
						String type = mRadios.get(posi).columntype;
						if(mRadios.get(posi).columnconfig!=null && mRadios.get(posi).columnconfig.morecolumnno != null){
							if(StringUtil.isNotEmpty(mRadios.get(posi).columnconfig.morecolumnno)){
								no = mRadios.get(posi).columnconfig.morecolumnno;
							}if(StringUtil.isNotEmpty(mRadios.get(posi).columnconfig.morecolumntype)){
								type = mRadios.get(posi).columnconfig.morecolumntype;
							}						
						}									
						// The route is chosen from morecolumntype read on its own. If columnconfig
						// is null or morecolumntype is empty, the tap does nothing. If
						// morecolumnno is null but morecolumntype is "23", the more screen opens
						// with the section's own column number and type.
						String moreType = mRadios.get(posi).columnconfig != null
								? mRadios.get(posi).columnconfig.morecolumntype : null;
						if (!StringUtil.isEmpty(moreType)) {
							if("23".equalsIgnoreCase(moreType)){	
								Intent intentTMore = new Intent(mContext,VBOXRadioMoreActivity.class);
								intentTMore.putExtra("ximalaya_no", no);
								intentTMore.putExtra("ximalaya_title", moreStr);
								intentTMore.putExtra("colunm_type", type);
								mContext.startActivity(intentTMore);
							}else {
								Intent intentTMore = new Intent(mContext,VBOXRadioListActivity.class);
								intentTMore.putExtra("radio_no", no);
								intentTMore.putExtra("radio_name",mRadios.get(posi).columnname);
								intentTMore.putExtra("colunm_type",type);
								mContext.startActivity(intentTMore);	
							}
						}						
					}

					@Override
					public void clickItem(int index) {
						// Calls the private startActivity(section, item) below, not
						// Context.startActivity.
						startActivity(posi, index);
					}
				});
	}

	// 广播试听初始化
	private void initBroadCast(View view, final int posi) {
		castLayout = (BroadCastLayout) view
				.findViewById(R.id.radio_item_broadcast);
		castLayout.setRadioCompResInfo(mRadios.get(posi));
		castLayout.addListener(new BroadCastLayout.BroadCastItemClickListener() {

			@Override
			public void clickMore(String moreStr) {
				// moreStr is not used, and the broadcast screen opens with no extras.
				Intent intent = new Intent(mContext,
						BroadcastActivity.class);
				mContext.startActivity(intent);
			}

			@Override
			public void clickItem(int index) {
				// index selects the item within this section's broadcast list.
				playBroadcast(index,mRadios.get(posi));
			}
		});
	}
	// 喜马拉雅分类初始化
	private void initHimaGrid(View view, final int posi){
		himaGridLayout = (HimaGridLayout) view.findViewById(R.id.hima_item_grid_layout);
		himaGridLayout.setRadioCompResInfo(mRadios.get(posi),mContext);
		himaGridLayout.addListener(new HimaGridLayout.HimaGridClickListener() {
			
			@Override
			public void click(int position) {
				enterHimalaya(posi,position);				
			}
		});
	}
	private void initHimaBar(View view,final int posi){
		himaBarLayout = (HimaBarLayout)view.findViewById(R.id.hima_item_bar_layout);
		himaBarLayout.setRadioCompResInfo(mRadios.get(posi),mContext);
		himaBarLayout.addListener(new HimaBarLayout.HimaBarClickListener() {
			
			@Override
			public void click(int position) {
				enterHimalaya(posi, position);
			}
		});
	}
	private void enterHimalaya(int index,int position){
		// index is the section's row position, and position is the tapped item inside that
		// section's column list. An out-of-range position throws.
		Columninfo info = mRadios.get(index).columninfolist.columninfo.get(position);
		String type = info.Columntype;
		// Only Columntype "28" (class screen) and "29" (list screen) navigate. Both screens get
		// the same three extras, and a null type throws.
		if(type.equals("28")){
			Intent intent = new Intent(mContext, HimalayaClassActivity.class);
			intent.putExtra("radio_name", info.ColumnName);
			intent.putExtra("colunm_type", info.Columntype);
			intent.putExtra("radio_no", info.ColumnNo);
			mContext.startActivity(intent);
		}else if(type.equals("29")){
			Intent intent = new Intent(mContext, HimalayaListActivity.class);
			intent.putExtra("radio_name", info.ColumnName);
			intent.putExtra("colunm_type", info.Columntype);
			intent.putExtra("radio_no", info.ColumnNo);
			mContext.startActivity(intent);
		}
	}
	private void playBroadcast(int posi,RadioCompResInfo mBroadCast){
		// Checks run in order: phone network, speaker connection, sleep, then pop mode. Each
		// failed check shows its own toast, and the play list is built only when all pass.
		if(Util.isNetworkAvailable(mContext)){
			if(CloudCmdManager.getInstance().isDesConnected()){
				if(CloudCmdManager.getInstance().mVboxIsSleep){
					ToastUtil.toast("音箱正在休眠哦");
				}else if(CloudCmdManager.getInstance().isPopMode()){
					ToastUtil.toast(mContext.getString(R.string.vbox_is_learning_forbiden));
				}else {
					// posi is the tapped item's index in the section's broadcast list.
					LiveRadioInfo info = mBroadCast.broadcastlistinfo.broadcastinfos.get(posi);
					try {
						// Builds a one-item FM list named after the live radio and sends it
						// through CloudCmdManager.
						RemotePlayList remoteList = new RemotePlayList(RemotePlayList.REMOTE_PLAYLIST_MODE.SETMANTIC,info.radioname, AbstractPlayList.LIST_TYPE.FM_LIST, 1, 1, "");
						remoteList.add(new RemoteSong(info));
						CloudCmdManager.getInstance().sendPlayListCmd(remoteList, 1, mContext);
					} catch (Exception e) {

					}
					// This toast follows the try block, so it shows whether or not the command was
					// sent.
					ToastUtil.toast(mContext.getString(R.string.vbox_will_play));
				}
			}else {
				ToastUtil.toast(mContext.getString(R.string.vbox_offline_forbiden));
			}
		}else {
			ToastUtil.toast(mContext.getString(R.string.phone_net_unlinked));
		}
	}
	private void startActivity(int index, int position) {
		// radiosource belongs to the section, so all its radio items take the same branch.
		String type = mRadios.get(index).radiosource;
		RadioInfo info = mRadios.get(index).radiolistinfo.radioinfos
				.get(position);
		// Sources "3" and "2" build identical intents that differ only in variable name. Any other
		// source does nothing.
		if ("3".equalsIgnoreCase(type)) {
			Intent intentHi = new Intent(mContext,
					RadioSongListActivity.class);
			intentHi.putExtra("radio_name", info.radionname);
			intentHi.putExtra("radio_title", mRadios.get(index).columnname);
			intentHi.putExtra("radio_no", info.radiono);
			intentHi.putExtra("radio_desc", info.radiodesc);
			intentHi.putExtra("radio_pic", Util.androidPicUrl(info.radiopics));
			mContext.startActivity(intentHi);
		} else if ("2".equalsIgnoreCase(type)) {
			Intent intentFeng = new Intent(mContext,
					RadioSongListActivity.class);
			intentFeng.putExtra("radio_name", info.radionname);
			intentFeng.putExtra("radio_title", mRadios.get(index).columnname);
			intentFeng.putExtra("radio_no", info.radiono);
			intentFeng.putExtra("radio_desc", info.radiodesc);
			intentFeng
					.putExtra("radio_pic", Util.androidPicUrl(info.radiopics));
			mContext.startActivity(intentFeng);
		}
	}

	// 解析图片json，返回第一张图片的地址
	private String imgUrl(String imgUrl) {
		if (StringUtil.isNotBlank(imgUrl)) {
			// For example, a first source of "pic/a.jpg" returns getImgBaseUrl() followed by
			// "pic/a.jpg", and a source that contains "http" anywhere is returned unchanged. A
			// blank input, an empty array or a null first source returns "".
			BannerPicResult[] objects = JsonUtil.fromJson(imgUrl,
					BannerPicResult[].class);
			if (objects != null && objects.length > 0
					&& objects[0].source != null) {
				return (objects[0].source.contains("http") ? objects[0].source
						: (UrlConfig.getImgBaseUrl() + objects[0].source));
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	// 初始化滚动画廊
	private GuideGallery intBannerGallery(View conentView, final int position) {
		images_ga = (GuideGallery) conentView
				.findViewById(R.id.vbox_music_banner);
		// Gallery selection callbacks are not fired while a fling is still moving.
		images_ga.setCallbackDuringFling(false);
		images_ga
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The banner is read from the gallery's current adapter, so this listener,
						// set once at inflation, stays correct after getView swaps in a new
						// BannerAdapter. The parameter position shadows the outer one.
						BannerInfo info = (BannerInfo) parent
								.getItemAtPosition(position);
						if (info.sourcetype.equalsIgnoreCase("4")) {// 喜马拉雅
							Intent intent = new Intent(mContext,
									VBOXRadioMoreActivity.class);
							intent.putExtra("ximalaya_no", info.sourceno);
							intent.putExtra("ximalaya_title", info.sourcename);
							intent.putExtra("colunm_type", "");
							mContext.startActivity(intent);
						} else if (info.sourcetype.equalsIgnoreCase("3")) {// 电台
							String type = info.radiosource;
							if ("3".equalsIgnoreCase(type)) {// 喜马拉雅
								Intent intentHi = new Intent(mContext,
										RadioSongListActivity.class);
								intentHi.putExtra("radio_name", info.sourcename);
								intentHi.putExtra("radio_title", "喜马拉雅FM");
								intentHi.putExtra("radio_no", info.sourceno);
								intentHi.putExtra("radio_pic",
										imgUrl(info.picurl));
								intentHi.putExtra("radio_desc", info.sourcedesc);
								mContext.startActivity(intentHi);
							} else if ("2".equalsIgnoreCase(type)) {// 凤凰
								Intent intentFeng = new Intent(mContext,
										RadioSongListActivity.class);
								intentFeng.putExtra("radio_name", info.sourcename);
								intentFeng.putExtra("radio_title", "凤凰FM");
								intentFeng.putExtra("radio_no", info.sourceno);
								intentFeng.putExtra("radio_pic",
										imgUrl(info.picurl));
								intentFeng.putExtra("radio_desc", info.sourcedesc);
								mContext.startActivity(intentFeng);
							}
						}else if (info.sourcetype.equalsIgnoreCase("5")) {// 网页链接
							jumpToBrowser(info.desturl);
						}
					}
				});
		return images_ga;
	}

	// 初始化轮播小点
	private LinearLayout initLyPointView(View contentView, int icount) {
		LinearLayout pointLinear = (LinearLayout) contentView
				.findViewById(R.id.vbox_music_point);
		// Clearing first keeps a recycled row from adding dots to the previous section's dots.
		pointLinear.removeAllViews();
		for (int i = 0; i < icount; i++) {
			ImageView pointView = new ImageView(mContext);
			// The first dot starts as selected to match the gallery's initial item.
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.banner_select);
			} else {
				pointView.setBackgroundResource(R.drawable.banner_nosel);
			}
			pointLinear.addView(pointView);
		}
		return pointLinear;
	}

	/**
	 * Stored in the banner row's tag so a recycled row reuses its gallery and listener.
	 */
	private class GalleryViewHolder {
		public GuideGallery mGallery;
		public LinearLayout mPointLayout;
	}

	
}
