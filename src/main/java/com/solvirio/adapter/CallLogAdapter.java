/*
 * Lists call log entries, each with the callee's name, the duration, the start time, a state icon
 * and, on captain-type devices, an avatar. The device-type checks in QueryVboxDeviceInfoMgr run on
 * each bind and choose the icon and whether the avatar shows. On a captain device, tapping the
 * icon of an unanswered entry (status "2") builds a CallInvitation and asks CallManager for call
 * info. The shared callListener then either starts the invite activity through the adapter's
 * context or shows a toast. An entry whose number equals the bound phone stored in
 * ApplicationPrefsManager gets a fixed label and the logged-in user's own avatar.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.FormatDateUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.CallLogInfo;
import com.solvirio.android.R;
import com.solvirio.android.call.CallInvitation;
import com.solvirio.android.call.CallManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, looking up strings and, inside callListener, for startActivity.
     */
    private Context context;

    private List<CallLogInfo> logs;

    private CallLogHolder holder;

    private LayoutInflater inflater;


    public CallLogAdapter(Context context, List<CallLogInfo> logs) {

        this.context = context;

        this.logs = logs;

        inflater = LayoutInflater.from(this.context);


    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            holder = new CallLogHolder();

            convertView = inflater.inflate(R.layout.call_record_item_layout, null);

            holder.name = (TextView) convertView.findViewById(R.id.call_name);

            holder.duration = (TextView) convertView.findViewById(R.id.call_duration);

            holder.startTime = (TextView) convertView.findViewById(R.id.call_starttime);

            holder.stateIcon = (ImageView) convertView.findViewById(R.id.call_state_icon);

            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.contact_img);

            convertView.setTag(holder);

        } else {
            holder = (CallLogHolder) convertView.getTag();
        }

        CallLogInfo callLogInfo = logs.get(position);
        // The bound-phone check comes before the name fallback, so this entry always shows the
        // fixed label even when it has a stored name.
        if (!TextUtils.isEmpty(callLogInfo.getToNo()) && callLogInfo.getToNo().equals(ApplicationPrefsManager.getInstance().getBindPhone())) {
            holder.name.setText(context.getText(R.string.my_captain));
        } else {
            // A blank name falls back to the raw number.
            if (StringUtil.isBlank(callLogInfo.mToName)) {
                holder.name.setText(callLogInfo.mToNo);
            } else {
                holder.name.setText(callLogInfo.mToName);
            }
        }

        // mDuration is stored as a string and converted with StringUtil.strToLong before
        // formatting.
        holder.duration.setText(FormatDateUtil.getSecondMuTime(StringUtil.strToLong(callLogInfo.mDuration)));
        // The full timestamp text is built only for the debug log; the visible text comes from
        // FormatDateUtil.geFormatTime. Long.valueOf throws NumberFormatException if mStartTime is
        // not numeric.
        String value = formatDate("yyyy-MM-dd HH:mm:ss", Long.valueOf(callLogInfo.mStartTime));
        LogUtil.d("tonghua", value);

        holder.startTime.setText(FormatDateUtil.geFormatTime(Long.valueOf(callLogInfo.mStartTime)));

        // On this device type, status "1" gets the call_out icon and any other value gets the
        // missed-call icon. Every other device type gets the video call icon.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()) {
            // equalsIgnoreCase is called on mStatus itself, so mStatus must not be null for this
            // branch.
            if (callLogInfo.mStatus.equalsIgnoreCase("1")) {//通话状态 1已接听  2未接听
                holder.stateIcon.setImageResource(R.drawable.call_out);
            } else {
                holder.stateIcon.setImageResource(R.drawable.miss_call);
            }
        } else {
            holder.stateIcon.setImageResource(R.drawable.icon_video_call);
        }

        // A fresh listener is set on every bind. It captures the final position and reads the
        // entry from logs again at click time, so it sees the list as it is then.
        holder.stateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {//点击电话就发送回拨请求
                    CallLogInfo callLogInfo2 = logs.get(position);
                    LogUtil.i("callBack", "callLogInfo2:" + callLogInfo2.toString());
                    // Only unanswered entries send a callback request; a tap on any other entry
                    // does nothing.
                    if (StringUtil.equalsIgnoreCase(callLogInfo2.mStatus, "2")) {//是否接电话 1已接听  2未接听
                        CallInvitation invitation = new CallInvitation(callLogInfo2.mToName, callLogInfo2.mToNo, "");
                        CallManager.getInstance().queryCallInfo(invitation, callListener);
                    }

                }
            }
        });

        // Hiding the avatar on other devices stops a recycled row from showing an old image.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            holder.avatar.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(callLogInfo.getToNo()) && callLogInfo.getToNo().equals(ApplicationPrefsManager.getInstance().getBindPhone())) {
                // String concatenation turns a null URL into the text "null" before it is handed
                // to FrescoHelper.
                FrescoHelper.disPlayFadeImg(getSelfAvatar() + "", holder.avatar);
            } else {
                FrescoHelper.disPlayFadeImg(callLogInfo.getPhoto() + "", holder.avatar);
            }
        } else {
            holder.avatar.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Reads the first entry of the logged-in user list. Returns an empty string when the list is
     * null or empty, or when its first item is null.
     */
    private String getSelfAvatar() {
        List<UserLoginInfo> infos = UserAccountMgr.getInstance().getUserLoginInfoList();
        if (infos != null && !infos.isEmpty()) {
            UserLoginInfo info = infos.get(0);
            if (info != null) {
                return info.getHeadImg() + "";
            }
        }
        return "";
    }

    /**
     * 时间戳转字符串
     *
     * @param formatStr 需要转的格式
     * @param time      毫秒时间戳
     * @return
     */
    public static String formatDate(String formatStr, long time) {
        // A new SimpleDateFormat is created per call and uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(new Date(0 + time));
    }

    /**
     * One instance is shared by every row, so it handles the result of whichever row's request
     * finished.
     */
    private CallManager.CallRequestCallback callListener = new CallManager.CallRequestCallback() {
        @Override
        public void onSuccess(CallInvitation cmd) {
            //发起回拨
            final Intent intent = CallManager.getInstance().buildInviteIntent(cmd.getPeerId(), cmd.getLocalId(), cmd.getServerToken(), cmd.getMemberIds(), true);
            context.startActivity(intent);
        }

        @Override
        public void onNoCaptain() {
            ToastUtil.toast(R.string.call_busy);
        }

        @Override
        public void onError(String errorMsg) {//接口的错误信息统一提示
            ToastUtil.toast(R.string.call_fail);

        }
    };


    class CallLogHolder {
        TextView name;
        TextView duration;
        TextView startTime;
        ImageView stateIcon;
        SimpleDraweeView avatar;
    }
}
