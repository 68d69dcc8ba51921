/*
 * Builds a music feed in which each MusicCompResInfo entry becomes one of seven row styles, chosen
 * by its displaytype letter. getItemViewType maps the letter to a type number. getView inflates
 * the matching layout when no view is recycled, then hands the view to a bind helper that gives
 * the custom layout its entry and a click listener. Item clicks lead to openColumn, which opens a
 * song list screen chosen by column type. Banner clicks switch on sourcetype to open a song list
 * screen or a view intent. buildImageUrl turns a banner's picture JSON into the URL used both for
 * display and for navigation.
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
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.BaiduListLayout;
import com.iflytek.vbox.android.view.GuideGallery;
import com.iflytek.vbox.android.view.MusicSquareLayout;
import com.iflytek.vbox.android.view.ShowThreeSongLayout;
import com.iflytek.vbox.android.view.ThemeMenuLayout;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.BannerPicResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicCompResInfo;
import com.solvirio.android.CategoryActivity;
import com.solvirio.android.R;
import com.solvirio.android.SongMenuListAvtivity;
import com.solvirio.android.VBOXMusicMoreActivity;
import com.solvirio.android.songlist.NetworkSongListActivity;
import com.solvirio.android.songlist.XwNetworkSongListActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicCompAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MusicCompResInfo> musicCompList = null;
    /**
     * These fields each hold the custom view from the latest bind of their row type. They are
     * overwritten on every bind and are not tied to any position.
     */
    private MusicSquareLayout squareLayout;
    private ThemeMenuLayout themeMenuLayout;
    private SimpleDraweeView bannerAdDrawee;
    private ShowThreeSongLayout threeSongLayout;
    private BaiduListLayout baiduListLayout;
    /**
     * Set only when a banner row is inflated, so it refers to the gallery of the newest banner
     * row.
     */
    public GuideGallery bannerGallery;

    public MusicCompAdapter(Context context, List<MusicCompResInfo> musicCompList) {
        this.context = context;
        this.musicCompList = musicCompList;
        // A non-null context is needed before any row is inflated, since inflater is otherwise
        // never set.
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // displaytype must be non-null. Letters outside a to g fall back to type 0, the banner
        // row.
        String columnType = musicCompList.get(position).displaytype;
        int type = 0;
        if (columnType.equals("a")) {
            type = 0;
        } else if (columnType.equals("b")) {
            type = 1;//广场样式
        } else if (columnType.equals("c")) {
            type = 2;//单张样式广告
        } else if (columnType.equals("d")) {
            type = 3;//主题样式
        } else if (columnType.equals("e")) {
            type = 4;//三首样式
        } else if (columnType.equals("f")) {
            type = 5;
        } else if (columnType.equals("g")) {
            type = 6;//百度榜单样式
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Every value returned by getItemViewType, currently 0 to 6, must be below this count, so
        // a new row style means raising it.
        return 7;
    }

    @Override
    public int getCount() {
        return musicCompList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem always returns null and getItemId always returns 0, so callers must read
        // musicCompList directly.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        BannerHolder bannerHolder;
        switch (type) {
            case 0:
                // The banners are copied into a fresh list so that any missing level yields an
                // empty list, and each BannerAdapter gets its own list.
                List<BannerInfo> bannerLists = new ArrayList<BannerInfo>();
                if (musicCompList.get(position) != null && musicCompList.get(position).bannerlistinfo != null && musicCompList.get(position).bannerlistinfo.bannerinfos != null)
                    bannerLists.addAll(musicCompList.get(position).bannerlistinfo.bannerinfos);
                int sizes = bannerLists.size();
                // The gallery and its click listener are wired only when the row is inflated. A
                // recycled row keeps them and only receives a new adapter below.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.vbox_music_item_banner, null);
                    bannerHolder = new BannerHolder();
                    bannerHolder.gallery = bindBannerGallery(convertView,position);
                    // The indicator dots are rebuilt on every bind, so their count matches this
                    // row's banners.
                    bannerHolder.pointLayout = bindPointLayout(convertView, sizes);
                    convertView.setTag(bannerHolder);
                } else {
                    bannerHolder = (BannerHolder) convertView.getTag();
                    bannerHolder.pointLayout = bindPointLayout(convertView, sizes);
                }
                // A new adapter on each bind makes the recycled gallery show this row's banners.
                BannerAdapter adapter = new BannerAdapter(context,bannerLists);
                bannerHolder.gallery.setAdapter(adapter);
                bannerHolder.gallery.setPointLayout(bannerHolder.pointLayout);
                // With no banners, the gallery's visibility stays as the layout or an earlier bind
                // left it.
                if(sizes>0){
                    bannerHolder.gallery.setVisibility(View.VISIBLE);
                }
                // Auto-scroll and visible dots need at least two banners. With fewer, the dots are
                // hidden but still take up their space.
                if (sizes > 1) {
                    bannerHolder.pointLayout.setVisibility(View.VISIBLE);
                    bannerHolder.gallery.startShow();
                }else{
                    bannerHolder.pointLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                // 广场类型
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.musicstore_item_square_layout, null);
                }
                // This runs for both fresh and recycled views, so the layout always gets the
                // current entry and a listener for this position.
                bindSquareLayout(convertView, position);
                break;
            case 2:
                //单图广告
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.music_theme_single_picture, null);
                }
                bindBannerAd(convertView, position);
                break;
            case 3:
                // 主题
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.vbox_music_item_theme, null);
                }
                bindThemeMenu(convertView, position);
                break;
            case 4:
                //三首歌曲
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.music_theme_threesong_layout, null);
                }
                bindThreeSongLayout(convertView, position);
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
            default:
                break;
        }
        return convertView;
    }



    private void bindSquareLayout(View convertView, final int position) {
        squareLayout = (MusicSquareLayout) convertView.findViewById(R.id.music_item_square);

        squareLayout.setMusicCompResInfo(musicCompList.get(position));
        squareLayout.addListener(new MusicSquareLayout.MusicItemClickListener() {
            @Override
            public void clickItem(int pos) {
                openColumn(position,pos);
            }

            @Override
            public void clickMore(String title) {
                // The More action uses the entry's own column number and type unless columnconfig
                // supplies non-empty overrides. The override block is entered only when
                // morecolumnno is non-null, so a morecolumntype given alone is ignored.
                String mColunmNo = musicCompList.get(position).columnno;
                String mColunmType = musicCompList.get(position).columntype;
                if (musicCompList.get(position).columnconfig != null && musicCompList.get(position).columnconfig.morecolumnno != null) {
                    if (StringUtil.isNotEmpty(musicCompList.get(position).columnconfig.morecolumnno))
                        mColunmNo = musicCompList.get(position).columnconfig.morecolumnno;
                    if (StringUtil.isNotEmpty(musicCompList.get(position).columnconfig.morecolumntype))
                        mColunmType = musicCompList.get(position).columnconfig.morecolumntype;
                }
                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("column_no", mColunmNo);
                intent.putExtra("colunm_type", mColunmType);
                context.startActivity(intent);
            }
        });
    }

    private void bindBannerAd(final View convertView,int position){
        // Only the first banner entry is used. An empty bannerinfos list shows nothing.
        if (musicCompList.get(position) != null && musicCompList.get(position).bannerlistinfo != null && musicCompList.get(position).bannerlistinfo.bannerinfos!=null
                && !musicCompList.get(position).bannerlistinfo.bannerinfos.isEmpty()
                && musicCompList.get(position).bannerlistinfo.bannerinfos.get(0)!=null){
            final BannerInfo banner = musicCompList.get(position).bannerlistinfo.bannerinfos.get(0);
            bannerAdDrawee = (SimpleDraweeView) convertView.findViewById(R.id.banner_link_ad_drawee);
            bannerAdDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sourcetype must be non-null. "2" opens SongMenuListAvtivity, "1" and "7"
                    // open network song list screens with the banner's picture URL, "5" opens
                    // desturl, and any other value does nothing.
                    if(banner.sourcetype.equalsIgnoreCase("2")){
                        Intent intent = new Intent(context, SongMenuListAvtivity.class);
                        intent.putExtra("music_no", banner.sourceno);// 歌单number
                        intent.putExtra("music_name", banner.sourcename);// 歌单名称
                        intent.putExtra("colunm_type", "");
                        context.startActivity(intent);
                    } else if (banner.sourcetype.equalsIgnoreCase("1")) {
                        NetworkSongListActivity.start(context, banner.sourcename,banner.sourceno, "13", buildImageUrl(banner.picurl),"2");
                    } else if (banner.sourcetype.equalsIgnoreCase("5")) {
                        openUrl(banner.desturl);
                    } else if (banner.sourcetype.equalsIgnoreCase("7")) {
                        XwNetworkSongListActivity.start(context, banner.sourcename,banner.sourceno, "1", buildImageUrl(banner.picurl),"80");
                    }
                }
            });
            int widthPix = PhoneUtil.getScreenWidth();
            // The height keeps a 292:720 ratio to the screen width; e.g. a width of 1080 px gives
            // 1080*292/720 = 438 px.
            int height = widthPix*292/720;
            bannerAdDrawee.getLayoutParams().height = height;
            FrescoHelper.disPlayNormalImg(bannerAdDrawee, Uri.parse(buildImageUrl(banner.picurl)));
        }
    }

    /**
     * An empty url does nothing. Otherwise the url is sent in an ACTION_VIEW intent.
     */
    private void openUrl(String url){
        if(!StringUtil.isEmpty(url)){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Any url not starting with "http" gets the http scheme prefixed. URLs starting with
            // https also start with "http", so they pass through unchanged.
            if(!url.startsWith("http")){
                url = "http://"+url;
            }
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * The index of the clicked song is forwarded to openColumn together with this row's position.
     */
    private void bindThreeSongLayout(View convertView, final int position) {
        threeSongLayout = (ShowThreeSongLayout) convertView.findViewById(R.id.music_item_show_threesong);
        threeSongLayout.setMusicCompResInfo(musicCompList.get(position),context);
        threeSongLayout.addListener(new ShowThreeSongLayout.ThreeSongClickListener() {

            @Override
            public void click(int currentItem) {
                openColumn(position,currentItem);
            }
        });
    }

    private void bindThemeMenu(View convertView, final int position) {
        themeMenuLayout = (ThemeMenuLayout) convertView.findViewById(R.id.music_item_thememenu);
        themeMenuLayout.setMusicCompResInfo(musicCompList.get(position));
        themeMenuLayout.addListener(new ThemeMenuLayout.ThemeItemClickListener() {

            @Override
            public void clickItem(int pos) {
                openColumn(position,pos);
            }

            @Override
            public void clickMore(String title) {
                // Same override rule as the square layout's More action, but this one opens
                // VBOXMusicMoreActivity and also passes the title supplied by the layout.
                String mColunmNo = musicCompList.get(position).columnno;
                String mColunmType = musicCompList.get(position).columntype;
                if (musicCompList.get(position).columnconfig != null && musicCompList.get(position).columnconfig.morecolumnno != null) {
                    if (StringUtil.isNotEmpty(musicCompList.get(position).columnconfig.morecolumnno))
                        mColunmNo = musicCompList.get(position).columnconfig.morecolumnno;
                    if (StringUtil.isNotEmpty(musicCompList.get(position).columnconfig.morecolumntype))
                        mColunmType = musicCompList.get(position).columnconfig.morecolumntype;
                }
                Intent intent = new Intent(context, VBOXMusicMoreActivity.class);
                intent.putExtra("column_no", mColunmNo);
                intent.putExtra("colunm_title", title);
                intent.putExtra("colunm_type", mColunmType);
                context.startActivity(intent);
            }
        });
    }

    private void bindBaiduList(View convertView, final int position) {
        baiduListLayout = (BaiduListLayout) convertView.findViewById(R.id.music_item_baidu_list);
        baiduListLayout.setMusicCompResInfo(musicCompList.get(position),context);
        baiduListLayout.addListener(new BaiduListLayout.BaiduListClickListener() {

            @Override
            public void click(int currentItem) {
                openColumn(position,currentItem);
            }
        });
    }
    /**
     * currentItem must be a valid index into themelistinfo.columninfos, since the item is fetched
     * before its null check, and Columntype must be non-null.
     */
    private void openColumn(int position, int currentItem) {
        MusicCompResInfo musicCompInfo = musicCompList.get(position);
        if(musicCompInfo!=null && musicCompInfo.themelistinfo!=null && musicCompInfo.themelistinfo.columninfos!=null && musicCompInfo.themelistinfo.columninfos.get(currentItem)!=null) {
            Columninfo columninfo = musicCompInfo.themelistinfo.columninfos.get(currentItem);
            String columnType = columninfo.Columntype;
            // "12" opens SongMenuListAvtivity. "13" and "14" open NetworkSongListActivity,
            // differing in image source and last argument. "80" and "82" open
            // XwNetworkSongListActivity with the type passed last. Any other type does nothing.
            if (columnType.equalsIgnoreCase("12")) {
                Intent intent = new Intent(context, SongMenuListAvtivity.class);
                intent.putExtra("music_no", columninfo.ColumnNo);// 歌单number
                intent.putExtra("music_name", columninfo.ColumnName);// 歌单名称
                intent.putExtra("colunm_type", columnType);
                context.startActivity(intent);
            } else if (columnType.equalsIgnoreCase("13")) {
                NetworkSongListActivity.start(context, columninfo.ColumnName, columninfo.ColumnNo, columnType, columninfo.getImageUrl(),"2");
            } else if (columnType.equalsIgnoreCase("14")) {
                NetworkSongListActivity.start(context, columninfo.ColumnName, columninfo.ColumnNo, columnType, Util.androidPicUrl(columninfo.columnpics),"1");
            } else if (columnType.equalsIgnoreCase("80")||columnType.equalsIgnoreCase("82")) {

                XwNetworkSongListActivity.start(context, columninfo.ColumnName, columninfo.ColumnNo, "2", columninfo.getImageUrl(),columnType);


            }
        }
    }
    /**
     * Blank JSON, a null or empty parse result, or a null source in the first element gives an
     * empty string.
     */
    private String buildImageUrl(String imgJson) {
        if (StringUtil.isNotBlank(imgJson)) {
            BannerPicResult[] picResult = JsonUtil.fromJson(imgJson, BannerPicResult[].class);
            String url = "";
            if (picResult != null && picResult.length > 0) {
                BannerPicResult pic = picResult[0];
                if (pic.source != null) {
                    // Only the first picture is used. A source containing "http" anywhere is taken
                    // as a full URL; any other source is appended to UrlConfig.getImgBaseUrl().
                    if (pic.source.contains("http")) {
                        url += pic.source;
                    } else {
                        url += UrlConfig.getImgBaseUrl();
                        url += pic.source;

                    }
                }
            }
            return url;
        }
        return "";
    }
    private GuideGallery bindBannerGallery(View convertView, final int position) {
        bannerGallery = (GuideGallery) convertView.findViewById(R.id.vbox_music_banner);
        // Gallery selection callbacks are held back until a fling settles.
        bannerGallery.setCallbackDuringFling(false);
        bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The banner is read from whatever adapter the gallery holds at click time, so
                // this listener, set once at inflation, stays correct after rebinding. The
                // position here is the gallery item's, not the row's.
                final BannerInfo banner = (BannerInfo) parent.getItemAtPosition(position);
                if(banner.sourcetype.equalsIgnoreCase("2")){
                    Intent intent = new Intent(context, SongMenuListAvtivity.class);
                    intent.putExtra("music_no", banner.sourceno);// 歌单number
                    intent.putExtra("music_name", banner.sourcename);// 歌单名称
                    intent.putExtra("colunm_type", "");
                    context.startActivity(intent);
                } else if (banner.sourcetype.equalsIgnoreCase("1")) {
                    NetworkSongListActivity.start(context, banner.sourcename,banner.sourceno, "13", buildImageUrl(banner.picurl),"2");
                }else if (banner.sourcetype.equalsIgnoreCase("5")) {
                    openUrl(banner.desturl);
                } else if (banner.sourcetype.equalsIgnoreCase("7")) {
                    XwNetworkSongListActivity.start(context, banner.sourcename,banner.sourceno, "1", buildImageUrl(banner.picurl),"80");
                }
            }
        });
        return bannerGallery;

    }

    private LinearLayout bindPointLayout(View convertView,int sizes) {
        LinearLayout pointLayout = (LinearLayout) convertView.findViewById(R.id.vbox_music_point);
        // Earlier dots are removed first so a recycled row does not keep the previous row's count.
        // The first dot starts marked as selected.
        pointLayout.removeAllViews();
        for(int i=0;i<sizes;i++){
            ImageView imageView = new ImageView(context);
            if(i==0){
                imageView.setBackgroundResource(R.drawable.banner_select);
            }else{
                imageView.setBackgroundResource(R.drawable.banner_nosel);
            }
            pointLayout.addView(imageView);
        }
        return pointLayout;

    }

    private class BannerHolder {
        public GuideGallery gallery;
        public LinearLayout pointLayout;
    }
}
