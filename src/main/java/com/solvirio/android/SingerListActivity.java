/*
 * Shows a paged list of singers for the category name passed in the launch intent, optionally
 * filtered by a letter chosen from a popup. Each load serializes an MSCRequestEntity to JSON and
 * sends it through the speech SDK's TextUnderstander. The result is parsed in handleResult, which
 * either replaces or extends singerList. pageNo, letter and singerList are shared by every entry
 * point: onCreate, pull-to-refresh and letter selection all set pageNo (and possibly letter) first
 * and then call loadSingers. The adapter renders the same singerList instance, so changes to that
 * list show after notifyDataSetChanged.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.http.msc.MSCRequestEntity;
import com.iflytek.vbox.android.http.msc.MSCSearchContent;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.dialog.MySingerLetterPopUpWindow;
import com.iflytek.vbox.embedded.network.http.entity.response.Singerinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.SongsearchResult;
import com.solvirio.adapter.SingerListAdapter;
import com.solvirio.android.songlist.SingerSongListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手列表
 *
 */
public class SingerListActivity extends BaseEnterActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{

    /**
     * Pull-to-refresh wrapper around a SwipeMenuListView. Its mode is switched between pull-down
     * only and both directions, depending on whether more pages remain.
     */
    private PullToRefreshListView listView;
    private SingerListAdapter adapter;
    private TextUnderstander textUnderstander;

    /**
     * The adapter is built on this exact list, so it must be mutated in place rather than
     * reassigned.
     */
    private List<Singerinfo> singerList = new ArrayList<Singerinfo>();
    /**
     * 1-based page number that is sent with each request; page 1 means the results replace the
     * list instead of being appended.
     */
    private int pageNo = 1;
    private String categoryName;
    /**
     * Letter filter forwarded as the request's letter field; onCreate resets it to an empty string
     * and the popup overwrites it.
     */
    private String letter;

    private View rootView;
    private TextView titleOperaView;
    private TextView titleView;
    private ImageView backView;

    private View alphaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = this.getLayoutInflater().inflate(R.layout.singer_list_layout, null);
        addToContentLayout(rootView);
        initViews();
        // initViews has to run first because it reads categoryName from the intent, and
        // loadSingers sends that value.
        pageNo = 1;
        letter = "";
        loadSingers();
    }

    private void initViews() {
        adapter = new SingerListAdapter(this, singerList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.singer_list_listview);
        // Starts with pull-down only; handleResult enables pulling up once the server reports more
        // singers than are loaded.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        ((SwipeMenuListView)listView.getRefreshableView()).setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(onItemClickListener);

        // Requires the launching intent to carry extras, since getExtras() is dereferenced
        // directly; the key string is used exactly as spelled.
        categoryName = getIntent().getExtras().getString("categroy_name");

        titleOperaView = (TextView) rootView.findViewById(R.id.base_title_opera);
        titleOperaView.setVisibility(View.VISIBLE);
        titleOperaView.setText("A-Z");
        titleOperaView.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.base_title);
        titleView.setText(categoryName);

        backView = (ImageView) rootView.findViewById(R.id.base_back);
        backView.setOnClickListener(this);

        alphaView = rootView.findViewById(R.id.popupwindow_alpha_view);
    }

    private void loadSingers() {
        showWaitingDialog(0);
        requestSingers(categoryName, letter);

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The click position is reduced by one to index singerList, which assumes one row sits
            // ahead of the data rows.
            Singerinfo singer = singerList.get(position - 1);

            SingerSongListActivity.start(SingerListActivity.this,singer.singername,singer.singerid,singer.getSingerPic());

        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> view) {
        // A pull from the top restarts at page 1 so the next result clears the list; a pull from
        // the bottom asks for the following page, which gets appended.
        if (view.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // 下拉刷新
            pageNo = 1;
        } else if (view.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // 加载更多
            pageNo++;
        }
        loadSingers();


    }

    public void requestSingers(String cate, String alphaType) {
        // Cancels any previous request before building a new one, so the activity only drives one
        // request at a time.
        if (textUnderstander != null) {
            textUnderstander.cancel();
        }


        MSCSearchContent searchContent = new MSCSearchContent();
        searchContent.catename = cate;
        searchContent.letter = alphaType;
        MSCRequestEntity requestEntity = new MSCRequestEntity(searchContent, "4.0", 30, pageNo);
        // Captures the page this request asked for, so onError can tell whether pageNo has moved
        // on since the request was sent.
        final int requestedPage = pageNo;
        String text = JsonUtil.toJson(requestEntity);

        textUnderstander = TextUnderstander.createTextUnderstander(SingerListActivity.this, null);
        // Clears PARAMS before setting the other parameters, then sets it again to the search
        // operation name.
        textUnderstander.setParameter(SpeechConstant.PARAMS, null);
        textUnderstander.setParameter(SpeechConstant.DOMAIN, "iat");
        textUnderstander.setParameter(SpeechConstant.PARAMS, "doit=" + "singersearchbycatename");

        textUnderstander.understandText(text, new TextUnderstanderListener() {
            @Override
            public void onResult(final UnderstanderResult result) {
                dismissWaitingDialog();
                final String reuslt = result.getResultString();
                handleResult(reuslt);
            }

            @Override
            public void onError(SpeechError speechError) {
                dismissWaitingDialog();
                listView.onRefreshComplete();
                // Undoes a failed load-more: pulling up from page 1 makes pageNo 2, and if that
                // request fails pageNo goes back to 1 so the next pull asks for page 2 again. Page
                // 1 is never decremented, and nothing is rolled back once a newer call has changed
                // pageNo.
                if (pageNo == requestedPage && pageNo > 1) {
                    pageNo--;
                }
                if (speechError != null && speechError.getMessage() != null) {
                    ToastUtil.toast(speechError.getMessage());
                }
            }
        });
    }

    /**
     * If the JSON does not parse, or carries no singer list, nothing is changed, including the
     * list contents and the refresh state.
     */
    private void handleResult(String s) {
        SongsearchResult result = JsonUtil.fromJson(s, SongsearchResult.class);
        int total = 0;
        if (result != null) {
            if (result.queryBase != null) {
                total = result.queryBase.totalsize;
            }
            if (result.respparam != null
                    && result.respparam.singerinfos != null) {
                // Page 1 replaces the current singers; any later page is appended to them.
                if (pageNo == 1)
                    singerList.clear();

                singerList.addAll(result.respparam.singerinfos);

                adapter.notifyDataSetChanged();

                ((SwipeMenuListView)listView.getRefreshableView()).setAdapter(adapter);
                listView.onRefreshComplete();
                // Example: with a total of 75 and 30 items per page, the list holds 60 after two
                // pages, so pulling up stays enabled. After the third page it holds 75 and drops
                // back to pull-down only. A missing queryBase leaves the total at 0, which always
                // disables loading more.
                if (total > singerList.size()) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_back:
                finish();
                break;
            case R.id.base_title_opera:
                // A fresh popup is made on each tap; alphaView dims the screen while the popup is
                // shown and is hidden again by the dismiss listener.
                MySingerLetterPopUpWindow popUpWindow = new MySingerLetterPopUpWindow(SingerListActivity.this);
                popUpWindow.addListener(clickLetterListener);
                popUpWindow.showPopUpWindow(rootView);
                alphaView.setVisibility(View.VISIBLE);
                popUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        alphaView.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }

    }

    MySingerLetterPopUpWindow.ClickLetterListener clickLetterListener = new MySingerLetterPopUpWindow.ClickLetterListener() {
        @Override
        public void clickLetter(String alpha) {
            // Choosing a letter restarts at page 1, so the results for the new letter replace the
            // old list instead of being appended to it.
            pageNo = 1;
            letter = alpha;
            loadSingers();
        }
    };
}
