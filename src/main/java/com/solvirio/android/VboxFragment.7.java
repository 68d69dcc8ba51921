package com.solvirio.android;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.PowerPercentView;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {

    /**
     * Six power icons, ordered from the emptiest level to the fullest.
     */
    int[] powerIconIds = { R.drawable.zero_power, R.drawable.one_power, R.drawable.two_power,
            R.drawable.three_power, R.drawable.fouth_power, R.drawable.five_power };

    // Ring buffer of the last 50 voltage readings, used to smooth the estimated battery percentage
    private List<Integer> powerVoltageHistory = new ArrayList<Integer>();
    /**
     * Running total of the voltages currently held in powerVoltageHistory, kept in step with the
     * list so the average needs no re-summing.
     */
    private int powerVoltageSum = 0;
    /**
     * Number of voltage readings received. Below 50 it equals the history size; from 50 on, modulo
     * 50 it picks the slot to overwrite.
     */
    private int pendingCount = 0;


    /**
     * Returns the status bar height in pixels. The value is cached in preferences, and 0 means it
     * is not cached yet.
     */
    private int getStatusBarHeight() {
        int height = ApplicationPrefsManager.getInstance().getPhoneStateHeight();
        if (height == 0) {
            // The height is read by reflection from the platform's internal dimen class. Any
            // failure is logged and 0 is returned. Because 0 is never saved, the lookup runs again
            // on the next call.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                height = getResources().getDimensionPixelSize(x);
                // Saved only after a successful lookup, so later calls skip the reflection.
                ApplicationPrefsManager.getInstance().savePhoneStateHeight(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return height;
    }


    /**
     * Looks up every per-device menu entry inside paopaoLayout and routes their clicks to this
     * fragment's onClick. paopaoLayout must already be set before this runs. An id that is missing
     * from the inflated layout makes findViewById return null, and the setOnClickListener call
     * that follows then throws.
     */
    private void initMenuViews() {
        // Function container layouts such as this one only hold their entries and get no click
        // listener, except where one is set explicitly below.
        dingdongFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_dingdong);
        helperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command);
        helperCommandLayout.setOnClickListener(this);
        alarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm);
        alarmLayout.setOnClickListener(this);
        timeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep);
        timeSleepLayout.setOnClickListener(this);

        timeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv);
        settingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting);
        settingLayout.setOnClickListener(this);
        smartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart);
        smartLayout.setOnClickListener(this);
        openPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_open);
        openPlatformLayout.setOnClickListener(this);

        afantyUniqueFeaturesLayout = (LinearLayout) paopaoLayout.findViewById(R.id.ll_afanty_unique_features);
        afantyVoiceprintLayout = (LinearLayout) paopaoLayout.findViewById(R.id.voiceprint_afanty);
        afantyVoiceprintLayout.setOnClickListener(this);
        afantyCallPhoneLayout = (LinearLayout) paopaoLayout.findViewById(R.id.call_phone_afanty);
        afantyCallPhoneLayout.setOnClickListener(this);
        afantyLeaveMessageLayout = (LinearLayout) paopaoLayout.findViewById(R.id.leave_message_afanty);
        afantyLeaveMessageLayout.setOnClickListener(this);

        jblFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_jbl);
        jblHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_jbl);
        jblHelperCommandLayout.setOnClickListener(this);
        jblSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_jbl);
        jblSettingLayout.setOnClickListener(this);
        jblAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_jbl);
        jblAlarmLayout.setOnClickListener(this);
        jblSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_jbl);
        jblSmartLayout.setOnClickListener(this);
        jblNewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_jbl);
        jblNewHelpLayout.setOnClickListener(this);
        youthFunctionLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_function_youth);
        youthHelperCommandLayout = (LinearLayout)paopaoLayout.findViewById(R.id.my_helper_command_youth);
        youthHelperCommandLayout.setOnClickListener(this);
        youthSettingLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_setting_youth);
        youthSettingLayout.setOnClickListener(this);
        youthSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_youth);
        youthSmartLayout.setOnClickListener(this);
        youthTimeSleepLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_youth);
        youthTimeSleepLayout.setOnClickListener(this);
        youthAlarmLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_alarm_youth);
        youthAlarmLayout.setOnClickListener(this);
        youthServiceLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_service_youth);
        youthServiceLayout.setOnClickListener(this);
        youthTimeSleepText = (TextView)paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_youth);
        youthOpenPlatformLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_function_youth_open_platform);
        youthOpenPlatformLayout.setOnClickListener(this);
        youthOpenPlatformLayout.setVisibility(View.VISIBLE);
        youthNewHelpLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_newhelp_youth);
        youthNewHelpLayout.setOnClickListener(this);

        hl02FunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_hl02);
        hl02HelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_hl02);
        hl02HelperCommandLayout.setOnClickListener(this);
        hl02SettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_hl02);
        hl02SettingLayout.setOnClickListener(this);
        hl02SmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_hl02);
        hl02SmartLayout.setOnClickListener(this);
        hl02AlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_hl02);
        hl02AlarmLayout.setOnClickListener(this);
        hl02TimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_hlo2);
        hl02TimeSleepLayout.setOnClickListener(this);
        hl02TimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_hlo2);
        hl02NewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_hl02);
        hl02NewHelpLayout.setOnClickListener(this);


        edifierFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_edifier);
        edifierAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_edifier);
        edifierAlarmLayout.setOnClickListener(this);
        edifierTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_edifier);
        edifierTimeSleepLayout.setOnClickListener(this);
        edifierSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_edifier);
        edifierSettingLayout.setOnClickListener(this);
        edifierTimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_edifier);

        edifierS2000FunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_edifier_s2000);
        edifierS2000CommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_command_edifier_s2000);
        edifierS2000TimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_time_sleep_edifier_s2000);
        edifierS2000SettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_edifier_s2000);
        edifierS2000NewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_edifier_s2000);
        edifierS2000TimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_vbox_time_sleep_edifier_s2000_tv);
        edifierS2000CommandLayout.setOnClickListener(this);
        edifierS2000TimeSleepLayout.setOnClickListener(this);
        edifierS2000SettingLayout.setOnClickListener(this);
        edifierS2000NewHelpLayout.setOnClickListener(this);

        a3FunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_a3);
        a3AlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_a3);
        a3AlarmLayout.setOnClickListener(this);
        a3NewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_a3);
        a3NewHelpLayout.setOnClickListener(this);
        a3HelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_a3);
        a3HelperCommandLayout.setOnClickListener(this);
        a3SettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_a3);
        a3SettingLayout.setOnClickListener(this);
        a3SmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_a3);
        a3SmartLayout.setOnClickListener(this);
        a3TimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_a3);
        a3TimeSleepLayout.setOnClickListener(this);
        a3TimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_a3);
        a3OpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_a3_open_platform);
        a3OpenPlatformLayout.setOnClickListener(this);

        youthOpenPlatformLayout.setVisibility(View.VISIBLE);

        xinchengFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_xincheng);
        xinchengFunctionLayout.setOnClickListener(this);
        xinchengSmartConversionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.smart_conversion);
        xinchengSmartConversionLayout.setOnClickListener(this);
        xinchengCallPhoneLayout = (LinearLayout) paopaoLayout.findViewById(R.id.call_phone_xincheng);
        xinchengCallPhoneLayout.setOnClickListener(this);
        xinchengLeaveMessageLayout = (LinearLayout) paopaoLayout.findViewById(R.id.leave_message_xincheng);
        xinchengLeaveMessageLayout.setOnClickListener(this);
        xinchengHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_xincheng);
        xinchengHelperCommandLayout.setOnClickListener(this);
        xinchengOpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_open_xincheng);
        xinchengOpenPlatformLayout.setOnClickListener(this);
        xinchengSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_xincheng);
        xinchengSmartLayout.setOnClickListener(this);
        xinchengTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_xincheng);
        xinchengTimeSleepLayout.setOnClickListener(this);
        xinchengAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_xincheng);
        xinchengAlarmLayout.setOnClickListener(this);
        xinchengSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_xincheng);
        xinchengSettingLayout.setOnClickListener(this);

        xyyhFunctionLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_function_xyyh);
        xyyhFunctionLayout.setOnClickListener(this);
        xyyhSmartConversionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.smart_conversion_xyyh);
        xyyhSmartConversionLayout.setOnClickListener(this);
        xyyhCallPhoneLayout = (LinearLayout) paopaoLayout.findViewById(R.id.call_phone_xyyh);
        xyyhCallPhoneLayout.setOnClickListener(this);
        xyyhLeaveMessageLayout = (LinearLayout) paopaoLayout.findViewById(R.id.leave_message_xyyh);
        xyyhLeaveMessageLayout.setOnClickListener(this);
        xyyhHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_xyyh);
        xyyhHelperCommandLayout.setOnClickListener(this);
        xyyhOpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_open_xyyh);
        xyyhOpenPlatformLayout.setOnClickListener(this);
        xyyhSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_xyyh);
        xyyhSmartLayout.setOnClickListener(this);
        xyyhTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_xyyh);
        xyyhTimeSleepLayout.setOnClickListener(this);
        xyyhAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_xyyh);
        xyyhAlarmLayout.setOnClickListener(this);
        xyyhSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_xyyh);
        xyyhSettingLayout.setOnClickListener(this);

        sonyFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_sony);
        sonyAlarmLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_alarm_sony);
        sonyAlarmLayout.setOnClickListener(this);
        sonyOpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_open_sony);
        sonyOpenPlatformLayout.setOnClickListener(this);
        sonyHelperCommandLayout = (LinearLayout)paopaoLayout.findViewById(R.id.my_helper_command_sony);
        sonyHelperCommandLayout.setOnClickListener(this);
        sonySettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_sony);
        sonySettingLayout.setOnClickListener(this);
        sonySmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_sony);
        sonySmartLayout.setOnClickListener(this);
        sonyTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_sony);
        sonyTimeSleepLayout.setOnClickListener(this);
        sonyTimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_sony);
        sonyNewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_sony);
        sonyNewHelpLayout.setOnClickListener(this);


        captainFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_captain);
        captainFunctionLayout.setOnClickListener(this);
        captainVideoCallLayout = (LinearLayout) paopaoLayout.findViewById(R.id.video_call_captain);
        captainVideoCallLayout.setOnClickListener(this);
        captainGalleryLayout = (LinearLayout) paopaoLayout.findViewById(R.id.gallery_captain);
        captainGalleryLayout.setOnClickListener(this);
        captainHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.helper_command_captain);
        captainHelperCommandLayout.setOnClickListener(this);
        captainOpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.open_platform_captain);
        captainOpenPlatformLayout.setOnClickListener(this);
        captainSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.smart_captain);
        captainSmartLayout.setOnClickListener(this);
        captainTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.time_sleep_captain);
        captainTimeSleepLayout.setOnClickListener(this);
        captainAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.alarm_captain);
        captainAlarmLayout.setOnClickListener(this);
        captainSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.setting_captain);
        captainSettingLayout.setOnClickListener(this);

        blueheadsetFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_blueheadset);
        blueheadsetHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_blueheadset);
        blueheadsetHelperCommandLayout.setOnClickListener(this);
        blueheadsetSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_blueheadset);
        blueheadsetSettingLayout.setOnClickListener(this);
        blueheadsetCallPhoneLayout = (LinearLayout) paopaoLayout.findViewById(R.id.call_phone_blueheadset);
        blueheadsetCallPhoneLayout.setOnClickListener(this);
        blueheadsetNewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_blueheadset);
        blueheadsetNewHelpLayout.setOnClickListener(this);
        blueheadsetMyMessageLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_message_blueheadset);
        blueheadsetMyMessageLayout.setOnClickListener(this);
        blueheadsetTtsSpeakerLayout = (LinearLayout) paopaoLayout.findViewById(R.id.tts_speaker_blueheadset);
        blueheadsetTtsSpeakerLayout.setOnClickListener(this);
    }

    private LinearLayout dingdongFunctionLayout;

    private RelativeLayout bindLayout;
    private LinearLayout paopaoLayout;
    private LinearLayout helperCommandLayout;
    private LinearLayout alarmLayout;
    private LinearLayout smartLayout;
    private LinearLayout timeSleepLayout;
    private LinearLayout openPlatformLayout;
    private LinearLayout settingLayout;
    private TextView timeSleepText;
    
    private LinearLayout afantyUniqueFeaturesLayout;
    private LinearLayout afantyVoiceprintLayout;
    private LinearLayout afantyCallPhoneLayout;
    private LinearLayout afantyLeaveMessageLayout;

    private LinearLayout jblFunctionLayout;
    private LinearLayout jblHelperCommandLayout;
    private LinearLayout jblSettingLayout;
    private LinearLayout jblAlarmLayout;
    private LinearLayout jblSmartLayout;
    private LinearLayout jblNewHelpLayout;
    private TextView sonyTimeSleepText;

    private LinearLayout youthFunctionLayout;
    private LinearLayout youthHelperCommandLayout;
    private LinearLayout youthSettingLayout;
    private LinearLayout youthSmartLayout;
    private LinearLayout youthTimeSleepLayout;
    private LinearLayout youthAlarmLayout;
    private LinearLayout youthServiceLayout;
    private TextView youthTimeSleepText;

    private LinearLayout youthOpenPlatformLayout;
    private LinearLayout youthNewHelpLayout;

    private LinearLayout hl02FunctionLayout;
    private LinearLayout hl02HelperCommandLayout;
    private LinearLayout hl02SettingLayout;
    private LinearLayout hl02SmartLayout;
    private LinearLayout hl02AlarmLayout;
    private LinearLayout hl02TimeSleepLayout;
    private LinearLayout hl02NewHelpLayout;
    private TextView hl02TimeSleepText;

    private LinearLayout edifierFunctionLayout;
    private LinearLayout edifierSettingLayout;
    private LinearLayout edifierAlarmLayout;
    private LinearLayout edifierTimeSleepLayout;
    private TextView edifierTimeSleepText;

    private LinearLayout edifierS2000FunctionLayout;
    private LinearLayout edifierS2000CommandLayout;
    private LinearLayout edifierS2000TimeSleepLayout;
    private LinearLayout edifierS2000SettingLayout;
    private LinearLayout edifierS2000NewHelpLayout;
    private TextView edifierS2000TimeSleepText;
    private LinearLayout xyyhFunctionLayout;
    private LinearLayout xinchengFunctionLayout;
    private LinearLayout xinchengSettingLayout;
    private LinearLayout xinchengSmartLayout;
    private LinearLayout xinchengTimeSleepLayout;
    private LinearLayout xinchengAlarmLayout;
    private LinearLayout xinchengSmartConversionLayout;
    private LinearLayout xinchengCallPhoneLayout;
    private LinearLayout xinchengLeaveMessageLayout;
    private LinearLayout xinchengHelperCommandLayout;
    private LinearLayout xinchengOpenPlatformLayout;
    private LinearLayout xyyhSmartConversionLayout;
    private LinearLayout xyyhCallPhoneLayout;
    private LinearLayout xyyhLeaveMessageLayout;
    private LinearLayout xyyhHelperCommandLayout;
    private LinearLayout xyyhOpenPlatformLayout;
    private LinearLayout xyyhSmartLayout;
    private LinearLayout xyyhTimeSleepLayout;
    private LinearLayout xyyhAlarmLayout;
    private LinearLayout xyyhSettingLayout;

    private LinearLayout a3FunctionLayout;
    private LinearLayout a3HelperCommandLayout;
    private LinearLayout a3AlarmLayout;
    private LinearLayout a3NewHelpLayout;
    private LinearLayout a3SettingLayout;
    private LinearLayout a3SmartLayout;
    private LinearLayout a3TimeSleepLayout;
    private LinearLayout a3OpenPlatformLayout;
    private TextView a3TimeSleepText;
    private RelativeLayout captainPanel;
    private LinearLayout captainFunctionLayout;
    private LinearLayout captainVideoCallLayout;
    private LinearLayout captainGalleryLayout;

    private LinearLayout captainHelperCommandLayout;
    private LinearLayout captainOpenPlatformLayout;
    private LinearLayout captainSmartLayout;
    private LinearLayout captainTimeSleepLayout;
    private LinearLayout captainAlarmLayout;
    private LinearLayout captainSettingLayout;
    private LinearLayout sonyFunctionLayout;
    private LinearLayout sonyHelperCommandLayout;
    private LinearLayout sonyAlarmLayout;
    private LinearLayout sonyOpenPlatformLayout;
    private LinearLayout sonySettingLayout;
    private LinearLayout sonySmartLayout;
    private LinearLayout sonyTimeSleepLayout;
    private LinearLayout sonyNewHelpLayout;
    private LinearLayout blueheadsetFunctionLayout;
    private LinearLayout blueheadsetHelperCommandLayout;
    private LinearLayout blueheadsetSettingLayout;
    private LinearLayout blueheadsetCallPhoneLayout;
    private LinearLayout blueheadsetNewHelpLayout;
    private LinearLayout blueheadsetMyMessageLayout;
    private LinearLayout blueheadsetTtsSpeakerLayout;
    private ImageView miguTipImage;
    private TextView miguTipText;
    private PowerPercentView powerPercentView;
    private Animation enterAnimation;
    private Animation exitAnimation;

    /**
     * Updates the VIP tip icon and text, then sets panel visibility for the device type.
     * bindLayout is hidden on every path through this method, so the bind prompt shown by
     * updateMiguState goes away once this runs.
     */
    private void updateVipState(boolean isStudy, boolean isBaseVip) {
        if (isStudy || isBaseVip) {
            miguTipImage.setImageResource(R.drawable.xw_shou_qq);
            // isBaseVip takes precedence over isStudy when picking the tip text.
            if(isBaseVip){
                miguTipText.setText(getStringOrEmpty(R.string.xw_base_vip));

            }  else {
                miguTipText.setText(getStringOrEmpty(R.string.xw_sy_have_action));

            }
            // The stored base-VIP flag is overwritten whenever either VIP state is shown.
            ApplicationPrefsManager.getInstance().saveMiguBaseVipFlag("");

        } else {
            miguTipImage.setImageResource(R.drawable.xw_shou_qq_no);
            miguTipText.setText(getStringOrEmpty(R.string.xw_sy_have_action_no));
        }
        // The doctor check comes first, so a device that matches both doctor and captain gets the
        // captain panel hidden.
        if(QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()){
            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        }else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()){
            captainPanel.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
        }else{
            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the bind prompt only when a connection is needed and the stored tip flag equals "1",
     * ignoring case. Otherwise the VIP panel is refreshed from the stored QQ VIP flag.
     */
    private void updateMiguState(boolean needConnect) {
        String isTip = ApplicationPrefsManager.getInstance().getIsShowMiguTip();
        LogUtil.d("migu", "isShowMiguTip = " + isTip);
        // The isNotEmpty check comes before the comparison, so an empty or missing flag falls
        // through to the VIP branch.
        if (needConnect && StringUtil.isNotEmpty(isTip) && StringUtil.equalsIgnoreCase("1", isTip)) {
            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
        } else {
            // Both calls here pass false for isBaseVip. The QQ VIP flag only selects the isStudy
            // path.
            if(StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())){
                updateVipState(true,false);
            }else{
                updateVipState(false,false);
            }
        }
    }

    /**
     * Shows the battery level. A negative power_percent means the device gave no percentage, so
     * one is estimated from a moving average of the last 50 voltage readings; otherwise the
     * reported percentage is shown as is.
     */
    private void updatePowerState(VboxState vboxState) {
        if (vboxState.power_percent < 0) {
            // The new reading is added to the sum before the average is taken, so it always counts
            // toward the current estimate.
            powerVoltageSum += vboxState.power_voltage;
            int avgPowerVoltage = 0;
            // Warm-up phase: until 50 readings exist, the average is over the readings seen so
            // far. For example, readings 4000 and 3900 give a sum of 7900 and an average of 7900 /
            // 2 = 3950 on the second call.
            if (this.pendingCount < 50) {
                // pendingCount has not been incremented yet, so pendingCount + 1 is the number of
                // readings now in the sum, and it is never zero.
                avgPowerVoltage = powerVoltageSum / (pendingCount + 1);
                powerVoltageHistory.add(vboxState.power_voltage);
            } else {
                // Once full, the list works as a ring. pendingCount % 50 points at the oldest
                // slot, and that reading leaves the sum as the new one replaces it, so the sum
                // keeps covering exactly 50 readings. For example, the 51st reading (pendingCount
                // 50) overwrites slot 0.
                int index = pendingCount % 50;
                int prevPowerVoltage = powerVoltageHistory.get(index);
                powerVoltageSum -= prevPowerVoltage;
                powerVoltageHistory.set(index, vboxState.power_voltage);
                avgPowerVoltage = powerVoltageSum / 50;
            }
            // The increment has to come after the average and the slot index are worked out,
            // because both depend on the count before this reading.
            pendingCount++;
            // Wraps the counter before it can overflow int, and restarts the running sum together
            // with it.
            if (pendingCount > Integer.MAX_VALUE - 2) {
                pendingCount = 0;
                powerVoltageSum = 0;
            }
            int percent = 100;
            // power_status 0 forces 100%. Any other status with a voltage above 4150 is capped at
            // 99, so full is shown only when power_status is 0. Below that, the smoothed voltage
            // is mapped to a percentage.
            if (vboxState.power_status == 0) {
                percent = 100;
            } else if (vboxState.power_status != 0 && vboxState.power_voltage > 4150) {
                percent = 99;
            } else {
                percent = Util.getPowerPercent(avgPowerVoltage);
            }
            powerPercentView.setPercent(percent);
            // The content description carries the same percentage for accessibility readers.
            powerPercentView.setContentDescription("电量百分之" + percent);

            setPowerLevel(percent);
        } else {
            powerPercentView.setPercent(vboxState.power_percent);
            powerPercentView.setContentDescription("电量百分之" + vboxState.power_percent);
            setPowerLevel(vboxState.power_percent);
        }
    }
}
