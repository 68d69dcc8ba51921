/*
 * A composite view that inflates one fixed layout and fills it from a column response: a title, a
 * "more" label, and a grid of nine tiles. Each tile holds an image, a name text and a track text.
 * setCompResInfo picks one of three filling templates by the column's type. Each template shows or
 * hides the more label, sets the title, fills up to nine tiles, hides the rest and attaches click
 * handlers. Tile and more clicks either go to a registered RadioItemClickListener or build an
 * Intent and start a list activity on the stored Context. The nine-entry view lists built by
 * initList share one index, so tile i is entry i of each list and item i of the data.
 */
package com.iflytek.vbox.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.HimalayaListActivity;
import com.solvirio.android.R;
import com.solvirio.android.SongMenuListAvtivity;
import com.solvirio.android.VBOXMusicMoreActivity;
import com.solvirio.android.VBOXRadioMoreActivity;
import com.solvirio.android.songlist.CompetitiveRadioSongListActivity;
import com.solvirio.android.songlist.NetworkSongListActivity;
import com.solvirio.android.songlist.RadioSongListActivity;
import com.solvirio.android.songlist.XwNetworkSongListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the tiles filled by the RadioCompResInfo overload, which
 * register this view itself as their listener and forward the tile index to mClickListener.
 */
public class RadioMenuLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Nine image views in tile order; every template sets each one's height to mItemLength before
     * showing it.
     */
    private List<SimpleDraweeView> mImgs = new ArrayList<SimpleDraweeView>();
    /**
     * Main text per tile; the radio template may put a recommended track here instead of the
     * station name.
     */
    private List<TextView> mTvs = new ArrayList<TextView>();
    /**
     * Secondary text per tile; only the CompResInfo radio template can make these visible, and the
     * music and recommend templates hide them.
     */
    private List<TextView> mTrackTvs = new ArrayList<TextView>();
    /**
     * Tile containers; their visibility decides which tiles show, and their tag carries the tile
     * index that click handlers read back.
     */
    private List<LinearLayout> mLayouts = new ArrayList<LinearLayout>();
    /**
     * Only three entries, indexed by row count rather than by tile; each template shows one, two
     * or all three of them according to getLayoutLines.
     */
    private List<LinearLayout> mTrackTvLayouts = new ArrayList<LinearLayout>();

    /**
     * Kept for starting activities on click; initView also casts it to Activity.
     */
    private Context mContext;
    private TextView mTitleTv;
    private TextView mMoreTv;
    /**
     * Tile edge length in pixels, fixed at construction: a third of the screen width after a 10dp
     * margin.
     */
    private int mItemLength;
    /**
     * Only the RadioCompResInfo overload calls this; the CompResInfo templates start activities
     * directly.
     */
    private RadioItemClickListener mClickListener = null;

    public interface RadioItemClickListener {
        public void clickItem(int position);

        public void clickMore(String columnName);
    }

    /**
     * Replaces any earlier listener; passing null makes clicks in the RadioCompResInfo overload do
     * nothing.
     */
    public void addListener(RadioItemClickListener listener) {
        mClickListener = listener;
    }

    public RadioMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RadioMenuLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        // The cast needs the view to be built with an Activity context; any other Context makes it
        // throw ClassCastException.
        int[] size = DensityUtils.getScreenSize((Activity) mContext);
        int width = size[0];
        int margin = DensityUtils.dp2px(context, 10f);
        // Example: on a 1080 px wide screen where dp2px returns 30, each tile is (1080 - 30) / 3 =
        // 350 px. Integer division drops any remainder.
        mItemLength = (width - margin) / 3;

        // Inflating into this view must come before the lookups below, because findViewById
        // searches this view's own children.
        View.inflate(context, R.layout.radio_combined_layout, this);
        mTitleTv = (TextView) findViewById(R.id.radio_item_theme_text);
        mMoreTv = (TextView) findViewById(R.id.radio_item_theme_more);

        initList();
    }

    /**
     * Clearing first keeps each list at exactly nine entries (three for the row containers) if
     * this runs again. The add order defines tile indexes 0 to 8, so a tile's image, text, track
     * text and container must sit at the same position in every list.
     */
    private void initList() {
        mImgs.clear();
        mLayouts.clear();
        mTrackTvLayouts.clear();
        mTvs.clear();
        mTrackTvs.clear();

        mTvs.add((TextView) findViewById(R.id.radio_item_theme_one_text));
        mTvs.add((TextView) findViewById(R.id.radio_item_theme_two_text));
        mTvs.add((TextView) findViewById(R.id.radio_item_theme_three_text));
        mTvs.add((TextView) findViewById(R.id.radio_item_theme_four_text));
        mTvs.add((TextView) findViewById(R.id.radio_item_theme_five_text));
        mTvs.add((TextView) findViewById(R.id.radio_item_theme_six_text));
        mTvs.add((TextView) findViewById(R.id.radio_item_theme_seven_text));
        mTvs.add((TextView) findViewById(R.id.radio_item_theme_eight_text));
        mTvs.add((TextView) findViewById(R.id.radio_item_theme_nine_text));

        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_one_layout));
        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_two_layout));
        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_three_layout));
        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_four_layout));
        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_five_layout));
        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_six_layout));
        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_seven_layout));
        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_eight_layout));
        mLayouts.add((LinearLayout) findViewById(R.id.radio_item_theme_nine_layout));

        mTrackTvLayouts.add((LinearLayout) findViewById(R.id.radio_track_one_layout));
        mTrackTvLayouts.add((LinearLayout) findViewById(R.id.radio_track_two_layout));
        mTrackTvLayouts.add((LinearLayout) findViewById(R.id.radio_track_three_layout));

        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_one_drawee));
        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_two_drawee));
        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_three_drawee));
        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_four_drawee));
        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_five_drawee));
        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_six_drawee));
        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_seven_drawee));
        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_eight_drawee));
        mImgs.add((SimpleDraweeView) findViewById(R.id.radio_item_theme_nine_drawee));

        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_one_track));
        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_two_track));
        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_three_track));
        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_four_track));
        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_five_track));
        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_six_track));
        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_seven_track));
        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_eight_track));
        mTrackTvs.add((TextView) findViewById(R.id.radio_item_theme_nine_track));
    }

    /**
     * Template for RadioCompResInfo data, separate from the CompResInfo overload. Every tile is
     * first hidden, tagged with its index and bound to this view's onClick, then up to nine radio
     * entries are shown. Unlike the other templates, it leaves row containers and track texts as
     * they were.
     */
    public void setRadioCompResInfo(final RadioCompResInfo compResInfo) {
        int count = 9;
        for (int i = 0; i < count; i++) {
            mLayouts.get(i).setVisibility(View.GONE);
            // This changes the existing layout params in place; the new height takes effect on the
            // next layout pass.
            mImgs.get(i).getLayoutParams().height = mItemLength;
            // 给子布局设置点击事件
            mLayouts.get(i).setTag(i);
            mLayouts.get(i).setOnClickListener(this);
        }

        // The more label shows only when the column config has a non-blank button text. The text
        // itself is not copied onto the label here.
        if (compResInfo != null && compResInfo.columnconfig != null && StringUtil.isNotBlank(compResInfo.columnconfig.morebtntext)) {
            mMoreTv.setVisibility(View.VISIBLE);
        } else {
            mMoreTv.setVisibility(View.GONE);
        }
        // A blank or missing name leaves the previous title in place, so a rebound view can keep
        // an older title.
        if (compResInfo != null && StringUtil.isNotBlank(compResInfo.columnname)) {
            mTitleTv.setText(compResInfo.columnname);
        }

        // The column name is read from the captured compResInfo when the label is clicked, not
        // when the listener is set.
        mMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.clickMore(compResInfo.columnname);
                }
            }
        });

        if (compResInfo != null && compResInfo.radiolistinfo != null && compResInfo.radiolistinfo.radioinfos != null) {
            List<RadioInfo> infos = compResInfo.radiolistinfo.radioinfos;

            int size = infos.size();
            // The i <= 8 bound caps the loop at the nine tiles. With 12 entries, tiles 0 to 8 are
            // shown and entries 9 to 11 are ignored.
            for (int i = 0; i < size && i <= 8; i++) {
                RadioInfo info = infos.get(i);
                mLayouts.get(i).setVisibility(View.VISIBLE);
                // The picture field goes through Util.androidPicUrl before being parsed into a
                // Uri.
                FrescoHelper.disPlayNormalImg(mImgs.get(i), Uri.parse(Util.androidPicUrl(info.radiopics)));
                mTvs.get(i).setText(info.radionname);
            }
        }
    }

    /**
     * Music template: fills tiles from themelistinfo.columninfos. Both tile and more clicks open
     * activities directly, without mClickListener.
     */
    public void setMusicCompResInfo(final CompResInfo compResInfo) {
        if (compResInfo != null && compResInfo.columnconfig != null && StringUtil.isNotBlank(compResInfo.columnconfig.morebtntext))
            mMoreTv.setVisibility(View.VISIBLE);
        else
            mMoreTv.setVisibility(View.GONE);
        if (compResInfo != null && StringUtil.isNotBlank(compResInfo.columnname))
            mTitleTv.setText(compResInfo.columnname);

        mMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target number and type are resolved at click time in startMusicMore.
                startMusicMore(compResInfo);
            }
        });

        // If the list is missing, nothing below runs, so tiles, rows and track texts keep whatever
        // state the previous binding left.
        if (compResInfo != null && compResInfo.themelistinfo != null && compResInfo.themelistinfo.columninfos != null) {
            List<Columninfo> infos = compResInfo.themelistinfo.columninfos;
            int size = infos.size();

            // showCount is the index of the last tile that keeps its space. For example, 5 entries
            // give 5, so two rows show and tile 5 stays as an invisible placeholder.
            int showCount = getLayoutLines(size);

            // Row visibility follows showCount: 2 keeps one row, 5 keeps two, and 8 keeps all
            // three. 8 is also the result for zero entries or seven or more.
            if (showCount == 2) {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(GONE);
                mTrackTvLayouts.get(2).setVisibility(GONE);
            } else if (showCount == 5) {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(VISIBLE);
                mTrackTvLayouts.get(2).setVisibility(GONE);
            } else {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(VISIBLE);
                mTrackTvLayouts.get(2).setVisibility(VISIBLE);
            }

            int count = 9;
            for (int i = 0; i < count; i++) {
                LinearLayout layout = mLayouts.get(i);
                // Tiles with data are shown and bound. Indexes past the data stay INVISIBLE,
                // keeping their space, up to showCount, and become GONE beyond it. Example: size 4
                // gives showCount 5, so tiles 0 to 3 show, 4 and 5 are invisible, and 6 to 8 are
                // gone.
                if (i < size) {
                    final Columninfo info = infos.get(i);
                    mImgs.get(i).getLayoutParams().height = mItemLength;
                    layout.setVisibility(View.VISIBLE);
                    // The click handler reads the position back from this tag, not from the loop
                    // variable.
                    layout.setTag(i);
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startMusicItem(compResInfo, (Integer) v.getTag());
                        }
                    });
                    // Unlike the RadioCompResInfo path, the address from getImageUrl is parsed
                    // directly, without Util.androidPicUrl.
                    FrescoHelper.disPlayNormalImg(mImgs.get(i), Uri.parse(info.getImageUrl()));
                    mTvs.get(i).setText(info.ColumnName);
                    // Setting both line bounds lets names wrap to two lines and resets any bounds
                    // left on this tile by an earlier binding.
                    mTvs.get(i).setMaxLines(2);
                    mTvs.get(i).setMinLines(1);
                    // Music tiles remove the track text with GONE, while the recommend template
                    // keeps its space with INVISIBLE.
                    mTrackTvs.get(i).setVisibility(View.GONE);
                } else {
                    if (i <= showCount) {
                        layout.setVisibility(View.INVISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 根据栏目类型使用不同的模版
     * 
     * @param compResInfo
     */
    public void setCompResInfo(CompResInfo compResInfo) {
        // Reading columntype throws NullPointerException on a null argument. A type other than the
        // three matched values leaves the view unchanged.
        String type = compResInfo.columntype;
        // Putting the constant first means a null columntype matches no branch instead of
        // throwing.
        if ("11".equals(type)) {
            setMusicCompResInfo(compResInfo);
        } else if ("21".equals(type)) {
            // Overload resolution picks the CompResInfo version below, not the RadioCompResInfo
            // one, because the argument's static type is CompResInfo.
            setRadioCompResInfo(compResInfo);
        } else if ("210".equals(type)) {
            setRecommendRadioCompResInfo(compResInfo);
        }
    }

    /**
     * Radio template for CompResInfo: same grid logic as the music template, but it reads
     * radiolistinfo.radioinfos, can show a recommended track, and opens radio pages on click.
     */
    public void setRadioCompResInfo(final CompResInfo compResInfo) {
        if (compResInfo != null && compResInfo.columnconfig != null && StringUtil.isNotBlank(compResInfo.columnconfig.morebtntext))
            mMoreTv.setVisibility(View.VISIBLE);
        else
            mMoreTv.setVisibility(View.GONE);
        if (compResInfo != null && StringUtil.isNotBlank(compResInfo.columnname))
            mTitleTv.setText(compResInfo.columnname);

        mMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRadioMore(compResInfo);
            }
        });

        // A missing list skips all tile updates, the same as in the music template.
        if (compResInfo != null && compResInfo.radiolistinfo != null && compResInfo.radiolistinfo.radioinfos != null) {
            List<RadioInfo> infos = compResInfo.radiolistinfo.radioinfos;
            int size = infos.size();

            int showCount = getLayoutLines(size);

            if (showCount == 2) {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(GONE);
                mTrackTvLayouts.get(2).setVisibility(GONE);
            } else if (showCount == 5) {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(VISIBLE);
                mTrackTvLayouts.get(2).setVisibility(GONE);
            } else {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(VISIBLE);
                mTrackTvLayouts.get(2).setVisibility(VISIBLE);
            }

            int count = 9;
            for (int i = 0; i < count; i++) {
                LinearLayout layout = mLayouts.get(i);
                if (i < size) {
                    final RadioInfo info = infos.get(i);
                    mImgs.get(i).getLayoutParams().height = mItemLength;
                    layout.setVisibility(View.VISIBLE);
                    layout.setTag(i);
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRadioItem(compResInfo, (Integer) v.getTag());
                        }
                    });

                    FrescoHelper.disPlayNormalImg(mImgs.get(i), Uri.parse(info.getImageUrl()));
                    // With a non-empty recommended track, the main text shows the track and the
                    // track text shows the station name. Otherwise the main text shows the station
                    // name and the track text is hidden with INVISIBLE, so its space remains.
                    if (info.recommendtrack != null && !"".equals(info.recommendtrack)) {
                        mTrackTvs.get(i).setVisibility(VISIBLE);
                        mTvs.get(i).setText(info.recommendtrack);
                        mTrackTvs.get(i).setText(info.radionname);
                    } else {
                        mTrackTvs.get(i).setVisibility(View.INVISIBLE);
                        mTvs.get(i).setText(info.radionname);
                    }
                } else {
                    if (i <= showCount) {
                        layout.setVisibility(View.INVISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * For the three tiles starting at position, sets max lines to 2, and min lines to 1 when isOne
     * is true or 2 when it is false. position must be at most 6, or the list lookup goes out of
     * range.
     */
    private void setTvLine(boolean isOne, int position) {
        if (isOne) {
            for (int i = position; i < position + 3; i++) {
                mTvs.get(i).setMaxLines(2);
                mTvs.get(i).setMinLines(1);
            }
        } else {
            for (int i = position; i < position + 3; i++) {
                mTvs.get(i).setMaxLines(2);
                mTvs.get(i).setMinLines(2);
            }
        }
    }

    /**
     * Returns false as soon as any of the three tiles from position reports exactly two lines.
     * getLineCount is 0 before a text has been laid out, so a call made before layout reports a
     * single line.
     */
    private boolean isSingline(int position) {
        boolean isOne = true;
        for (int i = position; i < position + 3; i++) {
            if (mTvs.get(i).getLineCount() == 2) {
                isOne = false;
                break;
            }
        }
        return isOne;
    }

    // 竞品电台
    public void setRecommendRadioCompResInfo(final CompResInfo compResInfo) {
        // Recommend template: fills tiles from columninfolist.columninfo and opens the competitive
        // song list page on tile clicks.
        if (compResInfo != null && compResInfo.columnconfig != null && StringUtil.isNotBlank(compResInfo.columnconfig.morebtntext))
            mMoreTv.setVisibility(View.VISIBLE);
        else
            mMoreTv.setVisibility(View.GONE);
        if (compResInfo != null && StringUtil.isNotBlank(compResInfo.columnname))
            mTitleTv.setText(compResInfo.columnname);

        mMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecommendRadioMore(compResInfo);
            }
        });

        // A missing list skips all tile updates, the same as in the other templates.
        if (compResInfo != null && compResInfo.columninfolist != null && compResInfo.columninfolist.columninfo != null) {
            List<Columninfo> infos = compResInfo.columninfolist.columninfo;
            int size = infos.size();

            int showCount = getLayoutLines(size);
            if (showCount == 2) {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(GONE);
                mTrackTvLayouts.get(2).setVisibility(GONE);
            } else if (showCount == 5) {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(VISIBLE);
                mTrackTvLayouts.get(2).setVisibility(GONE);
            } else {
                mTrackTvLayouts.get(0).setVisibility(VISIBLE);
                mTrackTvLayouts.get(1).setVisibility(VISIBLE);
                mTrackTvLayouts.get(2).setVisibility(VISIBLE);
            }

            int count = 9;
            for (int i = 0; i < count; i++) {
                LinearLayout layout = mLayouts.get(i);
                if (i < size) {
                    final Columninfo info = infos.get(i);
                    mImgs.get(i).getLayoutParams().height = mItemLength;
                    layout.setVisibility(View.VISIBLE);
                    layout.setTag(i);
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRecommendRadioItem(compResInfo, (Integer) v.getTag());
                        }
                    });
                    FrescoHelper.disPlayNormalImg(mImgs.get(i), Uri.parse(info.getImageUrl()));
                    mTvs.get(i).setText(info.ColumnName);
                    mTvs.get(i).setMaxLines(2);
                    mTvs.get(i).setMinLines(1);
                    // The track text is hidden with INVISIBLE so its space remains, unlike the
                    // music template's GONE.
                    mTrackTvs.get(i).setVisibility(View.INVISIBLE);
                } else {
                    if (i <= showCount) {
                        layout.setVisibility(View.INVISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 根据数目得对应的采用的模版
     * 
     * @param size
     * @return 最后一个占位项的下标：2代表一排，5代表两排，8代表三排
     */
    private int getLayoutLines(int size) {
        // Examples: size 3 gives 2, size 4 gives 5, size 7 gives 8. Zero or a negative size falls
        // through to 8, so an empty list keeps all three rows and all nine tiles as invisible
        // placeholders.
        int templeate;
        if (size > 0 && size < 4) {
            templeate = 2;
        } else if (4 <= size && size < 7) {
            templeate = 5;
        } else {
            templeate = 8;
        }
        return templeate;
    }

    @Override
    public void onClick(View v) {
        // The tag was set as an Integer by the RadioCompResInfo overload; parsing its string form
        // recovers the tile index.
        if (mClickListener != null) {
            mClickListener.clickItem(Integer.parseInt(v.getTag().toString()));
        }
    }

    /**
     * 启动电台单词列表页面
     * 
     * @param compResInfo
     * @param position
     */
    private void startRadioItem(CompResInfo compResInfo, int position) {
        // The tile index equals the list index because tiles are filled in list order.
        RadioInfo entity = compResInfo.radiolistinfo.radioinfos.get(position);
        RadioSongListActivity.launch(mContext, entity.radiono, entity.radionname, Util.androidPicUrl(entity.radiopics));
    }

    /**
     * 启动互联网标签对应的列表页面
     * 
     * @param compResInfo
     */
    private void startRadioMore(CompResInfo compResInfo) {
        // Starts from the column's own number and type, then replaces each with the config's more
        // value when that value is non-empty. This replacement block runs only when morecolumnno
        // is non-null, so a config with only morecolumntype keeps the original type here.
        String columnno = compResInfo.columnno;
        String columntype = compResInfo.columntype;
        if (compResInfo.columnconfig != null && compResInfo.columnconfig.morecolumnno != null) {
            if (StringUtil.isNotEmpty(compResInfo.columnconfig.morecolumnno)) {
                columnno = compResInfo.columnconfig.morecolumnno;
            }
            if (StringUtil.isNotEmpty(compResInfo.columnconfig.morecolumntype)) {
                columntype = compResInfo.columnconfig.morecolumntype;
            }
        }
        // Without a more type, the click does nothing, even though a number and type were resolved
        // above.
        String morecolumntype = "";
        if (compResInfo.columnconfig != null && compResInfo.columnconfig.morecolumntype != null)
            morecolumntype = compResInfo.columnconfig.morecolumntype;

        if (StringUtil.isEmpty(morecolumntype)) {
            return;
        }

        // A more type of "23", compared ignoring case, opens VBOXRadioMoreActivity. Any other
        // non-empty type opens HimalayaListActivity, which receives the same values under
        // different extra keys.
        if ("23".equalsIgnoreCase(morecolumntype)) {
            Intent i = new Intent(mContext, VBOXRadioMoreActivity.class);
            i.putExtra("ximalaya_no", columnno);
            i.putExtra("ximalaya_title", compResInfo.columnname);
            i.putExtra("colunm_type", columntype);
            mContext.startActivity(i);
        } else {
            Intent intent = new Intent(mContext, HimalayaListActivity.class);
            intent.putExtra("radio_name", compResInfo.columnname);
            intent.putExtra("colunm_type", columntype);
            intent.putExtra("radio_no", columnno);
            mContext.startActivity(intent);
        }

    }

    /**
     * 启动主题单词列表页面
     * 
     * @param compResInfo
     * @param position
     */
    private void startMusicItem(CompResInfo compResInfo, int position) {
        // Looks up the tapped theme by tile index and routes on its own Columntype. "12" opens
        // SongMenuListAvtivity. "13" and "14" open NetworkSongListActivity and differ only in the
        // last argument, "2" versus "1". "80" and "82" open XwNetworkSongListActivity. Any other
        // type does nothing.
        if (compResInfo != null && compResInfo.themelistinfo != null && compResInfo.themelistinfo.columninfos != null) {
            if (compResInfo.themelistinfo.columninfos.get(position) != null) {
                Columninfo theme = compResInfo.themelistinfo.columninfos.get(position);
                String columntype = theme.Columntype;
                if (columntype.equalsIgnoreCase("12")) {
                    Intent intent = new Intent(mContext, SongMenuListAvtivity.class);
                    intent.putExtra("music_no", theme.ColumnNo);// columnno
                    intent.putExtra("music_name", theme.ColumnName);// columnname
                    intent.putExtra("colunm_type", columntype);// columntype
                    mContext.startActivity(intent);
                } else if (columntype.equalsIgnoreCase("13")) {
                    NetworkSongListActivity.start(mContext, theme.ColumnName, theme.ColumnNo, columntype, theme.getImageUrl(), "2");
                } else if (columntype.equalsIgnoreCase("14")) {
                    NetworkSongListActivity.start(mContext, theme.ColumnName, theme.ColumnNo, columntype, theme.getImageUrl(), "1");
                } else if (columntype.equalsIgnoreCase("80") || columntype.equalsIgnoreCase("82")) {
                    XwNetworkSongListActivity.start(mContext, theme.ColumnName, theme.ColumnNo, "1", theme.getImageUrl(), columntype);
                }
            }
        }
    }

    /**
     * 启动主题标签对应的列表页面
     * 
     * @param compResInfo
     */
    private void startMusicMore(CompResInfo compResInfo) {
        // Resolves the number and type the same way as startRadioMore, but has no early return, so
        // the music more page always opens.
        String columnno = compResInfo.columnno;
        String columntype = compResInfo.columntype;
        if (compResInfo.columnconfig != null && compResInfo.columnconfig.morecolumnno != null) {
            if (StringUtil.isNotEmpty(compResInfo.columnconfig.morecolumnno)) {
                columnno = compResInfo.columnconfig.morecolumnno;
            }
            if (StringUtil.isNotEmpty(compResInfo.columnconfig.morecolumntype)) {
                columntype = compResInfo.columnconfig.morecolumntype;
            }
        }
        Intent intent = new Intent(mContext, VBOXMusicMoreActivity.class);
        intent.putExtra("column_no", columnno);
        intent.putExtra("colunm_title", compResInfo.columnname);
        intent.putExtra("colunm_type", columntype);
        mContext.startActivity(intent);
    }

    /**
     * 启动竞品电台单曲列表页面
     * 
     * @param compResInfo
     * @param position
     */
    private void startRecommendRadioItem(CompResInfo compResInfo, int position) {
        // Passes columncontent, the name, the number and the converted picture address to the
        // competitive song list launcher.
        Columninfo entity = compResInfo.columninfolist.columninfo.get(position);
        // 竞品的推荐电台，有竞品的专门歌单界面
        CompetitiveRadioSongListActivity.launch(mContext, entity.columncontent, entity.ColumnName, entity.ColumnNo, Util.androidPicUrl(entity.columnpics));
    }

    /**
     * 启动竞品电台标签对应的列表页面
     * 
     * @param compResInfo
     */
    private void startRecommendRadioMore(CompResInfo compResInfo) {
        // Same resolution, early return and routing on "23" as startRadioMore, repeated for the
        // recommend template's more label.
        String columnno = compResInfo.columnno;
        String columntype = compResInfo.columntype;
        if (compResInfo.columnconfig != null && compResInfo.columnconfig.morecolumnno != null) {
            if (StringUtil.isNotEmpty(compResInfo.columnconfig.morecolumnno)) {
                columnno = compResInfo.columnconfig.morecolumnno;
            }
            if (StringUtil.isNotEmpty(compResInfo.columnconfig.morecolumntype)) {
                columntype = compResInfo.columnconfig.morecolumntype;
            }
        }
        String morecolumntype = "";
        if (compResInfo.columnconfig != null && compResInfo.columnconfig.morecolumntype != null)
            morecolumntype = compResInfo.columnconfig.morecolumntype;

        if (StringUtil.isEmpty(morecolumntype)) {
            return;
        }

        if ("23".equalsIgnoreCase(morecolumntype)) {
            Intent i = new Intent(mContext, VBOXRadioMoreActivity.class);
            i.putExtra("ximalaya_no", columnno);
            i.putExtra("ximalaya_title", compResInfo.columnname);
            i.putExtra("colunm_type", columntype);
            mContext.startActivity(i);
        } else {

            Intent intent = new Intent(mContext, HimalayaListActivity.class);
            intent.putExtra("radio_name", compResInfo.columnname);
            intent.putExtra("colunm_type", columntype);
            intent.putExtra("radio_no", columnno);
            mContext.startActivity(intent);
        }
    }
}
