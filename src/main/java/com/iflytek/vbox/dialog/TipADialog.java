/*
 * Shows an update prompt as an activity that neither Back nor a touch outside can close. The
 * launching intent's extras supply the title, which falls back to a default, and a TipType. The
 * TipType selects whether UpdateManager's vbox log or its phone log is displayed. For a vbox tip,
 * confirm checks the network and the device state through CloudCmdManager before asking the device
 * to start updating. For a phone tip, confirm downloads the APK to the configured update path, or
 * installs it if the file there is already complete. Cancel just finishes.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.DownloadMgr;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.solvirio.android.R;

import java.io.File;

/**
 * 版本升级详情
 */
public class TipADialog extends Activity implements View.OnClickListener
{

    /**
     * Intent extra key for an optional custom title; an empty or missing value falls back to the
     * default title.
     */
    public static final String TIP_TITLE = "tip_title";

    /**
     * Intent extra key holding a TipType, passed as a Serializable enum.
     */
    public  static final String TIP_TYPE = "tip_type";

    private Button mCancelBtn;

    private Button mCommitBtn;

    private TextView mTitleTv;

    private TextView mContentTv;

    private TipType type;

    /**
     * Local update-package path read in initData and used by the phone branch of onClick.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        initView();
        initData();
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
     */
    private void initData()
    {
        // 本地路径地址
        path = CommonConfig.globalInstance().getUpdateFilePath();

        // getExtras() is dereferenced directly, so the launching intent must carry extras even
        // when no title is given.
        String title = getIntent().getExtras().getString(TIP_TITLE);
        if (StringUtil.isNotEmpty(title))
        {
            mTitleTv.setText(title);
        }
        else
        {
            mTitleTv.setText("版本升级");
        }

        // A missing TIP_TYPE leaves type null, which fails the vbox comparison here and in
        // onClick, so it behaves as a phone tip.
        type = (TipType)getIntent().getExtras().get(TIP_TYPE);

        if (type == TipType.vbox)
        {
            mContentTv.setText(UpdateManager.getInstance().vboxUpdateLog);
        }
        else
        {
            mContentTv.setText(UpdateManager.getInstance().phoneUpdateLog);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.update_no_btn:
                finish();
                break;
            case R.id.update_yes_btn:
                // In the vbox branch, each blocking state shows a toast and breaks out before
                // finish, leaving the prompt open. The not-connected case at the end does not
                // break, so its toast is followed by finish.
                if (type == TipType.vbox)
                {
                    // 下载vbox升级包
                    if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect())
                    {
                        ToastUtil.toast(getString(R.string.phone_net_unlinked));
                        break;
                    }
                    else if (CloudCmdManager.getInstance().isDesConnected())
                    {
                        // States are checked in a fixed order (sleeping, pop mode, in a call) and
                        // the first match decides the toast.
                        if (CloudCmdManager.getInstance().mVboxIsSleep)
                        {
                            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                            break;
                        }
                        else if (CloudCmdManager.getInstance().isPopMode())
                        {
                            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                            break;
                        }
                        else if (CloudCmdManager.getInstance().isConversation())
                        {
                            ToastUtil.toast(getString(R.string.vbox_is_call));
                            break;
                        }
                        else
                        {
                            // The only path that asks the device to start its update; it is
                            // reached when the phone has network and every device check passes.
                            CloudCmdManager.getInstance().sendStartUpdateInfo();
                        }
                    }
                    else
                    {
                        ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                    }
                }
                else
                {
                    // 下载手机升级包
                    if (!UpdateManager.getInstance().checkAPKComplete(path))
                    {
                        // The existing file is kept when a download is already running or when the
                        // stored MD5 equals the announced package MD5. Otherwise it belongs to
                        // another version and is deleted so the new download starts from nothing.
                        if (DownloadMgr.getInstance().isDownloading()
                                || ApplicationPrefsManager.getInstance().getFileMd5()
                                        .equalsIgnoreCase(UpdateManager.getInstance().fileMD5))
                        {
                        }
                        else
                        {
                            File oldFile = new File(path);
                            if (oldFile.exists())
                            {
                                oldFile.delete();
                            }
                        }
                        // 开始更新前删除之前的历史
                        DownloadMgr.getInstance().start(UpdateManager.getInstance().downloadUrl, path);
                    }
                    else
                    {
                        // The package at path already checks out as complete, so no download is
                        // started.
                        UpdateManager.getInstance().installApk(path);
                    }
                }
                // Reached after the phone branch and after vbox paths that did not break, closing
                // the prompt.
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true for an outside press stops Activity.onTouchEvent from finishing the
        // activity on an outside touch, so the prompt can only be closed from its buttons.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
        {
            return true;
        }
        return super.onTouchEvent(event);
    }

    // 判断点击的点是否在有效区域内
    private boolean isOutOfBounds(Activity context, MotionEvent event)
    {
        // Coordinates are relative to the window, and the slop widens the accepted area: with slop
        // 16 and width 600, x from -16 to 616 still counts as inside.
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Left empty so the Back key does nothing and the prompt stays until a button is pressed.
     */
    @Override
    public void onBackPressed()
    {
        // 禁止手动取消
    }

    /**
     * Selects which update log is shown and which update path the confirm button takes.
     */
    public enum TipType
    {
        vbox, phone
    }
}
