/*
 * Shows the player's cover page: a cover image and a disc image that rotate together, a lyric view
 * and a member icon. Cover URL changes come from SongPicMgr, which this fragment joins in
 * onCreateView and leaves in onDestroy; setImageUrl loads each new URL with Fresco and reports it
 * to the ImageUrlListener set by the owner. Lyric callbacks are forwarded to the LrcView, and the
 * owner starts and stops rotation. Callers check isViewReady before touching the views, since they
 * exist only after onCreateView.
 */
package com.solvirio.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.SongPicMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.lg.lrcview_master.LrcView;
import com.lg.lrcview_master.LrcRow;

import java.util.List;

public class PlaySongImageFragment extends Fragment implements SongPicMgr.SongPicChangeListener, PlaySongLyricFragment.LyricListener {

    /**
     * Told each time setImageUrl accepts a URL different from the current one; setUrlListener must
     * be called before the first such URL, because setImageUrl calls it directly.
     */
    public interface ImageUrlListener {
        void onImageUrlChanged(String song);
    }

    private SimpleDraweeView songDraweeView;
    private ImageView cdImage;
    private Bitmap songBitmap;
    private LrcView lrcView;
    private int lrcWidth;
    private View rootView;
    private ImageView miguIcon;
    private ImageUrlListener imageUrlListener;
    /**
     * Static, so one decoded background is shared by every instance; onCreateView fills it from
     * loadBackground.
     */
    private static Bitmap backgroundBitmap = null;
    private String songTitle = "", artistName = "", albumName = "";

    /**
     * 播放图片旋转动画
     */
    private Animation discRotateAnim = null;
    private Animation cdRotateAnim = null;

    private boolean viewReady = false;

    private boolean flag = false;

    /**
     * Starts empty rather than null, so the first different URL is loaded and reported.
     */
    private String currentImageUrl = "";

    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_play_song_image, null);
        initViews();
        LogUtil.d("image", "PlaySongImageFragment onCreateView");
        // viewReady is set only after initViews has found every view, and nothing in this class
        // sets it back to false.
        viewReady = true;
        SongPicMgr.getInstance().addPicListener(this, true);
        backgroundBitmap = PlaySongImageFragment.loadBackground(this.getActivity(), R.drawable.player_bg);
        return rootView;
    }

    public boolean isViewReady() {
        return viewReady;
    }

    private void initViews() {
        // 275 dp converted to pixels, e.g. 825 px at a density of 3.
        lrcWidth = org.network.common.util.DensityUtil.dip2px(275f);
        songDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.iv_song_drawee);
        cdImage = (ImageView) rootView.findViewById(R.id.iv_cd);
        lrcView = (LrcView) rootView.findViewById(R.id.lrc_view);
        // Lyric text scales with the first screen-size value over 600, e.g. 1080 gives 1.8 and 600
        // gives 1.0.
        lrcView.setScale(DensityUtils.getScreenSize(getActivity())[0] / 600f);
        lrcView.setHighLightLyricTextColor(Color.WHITE);
        miguIcon = (ImageView) rootView.findViewById(R.id.iv_migu_play);
    }

    public Bitmap getSongBitmap() {
        return songBitmap;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setImageUrl(String imageUrl) {
        // URLs are compared ignoring case, so one differing only in case is not reloaded. If
        // currentImageUrl is null the URL is stored without loading or notifying, and the next
        // different URL is handled normally.
        if (this.currentImageUrl != null) {
            if (!this.currentImageUrl.equalsIgnoreCase(imageUrl)) {
                LogUtil.d("image", "imgUrl = " + imageUrl);
                imageUrlListener.onImageUrlChanged(imageUrl);
                FrescoHelper.disPlayNormalImg(songDraweeView, Uri.parse(imageUrl));
                this.currentImageUrl = imageUrl;
            }
        } else {
            this.currentImageUrl = imageUrl;
        }
    }

    /**
     * 基础会员图标展示
     *
     */
    public void updateMiguIcon(boolean isShow) {
        LogUtil.d("miguflag", "isShow = " + isShow + " isMiguVip = " + StringUtil.equalsIgnoreCase(ApplicationPrefsManager.getInstance().getMiguBaseVipFlag(), "1"));
        // The icon shows only when the caller asks for it and the stored base VIP flag is "1"; any
        // other flag hides it.
        if (isShow && StringUtil.equalsIgnoreCase(ApplicationPrefsManager.getInstance().getMiguBaseVipFlag(), "1")) {
            miguIcon.setVisibility(View.VISIBLE);
        } else {
            miguIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the cached static bitmap when set; otherwise decodes a new bitmap from the raw
     * resource and returns it without storing it, leaving that to the caller. RGB_565 uses 2 bytes
     * per pixel instead of 4, halving memory for an opaque background.
     */
    public static synchronized Bitmap loadBackground(Context context, int resourceId) {
        if (backgroundBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            return BitmapFactory.decodeStream(context.getResources().openRawResource(resourceId), null, options);
        }
        return backgroundBitmap;
    }


    public void startRotation() {
        // Each animation is loaded and started only while its field is null, so calling this again
        // during rotation does nothing. Exceptions are swallowed, and a failure on the first view
        // leaves the second unstarted.
        try {
            if (discRotateAnim == null) {
                discRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                discRotateAnim.setInterpolator(lin);
                songDraweeView.startAnimation(discRotateAnim);
            }
            if (cdRotateAnim == null) {
                cdRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                cdRotateAnim.setInterpolator(lin);
                cdImage.startAnimation(cdRotateAnim);
            }
        } catch (Exception e) {
            // 忽略动画加载异常
        }
    }

    public void stopRotation() {
        // Clearing and nulling both fields is what lets the next startRotation load and start
        // fresh animations.
        if (discRotateAnim != null) {
            songDraweeView.clearAnimation();
            discRotateAnim = null;
        }
        if (cdRotateAnim != null) {
            cdImage.clearAnimation();
            cdRotateAnim = null;
        }
    }

    public void setUrlListener(ImageUrlListener listener) {
        this.imageUrlListener = listener;
    }

    @Override
    public void onResetLyric() {
        lrcView.reset();
    }

    @Override
    public void onNoLyric() {
        // Reset clears old rows before the placeholder text is set.
        lrcView.reset();
        lrcView.setDefaultString(ChatApplication.getAppInstance().getApplicationContext().getString(R.string.songlrc_tmp_no));
    }

    @Override
    public void onLoadingLyric() {
        lrcView.reset();
        lrcView.setDefaultString(ChatApplication.getAppInstance().getApplicationContext().getString(R.string.songlrc_tmp));
    }

    @Override
    public void updateOffset(int time, boolean success, boolean rebuilt) {
        lrcView.updateOffset(time, success, rebuilt);
    }

    @Override
    public void onLyricRows(List<LrcRow> rows, float firstLrcTimeKey) {
        lrcView.setLrcRows(rows, firstLrcTimeKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving SongPicMgr stops URL changes from reaching a destroyed fragment.
        SongPicMgr.getInstance().removePicListener(this);
    }

    @Override
    public void songPicChange(String url) {
        LogUtil.d("image", "1");
        // Every cover URL from SongPicMgr goes through setImageUrl, which ignores repeats.
        setImageUrl(url);
    }

    @Override
    public void songIsPlaying(boolean isPlaying) {

    }
}
