/*
 * Adapts a list of voiceprint sessions to list rows: each row shows the speakers of one session,
 * joined by "、", and the text of that session's first answer. Rows are recycled through a
 * ViewHolder2 kept in the row's tag, and the adapter holds the caller's list by reference and
 * reads it on every call.
 */
package com.solvirio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.network.http.entity.request.CustSessionReplyContent;
import com.iflytek.vbox.embedded.network.http.entity.request.VoiceprintInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.VoiceprintSessionInfo;
import com.solvirio.android.R;

import java.util.List;

public class VoiceprintAdapter2 extends BaseAdapter {

    private boolean mAfantyOrDoctor;

    private List<VoiceprintSessionInfo> sessions;

    private List<VoiceprintInfo> mVoiceprints;

    public VoiceprintAdapter2(List<VoiceprintSessionInfo> sessions) {
        this.sessions = sessions;
        // Computed once here from the device info singleton, so a later change in what that
        // manager reports is not seen by this adapter.
        mAfantyOrDoctor = QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance()
                .vboxIsDoctor();
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id belongs to whatever session sits at that index now, not
        // to a particular session.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;

        if (convertView == null) {
            holder = new ViewHolder2();
            // Inflating with parent and false takes layout params from the ListView without
            // attaching the row, which the ListView does itself once getView returns.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_conversion_layout, parent,
                            false);
            holder.speakerLayout = (LinearLayout) convertView.findViewById(R.id.ll_speaking_object);
            holder.speakerText = (TextView) convertView.findViewById(R.id.tv_speaking_object);
            holder.contentText = (TextView) convertView.findViewById(R.id.et_speaking_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        VoiceprintSessionInfo session = sessions.get(position);
        List<CustSessionReplyContent> answers = session.answer;
        mVoiceprints = session.vpdata;

        StringBuffer names = new StringBuffer();
        // Builds the speaker label in list order: "ALL" adds "所有人" with no separator, "STRANGER"
        // adds "陌生人", any other entry adds its name, and those last two kinds get "、" after them
        // unless they are last. Example: [Ann, STRANGER] gives "Ann、陌生人". Null or empty vpdata
        // leaves the label empty.
        if (mVoiceprints != null && mVoiceprints.size() > 0) {
            for (int i = 0; i < mVoiceprints.size(); i++) {
                VoiceprintInfo vp = mVoiceprints.get(i);
                if("ALL".equals(vp.vpid)){
                    names.append("所有人");
                }else if("STRANGER".equals(vp.vpid)){
                    if (i == mVoiceprints.size() - 1) {
                        names.append("陌生人");
                    } else {
                        names.append("陌生人").append("、");
                    }
                }else if (i == mVoiceprints.size() - 1) {
                    names.append(vp.name);// 最后一个，不加“、” 分隔符
                } else {
                    names.append(vp.name).append("、");
                }
            }
        }
        holder.speakerText.setText(names.toString());

        // Only the first answer is shown. With no answers the content text is set to an empty
        // string.
        if (answers != null && answers.size() > 0) {
            CustSessionReplyContent replyContent = answers.get(0);
            holder.contentText.setText(replyContent.answer);
        } else {
            holder.contentText.setText("");
        }
        return convertView;
    }

    class ViewHolder2 {
        LinearLayout speakerLayout;
        TextView speakerText;
        TextView contentText;

    }

}
