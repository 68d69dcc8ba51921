/*
 * Music playback state whose hooks and function-code handler do nothing. It advertises only
 * ENABLE_BT and holds the shared PlayerController and ReqManager instances.
 */
package com.iflytek.vbox.state;

import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.player.PlayerController;

public class MusicState extends AbsState {
    private int mPlayStateBeforePaused = 2;
    private boolean mFirstResume = true;
    private PlayerController mPlayerController = PlayerController.getInstance();
    /** 记录播放哪首歌的方式 */
    public enum PlaySongWay {
        ONLY_INIT,
        PLAY_SONG_NAME,
        NOT_PLAY_SONG_NAME /* 不播报歌名 */
    }

    public MusicState() {
        // With this mask, isSupportHandle(ENABLE_BT) is true, and PTT_CODE, SLEEP_CLICK and
        // PAUSE_CLICK are false.
        mFunctionCodes = IFunctionCode.ENABLE_BT;
    }

    @Override
    public int handleFunctionCode(int functionCode) {
        // Returns 0 for any code.
        return 0;
    }

    @Override
    void onStateResume() {

    }

    @Override
    void onStatePause(Runnable onFinish) {

    }



    private ReqManager mReqManager = ReqManager.getInstance();


}
