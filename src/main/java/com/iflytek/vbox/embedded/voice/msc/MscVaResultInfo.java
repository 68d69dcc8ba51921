/*
 * Gathers every possible part of a voice search answer in one Gson-parsed object; a reply fills
 * only the fields its varectype needs, and every absent key stays null or 0. Nested objects are
 * parsed into their own classes, except reminderinfo, which is kept as a raw JsonObject to be read
 * later.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.SongsearchResult;

import java.util.List;

/**
 * respparam of a voice search answer: varectype names the kind of answer (CQA, SMHOME, TSMHOME, MQASONG,
 * REMINDER, HIMARADIO, XFTV, OPENBIZ, TELEPHONE, or an instruction), and the field of that kind holds it.
 */
public class MscVaResultInfo {
    @Expose
    @SerializedName("qareccontent")
    public String qareccontent;
    @Expose
    @SerializedName("transcontent")
    public String transcontent;
    @Expose
    @SerializedName("voicetype")
    public int voicetype;
    @Expose
    @SerializedName("varectype")
    public String varectype;
    @Expose
    @SerializedName("reorder")
    public String reorder;
    @Expose
    @SerializedName("sessionstatus")
    public String sessionstatus;
    @Expose
    @SerializedName("size")
    public String size;
    @Expose
    @SerializedName("allsize")
    public String allsize;
    @Expose
    @SerializedName("ismatch")
    public String ismatch;
    @Expose
    @SerializedName("qasemantic")
    public QaSemantic qasemantic;
    @Expose
    @SerializedName("repeatconfig")
    public RepeatConfig repeatconfig;
    @Expose
    @SerializedName("vboxaction")
    public VboxAction vboxaction;
    /**
     * vainfo and smdrstinfo share the VaInfo type but are read from different keys into separate
     * fields.
     */
    @Expose
    @SerializedName("vainfo")
    public VaInfo vainfo;
    @Expose
    @SerializedName("smdrstinfo")
    public VaInfo smdrstinfo;
    @Expose
    @SerializedName("ttsconfig")
    public TTSConfig mTtsConfig;
    @Expose
    @SerializedName("shoperinfos")
    public List<ShoperInfo> mShoperInfos;
    /**
     * Left as a JsonObject, so its contents are not checked when the answer is parsed and must be
     * read key by key.
     */
    @Expose
    @SerializedName("reminderinfo")
    public JsonObject reminderinfo;
    /**
     * A list, because one answer can carry several radio albums.
     */
    @Expose
    @SerializedName("himaradioinfos")
    public List<HimaRadioInfo> mHimaRadioInfos;
    @Expose
    @SerializedName("openbizinfo")
    public OpenBizInfo mOpenBizInfo;
    @Expose
    @SerializedName("iconinfo")
    public IconInfo mIconinfo;
    @Expose
    @SerializedName("songbaseinfolist")
    public SongsearchResult.Songbaseinfolist songbaseinfolist;}
