/*
 * Turns a list of CompResInfo components into the rows of a list view, with one row layout for
 * each display type. getItemViewType maps each component's displaytype letter to one of 11 view
 * types. getView inflates that type's layout when no view is recycled, then binds the component
 * into it, mostly through custom layout classes. Clicks come back through listeners that call
 * onComponentItemClick, or through a sourcetype dispatch for banners, and both end by starting an
 * activity or opening an address. Several fields hold the layout bound most recently, so each bind
 * of that type overwrites them.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import com.iflytek.vbox.android.view.HoriListLayout;
import com.iflytek.vbox.android.view.MenuRecommendLayout;
import com.iflytek.vbox.android.view.MusicSquareLayout;
import com.iflytek.vbox.android.view.RadioMenuLayout;
import com.iflytek.vbox.android.view.RankColumnLayout;
import com.iflytek.vbox.android.view.ShowThreeSongLayout;
import com.iflytek.vbox.android.view.XiaoweiListLayout;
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
 * 音乐电台组件列表adapter
 *
 */

public class ComponentListAdapter extends BaseAdapter {

    /**
     * Holds the gallery of the banner row inflated most recently. It is set in bindBannerGallery,
     * which runs only when a banner row is first inflated, not when one is recycled.
     */
    public GuideGallery bannerGallery;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held as passed, not copied. getCount and every bind read it by position, so each position
     * handed to getView must be a valid index in this list.
     */
    private List<CompResInfo> components = null;
    /**
     * These layout fields are reassigned on every bind of their row type, so each points at the
     * last row of that type that was bound, not at any fixed row.
     */
    private MusicSquareLayout squareLayout;

    private ShowThreeSongLayout threeSongLayout;
    private SimpleDraweeView bannerAdDrawee;
    private RadioMenuLayout radioMenuLayout;
    private MenuRecommendLayout menuRecommendLayout;
    private BaiduListLayout baiduListLayout;
    private XiaoweiListLayout xiaoweiListLayout;
    private RankColumnLayout rankColumnLayout;
    private HoriListLayout horiListLayout;

    public ComponentListAdapter(Context context, List<CompResInfo> components) {
        this.context = context;
        this.components = components;
        // The inflater is created only when a context is given, and every inflate in getView goes
        // through it.
        if (context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Letters map to view types in order: a gives 0, b gives 1, c gives 2, d gives 3, e gives
        // 4, f gives 5, g gives 6, j gives 7, k gives 8, l gives 9 and m gives 10. Any other
        // letter, h and i included, falls to the final return 0 and is drawn as a banner row.
        String type = components.get(position).displaytype;
        if (type.equals("a")) {
            return 0;
        } else if (type.equals("b")) {
            return 1;
        } else if(type.equals("c")){
            return 2;
        } else if (type.equals("d")) {
            return 3;
        } else if (type.equals("e")) {
            return 4;
        } else if (type.equals("f")) {
            return 5;
        } else if (type.equals("g")) {
            return 6;
        } else if (type.equals("j")) {
            return 7;
        } else if (type.equals("k")) {
            return 8;
        } else if (type.equals("l")) {
            return 9;
        } else if ("m".equals(type)) {

            return 10;
        }

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one above the highest type getItemViewType returns, which is 10, because the
        // list view keeps a separate recycle pool for each type. Adding a display type means
        // changing both methods.
        return 11;
    }

    @Override
    public int getCount() {
        return components.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object and no id. Binding and clicks read components directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each case reuses convertView as its own layout, because the list view only passes back a
        // recycled view of the same type returned for this position.
        switch (getItemViewType(position)) {
            case 0:
                // The banners are copied into a new list, so a missing component, bannerlistinfo
                // or bannerinfos gives an empty banner row and BannerAdapter still receives a
                // list.
                List<BannerInfo> bannerList = new ArrayList<>();
                if (components.get(position) != null && components.get(position).bannerlistinfo != null && components.get(position).bannerlistinfo.bannerinfos != null) {
                    bannerList.addAll(components.get(position).bannerlistinfo.bannerinfos);
                }
                int count = bannerList.size();
                BannerHolder bannerHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.vbox_music_item_banner, null);
                    bannerHolder = new BannerHolder();
                    // The gallery and its click listener are set up only on inflate. The listener
                    // reads the clicked BannerInfo from the gallery's current adapter, so it still
                    // acts on the right banner after the row is recycled for another component.
                    bannerHolder.gallery = bindBannerGallery(convertView, position);
                    // The indicator dots are rebuilt on every bind, so their count matches this
                    // row's banners.
                    bannerHolder.pointLayout = buildPointLayout(convertView, count);//设置指示点
                    convertView.setTag(bannerHolder);
                } else {
                    bannerHolder = (BannerHolder) convertView.getTag();
                    bannerHolder.pointLayout = buildPointLayout(convertView, count);
                }
                // A new BannerAdapter is set on every bind, so the gallery always shows the
                // banners of the component at this position.
                BannerAdapter adapter = new BannerAdapter(context, bannerList);//轮播图适配器
                bannerHolder.gallery.setAdapter(adapter);
                bannerHolder.gallery.setPointLayout(bannerHolder.pointLayout);
                // The gallery is only ever made visible here. With no banners, its visibility
                // stays as the layout or a previously bound row left it.
                if (count > 0) {
                    bannerHolder.gallery.setVisibility(View.VISIBLE);
                }
                // Dots and auto-play need at least two banners. With one or none, the dots are
                // INVISIBLE, which keeps their space in the row. For example, count 3 shows three
                // dots and starts the show, while count 1 hides the single dot.
                if (count > 1) {
                    bannerHolder.pointLayout.setVisibility(View.VISIBLE);
                    bannerHolder.gallery.startShow();
                } else {
                    bannerHolder.pointLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:  //方形大图
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.musicstore_item_square_layout, null);
                }
                bindSquareView(convertView, position);
                break;
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.music_theme_single_picture, null);
                }
                bindBannerAd(convertView, position);

                break;
            case 3:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.vbox_radio_item_theme, null);
                    // The RadioMenuLayout is stored as the row's tag, so a recycled row finds it
                    // again without another findViewById.
                    radioMenuLayout = (RadioMenuLayout) convertView.findViewById(R.id.radio_item_thememenu);
                    convertView.setTag(radioMenuLayout);
                } else {
                    radioMenuLayout = (RadioMenuLayout) convertView.getTag();
                }
                CompResInfo info = components.get(position);
                // The layout's own tag holds the component last bound into it. The identity
                // comparison skips rebinding when the same object comes back at this row.
                if (radioMenuLayout.getTag() != info) {
                    radioMenuLayout.setCompResInfo(info);
                    radioMenuLayout.setTag(info);
                }
                break;
            case 4: //三首歌曲的歌单
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.music_theme_threesong_layout, null);
                }
                bindThreeSongs(convertView, position);
                break;
            // Type 5 has no layout of its own, so it shows an empty view when nothing was recycled.
            case 5:
                if (convertView == null) {
                    convertView = new View(context);
                }
                break;
            case 6:

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.music_baidu_list_layout, null);
                }
                bindBaiduList(convertView, position);
                break;
            case 7: //排行榜
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.rank_column_layout, null);
                }
                bindRankColumn(convertView, position);
                break;
            case 8:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_recommend_theme_layout, null);
                    menuRecommendLayout = (MenuRecommendLayout) convertView.findViewById(R.id.music_item_show_threesong);
                    convertView.setTag(menuRecommendLayout);
                } else {
                    menuRecommendLayout = (MenuRecommendLayout) convertView.getTag();
                }
                CompResInfo info1 = components.get(position);

                // As in case 3, the identity check skips rebinding. The click listener is added
                // only when the component changes, so the position it captures belongs to the
                // component bound now.
                if (menuRecommendLayout.getTag() != info1) {
                    menuRecommendLayout.setCompResInfo(info1, context);
                    menuRecommendLayout.setTag(info1);
                    menuRecommendLayout.addListener(new MenuRecommendLayout.MenuRecommendClickListener() {
                        @Override
                        public void click(int columnIndex) {
                            onComponentItemClick(position, columnIndex);
                        }
                    });
                }
                break;
            case 9:  //小维热词

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.music_xiaowei_list_layout, null);
                }
                bindXiaoweiList(convertView, position);
                break;
            case 10:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_recylerview, null);
                    // HoriListLayout is created only when the row is first inflated. It is kept in
                    // the view tag, so a recycled type 10 row is filled through its own layout.
                    horiListLayout = new HoriListLayout((RecyclerView) convertView.findViewById(R.id.recy), context);
                    convertView.setTag(horiListLayout);
                } else {
                    horiListLayout = (HoriListLayout) convertView.getTag();
                }
                // Unlike cases 3 and 8, the column data is set on every bind, with no check for an
                // unchanged component.
                horiListLayout.setData(components.get(position).columninfolist.columninfo);
                break;
        }
        return convertView;
    }

    /**
     * 绑定方形布局
     *
     */
    private void bindSquareView(View convertView, final int position) {
        // The layout is looked up and given a fresh listener on each bind, so the position the
        // listener captures always matches the component just set.
        squareLayout = (MusicSquareLayout) convertView.findViewById(R.id.music_item_square);
        squareLayout.setCompResInfo(components.get(position));
        squareLayout.addListener(new MusicSquareLayout.MusicItemClickListener() {
            @Override
            public void clickMore(final String columnname) {
                // The more button defaults to the component's own columnno and columntype. A
                // non-empty morecolumnno in columnconfig replaces the number, and a non-empty
                // morecolumntype replaces the type. The type is only looked at when morecolumnno
                // is not null, so morecolumnno null with morecolumntype set keeps the component's
                // own type.
                String columnno = components.get(position).columnno;
                String columnType = components.get(position).columntype;
                if (components.get(position).columnconfig != null) {
                    if (components.get(position).columnconfig.morecolumnno != null) {
                        if (StringUtil.isNotEmpty(components.get(position).columnconfig.morecolumnno)) {
                            columnno = components.get(position).columnconfig.morecolumnno;
                        }
                        if (StringUtil.isNotEmpty(components.get(position).columnconfig.morecolumntype)) {
                            columnType = components.get(position).columnconfig.morecolumntype;
                        }
                    }
                }
                final Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("column_no", columnno);
                // The key is spelled colunm_type here and in every other intent this adapter
                // builds.
                intent.putExtra("colunm_type", columnType);
                context.startActivity(intent);
            }

            //点击子项时候的逻辑
            @Override
            public void clickItem(int columnIndex) {
                onComponentItemClick(position, columnIndex);
            }
        });
    }

    private void bindBannerAd(View convertView, int position) {
        // Only the first banner is used for this single picture row. An empty bannerinfos list
        // is skipped.
        if (components.get(position) != null && components.get(position).bannerlistinfo != null && components.get(position).bannerlistinfo.bannerinfos != null
                && !components.get(position).bannerlistinfo.bannerinfos.isEmpty()
                && components.get(position).bannerlistinfo.bannerinfos.get(0) != null) {
            // Only this first banner is captured by the click handler, so a click always acts on
            // the banner bound in this call.
            final BannerInfo banner = components.get(position).bannerlistinfo.bannerinfos.get(0);
            bannerAdDrawee = (SimpleDraweeView) convertView.findViewById(R.id.banner_link_ad_drawee);
            bannerAdDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sourcetype codes handled here are 1, 2, 5, 6 and 7, compared ignoring
                    // case. Codes 3 and 4, which the banner gallery handles, do nothing on this
                    // row, and neither does any other code.
                    if (banner.sourcetype.equalsIgnoreCase("2")) {
                        Intent intent = new Intent(context, SongMenuListAvtivity.class);
                        intent.putExtra("music_no", banner.sourceno);
                        intent.putExtra("music_name", banner.sourcename);
                        intent.putExtra("colunm_type", "");
                        context.startActivity(intent);
                    } else if (banner.sourcetype.equalsIgnoreCase("1")) {
                        NetworkSongListActivity.start(context, banner.sourcename, banner.sourceno, "13", resolveImageUrl(banner.picurl), "2");
                    } else if (banner.sourcetype.equalsIgnoreCase("5")) {
                        openWebPage(banner.desturl);
                    } else if (banner.sourcetype.equalsIgnoreCase("6")) {
                        openUrl(banner.desturl);
                    } else if (banner.sourcetype.equalsIgnoreCase("7")) {
                        XwNetworkSongListActivity.start(context, banner.sourcename, banner.sourceno, "1", resolveImageUrl(banner.picurl), "80");
                    }
                }

            });
            ViewGroup.LayoutParams layou = bannerAdDrawee.getLayoutParams();
            // The height follows the screen width at a 720:292 ratio, multiplying before dividing
            // to keep integer precision. A 1080 px wide screen gives 1080 * 292 / 720 = 438 px.
            layou.height = PhoneUtil.getScreenWidth() * 292 / 720;
            // The image is loaded from picurl parsed as JSON through resolveImageUrl, as in the
            // click handlers.
            Uri uri = Uri.parse(resolveImageUrl(banner.picurl));
            FrescoHelper.disPlayNormalImg(bannerAdDrawee, uri);
        }

    }

    private void openUrl(String urlFrom) {
        if (!StringUtil.isEmpty(urlFrom)) {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            if (!urlFrom.startsWith("http")) {
                urlFrom = "http://" + urlFrom;
            }
            browserIntent.setData(Uri.parse(urlFrom));
            context.startActivity(browserIntent);
        }
    }

    /**
     * Unlike openUrl, shows the page inside the app's own activity with html_canback set to false.
     * An empty address shows a toast instead of doing nothing.
     */
    private void openWebPage(String url) {

        if (StringUtil.isEmpty(url)) {
            ToastUtil.toast("网址为空");
        } else {
            Intent intent = new Intent(context, BackPasswordActivity.class);
            intent.putExtra("html_url", url);
            intent.putExtra("html_canback", false);
            context.startActivity(intent);
        }
    }

    /**
     * Finds the layout, sets the component and adds a listener that forwards the clicked column
     * index together with this row's position, the same pattern as bindSquareView.
     */
    private void bindThreeSongs(View convertView, final int position) {
        threeSongLayout = (ShowThreeSongLayout) convertView.findViewById(R.id.music_item_show_threesong);
        threeSongLayout.setCompResInfo(components.get(position), context);
        threeSongLayout.addListener(new ShowThreeSongLayout.ThreeSongClickListener() {
            @Override
            public void click(int columnIndex) {
                onComponentItemClick(position, columnIndex);
            }
        });
    }

    /**
     * Binds the type 6 list the same way, forwarding clicked columns with this row's position to
     * onComponentItemClick.
     */
    private void bindBaiduList(View convertView, final int position) {
        baiduListLayout = (BaiduListLayout) convertView.findViewById(R.id.music_item_baidu_list);
        baiduListLayout.setCompResInfo(components.get(position), context);
        baiduListLayout.addListener(new BaiduListLayout.BaiduListClickListener() {
            @Override
            public void click(int columnIndex) {
                onComponentItemClick(position, columnIndex);
            }
        });
    }

    /**
     * Binds the type 9 list the same way, so its clicks resolve through onComponentItemClick too.
     */
    private void bindXiaoweiList(View convertView, final int position) {
        xiaoweiListLayout = (XiaoweiListLayout) convertView.findViewById(R.id.music_item_xiaowei_list);
        xiaoweiListLayout.setCompResInfo(components.get(position), context);
        xiaoweiListLayout.addListener(new XiaoweiListLayout.XiaoweiListClickListener() {
            @Override
            public void click(int columnIndex) {
                onComponentItemClick(position, columnIndex);
            }
        });
    }

    /**
     * The rank column receives only the component, with no click listener added here. The
     * component is logged at debug level on each bind.
     */
    private void bindRankColumn(View convertView, final int position) {
        LogUtil.d("xiaowei", "initRankTheme = " + components.get(position));
        rankColumnLayout = (RankColumnLayout) convertView.findViewById(R.id.recommend_rank_layout);
        rankColumnLayout.setCompResInfo(components.get(position));
    }

    // 按栏目类型打开对应的列表页
    private void onComponentItemClick(int position, int columnIndex) {
        // columnIndex is passed straight to get, so it must be a valid index into columninfos, and
        // a null entry at that index is ignored. Type 12 opens SongMenuListAvtivity. Type 13 opens
        // NetworkSongListActivity with getImageUrl and a last argument of 2, and type 14 opens it
        // with androidPicUrl of columnpics and a last argument of 1. Types 80 and 82 open
        // XwNetworkSongListActivity, passing the type as the last argument. Any other type does
        // nothing.
        CompResInfo resInfo = components.get(position);

        if (resInfo != null && resInfo.themelistinfo != null && resInfo.themelistinfo.columninfos != null) {
            if (resInfo.themelistinfo.columninfos.get(columnIndex) != null) {
                Columninfo info = resInfo.themelistinfo.columninfos.get(columnIndex);
                String columnType = info.Columntype;
                if (columnType.equalsIgnoreCase("12")) {
                    Intent intent = new Intent(context, SongMenuListAvtivity.class);
                    intent.putExtra("music_no", info.ColumnNo);
                    intent.putExtra("music_name", info.ColumnName);
                    intent.putExtra("colunm_type", columnType);
                    context.startActivity(intent);
                } else if (columnType.equalsIgnoreCase("13")) {
                    NetworkSongListActivity.start(context, info.ColumnName, info.ColumnNo, columnType, info.getImageUrl(), "2");
                } else if (columnType.equalsIgnoreCase("14")) {
                    NetworkSongListActivity.start(context, info.ColumnName, info.ColumnNo, columnType, Util.androidPicUrl(info.columnpics), "1");
                } else if (columnType.equalsIgnoreCase("80") || columnType.equalsIgnoreCase("82")) {
                    XwNetworkSongListActivity.start(context, info.ColumnName, info.ColumnNo, "1", info.getImageUrl(), columnType);
                }
            }
        }
    }

    /**
     * Reads picurl as a JSON array of BannerPicResult and uses only the first element's source. A
     * source containing http anywhere is returned as it is. Otherwise it is treated as a relative
     * path and appended to the image base address. A blank picurl, a null or empty parse, or a
     * null source gives an empty string.
     */
    private String resolveImageUrl(String picurl) {
        if (StringUtil.isNotBlank(picurl)) {
            BannerPicResult[] results = JsonUtil.fromJson(picurl, BannerPicResult[].class);
            if (results != null && results.length > 0 && results[0].source != null) {
                if (results[0].source.contains("http")) {
                    return results[0].source;
                }
                return UrlConfig.getImgBaseUrl() + results[0].source;
            }
        }
        return "";
    }

    private GuideGallery bindBannerGallery(View convertView, final int position) {
        bannerGallery = (GuideGallery) convertView.findViewById(R.id.vbox_music_banner);
        bannerGallery.setCallbackDuringFling(false);
        bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dispatches on sourcetype. Code 2 opens the song menu list with an empty
                // colunm_type. Codes 1 and 7 open the network song lists with the image from
                // resolveImageUrl. Code 5 opens the in-app page and 6 the external viewer. Code 4
                // opens VBOXRadioMoreActivity and 3 opens the radio song list. Other codes do
                // nothing.
                BannerInfo info = (BannerInfo) adapterView.getItemAtPosition(i);
                if (info.sourcetype.equalsIgnoreCase("2")) {
                    Intent intent = new Intent(context, SongMenuListAvtivity.class);
                    intent.putExtra("music_no", info.sourceno);
                    intent.putExtra("music_name", info.sourcename);
                    intent.putExtra("colunm_type", "");
                    context.startActivity(intent);
                } else if (info.sourcetype.equalsIgnoreCase("1")) {
                    NetworkSongListActivity.start(context, info.sourcename, info.sourceno, "13", resolveImageUrl(info.picurl), "2");
                } else if (info.sourcetype.equalsIgnoreCase("5")) {
                    openWebPage(info.desturl);
                } else if (info.sourcetype.equalsIgnoreCase("6")) {
                    openUrl(info.desturl);
                } else if (info.sourcetype.equalsIgnoreCase("4")) {
                    Intent intent = new Intent(context, VBOXRadioMoreActivity.class);
                    intent.putExtra("ximalaya_no", info.sourceno);
                    intent.putExtra("ximalaya_title", info.sourcename);
                    intent.putExtra("colunm_type", "");
                    context.startActivity(intent);
                } else if (info.sourcetype.equalsIgnoreCase("3")) {
                    RadioSongListActivity.launch(context, info.sourceno, info.sourcename, resolveImageUrl(info.picurl));
                } else if (info.sourcetype.equalsIgnoreCase("7")) {
                    XwNetworkSongListActivity.start(context, info.sourcename, info.sourceno, "1", resolveImageUrl(info.picurl), "80");
                }
            }
        });
        return bannerGallery;
    }

    private LinearLayout buildPointLayout(View convertView, int realCount) {
        LinearLayout pointLayout = (LinearLayout) convertView.findViewById(R.id.vbox_music_point);
        // Old dots are removed first, so a recycled row never keeps the dot count of a previous
        // component. For example, count 3 adds one selected dot followed by two unselected ones,
        // and count 0 leaves the layout empty.
        pointLayout.removeAllViews();
        for (int i = 0; i < realCount; i++) {
            ImageView view = new ImageView(context);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.banner_select);
            } else {
                view.setBackgroundResource(R.drawable.banner_nosel);
            }
            pointLayout.addView(view);
        }
        return pointLayout;
    }

    /**
     * Stored as the banner row's tag, so a recycled row reuses its gallery without another lookup.
     * pointLayout is replaced on each bind.
     */
    private class BannerHolder {
        public GuideGallery gallery;
        public LinearLayout pointLayout;
    }
}
