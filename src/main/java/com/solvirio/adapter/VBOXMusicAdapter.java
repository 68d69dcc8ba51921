/*
 * Turns a list of MusicCompResInfo sections into list rows of seven view types, choosing each
 * row's layout from the section's displaytype letter. getItemViewType maps the letter to a type
 * number. getView inflates or reuses the matching layout, and the init methods bind the section to
 * a custom layout and attach click listeners. Clicks end in one of three routes: startActivity for
 * theme column entries, the banner handlers for BannerInfo entries, or a "more" intent built from
 * the section's column number and type. The layout fields hold whichever row of their kind was
 * bound last and are overwritten on each bind.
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
import com.solvirio.android.SonglistActivity;
import com.solvirio.android.VBOXMusicMoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views are not cached per position: each getView call rebinds the section at that position,
 * so recycled views pick up current data.
 */
public class VBOXMusicAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Kept by reference, and position indexes into it for both the view type and the bound data,
     * so changes to the list need notifyDataSetChanged before the list redraws.
     */
    private List<MusicCompResInfo> mMusics = null;
    private LayoutInflater inflater;
    /**
     * Reassigned on every bind of a row of this type, so it refers to the most recently bound row,
     * not to a particular position.
     */
    private ThemeMenuLayout menuLayout;
    private ShowThreeSongLayout threeSongLayout;
    /**
     * Set by intBannerGallery whenever a banner row is inflated, so it points to the latest
     * inflated gallery only.
     */
    public GuideGallery images_ga;
    private ImageView mSingleImg;
    private MusicSquareLayout musicSquareLayout;
    private BaiduListLayout mBaiduListLayout;

    public VBOXMusicAdapter(Context context, List<MusicCompResInfo> musics) {
        this.mContext = context;
        this.mMusics = musics;
        this.inflater = LayoutInflater.from(this.mContext);

    }

    @Override
    public int getItemViewType(int position) {
        // Starts at 0, so a displaytype that matches none of the letters below is drawn as a
        // banner row.
        int currType = 0;
        String type = mMusics.get(position).displaytype;
        if (type.equals("a")) {
            // Banner类型
            currType = 0;

        } else if (type.equals("b")) {
            // 秀场类型
            currType = 1;
        } else if (type.equals("c")) {
            // 单张图片
            currType = 2;
        } else if (type.equals("d")) {
            // 主题类型
            currType = 3;
        } else if (type.equals("e")) {
            // 三首歌曲展示
            currType = 4;
        } else if (type.equals("f")) {
            // Type "f" has a view type but no branch in getView, so it ends in the default branch
            // and is drawn as an empty view.
            currType = 5;
        } else if (type.equals("g")) {
            // 百度列表类型
            currType = 6;
        }

        return currType;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest value getItemViewType returns (6), because the list keeps one
        // recycling pool per view type and indexes it by that value.
        return 7;
    }

    @Override
    public int getCount() {
        return mMusics.size();
    }

    @Override
    public Object getItem(int position) {
        // The banner click handler does not use this; it gets its BannerInfo through the gallery's
        // own adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView only comes from a row of the same type, so each case can rebind
        // it without checking what layout it holds.
        int type = getItemViewType(position);

        switch (type) {
            case 0:
                // Builds a fresh list so that a section with missing banner data still gives an
                // empty list instead of null.
                List<BannerInfo> banners = new ArrayList<BannerInfo>();
                if (mMusics.get(position) != null
                        && mMusics.get(position).bannerlistinfo != null && mMusics.get(position).bannerlistinfo.bannerinfos != null) {
                    banners.addAll(mMusics.get(position).bannerlistinfo.bannerinfos);
                }
                int icount = banners.size();
                GalleryViewHolder viewHolder = null;
                // The gallery listener is built only when the view is first inflated. The dots are
                // rebuilt on every bind so their count matches this row's banners.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.vbox_music_item_banner, null);
                    viewHolder = new GalleryViewHolder();
                    viewHolder.mGallery = intBannerGallery(convertView, position);
                    viewHolder.mPointLayout = initLyPointView(convertView, icount);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GalleryViewHolder) convertView.getTag();
                    viewHolder.mPointLayout = initLyPointView(convertView, icount);
                }

                // A new BannerAdapter is set on each bind because a reused gallery may have been
                // showing another section's banners.
                BannerAdapter imageAdapter = new BannerAdapter(mContext, banners);
                viewHolder.mGallery.setAdapter(imageAdapter);
                viewHolder.mGallery.setPointLayout(viewHolder.mPointLayout);
                // With zero banners the gallery's visibility is left as the layout or a previous
                // bind set it.
                if (icount > 0) {
                    viewHolder.mGallery.setVisibility(View.VISIBLE);
                }
                // One banner hides the dots and does not start the show. Two or more show the dots
                // and call startShow. For example, 3 banners give 3 dots, with the first one
                // selected.
                if (icount > 1) {
                    viewHolder.mPointLayout.setVisibility(View.VISIBLE);
                    viewHolder.mGallery.startShow();
                } else {
                    viewHolder.mPointLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.musicstore_item_square_layout, null);
                }
                initMusicSquare(convertView, position);
                break;
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.music_theme_single_picture, null);
                }
                initSinglePic(convertView, position);
                break;
            case 3:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.vbox_music_item_theme, null);
                }
                initMusicTheme(convertView, position);
                break;
            case 6:
                // 百度列表类型
                if (convertView == null) {
                    convertView = inflater
                            .inflate(R.layout.music_baidu_list_layout, null);
                }
                initBaiduListTheme(convertView, position);

                break;
            case 4:
                if (convertView == null) {
                    convertView = inflater
                            .inflate(R.layout.music_theme_threesong_layout, null);
                }
                initShowThreeSong(convertView, position);
                break;
            default:
                if (convertView == null) {
                    convertView = new View(mContext);
                }
                break;
        }
        return convertView;
    }

    private void initMusicSquare(View view, final int posi) {
        musicSquareLayout = (MusicSquareLayout) view.findViewById(R.id.music_item_square);
        musicSquareLayout.setMusicCompResInfo(mMusics.get(posi));
        musicSquareLayout.addListener(new MusicSquareLayout.MusicItemClickListener() {

            @Override
            public void clickMore(String moreStr) {
                // Column number and type default to the section's own values, and each is replaced
                // by its "more" counterpart only when that is non-empty. For example, columnno
                // "A1" with morecolumnno "" keeps "A1".
                String no = mMusics.get(posi).columnno;
                String type = mMusics.get(posi).columntype;
                // morecolumntype is only consulted when morecolumnno is non-null, so a config with
                // just a type set keeps the section's columntype.
                if (mMusics.get(posi).columnconfig != null
                        && mMusics.get(posi).columnconfig.morecolumnno != null) {
                    if (StringUtil.isNotEmpty(
                            mMusics.get(posi).columnconfig.morecolumnno)) {
                        no = mMusics.get(posi).columnconfig.morecolumnno;
                    }
                    if (StringUtil.isNotEmpty(
                            mMusics.get(posi).columnconfig.morecolumntype)) {
                        type = mMusics.get(posi).columnconfig.morecolumntype;
                    }
                }
                Intent cateIntent = new Intent(mContext,
                        CategoryActivity.class);
                cateIntent.putExtra("column_no", no);
                cateIntent.putExtra("colunm_type", type);
                mContext.startActivity(cateIntent);
            }

            @Override
            public void clickItem(int index) {
                // posi, captured at bind time, selects the section; index is the clicked entry
                // within it.
                startActivity(posi, index);
            }
        });

    }

    private void initSinglePic(View view, final int posi) {
        // Only the first banner of the section is used. If the section has no banners, or that
        // first entry is null, the view is left untouched.
        if (mMusics.get(posi) != null
                && mMusics.get(posi).bannerlistinfo != null
                && mMusics.get(posi).bannerlistinfo.bannerinfos != null
                && !mMusics.get(posi).bannerlistinfo.bannerinfos.isEmpty()) {

            if (mMusics.get(posi).bannerlistinfo.bannerinfos.get(0) != null) {
                final BannerInfo info = mMusics.get(posi).bannerlistinfo.bannerinfos.get(0);
                mSingleImg = (ImageView) view.findViewById(R.id.banner_link_ad);
                mSingleImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Source type "2" opens a song menu, "1" opens a song list and "5" opens a
                        // web link; any other source type does nothing on click.
                        if (info.sourcetype.equalsIgnoreCase("2")) {//歌单列表
                            Intent intent = new Intent(mContext, SongMenuListAvtivity.class);
                            intent.putExtra("music_no", info.sourceno);
                            intent.putExtra("music_name", info.sourcename);
                            intent.putExtra("colunm_type", "");
                            mContext.startActivity(intent);
                        } else if (info.sourcetype.equalsIgnoreCase("1")) {// 歌曲列表
                            Intent intent = new Intent(mContext, SonglistActivity.class);
                            intent.putExtra("ItemTitle", info.sourcename);
                            intent.putExtra("ItemNo", info.sourceno);
                            // imgUrl parses picurl as a JSON array and passes on the first
                            // picture's address.
                            intent.putExtra("ItemImage", imgUrl(info.picurl));// 插入图片地址
                            intent.putExtra("ItemDesc", info.sourcedesc);
                            intent.putExtra("colunm_type", "13");
                            mContext.startActivity(intent);
                        } else if (info.sourcetype.equalsIgnoreCase("5")) {// 链接类型
                            jumpToBrowser(info.desturl);
                        }
                    }
                });
                // Height keeps a 720:292 ratio to the screen width, multiplying before dividing so
                // integer division loses less. A 1080-pixel-wide screen gives 1080 * 292 / 720 =
                // 438.
                mSingleImg.getLayoutParams().height = PhoneUtil.getScreenWidth() * 292 / 720;
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(
                        Util.androidPicUrl(info.picurl),
                        mSingleImg, R.drawable.default_banner);

            }
        }

    }


    private void jumpToBrowser(String url) {
        // An empty url starts no activity.
        if (!StringUtil.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = null;
            if (url.startsWith("http")) {
                content_url = Uri.parse(url);
            } else {
                content_url = Uri.parse("http://" + url);
            }
            intent.setData(content_url);
            // An ACTION_VIEW intent carrying an http Uri lets the system choose the app that opens
            // the page.
            mContext.startActivity(intent);
        }
    }


    private void initShowThreeSong(View view, final int posi) {

        threeSongLayout = (ShowThreeSongLayout) view.findViewById(R.id.music_item_show_threesong);
        // Unlike the square and theme layouts, this layout also receives the context.
        threeSongLayout.setMusicCompResInfo(mMusics.get(posi), mContext);
        threeSongLayout.addListener(new ShowThreeSongLayout.ThreeSongClickListener() {

            @Override
            public void click(int position) {
                // The inner position is the clicked song slot, and posi selects the section whose
                // themelistinfo it indexes.
                startActivity(posi, position);
            }
        });
    }

    private void initMusicTheme(View view, final int posi) {
        menuLayout = (ThemeMenuLayout) view.findViewById(R.id.music_item_thememenu);
        menuLayout.setMusicCompResInfo(mMusics.get(posi));
        menuLayout.addListener(new ThemeMenuLayout.ThemeItemClickListener() {

            @Override
            public void clickItem(int index) {
                startActivity(posi, index);
            }

            @Override
            public void clickMore(String moreStr) {

                // Uses the same fallback as the square row's clickMore, except that the clicked
                // label moreStr also travels as the title.
                String no = mMusics.get(posi).columnno;
                String type = mMusics.get(posi).columntype;
                if (mMusics.get(posi).columnconfig != null
                        && mMusics.get(posi).columnconfig.morecolumnno != null) {
                    if (StringUtil.isNotEmpty(
                            mMusics.get(posi).columnconfig.morecolumnno)) {
                        no = mMusics.get(posi).columnconfig.morecolumnno;
                    }
                    if (StringUtil.isNotEmpty(
                            mMusics.get(posi).columnconfig.morecolumntype)) {
                        type = mMusics.get(posi).columnconfig.morecolumntype;
                    }
                }
                Intent intentTMore = new Intent(mContext, VBOXMusicMoreActivity.class);
                intentTMore.putExtra("column_no", no);
                intentTMore.putExtra("colunm_title", moreStr);
                intentTMore.putExtra("colunm_type", type);
                mContext.startActivity(intentTMore);
            }
        });
    }

    /**
     * Binds a type 6 row; clicks go through startActivity the same way as the three-song and theme
     * rows.
     */
    private void initBaiduListTheme(View view, final int posi) {
        mBaiduListLayout = (BaiduListLayout) view.findViewById(R.id.music_item_baidu_list);
        mBaiduListLayout.setMusicCompResInfo(mMusics.get(posi), mContext);
        mBaiduListLayout.addListener(new BaiduListLayout.BaiduListClickListener() {

            @Override
            public void click(int position) {
                startActivity(posi, position);
            }
        });
    }

    /**
     * index selects the section and position selects the entry in its themelistinfo.columninfos.
     * Column type "12" opens a song menu, "13" opens a song list, and "14" opens the same song
     * list with the is_baidu_type extra set to true. Other types do nothing.
     */
    private void startActivity(final int index, final int position) {
        MusicCompResInfo info = mMusics.get(index);
        if (info != null && info.themelistinfo != null
                && info.themelistinfo.columninfos != null) {

            // position must lie within columninfos; a null entry is skipped, but an index past the
            // end is not guarded here.
            if (info.themelistinfo.columninfos.get(position) != null) {
                Columninfo columninfo = info.themelistinfo.columninfos.get(position);
                String type = columninfo.Columntype;
                if (type.equalsIgnoreCase("12")) {
                    Intent intent = new Intent(mContext, SongMenuListAvtivity.class);
                    intent.putExtra("music_no", columninfo.ColumnNo);
                    intent.putExtra("music_name", columninfo.ColumnName);
                    intent.putExtra("colunm_type", type);
                    mContext.startActivity(intent);
                } else if (type.equalsIgnoreCase("13")) {
                    Intent intent = new Intent(mContext, SonglistActivity.class);
                    intent.putExtra("ItemTitle", columninfo.ColumnName);
                    intent.putExtra("ItemNo", columninfo.ColumnNo);
                    intent.putExtra("ItemImage", Util.androidPicUrl(columninfo.columnpics));// 插入图片地址
                    intent.putExtra("ItemDesc", columninfo.columndesc);
                    intent.putExtra("colunm_type", type);
                    mContext.startActivity(intent);
                } else if (type.equalsIgnoreCase("14")) {
                    Intent intent = new Intent(mContext, SonglistActivity.class);
                    intent.putExtra("ItemTitle", columninfo.ColumnName);
                    intent.putExtra("ItemNo", columninfo.ColumnNo);
                    intent.putExtra("ItemImage", Util.androidPicUrl(columninfo.columnpics));// 插入图片地址
                    intent.putExtra("ItemDesc", columninfo.columndesc);
                    intent.putExtra("colunm_type", type);
                    intent.putExtra("is_baidu_type", true);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Parses the argument as a JSON array of BannerPicResult and returns the first element's
     * source. A source containing "http" anywhere is returned as is; otherwise
     * UrlConfig.getImgBaseUrl() is prefixed, so "pic/a.jpg" becomes the base URL followed by
     * "pic/a.jpg". Blank input, an empty array or a null source gives "".
     */
    private String imgUrl(String imgUrl) {

        if (StringUtil.isNotBlank(imgUrl)) {
            BannerPicResult[] objects = JsonUtil.fromJson(imgUrl, BannerPicResult[].class);
            if (objects != null
                    && objects.length > 0 && objects[0].source != null) {

                if (objects[0].source.contains("http")) {
                    return objects[0].source;
                }
                return UrlConfig.getImgBaseUrl() + objects[0].source;
            }
        }
        return "";
    }

    /**
     * The listener reads the clicked BannerInfo from the gallery itself, so it stays correct after
     * a rebind replaces the gallery's BannerAdapter, even though the listener is only attached
     * when the view is inflated.
     */
    private GuideGallery intBannerGallery(View conentView, final int posi) {
        images_ga = (GuideGallery) conentView
                .findViewById(R.id.vbox_music_banner);
        // Selection callbacks are held back while the gallery is flinging and only delivered once
        // it settles.
        images_ga.setCallbackDuringFling(false);
        images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BannerInfo info = (BannerInfo) parent.getItemAtPosition(position);
                if (info.sourcetype.equalsIgnoreCase("2")) {//歌单列表
                    Intent intent = new Intent(mContext, SongMenuListAvtivity.class);
                    intent.putExtra("music_no", info.sourceno);
                    intent.putExtra("music_name", info.sourcename);
                    intent.putExtra("colunm_type", "");
                    mContext.startActivity(intent);
                } else if (info.sourcetype.equalsIgnoreCase("1")) {// 歌曲列表
                    Intent intent = new Intent(mContext, SonglistActivity.class);
                    intent.putExtra("ItemTitle", info.sourcename);
                    intent.putExtra("ItemNo", info.sourceno);
                    intent.putExtra("ItemImage", imgUrl(info.picurl));// 插入图片地址
                    intent.putExtra("ItemDesc", info.sourcedesc);
                    intent.putExtra("colunm_type", "13");
                    mContext.startActivity(intent);
                } else if (info.sourcetype.equalsIgnoreCase("5")) {// 链接类型
                    jumpToBrowser(info.desturl);
                }
            }
        });

        return images_ga;
    }


    /**
     * Clears the old dots first so that a reused row does not stack them, then adds one ImageView
     * per banner with the first marked selected. An icount of 0 leaves the layout empty.
     */
    private LinearLayout initLyPointView(View contentView, int icount) {
        LinearLayout pointLinear = (LinearLayout) contentView
                .findViewById(R.id.vbox_music_point);
        pointLinear.removeAllViews();
        for (int i = 0; i < icount; i++) {
            ImageView pointView = new ImageView(mContext);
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
     * Stored as the banner row's tag so that a recycled row can reach its gallery and dot layout
     * without finding them again.
     */
    private class GalleryViewHolder {
        public GuideGallery mGallery;
        public LinearLayout mPointLayout;
    }
}
