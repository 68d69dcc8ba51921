/*
 * Builds the rows of a list of CompResInfo entries. Each entry's displaytype picks one of nine row
 * layouts in getItemViewType, and getView inflates or reuses that layout, then hands the entry to
 * a custom view or a bind helper. Column-style rows (three-song, Baidu list, square, column
 * recommend) send a tapped column index through handleColumnClick. Banner rows send a tapped
 * BannerInfo, by its sourcetype, to a song list, radio screen, in-app web page or external
 * browser. The layout fields are overwritten on every bind, so each one points only at the most
 * recently bound row of its kind.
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
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.BaiduListLayout;
import com.iflytek.vbox.android.view.GuideGallery;
import com.iflytek.vbox.android.view.MenuRecommendLayout;
import com.iflytek.vbox.android.view.MusicSquareLayout;
import com.iflytek.vbox.android.view.RadioMenuLayout;
import com.iflytek.vbox.android.view.RankColumnLayout;
import com.iflytek.vbox.android.view.ShowThreeSongLayout;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerPicResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.solvirio.android.BackPasswordActivity;
import com.solvirio.android.CategoryActivity;
import com.solvirio.android.R;
import com.solvirio.android.SongMenuListAvtivity;
import com.solvirio.android.VBOXRadioMoreActivity;
import com.solvirio.android.songlist.NetworkSongListActivity;
import com.solvirio.android.songlist.RadioSongListActivity;
import com.solvirio.android.songlist.XwNetworkSongListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐库 Banner广告 和 专题适配器
 */
public class BannerAndThemeAdapter extends BaseAdapter {
	/**
	 * Backing list. getCount, getItemViewType and every bind and click handler index into it by
	 * list position, so it has to stay aligned with what the list view shows.
	 */
	private List<CompResInfo> compResInfos = null;
	private Context context;
	private LayoutInflater inflater;
	private RadioMenuLayout radioMenuLayout;
	private ShowThreeSongLayout showThreeSongLayout;
	private MenuRecommendLayout menuRecommendLayout;// 多栏目的栏目推荐
	private BaiduListLayout baiduListLayout;
	private RankColumnLayout rankColumnLayout;
	private MusicSquareLayout squareLayout;
	/**
	 * Public, and set to the gallery of whichever banner row was last inflated through
	 * bindBannerGallery.
	 */
	public GuideGallery bannerGallery;
	private SimpleDraweeView bannerAdImage;

	/**
	 * The inflater is created only for a non-null context. getView inflates every layout through
	 * it, so rows cannot be built without one.
	 */
	public BannerAndThemeAdapter(Context context, List<CompResInfo> compResInfos) {
		this.context = context;
		this.compResInfos = compResInfos;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}
	}

	@Override
	public int getItemViewType(int position) {
		String type = compResInfos.get(position).displaytype;
		// Maps displaytype letters to view types: a→0 banner, b→1 square, c→2 single ad, d→3
		// radio, e→4 three-song, f→5, g→6 Baidu list, j→7 rank, k→8 column recommend. Any other
		// letter falls back to 0, so an unrecognised entry is drawn as a banner row.
		return type.equals("a") ? 0 : (type.equals("b") ? 1 : (type.equals("c") ? 2 : (type.equals("d") ? 3 : (type.equals("e") ? 4 : (type.equals("f") ? 5 : (type.equals("g") ? 6 : (type.equals("j") ? 7 : (type.equals("k") ? 8 : 0))))))));
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 through 8, so the list view keeps a
		// separate recycle pool for each row kind.
		return 9;
	}

	@Override
	public int getCount() {
		return compResInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so rows cannot be fetched through the adapter; entries
		// are read from compResInfos directly.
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
		case 8:
			// The MenuRecommendLayout is stored as the row's tag, so a recycled row gets it back
			// without another findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_recommend_theme_layout, null);
				menuRecommendLayout = (MenuRecommendLayout) convertView.findViewById(R.id.music_item_show_threesong);
				convertView.setTag(menuRecommendLayout);
			} else {
				menuRecommendLayout = (MenuRecommendLayout) convertView.getTag();
			}
			CompResInfo compResInfo = compResInfos.get(position);
			// Reference comparison: the layout's own tag remembers which CompResInfo it last
			// showed. Rebinding the same object therefore skips setCompResInfo and does not
			// register another listener. The listener captures the position at which the entry was
			// bound.
			if (menuRecommendLayout.getTag() != compResInfo) {
				menuRecommendLayout.setCompResInfo(compResInfo, context);
				menuRecommendLayout.setTag(compResInfo);
				menuRecommendLayout.addListener(new MenuRecommendLayout.MenuRecommendClickListener() {

					@Override
					public void click(int index) {
						handleColumnClick(position, index);
					}
				});
			}
			break;
		case 4:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.music_theme_threesong_layout, null);
			}
			// Unlike the tagged recommend and radio rows, the three-song, Baidu, rank and square
			// rows look up their layout, rebind it and re-add their click listener on every
			// getView call.
			initThreeSongTheme(convertView, position);
			break;
		case 6:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.music_baidu_list_layout, null);
			}
			initBaiduListTheme(convertView, position);
			break;

		case 3:

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vbox_radio_item_theme, null);
				radioMenuLayout = (RadioMenuLayout) convertView.findViewById(R.id.radio_item_thememenu);
				convertView.setTag(radioMenuLayout);
			} else {
				radioMenuLayout = (RadioMenuLayout) convertView.getTag();
			}
			CompResInfo info = compResInfos.get(position);
			// Same identity check as the recommend row. Radio rows get no click routing from this
			// adapter.
			if (radioMenuLayout.getTag() != info) {
				radioMenuLayout.setCompResInfo(info);
				radioMenuLayout.setTag(info);
			}

			break;
		case 7:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rank_column_layout, null);
			}
			initRankTheme(convertView, position);
			break;

		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.musicstore_item_square_layout, null);
			}
			bindSquareLayout(convertView, position);

			break;
		// 单页面广告
		case 2:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.music_theme_single_picture, null);
			}
			initBannerAd(convertView, position);
			break;

		case 0:
			// Copies the banner infos into a fresh list. With null data at any level the list
			// stays empty and pointNum is 0.
			List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
			if (compResInfos.get(position) != null && compResInfos.get(position).bannerlistinfo != null && compResInfos.get(position).bannerlistinfo.bannerinfos != null) {
				bannerList.addAll(compResInfos.get(position).bannerlistinfo.bannerinfos);
			}
			int pointNum = bannerList.size();
			BannerHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vbox_music_item_banner, null);
				holder = new BannerHolder();
				// The gallery click listener is built only when the view is first inflated. The
				// indicator dots are rebuilt on every bind from pointNum.
				holder.gallery = bindBannerGallery(convertView, position);
				holder.pointLayout = buildBannerPoints(convertView, pointNum);
				convertView.setTag(holder);

			} else {
				holder = (BannerHolder) convertView.getTag();
				holder.pointLayout = buildBannerPoints(convertView, pointNum);
			}
			// A new BannerAdapter is attached on every bind, so the gallery shows the current
			// entry's banners even when the view was recycled from another banner row.
			BannerAdapter mAdapter = new BannerAdapter(context, bannerList);
			holder.gallery.setAdapter(mAdapter);
			holder.gallery.setPointLayout(holder.pointLayout);
			// Traces: 3 banners give 3 dots, a visible gallery, shown dots and a startShow call. 1
			// banner shows the gallery with hidden dots and no startShow. 0 banners leave the
			// gallery's visibility as it already was.
			if (pointNum > 0) {
				holder.gallery.setVisibility(View.VISIBLE);
			}
			if (pointNum > 1) {
				holder.pointLayout.setVisibility(View.VISIBLE);
				holder.gallery.startShow();
			} else {
				holder.pointLayout.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			// Type 5 has no layout of its own, so it shows an empty view when nothing was recycled.
			if (convertView == null) {
				convertView = new View(context);
			}
			break;
		}

		return convertView;
	}

	// 百度热歌榜
	private void initBaiduListTheme(View convertView, final int position) {
		// Taps are passed to handleColumnClick as a column index together with this row's
		// position.
		baiduListLayout = (BaiduListLayout) convertView.findViewById(R.id.music_item_baidu_list);
		baiduListLayout.setCompResInfo(compResInfos.get(position), context);
		baiduListLayout.addListener(new BaiduListLayout.BaiduListClickListener() {

			@Override
			public void click(int index) {
				handleColumnClick(position, index);

			}

		});
	}

	/**
	 * 初始化 排行看板 专题
	 * 
	 * @param convertView
	 * @param position
	 */
	private void initRankTheme(View convertView, final int position) {
		LogUtil.d("xiaowei", "initRankTheme = " + compResInfos.get(position));
		// Only hands the entry to the layout; no click routing is set up for rank rows here.
		rankColumnLayout = (RankColumnLayout) convertView.findViewById(R.id.recommend_rank_layout);
		rankColumnLayout.setCompResInfo(compResInfos.get(position));
	}

	/**
	 * Finds the tapped column in the entry's themelistinfo and opens a screen by its Columntype.
	 * "12" opens SongMenuListAvtivity with number, name and type extras. "13" and "14" open
	 * NetworkSongListActivity: "13" passes the column's getImageUrl and last argument "2", "14"
	 * passes Util.androidPicUrl of columnpics and "1". "80" and "82" open
	 * XwNetworkSongListActivity. Any other type does nothing.
	 */
	private void handleColumnClick(int position, int index) {
		CompResInfo info = compResInfos.get(position);
		// Each level is null-checked before the column is read, so an entry with missing theme
		// data ignores the tap.
		if (info != null && info.themelistinfo != null && info.themelistinfo.columninfos != null && info.themelistinfo.columninfos.get(index) != null) {
			Columninfo columninfo = info.themelistinfo.columninfos.get(index);
			String columntype = columninfo.Columntype;
			if (columntype.equalsIgnoreCase("12")) {
				Intent intent = new Intent(context, SongMenuListAvtivity.class);
				intent.putExtra("music_no", columninfo.ColumnNo);
				intent.putExtra("music_name", columninfo.ColumnName);
				intent.putExtra("colunm_type", columntype);
				context.startActivity(intent);
			} else if (columntype.equalsIgnoreCase("13")) {
				NetworkSongListActivity.start(context, columninfo.ColumnName, columninfo.ColumnNo, columntype, columninfo.getImageUrl(), "2");

			} else if (columntype.equalsIgnoreCase("14")) {
				NetworkSongListActivity.start(context, columninfo.ColumnName, columninfo.ColumnNo, columntype, Util.androidPicUrl(columninfo.columnpics), "1");

			} else if (columntype.equalsIgnoreCase("80") || columntype.equalsIgnoreCase("82")) {
				XwNetworkSongListActivity.start(context, columninfo.ColumnName, columninfo.ColumnNo, "1", columninfo.getImageUrl(), columntype);
			}

		}
	}

	/**
	 * Treats res as a JSON array of BannerPicResult and uses the first element's source. A source
	 * containing "http" is used as is; otherwise it is appended to UrlConfig.getImgBaseUrl().
	 * Blank input, a null or empty array, or a null source gives the empty string, which callers
	 * pass to Uri.parse unchanged.
	 */
	private String resolveImageUrl(String res) {
		String imgUrl = "";
		if (StringUtil.isNotBlank(res)) {
			BannerPicResult[] result = JsonUtil.fromJson(res, BannerPicResult[].class);
			if (result != null && result.length > 0 && result[0].source != null) {
				imgUrl = (result[0].source.contains("http")) ? result[0].source : UrlConfig.getImgBaseUrl() + result[0].source;
			}
		}
		return imgUrl;
	}

	/**
	 * 单页面广告
	 * 
	 * @param convertView
	 * @param position
	 */
	private void initBannerAd(final View convertView, final int position) {
		// Only the first banner is shown. The null and empty checks guard against missing data.
		if (compResInfos.get(position) == null || compResInfos.get(position).bannerlistinfo == null || compResInfos.get(position).bannerlistinfo.bannerinfos == null || compResInfos.get(position).bannerlistinfo.bannerinfos.isEmpty() || compResInfos.get(position).bannerlistinfo.bannerinfos.get(0) == null) {
			return;
		}
		final BannerInfo bannerInfo = compResInfos.get(position).bannerlistinfo.bannerinfos.get(0);
		bannerAdImage = (SimpleDraweeView) convertView.findViewById(R.id.banner_link_ad_drawee);
		// Routes only source types "2", "1", "5", "6" and "7". Types "3" and "4", which the
		// gallery click handler routes, do nothing on the single-picture ad.
		bannerAdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bannerInfo.sourcetype.equalsIgnoreCase("2")) {
					Intent intent = new Intent(context, SongMenuListAvtivity.class);
					intent.putExtra("music_no", bannerInfo.sourceno);
					intent.putExtra("music_name", bannerInfo.sourcename);
					intent.putExtra("colunm_type", "");
					context.startActivity(intent);
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("1")) {
					// Source type "1" opens the network list as column type "13", with the picture
					// URL parsed from picurl.
					NetworkSongListActivity.start(context, bannerInfo.sourcename, bannerInfo.sourceno, "13", resolveImageUrl(bannerInfo.picurl), "2");
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("5")) {
					openWebPage(bannerInfo.desturl);
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("6")) {
					openUrl(bannerInfo.desturl);
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("7")) {
					XwNetworkSongListActivity.start(context, bannerInfo.sourcename, bannerInfo.sourceno, "1", resolveImageUrl(bannerInfo.picurl), "80");
				}
			}
		});

		// Keeps a 720:292 proportion from the screen width. A 1080-pixel-wide screen gives 1080 *
		// 292 / 720 = 438 pixels, with integer division dropping any remainder.
		bannerAdImage.getLayoutParams().height = PhoneUtil.getScreenWidth() * 292 / 720;
		FrescoHelper.disPlayNormalImg(bannerAdImage, Uri.parse(resolveImageUrl(bannerInfo.picurl)));
	}

	private void openUrl(String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		Intent in = new Intent();
		in.setAction(Intent.ACTION_VIEW);
		in.setData(Uri.parse((!url.startsWith("http")) ? ("http://" + url) : url));
		context.startActivity(in);
	}

	private void openWebPage(String url) {
		if (StringUtil.isEmpty(url)) {
			ToastUtil.toast("网址为空");
			return;
		}
		// Opens the URL inside BackPasswordActivity, with html_canback set to false.
		Intent intent = new Intent(context, BackPasswordActivity.class);
		intent.putExtra("html_url", url);
		intent.putExtra("html_canback", false);
		context.startActivity(intent);
	}

	/**
	 * 初始化三首歌专题
	 * 
	 * @param convertView
	 * @param position
	 */
	private void initThreeSongTheme(View convertView, final int position) {
		showThreeSongLayout = (ShowThreeSongLayout) convertView.findViewById(R.id.music_item_show_threesong);
		showThreeSongLayout.setCompResInfo(compResInfos.get(position), context);
		// Taps on any of the three songs are routed as column indexes through handleColumnClick.
		showThreeSongLayout.addListener(new ShowThreeSongLayout.ThreeSongClickListener() {

			@Override
			public void click(int index) {
				handleColumnClick(position, index);
			}
		});
	}

	/**
	 * 正方形
	 * 
	 * @param convertView
	 * @param position
	 */
	private void bindSquareLayout(View convertView, final int position) {
		squareLayout = (MusicSquareLayout) convertView.findViewById(R.id.music_item_square);
		squareLayout.setCompResInfo(compResInfos.get(position));
		squareLayout.addListener(new MusicSquareLayout.MusicItemClickListener() {

			@Override
			public void clickMore(String morename) {
				// The "more" tap opens CategoryActivity with the row's own columnno and
				// columntype. Each is replaced by columnconfig's morecolumnno or morecolumntype
				// when that value is non-empty. Both overrides are considered only when
				// morecolumnno is non-null, so a config with only morecolumntype set keeps the
				// row's type.
				String columnno = compResInfos.get(position).columnno;
				String columntype = compResInfos.get(position).columntype;
				if (compResInfos.get(position).columnconfig != null && compResInfos.get(position).columnconfig.morecolumnno != null) {
					if (StringUtil.isNotEmpty(compResInfos.get(position).columnconfig.morecolumnno)) {
						columnno = compResInfos.get(position).columnconfig.morecolumnno;
					}
					if (StringUtil.isNotEmpty(compResInfos.get(position).columnconfig.morecolumntype)) {
						columntype = compResInfos.get(position).columnconfig.morecolumntype;
					}
				}
				Intent intent = new Intent(context, CategoryActivity.class);
				intent.putExtra("column_no", columnno);
				intent.putExtra("colunm_type", columntype);
				context.startActivity(intent);
			}

			@Override
			public void clickItem(int index) {
				handleColumnClick(position, index);
			}
		});
	}

	/**
	 * 音乐首页banner
	 * 
	 * @param gview
	 * @param position
	 */
	private GuideGallery bindBannerGallery(View gview, final int position) {
		// Stores the gallery in the public bannerGallery field. Turning off callbacks during fling
		// means selection is reported only for the item the gallery settles on.
		bannerGallery = (GuideGallery) gview.findViewById(R.id.vbox_music_banner);
		bannerGallery.setCallbackDuringFling(false);
		bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is the gallery's own item position, not the list position. The
				// item comes from the gallery's adapter as a BannerInfo. Source types: "2"
				// SongMenuListAvtivity, "1" NetworkSongListActivity, "5" in-app web page, "6"
				// external browser, "4" VBOXRadioMoreActivity, "3" RadioSongListActivity, "7"
				// XwNetworkSongListActivity as type "80"; any other type does nothing.
				BannerInfo bannerInfo = (BannerInfo) parent.getItemAtPosition(position);
				if (bannerInfo.sourcetype.equalsIgnoreCase("2")) {
					Intent intent = new Intent(context, SongMenuListAvtivity.class);
					intent.putExtra("music_no", bannerInfo.sourceno);
					intent.putExtra("music_name", bannerInfo.sourcename);
					intent.putExtra("colunm_type", "");
					context.startActivity(intent);
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("1")) {
					NetworkSongListActivity.start(context, bannerInfo.sourcename, bannerInfo.sourceno, "13", resolveImageUrl(bannerInfo.picurl), "2");
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("5")) {
					openWebPage(bannerInfo.desturl);
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("6")) {
					openUrl(bannerInfo.desturl);
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("4")) {
					Intent intent = new Intent(context, VBOXRadioMoreActivity.class);
					intent.putExtra("ximalaya_no", bannerInfo.sourceno);
					intent.putExtra("ximalaya_title", bannerInfo.sourcename);
					intent.putExtra("colunm_type", "");
					context.startActivity(intent);
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("3")) {
					RadioSongListActivity.launch(context, bannerInfo.sourceno, bannerInfo.sourcename, resolveImageUrl(bannerInfo.picurl));
				} else if (bannerInfo.sourcetype.equalsIgnoreCase("7")) {
					XwNetworkSongListActivity.start(context, bannerInfo.sourcename, bannerInfo.sourceno, "1", resolveImageUrl(bannerInfo.picurl), "80");
				}
			}
		});

		return bannerGallery;
	}

	/**
	 * Clears the dot container and adds one ImageView per banner, the first drawn with
	 * banner_select and the rest with banner_nosel; num 0 leaves it empty. The container is
	 * returned so getView can pass it to the gallery through setPointLayout.
	 */
	private LinearLayout buildBannerPoints(View gview, int num) {
		LinearLayout linearLayout = (LinearLayout) gview.findViewById(R.id.vbox_music_point);
		linearLayout.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView imageView = new ImageView(context);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.banner_select);
			} else {
				imageView.setBackgroundResource(R.drawable.banner_nosel);
			}
			linearLayout.addView(imageView);
		}
		return linearLayout;
	}

	/**
	 * Recycle tag for banner rows. It pairs the gallery, whose click listener is set only at
	 * inflation, with the dot container, which is rebuilt on each bind.
	 */
	private class BannerHolder {
		public GuideGallery gallery;
		public LinearLayout pointLayout;
	}
}
