/*
 * The client configuration reply. Every value arrives as a string, switches included, so flags are
 * compared as text. Gson fills each field from the key in its SerializedName, and any key the
 * reply omits leaves that field null, so readers must check for null before using an address or
 * switch.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Addresses and switches of the client configuration, keyed as the configuration file names them.
 */
public class UrlCfgResponse {
    @Expose
    @SerializedName("baseurl")
    public String baseurl;
    @Expose
    @SerializedName("furnishingUrl")
    public String furnishingUrl;
    @Expose
    @SerializedName("helpUrl")
    public String helpUrl;
    @Expose
    @SerializedName("aboutUrl")
    public String aboutUrl;
    @Expose
    @SerializedName("ap")
    public String ap;
    /**
     * The three _iswifion switches are strings; which value means on is decided by their readers,
     * not here.
     */
    @Expose
    @SerializedName("youth_iswifion")
    public String youth_iswifion;
    @Expose
    @SerializedName("hl01_iswifion")
    public String hl01_iswifion;
    @Expose
    @SerializedName("philips_iswifion")
    public String philips_iswifion;
    @Expose
    @SerializedName("migu_h5")
    public String migu_h5;
    @Expose
    @SerializedName("ultraurl")
    public String ultraurl;
    @Expose
    @SerializedName("mutualurl")
    public String mutualurl;
    @Expose
    @SerializedName("apurl")
    public String apurl;
    @Expose
    @SerializedName("wifiHelpUrl")
    public String wifiHelpUrl;
    @Expose
    @SerializedName("danceurl")
    public String danceurl;
    @Expose
    @SerializedName("youthurl")
    public String youthurl;
    /**
     * smart_url_new and smart_url are separate keys, each read on its own; neither falls back to
     * the other here.
     */
    @Expose
    @SerializedName("smart_url_new")
    public String smart_url_new;
    @Expose
    @SerializedName("smart_url")
    public String smart_url;
    @Expose
    @SerializedName("import_song_list")
    public String import_song_list;
    @Expose
    @SerializedName("privacy_policy_url")
    public String privacy_policy_url;
    @Expose
    @SerializedName("user_protocol_url")
    public String user_protocol_url;
    @Expose
    @SerializedName("copyright_statement_url")
    public String copyright_statement_url;
    @Expose
    @SerializedName("copyright_statement")
    public String copyright_statement;
    @Expose
    @SerializedName("share_url")
    public String share_url;
    @Expose
    @SerializedName("miguh5_url")
    public String miguh5_url;
    /**
     * Each _video_url field holds one address and is keyed by model name; supporting another model
     * means adding a field with its own SerializedName.
     */
    @Expose
    @SerializedName("hl01_video_url")
    public String hl01_video_url;
    @Expose
    @SerializedName("ol01_video_url")
    public String ol01_video_url;
    @Expose
    @SerializedName("cl01_video_url")
    public String cl01_video_url;
    @Expose
    @SerializedName("new_ap_video_url")
    public String new_ap_video_url;
    @Expose
    @SerializedName("batman_video_url")
    public String batman_video_url;
    @Expose
    @SerializedName("hl02_video_url")
    public String hl02_video_url;
    @Expose
    @SerializedName("edifier_video_url")
    public String edifier_video_url;
    @Expose
    @SerializedName("edifier2000_video_url")
    public String edifier2000_video_url;
    @Expose
    @SerializedName("a3_video_url")
    public String a3_video_url;
    @Expose
    @SerializedName("sony_video_url")
    public String sony_video_url;
    @Expose
    @SerializedName("voice_control_url")
    public String voice_control_url;
    @Expose
    @SerializedName("voiceprint_explain_url")
    public String voiceprint_explain_url;
    @Expose
    @SerializedName("call_explain_url")
    public String call_explain_url;
    /**
     * The forbid_ and is_show_ switches are String fields, so Gson stores a JSON true as the text
     * "true" and a 1 as "1"; readers must compare the exact text.
     */
    @Expose
    @SerializedName("forbid_JDApp")
    public String forbid_JDApp;
    @Expose
    @SerializedName("is_show_doctor_vbox")
    public String is_show_doctor_vbox;
    @Expose
    @SerializedName("is_show_captain_vbox")
    public String is_show_captain_vbox;
    @Expose
    @SerializedName("is_show_migu_tip")
    public String is_show_migu_tip;
    @Expose
    @SerializedName("doctor_video_url")
    public String doctor_video_url;
    @Expose
    @SerializedName("bluetooth_connectivity_url")
    public String bluetooth_connectivity_url;
}
