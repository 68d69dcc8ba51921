/*
 * Shows an update prompt as an activity, taking only its title from the intent. The body text and
 * every decision come from UpdateManager state. Confirm first tries a vbox update when the device
 * needs one, then always goes on to the phone package: it either downloads it to the configured
 * path or installs it if the file is complete. When isMustUpdate is set, cancel exits the whole
 * app and confirm opens VersionUpdateActivity while this prompt stays open. onNewIntent re-runs
 * initData so a reused instance shows fresh text. Back and outside touches are blocked.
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

import com.iflytek.app.BaseApplication;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.DownloadMgr;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.solvirio.android.R;
import com.solvirio.android.VersionUpdateActivity;

import java.io.File;

/**
 * 版本升级详情
 */
public class UpdateADialog extends Activity implements View.OnClickListener
{

    private Button mCancelBtn;

    private Button mCommitBtn;

    private TextView mTitleTv;

    private TextView mContentTv;

    /**
     * Intent extra key for an optional custom title; an empty or missing value falls back to the
     * default title.
     */
    public static final String UPDATE_TITLE = "update_title";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        initView();
        // initView must come first, because initData writes into the text views it finds.
        initData(getIntent());
    }

    /**
     * 初始化组件
     */
    private void initView()
    {
        mTitleTv = (TextView)findViewById(R.id.update_dialog_title);
        mContentTv = (TextView)findViewById(R.id.update_dialog_mesg_tv);
        mCancelBtn = (Button)findViewById(R.id.update_no_btn);
        mCancelBtn.setOnClickListener(this);
        mCommitBtn = (Button)findViewById(R.id.update_yes_btn);
        mCommitBtn.setOnClickListener(this);
    }

    /**
     * 初始化数据  vbox手机不同升级数据相同，、只需要一份弹窗就足够
     *
     * @param intent
     */
    private void initData(Intent intent)
    {

        // getExtras() is dereferenced directly, so every intent delivered here, including through
        // onNewIntent, must carry extras.
        String title = intent.getExtras().getString(UPDATE_TITLE);
        if (StringUtil.isNotEmpty(title))
        {
            mTitleTv.setText(title);
        }
        else
        {
            mTitleTv.setText("版本升级");
        }
        // The log is read from UpdateManager each time initData runs, and a default question is
        // shown when it is empty.
        if (StringUtil.isNotEmpty(UpdateManager.getInstance().updateLog))
        {
            mContentTv.setText(UpdateManager.getInstance().updateLog);
        }
        else
        {
            mContentTv.setText("有新版本，是否更新?");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.update_no_btn:
                // For a mandatory update, declining clears every tracked activity and ends the
                // process; otherwise only this prompt closes.
                if (UpdateManager.getInstance().isMustUpdate)
                { // 强制更新退出程序
                    BaseApplication.getAppInstance().clearAllActivity();
                    System.exit(0);
                }
                else
                {
                    finish();
                }
                break;
            case R.id.update_yes_btn:
                // Unlike TipADialog, none of these toasts leaves the switch, so after the vbox
                // attempt the phone-package handling below always runs too.
                if (UpdateManager.getInstance().isVboxNeedUpdate)
                {
                    // 下载vbox升级包
                    if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect())
                    {
                        ToastUtil.toast(getString(R.string.phone_net_unlinked));
                    }
                    else if (CloudCmdManager.getInstance().isDesConnected())
                    {
                        if (CloudCmdManager.getInstance().mVboxIsSleep)
                        {
                            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                        }
                        else if (CloudCmdManager.getInstance().isPopMode())
                        {
                            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                        }
                        else if (CloudCmdManager.getInstance().isConversation())
                        {
                            ToastUtil.toast(getString(R.string.vbox_is_call));
                        }
                        else
                        {
                            CloudCmdManager.getInstance().sendStartUpdateInfo();
                        }
                    }
                    else
                    {
                        // The offline toast is shown only when haveUpdate is false; otherwise the
                        // disconnected device is passed over silently.
                        if (!UpdateManager.getInstance().haveUpdate)
                        {// vbox断开时无法更新
                            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                        }
                    }
                }

                String path = CommonConfig.globalInstance().getUpdateFilePath();
                // An incomplete or missing file means the phone package still has to be
                // downloaded.
                if (!UpdateManager.getInstance().checkAPKComplete(path))
                {
                    // 下载手机升级包
                    if (!DownloadMgr.getInstance().isDownloading())
                    {
                        // A stored MD5 equal to the announced one means this path already holds
                        // the same package, so it is kept; a mismatch deletes the file before
                        // downloading.
                        if (ApplicationPrefsManager.getInstance().getFileMd5()
                                .equalsIgnoreCase(UpdateManager.getInstance().fileMD5))
                        {
                            // 这种情况是将要升级的apk已下载完成，只是未安装，另外路径是相同的，不用每次都删除本地已生成的apk
                        }
                        else
                        {// 新版本文件与之前的不同，开始更新前删除之前的历史
                            File oldFile = new File(path);
                            if (oldFile.exists())
                            {
                                oldFile.delete();
                            }
                        }
                        // A mandatory update opens the progress screen before the download starts.
                        if (UpdateManager.getInstance().isMustUpdate)
                        {// 强制更新时进入升级界面
                            startActivity(new Intent(UpdateADialog.this, VersionUpdateActivity.class));
                        }
                        DownloadMgr.getInstance().start(UpdateManager.getInstance().downloadUrl, path);
                    }
                    else if(UpdateManager.getInstance().isMustUpdate)
                    {
                        // A download is already running, so none is started; a mandatory update
                        // still opens the progress screen.
                        startActivity(new Intent(UpdateADialog.this, VersionUpdateActivity.class));
                    }
                }
                else
                {
                    // The file at path is complete, so it is installed without downloading.
                    UpdateManager.getInstance().installApk(path);
                }
                // A mandatory update keeps this prompt open behind the update screen, so the user
                // cannot get back into the app without updating.
                if (!UpdateManager.getInstance().isMustUpdate)
                {// 强制更新时不关闭弹窗
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true for an outside press stops Activity.onTouchEvent from finishing the
        // activity on an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
        {
            return true;
        }
        return super.onTouchEvent(event);
    }

    // 判断点击的点是否在有效区域内
    private boolean isOutOfBounds(Activity context, MotionEvent event)
    {
        // Coordinates are window-relative; the scaled slop adds a margin on every side before a
        // press counts as outside.
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Left empty so Back cannot close the prompt.
     */
    @Override
    public void onBackPressed()
    {
        // 禁止手动取消
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * getIntent() keeps returning the first intent, so the new one is passed straight to initData
     * to refresh the title and log.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        initData(intent);
    }
}
