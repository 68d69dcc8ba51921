/*
 * Lists the user's opened apps in a pull-to-refresh list, and filters the loaded items locally as
 * the user types in a search box. loadOpenbizList takes an offset: 0 reloads from the start and
 * the current count appends the next page, and the server's total decides whether pulling up stays
 * enabled. switchView shows one of three views: the app list, the search result list or the empty
 * view. The text watcher, the editor action and the buttons drive that choice. Tapping an item
 * opens a detail screen with an open type derived from the item's flags.
 */
package com.solvirio.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizbycatgoryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.OpenBizAdapter2;
import com.solvirio.adapter.OpenBizAdapter3;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.OpenAppDetailActivity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener,View.OnFocusChangeListener,TextView.OnEditorActionListener,PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{

    private View rootView;
    private EditText searchEdit;
    private PullToRefreshListView openUseListView;
    private PullToRefreshListView searchResultListView;
    private List<OpenbizInfo> openbizInfos;
    private List<OpenbizInfo> searchResults;
    private OpenBizAdapter2 appListAdapter;
    private OpenBizAdapter3 searchResultAdapter;
    private ReqManager reqManager;
    private ImageView clearButton;
    private TextView cancelButton;
    private LinearLayout emptyView;
    private String keyword;
    private InputMethodManager inputMethodManager;
    /**
     * Shows the cancel button on the first focus change only; later focus changes leave it as it
     * is.
     */
    private boolean firstFocus = true;

    /**
     * Used only to delay the soft keyboard toggle in showSoftInput.
     */
    private Handler handler=new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.fragment_my,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }
    private void initViews(){
        searchEdit=(EditText)rootView.findViewById(R.id.app_search_edit);
        clearButton=(ImageView)rootView.findViewById(R.id.app_search_clear);
        openUseListView=(PullToRefreshListView)rootView.findViewById(R.id.open_use_listview);
        searchResultListView=(PullToRefreshListView)rootView.findViewById(R.id.search_result_listview);
        cancelButton=(TextView)rootView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(searchTextWatcher);
        clearButton.setOnClickListener(this);
        openUseListView.setOnRefreshListener(this);
        openUseListView.setOnItemClickListener(openUseItemClickListener);
        searchResultListView.setOnItemClickListener(searchItemClickListener);
        searchResultListView.setOnRefreshListener(this);
        emptyView=(LinearLayout)rootView.findViewById(R.id.search_empty) ;

    }

    AdapterView.OnItemClickListener openUseItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are offset by one for the header row that the pull-to-refresh list puts
            // before the data rows.
            OpenbizInfo openbizInfo = openbizInfos.get(position - 1);
            OpenAppDetailActivity.start(getActivity(),openbizInfo,getOpenType(openbizInfo));

        }
    };
    AdapterView.OnItemClickListener searchItemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only taps that arrive while results exist open a detail screen.
            if(searchResults.size()>0){
                OpenbizInfo openbizInfo=searchResults.get(position-1);
                OpenAppDetailActivity.start(getActivity(),openbizInfo,getOpenType(openbizInfo));
            }

        }
    };

    // "3" for test apps, "1" for apps the user has opened, "2" otherwise
    private String getOpenType(OpenbizInfo openbizInfo) {
        // istest takes precedence: istest "1" with isuseropen "1" gives "3", while istest "0" with
        // isuseropen "1" gives "1"; both comparisons ignore case.
        return StringUtil.equalsIgnoreCase(openbizInfo.istest,"1")? "3" : (StringUtil.equalsIgnoreCase(openbizInfo.isuseropen,"1")? "1" : "2");
    }

    private void initData(){
        reqManager=new ReqManager();
        loadOpenbizList(0,"");
        openbizInfos=new ArrayList<>();
        // The adapters wrap the same list instances that loading and searching change in place, so
        // notifyDataSetChanged is enough to refresh them.
        appListAdapter=new OpenBizAdapter2(getContext(),openbizInfos);
        openUseListView.getRefreshableView().setAdapter(appListAdapter);
        searchResults=new ArrayList<>();
        searchResultAdapter=new OpenBizAdapter3(getContext(),searchResults);
        searchResultListView.getRefreshableView().setAdapter(searchResultAdapter);
    }

    /**
     * type is the offset for the request: 0 replaces the list, anything else appends to it. A
     * non-empty keyword makes failures dismiss the progress bar instead of ending the pull
     * refresh.
     */
    private void loadOpenbizList(final int type,final String keyword){
        reqManager.qryuseropenbizlist(type,keyword, new ReqManager.ReqListener<QryopenbizbycatgoryResult>() {
            @Override
            public void onResult(ResponseEntity<QryopenbizbycatgoryResult> entity) {
                // A missing or empty page is treated as no data.
                if(entity.Result.openbizinfos!=null&&!entity.Result.openbizinfos.isEmpty()){
                    if (type == 0) {
                        openbizInfos.clear();
                    }
                    // If QueryBase is absent, total is 0, so the check below turns pull-up loading
                    // off.
                    int total = entity != null && entity.QueryBase != null ? entity.QueryBase.Total : 0;
                    openbizInfos.addAll(entity.Result.openbizinfos);
                    openUseListView.onRefreshComplete();
                    appListAdapter.notifyDataSetChanged();
                    openUseListView.setMode(PullToRefreshBase.Mode.BOTH);
                    // Example: total 25 with 20 loaded keeps BOTH, so pulling up requests offset
                    // 20; once 25 are loaded only pull-down stays.
                    if (total > openbizInfos.size()) {
                        openUseListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        openUseListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    switchView(ViewState.HISHOTSHOW);
                }else{
                    // An empty page at a non-zero offset keeps the loaded items but still switches
                    // to the empty view.
                    if (type == 0) {
                        openbizInfos.clear();
                    }
                    openUseListView.onRefreshComplete();
                    appListAdapter.notifyDataSetChanged();
                    openUseListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    switchView(ViewState.ASSSHOW);
                }

            }

            @Override
            public void onFail(ResponseEntity<QryopenbizbycatgoryResult> entity) {
                if(!TextUtils.isEmpty(keyword)){
                    dismissProgressBar();
                }else{
                    openUseListView.onRefreshComplete();
                    openUseListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
                if(entity!=null&&entity.Base!=null&&entity.Base.Returndesc!=null)
                    ToastUtil.toast(entity.Base.Returndesc);
                // Failures hide the app list and show the empty view, but leave the search result
                // list's visibility unchanged.
                openUseListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(VolleyError error) {
                if(!TextUtils.isEmpty(keyword)){
                    dismissProgressBar();
                }else{
                    openUseListView.onRefreshComplete();
                    openUseListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
                openUseListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Each state shows exactly one view: HISHOTSHOW the app list, RESSHOW the search results,
     * ASSSHOW the empty view.
     */
    private void switchView(ViewState state){
        switch (state){
            case HISHOTSHOW:
                openUseListView.setVisibility(View.VISIBLE);
                searchResultListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case RESSHOW:
                openUseListView.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case ASSSHOW:
                openUseListView.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The current mode tells which edge was pulled: the top reloads from offset 0, the bottom
        // asks for the page that starts at the loaded count.
        if (openUseListView.getCurrentMode()== PullToRefreshBase.Mode.PULL_FROM_START) {
            loadOpenbizList(0,"");
        }else if (openUseListView.getCurrentMode()== PullToRefreshBase.Mode.PULL_FROM_END) {
            loadOpenbizList(openbizInfos.size(),"");
        }

    }
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown only for non-blank text; blank text returns to the app
            // list.
            if (StringUtil.isNotBlank(s.toString())) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
                switchView(ViewState.HISHOTSHOW);
            }

            // This runs on every change, including an empty string. Since every name contains "",
            // loaded apps then all match and the result list replaces the switch made just above.
            searchApps(s.toString());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled=false;
        // IME_NULL covers the Enter key and IME_ACTION_SEARCH the keyboard's search key; returning
        // true consumes either one.
        if((actionId == EditorInfo.IME_NULL||actionId==EditorInfo.IME_ACTION_SEARCH)){
            handled=true;
            keyword = searchEdit.getText().toString();
            if(keyword!=null){
                searchApps(keyword);
            }else{
                ToastUtil.toast("请输入搜索内容");
            }

        }
        return handled;
    }

    enum ViewState {
        HISHOTSHOW,ASSSHOW,RESSHOW
    }

    /**
     * Matching is a case-sensitive substring test on bizshowname over the loaded items only: "Mus"
     * matches "Music" but not "music". When nothing is loaded, the views are left as they are.
     */
    private void searchApps(String s){
        searchResults.clear();
        if(openbizInfos.size()>0){
            for (int i=0;i<openbizInfos.size();i++){
                OpenbizInfo openbizInfo=openbizInfos.get(i);
                if(openbizInfos.get(i).bizshowname.contains(s)){
                    searchResults.add(openbizInfo);
                }

            }
            if(!searchResults.isEmpty()){
                searchResultAdapter.notifyDataSetChanged();
                switchView(ViewState.RESSHOW);
            }else{
                switchView(ViewState.ASSSHOW);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the call in initData, the first display sends two requests from offset 0;
        // each later resume refetches the list from the start.
        loadOpenbizList(0,"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_search_clear:
                searchEdit.setText("");
                switchView(ViewState.HISHOTSHOW);
                showSoftInput();
                break;
            case R.id.app_search_edit:
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancel:
                searchEdit.setText("");
                // Cancel goes to the empty view when nothing is loaded and to the app list
                // otherwise.
                if(openbizInfos.size()==0){
                    switchView(ViewState.ASSSHOW);
                }else{
                    switchView(ViewState.HISHOTSHOW);
                }
                hideSoftInput();
                cancelButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This fires on both gaining and losing focus, so the flag is what limits it to the first
        // event.
        if (firstFocus) {
            cancelButton.setVisibility(View.VISIBLE);
            firstFocus = false;
        }
    }

    public void showSoftInput() {
        // toggleSoftInput toggles the keyboard, so after 100 ms it shows the keyboard if hidden
        // and hides it if shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    protected void hideSoftInput() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a window token from the focused view; with no focused view the keyboard is
        // left alone.
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
