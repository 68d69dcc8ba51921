/*
 * Lets the user pick phone contacts from the device address book and send the chosen ones to a
 * server through ReqManager.addLinkMan. onCreate binds the views and starts an asynchronous query
 * of phone rows. ContactsQueryHandler keeps one entry per contact id and appends it to the shared
 * contacts list that contactAdapter shows. Typing in the search box copies matching entries into
 * searchResults and switches to the search panel, and inSearchMode decides which adapter the
 * select-all and complete buttons read from. An empty query result starts the permission flow,
 * which may rebind and reload; the request's outcome leads to rename or success dialogs that
 * either return a result to the caller or open OpenCallSuccessActivity.
 */
package com.solvirio.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.dialog.MyDialog;
import com.iflytek.vbox.dialog.MyDialog.DialogListener;
import com.iflytek.vbox.dialog.VboxPlayTipsOpenDialog;
import com.iflytek.vbox.dialog.VboxPlayTipsOpenDialog.ResetDialogListener;
import com.iflytek.vbox.embedded.contact.ContactBean;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.EditLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.TelPhoneInfo;
import com.solvirio.adapter.ContactAdapter;
import com.solvirio.adapter.ContactAdapter.OnSelectionChangedListener;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.OpenCallSuccessActivity;
import com.solvirio.android.R;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 从通讯录添加窗口
 */
@SuppressLint("HandlerLeak")
public class AddFromAddressBookActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        OnEditorActionListener, OnSelectionChangedListener {
    /**
     * Adapter for the full list; it is built over contacts, and the query handler notifies it
     * after appending rows.
     */
    private ContactAdapter contactAdapter;
    private PullToRefreshListView contactListView;
    /**
     * Recreated empty by each loadContacts call and filled only by ContactsQueryHandler;
     * filterContacts searches it.
     */
    private List<ContactBean> contacts;

    /**
     * Keyed by contact id and rebuilt for each query result; it is used only to skip later phone
     * rows of a contact that already has an entry.
     */
    private Map<Integer, ContactBean> contactMap;
    /**
     * Replaced with a new handler when permission is granted, before contacts are reloaded.
     */
    private AsyncQueryHandler queryHandler;
    private TextView selectAllView;
    private TextView completeView;

    /**
     * Rebuilt on every addContacts call and passed as a whole to the add request.
     */
    private List<LinkManInfo> linkMans;

    /**
     * Read from the "flag" extra. When true, committing a success or rename dialog sets RESULT_OK
     * with "result" true and finishes; otherwise it starts OpenCallSuccessActivity.
     */
    private boolean returnResult;

    // 输入框
    private EditText searchEdit;
    // 清除输入框文字按钮
    private ImageView clearSearchView;
    // 搜索模块
    private LinearLayout searchPanel;
    // 搜索列表
    private List<ContactBean> searchResults;
    // 适配器
    private ContactAdapter searchAdapter;
    // 搜索联系人列表
    private PullToRefreshListView searchResultListView;

    /**
     * Changed only by switchMode; select-all, completion and the select-all label all use it to
     * choose between searchAdapter and contactAdapter.
     */
    private boolean inSearchMode = false;

    /**
     * Set when the user chooses to go to settings from the revoke dialog, so that onResume asks
     * for the permission again on return.
     */
    private boolean pendingPermissionCheck = false;
    /**
     * Incremented on every request and never reset. Past 10, a grant or a permanent denial only
     * shows a toast; the reload or revoke dialog no longer happens.
     */
    private int permissionRetries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_from_address_book);
        // The handler must exist before loadContacts starts the query on it, and bindViews must
        // run first because loadContacts sets adapters on the list views it looks up.
        queryHandler = new ContactsQueryHandler(getContentResolver());
        bindViews();
        loadContacts();
    }

    private void requestContactsPermission(){
        // Counted before asking, so the check below sees this attempt. For example, if the
        // eleventh call is granted, only the toast appears.
        permissionRetries++;
        PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})
                .setListener(new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(boolean isGranted, boolean hasAlwaysDenied) {
                        LogUtil.d("AndPermission","isGranted = "+isGranted+"  hasAlwaysDenied = "+hasAlwaysDenied);
                        // On grant within the retry limit, the handler, views and lists are all
                        // rebuilt and the query runs again with new empty lists.
                        if (isGranted) {
                            if(permissionRetries<=10) {
                                queryHandler = new ContactsQueryHandler(getContentResolver());
                                bindViews();
                                loadContacts();
                            }
                            else ToastUtil.toast("请在\"叮咚音箱\"应用中授予通讯录权限",Toast.LENGTH_LONG);
                            LogUtil.d("AndPermission","0");
                        } else {
                            // Permanent denial: the revoke dialog either finishes the activity or
                            // sets pendingPermissionCheck so that onResume retries after settings.
                            if (hasAlwaysDenied) {
                                LogUtil.d("AndPermission","1");
                                LogUtil.d("AndPermission", "retry = "+permissionRetries);
                                if(permissionRetries<=10)
                                    PermissionHelper.showRevokeDialog(
                                            PermissionMessages.callLogServiceTip,
                                            getSupportFragmentManager(),
                                            new PermissionHelper.RevokeListener() {
                                                @Override
                                                public void onRevokeResult(boolean goSettings) {
                                                    LogUtil.d("AndPermission","2");
                                                    if(!goSettings){
                                                        AddFromAddressBookActivity.this.finish();
                                                        LogUtil.d("AndPermission","3");
                                                    }else {
                                                        pendingPermissionCheck = true;
                                                        LogUtil.d("AndPermission","4");
                                                    }
                                                }
                                            }
                                    );
                                else ToastUtil.toast("请在\"叮咚音箱\"应用中授予通讯录权限",Toast.LENGTH_LONG);

                            }else{
                                LogUtil.d("AndPermission","5");
                                // Cleared so that a resume while this explanation dialog is open
                                // does not start a second request. Authorizing calls this method
                                // again, which counts as another retry; cancelling finishes the
                                // activity.
                                pendingPermissionCheck = false;
                                PermissionHelper.showPermissionDialog(
                                        PermissionMessages.callLogTip,
                                        getSupportFragmentManager(),
                                        new PermissionHelper.PermissionDialogListener() {
                                            @Override
                                            public void onAuthorize() {
                                                requestContactsPermission();
                                            }

                                            @Override
                                            public void onCancel() {
                                                AddFromAddressBookActivity.this.finish();
                                            }
                                        }
                                );
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before calling requestContactsPermission so a second resume during the same request does not
        // start it twice.
        if(pendingPermissionCheck) {
            pendingPermissionCheck = false;
            requestContactsPermission();
        }
    }

    private void bindViews() {
        // Runs again after a permission grant. The activity itself handles clicks for back,
        // select-all, complete and clear.
        findViewById(R.id.base_title_back).setOnClickListener(this);

        contactListView = (PullToRefreshListView) findViewById(R.id.listview);

        contactListView.setOnItemClickListener(this);

        selectAllView = (TextView) findViewById(R.id.tv_check);
        selectAllView.setOnClickListener(this);

        completeView = (TextView) findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this);

        clearSearchView = (ImageView) findViewById(R.id.search_clear);
        clearSearchView.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.search_edit);

        searchResultListView = (PullToRefreshListView) findViewById(R.id.search_result_listview);
        // The search list has its own item listener, so its rows toggle independently of the full
        // list.
        searchResultListView.setOnItemClickListener(searchItemClickListener);

        searchEdit.setOnEditorActionListener(this);
        // Every text change filters at once; the editor action below filters again on the search
        // key.
        searchEdit.addTextChangedListener(searchTextWatcher);

        clearSearchView.setOnClickListener(this);

        searchPanel = (LinearLayout) findViewById(R.id.ll_layout);
    }

    /**
     * 切换界面模式
     */
    private void switchMode(ViewMode mode) {
        // HISHOTSHOW shows the full list and hides the search panel, and RESSHOW does the reverse.
        // ASSSHOW matches no case and leaves both the views and the flag unchanged.
        switch (mode) {
            case HISHOTSHOW:
                inSearchMode = false;
                contactListView.setVisibility(View.VISIBLE);
                searchPanel.setVisibility(View.GONE);
                break;

            case RESSHOW:
                inSearchMode = true;
                contactListView.setVisibility(View.GONE);
                searchPanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 加载联系人
     */
    private void loadContacts() {
        // Read here rather than in onCreate, so it is read again on every reload.
        returnResult = getIntent().getBooleanExtra("flag", false);
        // New lists on every call mean a reload after a permission grant starts empty instead of
        // appending duplicates.
        contacts = new ArrayList<ContactBean>();

        contactAdapter = new ContactAdapter(contacts, this);
        contactAdapter.setOnSelectionChangedListener(this);
        contactListView.setAdapter(contactAdapter);
        // Pull-to-refresh is disabled; the list is filled only by the query result.
        contactListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // 搜索页面
        searchResults = new ArrayList<ContactBean>();
        searchAdapter = new ContactAdapter(searchResults, this);
        // The search adapter reports to its own listener, and both listeners end in
        // updateSelectAllText.
        searchAdapter.setOnSelectionChangedListener(searchSelectionListener);
        ((SwipeMenuListView) searchResultListView.getRefreshableView()).setAdapter(searchAdapter);

        // 异步查询联系人
        Uri uri = CommonDataKinds.Phone.CONTENT_URI;
        // ContactsQueryHandler reads columns by index: 1 name, 2 number, 3 sort_key, 4 contact id
        // and 7 type. Reordering this array changes what it reads.
        String[] projection = {
                Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key",
                Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.LOOKUP_KEY, Phone.TYPE
        };

        // Rows come sorted by sort_key with localized collation, so the first phone row seen for
        // each contact decides which number it keeps.
        queryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_title_back:
                finish();
                break;
            /* 文字清除按钮 */
            case R.id.search_clear:
                // Setting empty text also fires searchTextWatcher, which hides the clear button
                // and switches back to the full list as well.
                searchEdit.setText("");
                switchMode(ViewMode.HISHOTSHOW);
                showSoftInputDelayed();
                // Clears the result list after the panel is hidden.
                searchResults.clear();
                break;
            /* 全选按钮 */
            case R.id.tv_check:
                // Acts on the adapter of the current mode: if every row is selected it clears the
                // selection, otherwise it selects all.
                if (inSearchMode) {
                    if (searchAdapter.isAllSelected()) {
                        searchAdapter.clearSelection();
                    } else {
                        searchAdapter.selectAll();
                    }
                } else {
                    if (contactAdapter.isAllSelected()) {
                        contactAdapter.clearSelection();
                    } else {
                        contactAdapter.selectAll();
                    }
                }
                break;
            /* 完成按钮 */
            case R.id.tv_complete:
                // An empty name makes each contact keep its own name.
                addContacts("");
                break;
        }
    }

    /**
     * Sends one LinkManInfo per selected contact, each with a single phone entry. A non-empty name
     * replaces every contact's name; showResultDialog uses this to resend under the server's
     * proposed name, so with two contacts selected both go out under that name.
     */
    private void addContacts(String name) {
        List<ContactBean> selectContacts;
        if (inSearchMode) {
            selectContacts = searchAdapter.getSelectedContacts();
        } else {
            selectContacts = contactAdapter.getSelectedContacts();
        }

        // With nothing selected, only a toast is shown and no request is sent.
        if (selectContacts.size() <= 0) {
            ToastUtil.toast(R.string.dingdong_call_add_msg);
        } else {

            // Each of the three callbacks below dismisses this dialog.
            showWaitingDialog(0);
            linkMans = new ArrayList<LinkManInfo>();
            for (int i = 0; i < selectContacts.size(); i++) {
                final ContactBean contact = selectContacts.get(i);
                List<TelPhoneInfo> phoneInfos = new ArrayList<TelPhoneInfo>();
                phoneInfos.add(new TelPhoneInfo(contact.phoneNum, contact.phoneType, "", ""));
                LinkManInfo info;
                if (TextUtils.isEmpty(name)){
                    info = new LinkManInfo(contact.contactName, phoneInfos, "");
                } else {
                    info = new LinkManInfo(name, phoneInfos, "");
                }

                linkMans.add(info);
            }
            new ReqManager().addLinkMan(linkMans, new ReqListener<EditLinkManResponse>() {
                @Override
                public void onResult(ResponseEntity<EditLinkManResponse> response) {
                    dismissWaitingDialog();
                    // A response that is not a success shows nothing here. On success, a result
                    // with a null uid and a non-null newName leads to the rename dialog; every
                    // other success leads to the success dialog.
                    if (null != response && response.isSuccess()) {
                        EditLinkManResponse result = response.Result;
                        if (null != result && result.uid == null) {
                            if (null != result.newName) {// 重名
                                showAutoRenameDialog();
                            } else {
                                showSuccessDialog();
                            }
                        } else {
                            showSuccessDialog();
                        }
                    }
                }

                @Override
                public void onFail(ResponseEntity<EditLinkManResponse> response) {
                    dismissWaitingDialog();
                    if (response != null) {
                        EditLinkManResponse result = response.Result;
                        if (result != null && result.newName != null) {// 重名
                            showResultDialog(response.Result.newName, 1);
                        } else {
                            if (response.Base != null && response.Base.Returndesc != null) {// 其他错误
                                showResultDialog(response.Base.Returndesc, 2);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    dismissWaitingDialog();
                }
            });
        }
    }

    /**
     * Its commit has the same effect as the success dialog's commit; its cancel does nothing.
     */
    private void showAutoRenameDialog() {
        MyDialog dialog = new MyDialog(this, "您的通讯录已有该联系人已为您自动重命名", "知道了", "去看看");
        dialog.addListener(new DialogListener() {
            @Override
            public void clickCommit() {
                if (returnResult) {
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(AddFromAddressBookActivity.this, OpenCallSuccessActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void clickCancel() {
            }
        });
        dialog.show();
    }

    /**
     * For type 1 the text explains the rename and commit resubmits the current selection under
     * mess. For type 2 mess is shown as is and commit does nothing.
     */
    private void showResultDialog(String mess, final int type) {
        String text = mess;
        if (type == 1) {
            text = "您的通讯录已有该联系人将为您自动重命名为" + mess;
        }
        MyDialog dialog = new MyDialog(this, text);
        dialog.addListener(new DialogListener() {
            @Override
            public void clickCommit() {
                if (type == 1) {
                    addContacts(mess);
                }
            }

            @Override
            public void clickCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Commit either returns a result to the caller or opens OpenCallSuccessActivity, depending on
     * returnResult.
     */
    private void showSuccessDialog() {
        VboxPlayTipsOpenDialog dialog = new VboxPlayTipsOpenDialog(this);
        dialog.addListener(new ResetDialogListener() {
            @Override
            public void clickCommit() {
                if (returnResult) {
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(AddFromAddressBookActivity.this, OpenCallSuccessActivity.class);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
        dialog.initData(getResources().getString(R.string.dingdong_call_add_success),
                getResources().getString(R.string.OK));
    }

    /**
     * 处理电话本异步查询结果
     */
    class ContactsQueryHandler extends AsyncQueryHandler {
        public ContactsQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * A null cursor or one with no rows is closed and handled by starting the permission
         * request, not by showing an empty list.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                requestContactsPermission();
                return;
            }

            // Rebuilt for each result, so duplicate checks cover only the rows of this cursor.
            contactMap = new HashMap<Integer, ContactBean>();

            if (cursor != null) {
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    int contactId = cursor.getInt(4);
                    int type = cursor.getInt(7);

                    // Only the first row of a contact id that has a number creates an entry. A row
                    // with an empty number does not claim the id, so a later row of the same
                    // contact can still create it.
                    if (!contactMap.containsKey(contactId)) {
                        LogUtil.d("contact","phoneType = "+type);
                        if (!TextUtils.isEmpty(number)) {
                            // Keeps only digits and plus signs, so "(010) 555-01" becomes
                            // "01055501".
                            String phone = number.replaceAll("[^0-9+]+", "");
                            LogUtil.d("contact","number = "+number+"--------phone="+phone);
                            ContactBean contact = new ContactBean(contactId, name, phone, sortKey, "null");
                            contacts.add(contact);
                            contactMap.put(contactId, contact);
                        }
                    }
                }

                // The adapter is notified only when at least one entry exists; the cursor is
                // closed in either case.
                if (contacts.size() > 0) {
                    for (ContactBean contactBean : contacts) {
                        LogUtil.d("contact",contactBean.toString()+"\n");
                    }
                    contactAdapter.notifyDataSetChanged();
                }
                cursor.close();
            }
        }
    }

    /**
     * Tapping anywhere on a row toggles the check box inside that row's view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((CheckBox) view.findViewById(R.id.checkBox)).toggle();
    }

    /*****************
     * 搜索列表事件 start
     ***********************************/

    // 适配搜索列表点击事件
    OnItemClickListener searchItemClickListener = new OnItemClickListener() {

        // Same row-tap toggle as the full list, but on rows of the search list.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((CheckBox) view.findViewById(R.id.checkBox)).toggle();
        }
    };

    // 输入框输入监听
    TextWatcher searchTextWatcher = new TextWatcher() {

        // Non-blank text shows the clear button and filters. Blank text, including whitespace
        // only, hides the button and returns to the full list without clearing searchResults.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtil.isNotBlank(s.toString())) {
                clearSearchView.setVisibility(View.VISIBLE);
                filterContacts(s.toString());
            } else {
                clearSearchView.setVisibility(View.INVISIBLE);
                switchMode(ViewMode.HISHOTSHOW);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Counts from contactAdapter arrive here, and counts from searchAdapter go through
     * searchSelectionListener; both use the same label logic.
     */
    @Override
    public void onSelectionChanged(int count) {
        updateSelectAllText(count);
    }

    ContactAdapter.OnSelectionChangedListener searchSelectionListener = new OnSelectionChangedListener() {

        @Override
        public void onSelectionChanged(int count) {
            updateSelectAllText(count);
        }
    };

    /**
     * The label reads select_none only when the count equals the size of the list for the current
     * mode. With 5 contacts, 5 selected gives select_none and 4 gives select_all; 0 always gives
     * select_all.
     */
    private void updateSelectAllText(int count) {
        if (count == 0) {
            selectAllView.setText(getString(R.string.select_all));
        } else if (inSearchMode) {
            if (count == searchResults.size()) {
                selectAllView.setText(getString(R.string.select_none));
            } else {
                selectAllView.setText(getString(R.string.select_all));
            }
        } else {
            if (count == contacts.size()) {
                selectAllView.setText(getString(R.string.select_none));
            } else {
                selectAllView.setText(getString(R.string.select_all));
            }
        }
    }

    // 监听搜索框事件
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key, or IME_NULL as sent for an enter key, filters and consumes the event;
        // other actions fall through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            String text = searchEdit.getText().toString();
            filterContacts(text);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches are case-sensitive substrings of contactName. If no contacts are loaded, nothing
     * changes, not even the mode. Otherwise the search panel is shown even when nothing matches,
     * and the keyboard is hidden only when something does.
     */
    private void filterContacts(String name) {
        searchResults.clear();
        if (contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                ContactBean contact = contacts.get(i);
                if (contact.contactName.contains(name)) {
                    searchResults.add(contact);
                }
            }

            // 显示搜索列表
            if (searchResults.size() > 0) {
                hideSoftInput();
                searchAdapter.notifyDataSetChanged();
                switchMode(ViewMode.RESSHOW);
            } else {
                searchAdapter.notifyDataSetChanged();
                switchMode(ViewMode.RESSHOW);
            }
        }
    }

    /*****************
     * 搜索列表事件 end
     ***********************************/

    enum ViewMode {
        /**
         * Only HISHOTSHOW and RESSHOW have cases in switchMode.
         */
        HISHOTSHOW, ASSSHOW, RESSHOW
    }
}
