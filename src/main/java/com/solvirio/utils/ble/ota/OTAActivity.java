/*
 * Runs a Bluetooth firmware update screen. When the device link comes up, it builds a BluzManager
 * and an OTAUpdater that pass raw custom data to each other in both directions. It then reads the
 * device firmware version and either resumes an interrupted update or asks UpdateManager for a
 * newer image, downloading it if it is not already on disk. startUpdate packs the firmware and
 * part files into an Update, checks its version and module, and hands it to the updater, whose
 * callbacks drive the progress bar and the reboot or reset dialogs. The update flag, pause flag,
 * progress and file paths are kept in shared preferences so a closed or dropped session can
 * resume.
 */
package com.solvirio.utils.ble.ota;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.ota.updater.OTAUpdater;
import com.actions.ibluz.ota.updater.OnCheckFirmwareListener;
import com.actions.ibluz.ota.updater.OnSendOtaDataListener;
import com.actions.ibluz.ota.updater.OnUpdateListener;
import com.actions.ibluz.ota.updater.Update;
import com.actions.ibluz.ota.updater.UpdatePartConfig;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.DownloadMgr;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.embedded.network.http.entity.response.NewVerionInfo;
import com.solvirio.android.R;
import com.solvirio.utils.ble.BluetoothLeController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class OTAActivity extends Activity implements View.OnClickListener, OnSendOtaDataListener {

    private final String logTag = OTAActivity.class.getSimpleName();

    /**
     * label
     */
    private TextView titleView;
    private ImageView backView;
    private TextView deviceNameView;

    private LinearLayout otaInfoWrapper;
    private TextView machineVersionView;
    private TextView firmwareSelectedView;
    private NumberProgressBar downloadProgressBar;

    private RelativeLayout updateInfoWrapper;
    private TextView progressVersionView;
    private NumberProgressBar otaProgressBar;
    private TextView sizeRemainView;
    private TextView timeRemainView;

    /**
     * Set only by the version reply in checkFirmware; startUpdate compares the built Update's
     * version and module against this and moduleNum.
     */
    private String machineVersion;
    private String moduleNum;

    /**
     * files FW字库 升级文件 嵌入资源
     * */
    private UpdatePartConfig partConfig;
    /**
     * Local path of the firmware image, set from the download target in onNeedUpdate or restored
     * from preferences when resuming, and cleared by setUpdating(false).
     */
    private String firmwarePath;
    /**
     * Extra part files keyed by part id, fed to Update.Builder.addFile; their paths are also
     * stored in the prefs_ota_file_paths file so a resumed update can rebuild them.
     */
    private HashMap<Byte, String> filePathsMap = new HashMap<>();

    /**
     * Version of the last built Update; it starts empty so the progress callback's equals call has
     * a value before the first build.
     */
    private String fileVersion = "";
    /**
     * Module number of the last built Update, checked against the device module before the update
     * starts.
     */
    private String updateModuleNum = "";

    /**
     * 是否连接成功
     */
    private boolean connected;
    /**
     * 是否是连接断开后销毁的界面
     */
    private boolean finishedByDisconnect = false;

    /**
     * 进度条数值
     */
    private int currentProgress;
    /**
     * Last counts from onUpdateProgress, written to preferences by finish and onDestroy so
     * showUpdateProgress can restore the bar on the next visit.
     */
    private int totalProgress;

    /**
     * 重启提示对话框
     */
    private AlertDialog rebootDialog;
    /**
     * 重置对话框
     */
    private AlertDialog resetDialog;
    /**
     * 错误提示对话框
     */
    private AlertDialog errorDialog;

    /**
     * OTA 状态与固件路径保存
     */
    private SharedPreferences prefs;
    /**
     * Created anew on each connection in createBluzManager; it carries the updater's outgoing
     * bytes (onSend) and delivers incoming custom data to the updater.
     */
    private BluzManager bluzManager;
    /**
     * Created by initOtaUpdater on connection and nulled by releaseOtaUpdater; the wrapper methods
     * further down call it directly, so they expect initOtaUpdater to have run.
     */
    public OTAUpdater otaUpdater;
    private IBluzDevice bluzDevice;
    private Handler handler = new Handler();
    /**连接状态监听**/
    private IBluzDevice.OnConnectionListener connectionListener = new IBluzDevice.OnConnectionListener() {

        @Override
        public void onConnected(BluetoothDevice device) {
            // Order matters: onDeviceChanged must run first so otaUpdater exists before
            // checkFirmware asks it for the version; any exception here is only logged and leaves
            // the screen as it was.
            try {

                connected = true;
                Log.i(logTag, "============onConnected");
                String deviceName = device == null ? null : device.getName();
                deviceNameView.setText(deviceName);

                onDeviceChanged();
                //加载升级配置
                loadPartConfig();

                // isUpdating is true only when the saved flag is set and the connected device has
                // the address saved when the update started; otherwise both panels are hidden.
                if (isUpdating()) {
                    showUpdateProgress();
                } else {
                    showUpdateError();
                }
                // Restores the firmware path and part files saved earlier so startUpdate can
                // rebuild the same Update after a reconnect.
                if (isUpdating()) {
                    firmwarePath = loadFirmwarePath();
                    filePathsMap = loadFilePathsMap();
                }
                /**检查要升级的ＦＷ版本**/
                checkFirmware();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(BluetoothDevice b) {
            // Marks the disconnect so finish() skips the disconnect-and-reconnect in
            // releaseOtaSession, since the link is already gone.
            Log.i(logTag, "=============onDisconnected");
            deviceNameView.setText(null);
            connected = false;
            finishedByDisconnect = true;
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        // prefs_ota holds the updating and paused flags, the saved progress and the firmware path;
        // part file paths live in a separate file, and the last device address is kept in the
        // default preferences through PreferenceHelper.
        prefs = getSharedPreferences("prefs_ota", Context.MODE_PRIVATE);

        initViews();
        initDevice();

    }

    private void initViews() {
        titleView = findViewById(R.id.base_title);
        backView = findViewById(R.id.base_back);
        backView.setOnClickListener(this);

        deviceNameView = findViewById(R.id.tv_devicename);

        otaInfoWrapper = findViewById(R.id.ota_info_wrapper);
        updateInfoWrapper = findViewById(R.id.update_info_wrapper);
        machineVersionView = findViewById(R.id.tv_machine_version);
        sizeRemainView = findViewById(R.id.tv_size_remain);
        timeRemainView = findViewById(R.id.tv_time_remain);
        progressVersionView = findViewById(R.id.tv_progress_version);

        otaProgressBar = findViewById(R.id.pb_ota);
        downloadProgressBar = findViewById(R.id.pb_ota_download);
        firmwareSelectedView = findViewById(R.id.tv_firmware_selected);
    }

    private void initDevice() {
        titleView.setText(getString(R.string.bluetooth_ota));
        bluzDevice = getBluzDevice();
        // Everything else (manager, updater, version check) starts from this listener's
        // onConnected callback.
        bluzDevice.setOnConnectionListener(connectionListener);
        // Set true while this screen is open; finish and onDestroy set it back to false.
        BluetoothLeController.getInstance().released = true;
        // A finished download continues into onSelectFinished through downloadListener.onSuccess.
        DownloadMgr.getInstance().setOTADownloadListener(downloadListener);
    }

    /**
     * 下载进度监听
     */
    private DownloadMgr.IOTADownloadListener downloadListener = new DownloadMgr.IOTADownloadListener() {

        @Override
        public void onStart() { }
        @Override
        public void onLoading(long downLoadSize, long fileSize) {
            int progress = (int) ((fileSize * 100) / downLoadSize);
            downloadProgressBar.setProgress(progress);
        }
        @Override
        public void onError() {
            // On error only a toast appears; the download bar stays visible and no update starts.
            ToastUtil.toast(getString(R.string.download_error));
        }
        @Override
        public void onSuccess() { //下载成功
            // The image is now at the firmwarePath chosen in onNeedUpdate, so the update can be
            // started from it.
            downloadProgressBar.setVisibility(View.GONE);
            //下载完成，允许选择
            onSelectFinished();
        }
        @Override
        public void onCanceled() { }
    };

    @Override
    protected void onDestroy() {
        // Stores the session as paused with its last progress, so a later connection to the same
        // device resumes it instead of checking for a new image.
        try {
            /**记录状态为升级暂停**/
            setUpdatePaused(true);
            /**暂停升级**/
            suspendUpdate();
            /**记录进度**/
            saveProgress(currentProgress, totalProgress);
            closeRebootDialog();
            dismissResetDialog();
            dismissErrorDialog();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases here only when the activity is destroyed without finish(), because finish()
            // always runs the same release steps itself and makes isFinishing() true.
            if (!isFinishing()) {
                BluetoothLeController.getInstance().disconnect();
                BluetoothLeController.getInstance().close();
                BluetoothLeController.getInstance().connected = false;
                BluetoothLeController.getInstance().released = false;
                releaseOtaUpdater();
                releaseManager();
                releaseDevice();
            }
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Calls super.finish() first, which makes isFinishing() true, so onDestroy leaves the
        // release steps to this method.
        super.finish();
        try {
            setUpdatePaused(true);
            suspendUpdate();
            saveProgress(currentProgress, totalProgress);
            Log.i("========", "======finish=====");
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            BluetoothLeController.getInstance().released = false;
            // If the screen closes while still connected, the link is torn down and
            // BluetoothLeController reconnects to its last address or scans; after a disconnect
            // this step is skipped.
            releaseOtaSession(finishedByDisconnect);
            releaseOtaUpdater();
            releaseManager();
            releaseDevice();
        }
    }

    private void releaseManager(){
        Log.i(logTag, "releaseManager: ");
        // Detaches the UI listener before release and nulls the field, so onSend stops forwarding
        // data and a second call does nothing.
        if(bluzManager != null){
            bluzManager.setOnGlobalUIChangedListener(null);
            bluzManager.release();
            bluzManager = null;
        }
    }

    private void releaseDevice(){
        Log.i(logTag, "releaseDevice: ");
        if(bluzDevice != null){
            // Detaches the connection listener before release and nulls the field, so repeated
            // calls from finish and onDestroy do nothing.
            bluzDevice.setOnConnectionListener(null);
            bluzDevice.release();
            bluzDevice = null;
        }
    }

    /**
     * 检查要升级的ＦＷ版本
     */
    private void checkFirmware() {

        // Asks the updater for the device firmware version and module; the answer decides between
        // resuming a saved update and asking the server for a newer image. If otaUpdater is null,
        // the request is only logged and nothing follows.
        checkFirmwareVersion(new OnCheckFirmwareListener() {
            @Override
            public void onCheckFWVersionSuccess(String deviceFwVer, String deviceModuleNum) {
                machineVersion = deviceFwVer;
                moduleNum = deviceModuleNum;
                machineVersionView.setText(getString(R.string.ota_update_machine_version,machineVersion));

                // Both branches start the update; the paused branch first clears the paused flag
                // so that showUpdateProgress, called from startUpdate, shows the preparing text
                // rather than the paused one.
                if (isUpdating()) { //正在升级
                    Log.i(logTag,"isUpdating" +isUpdating());
                    if (!isUpdatePaused()) {
                        startUpdate();
                    }else {
                        setUpdatePaused(false);//记录为非暂停升级
                        startUpdate();
                    }
                } else {
                    //检查升级ＦＷ版本
                    UpdateManager.getInstance().checkUpdate_OTA(deviceFwVer, updateListener);
                }
            }

            @Override
            public void onCheckFWVersionError(int errorCode) {
                // Version errors are only logged; the screen stays as onConnected left it.
                Log.i("============", "================="+errorCode);
            }
        });
    }

    /**
     * A normal or a mandatory server update both go to onNeedUpdate; a null version info in the
     * normal path is dropped with a log line.
     */
    private UpdateManager.UpdateListener updateListener = new DefaultUpdateListener() {
        @Override
        public void needOTAUpdate(NewVerionInfo newVerionInfo) {
            if(newVerionInfo == null){
                LogUtil.d("============","=================newVerionInfo为空=================");
                return;
            }
            onNeedUpdate(newVerionInfo);
        }

        @Override
        public void noOTAUpdate() {
            Log.i("===================","============================不需要更新");
            ToastUtil.toast(getString(R.string.already_newest_version));
        }

        @Override
        public void needMustOTAUpdate(NewVerionInfo newVerionInfo) {
            onNeedUpdate(newVerionInfo);
        }
    };


    /**开始升级ＦＷ版本**/
    private void startUpdate() {
        // Any exception from building the Update, from the checks below or from startOtaUpdate
        // lands in the catch. The catch shows the message, hides both panels, clears the updating
        // state and suspends the updater.
        Update.Builder builder = new Update.Builder();
        try {
            /** FW路径不为空添加到升级包列表**/
            if (firmwarePath != null && firmwarePath.length() > 0) {
                builder.addFirmware(firmwarePath);
            }
            if (filePathsMap != null && filePathsMap.size() > 0) { //如果字库、升级文件等路径不为空
                Iterator<Entry<Byte, String>> entries = filePathsMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Entry<Byte, String> entry = entries.next();
                    // Keys are part ids as loaded from preferences with Byte.parseByte, passed
                    // unchanged to addFile.
                    byte partId = entry.getKey();
                    String filePath = entry.getValue();
                    builder.addFile(partId, filePath);
                }
            }
            /**升级监听**/
            builder.listener(new OnUpdateListener() {
                @Override
                public void onUpdateProgress(int current, int total) {
                    // When the version equals the same literal that the module check in
                    // startUpdate accepts, a generic file text is shown instead of a version
                    // number.
                    if (fileVersion.equals("普通分区")) {
                        progressVersionView.setText(R.string.ota_update_progress_updating_file);
                    } else {
                        progressVersionView.setText(getString(R.string.ota_update_progress_updating_firmware,fileVersion));
                    }
                    currentProgress = current;
                    totalProgress = total;
                    otaProgressBar.setVisibility(View.VISIBLE);
                    // Sizes are the counts times 512, divided by 1024 in integer math; for
                    // example, current 300 and total 1000 show 150 of 500, and an odd count rounds
                    // down, so 3 shows 1.
                    sizeRemainView.setText(getString(R.string.ota_update_progress_remain_size,current * 512 / 1024, total * 512 / 1024));
                    // Remaining time is the number of units left times 75, passed to
                    // OtaFormatUtil.formatTime; for example, total 1000 and current 300 give 700 *
                    // 75 = 52500.
                    timeRemainView.setText(getString(R.string.ota_update_progress_remain_time,(OtaFormatUtil.formatTime((total - current) * 75))));
                    // setMax comes before setProgress so the position is measured against this
                    // update's total, not the total restored by showUpdateProgress.
                    otaProgressBar.setMax(total);
                    otaProgressBar.setProgress(current);
                }
                @Override
                public void onUpdateError(int errorCode) {
                    // Codes 1, 3 and 0x99 show a message and end the session, clearing the
                    // updating flag and saved paths. Codes 2 and 4 offer the reset dialog, whose
                    // confirm resets the device and restarts. Any other code is ignored and leaves
                    // the state unchanged.
                    switch (errorCode) {
                        case 1:
                            Toast.makeText(OTAActivity.this, R.string.ota_error_too_large,Toast.LENGTH_SHORT).show();
                            setUpdating(false);
                            showUpdateError();
                            break;
                        case 2:
                            showResetDialog();
                            break;
                        case 3:
                            Toast.makeText(OTAActivity.this, R.string.ota_error_version_name_illegal,Toast.LENGTH_SHORT).show();
                            setUpdating(false);
                            showUpdateError();
                            break;
                        case 4:
                            showResetDialog();
                            break;
                        case 0x99:
                            Toast.makeText(OTAActivity.this, R.string.ota_error_unknown,Toast.LENGTH_SHORT).show();
                            setUpdating(false);
                            showUpdateError();
                            break;
                        default:
                            break;
                    }
                }
                @Override
                public void onUpdateComplete() {
                    // Forces a full bar whatever the last reported counts were, then asks to
                    // reboot.
                    otaProgressBar.setMax(100);
                    otaProgressBar.setProgress(100);
                    showRebootDialog();
                }
            });
            // partConfig comes from loadPartConfig on connect and is null if that load failed.
            builder.partConfig(partConfig); //添加设备分区配置
            Update update = builder.build();
            // Version and module are read from the built Update, which is why the checks run after
            // build and before start.
            fileVersion = update.getFileVersion();
            updateModuleNum = update.getModuleNum();

            // An image whose version equals the device's is refused; the exception's message
            // becomes the toast in the catch.
            if (fileVersion.equals(machineVersion)) { //正在升级的版本与设备上的版本一致
                throw new IllegalArgumentException(getString(R.string.ota_error_updating_same_version));
            }
            // A module mismatch is refused unless the image's module is the special partition
            // literal, which any device accepts.
            if (!updateModuleNum.equals(moduleNum) && !updateModuleNum.equals("普通分区")) {
                throw new IllegalArgumentException(getString(R.string.ota_error_updating_different_module));
            }
            // setUpdating(true) runs only after a successful start and records the connected
            // device address, which isUpdating later compares against to decide on resuming.
            startOtaUpdate(update);
            showUpdateProgress();
            setUpdating(true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            showUpdateError();
            setUpdating(false);
            suspendUpdate();
        }
    }

    /**
     * 确认重启
     */
    private void confirmAndReboot() {
        confirmUpdateAndReboot();
    }

    /**
     * ota分区配置
     */
    private void loadPartConfig() {
        try {
            // Reads the partition layout from the raw ota resource on every connection; failures
            // are only logged and leave the previous partConfig, which is null on the first
            // connect.
            InputStream is = getResources().openRawResource(R.raw.ota);
            partConfig = new UpdatePartConfig(is);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示OTA升级完成确认重启弹框
     */
    private void showRebootDialog() {
        // The dialog is built once and reused, and show is skipped while it is already visible, so
        // repeated completion callbacks reuse one dialog.
        if (rebootDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            dialogBuilder.setTitle(R.string.ota_reboot_dialog_title);
            dialogBuilder.setMessage(R.string.ota_reboot_dialog_message);
            dialogBuilder.setNegativeButton(R.string.action_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialogBuilder.setPositiveButton(R.string.action_submit,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the updating state, saved part files and saved path before
                            // the updater reboots the device and the screen finishes.
                            setUpdating(false);
                            confirmAndReboot();
                        }
                    });
            rebootDialog = dialogBuilder.create();
            setRebootDialog(rebootDialog);
        }
        if (!rebootDialog.isShowing()) {
            rebootDialog.show();
        }
    }

    public void closeRebootDialog() {
        dismissRebootDialog();
    }

    /**
     * 显示OTA升级恢复出厂设置确认弹框
     */
    private void showResetDialog() {
        // Cancel abandons the update the same way an error does. Confirm resets the device data,
        // sets the saved progress to 0 of 100, then rebuilds and restarts the same update.
        if (resetDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            dialogBuilder.setTitle(R.string.ota_reset_dialog_title);
            dialogBuilder.setMessage(R.string.ota_reset_dialog_message);
            dialogBuilder.setNegativeButton(R.string.action_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setUpdating(false);
                            showUpdateError();
                            dialog.dismiss();
                        }
                    });
            dialogBuilder.setPositiveButton(R.string.action_submit,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetMachineData();
                            saveProgress(0, 100);
                            startUpdate();
                        }
                    });
            resetDialog = dialogBuilder.create();
        }
        if (!resetDialog.isShowing()) {
            resetDialog.show();
        }
    }

    private void dismissResetDialog() {
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
    }

    /**OTA session 释放**/
    private void releaseOtaSession(boolean disconnected) {
        // A blank lastDeviceAddress means there is no device to return to, so a scan starts
        // instead of a direct connect.
        if (!disconnected) {
            BluetoothLeController.getInstance().disconnect();
            BluetoothLeController.getInstance().close();
            if(StringUtil.isBlank(BluetoothLeController.getInstance().lastDeviceAddress)){
                BluetoothLeController.getInstance().scanLeDevice(true);
            }else{
                BluetoothLeController.getInstance().connectDevice(BluetoothLeController.getInstance().lastDeviceAddress);
            }
        }
    }

    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * commit() writes synchronously, so the path is stored before the update is relied on to
     * resume.
     */
    private void saveFirmwarePath(String filePath) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_sp_firmware_path", filePath);
        editor.commit();
    }

    private String loadFirmwarePath() {
        // When nothing is saved, the log shows a placeholder but the method returns null, which
        // startUpdate treats as no firmware.
        Log.i(logTag,prefs.getString("key_sp_firmware_path","no fw save"));
        return prefs.getString("key_sp_firmware_path", null);
    }

    private void clearFirmwarePath() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("key_sp_firmware_path");
        editor.commit();
    }

    private static final String SP_NAME_FILE_PATHS = "prefs_ota_file_paths";
    private static final String SP_KEY_FILE_PATH_KEY = "key_sp_file_path_key";

    /**  保存字库等文件路径**/
    public void saveFilePathsMap(HashMap<Byte, String> pathsMap) {
        // Stores each path under its part id as text, plus a comma list of ids; for example,
        // {1:"/x/a", 3:"/x/b"} writes keys "1" and "3" and the list "1,3", in HashMap iteration
        // order. Older ids not in the new map stay until deleteFilePaths clears the file.
        SharedPreferences.Editor editor = getSharedPreferences(SP_NAME_FILE_PATHS,Context.MODE_PRIVATE).edit();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Byte, String> entry : pathsMap.entrySet()) {
            Log.i(logTag, "saveFilePathsMap: " + entry.getKey());
            editor.putString(entry.getKey() + "", entry.getValue());
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(entry.getKey());
        }
        Log.i(logTag, "saveFilePathsMap: " + builder.toString());
        editor.putString(SP_KEY_FILE_PATH_KEY, builder.toString());
        editor.commit();
    }

    /** 获取上次保存的字库等文件路径**/
    public HashMap<Byte, String> loadFilePathsMap() {
        SharedPreferences prefs = getSharedPreferences(SP_NAME_FILE_PATHS,Context.MODE_PRIVATE);
        Log.i(logTag, "getFilePathsMap: " + prefs.getString(SP_KEY_FILE_PATH_KEY,""));
        // An unset list gives "", and split yields one empty element, which the isEmpty check
        // turns into an empty map; "1,3" yields ids 1 and 3, read back with "-1" as the fallback
        // path. Byte.parseByte throws for a non-number or an id outside -128..127.
        String[] filePathKeyString = (prefs.getString(SP_KEY_FILE_PATH_KEY, "")).split(",");
        HashMap<Byte, String> filePathsMap = new HashMap<>();
        if (filePathKeyString.length > 0) {
            if (!filePathKeyString[0].isEmpty())
                for (int i = 0; i < filePathKeyString.length; i++) {
                    Log.i(logTag, "getFilePathsMap: key" + i + "  =" + filePathKeyString[i]);
                    filePathsMap.put(Byte.parseByte(filePathKeyString[i]), prefs.getString(filePathKeyString[i], "-1"));
                }
        }
        return filePathsMap;
    }

    /**
     * 删除保存的字库等文件路径
     */
    public void deleteFilePaths() {
        // Deletes each saved part file from disk, then clears the whole prefs_ota_file_paths file,
        // key list included.
        HashMap<Byte, String> filePathsMap = loadFilePathsMap();
        for (String pathStr : filePathsMap.values()) {
            File file = new File(pathStr);
            if (file.exists()) {
                file.delete();
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences(SP_NAME_FILE_PATHS,Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    private static final String SP_KEY_IS_UPDATING = "key_sp_is_updating";
    private static final String SP_KEY_IS_UPDATE_PAUSED = "key_sp_is_update_paused";
    private static final String SP_KEY_UPDATE_TOTAL_PROGRESS = "key_sp_update_total_progress";
    private static final String SP_KEY_UPDATE_CURRENT_PROGRESS = "key_sp_update_current_progress";

    private boolean isUpdating() {
        // A saved session counts only for the same device; with no saved address, the default "-1"
        // never equals a real address, so nothing resumes.
        return wasUpdating() && isSameDevice();
    }

    private boolean wasUpdating() {
        return prefs.getBoolean(SP_KEY_IS_UPDATING, false);
    }

    private void setUpdating(boolean updating) {
        // true records the device address. false wipes the saved part files, the saved firmware
        // path and the in-memory selections, though the firmware image itself stays on disk, where
        // onNeedUpdate can find it again.
        if (updating) { //升级中保存地址
            saveLastUpdateAddress();
        } else {
            deleteFilePaths();
            clearFirmwarePath();
            firmwarePath = null;
            filePathsMap.clear();
            firmwareSelectedView.setText("");
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SP_KEY_IS_UPDATING, updating);
        editor.commit();
    }

    private boolean isSameDevice() {
        return getLastUpdateAddress().equals(getConnectedAddress());
    }

    private boolean isUpdatePaused() {
        return prefs.getBoolean(SP_KEY_IS_UPDATE_PAUSED, false);
    }

    private void setUpdatePaused(boolean paused) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SP_KEY_IS_UPDATE_PAUSED, paused);
        editor.commit();
    }

    private int getTotalProgress() {
        return prefs.getInt(SP_KEY_UPDATE_TOTAL_PROGRESS, 0);
    }

    private int getCurrentProgress() {
        return prefs.getInt(SP_KEY_UPDATE_CURRENT_PROGRESS, 0);
    }

    /**
     * Stored as raw counts from onUpdateProgress; showUpdateProgress uses them as the bar's max
     * and position.
     */
    private void saveProgress(int current, int total) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SP_KEY_UPDATE_CURRENT_PROGRESS, current);
        editor.putInt(SP_KEY_UPDATE_TOTAL_PROGRESS, total);
        editor.commit();
    }

    /**
     * 显示ＦＷ升级进度
     */
    private void showUpdateProgress() {
        updateInfoWrapper.setVisibility(View.VISIBLE);
        otaInfoWrapper.setVisibility(View.GONE);
        // The paused text appears for a session left by finish or onDestroy; the size and time
        // labels read zero until the first progress callback.
        if (isUpdatePaused()) {
            progressVersionView.setText(R.string.ota_update_progress_paused);
        } else {
            progressVersionView.setText(R.string.ota_update_progress_preparing);
        }
        otaProgressBar.setMax(getTotalProgress());
        otaProgressBar.setProgress(getCurrentProgress());
        sizeRemainView.setText(getString(R.string.ota_update_progress_remain_size, 0, 0));
        timeRemainView.setText(getString(R.string.ota_update_progress_remain_time, 0));
    }

    /**
     *显示ＦＷ升级进度异常
     */
    private void showUpdateError() {
        Log.i(logTag, "showUpdateError");
        // Posted to a new Handler on the calling thread's looper, so the panels hide after the
        // current callback returns; both panels end hidden, unlike in showOtaInfo.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                updateInfoWrapper.setVisibility(View.GONE);
                otaInfoWrapper.setVisibility(View.GONE);
            }
        });
    }

    private void showOtaInfo() {
        updateInfoWrapper.setVisibility(View.GONE);
        otaInfoWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化OTAUpdater
     */
    public void initOtaUpdater() {
        Log.i(logTag, "initOtaUpdater");
        // Created once per connection. The custom-data listener routes every incoming packet to
        // otaUpdater.onReceive, and exceptions there are only logged. bluzManager must already
        // exist, which onDeviceChanged ensures by creating it first.
        if (otaUpdater == null) {
            Log.i(logTag, "getOtaUpdater: new one");
            otaUpdater = new OTAUpdater(this,OTAActivity.this);
            bluzManager.setOnCustomDataListener(new BluzManagerData.OnCustomDataListener() {
                @Override
                public void onReady(byte[] data) {
                    try {
                        otaUpdater.onReceive(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void saveLastUpdateAddress() {
        // The address comes from the currently connected device and goes into the default
        // preferences through PreferenceHelper, not into prefs_ota.
        PreferenceHelper.putPreference(this, "ota_last_update_device_address",bluzDevice.getConnectedDevice().getAddress());
    }

    public String getConnectedAddress() {
        return bluzDevice.getConnectedDevice().getAddress();
    }

    public String getLastUpdateAddress() {
        // "-1" is the fallback when no address was saved, which isSameDevice then never matches.
        return (String) PreferenceHelper.getPreference(this,
                "ota_last_update_device_address", "-1");
    }

    /**
     * 查询要升级的ＦＷ版本 检查模组号
     */
    public void checkFirmwareVersion(OnCheckFirmwareListener onCheckFirmwareListener) {
        if (otaUpdater != null) {
            otaUpdater.getFirmWareVersion(onCheckFirmwareListener);
        } else {
            Log.i("============", "============================mOtaUpdater为空");
        }
    }

    /**
     *  开始升级
     */
    public void startOtaUpdate(Update update) {
        otaUpdater.startUpdate(update);
    }

    /**
     * 暂停升级
     */
    public void suspendUpdate() {
        otaUpdater.suspendUpdate();
    }

    /**
     * 确认更新重启
     */
    public void confirmUpdateAndReboot() {
        otaUpdater.confirmUpdateAndReboot();
        // finish() then marks the session paused and saves progress, but setUpdating(false)
        // already ran, so isUpdating stays false on the next connection.
        finish();
    }
    /**
     * 恢复出厂设置
     */
    public void resetMachineData() {
        otaUpdater.resetMachineData();
    }


    @Override
    public void onSend(byte[] data) {
        // Called by the updater with bytes to send; the bytes are dropped once the manager has
        // been released.
        Log.i(logTag, "onSend " + OtaFormatUtil.bytesToString(data, data.length));
        if (bluzManager != null) {
            bluzManager.sendCustomData(data);
        }
    }

    private void releaseOtaUpdater() {
        Log.i(logTag, "releaseOta");
        if (otaUpdater != null) {
            otaUpdater.release();
            otaUpdater = null;
        }
    }

    public void onDeviceChanged() {
        Log.i(logTag, "setBluzDeviceChanged");
        // The manager is created first because initOtaUpdater registers its data listener on it.
        createBluzManager();
        initOtaUpdater();
    }

    /**
     * 创建BluzManager
     */
    private void createBluzManager() {
        if (bluzDevice == null) {
            bluzManager = null;
        } else {
            // When the manager is ready, it syncs the device time and sets foreground to false,
            // unless the manager has already been released.
            bluzManager = new BluzManager(this, bluzDevice, new BluzManagerData.OnManagerReadyListener() {
                @Override
                public void onReady() {
                    Log.i(logTag, "BluzManager onReady: ");
                    if (bluzManager != null) {
                        bluzManager.setSystemTime();
                        bluzManager.setForeground(false);
                    }
                }
            });
        }
    }

    public IBluzDevice getBluzDevice() {
        // Fetched from BluzDeviceFactory once, then reused until releaseDevice nulls it.
        if (bluzDevice == null) {
            bluzDevice = BluzDeviceFactory.getDevice(this);
        }
        return bluzDevice;
    }

    public void setRebootDialog(AlertDialog alertDialog) {
        this.rebootDialog = alertDialog;
    }

    public void dismissRebootDialog() {
        if (rebootDialog != null && rebootDialog.isShowing()) {
            rebootDialog.dismiss();
        }
    }

    private void onSelectFinished(){
        // Without a connection, only a tip is shown. Otherwise the chosen path is displayed, the
        // update starts, and the firmware path is saved so a later reconnect can resume.
        if(!connected){
            ToastUtil.toast(R.string.blueheadset_unlink_tip);
        }else{
            firmwareSelectedView.setText(getString(R.string.ota_firmware_selected, firmwarePath));
            filePathsMap.clear();
            Log.i(logTag, "====selectFinish FilesMap " + filePathsMap.size());
            showOtaInfo();
            startUpdate();//开始升级
            if (filePathsMap != null && filePathsMap.size() > 0) { //以防升级异常 记录升级文件
                Log.i(logTag, "onClick: saveFilePathsMap");
                saveFilePathsMap(filePathsMap);
            }
            if (firmwarePath != null && firmwarePath.length() > 0) {
                saveFirmwarePath(firmwarePath);//以防升级异常 记录固件升级路径
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen; continue clears the paused flag before startUpdate so the
        // progress panel shows the preparing text.
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.btn_continue_update: //继续升级
                setUpdatePaused(false);
                startUpdate();
                showUpdateProgress();
                break;
            default:
                break;
        }
    }

    public boolean fileExists(String fileName){
        File file = new File(fileName);
        return file.exists();
    }

    private void onNeedUpdate(NewVerionInfo newVerionInfo){
        LogUtil.e("===================","============================需要更新"+newVerionInfo.path+"=======");
        // The local file name comes from the last path segment of the server path, so an image
        // already downloaded under that name is reused instead of fetched again.
        firmwarePath = getSavePath(newVerionInfo.path);
        if(fileExists(firmwarePath)){
            downloadProgressBar.setVisibility(View.GONE);
            //文件已经下载好，直接进行升级
            onSelectFinished();
        }else{
            downloadProgressBar.setVisibility(View.VISIBLE);
            // Downloads into firmwarePath; downloadListener.onSuccess then continues with
            // onSelectFinished.
            DownloadMgr.getInstance().start(newVerionInfo.path, firmwarePath);
        }
    }
    private String getSavePath(String savePrefix) {
        Log.i("===================","============================需要更新"+savePrefix +"=======");
        // Files go in a solvirio folder on external storage, created on first use; a path ending
        // in fw_v2.bin becomes <external storage>/solvirio/fw_v2.bin, and a path with no last
        // segment becomes .../solvirio/default.
        File saveDir = new File(Environment.getExternalStorageDirectory(), "/solvirio");
        if (!saveDir.exists())
            saveDir.mkdirs();
        String lastPath = Uri.parse(savePrefix).getLastPathSegment();
        Log.i("===================","============================getSavePath需要更新"+ Uri.parse(savePrefix).getLastPathSegment() +"=======");
        File saveFile = new File(saveDir, TextUtils.isEmpty(lastPath) ? "default" : lastPath);
        return saveFile.getAbsolutePath();
    }
}
