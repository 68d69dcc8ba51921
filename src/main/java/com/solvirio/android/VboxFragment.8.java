package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.BlurPostprocessor;
import com.iflytek.vbox.android.util.FastBlur;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.activity.DoctorLinkOne;
import com.solvirio.android.activity.EdifierS2000LinkNetOne;

public class VboxFragment extends BaseFragment implements View.OnClickListener,
    ChatApplication.CleanupListener {

    // handler message
	private static final int MSG_CONNECT_CHALANGED = 100;

	// widget & runtime data
    private View rootView;
    private boolean canRefresh = true;

	// drawables of battery icons
	int powerIconIds[] = { R.drawable.zero_power, R.drawable.one_power,
			R.drawable.two_power, R.drawable.three_power, R.drawable.fouth_power,
			R.drawable.five_power };

	// whether the sleep panel is shown
	private boolean isInitialized = false;

    private int lastSleepState = -1;
	private int currentSleepState = 0;
	private int screenWidth, screenHeight;

	private Animation exitAnimation2, enterAnimation2;

	private QueryVboxDeviceInfoMgr.VBOX_COLOR vboxColor;

	private Bitmap avatarBitmap;

    private void setPowerLevel(int power) {

        // Maps a 0–100 percentage onto six icons in steps of 20, e.g. 47 gives index 2 and 100
        // gives index 5; anything above 119 is clamped to 5. A negative power gives a negative
        // index and throws.
        int index = (power / 20) > 5 ? 5 : (power / 20);

        powerIcon.setImageResource(powerIconIds[index]);
    }

	/**
	 * Each set*Color method maps the device colour found by serial number to a header image;
	 * unknown colours fall back to that model's first colour.
	 */
	private void setYouthQ1Color(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ1ColorBySn(sn)) {
		case YOUTH_GOLD:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_GOLD;
			headerImage.setImageResource(R.drawable.home_vboxyt_gold_t);
			break;
		case YOUTH_BLUE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_BLUE;
			headerImage.setImageResource(R.drawable.home_vboxyt_blue);
			break;
		case YOUTH_ORANGE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_ORANGE;
			headerImage.setImageResource(R.drawable.home_vboxyt_orange);
			break;
		case YOUTH_RED:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_RED;
			headerImage.setImageResource(R.drawable.home_vboxyt_red_t);
			break;
		case YOUTH_ROSEGOLD:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_ROSEGOLD;
			headerImage.setImageResource(R.drawable.home_vboxyt_rosegold);
			break;
		default:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_GOLD;
			headerImage.setImageResource(R.drawable.home_vboxyt_gold_t);
			break;
		}

	}

	private void setYouthQ3Color(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ3ColorBySn(sn)) {
		case YOUTH_TF_BLUE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_TF_BLUE;
			headerImage.setImageResource(R.drawable.home_vboxyt_tf_blue);
			break;
		case YOUTH_TH_ORANGE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_TH_ORANGE;
			headerImage.setImageResource(R.drawable.home_vboxyt_tf_orange);
			break;
		default:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_TF_BLUE;
			headerImage.setImageResource(R.drawable.home_vboxyt_tf_blue);
			break;
		}
	}

	private void setOl01Color(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getOl01ColorBySn(sn)){
			case PHILIPS_BLACK:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.PHILIPS_BLACK;
				headerImage.setImageResource(R.drawable.home_ol01_black_t);
				break;
			default:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.PHILIPS_BLACK;
				headerImage.setImageResource(R.drawable.home_ol01_black_t);
				break;
		}
	}

	private void setEdifierColor(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)){
			case EDIFIER_WRITE:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.EDIFIER_WRITE;
				headerImage.setImageResource(R.drawable.main_edifier_write);
				break;
			default:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.EDIFIER_WRITE;
				headerImage.setImageResource(R.drawable.main_edifier_write);
				break;
		}
	}

	private void setEdifierS2000Color(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getEdifierS2000ColorBySn(sn)){
			case EDIFIER_S2000_BLACK:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.EDIFIER_S2000_BLACK;
				headerImage.setImageResource(R.drawable.main_edifier_s2000_black);
				break;
				default:
					vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.EDIFIER_S2000_BLACK;
					headerImage.setImageResource(R.drawable.main_edifier_s2000_black);
					break;
			}
		}

	/**
	 * Socket callbacks may arrive off the main thread, so the state is handed to messageHandler as
	 * MSG_CONNECT_CHALANGED with the Boolean in obj.
	 */
	CloudConnector.SocketConnectListener socketConnectListener = new CloudConnector.SocketConnectListener() {

		@Override
		public void socketConntect(boolean isConnected) {
			messageHandler.sendMessage(messageHandler.obtainMessage(
					MSG_CONNECT_CHALANGED, isConnected));

		}
	};

    private ImageView headerImage;

    // sleep top icon
    private ImageView moonIcon;

    // battery icon
    private ImageView powerIcon;

    // animation iv
    private ImageView powerIconView2;

    private ImageView powerLayout5;

    private LinearLayout rowLayout1;

    // shows the blurred background
	private SimpleDraweeView avatarView;

	int[] sleepIconIds = {
			R.drawable.sleep1,
			R.drawable.sleep2,
			R.drawable.sleep3,
			R.drawable.sleep4
	};

	/**
	 * Listener for requests whose results are ignored; success, failure and error all do nothing.
	 */
	ReqManager.ReqListener<NullResult> nullResultListener = new ReqManager.ReqListener<NullResult>() {
		@Override
		public void onResult(ResponseEntity<NullResult> result) {
		}

		@Override
		public void onFail(ResponseEntity<NullResult> result) {
		}

		@Override
		public void onError(VolleyError error) {
		}
	};

	private int frameIndex = 0;

    /**
     * Re-enables refresh after the delay that toggleSleep posts.
     */
    Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            canRefresh = true;
        }
    };

    private void showSleepPanel() {

		// While a Bluetooth headset is selected the panel is never shown; hideSleepPanel still
		// hides it but skips the exit animation.
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			return;
		}

    	// Any exception, including one from views that are not yet bound, is swallowed and leaves
    	// the panel state unchanged from that point.
    	try {

			if (enterAnimation2 == null) {
                enterAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.sleep_enter);
                LinearInterpolator interpolator = new LinearInterpolator();
                enterAnimation2.setInterpolator(interpolator);
            }

            powerLayout5.setVisibility(View.VISIBLE);

			avatarView.setVisibility(View.VISIBLE);

            applyColorBlur();

			// The enter animation only plays when the row was not already visible, so a repeated
			// call does not restart it.
			if (rowLayout1.getVisibility() != View.VISIBLE) {
				moonIcon.setVisibility(View.VISIBLE);
				rowLayout1.setVisibility(View.VISIBLE);
				rowLayout1.startAnimation(enterAnimation2);
			}

			isInitialized = true;
            // Removing before posting keeps only one frameRunnable chain running when the panel is
            // shown again.
            messageHandler.removeCallbacks(frameRunnable);
			messageHandler.post(frameRunnable);
			// frameIndex is reset after posting frameRunnable; this relies on the post running
			// later on the handler's thread, so the first frame still sees 0.
			frameIndex = 0;//reset frame index for first invoke
			// lastSleepState is 6 while the panel is shown and -1 after hideSleepPanel.
			lastSleepState = 6;

		} catch (Exception e) {
		}

	}

    /**
     * Picks the blur cache key from the colour set by the set*Color methods; colours with no case
     * here, including every Youth and OL01 colour, fall through to the default key.
     */
    private void applyColorBlur() {
        // vboxColor must be set before this runs, since switching on a null enum throws;
        // showSleepPanel's catch absorbs that.
        switch (vboxColor) {
        case EDIFIER_WRITE:
            blurBackground("vbox_edifier_write_cache");
            break;
        case EDIFIER_S2000_BLACK:
            blurBackground("vbox_edifier_2000_write_cache");
        	break;
        case DINGDONG_BLACK:
            blurBackground("vbox_black_cache");
            break;

        case DINGDONG_PURPLE:
            blurBackground("vbox_purple_cache");
            break;

        case DINGDONG_RED:
            blurBackground("vbox_red_cache");
            break;

        case DINGDONG_WHITE:
            blurBackground("vbox_white_cache");
            break;

        default:
            blurBackground("");
            break;
        }
    }

    /**
     * The key argument is not read here; every colour produces the same live capture of the
     * background layout.
     */
    private void blurBackground(String key) {
        // This postprocessor is built but never attached to avatarView.
        BlurPostprocessor blurPostprocessor = new BlurPostprocessor(getContext(), 25);

        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.vbox_bg_layout_blur);
        if (rowLayout1.getVisibility() == View.VISIBLE) {
            rowLayout1.setVisibility(View.GONE);
        }

        // The capture happens after rowLayout1 is hidden, so the sleep panel itself never appears
        // in the blurred background.
        avatarBitmap = captureView(layout, screenWidth, screenHeight);
        // The blur radius 30 is applied to the captured bitmap, which replaces the previous
        // avatarBitmap.
        avatarBitmap = FastBlur.fastblur(avatarBitmap, 30);
        avatarView.setImageBitmap(avatarBitmap);
    }

    /**
     * Renders the view off-screen at the given size through its drawing cache and returns a copy,
     * or null when the view is null or no cache could be built.
     */
    @SuppressLint("NewApi")
    private Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = null;
        if (view != null) {
            view.clearFocus();
            // 防止点击后着色
            view.setPressed(false);
            // 保存原有的缓存设置
            final boolean willNotCache = view.willNotCacheDrawing();
            // 允许绘制缓存，之后再恢复
            view.setWillNotCacheDrawing(false);
            // The original cache background colour is saved and only put back on success.
            int color = view.getDrawingCacheBackgroundColor();
            // 此颜色为透明色
            view.setDrawingCacheBackgroundColor(0);
            // 保存下不透明度
            float alpha = view.getAlpha();
            view.setAlpha(1.0f);
            // A non-transparent cache background means any existing cache was drawn with that
            // colour, so it is dropped to force a redraw on transparent.
            if (color != 0) {
                view.destroyDrawingCache(); // 清空cache，让他重新来过
            }
            // Forcing an exact measure and layout lets the view be captured even if it has not
            // been laid out on screen yet.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            // When the cache is null, alpha, the cache flag and the background colour are left at
            // their temporary values.
            if (cacheBitmap != null) {
                // The cache bitmap is copied because destroyDrawingCache below recycles it.
                bitmap = Bitmap.createBitmap(cacheBitmap);
                // 还原alpha值
                view.setAlpha(alpha);
                view.destroyDrawingCache();
                view.setWillNotCacheDrawing(willNotCache);
                view.setDrawingCacheBackgroundColor(color);
            }
            return bitmap;
        }
        return bitmap;
    }

	/**
	 * Reverses showSleepPanel: hides the panel views, stops the icon animation and the frame loop,
	 * and marks the panel as not shown.
	 */
	private void hideSleepPanel() {

		try {

			if (exitAnimation2 == null) {
				exitAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.sleep_exit);
				LinearInterpolator interpolator = new LinearInterpolator();
				exitAnimation2.setInterpolator(interpolator);
			}

			// The exit animation is started after setting GONE; the view still animates out
			// because startAnimation plays on a hidden view.
			if (rowLayout1.getVisibility() == View.VISIBLE) {

				moonIcon.setVisibility(View.GONE);
				rowLayout1.setVisibility(View.GONE);
				if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
					rowLayout1.startAnimation(exitAnimation2);
				}
			}

			powerLayout5.setVisibility(View.GONE);

			avatarView.setVisibility(View.GONE);

			isInitialized = false;
			powerIconView2.clearAnimation();
            messageHandler.removeCallbacks(frameRunnable);
			lastSleepState = -1;

		} catch (Exception e) {
		}
	}

	private void setDingDongColor(String sn) {
		switch (QueryVboxDeviceInfoMgr.getInstance().getDingDongColorBySn(sn)) {
		case DINGDONG_BLACK:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_BLACK;
			headerImage.setImageResource(R.drawable.home_vbox_black_t);
			break;
		case DINGDONG_PURPLE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_PURPLE;
			headerImage.setImageResource(R.drawable.home_vbox_purple_t);
			break;
		case DINGDONG_RED:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_RED;
			headerImage.setImageResource(R.drawable.home_vbox_red_t);
			break;
		case DINGDONG_WHITE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_WHITE;
			headerImage.setImageResource(R.drawable.home_vbox_white_t);
			break;
		default:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_BLACK;
			headerImage.setImageResource(R.drawable.home_vbox_black_t);
			break;
		}
	}
	/**
	 * The HL01, HL02, CL01, A3, Sony, Batman, Afanty, Captain, Doctor and Xincheng setters only
	 * change the image and leave vboxColor at its previous value.
	 */
	private void setHl01Color(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getHl01ColorBySn(sn)){
			case HL01_RED:
				headerImage.setImageResource(R.drawable.main_hl01_red);
				break;
			case HL01_BLUE:
				headerImage.setImageResource(R.drawable.main_hl01_blue);
				break;
			case HL01_BLACK:
				headerImage.setImageResource(R.drawable.main_hl01_black);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_hl01_red);
		}
	}
	private void setHl02Color(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getHl02ColorBySn(sn)){
			case HL02_WRITE:
				headerImage.setImageResource(R.drawable.main_hl02_write);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_hl02_write);
				break;
		}
	}
	private void setCl01Color(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)){
			case CL01_RED:
				headerImage.setImageResource(R.drawable.main_cl01_red);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_cl01_red);
				break;
		}
	}
	private void setA3Color(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getA3ColorBySn(sn)){
			case A3_BLACK:
				headerImage.setImageResource(R.drawable.main_a100_black);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_a100_black);
				break;
		}
	}
	private void setSonyColor(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getSonyColorBySn(sn)){
			case SONY_BLACK:
				headerImage.setImageResource(R.drawable.main_sony_black);
				break;
			case SONY_RED:
				headerImage.setImageResource(R.drawable.main_sony_red);
				break;
			case SONY_WRITE:
				headerImage.setImageResource(R.drawable.main_sony_write);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_sony_black);
				break;
		}
	}
	private void setBatmanColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getBatmanColorBySn(sn)){
			case BATMAN_BLACK:
				headerImage.setImageResource(R.drawable.main_batman_black);
				break;
			case BATMAN_WHITE:
				headerImage.setImageResource(R.drawable.main_batman_white);
				break;
			case BATMAN_RED:
				headerImage.setImageResource(R.drawable.main_batman_red);
				break;
			case BATMAN_BLUE:
				headerImage.setImageResource(R.drawable.main_batman_blue);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_batman_black);
				break;
		}
	}
	private void setAfantyColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getAfantyColorBySn(sn)){
			case AFANTY_GRAY:
				headerImage.setImageResource(R.drawable.main_afanty_write);
				break;
			case AFANTY_BLUE:
				headerImage.setImageResource(R.drawable.main_afanty_blue);
				break;
			case AFANTY_RED:
				headerImage.setImageResource(R.drawable.main_afanty_red);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_afanty_write);
				break;
		}
	}
	/**
	 * This reads the Afanty colour lookup, so the CAPTAIN_BLACK case only matches if that lookup
	 * can return it; every other result falls to the same image.
	 */
	private void setCaptainColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getAfantyColorBySn(sn)){
			case CAPTAIN_BLACK:
				headerImage.setImageResource(R.drawable.main_captain_black);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_captain_black);
				break;
		}
	}
	private void setDoctorColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getDoctorColorBySn(sn)){
			case DOCTOR_BLACK:
				headerImage.setImageResource(R.drawable.main_doctor_black);
				break;
			case DOCTOR_WHITE:
				headerImage.setImageResource(R.drawable.main_doctor_white);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_doctor_black);
				break;
		}
	}
	private void setXinchengColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getXinchengColorBySn(sn)){
			case XINCHENG_BLACK:
				headerImage.setImageResource(R.drawable.main_xincheng_black);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_xincheng_black);
				break;
		}
	}

	private void toggleSleep() {
		if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
			ToastUtil.toast(getStringOrEmpty(R.string.phone_net_unlinked));
			return;
		}
		// canRefresh stays false for 5 seconds after a sleep command; removing any pending
		// unlockRunnable first means repeated taps restart the 5-second window instead of
		// unlocking early.
		if (CloudCmdManager.getInstance().isDesConnected()) {
            canRefresh = false;
            messageHandler.removeCallbacks(unlockRunnable);
			messageHandler.postDelayed(unlockRunnable, 5000L);
			// isInitialized tracks whether the panel is shown, so sleep mode 1 is sent when hiding
			// the panel and 0 when showing it.
			if (isInitialized) {
				CloudCmdManager.getInstance().sendSleepMode(1);
				hideSleepPanel();
			}
			else {
				CloudCmdManager.getInstance().sendSleepMode(0);
				showSleepPanel();
			}

		}else{
			ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_forbiden));
		}
	}

	 /**
	  * The product checks run in this order and the first match wins, so a version matching
	  * several checks opens the earliest one. Devices matching no check use the generic Wi-Fi flow
	  * with link-net mode 0.
	  */
	 private void openLinkNetActivity() {
		    // Update prompts are switched off before leaving for the network setup screens.
		    CloudCmdManager.getInstance().mIsShowUpdate = false;
		    if(QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), YouthLinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), HL01LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), HL02LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), OL01LinkNetOne.class));
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
                startActivity(new Intent(getActivity(), EdifierLinkNetOne.class));
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
                // This branch passes getContext() rather than getActivity(); both give the host
                // activity while the fragment is attached.
                startActivity(new Intent(getContext(), EdifierS2000LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), CL01LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), A3LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), SonyLinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
            	// Batman shares the generic Wi-Fi screen but saves mode 1 instead of 0, so that
            	// screen can tell them apart.
            	ApplicationPrefsManager.getInstance().saveVboxLinkNet(1);
                startActivity(new Intent(getActivity(), NewEnterWifiActivity.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
				ApplicationPrefsManager.getInstance().saveVboxLinkNet(2);
		        startActivity(new Intent(getActivity(), AfantyLinkOneActivity.class));
			} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
		        startActivity(new Intent(getActivity(), DoctorLinkOne.class));
			} else {
		        ApplicationPrefsManager.getInstance().saveVboxLinkNet(0);
		        startActivity(new Intent(getActivity(), NewEnterWifiActivity.class));
		    }
		}

}
