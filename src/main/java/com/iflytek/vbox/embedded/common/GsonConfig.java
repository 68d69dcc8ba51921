/*
 * Keeps built-in web and video addresses plus a few on/off flags, and copies them into the
 * application preferences, which the rest of the app reads. initClientconfig saves the built-in
 * defaults, taking the base address from CommonConfig rather than from the literal here.
 * checkClientconfig then parses a JSON reply into UrlCfgResponse and saves only the entries the
 * reply fills with non-empty text. The static fields are the only shared state, and they serve
 * solely as defaults for the first method. Calling initClientconfig after checkClientconfig would
 * save the defaults again for every key it covers, so the defaults belong first.
 */
package com.iflytek.vbox.embedded.common;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.network.http.entity.response.UrlCfgResponse;

/**
 * All members are static, so the defaults exist once per process, and baseurl is the only field
 * this class reassigns.
 */
public class GsonConfig {

    /**
     * initClientconfig replaces this literal with the CommonConfig base address before saving, so
     * the shown code never writes the literal itself to the preferences.
     */
    private static String baseurl = "http://api.vendor.example/vboxserver/";
    private static String furnishingUrl = "https://static.vendor.example/pages/furnishing/index.html";
    private static String helpUrl = "https://static.vendor.example/static/plain/help.html";
    private static String aboutUrl = "https://static.vendor.example/static/plain/about.html";

    /**
     * These availability flags are kept as strings ("0" for ap, "1" for the others) because both
     * the preference setters and the server reply handle them as text.
     */
    private static String ap = "0";
    private static String youth_iswifion = "1";
    private static String hl01_iswifion = "1";
    private static String philips_iswifion = "1";

    /**
     * Starts empty, as does miguUrl below, so initClientconfig saves empty strings under both
     * keys. Only a non-empty value from checkClientconfig can replace them.
     */
    private static String migu_h5 = "";
    private static String ultraurl = "http://v.youku.com/v_show/id_XMTM0Nzg4OTQ1Mg==.html";
    private static String mutualurl = "http://v.youku.com/v_show/id_XMTM0Nzg3OTI5Ng==.html";
    private static String apurl = "http://v.youku.com/v_show/id_XMTM0Nzg2MTYwMA==.html";

    private static String wifiHelpUrl = "https://static.vendor.example/static/plain/lw_help.html";
    private static String danceurl = "http://v.youku.com/v_show/id_XMTM0NzkwMTQ0NA==.html";
    private static String youthurl = "http://v.youku.com/v_show/id_XMTUxMDgwNTUyOA==.html";
    private static String smart_url_new = "https://static.vendor.example/static/smarthome/index_new.html";
    private static String smart_url = "https://static.vendor.example/static/smarthome/index.html";
    private static String shareurl = "https://static.vendor.example/static/musicshare/player.html";
    private static String miguUrl = "";

    private static String hl01url = "http://v.youku.com/v_show/id_XMTUxNjI0MjM4OA==.html";
    private static String ol01url = "http://v.youku.com/v_show/id_XMTU4MjQwMTcwMA==.html";
    private static String cl01url = "http://v.youku.com/v_show/id_XMTcwNzcxNTY5Ng==.html?beta&";
    private static String newApurl = "http://v.youku.com/v_show/id_XMTUwNTQxNzQxNg==.html";
    private static String hl02url = "http://v.youku.com/v_show/id_XMTcwNjIzNjkxNg==.html?beta&";
    private static String batmanurl = "http://v.youku.com/v_show/id_XMjc1NjAxMDg1Ng==.html?spm=a2h3j.8428770.3416059.1";
    private static String edifierurl = "http://v.youku.com/v_show/id_XMTY3MDUwNTUyNA==.html";
    private static String edifier2000url = "http://video.tudou.com/v/XMzAxMTUzNTMxMg==.html?spm=a2h3j.8428770.3416059.1";
    private static String a3url = "http://v.youku.com/v_show/id_XMTczNDMyNDc4MA==.html";
    private static String sonyurl = "http://v.youku.com/v_show/id_XMzAxOTg4NTcyOA==.html?spm=a2h3j.8428770.3416059.1";

    private static String voicehelpurl = "https://static.vendor.example/static/voice_oper/index.html";
    private static String copyright_statement = "https://static.vendor.example/static/plain/statement.html";
    private static String voiceprint_explain_url = "https://static.vendor.example/static/afanty_instr/voiceprint_instr.html";
    private static String call_explain_url = "https://static.vendor.example/static/afanty_instr/call_instr.html";
    private static String doctor_video_url = "http://v.cuplayer.com/front/video/preview?vid=24c8de3dee8cf8a2a49f4b875c1ffdb0_2";

    //关于"隐私政策"页面链接
    private static String privacy_policy_url = "https://static.vendor.example/static/privacy/app_android.html";

    //关于"服务协议"页面链接
    private static String user_protocol_url = "https://static.vendor.example/static/statement/user_protocol.html";

    //关于"版权声明"页面链接
    private static String copyright_notice_url = "https://static.vendor.example/static/statement/app.html";

    //保存默认的网络链接配置
    public static void initClientconfig() {
        // The base address comes from CommonConfig, not from the field's literal default; it is
        // stored into the static field first and then saved like every other entry.
        baseurl = CommonConfig.globalInstance().getBaseUrl();
        ApplicationPrefsManager.getInstance().saveBaseUrl(baseurl);
        ApplicationPrefsManager.getInstance().saveFurnishingUrl(furnishingUrl);
        ApplicationPrefsManager.getInstance().saveHelpUrl(helpUrl);
        ApplicationPrefsManager.getInstance().saveAboutUrl(aboutUrl);

        // Each setter in this method runs unconditionally, so every call saves the built-in value
        // for its key again, whatever was stored before.
        ApplicationPrefsManager.getInstance().saveAPAvi(ap);
        ApplicationPrefsManager.getInstance().saveYouthAvi(youth_iswifion);
        ApplicationPrefsManager.getInstance().saveHL01Avi(hl01_iswifion);
        ApplicationPrefsManager.getInstance().savePhilipsAvi(philips_iswifion);

        ApplicationPrefsManager.getInstance().saveMiguh5(migu_h5);
        ApplicationPrefsManager.getInstance().saveUltraUrl(ultraurl);
        ApplicationPrefsManager.getInstance().saveMutualUrl(mutualurl);
        ApplicationPrefsManager.getInstance().saveAPUrl(apurl);
        ApplicationPrefsManager.getInstance().saveWifiHelpUrl(wifiHelpUrl);

        ApplicationPrefsManager.getInstance().saveDanceUrl(danceurl);
        ApplicationPrefsManager.getInstance().saveYouthUrl(youthurl);
        // Only smart_url is saved here; checkClientconfig may later store smart_url_new under this
        // same smart URL key.
        ApplicationPrefsManager.getInstance().saveSmartUrl(smart_url);
        ApplicationPrefsManager.getInstance().saveShareUrl(shareurl);
        ApplicationPrefsManager.getInstance().saveMiGuH5Url(miguUrl);

        ApplicationPrefsManager.getInstance().saveHL01Url(hl01url);
        ApplicationPrefsManager.getInstance().saveOL01Url(ol01url);
        ApplicationPrefsManager.getInstance().saveCL01Url(cl01url);
        ApplicationPrefsManager.getInstance().saveNewAPUrl(newApurl);
        ApplicationPrefsManager.getInstance().saveBatmanVideoUrl(batmanurl);
        // The show-link flag is set to true together with the default video URL. checkClientconfig
        // repeats this pairing, and neither method ever sets the flag to false.
        ApplicationPrefsManager.getInstance().saveShowBatmanLinkNet(true);
        ApplicationPrefsManager.getInstance().saveHL02VideoUrl(hl02url);

        ApplicationPrefsManager.getInstance().saveEdifierVideoUrl(edifierurl);
        ApplicationPrefsManager.getInstance().saveEdifier2000VideoUrl(edifier2000url);
        ApplicationPrefsManager.getInstance().saveA3VideoUrl(a3url);
        ApplicationPrefsManager.getInstance().saveSonyVideoUrl(sonyurl);

        ApplicationPrefsManager.getInstance().saveVoiceHelpUrl(voicehelpurl);
        ApplicationPrefsManager.getInstance().saveCopyrightStatementUrl(copyright_statement);
        ApplicationPrefsManager.getInstance().saveCallExplainUrl(call_explain_url);
        ApplicationPrefsManager.getInstance().saveVoicePrintExplainUrl(voiceprint_explain_url);

        // Keys that checkClientconfig can set but this method does not are left untouched here:
        // the import song list, the forbid and is_show flags, and the bluetooth help URL.
        ApplicationPrefsManager.getInstance().saveDoctorVideoUrl(doctor_video_url);

        //设置"隐私政策"、"服务协议"、"版权声明"页面链接
        ApplicationPrefsManager.getInstance().savePrivacyPolicyUrl(privacy_policy_url);
        ApplicationPrefsManager.getInstance().saveServiceProtocolUrl(user_protocol_url);
        ApplicationPrefsManager.getInstance().saveCopyrightNoticeUrl(copyright_notice_url);
    }

    /**
     * Applies a server reply of URL settings over the stored values. Nothing is saved for a null
     * or empty body, or when parsing yields null. Otherwise each setter runs only for a non-empty
     * field, so a key the reply omits or sends as "" keeps its stored value and cannot be cleared
     * this way. Example: {"baseurl":"","helpUrl":"h"} skips both the base URL and updateBaseUrl,
     * saves "h" as the help URL, and leaves every other key alone.
     */
    public static void checkClientconfig(String urlbody) {

        // The body is logged before the empty check, and Java string concatenation turns a null
        // body into the text "result:null".
        LogUtil.d("checkClientconfig", "result:" + urlbody);
        if (StringUtil.isNotEmpty(urlbody)) {

            UrlCfgResponse cfg = JsonUtil.fromJson(urlbody, UrlCfgResponse.class);
            if (cfg != null) {
                if (StringUtil.isNotEmpty(cfg.baseurl)) {
                    // UrlConfig.updateBaseUrl runs only after the new base URL has been saved, and
                    // only when the reply carried a non-empty one.
                    ApplicationPrefsManager.getInstance().saveBaseUrl(cfg.baseurl);
                    UrlConfig.updateBaseUrl();
                }
                if (StringUtil.isNotEmpty(cfg.furnishingUrl)) {
                    ApplicationPrefsManager.getInstance().saveFurnishingUrl(cfg.furnishingUrl);
                }
                if (StringUtil.isNotEmpty(cfg.helpUrl)) {
                    ApplicationPrefsManager.getInstance().saveHelpUrl(cfg.helpUrl);
                }
                if (StringUtil.isNotEmpty(cfg.aboutUrl)) {
                    ApplicationPrefsManager.getInstance().saveAboutUrl(cfg.aboutUrl);
                }
                // The four flags are copied without checking their value, so any non-empty string
                // is stored, not just "0" or "1".
                if (StringUtil.isNotEmpty(cfg.ap)) {
                    ApplicationPrefsManager.getInstance().saveAPAvi(cfg.ap);
                }
                if (StringUtil.isNotEmpty(cfg.youth_iswifion)) {
                    ApplicationPrefsManager.getInstance().saveYouthAvi(cfg.youth_iswifion);
                }
                if (StringUtil.isNotEmpty(cfg.hl01_iswifion)) {
                    ApplicationPrefsManager.getInstance().saveHL01Avi(cfg.hl01_iswifion);
                }
                if (StringUtil.isNotEmpty(cfg.philips_iswifion)) {
                    ApplicationPrefsManager.getInstance().savePhilipsAvi(cfg.philips_iswifion);
                }

                if (StringUtil.isNotEmpty(cfg.migu_h5)) {
                    ApplicationPrefsManager.getInstance().saveMiguh5(cfg.migu_h5);
                }
                if (StringUtil.isNotEmpty(cfg.ultraurl)) {
                    ApplicationPrefsManager.getInstance().saveUltraUrl(cfg.ultraurl);
                }
                if (StringUtil.isNotEmpty(cfg.mutualurl)) {
                    ApplicationPrefsManager.getInstance().saveMutualUrl(cfg.mutualurl);
                }
                if (StringUtil.isNotEmpty(cfg.apurl)) {
                    ApplicationPrefsManager.getInstance().saveAPUrl(cfg.apurl);
                }
                if (StringUtil.isNotEmpty(cfg.wifiHelpUrl)) {
                    ApplicationPrefsManager.getInstance().saveWifiHelpUrl(cfg.wifiHelpUrl);
                }

                if (StringUtil.isNotEmpty(cfg.danceurl)) {
                    ApplicationPrefsManager.getInstance().saveDanceUrl(cfg.danceurl);
                }
                if (StringUtil.isNotEmpty(cfg.youthurl)) {
                    ApplicationPrefsManager.getInstance().saveYouthUrl(cfg.youthurl);
                }

                // When smart_url_new is empty, smart_url is saved instead, but only if it is
                // non-empty. Otherwise the earlier stored smart URL is kept.
                if (StringUtil.isNotEmpty(cfg.smart_url_new)) {
                    ApplicationPrefsManager.getInstance().saveSmartUrl(cfg.smart_url_new);
                } else if (StringUtil.isNotEmpty(cfg.smart_url)) {
                    ApplicationPrefsManager.getInstance().saveSmartUrl(cfg.smart_url);
                }

                // import_song_list has no default in initClientconfig, so this reply entry is the
                // only source of that key in this class.
                if (StringUtil.isNotEmpty(cfg.import_song_list)) {//设置智能管家导入歌单地址
                    ApplicationPrefsManager.getInstance().saveImportSongList(cfg.import_song_list);
                }

                // The privacy, protocol and notice links replace the defaults from
                // initClientconfig one by one. An empty entry keeps whichever of the three was
                // saved last.
                if (StringUtil.isNotEmpty(cfg.privacy_policy_url)) {
                    ApplicationPrefsManager.getInstance().savePrivacyPolicyUrl(cfg.privacy_policy_url);
                }

                if (StringUtil.isNotEmpty(cfg.user_protocol_url)) {
                    ApplicationPrefsManager.getInstance().saveServiceProtocolUrl(cfg.user_protocol_url);
                }
                if (StringUtil.isNotEmpty(cfg.copyright_statement_url)) {
                    ApplicationPrefsManager.getInstance().saveCopyrightNoticeUrl(cfg.copyright_statement_url);
                }

                // share_url updates the key that initClientconfig filled from shareurl, and
                // miguh5_url updates the key filled from miguUrl.
                if (StringUtil.isNotEmpty(cfg.share_url)) {
                    ApplicationPrefsManager.getInstance().saveShareUrl(cfg.share_url);
                }
                if (StringUtil.isNotEmpty(cfg.miguh5_url)) {
                    ApplicationPrefsManager.getInstance().saveMiGuH5Url(cfg.miguh5_url);
                }

                // Each reply field ending in _video_url maps to the matching device video setter
                // used by initClientconfig. For example, hl01_video_url replaces the hl01url
                // default.
                if (StringUtil.isNotEmpty(cfg.hl01_video_url)) {
                    ApplicationPrefsManager.getInstance().saveHL01Url(cfg.hl01_video_url);
                }
                if (StringUtil.isNotEmpty(cfg.ol01_video_url)) {
                    ApplicationPrefsManager.getInstance().saveOL01Url(cfg.ol01_video_url);
                }
                if (StringUtil.isNotEmpty(cfg.cl01_video_url)) {
                    ApplicationPrefsManager.getInstance().saveCL01Url(cfg.cl01_video_url);
                }
                if (StringUtil.isNotEmpty(cfg.new_ap_video_url)) {
                    ApplicationPrefsManager.getInstance().saveNewAPUrl(cfg.new_ap_video_url);
                }
                // This is the one entry checked with isNotBlank instead of isNotEmpty. When the
                // check passes, the show-link flag is set to true along with the URL.
                if (StringUtil.isNotBlank(cfg.batman_video_url)) {
                    ApplicationPrefsManager.getInstance().saveBatmanVideoUrl(cfg.batman_video_url);
                    ApplicationPrefsManager.getInstance().saveShowBatmanLinkNet(true);
                }
                if (StringUtil.isNotEmpty(cfg.hl02_video_url)) {
                    ApplicationPrefsManager.getInstance().saveHL02VideoUrl(cfg.hl02_video_url);
                }

                if (StringUtil.isNotEmpty(cfg.edifier_video_url)) {
                    ApplicationPrefsManager.getInstance().saveEdifierVideoUrl(cfg.edifier_video_url);
                }
                if (StringUtil.isNotEmpty(cfg.edifier2000_video_url)) {
                    ApplicationPrefsManager.getInstance().saveEdifier2000VideoUrl(cfg.edifier2000_video_url);
                }
                if (StringUtil.isNotEmpty(cfg.a3_video_url)) {
                    ApplicationPrefsManager.getInstance().saveA3VideoUrl(cfg.a3_video_url);
                }
                if (StringUtil.isNotEmpty(cfg.sony_video_url)) {
                    ApplicationPrefsManager.getInstance().saveSonyVideoUrl(cfg.sony_video_url);
                }
                // voice_control_url feeds the voice help key that initClientconfig filled from
                // voicehelpurl.
                if (StringUtil.isNotEmpty(cfg.voice_control_url)) {
                    ApplicationPrefsManager.getInstance().saveVoiceHelpUrl(cfg.voice_control_url);
                }
                if (StringUtil.isNotEmpty(cfg.copyright_statement)) {
                    ApplicationPrefsManager.getInstance().saveCopyrightStatementUrl(cfg.copyright_statement);
                }
                if (StringUtil.isNotEmpty(cfg.voiceprint_explain_url)) {
                    ApplicationPrefsManager.getInstance().saveVoicePrintExplainUrl(cfg.voiceprint_explain_url);
                }

                if (StringUtil.isNotEmpty(cfg.call_explain_url)) {
                    ApplicationPrefsManager.getInstance().saveCallExplainUrl(cfg.call_explain_url);
                }

                // The forbid and is_show entries are strings saved exactly as received. This class
                // neither interprets them nor gives them defaults, so their keys change only
                // through a reply.
                if (StringUtil.isNotEmpty(cfg.forbid_JDApp)) {
                    ApplicationPrefsManager.getInstance().saveForbidJDAPP(cfg.forbid_JDApp);
                }

                if (StringUtil.isNotEmpty(cfg.is_show_doctor_vbox)) {
                    ApplicationPrefsManager.getInstance().saveIsShowDoctorVbox(cfg.is_show_doctor_vbox);
                }

                if (StringUtil.isNotEmpty(cfg.is_show_captain_vbox)) {
                    ApplicationPrefsManager.getInstance().saveIsShowCaptainVbox(cfg.is_show_captain_vbox);
                }

                if (StringUtil.isNotEmpty(cfg.is_show_migu_tip)) {
                    ApplicationPrefsManager.getInstance().saveIsShowMiguTio(cfg.is_show_migu_tip);
                }

                // doctor_video_url replaces the default saved from doctor_video_url in
                // initClientconfig, under the same key.
                if (StringUtil.isNotEmpty(cfg.doctor_video_url)) {
                   ApplicationPrefsManager.getInstance().saveDoctorVideoUrl(cfg.doctor_video_url);
                }

                // bluetooth_connectivity_url is saved through saveDoctorBluetoothHelpUrl, a key
                // that initClientconfig does not set.
                if (StringUtil.isNotEmpty(cfg.bluetooth_connectivity_url)) {
                    ApplicationPrefsManager.getInstance().saveDoctorBluetoothHelpUrl(cfg.bluetooth_connectivity_url);
                }
            }
        }
    }

}
