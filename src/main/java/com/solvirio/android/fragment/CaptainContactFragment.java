/*
 * Lists the captain's contacts in a pull-to-refresh list whose rows can be swiped to delete, and
 * offers a video call to the captain. onCreateView only inflates. onActivityCreated then wires the
 * views and runs initData, which starts the first query, builds the adapter on linkManList, sets
 * up the swipe menu, registers with the hosting CaptainAddressBookActivity for change results and
 * loads the first account's avatar. Loads with offset 0 replace linkManList, other offsets append,
 * and the pull mode tracks whether the server total has been reached. Tapping a row opens
 * EditContactActivity for result 1001, and a true result from it, or a change reported by the host
 * activity, reloads from offset 0.
 */
package com.solvirio.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.CaptainContactAdapter;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.R;
import com.solvirio.android.activity.CaptainAddressBookActivity;
import com.solvirio.android.activity.EditContactActivity;
import com.solvirio.android.call.CallInvitation;
import com.solvirio.android.call.CallManager;

import java.util.ArrayList;
import java.util.List;

public class CaptainContactFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
        CaptainAddressBookActivity.ResultCallback {

    private View rootView;
    private PullToRefreshListView listView;
    private ReqManager reqManager;
    /**
     * Shared with CaptainContactAdapter; it is changed in place and the adapter notified, so it
     * must not be replaced after initData.
     */
    private List<LinkManInfo> linkManList;
    private CaptainContactAdapter contactAdapter;
    private TextView nameText;
    private SimpleDraweeView avatarImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_captain_contact, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup happens here rather than in onCreateView because initData needs the host activity,
        // casting getActivity() to CaptainAddressBookActivity to register this fragment as its
        // result callback.
        initViews();
        initData();
    }

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.tv_vbox_name);
        rootView.findViewById(R.id.iv_video_call).setOnClickListener(this);
        avatarImage = (SimpleDraweeView) rootView.findViewById(R.id.dingdong_img);
    }

    private void initData() {
        linkManList = new ArrayList<>();
        reqManager = new ReqManager();
        // contactAdapter is created after this call, yet every branch of the query's onResult
        // notifies it, so the adapter has to exist before the response is delivered.
        loadContacts(0);
        contactAdapter = new CaptainContactAdapter(linkManList, getContext());
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(contactAdapter);
        listView.setOnRefreshListener(this);
        initSwipeMenu();
        ((CaptainAddressBookActivity)getActivity()).setResultCallback(this);
        List<UserLoginInfo> infos = UserAccountMgr.getInstance().getUserLoginInfoList();
        if (infos != null && !infos.isEmpty()) {
            // Only the first stored login account's head image is shown.
            UserLoginInfo loginInfo = infos.get(0);
            if (loginInfo != null) {
                // Concatenating with an empty string turns a null head image into the text "null"
                // rather than passing null.
                FrescoHelper.disPlayFadeImg("" + loginInfo.getHeadImg(), avatarImage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same single red delete button as the call log list, routed to deleteContact with the row
     * position.
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                        0x00)));
                // set item width
                deleteItem.setWidth(ViewUtil.dip2px(getActivity(), 73.0F));
                // set item title
                deleteItem.setTitle(R.string.swipe_menu_list_delete);
                // set item title color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // set item title size
                deleteItem.setTitleSize(15);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        ((SwipeMenuListView) listView.getRefreshableView()).setMenuCreator(creator);

        ((SwipeMenuListView) listView.getRefreshableView()).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                deleteContact(position);
                // Returning false lets the swipe list close the menu after the tap.
                return false;
            }
        });
    }
    /**
     * Deletes the contact at position on the server by uid and, on success, removes the same index
     * from linkManList and toasts. Out-of-range positions are skipped, and failures leave the list
     * untouched.
     */
    private void deleteContact(final int position) {
        if (linkManList != null && linkManList.size() > position) {
            LinkManInfo info = linkManList.get(position);
            reqManager.delLinkMan(info.uid, new ReqManager.ReqListener<NullResult>() {
                @Override
                public void onResult(ResponseEntity<NullResult> entity) {
                    if (entity.isSuccess()) {
                        linkManList.remove(position);
                        contactAdapter.notifyDataSetChanged();
                        ToastUtil.toast(R.string.delete_success);
                    }
                }

                @Override
                public void onFail(ResponseEntity<NullResult> entity) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    /**
     * Fetches one page of contacts starting at offset and merges it into linkManList.
     */
    private void loadContacts(final int offset) {
        reqManager.queryLinkMan(offset, "", new ReqManager.ReqListener<QueryLinkManResponse>() {
            @Override
            public void onResult(ResponseEntity<QueryLinkManResponse> entity) {
                // A response without contact data still ends the refresh and disables pulling up;
                // on the first page it also empties the list.
                if (entity == null || entity.Result == null || entity.Result.mLinkManInfos == null) {
                    if (offset == 0) {
                        linkManList.clear();
                    }
                    listView.onRefreshComplete();
                    contactAdapter.notifyDataSetChanged();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    return;
                }

                // With no QueryBase the total stays 0, so the list counts as complete and pulling
                // up is turned off.
                int totalRecourd = 0;
                if (entity != null && entity.QueryBase != null) {
                    totalRecourd = entity.QueryBase.Total;
                }

                if (offset == 0) {
                    linkManList.clear();
                }

                linkManList.addAll(entity.Result.mLinkManInfos);
                // Logs every contact now held, not just the new page.
                for (int i = 0; i < linkManList.size(); i++) {
                    LogUtil.d("CaptainContactFragment",
                            "mContactInfos i:" + i);
                    LogUtil.d("CaptainContactFragment",
                            "\n" + linkManList.get(i).toString());
                }
                listView.onRefreshComplete();
                contactAdapter.notifyDataSetChanged();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // Pulling up stays on only while the server total exceeds the rows held: a total
                // of 30 with 20 loaded keeps BOTH, and 30 loaded leaves pull-down only.
                if (totalRecourd > linkManList.size()) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onFail(ResponseEntity<QueryLinkManResponse> entity) {
                // Shows the server's description text when there is one.
                if (entity != null && entity.Base != null && entity.Base.Returndesc != null) {
                    ToastUtil.toast(entity.Base.Returndesc);
                }
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onError(VolleyError error) {
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts the header row that the pull-to-refresh list places above the
        // items, so one is subtracted to index linkManList.
        LinkManInfo info = linkManList.get(position - 1);
        Intent intent = new Intent(getContext(), EditContactActivity.class);
        intent.putExtra("contactInfo", info);
        intent.putExtra("captain_flag", true);
        // Request code 1001 is matched in onActivityResult to reload after an edit.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Pulling from the top reloads the first page; pulling from the bottom asks for the page
        // after the contacts already held, e.g. offset 20 after 20 rows.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadContacts(0);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            loadContacts(linkManList.size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_call:
                // Calls the captain by the bound phone number, labelled with the my_captain
                // string; callListener receives the outcome.
                CallInvitation invitation = new CallInvitation(getString(R.string.my_captain), ApplicationPrefsManager.getInstance().getBindPhone(), "");
                CallManager.getInstance().queryCallInfo(invitation, callListener);
                break;
            default:
                break;
        }
    }

    /**
     * On success, starts the invite screen built from the peer id, local id, server token and
     * member ids; errors and a missing captain only show a toast.
     */
    private CallManager.CallRequestCallback callListener = new CallManager.CallRequestCallback() {
        @Override
        public void onSuccess(CallInvitation invitation) {
            Intent intent = CallManager.getInstance().buildInviteIntent(invitation.getPeerId(), invitation.getLocalId(), invitation.getServerToken(), invitation.getMemberIds(), true);
            startActivity(intent);
        }

        @Override
        public void onError(String errorMsg) {
            ToastUtil.toast(R.string.call_fail);
        }

        @Override
        public void onNoCaptain() {
            ToastUtil.toast(R.string.call_busy);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the editor finishes without setting a result intent, so nothing
        // reloads then.
        if (requestCode == 1001 && data != null) {
            boolean refreshFlag = data.getBooleanExtra("result", false);
            if (refreshFlag) {
                loadContacts(0);
            }
        }
    }

    @Override
    public void onResult(Boolean isChanged) {
        if (isChanged) {
            loadContacts(0);
        }
    }
}
