/*
 * Shows the user's message list, pages it with pull-to-refresh, and lets the user clear all
 * messages, mark them all read, or switch push notifications on and off. onCreate builds the views
 * and sends two requests: the push switch state and the first page of messages at offset 0. Each
 * request is answered in its own listener field. The message listener replaces or extends the
 * shared messages list depending on refreshFromStart, which is true for the first load and is set
 * by onItemClick and onRefresh before each later request. The adapter wraps that same list, so the
 * listeners change it in place, call notifyDataSetChanged, then updateButtonStates to sync the
 * empty tip and action buttons.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.MessageAdapter;
import com.solvirio.android.login.PushManager2;
import com.solvirio.android.login.PushMessage;
import com.solvirio.android.login.PushSwitch;
import com.solvirio.android.login.UserMessageListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, BaseTitleActivity.BackClickListener {

    /**
     * Pull-to-refresh wrapper whose mode messageListListener switches after each page: both
     * directions while the server Total exceeds the loaded count, pull-down only otherwise.
     */
    private PullToRefreshListView messageListView;
    private MessageAdapter adapter;
    private ReqManager reqManager;
    private TextView emptyButton;
    private TextView allReadButton;
    private TextView closeMsgButton;
    private View rootView;
    private View emptyTipView;
    /**
     * True when push is off on the server side. It is set from the queryUserPush result and
     * flipped after each successful openUserPush. It chooses both the close button's label and
     * which switch request onClick sends.
     */
    private boolean pushOff = false;

    /**
     * The one list instance handed to MessageAdapter; it is never reassigned, only cleared and
     * refilled, so notifyDataSetChanged is enough for the adapter to show its current contents.
     */
    private List<PushMessage> messages = new ArrayList<PushMessage>();

    /**
     * Read by messageListListener: true makes the next page replace the list, false appends it;
     * the initial load relies on the default true.
     */
    private boolean refreshFromStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set for this screen's lifetime; onDestroy resets it to false.
        PushManager2.getInstance().setFromNotification(true);
        // With the extra is_need_enter_more set to true, the message PushManager2 holds as pending
        // is opened before any view is built.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean("is_need_enter_more", false)) {

            PushManager2.getInstance().openMessage(PushManager2.getInstance().getPendingMessage());

        }
        initViews();
        loadData();
    }

    private void initViews() {
        // Inflated without a parent so addContentViewWithTitle can place it under the title bar;
        // the buttons are then looked up inside this root.
        rootView = LayoutInflater.from(this).inflate(R.layout.message_center_layout, null);
        addContentViewWithTitle(rootView, true, getString(R.string.my_message));
        setBackListener(this);
        emptyButton = (TextView) rootView.findViewById(R.id.message_center_empty);
        emptyButton.setOnClickListener(this);
        allReadButton = (TextView) rootView.findViewById(R.id.message_center_all_read);
        allReadButton.setOnClickListener(this);
        closeMsgButton = (TextView) rootView.findViewById(R.id.message_center_close_msg);
        closeMsgButton.setOnClickListener(this);
        emptyTipView = rootView.findViewById(R.id.msg_empty_tv);

        initListView();
    }

    private void initListView() {
        adapter = new MessageAdapter(this, messages);
        // Looked up from the activity window rather than rootView, so this must run after
        // addContentViewWithTitle has added rootView.
        messageListView = (PullToRefreshListView) findViewById(R.id.message_center_listview);
        messageListView.getRefreshableView().setAdapter(adapter);
        messageListView.getRefreshableView().setOnItemClickListener(this);
        messageListView.setOnRefreshListener(this);

    }

    /**
     * Creates the ReqManager that every later request uses, so it has to run before any click or
     * refresh handler can send one. The waiting dialog shown here is dismissed by
     * messageListListener; pushStatusListener never dismisses it.
     */
    private void loadData() {
        reqManager = new ReqManager();
        showWaitingDialog(0);
        reqManager.queryUserPush(pushStatusListener);
        // refreshFromStart still holds its default true, so this first page replaces the empty
        // list.
        reqManager.getMessage("1", "1", 0, messageListListener);
    }

    /**
     * Derives the empty tip and button states from messages. Example: three messages with only the
     * second not handled enable mark-all-read and return at index 1. If all three are handled, the
     * loop ends and mark-all-read is disabled. An empty list shows the tip and disables both
     * buttons.
     */
    private void updateButtonStates() {
        if (!messages.isEmpty()) {
            emptyTipView.setVisibility(View.GONE);
            emptyButton.setEnabled(true);
            for (int i = 0; i < messages.size(); i++) {
                if (!messages.get(i).isHandled()) {
                    allReadButton.setEnabled(true);
                    return;
                }
            }
            allReadButton.setEnabled(false);
        } else {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyButton.setEnabled(false);
            allReadButton.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with FlowerCollector.onPause in onPause.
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
        // Undoes the flag set in onCreate.
        PushManager2.getInstance().setFromNotification(false);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Example: tapping the first message row arrives as position 1 and opens messages.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // the list's first row is the pull-to-refresh header
        PushManager2.getInstance().openMessage(messages.get(position - 1));

        // Reloads from offset 0, so the first page replaces the current list.
        refreshFromStart = true;
        reqManager.getMessage("1", "1", 0, messageListListener);
    }

    /**
     * Pulling from the start reloads offset 0 and replaces the list. Pulling from the end asks for
     * offset messages.size(), so with 20 messages loaded it requests offset 20 and the answer is
     * appended. Any other mode sends no request.
     */
    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (messageListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshFromStart = true;
            showWaitingDialog(0);
            reqManager.getMessage("1", "1", 0, messageListListener);
        } else if (messageListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            refreshFromStart = false;
            showWaitingDialog(0);
            reqManager.getMessage("1", "1", messages.size(), messageListListener);
        }
    }

    /**
     * Handles the three action buttons. Clear-all and switching push off first ask for
     * confirmation in a two-button dialog; mark-all-read and switching push on send at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_center_empty:
                // With no messages nothing happens; updateButtonStates also disables this button
                // in that case.
                if (messages != null && !messages.isEmpty()) {
                    CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                            .setConvertListener(new ViewConvertListener() {
                                @Override
                                public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                                    holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                                    holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
                                    holder.setText(R.id.btn_ok, getResources().getString(R.string.submit));
                                    holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));
                                    holder.setText(R.id.tv_content, getResources().getString(R.string.empty_all_msg));
                                    holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showWaitingDialog(0);
                                            // Answered by clearAllListener, which empties the
                                            // local list only on a successful result; the
                                            // confirmation dialog closes at once while the waiting
                                            // dialog covers the request.
                                            reqManager.operMessage("1",
                                                    "", clearAllListener);
                                            dialog.dismiss();
                                        }
                                    });
                                    holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .show(getSupportFragmentManager());
                }
                break;
            case R.id.message_center_all_read:
                if (messages != null && !messages.isEmpty()) {
                    showWaitingDialog(0);
                    // Answered by markAllReadListener, which updates the loaded messages locally
                    // on success.
                    reqManager.operMessage("2", "", markAllReadListener);
                }
                break;
            case R.id.message_center_close_msg:
                // Push currently on: the switch request is sent only after confirmation. Push off:
                // the opposite request goes out directly.
                if (!pushOff) {
                    CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                            .setConvertListener(new ViewConvertListener() {
                                @Override
                                public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                                    holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                                    holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
                                    holder.setText(R.id.btn_ok, getResources().getString(R.string.submit));
                                    holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));
                                    holder.setText(R.id.tv_content, getResources().getString(R.string.close_noti_tip));
                                    holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showWaitingDialog(0);
                                            // Sent while pushOff is false; pushSwitchListener sets
                                            // pushOff to true when the answer succeeds.
                                            reqManager.openUserPush("2", pushSwitchListener);
                                            dialog.dismiss();
                                        }
                                    });
                                    holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .show(getSupportFragmentManager());
                } else {
                    showWaitingDialog(0);
                    // Sent while pushOff is true; a successful answer sets it back to false.
                    reqManager.openUserPush("1", pushSwitchListener);
                }
                break;
        }
    }

    /**
     * Initial push state, requested by loadData. A null result, failure or error leaves pushOff
     * false and the button text unchanged.
     */
    private ReqManager.ReqListener<PushSwitch> pushStatusListener = new ReqManager.ReqListener<PushSwitch>() {

        @Override
        public void onResult(ResponseEntity<PushSwitch> result) {
            if (result != null && result.Result != null) {
                if (result.Result.isOpen()) {
                    pushOff = false;
                    closeMsgButton.setText(getString(R.string.close_noti));
                } else {
                    pushOff = true;
                    closeMsgButton.setText(getString(R.string.open_noti));
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<PushSwitch> entity) {

        }

        @Override
        public void onError(VolleyError err) {

        }
    };

    /**
     * Answers openUserPush. On success it toggles pushOff instead of reading a state from the
     * response, so pushOff must still match the state it had when the request was sent. A
     * non-success result changes nothing and shows no toast.
     */
    private ReqManager.ReqListener<NullResult> pushSwitchListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            if (result != null && result.isSuccess()) {
                if (pushOff) {
                    pushOff = false;
                    closeMsgButton.setText(getString(R.string.close_noti));
                } else {
                    pushOff = true;
                    closeMsgButton.setText(getString(R.string.open_noti));
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            ToastUtil.toast(result.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError err) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.request_net_error));
        }
    };

    /**
     * Merges one page into messages. Example: Total 35 with 20 loaded enables BOTH, so a footer
     * pull fetches offset 20. After 15 more are appended, 35 is not above 35 and only pull-down
     * remains. A missing QueryBase leaves total at 0, which turns paging off.
     */
    private ReqManager.ReqListener<UserMessageListResponse> messageListListener = new ReqManager.ReqListener<UserMessageListResponse>() {

        @Override
        public void onResult(ResponseEntity<UserMessageListResponse> result) {
            dismissWaitingDialog();
            if (refreshFromStart) {
                // Cleared before the payload is checked, so a reload that returns no messages
                // empties the screen.
                messages.clear();
            }
            int total = 0;
            if (result != null && result.QueryBase != null) {
                total = result.QueryBase.Total;
            }
            if (result != null && result.Result != null && result.Result.userMessages != null) {
                messages.addAll(result.Result.userMessages);
            }
            // Called for every answer, including loads no pull started, such as the first load and
            // item-click reloads.
            messageListView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            if (total > messages.size()) {
                messageListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                messageListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
            updateButtonStates();
        }

        // Keeps the current list and pull mode and only resyncs the buttons.
        @Override
        public void onFail(ResponseEntity<UserMessageListResponse> result) {
            dismissWaitingDialog();
            ToastUtil.toast(result.Base.Returndesc);
            messageListView.onRefreshComplete();
            updateButtonStates();
        }

        @Override
        public void onError(VolleyError err) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.request_net_error));
            messageListView.onRefreshComplete();
            updateButtonStates();
        }
    };

    /**
     * On success the local list is emptied directly instead of being fetched again; the pull mode
     * is left as it was.
     */
    private ReqManager.ReqListener<NullResult> clearAllListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            messages.clear();
            adapter.notifyDataSetChanged();
            updateButtonStates();
        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            ToastUtil.toast(result.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError err) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.request_net_error));
        }
    };

    /**
     * On success every loaded message gets status "1" locally, without a reload. Pages not yet
     * loaded are not touched and come from the server as it reports them.
     */
    private ReqManager.ReqListener<NullResult> markAllReadListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            for (PushMessage msg : messages) {
                msg.status = "1";
            }
            adapter.notifyDataSetChanged();
            updateButtonStates();
        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            ToastUtil.toast(result.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError err) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.request_net_error));
        }
    };
}
