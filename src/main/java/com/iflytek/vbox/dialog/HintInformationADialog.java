/*
 * Runs as a blocking, dialog-styled activity that tells the user a device relationship was
 * released and, on OK, calls ChatApplication.instance.runCleanup and finishes. Back presses and
 * touch-downs outside the window are swallowed, so the OK button is the way out. It also defines
 * getVboxListener, a response handler for the user's device list that picks a device to connect to
 * or, when none comes back, sends the user to network setup or the device finder. The success path
 * runs on the UI thread and passes the chosen entry to initSelect, which resets cached version
 * values and connects the cloud session.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.FindVboxActivity;
import com.solvirio.android.R;
import com.solvirio.android.YouthLinkNetStart;

import java.util.List;

public class HintInformationADialog extends Activity implements View.OnClickListener {
    private Button mCommitBtn;
    private TextView mTitleTv;
    private TextView mContentTv;
    private ReqManager mReqMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_dialog_layout);
        initView();
        initData();
    }

    private void initView() {
        mCommitBtn = (Button) findViewById(R.id.information_yes_btn);
        mTitleTv = (TextView) findViewById(R.id.information_dialog_title);
        mContentTv = (TextView) findViewById(R.id.information_dialog_content);
    }

    private void initData() {
        mReqMgr = new ReqManager();
        mCommitBtn.setOnClickListener(this);
        mTitleTv.setVisibility(View.GONE);
        mContentTv.setText(getString(R.string.release_relationship));
        mCommitBtn.setText(getString(R.string.OK));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_yes_btn:
                ChatApplication.instance.runCleanup();
                finish();
                break;
        }
    }

    /**
     * Returning true for an outside ACTION_DOWN consumes it, so the activity does not close on
     * outside taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, so anything below -slop or beyond the decor
     * view's size plus slop counts as outside. With slop 16 and width 600, x = -20 is outside
     * while x = -10 and x = 610 are still inside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * Left empty so the back key cannot dismiss the notice.
     */
    @Override
    public void onBackPressed() {

    }

    ReqManager.ReqListener<UserVboxResult> getVboxListener = new ReqManager.ReqListener<UserVboxResult>() {
        @Override
        public void onResult(final ResponseEntity<UserVboxResult> ret) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ret != null && ret.Result != null && ret.Result.detail != null && !ret.Result.detail.isEmpty()) {
                        VboxDetaiList findVboxSN = null;
                        List<VboxDetaiList> detaiLists = ret.Result.detail;
                        // The stored identification is matched ignoring case, and entries with an
                        // empty vbox value are skipped. If nothing matches, the first entry is
                        // used, which exists because the list was checked to be non-empty above.
                        String currSN = ApplicationPrefsManager.getInstance().getIdentification(false);
                        QueryVboxDeviceInfoMgr.getInstance().setDetaiLists(detaiLists);
                        for (VboxDetaiList item : detaiLists) {
                            if (!StringUtil.isEmpty(item.vbox)
                                    && item.vbox.equalsIgnoreCase(currSN)) {
                                findVboxSN = item;
                                break;
                            }
                        }
                        if (findVboxSN != null) {
                            initSelect(findVboxSN);
                        } else {
                            initSelect(detaiLists.get(0));
                        }

                    } else {
                        // A null response, null result or empty detail list all land here; the
                        // choice between setup and finder depends only on the size of the
                        // available serial list.
                        if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                            // 没有可用音箱，进入配网界面
                            Intent fintVboxIntent = new Intent(HintInformationADialog.this, YouthLinkNetStart.class);
                            fintVboxIntent.putExtra(YouthLinkNetStart.loginExtraKey, true);
                            startActivity(fintVboxIntent);
                        } else {
                            // 有可用音箱，进入查找音箱界面
                            CloudCmdManager.getInstance().mIsShowUpdate = false;
                            Intent findVboxIntent = new Intent(HintInformationADialog.this, FindVboxActivity.class);
                            findVboxIntent.putExtra("canback", false);
                            startActivity(findVboxIntent);
                        }
                    }
                }
            });
        }

        @Override
        public void onFail(ResponseEntity<UserVboxResult> ret) {
            // Unlike onResult, this is not posted to the UI thread, and it opens network setup
            // with canback false rather than the login extra.
            ToastUtil.toast("查询关联音箱失败");
            Intent youthLinkIntent = new Intent(HintInformationADialog.this, YouthLinkNetStart.class);
            youthLinkIntent.putExtra("canback", false);
            startActivity(youthLinkIntent);
        }

        @Override
        public void onError(VolleyError error) {
            // Only a toast is shown; no screen is opened.
            ToastUtil.toast("网络原因失败");
        }
    };

    private void initSelect(VboxDetaiList vboxDetaiList) {

            // Cached version strings are cleared before the new device is saved and connected, so
            // no version value from the previously selected device remains.
            ApplicationPrefsManager.getInstance().saveVboxVersion("");
            CloudCmdManager.getInstance().setVboxRingVersion("");
            CloudCmdManager.getInstance().setVboxVersion("");
            CloudCmdManager.getInstance().setVboxTTSVersion("");
            CloudCmdManager.getInstance().setVboxRomVersion("");
            ApplicationPrefsManager.getInstance().saveIdentification(vboxDetaiList.vbox, false);
            ApplicationPrefsManager.getInstance().saveNowVboxId(vboxDetaiList.vboxid);
            QueryVboxDeviceInfoMgr.getInstance().setDetaiList(vboxDetaiList);

            // Connects with the just-saved serial and id plus the stored user id, passing false as
            // the last argument.
            CloudCmdManager.getInstance().connectCloud(vboxDetaiList.vbox,
                    vboxDetaiList.vboxid,
                    ApplicationPrefsManager.getInstance().getUserId(),
                    false);

    }
}
