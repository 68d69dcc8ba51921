/*
 * Provides a repeat-days row. The caller sets and reads its value text through setText and
 * getText, and a tap on that text is forwarded to a LayoutClickListener. Static helpers turn a
 * comma-separated list of day numbers into a readable description. parseDateWeeks converts the
 * list to ints, and formatRepetitionArrayToString maps each number from 1 to 7 to a string
 * resource, after a leading prefix, with '、' between names. getRepetitionDescribe chains the two.
 * The helpers read resources from ChatApplication.globalContext(), so they need no instance of the
 * view.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;

/**
 * 描述：重复选项
 */
@SuppressLint("NewApi")
public class TitleChooseWeekView extends LinearLayout implements View.OnClickListener {

    private ImageView mEditClearImgWeek;
    private TextView mEditTitleWeek;
    private TextView mOpenButtonTvWeek;
    private TextView mEditContentTvWeek;

    private Context mContext;
    private String mEditTitleText = "";
    public String mWeekValue = "";
    private int mEditType = 1;

    /**
     * Holds only the latest listener. addLayoutClickListener replaces any earlier one.
     */
    private LayoutClickListener mClickListener;

    public interface LayoutClickListener {
        public void layoutClick();
    }

    /**
     * 注入监听
     */
    public void addLayoutClickListener(LayoutClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 重写点击事件，系统自动调用
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_text_week:// main事件
                // Called without a null check, so addLayoutClickListener must be called before the
                // value text can be tapped.
                mClickListener.layoutClick();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        mContext = context;
        inflate(context, R.layout.title_choose_week_item, this);
        mEditTitleWeek = (TextView) findViewById(R.id.text_title_week);

        mEditClearImgWeek = (ImageView) findViewById(R.id.edit_clear_week);
        mEditClearImgWeek.setOnClickListener(this);

        mEditContentTvWeek = (TextView) findViewById(R.id.edit_text_week);
        mEditContentTvWeek.setOnClickListener(this);

        mOpenButtonTvWeek = (TextView) findViewById(R.id.open_button_tv_week);
        mOpenButtonTvWeek.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    /**
     * Nothing is loaded here. The caller fills the value text through setText.
     */
    public TitleChooseWeekView(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public CharSequence getText() {
        // Returns what the value text currently shows, whether set by setText or left from the
        // layout.
        return mEditContentTvWeek.getText();
    }

    public void setText(CharSequence text) {
        mEditContentTvWeek.setText(text);
    }

    /**
     * 返回选择周期描述
     */
    public static String getRepetitionDescribe(String repetition) {
        // Example: "1,3" parses to [1, 3]. It then formats as the prefix, the name for 1 followed
        // by '、', and the name for 3, with the final '、' removed.
        return formatRepetitionArrayToString(parseDateWeeks(repetition));
    }

    /*
     * 1,2,3,4 重复周期
     */
    public static int[] parseDateWeeks(String jsonRepetition) {
        // j counts filled slots. Because the index is taken before the value is parsed, a bad item
        // leaves that slot and all later slots at 0. For example, "1,x,3" returns [1, 0, 0].
        int j = 0;
        int[] dateWeeks = null;
        try {
            // A null input throws inside the try, so null is returned. Integer.valueOf does not
            // trim, so "1, 2" fails at " 2".
            String[] weeks = jsonRepetition.split(",");
            dateWeeks = new int[weeks.length];
            for (String s : weeks) {
                dateWeeks[j++] = Integer.valueOf(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateWeeks;
    }

    public static String formatRepetitionArrayToString(int[] repetition) {
        StringBuilder sb = new StringBuilder();
        // The prefix is appended once, before any day names.
        sb.append(ChatApplication.globalContext().getString(R.string.alarm_repetition_week));
        // Numbers outside 1 to 7 fall through the switch and add nothing. This includes the zeros
        // left by a failed parse.
        for (int i : repetition) {
            switch (i) {
            case 1:
                // Each recognised day adds its name plus '、'. The final character is removed after
                // the loop.
                sb.append(ChatApplication.globalContext().getString(R.string.alarm_repetition_one)
                        + "、");
                break;
            case 2:
                sb.append(ChatApplication.globalContext().getString(R.string.alarm_repetition_two)
                        + "、");
                break;
            case 3:
                sb.append(ChatApplication.globalContext()
                        .getString(R.string.alarm_repetition_three) + "、");
                break;
            case 4:
                sb.append(ChatApplication.globalContext().getString(R.string.alarm_repetition_four)
                        + "、");
                break;
            case 5:
                sb.append(ChatApplication.globalContext().getString(R.string.alarm_repetition_five)
                        + "、");
                break;
            case 6:
                sb.append(ChatApplication.globalContext().getString(R.string.alarm_repetition_six)
                        + "、");
                break;
            case 7:
                sb.append(ChatApplication.globalContext()
                        .getString(R.string.alarm_repetition_seven) + "、");
                break;
            }
        }

        // 去掉末尾多余的分隔符
        return sb.substring(0, sb.length() - 1);
    }

}
