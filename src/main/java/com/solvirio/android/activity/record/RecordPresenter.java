/*
 * Records microphone audio into an MP3 file, plays recordings back with MediaPlayer, and starts or
 * stops a device alarm ring through the cloud command manager, reporting outcomes to the view as
 * numeric codes. Recording runs on a single-thread executor. There, recordAudio reads PCM, encodes
 * it, writes it and posts messages to handler, which updates the view, counts seconds and releases
 * the recorder once the loop ends. Playback progress is a self-repeating 307 message every 500 ms;
 * notifyPlayStopped cancels it and posts 308. The cloud listener feeds download progress and
 * ring-finished events into the same codes, and onDestroy queues encoder teardown behind the
 * recording task.
 */
package com.solvirio.android.activity.record;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.AuditionItem;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.UpgradLoadState;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.call.mvp.BaseCallPresenter;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.lame.Lame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 录音、录音播放与闹铃铃声试听逻辑
 */

public class RecordPresenter extends BaseCallPresenter implements MediaPlayer.OnCompletionListener, PermissionHelper.PermissionResultListener {

    /**
     * RecordPresenter
     */
    private String logTag = "RecordActivityPre";

    /**
     * 录音
     */
    private AudioRecord audioRecord;                    //录制音频实例
    /**
     * Holds up to 2048 samples per read; recordAudio asks for exactly that many, so the array size
     * and the read count must change together.
     */
    private short[] pcmBuffer;                            //录制缓冲数组
    /**
     * Open only while a recording is in progress; releaseRecorder flushes, closes and nulls it.
     */
    private FileOutputStream mp3Stream;                        //数据写入文件实体
    /**
     * Set true on the recording thread and cleared by stopRecording or the loop's finally block;
     * the read loop exits once it turns false.
     */
    private boolean recording           = false;    //录音状态
    /**
     * Recordings go directly under this folder on external storage; recordAudio creates the folder
     * with mkdirs when it is missing.
     */
    private String recordDir            = Environment.getExternalStorageDirectory().getPath() + File.separator + "Solvirio" + File.separator;//SD CARD路径
    private boolean keepFile            = false;    //是否保留文件
    /**
     * Replaced on each new recording, and recordAudio deletes the previous file before creating
     * the next one.
     */
    private File recordFile;//录音时生成的音频文件
    /**
     * Counts denials that arrive without the always flag; onPermissionResult decides from it when
     * to send code 300.
     */
    private int permissionDenials = 0;    //权限被拒次数
    /**
     * Single thread, so the recording task and the encoder teardown queued by onDestroy run one
     * after another, not together.
     */
    private ExecutorService executor;                    //线程池执行任务

    /**
     * 播放
     */
    private MediaPlayer player;
    /**
     * Reset to 0 by startTimer and raised once per 302 message; reaching 60 ends the recording.
     */
    private int elapsedSeconds = 0;        //录音时长
    /**
     * Wall-clock millis; stopTime is taken when the read loop ends, and onRecordFinished compares
     * the two to reject recordings shorter than one second.
     */
    private long startTime = 0;            //录音开始时间
    private long stopTime = 0;                //录音结束时间
    /**
     * A millisecond timestamp plus .mp3; it is also the last path segment of getHttpUrl.
     */
    private String fileName = "";    //录音文件名

    /**
     * 播放铃声还是音频
     */
    private final int ringMode = 1;
    private final int recordMode = 2;
    /**
     * Starts in record mode; playRecord and toggleAlarmRing switch it.
     */
    private int currentMode = recordMode;

    /**
     * 闹铃铃声
     */
    private boolean ringPlaying = false;    //是否正在播放铃声

    //LAME编解码器
    private Lame encoder;
    /**
     * Public so other code can reach the registered instance; initResources adds it to
     * CloudCmdManager and onDestroy removes it.
     */
    public DefaultICloundCmdListener cloudListener;

    //HTTP本地服务器
    private org.b.a_2 httpServer;

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * presenter; the recording thread posts here instead of touching the view directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                //录音数据返回给界面
                callView.onPresenterResult(100, "", msg.obj);
            } else if (msg.what == 200) {
                onRecordFinished();
            } else if (msg.what == 302) {
                // The first 302 arrives immediately from startTimer, so the count is 1 at the
                // start: ticks at 0 s, 1 s ... 59 s give 1 to 60, and stopRecording fires on the
                // tick at about 59 s.
                elapsedSeconds++;
                notifyView(302, "" + elapsedSeconds, elapsedSeconds);

                //最多录音60秒,然后停止
                if (elapsedSeconds >= 60) {
                    // This only ends the read loop; the recording thread then clears pending
                    // messages and posts 200, which finishes the file.
                    stopRecording();
                } else {
                    handler.sendEmptyMessageDelayed(302, 1000);
                }
            } else if (msg.what == 307) {
                // Re-posts itself every 500 ms so the view can poll progress until
                // notifyPlayStopped removes the pending 307.
                handler.sendEmptyMessageDelayed(307, 500);
                notifyView(307, "", null);
            } else if (msg.what == 308) {
                notifyView(308, "", null);
            } else if (msg.what == 309) {
                // Failure path: the recorder and stream are released, but no file path is
                // reported.
                releaseRecorder();
                notifyView(309, "", null);
            }
        }
    };


    /**
     * Runs on the handler thread after the loop posts 200, so the stream is closed before the path
     * reaches the view. Example: startTime 10000 and stopTime 10800 give 800 ms, below 1000, so
     * 303 is sent; 10000 and 12500 send 200.
     */
    private void onRecordFinished() {
        releaseRecorder();
        //判断录音时长是否小于1秒,若小于1秒,则回复用户录音时间太短!
        if ((stopTime - startTime) < 1000) {
            notifyView(303, recordFile.getAbsolutePath(), null);
        } else {
            notifyView(200, recordFile.getAbsolutePath(), null);
        }
    }

    /**
     * Builds the executor, buffer, encoder and cloud listener at once, so the presenter can record
     * as soon as it exists.
     */
    public RecordPresenter(Context context, BaseCallPresenter.CallView callView) {
        super(context, callView);
        initResources();
    }


    /**
     * Called once from the constructor; a failure to create httpServer is logged and leaves it
     * null, while the rest of setup continues.
     */
    private void initResources() {
        LogUtil.i(logTag, "path:" + recordDir);

        executor = Executors.newSingleThreadExecutor();

        pcmBuffer = new short[2048];

        encoder = new Lame();
        encoder.init(1, 44100, 64);
        try {
            httpServer = org.b.a_2.a();
        } catch (Exception ex) {
            LogUtil.i(logTag, "httpServer Exception:" + ex.getMessage());
        }

        cloudListener = new DefaultICloundCmdListener() {
            @Override
            public void onUpgradLoadState(UpgradLoadState state) {
                super.onUpgradLoadState(state);
                LogUtil.i(logTag, "state:" + state);
                if (null != state) {
                    // Only type 5 events are handled; other types are logged and ignored.
                    if (state.type == 5) {
                        switch (state.state) {
                            case 1:
                                // Skips the update when total is 0 or less, avoiding a division by
                                // zero. Example: current 30 and total 120 give 30 * 100 / 120 =
                                // 25, sent as code 304.
                                if (state.total > 0) {
                                    int res = (int) (state.current * 100.0f / state.total);
                                    notifyView(304, "", res);
                                }

                                break;
                            case 2://下载完成

                                // Hands the downloaded file path to the view as 306; state 4
                                // reports the error message as 305.
                                notifyView(306, state.download_path, null);
                                break;
                            case 4:
                                notifyView(305, state.errormsg, null);
                                break;
                            default:
                                break;

                        }
                    }
                }
            }

            @Override
            public void onDefaultMsg(String action, String msg, boolean isError) {

                // Expects msg shaped like {"result":{"state":"3"}}; state 3 clears ringPlaying so
                // the next toggleAlarmRing plays again. Malformed JSON or a missing key is caught
                // and ignored, which leaves the ring state unchanged.
                if ("alarm_sound_playstate".equals(action)) {//播放音频逻辑
                    try {
                        JSONObject object = new JSONObject(msg);
                        String state = object.getJSONObject("result").getString("state");
                        if ("3".equals(state)) {
                            //播放完成
                            ringPlaying = false;
                            notifyPlayStopped();
                        }
                    } catch (Exception ex) {

                    }

                }

            }

        };

        // onDestroy must remove this same listener object to undo the registration.
        CloudCmdManager.getInstance().addListener(cloudListener);
    }

    /**
     * 校验录音权限
     */
    public boolean ensureRecordPermission() {
        // Returns true at once when the permission is already held or the API is below 23.
        // Otherwise it starts a request, returns false and reports the answer later through
        // onPermissionResult.
        boolean hasPermission = true;
        String permission = Manifest.permission.RECORD_AUDIO;
        if (PermissionHelper.needsPermissionRequest(getActivity(), permission)) {
            hasPermission = false;
            // The listener is static in PermissionHelper, so registering here replaces any
            // listener that another screen set.
            PermissionHelper.requestPermissions(context, permission).setListener(this);
        }
        return hasPermission;
    }

    @Override
    public void onPermissionResult(boolean result, boolean always) {
        // The always flag is checked first, so a permanent denial goes straight to the settings
        // dialog and is not counted.
        if (always) {
            //给用户弹窗,引导去设置界面授权
            PermissionHelper.showRevokeDialog(context.getString(R.string.record_permission_req), ((BaseActivity) getActivity())
                    .getSupportFragmentManager(), null);
        } else if (!result) {
            // Post-increment: the first three denials see 0, 1 and 2 and do nothing; the fourth
            // and each later one sees 3 or more and sends 300.
            if (permissionDenials++ >= 3) {
                notifyView(300, "", null);
            }
        } else {
            // Granted: the view gets 301 and can then call startRecording.
            notifyView(301, "", null);
        }
    }

    /**
     * 开始录音
     */
    private void recordAudio() {
        // Runs on the executor thread and stays in the loop until recording is cleared or the
        // encoder output runs short.
        recording = true;
        LogUtil.i(logTag, "begin to record:");
        boolean failed = false;
        try {
            if (recordFile != null) {
                //如果已经存在文件,需要删除之前的文件
                recordFile.delete();
                recordFile = null;
            }
            //把数据存进MP3格式文件
            fileName = System.currentTimeMillis() + ".mp3";

            recordFile = new File(recordDir + fileName);
            // mkdirs creates the folder on first use; createNewFile leaves an existing file as it
            // is.
            recordFile.getParentFile().mkdirs();
            recordFile.createNewFile();

            mp3Stream = new FileOutputStream(recordFile);

            // The buffer size is in bytes: twice the device minimum, but never under 2048.
            // Example: a minimum of 3584 gives 7168, and a negative error code from
            // getMinBufferSize gives 2048.
            final int minBufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBufferSize * 2, 2048)
            );
            audioRecord.startRecording();
            startTime = System.currentTimeMillis();
            // The timer starts only after startRecording returned, so a failure before this point
            // posts 309 without any 302 ticks.
            startTimer();
            while (this.recording) {
                final int readSize = audioRecord.read(pcmBuffer, 0, 2048);
                LogUtil.i("Recording", "read:" + readSize + "--recording:" + recording);
                // Reads of 50 samples or fewer, including negative error codes, are skipped
                // without ending the loop.
                if (readSize > 50){
                    if (readSize > 0 && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
                        //编码并写入文件
                        final byte[] bytes = encoder.encode(pcmBuffer, readSize);
                        // Each encoded chunk is written to the file and also sent to the view as
                        // code 100. Output shorter than 10 bytes ends the loop through the normal
                        // finish path, not the failure path.
                        if (null != bytes && bytes.length >= 10) {

                            mp3Stream.write(bytes, 0, bytes.length);
                            Message msg = Message.obtain();
                            msg.what = 100;
                            msg.obj = bytes;
                            handler.sendMessage(msg);
                        } else {
                            //编码结果不足时结束录音
                            break;
                        }

                    }
                }
            }
            LogUtil.i(logTag, "Path:" + recordFile.getAbsolutePath());
        } catch (final Exception e) {
            LogUtil.i(logTag, "startRecord Exception:" + e.getMessage());
            failed = true;
        } finally {
            recording = false;
            // Clears every pending handler message, including the 302 timer, queued 100 chunks and
            // playback ticks, so no tick arrives after the result code.
            handler.removeCallbacksAndMessages(null);
            if (failed) {
                //录音异常,释放录音资源
                handler.sendEmptyMessage(309);
            } else {
                //回调录音已结束
                stopTime = System.currentTimeMillis();
                handler.sendEmptyMessage(200);
            }
        }
    }

    /**.
     * 开始录音线程
     */
    public void startRecording() {
        // Stops local playback so the player and the microphone do not run together;
        // notifyPlayStopped inside it posts 308 even when no player exists.
        stopPlayback();
        // recording only turns true once the task starts running, so this check guards against
        // starting while a recording is already in progress.
        if (!isRecording()) {
            //1 正在录音不处理
            //2 正在播放或播放铃声,先停止播放
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    recordAudio();
                }
            });
        }
    }

    /**
     * 开始录音计时器
     */
    private void startTimer() {
        elapsedSeconds = 0;
        handler.sendEmptyMessage(302);
    }

    /**
     * Does nothing when audioRecord is already null, so a second call after 200 or 309 has no
     * effect; the stream is closed only inside that branch.
     */
    private void releaseRecorder() {
        if (audioRecord != null) {
            try {
                if (null != audioRecord && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                LogUtil.i(logTag, "stopRecord:释放 mAudioRecord");
                audioRecord = null;
                if (mp3Stream != null) {
                    mp3Stream.flush();
                    mp3Stream.close();
                    LogUtil.i(logTag, "stopRecord:释放 mFileOutPutStream");
                    mp3Stream = null;
                }
            } catch (Exception e) {
                LogUtil.i(logTag, "stopRecord Exception:" + e.getMessage());
            }
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        LogUtil.i(logTag, "stopRecord-------");
        // Stopping the AudioRecord as well lets a blocked read return, so the loop sees the
        // cleared flag; the handler releases the recorder afterwards.
        recording = false;
        if (null != audioRecord && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    /**
     * 返回是否正在录音
     */
    public boolean isRecording() {
        return this.recording;
    }

    /**
     * 停止播放通知
     */
    private void notifyPlayStopped() {
        //播放结束!
        handler.removeMessages(308);
        // Removing the pending 307 breaks the self-repeating progress loop before 308 is posted.
        handler.removeMessages(307);
        handler.sendEmptyMessage(308);
    }

    /**
     * 播放进度
     */
    private void startPlaybackProgress() {
        // Drops a 308 still queued from an earlier stop so it cannot follow the new progress
        // ticks.
        handler.removeMessages(308);
        handler.sendEmptyMessage(307);
    }

    /**
     * 播放录音
     */
    public void playRecord(String path) {
        // notifyPlayStopped resets any running progress ticks before playback starts them again.
        currentMode = recordMode;
        notifyPlayStopped();
        if (TextUtils.isEmpty(path)) {
            ToastUtil.toast(R.string.record_no_mp3);
        } else if (!new File(path).exists()) {
            ToastUtil.toast(R.string.record_no_mp3);
        } else {
            try {
                // A player kept from an earlier start is started again without reading path. A new
                // one is built and prepared synchronously only after releasePlayer or stopPlayback
                // has cleared the field.
                if (null == player) {
                    player = new MediaPlayer();
                    player.setDataSource(path);
                    player.prepare();
                }
                player.start();
                startPlaybackProgress();
                // When playback ends, onCompletion posts 308; the player stays allocated until
                // stopPlayback or onDestroy.
                player.setOnCompletionListener(this);
            } catch (Exception ex) {
                ToastUtil.toast(R.string.record_play_error);
                releasePlayer();
                LogUtil.i(logTag, "play Exception:" + ex.getMessage());
            }
        }
    }

    /**
     * Returns the ring field of a JSON string, or an empty string when the text is not JSON or the
     * key is missing.
     */
    public String parseRing(String ring_sound) {
        String mediaUrl = "";
        try {
            JSONObject object = new JSONObject(ring_sound);
            mediaUrl = object.getString("ring");
        } catch (Exception ex) {
        }
        return mediaUrl;
    }

    /**
     * Reads sound_duration in milliseconds and returns whole seconds, at least 1 on success.
     * Example: "2500" gives 2, and "300" gives 0, which is raised to 1. A JSON error returns 0
     * because the clamp is skipped.
     */
    public int parseSoundDuration(String ring_sound) {
        int sound_duration = 0;
        try {
            JSONObject object = new JSONObject(ring_sound);
            String soundDuration = object.getString("sound_duration");
            sound_duration = StringUtil.strToInteger(soundDuration);
            // 将ms转为s
            sound_duration = sound_duration / 1000;
            // 最小为1S
            if (sound_duration < 1) {
                sound_duration = 1;
            }
        } catch (Exception ex) {
        }
        return sound_duration;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        //如果录音正在播放,先停止
        notifyPlayStopped();
        // With no player, only the stop notification is sent.
        if (null != player) {
            player.stop();
            releasePlayer();
        }
    }

    /**
     * 播放或停止闹铃铃声
     */
    public void toggleAlarmRing(long duration, String mediaUrl) {
        //1 正在播放录音一条录音,先停止
        currentMode = ringMode;
        // stopPlayback already posts 308, so the stop branch below needs no notification of its
        // own.
        stopPlayback();
        // Acts as a toggle; ringPlaying follows this presenter's requests and the device's report
        // that the ring has ended.
        if (ringPlaying) {
            CloudCmdManager.getInstance().stopAlarmDefaultRing(new AuditionItem(2, ""));
            ringPlaying = false;
        } else {
            ringPlaying = true;
            CloudCmdManager.getInstance().playAlarmDefaultRing(new AuditionItem(2, mediaUrl, duration));
            // Progress ticks run until the device reports the ring finished, the ring is toggled
            // off, or another playback starts.
            startPlaybackProgress();
        }
    }

    /**
     * MP3音频
     */
    public boolean isMp3File(String mediaUrl) {
        // The suffix match is case-sensitive, so a URL ending in .MP3 returns false.
        return !TextUtils.isEmpty(mediaUrl) && mediaUrl.endsWith(".mp3");
    }

    public boolean isPlaying() {
        // False when no player exists.
        return null != player ? player.isPlaying() : false;
    }

    private void releasePlayer() {
        if (null != player) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * 保留录音文件,销毁时不删除
     */
    public void keepRecordFile() {
        // Only onDestroy reads this flag; deleteRecordFile still removes the file.
        keepFile = true;
    }

    @Override
    public Object onDestroy(Object msg) {
        // Ends the read loop first so the recording task on the executor can return.
        stopRecording();
        //编码器在录音线程结束后再销毁
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // This task waits behind any running recordAudio on the one executor thread, so
                // encoding finishes before the encoder is destroyed.
                if (null != encoder) {
                    encoder.destroy();
                    encoder = null;
                }
            }
        });
        // shutdown lets queued tasks finish but rejects new ones, so startRecording cannot be used
        // after this.
        executor.shutdown();
        releasePlayer();
        // Drops pending view messages, including playback ticks.
        handler.removeCallbacksAndMessages(null);
        //如果不保留录音口令文件,将录音口令文件删除
        if (null != recordFile && recordFile.exists() && !keepFile) {
            recordFile.delete();
        }
        //清除权限回调
        PermissionHelper.clearListener();
        if (null != httpServer) {
            httpServer.g();
            httpServer = null;
        }
        // Detaches from the CloudCmdManager singleton so it stops calling into this presenter.
        CloudCmdManager.getInstance().removeListener(cloudListener);
        return super.onDestroy(msg);
    }

    /**
     * 返回录音文件大小
     */
    public long getFileSize() {
        // Returns 0 when there is no file or opening it fails; available() on a fresh stream gives
        // the bytes left to read.
        long size = 0;
        if (null != recordFile) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(recordFile);
                size = inputStream.available();
                inputStream.close();
            } catch (Exception ex) {
                LogUtil.i(logTag, "getFileSize Exception:" + ex.getMessage());
            }
        }
        return size;
    }

    /**
     * 返回录音文件路径
     */
    public String getFilePath() {
        // Empty string when no recording exists or its file has been removed.
        return null != recordFile && recordFile.exists() ? recordFile.getAbsolutePath() : "";
    }

    /**
     * 返回http://IP:端口/文件名 地址
     */
    public String getHttpUrl() {
        // Combines the host IP from PhoneInfoMgr, the value of httpServer.c() and the current
        // fileName into an http URL.
        return "http://" + PhoneInfoMgr.getHostIP() + ":" + httpServer.c() + "/" + fileName;
    }

    /**
     * 删除录音文件
     */
    public void deleteRecordFile() {
        // Clears the field so that getFilePath and getFileSize report nothing afterwards; keepFile
        // does not stop this deletion.
        if (null != recordFile && recordFile.exists()) {
            recordFile.delete();
            recordFile = null;
        }
    }

    /**
     * Deletes whatever path it is given, separate from recordFile; empty paths are ignored and
     * failures are printed.
     */
    public void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player is kept, so a later playRecord starts the same prepared player again.
        notifyPlayStopped();
    }

}
