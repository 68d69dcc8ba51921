/*
 * Shows the device's wake words as a radio list and lets the user switch to one or open the
 * custom-word editor. On create it registers a listener with CloudCmdManager and requests the
 * words. The reply in onWakeWord rebuilds wakeWordBeans (the rows), wakeWordNames and the custom
 * count, either from typed groups or from a flat word list, then refreshes the adapter. Checking a
 * row saves the word, sends the switch command, reports the change and closes the screen. Every
 * user action first passes checkAvailability, which blocks it with a toast when the phone or
 * device cannot act.
 */
package com.solvirio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.WakeUpWord;
import com.iflytek.vbox.embedded.cloudcmd.WakeWord;
import com.iflytek.vbox.embedded.cloudcmd.WakeWordBean;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.List;

public class SetWakeWordsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backButton;
    private ListView wakeWordListView;
    private View footerView;
    private LinearLayout addOtherLayout;
    private WakeWordAdapter wakeWordAdapter;
    private ImageView addButton;

    /**
     * Filled only when the reply has no groups; it is then passed whole to the editor as the list
     * of existing words.
     */
    private ArrayList<String> wakeWordStrings = new ArrayList<>();
    /**
     * Groups from the last grouped reply. Whether it is empty decides which extras the editor gets
     * and whether a type-1 name is doubled before saving.
     */
    private List<WakeUpWord> wakeUpWordGroups = new ArrayList<>();

    // 类型1(叠词)与类型3(自定义)的唤醒词名称
    private ArrayList<String> wakeWordNames = new ArrayList<>();
    // 列表显示的全部唤醒词
    private ArrayList<WakeWordBean> wakeWordBeans = new ArrayList<>();

    /**
     * Compared case-insensitively, together with currentWakeType, in getView to decide which radio
     * button is checked.
     */
    private String currentWakeWord = "";
    private String currentWakeType = "1";
    /**
     * Size of the type-3 group's word list, or 0 when there is none. onClick uses it to enforce
     * per-device limits.
     */
    private int customWakeWordCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wake_words);

        // Views must exist before initData, because initData sets the adapter on wakeWordListView.
        initViews();
        initData();
    }

    private void initViews() {
        backButton = findViewById(R.id.set_wakeword_back);
        backButton.setOnClickListener(this);
        addButton = findViewById(R.id.base_title_add);
        addButton.setOnClickListener(this);
        wakeWordListView = findViewById(R.id.set_wakeword_listview);
        wakeWordListView.setOnItemClickListener(this);

        // The footer is inflated without a parent and is not attached here. onWakeWord attaches it
        // once data has arrived.
        footerView = LayoutInflater.from(this).inflate(R.layout.awake_word_footer, null);
        addOtherLayout = footerView.findViewById(R.id.add_other_wake_word_layout);
        addOtherLayout.setOnClickListener(this);
    }

    private void initData() {
        // The dialog stays up until onWakeWord dismisses it.
        showWaitingDialog(0);
        wakeWordAdapter = new WakeWordAdapter(this);
        wakeWordListView.setAdapter(wakeWordAdapter);
        // The listener is registered before the request so the reply can reach onWakeWord.
        CloudCmdManager.getInstance().addListener(cloudListener);
        CloudCmdManager.getInstance().requestVboxWakeWord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_wakeword_back:
                finish();
                break;
            case R.id.base_title_add:
            case R.id.add_other_wake_word_layout:
                // checkAvailability returns true when the action must be blocked; it has already
                // shown the reason.
                if (!checkAvailability()) {
                    // With 7 custom words on this device type, for example, the count check fails
                    // and the editor is not opened.
                    if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() && customWakeWordCount >= 7) {
                        ToastUtil.toast(getString(R.string.tooMuch_wakeUp));
                        return;
                    }
                    if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() && customWakeWordCount >= 1) {
                        ToastUtil.toast(getString(R.string.doctor_too_much_wakeUp));
                        return;
                    }
                    Intent intent = new Intent(SetWakeWordsActivity.this, CustomAwakeningWordsActivity.class);
                    // With a flat reply the editor gets the raw word strings. With a grouped reply
                    // it gets the type-1 and type-3 names plus the custom count.
                    if (wakeUpWordGroups.size() == 0) {
                        intent.putStringArrayListExtra("allCustomWakeWord", wakeWordStrings);
                    } else {
                        intent.putExtra("allCustomWakeWord", wakeWordNames);
                        intent.putExtra("customWakeWordSize", customWakeWordCount);
                    }
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of type 3 open the editor here. Other rows are changed through their radio
        // button in getView.
        if (!checkAvailability()) {
            // position indexes wakeWordBeans directly. The footer is added as non-selectable, so
            // its clicks go to addOtherLayout instead of this method.
            WakeWordBean wakeWordBean = wakeWordBeans.get(position);
            if ("3".equals(wakeWordBean.getType())) {
                Intent intent = new Intent(SetWakeWordsActivity.this, CustomAwakeningWordsActivity.class);
                intent.putExtra("wakeWord", wakeWordBean.getWakeWord());
                intent.putExtra("allCustomWakeWord", wakeWordNames);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true, after a toast, at the first failing check, in this order: phone network,
     * device link, sleep, learning mode, call.
     */
    private boolean checkAvailability() {

        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            return true;
        }

        if (!CloudCmdManager.getInstance().isDesConnected()) { // 手机已连接,但本地无des,属于离线状态.
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            return true;
        }

        //处于休眠状态,表示不可操作
        if (CloudCmdManager.getInstance().mVboxIsSleep) {
            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            return true;
        }


        if (CloudCmdManager.getInstance().isPopMode()) {
            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            return true;
        }
        if (CloudCmdManager.getInstance().isConversation()) {
            ToastUtil.toast(getString(R.string.vbox_is_call));
            return true;
        }
        return false;
    }

    /**
     * Binds wakeWordBeans to radio rows. A checked row performs the switch and then finishes the
     * activity.
     */
    private class WakeWordAdapter extends BaseAdapter {

        private Activity context;
        /**
         * Starts at -1, so the first row checked always differs from it and proceeds.
         */
        private int nowPosition = -1;

        public WakeWordAdapter(Activity context) {
            super();
            this.context = context;
        }

        /**
         * Writes the outer activity's fields rather than adapter state, then redraws so the check
         * mark moves.
         */
        public void setCurrentWake(String currentWake, String currentWakeType) {
            SetWakeWordsActivity.this.currentWakeWord = currentWake;
            SetWakeWordsActivity.this.currentWakeType = currentWakeType;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return wakeWordBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return wakeWordBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 每次都新建条目视图,避免复用视图上的旧监听被 setChecked 触发
            ViewHolder2 holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_radio_item, null);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.cb_data);
            holder.textView = (TextView) convertView.findViewById(R.id.txt_data);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_pointer);
            WakeWordBean wakeWordBean = wakeWordBeans.get(position);
            // Both word and type must match. The same word under another type stays unchecked.
            if (wakeWordBean.getWakeWord().equalsIgnoreCase(currentWakeWord) && wakeWordBean.getType().equalsIgnoreCase(currentWakeType)) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
            if ("1".equalsIgnoreCase(wakeWordBeans.get(position).getType())) {
                // A type-1 word of at most two characters is shown doubled; for example, "AB" is
                // shown as "ABAB". Longer words are shown as stored.
                if (wakeWordBeans.get(position).getWakeWord().length() <= 2) {
                    holder.textView.setText(wakeWordBeans.get(position).getWakeWord() + wakeWordBeans.get(position).getWakeWord());
                } else {
                    holder.textView.setText(wakeWordBeans.get(position).getWakeWord());
                }
            } else {
                holder.textView.setText(wakeWordBeans.get(position).getWakeWord());
            }

            // The listener is set after setChecked on a freshly inflated view, so binding a row
            // never triggers a switch.
            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        if (nowPosition != position) {
                            String name = wakeWordBeans.get(position).getWakeWord();
                            // The stored name for type 1 is always doubled, whatever its length,
                            // matching the doubled names kept in wakeWordNames; flat-list beans
                            // already hold the doubled word.
                            if ("1".equalsIgnoreCase(wakeWordBeans.get(position).getType()) && wakeUpWordGroups.size() != 0) {
                                ApplicationPrefsManager.getInstance().saveVBOXWake(name + name);
                            } else {
                                ApplicationPrefsManager.getInstance().saveVBOXWake(name);
                            }
                            LogUtil.i("switchwakewords", "switchwakewords:" + position + "--name:" + wakeWordBeans.get(position).toString());
                            if ("3".equalsIgnoreCase(wakeWordBeans.get(position).getType())) {
                                // Custom words are sent with the "_custom" suffix. Other types are
                                // sent as the plain name.
                                CloudCmdManager.getInstance().sendSwitchWakeWord(name + "_custom");
                            } else {
                                CloudCmdManager.getInstance().sendSwitchWakeWord(name);
                            }

                            // Runs before setCurrentWake, so currentWakeWord still holds the
                            // previous word and the report carries old and new.
                            StatsReporter.getInstance().reportAwokenEdit(context, currentWakeWord, name);

                            setCurrentWake(wakeWordBeans.get(position).getWakeWord(), wakeWordBeans.get(position).getType());
                            // Set before finish, so a repeated check on the same position is
                            // ignored.
                            nowPosition = position;
                            ToastUtil.toast(getString(R.string.set_wake_word_succeed));
                            // 切换唤醒词成功后关闭当前页面
                            finish();
                        }
                    }
                }
            });

            // The pointer icon appears only on custom rows, which are the ones onItemClick opens
            // for editing.
            if ("3".equalsIgnoreCase(wakeWordBeans.get(position).getType())) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder2 {
            RadioButton radioButton;
            TextView textView;
            ImageView iconView;
        }
    }

    /**
     * Receives the wake-word reply and rebuilds all list state. A non-empty group list selects the
     * grouped format; otherwise the flat word list is used.
     */
    ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {

        @Override
        public void onWakeWord(final WakeWord mWakeWord) {
            super.onWakeWord(mWakeWord);
            dismissWaitingDialog();
            if (mWakeWord.getWakeupwordlist() != null && mWakeWord.getWakeupwordlist().size() != 0) {
                // Lists and the count are reset first, so a repeated reply replaces the rows
                // rather than appending to them.
                wakeUpWordGroups.clear();
                wakeWordNames.clear();
                wakeWordBeans.clear();
                customWakeWordCount = 0;
                wakeUpWordGroups.addAll(mWakeWord.getWakeupwordlist());

                for (int i = 0; i < wakeUpWordGroups.size(); i++) {
                    WakeUpWord wakeUpWord = wakeUpWordGroups.get(i);
                    if ("1".equals(wakeUpWord.getType())) {
                        if (wakeUpWord.getWordlist() != null && wakeUpWord.getWordlist().size() > 0) {
                            for (int j = 0; j < wakeUpWord.getWordlist().size(); j++) {
                                WakeWordBean wakeWordBean = new WakeWordBean("1", wakeUpWord.getWordlist().get(j));
                                wakeWordBeans.add(wakeWordBean);
                                // Names for type 1 are kept doubled, for example "AB" becomes
                                // "ABAB". Type-2 words are added only as rows, not as names.
                                wakeWordNames.add(wakeWordBean.getWakeWord() + wakeWordBean.getWakeWord());
                            }
                        }
                    } else if ("2".equals(wakeUpWord.getType())) {
                        if (wakeUpWord.getWordlist() != null && wakeUpWord.getWordlist().size() > 0) {
                            for (int j = 0; j < wakeUpWord.getWordlist().size(); j++) {
                                WakeWordBean wakeWordBean = new WakeWordBean("2", wakeUpWord.getWordlist().get(j));
                                wakeWordBeans.add(wakeWordBean);
                            }
                        }
                    } else if ("3".equals(wakeUpWord.getType())) {
                        if (wakeUpWord.getWordlist() != null && wakeUpWord.getWordlist().size() > 0) {
                            // The count is assigned, not added to, so the size of the last type-3
                            // group stands.
                            customWakeWordCount = wakeUpWord.getWordlist().size();
                            for (int j = 0; j < wakeUpWord.getWordlist().size(); j++) {
                                WakeWordBean wakeWordBean = new WakeWordBean("3", wakeUpWord.getWordlist().get(j));
                                wakeWordBeans.add(wakeWordBean);
                                wakeWordNames.add(wakeWordBean.getWakeWord());
                            }
                        }
                    }
                }
            } else {
                wakeWordStrings.clear();
                wakeWordStrings.addAll(mWakeWord.getWordlist());

                wakeWordBeans.clear();

                List<String> wakeUpWords = mWakeWord.getWordlist();
                for (int i=0; i<wakeUpWords.size(); i++) {
                    // In the flat format each word is stored already doubled and typed "1"; for
                    // example, "AB" becomes the row word "ABAB".
                    WakeWordBean wakeWordBean = new WakeWordBean("1", wakeUpWords.get(i)+wakeUpWords.get(i));
                    wakeWordBeans.add(wakeWordBean);
                }
            }
            // Current word and type come from the reply and drive the checked row after the
            // refresh below.
            currentWakeType = mWakeWord.getType();
            currentWakeWord = mWakeWord.getCurrent();
            // The footer is removed before it is added again, so repeated replies leave one
            // footer. It is added as non-selectable.
            wakeWordListView.removeFooterView(footerView);
            addButton.setVisibility(View.VISIBLE);
            wakeWordListView.addFooterView(footerView, null, false);
            wakeWordAdapter.notifyDataSetChanged();

            LogUtil.d("gyss", "mWakeWordList = " + wakeWordStrings.toString() + "mCurrWake = " + currentWakeWord);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause for the statistics collector.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the manager stops delivering replies to a destroyed
        // activity.
        CloudCmdManager.getInstance().removeListener(cloudListener);
    }
}
