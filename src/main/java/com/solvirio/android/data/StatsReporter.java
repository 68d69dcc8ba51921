/*
 * Turns app actions into named analytics events sent through FlowerCollector. Each public method
 * fills a string map with fixed keys and passes it to reportEvent together with an event id.
 * Several methods add "result" "1" and an empty "resultDescription" on their own, while others
 * take result values from the caller. reportEvent sets the collector's user id before every event.
 * The class holds no state besides its lazily created instance.
 */
package com.solvirio.android.data;

import android.content.Context;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.HashMap;

public class StatsReporter {
    /** 单例对象 */
    private static StatsReporter instance = null;

    private StatsReporter() {
    }

    /**
     * 返回单例实例
     */
    public static StatsReporter getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }


    /**
     * 播放开始
     */
    public void reportPlayStart(HashMap<String, String> map, Context context) {
        // The caller builds the attribute map, and only the event id "play_start" is added here.
        reportEvent(map, context, "play_start");
    }

    public void reportCollectionResource(HashMap<String, String> map, Context context) {
        reportEvent(map, context, "collection_resource");
    }


    /**
     * 播放方式
     *
     * @param preType     原播放方式
     * @param currentType 新播放方式
     */
    public void reportPlayStyle(Context context, int preType, int currentType) {
        HashMap<String, String> map = new HashMap<>();
        // The old mode fills "currentValue" and the new mode fills "nextValue". Only codes 4, 5
        // and 2 add a key. With preType 4 and currentType 9, for example, the map holds
        // "currentValue" plus the result keys but no "nextValue".
        switch (preType) {
            case 4:// 顺序
                map.put("currentValue", "顺序播放");
                break;
            case 5:// 随机
                map.put("currentValue", "随机播放");
                break;
            case 2:// 单曲循环
                map.put("currentValue", "单曲循环");
                break;
            default:
                break;
        }
        switch (currentType) {
            case 4:// 顺序
                map.put("nextValue", "顺序播放");
                break;
            case 5:// 随机
                map.put("nextValue", "随机播放");
                break;
            case 2:// 单曲循环
                map.put("nextValue", "单曲循环");
                break;
            default:
                break;
        }
        map.put("result", "1");
        map.put("resultDescription", "");
        reportEvent(map, context, "play_style");
    }

    /**
     * 编辑服务唤醒词
     *
     * @param preWord 原唤醒词
     * @param curWord 新唤醒词
     */
    public void reportAwokenEdit(Context context, String preWord, String curWord) {
        HashMap<String, String> map = new HashMap<>();
        // Same convention as the play-style event: the old value goes under currentValue and the
        // new one under nextValue.
        map.put("currentValue", preWord);
        map.put("nextValue", curWord);
        map.put("result", "1");
        map.put("resultDescription", "");
        reportEvent(map, context, "awoken_edit");
    }


    /**
     * 编辑歌单
     */
    public void reportSonglistEdit(Context context, String type,
                                   String remark, String songlistId, String songlistName) {
        HashMap<String, String> map = new HashMap<>();
        // No result keys are added here, unlike the play-style and wake-word events.
        map.put("remark", remark);
        map.put("songlistID", songlistId);
        map.put("songlistname", songlistName);
        map.put("type", type);
        reportEvent(map, context, "songlist_edit");
    }

    /**
     * 账号信息修改
     *
     * @param remark  账号id
     * @param resdes  结果描述信息
     */
    public void reportAccountEdit(Context context, String optype, String remark,
                                  String result, String resdes) {
        HashMap<String, String> map = new HashMap<>();
        // The caller's account id goes under "account_id". The stored user id is read at call time
        // and added under its own key.
        map.put("account_id", remark);
        map.put("usre_id", ApplicationPrefsManager.getInstance().getUserId());
        map.put("result", result);
        map.put("resultDescription", resdes);
        map.put("optype", optype);
        reportEvent(map, context, "account_edit");
    }

    /**
     * 上传系统升级
     *
     * @param preVersion -- 原系统版本
     * @param curVersion -- 升级系统版本
     */
    public void reportSystemUpdate(Context context, String preVersion, String curVersion) {
        HashMap<String, String> map = new HashMap<>();
        // The old version goes under currentVersion and the new one under nextVersion, with type
        // fixed to "1".
        map.put("currentVersion", preVersion);
        map.put("nextVersion", curVersion);
        map.put("result", "1");
        map.put("resultDescription", "");
        map.put("type", "1");
        reportEvent(map, context, "system_update");
    }

    /**
     * 上传绑定盒子
     */
    public void reportVboxNetworkingBind(Context context, String sn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        // time and tryCount are fixed to "0". token carries the stored user id rather than
        // anything from the caller.
        map.put("time", "0");
        map.put("result", "1");
        map.put("resultDescription", "");
        map.put("token", ApplicationPrefsManager.getInstance().getUserId());
        map.put("tryCount", "0");
        reportEvent(map, context, "vbox_networking_bind_step5");
    }

    /**
     * 盒子修改
     */
    public void reportVboxEdit(Context context, String optype, String remark, String result, String resdes, String vboxid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("optype", optype);
        map.put("remark", remark);
        map.put("result", result);
        map.put("resultDescription", resdes);
        // The user id comes from preferences, while vboxid and the result fields come from the
        // caller.
        map.put("userid", ApplicationPrefsManager.getInstance().getUserId());
        map.put("vboxid", vboxid);
        reportEvent(map, context, "vbox_edit");
    }


    /**
     * 上传硬件信息
     */
    public void reportHardwareInfo(Context context, String cpuName, String cpuArch, String cpuCores, String cpuFreq, String ram, String rom, String screen) {
        // Each value is passed through as the caller's string under a capitalised key, in the
        // "HardwareInfo" event.
        HashMap<String, String> map = new HashMap<>();
        map.put("CpuName", cpuName);
        map.put("CpuArch", cpuArch);
        map.put("CpuCores", cpuCores);
        map.put("CpuFreq", cpuFreq);
        map.put("Ram", ram);
        map.put("Rom", rom);
        map.put("Screen", screen);
        reportEvent(map, context, "HardwareInfo");
    }

    /**
     * 音频导入
     */
    public void reportSonglistInput(String origin, String result, String succeedSum,String failSum, Context context) {
        HashMap<String, String> map = new HashMap<>(4);
        // The counts arrive as strings, so the caller formats them.
        map.put("origin",origin);
        map.put("result", result);
        map.put("succeedSum",succeedSum);
        map.put("failSum",failSum);
        reportEvent(map, context, "songlist_input");
    }

    private void reportEvent(HashMap<String, String> map, Context context, String id) {
        // The user id is fetched and set before each event, so events carry whichever user is
        // stored at that moment.
        String userId = ApplicationPrefsManager.getInstance().getFlowerUserID(context);
        FlowerCollector.setUserID(context, userId);
        FlowerCollector.onEvent(context, id, map);
    }
}
