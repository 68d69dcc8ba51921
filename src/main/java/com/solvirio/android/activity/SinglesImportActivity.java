/*
 * Lets the user turn a shared third-party playlist into a self-built playlist in two steps. Text
 * typed in, decoded from a gallery image or returned by the QR scanner fills the input box.
 * Matching sends that text through ReqManager.qrysongidbythird, fills the shared songs list behind
 * ThirdSongAdapter and swaps the input panel for the result panel. Importing joins the checked
 * song IDs into one operuserplaylist request; on success it reports stats, opens
 * SelfBuiltlaylistDetailActivity and finishes this screen. The select-all box and the adapter's
 * selection listener drive each other, and suppressCheckEvent decides whether unticking the box
 * clears the selection.
 */
package com.solvirio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.zxing.Result;
import com.iflytek.utils.KeyboardLayout;
import com.iflytek.utils.ThreadUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.FileUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ModelHelper;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QrySongsResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.ThirdSongInfo;
import com.solvirio.adapter.ThirdSongAdapter;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.SelfBuiltlaylistDetailActivity;
import com.solvirio.android.data.StatsReporter;
import com.zxing.CaptureActivity;
import com.zxing.decode.QrImageDecoder;

import java.util.ArrayList;
import java.util.List;

public class SinglesImportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private ScrollView scrollView;
    private LinearLayout inputLayout;
    private RelativeLayout resultLayout;
    private EditText inputEdit;
    private ImageView clearButton;
    private ImageView selectPictureView;
    private TextView matchButton;
    private CheckBox selectAllCheckBox;
    private TextView countView;
    private ListView listView;
    private ReqManager reqManager;
    private List<ThirdSongInfo> songs;
    private ThirdSongAdapter adapter;
    /**
     * Holds the picker dialog handed over in showPickDialog's convertView; pickerClickListener
     * ignores clicks while it is still null.
     */
    private BaseCustomDialog dialog;
    /**
     * Last successful match result; importSelectedSongs reads its source, so import is only
     * reachable after a successful match has shown the import button.
     */
    private QrySongsResponse songListResponse;
    private TextView importButton;
    private EditText songNameEdit;
    /**
     * Playlist number returned by a successful import, read by openPlaylistDetail right after it
     * is set.
     */
    private String playlistNo;
    /**
     * Set from the match response and used only to choose sourceType at import time.
     */
    private String source;
    private KeyboardLayout keyboardLayout;
    /**
     * While true, unticking the select-all box also clears the adapter selection; it is set false
     * just before the code unticks the box itself, so unticking one row does not wipe the others,
     * then set back to true.
     */
    private boolean suppressCheckEvent = true;
    //标记Scroll能否自动滚动
    private boolean allowKeyboardScroll = true;
    //已有的歌单数量,用来控制最多可以导入50个
    private int songListCount = 0;
    /**
     * Stats code derived from source at import: "2" for QQ (any case), "1" otherwise; it keeps its
     * previous value, null at first, when source is empty.
     */
    private String sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, which uses listView and countView, and before
        // setupKeyboardListener, which needs keyboardLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singles_import);
        initViews();
        initData();
        setupKeyboardListener();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        keyboardLayout =(KeyboardLayout) findViewById(R.id.content);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        inputLayout = (LinearLayout) findViewById(R.id.ll_singles_import_1);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_singles_import_3);
        inputEdit = (EditText) findViewById(R.id.edit_text);
        clearButton = (ImageView) findViewById(R.id.edit_clear);
        selectPictureView = (ImageView) findViewById(R.id.iv_select_picture);
        matchButton = (TextView) findViewById(R.id.tv_match_the_song);
        selectAllCheckBox = (CheckBox) findViewById(R.id.sel_checkBox);
        countView = (TextView) findViewById(R.id.tv_count);
        songNameEdit = (EditText) findViewById(R.id.tv_song_name);
        listView = (ListView) findViewById(R.id.list_view);
        importButton = (TextView) findViewById(R.id.tv_import);
        selectPictureView.setOnClickListener(this);
        matchButton.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        listView.setOnItemClickListener(this);
        importButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(searchTextWatcher);
    }

    /**
     * Gives the ListView its full content height so it does not scroll on its own inside the
     * ScrollView. Each row is inflated and measured unconstrained, the heights are summed, and
     * count minus one dividers are added; for example 3 rows of 100px with a 2px divider give 300
     * + 2 * 2 = 304.
     */
    public void fitListViewHeight(ListView listview) {
        ThirdSongAdapter listAdapter = (ThirdSongAdapter) listview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a fresh row for every position,
            // so each row is measured on its own.
            View listItem = listAdapter.getView(i, null, listview);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
        // listview.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listview.setLayoutParams(params);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ticking the box selects through the adapter; unticking clears only when
        // suppressCheckEvent is true, so a code-driven untick leaves row choices alone.
        if (isChecked) {
            adapter.selectFirstUpTo200(true);
        } else {
            if (suppressCheckEvent) {
                adapter.selectFirstUpTo200(false);
            }
        }
        // Runs in both branches, so rows redraw even when a code-driven untick changed no
        // selection.
        adapter.notifyDataSetChanged();
    }

    private void setupKeyboardListener() {
        // Keyboard shown: scroll the form up so the name field stays visible, unless results are
        // already showing. Keyboard hidden: drop focus from the name field.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                LogUtil.d("gys","isActive:"+isActive+" keyboardHeight:"+keyboardHeight);

                if(isActive) {
                    //键盘弹出
                    if(allowKeyboardScroll) {
                        scrollForKeyboard(keyboardHeight);
                    }
                }else{
                    //键盘收起,清空第二个输入框的焦点
                    songNameEdit.clearFocus();
                }
            }
        });
    }

    //移动ScrollView, 响应键盘弹出事件
    private void scrollForKeyboard(final int height) {
        // The 100 ms delay lets the soft keyboard finish opening before scrolling. The target is
        // keyboardHeight plus the view's bottom edge, and smoothScrollTo clamps it to the real
        // scroll range, so the effect is to scroll as far down as possible.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, height + scrollView.getBottom());
                LogUtil.d("gys","mScrollView.getBottom()= "+scrollView.getBottom());
            }
        }, 100); // 延时一段时间，等软键盘弹出之后，再将ScrollView滚动到最下面
    }

    private void initData() {
        // Number of playlists the user already has, passed in by the caller; matchSongs refuses to
        // start once it reaches 50.
        songListCount = getIntent().getIntExtra("songListCount",0);
        LogUtil.d("gys","歌单数量为 = "+songListCount);
        reqManager = new ReqManager();
        songs = new ArrayList<>();
        // The adapter wraps the same list instance that matchSongs clears and refills, so every
        // change to songs must be followed by notifyDataSetChanged.
        adapter = new ThirdSongAdapter(songs);
        listView.setAdapter(adapter);
        adapter.setOnSelectionCountChangedListener(new ThirdSongAdapter.OnSelectionCountChangedListener() {
            @Override
            public void onSelectionCountChanged(int isCheckedSize) {
                LogUtil.d("gys", "isCheckedSize = " + isCheckedSize);
                // Keeps the "chosen / total" label in step with every selection change, using the
                // choose_num format with the checked count and the list size.
                countView.setText(String.format(getString(R.string.choose_num), isCheckedSize,songs.size()));
                // Mirrors the selection onto the select-all box. At 200 or more checked the box is
                // ticked only when that is every song; for example 250 songs with 200 checked
                // leave the box as it was. Below 200 it is ticked exactly when all songs are
                // checked.
                if (isCheckedSize >= 200) {
                    if (isCheckedSize == songs.size()) {
                        selectAllCheckBox.setChecked(true);
                    }
                } else {
                    if (isCheckedSize!= songs.size()) {
                        // Unticking here must not clear the selection, so onCheckedChanged is told
                        // to skip its deselect step; setChecked fires no callback when the box is
                        // already unticked.
                        suppressCheckEvent = false;
                        selectAllCheckBox.setChecked(false);
                    } else {
                        selectAllCheckBox.setChecked(true);
                    }
                }
                // Restores the default so a later untick by the user clears the selection again.
                suppressCheckEvent = true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.edit_clear:
                inputEdit.setText("");
                break;
            case R.id.iv_select_picture:
                showPickDialog();
                break;
            case R.id.tv_match_the_song:
                matchSongs();
                break;
            case R.id.tv_import:
                importSelectedSongs();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Plain back navigation; the back arrow in the layout routes here as well.
        super.onBackPressed();
    }


    private void importSelectedSongs() {

        // Checks run in order: nothing selected, empty playlist name, more than 200 entries, and
        // only then the request.
        SparseBooleanArray checkStates = adapter.getCheckedStates();
        if (checkStates.size() == 0) {
            ToastUtil.toast(getString(R.string.no_songs_selected));
        } else {
            String songNameEditText = songNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(songNameEditText)) {
                ToastUtil.toast(getString(R.string.enter_the_song_name));
            } else {
                // Over 200 entries only shows the to_much_import dialog and sends nothing.
                if (checkStates.size() > 200) {
                    showMessageDialog(getString(R.string.to_much_import), getString(R.string.OK));
                } else {
                    // The waiting dialog is dismissed first in each of the three request
                    // callbacks.
                    showWaitingDialog(1);
                    //选取出来的所有ID
                    List<String> IDList = new ArrayList<>();
                    StringBuffer songIDBuffer = new StringBuffer();
                    // The checked-state index is taken as the position in songs, so IDs are
                    // collected in list order.
                    for (int i = 0; i < songs.size(); i++) {
                        if (checkStates.get(i)) {
                            IDList.add(songs.get(i).songid);
                        }
                    }
                    //将所有ID以‘|’拼接起来组成字符串，如：xxxxxx|xxxxx|xxxx
                    for (int i = 0; i < IDList.size(); i++) {
                        //如果List中只有一个元素或最后一个ID不需要加‘|’符号
                        if (i == (IDList.size() - 1)) {
                            songIDBuffer.append(IDList.get(i));
                        } else {
                            songIDBuffer.append(IDList.get(i)).append("|");
                        }
                    }
                    // source comes from the match response; an empty value leaves sourceType
                    // unchanged for the stats report.
                    if (!TextUtils.isEmpty(source)) {
                        if ("QQ".equalsIgnoreCase(source)) {
                            sourceType = "2";
                        } else {
                            sourceType = "1";
                        }
                    }
                    LogUtil.d("gys", "歌曲ID = " + songIDBuffer.toString());
                    // The playlist name is re-read and trimmed here, and the source sent is the
                    // one stored with the match response.
                    reqManager.operuserplaylist("5", songNameEdit.getText().toString().trim(), songListResponse.source, songIDBuffer.toString(), new ReqManager.ReqListener<OperuserplaylistResult>() {
                        @Override
                        public void onResult(ResponseEntity<OperuserplaylistResult> entity) {
                            dismissWaitingDialog();
                            // A success with no Result body only closes the waiting dialog: no
                            // toast, no stats and no navigation.
                            if (entity.isSuccess()&&entity.Result!=null) {
                                String istotally = entity.Result.istotally;
                                playlistNo = entity.Result.playlistno;
                                // istotally "0" shows the partial-import toast and "1" the
                                // full-import toast; any other value shows neither, but stats and
                                // navigation still happen.
                                if ("0".equals(istotally)) {
                                    ToastUtil.toast(getString(R.string.partial_import_success), Toast.LENGTH_LONG);
                                } else if ("1".equals(istotally)) {
                                    ToastUtil.toast(getString(R.string.all_import_success), Toast.LENGTH_LONG);
                                }
                                //上报统计
                                String succeedsum = entity.Result.succeedsum;
                                String failnum = entity.Result.failnum;
                                // Success counts come straight from the server's succeedsum and
                                // failnum strings, reported with status "1".
                                StatsReporter.getInstance().reportSonglistInput(sourceType,"1",succeedsum,failnum,SinglesImportActivity.this);
                                openPlaylistDetail();
                            }
                        }

                        @Override
                        public void onFail(ResponseEntity<OperuserplaylistResult> entity) {
                            dismissWaitingDialog();
                            // The server's description is shown only if present; the failure is
                            // reported with status "0" and zero counts either way.
                            if (entity.hasReturnDes()) {
                                showMessageDialog(entity.Base.Returndesc, getString(R.string.OK));
                            }
                            //上报统计
                            StatsReporter.getInstance().reportSonglistInput(sourceType,"0","0","0",SinglesImportActivity.this);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            dismissWaitingDialog();
                            ToastUtil.toast(R.string.jd_net_error);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the Playlistinfo for the new list from the trimmed name and the returned playlistNo
     * and passes it under "MySonglistDetail_entity". finish() removes this screen, so back from
     * the detail page skips the import flow.
     */
    private void openPlaylistDetail() {
        String songListName = songNameEdit.getText().toString().trim();
        Playlistinfo playlistinfo = new Playlistinfo(songListName, "0", playlistNo);
        Intent intent = new Intent(this, SelfBuiltlaylistDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MySonglistDetail_entity", playlistinfo);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a one-button dialog whose title is the message; the button only dismisses it.
     */
    private void showMessageDialog(final String title, final String buttonText) {
        CustomDialog.init()
                .setLayoutId(R.layout.dialog_with_title_content_one_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.tv_title, title);
                        holder.setText(R.id.btn_ok, buttonText);
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void matchSongs() {
        // Blank input does nothing; the match button is also disabled while the text is blank.
        String songListInfo = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(songListInfo)) {
            // The stored playlist count caps creation: at 50 or more the to_much_song_list dialog
            // is shown and no request is sent.
            if (songListCount >= 50) {
                showMessageDialog(getString(R.string.to_much_song_list), getString(R.string.OK));
            } else {
                showWaitingDialog(0);
                reqManager.qrysongidbythird(songListInfo, new ReqManager.ReqListener<QrySongsResponse>() {
                    @Override
                    public void onResult(ResponseEntity<QrySongsResponse> entity) {
                        // The old list is cleared before the success check, so a reply without
                        // song data still drops earlier results from songs.
                        songs.clear();
                        if (entity.isSuccess() && entity.Result != null && entity.Result.thirdsonginfos != null) {
                            songListResponse = entity.Result;
                            resultLayout.setVisibility(View.VISIBLE);
                            inputLayout.setVisibility(View.GONE);
                            importButton.setVisibility(View.VISIBLE);
                            source = entity.Result.source;
                            songs.addAll(entity.Result.thirdsonginfos);
                            if (!TextUtils.isEmpty(entity.Result.songlistname)) {
                                String name = entity.Result.songlistname;
                                // The proposed playlist name is cut to its first 20 characters,
                                // for example a 25-character name keeps characters 0 to 19, and
                                // the cursor is put at its end.
                                if (name.length() > 20) {
                                    name = name.substring(0, 20);
                                    songNameEdit.setText(name);
                                    songNameEdit.setSelection(name.length());
                                } else {
                                    songNameEdit.setText(name);
                                    songNameEdit.setSelection(name.length());
                                }
                            }
                            // Ticking the box here must not be undone by the unticked branch of
                            // onCheckedChanged. The explicit selectFirstUpTo200(true) afterwards
                            // covers the case where the box was already ticked and setChecked
                            // fired no callback.
                            suppressCheckEvent = false;
                            selectAllCheckBox.setChecked(true);
                            adapter.selectFirstUpTo200(true);
                            adapter.notifyDataSetChanged();
                            // Re-measures the list after the new rows are bound, so the ScrollView
                            // can show all of them.
                            fitListViewHeight(listView);
                            // The label is set directly because the selection listener may not
                            // fire for this bulk selection.
                            countView.setText(String.format(getString(R.string.choose_num), adapter.getCheckedStates().size(), songs.size()));
                            suppressCheckEvent = true;
                            // Once results are showing, the keyboard no longer scrolls the form;
                            // setupKeyboardListener checks this flag.
                            allowKeyboardScroll = false;
                        }
                        // Dismissed after the UI updates so the waiting dialog covers the rebuild;
                        // it closes even when the reply carried no songs.
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onFail(ResponseEntity<QrySongsResponse> entity) {
                        dismissWaitingDialog();
                        if (entity.hasReturnDes()) {
                            showMessageDialog(entity.Base.Returndesc, getString(R.string.OK));
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissWaitingDialog();
                        ToastUtil.toast(R.string.jd_net_error);
                    }
                });
            }
        }
    }

    private void showPickDialog() {
        CustomDialog.init()
                .setLayoutId(R.layout.pop_choose_qrcode)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseCustomDialog dialog) {
                        // Saves the dialog so pickerClickListener can close it after any of its
                        // three rows is tapped.
                        SinglesImportActivity.this.dialog = dialog;
                        holder.setOnClickListener(R.id.ll_pick_photo, pickerClickListener);
                        holder.setOnClickListener(R.id.ll_QRCode, pickerClickListener);
                        holder.setOnClickListener(R.id.ll_cancel, pickerClickListener);
                    }
                })
                .setDimAmount(0.5f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Most devices get ACTION_PICK on the external images collection; devices for which
        // ModelHelper.isNexus() is true use ACTION_GET_CONTENT with the image type instead.
        if (!ModelHelper.isNexus()) {
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        // Request code 1001 sends the chosen image to the gallery branch of onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Code 1001 is a gallery image to decode and 1002
        // is text returned by CaptureActivity.
        if (resultCode == Activity.RESULT_OK) {
            if (1001 == requestCode) {
                LogUtil.d("gys", "data = " + data.getData());
                // The content URI is turned into a file path first; an empty path ends handling
                // without a message.
                final String filePath = FileUtil.getRealFilePathFromUri(this,data.getData());
                LogUtil.i("gys",filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    // QR decoding runs on a worker thread, and the result is posted back to the
                    // main thread because it updates inputEdit.
                    ThreadUtils.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            final Result result = QrImageDecoder.decode(filePath);
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        // A decoded code replaces the input text, which also
                                        // enables the match button through searchTextWatcher, and
                                        // the cursor goes to the end; a failed decode clears the
                                        // box and shows scanning_failed.
                                        inputEdit.setText(result.toString());
                                        inputEdit.setSelection(result.getText().length());
                                    } else {
                                        inputEdit.setText("");
                                        Toast.makeText(SinglesImportActivity.this, R.string.scanning_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }

            } else if (1002 == requestCode) {
                if (null != data) {
                    // The scanner returns its text in the "QRCodeResult" extra; a missing extra
                    // means the scan failed. A null Intent is ignored without a message.
                    String result = data.getStringExtra("QRCodeResult");
                    if (null != result) {
                        inputEdit.setText(result);
                        inputEdit.setSelection(result.length());
                    }else {
                        ToastUtil.toast(R.string.scanning_failed);
                    }
                }
            }
        }
    }

    private View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before convertView has stored the dialog are ignored.
            if (dialog != null) {
                switch (v.getId()) {
                    case R.id.ll_QRCode:
                        // The isFromSinglesImport flag goes to CaptureActivity, and code 1002
                        // routes its answer to the scanner branch of onActivityResult.
                        Intent intent = new Intent(SinglesImportActivity.this, CaptureActivity.class);
                        intent.putExtra("isFromSinglesImport", true);
                        startActivityForResult(intent, 1002);
                        break;
                    case R.id.ll_pick_photo:
                        pickImageFromGallery();
                        break;
                }
                // Every row, including cancel, closes the picker sheet once its action has
                // started.
                dialog.dismiss();
            }
        }
    };

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Whitespace-only text counts as blank: it hides the clear button and greys out and
            // disables the match button.
            if (StringUtil.isNotBlank(s.toString())) {
                clearButton.setVisibility(View.VISIBLE);
                matchButton.setBackgroundResource(R.drawable.blue_check_btn_click);
                matchButton.setEnabled(true);
            } else {
                clearButton.setVisibility(View.GONE);
                matchButton.setBackgroundResource(R.drawable.gray_check_btn_click);
                matchButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping anywhere on a row toggles that row's own checkbox, so the row acts like a tap on
        // the box itself.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        checkBox.toggle();
    }
}
