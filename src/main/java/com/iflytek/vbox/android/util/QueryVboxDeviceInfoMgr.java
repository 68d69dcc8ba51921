/*
 * Holds the app-wide state of the currently selected speaker device: its detail record,
 * appid/bizid, serial number (sn), vbox id and type code (publishver). Callers feed a
 * VboxDetaiList into setDetaiList, which fills in missing fields, persists appid and type through
 * ApplicationPrefsManager, updates the fields and works out the current colour. The vboxIs*
 * checks, isLowVersion and the colour lookups then read that state or a passed-in string. Type
 * changes are pushed to registered VboxDeviceTypeListener objects on the main thread through a
 * Handler made in the private constructor. Everything is reached through the lazily created
 * singleton from getInstance.
 */
package com.iflytek.vbox.android.util;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.dialog.BindJDTipADialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryVboxDeviceInfoMgr {

    /**
     * Colour variants returned by the get*ColorBySn lookups and held in mCurrColor; DEFAULT is
     * what setDetaiList assigns to every non-youth device.
     */
    public enum VBOX_COLOR {
        YOUTH_RED, YOUTH_GOLD, YOUTH_BLUE, YOUTH_ROSEGOLD, YOUTH_ORANGE, DINGDONG_WHITE, DINGDONG_BLACK, DINGDONG_PURPLE,
        DINGDONG_RED, PHILIPS_BLACK, YOUTH_TF_BLUE, YOUTH_TH_ORANGE, HL01_RED, HL01_BLUE, HL01_BLACK, HL02_WRITE,
        EDIFIER_WRITE, CL01_RED, A3_BLACK, BATMAN_BLACK, BATMAN_WHITE, BATMAN_RED, BATMAN_BLUE, AFANTY_GRAY,
        AFANTY_BLUE, AFANTY_RED,SONY_RED, SONY_WRITE, SONY_BLACK,EDIFIER_S2000_BLACK, XINCHENG_BLACK,
        DOCTOR_BLACK,DOCTOR_WHITE,CAPTAIN_BLACK,DEFAULT
    }

    /**
     * Type codes matched exactly (case-sensitive String.equals) by the vboxIs* checks and returned
     * by getPublishverBySn; the field publishver holds one of these.
     */
    private static final String VBOX_TYPE_BATMAN = "1001";
    private static final String VBOX_TYPE_AFANTY = "1002";
    private static final String VBOX_TYPE_DOCTOR = "1003";

    private static final String VBOX_TYPE_DINGDONG = "01";    // 叮咚盒子
    private static final String VBOX_TYPE_XDF = "02";
    private static final String VBOX_TYPE_YOUTH = "03";   //青春版
    private static final String VBOX_TYPE_YOUTH_TF = "04"; //青春版TF
    private static final String VBOX_TYPE_YOUTH_TF_A = "05"; //青春版TFA
    private static final String VBOX_TYPE_HL01 = "HL01";
    private static final String VBOX_TYPE_HL02 = "HL02";
    private static final String VBOX_TYPE_OL01 = "OL01";
    private static final String VBOX_TYPE_EDIFIER = "EL01";
    private static final String VBOX_TYPE_CL01 = "CL01";
    private static final String VBOX_TYPE_A3 = "06";
    private static final String VBOX_TYPE_XINCHENG="XL01";
    private static final String VBOX_TYPE_BLUEHEADSET="JD01";
    private final static String VBOX_TYPE_BLUEHEADSET1="blueheadset";//蓝牙耳机
    private static final String VBOX_TYPE_SONY = "SL01";
    private static final String VBOX_TYPE_EDIFIER_S2000 = "EL02";     // EDIFIER S2000
    private static final String VBOX_TYPE_CAPTAIN = "SD01";   //队长

    private static final HashMap<String, String> sVboxAppIdAndBizId = new HashMap<String, String>(); // appid与bizid的对应关系

    static {
        // Seeded once at class load; setAppIdAndBizid can add or overwrite entries later, and
        // since the map is static those changes are seen by every caller of getBizid(String).
        sVboxAppIdAndBizId.put("AM0001", "B0001");
        sVboxAppIdAndBizId.put("AM0004", "B0002");
        sVboxAppIdAndBizId.put("AM0006", "B0003");
        sVboxAppIdAndBizId.put("AM0008", "B0004");
        sVboxAppIdAndBizId.put("AM0010", "B0005");
        sVboxAppIdAndBizId.put("AM0012", "B0006");
        sVboxAppIdAndBizId.put("E7B0NKMU", "B0007");
        sVboxAppIdAndBizId.put("TY0001", "B0008");
        sVboxAppIdAndBizId.put("ZWPTBBYZ", "B0009");
        sVboxAppIdAndBizId.put("4V33SE29", "B0010");
        sVboxAppIdAndBizId.put("WZ9ENJ2X", "B0011");
        sVboxAppIdAndBizId.put("QBV0ZT8P", "B0012");
        sVboxAppIdAndBizId.put("PSHQ94ZR", "B0013");
        sVboxAppIdAndBizId.put("DYGUGSZD", "B0014");
        sVboxAppIdAndBizId.put("65BP0ZJG", "B0015");
        sVboxAppIdAndBizId.put("DOWDW6KI", "B0016");
        sVboxAppIdAndBizId.put("I87AKT2D", "B0017");
        sVboxAppIdAndBizId.put("C3EICCWL", "B0018");
        sVboxAppIdAndBizId.put("3T6TDM9D", "B0019");
        sVboxAppIdAndBizId.put("BNSLCC5K", "B0020");
        sVboxAppIdAndBizId.put("G5GCS0DF", "B0021");
        sVboxAppIdAndBizId.put("KG851780", "B0022");
        sVboxAppIdAndBizId.put("2I9BBJJ9", "B0023");
        sVboxAppIdAndBizId.put("X6QG9T57", "B0025");
        sVboxAppIdAndBizId.put("4O3UGP8D","B0026");
        sVboxAppIdAndBizId.put("5RDLSDXQ","B0027");
        sVboxAppIdAndBizId.put("55DVBV4D", "B0028");
        sVboxAppIdAndBizId.put("5S4XIMYP", "B0029");
        sVboxAppIdAndBizId.put("FHYC8LFM", "B0030");
    }


    /**
     * Lazy creation under the class lock, so two threads calling at once still share one instance
     * and one Handler.
     */
    public static synchronized QueryVboxDeviceInfoMgr getInstance() {
        if (mInstance == null) {
            mInstance = new QueryVboxDeviceInfoMgr();
        }
        return mInstance;
    }

    // 扩展appid与bizid的对应关系，参数为空时忽略
    public void setAppIdAndBizid(String appid, String bizid) {
        // Both values must be non-empty; an existing appid key is overwritten, so a later call can
        // remap an appid seeded in the static block.
        if (StringUtil.isNotEmpty(appid) && StringUtil.isNotEmpty(bizid))
            sVboxAppIdAndBizId.put(appid, bizid);
    }

    // 青春版
    public boolean vboxIsYouth(String publishver) {
        // Each string-argument check calls equals on the argument, so a null publishver throws
        // NullPointerException instead of returning false.
        return publishver.equals(VBOX_TYPE_YOUTH) || publishver.equals(VBOX_TYPE_YOUTH_TF)
                || publishver.equals(VBOX_TYPE_YOUTH_TF_A);
    }

    // 叮咚
    public boolean vboxIsDingDong(String publishver) {
        // "02" counts as Dingdong here as well as in vboxIsXDF, so a device of type "02" passes
        // both checks.
        return publishver.equals(VBOX_TYPE_DINGDONG) || publishver.equals(VBOX_TYPE_XDF);
    }

    //TF青春版
    public boolean vboxIsTFYouth(String publishver) {
        return publishver.equals(VBOX_TYPE_YOUTH_TF) || publishver.equals(VBOX_TYPE_YOUTH_TF_A);
    }

    //普通青春
    public boolean vboxIsNormalYouth(String publishver) {
        return publishver.equals(VBOX_TYPE_YOUTH);
    }

    public boolean vboxIsHL01(String publishver) {
        return publishver.equals(VBOX_TYPE_HL01);
    }

    public boolean vboxIsHL02(String publishver) {
        return publishver.equals(VBOX_TYPE_HL02);
    }

    public boolean vboxIsOL01(String publishver){
        return publishver.equals(VBOX_TYPE_OL01);
    }

    public boolean vboxIsEdifier(String publishver) {
        return publishver.equals(VBOX_TYPE_EDIFIER);
    }

    public boolean vboxIsXDF(String publishver) {
        return publishver.equals(VBOX_TYPE_XDF);
    }
    public boolean vboxIsCL01(String publishver){
        return publishver.equals(VBOX_TYPE_CL01);
    }
    public boolean vboxIsA3(String publishver){
        return publishver.equals(VBOX_TYPE_A3);
    }
    public boolean vboxIsBatman(String publishver) {
        return publishver.equals(VBOX_TYPE_BATMAN);
    }

    public boolean vboxIsAfanty(String publishver) {
        return publishver.equals(VBOX_TYPE_AFANTY);
    }
    // 判断的是当前设备类型，参数未使用
    public boolean vboxIsXiaowei(String publishver){
        // Returns the same answer whatever string is passed, but the set it checks omits Doctor
        // and A3, so it can differ from vboxIsXiaowei() for those two types.
        return vboxIsAfanty()||vboxIsDingDong()||vboxIsBatman()||vboxIsXDF()||vboxIsCaptain();
    }
    public boolean vboxIsXincheng(String publishver){
        return publishver.equals(VBOX_TYPE_XINCHENG);
    }
    public boolean vboxIsSONY(String publishver) {
        return publishver.equals(VBOX_TYPE_SONY);
    }

    public boolean vboxIsEdifierS2000(String publishver) {
        return publishver.equals(VBOX_TYPE_EDIFIER_S2000);
    }

    public boolean vboxIsDoctor(String publishver) {
        return publishver.equals(VBOX_TYPE_DOCTOR);
    }
    public boolean vboxIsCaptain(String publishver){
        return publishver.equals(VBOX_TYPE_CAPTAIN);
    }

    /**
     * Reads the field publishver; true for the Afanty, Dingdong (including "02"), Batman, XDF,
     * Doctor, Captain and A3 codes.
     */
    public boolean vboxIsXiaowei() {
        return vboxIsAfanty() || vboxIsDingDong() || vboxIsBatman() || vboxIsXDF()|| vboxIsDoctor() || vboxIsCaptain()|| vboxIsA3() ;
    }

    public boolean vboxIsYouth() {
        // The no-argument checks read the field set by setPublishver, which starts as "01" and is
        // kept non-blank by setDetaiList.
        return publishver.equals(VBOX_TYPE_YOUTH) || publishver.equals(VBOX_TYPE_YOUTH_TF)
                || publishver.equals(VBOX_TYPE_YOUTH_TF_A);
    }

    // 叮咚
    public boolean vboxIsDingDong() {
        return publishver.equals(VBOX_TYPE_DINGDONG) || publishver.equals(VBOX_TYPE_XDF);
    }

    //TF青春版
    public boolean vboxIsTFYouth() {
        return publishver.equals(VBOX_TYPE_YOUTH_TF)||publishver.equals(VBOX_TYPE_YOUTH_TF_A);
    }

    //普通青春
    public boolean vboxIsNormalYouth() {
        return publishver.equals(VBOX_TYPE_YOUTH);
    }

    public boolean vboxIsHL01() {
        return publishver.equals(VBOX_TYPE_HL01);
    }

    public boolean vboxIsHL02() {
        return publishver.equals(VBOX_TYPE_HL02);
    }

    public boolean vboxIsOL01(){
        return publishver.equals(VBOX_TYPE_OL01);
    }

    public boolean vboxIsEdifier() {
        return publishver.equals(VBOX_TYPE_EDIFIER);
    }

    public boolean vboxIsXDF() {
        return publishver.equals(VBOX_TYPE_XDF);
    }
    public boolean vboxIsCL01(){
        return publishver.equals(VBOX_TYPE_CL01);
    }
    public boolean vboxIsA3(){
        return publishver.equals(VBOX_TYPE_A3);
    }
    public boolean vboxIsBatman() {
        return publishver.equals(VBOX_TYPE_BATMAN);
    }

    public boolean vboxIsAfanty() {
        return publishver.equals(VBOX_TYPE_AFANTY);
    }
    public boolean vboxIsXincheng(){
        return publishver.equals(VBOX_TYPE_XINCHENG);
    }
    public boolean vboxIsSONY() {
        return publishver.equals(VBOX_TYPE_SONY);
    }

    public boolean vboxIsEdifierS2000() {
        return publishver.equals(VBOX_TYPE_EDIFIER_S2000);
    }

    public boolean vboxIsDoctor() {
        return publishver.equals(VBOX_TYPE_DOCTOR);
    }

    public boolean vboxIsCaptain(){
        return publishver.equals(VBOX_TYPE_CAPTAIN);
    }
    public boolean vboxIsJdJoy(){
        // Uses the raw mSn field, not getSn, so the prefs fallback in getSn does not apply here; a
        // blank sn gives false.
        if (StringUtil.isNotBlank(mSn)) {
            return mSn.startsWith("SA02315");
        }
        return false;
    }
    public boolean vboxIsXyyh() {
        // The length check guards substring(5,7); for example an sn of "SA02x14..." has "14" at
        // indexes 5 and 6 and passes, while "SA021" is too short and returns false.
        if (StringUtil.isNotBlank(mSn) && mSn.startsWith("SA02") && mSn.length()>=7&&StringUtil.equalsIgnoreCase(mSn.substring(5,7),"14")) {
            return true;
        }
        return false;
    }
    /**
     * Returns the stored list reference itself; this class does not copy it.
     */
    public List<VboxDetaiList> getDetaiLists() {
        return mDetailList;
    }

    public void setDetaiLists(List<VboxDetaiList> mDetailList) {
        this.mDetailList = mDetailList;
    }

    /**
     * Empty until setAppid runs; getAppid and getBizid treat empty as "not set yet" and read
     * persisted values.
     */
    private String appid = "";
    private String bizid = "";

    // 未设置时从本地存储读取
    public String getAppid() {
        // Falls back to the persisted appid when the field is empty, so a value saved by an
        // earlier run is returned before setDetaiList has run.
        return StringUtil.isEmpty(appid) ? ApplicationPrefsManager.getInstance().getAppid()
                : appid;
    }

    public String getBizid() {
        return StringUtil.isEmpty(bizid) ? ApplicationPrefsManager.getInstance().getBizid()
                : bizid;
    }

    public String getBizid(final String appid) {
        // Looks only in the static appid-to-bizid table; an appid with no entry gives null.
        return sVboxAppIdAndBizId.get(appid);
    }

    /**
     * Updates memory and persistent storage together, so getAppid returns the same value now and
     * after the field is reset.
     */
    public void setAppid(final String appid) {
        this.appid = appid;
        ApplicationPrefsManager.getInstance().saveAppid(appid);
    }

    /**
     * Called nowhere in this class, so the instance bizid field stays empty and getBizid() keeps
     * reading the persisted value.
     */
    private void setBizid(final String bizid) {
        this.bizid = bizid;
        ApplicationPrefsManager.getInstance().saveBizid(bizid);
    }

    public String getPublishver() {
        return publishver;
    }

    /**
     * The field changes at once, but listeners are called later on the main looper with the
     * captured argument, so each listener receives the value from its own call even if a newer one
     * has been set since.
     */
    public void setPublishver(final String publishver) {
        this.publishver = publishver;
        // The isEmpty check is done without the lock; the loop itself holds mTypeListeners so add
        // and remove cannot change the list while it is walked.
        if (!mTypeListeners.isEmpty()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mTypeListeners) {
                        for (VboxDeviceTypeListener listener : mTypeListeners) {
                            listener.vboxType(publishver);
                        }
                    }
                }
            });
        }
    }

    public String getVboxId() {
        return mVboxId;
    }

    public void setVboxId(String vboxId) {
        this.mVboxId = vboxId;
    }

    public String getSn() {
        // Falls back to the identification stored in prefs when no sn has been set in memory.
        return TextUtils.isEmpty(mSn) ? ApplicationPrefsManager.getInstance().getIdentification(false)
                : mSn;
    }

    public void setSn(String sn) {
        this.mSn = sn;
    }

    public VboxDetaiList getDetaiList() {
        return mDetail;
    }

    /**
     * detail must not be null; it is changed in place, so the caller's object also receives the
     * default values below.
     */
    public void setDetaiList(final VboxDetaiList detail) {
        mDetail = detail;
        // If either appid or bizid is blank both are replaced by the first seeded pair, keeping
        // the two consistent with each other.
        if (StringUtil.isBlank(mDetail.appid) || StringUtil.isBlank(mDetail.bizid)) {
            mDetail.appid = "AM0001";
            mDetail.bizid = "B0001";
        }
        setAppid(mDetail.appid);
        // A blank type becomes the Dingdong code, so the vboxIs* checks that follow compare
        // against a non-blank string.
        if (StringUtil.isBlank(mDetail.publishver)) {
            mDetail.publishver = VBOX_TYPE_DINGDONG;
        }
        // Persisted before setPublishver queues listener callbacks, so listeners that read the
        // stored type see the new value.
        ApplicationPrefsManager.getInstance().saveVboxType(mDetail.publishver);
        setPublishver(mDetail.publishver);
        setVboxId(mDetail.vboxid);
        setSn(mDetail.vbox);
        // Reads the field just assigned by setPublishver, so this has to come after it; for
        // example publishver "04" with sn "SS04..." takes the youth colour branch.
        if (publishver.equals(VBOX_TYPE_YOUTH) || publishver.equals(VBOX_TYPE_YOUTH_TF)
                || publishver.equals(VBOX_TYPE_YOUTH_TF_A)) {
            setYouthColor(mDetail.vbox);//设置青春版机器颜色
        } else {
            //非青春版机器使用默认颜色
            mCurrColor = VBOX_COLOR.DEFAULT;
        }
    }

    /**
     * Branches are tested in order and the first match wins; for example "SS03xxxx" gives "03"
     * (youth), "ND0094..." gives HL02 and any other "ND" gives HL01, while null, "SS" shorter than
     * 4 characters and any unmatched prefix all end at the Dingdong code "01".
     */
    public String getPublishverBySn(String sn) {
        String ret = null;
        if (sn != null && sn.startsWith("SS") && sn.length() >= 4) {
            // The type code is the two characters after the "SS" prefix, taken as they stand and
            // not checked against the known codes.
            ret = sn.substring(2, 4);
        } else if (sn != null && sn.startsWith("SA01")) {
            ret = VBOX_TYPE_BATMAN;
        } else if (sn != null && sn.startsWith("SA02")) {
            ret = VBOX_TYPE_AFANTY;
        } else if (sn != null && sn.startsWith("BCSS1")) {
            ret = VBOX_TYPE_XINCHENG;
        } else if (sn != null && sn.startsWith("ND")) {
            ret = sn.startsWith("ND0094")?VBOX_TYPE_HL02:VBOX_TYPE_HL01;
        } else if (sn != null && sn.startsWith("KX")) {
            ret = VBOX_TYPE_OL01;
        } else if (sn != null && sn.startsWith("699")) {
            ret = VBOX_TYPE_EDIFIER;
        } else if (sn != null && (sn.startsWith("CNMF8260") || sn.startsWith("BHMF8260"))) {
            ret = VBOX_TYPE_CL01;
        } else if (sn != null && sn.startsWith("SS06111")) {
            ret = VBOX_TYPE_A3;
        } else if (sn != null && sn.startsWith("2524921")) {
            ret = VBOX_TYPE_SONY;
        } else if (sn != null && sn.startsWith("521")) {
            ret = VBOX_TYPE_EDIFIER_S2000;
        } else if (sn != null && sn.startsWith("SA03")) {
            ret = VBOX_TYPE_DOCTOR;
        }else if (sn != null && sn.startsWith("SD01")) {
            ret = VBOX_TYPE_CAPTAIN;
        }
        else {
            ret = VBOX_TYPE_DINGDONG;
        }
        return ret;
    }

    /**
     * Reads the fifth character (index 4) as a digit: 5 red, 6 gold, 7 blue, 8 rose gold, 9
     * orange, any other digit or an sn shorter than 5 gives gold; a non-digit there throws
     * NumberFormatException to the caller because this version has no try/catch.
     */
    public VBOX_COLOR getYouthQ1ColorBySn(String sn) {
        VBOX_COLOR ret = VBOX_COLOR.YOUTH_GOLD;
        if (sn != null && sn.length() >= 5) {
            int color = Integer.valueOf(sn.substring(4, 5));
            switch (color) {
                case 5:
                    ret = VBOX_COLOR.YOUTH_RED;
                    break;
                case 6:
                    ret = VBOX_COLOR.YOUTH_GOLD;
                    break;
                case 7:
                    ret = VBOX_COLOR.YOUTH_BLUE;
                    break;
                case 8:
                    ret = VBOX_COLOR.YOUTH_ROSEGOLD;
                    break;
                case 9:
                    ret = VBOX_COLOR.YOUTH_ORANGE;
                    break;

                default:
                    ret = VBOX_COLOR.YOUTH_GOLD;
                    break;
            }
        }
        return ret;
    }

    /**
     * Same index 4 digit: 1 gives YOUTH_TH_ORANGE, anything else or a short sn gives
     * YOUTH_TF_BLUE; a non-digit throws NumberFormatException like the Q1 lookup.
     */
    public VBOX_COLOR getYouthQ3ColorBySn(String sn) {
        VBOX_COLOR ret = VBOX_COLOR.YOUTH_TF_BLUE;

        if (sn != null && sn.length() >= 5) {
            int color = Integer.valueOf(sn.substring(4, 5));
            switch (color) {
                case 1:
                    ret = VBOX_COLOR.YOUTH_TH_ORANGE;
                    break;
                case 2:
                    ret = VBOX_COLOR.YOUTH_TF_BLUE;
                    break;


                default:
                    ret = VBOX_COLOR.YOUTH_TF_BLUE;
                    break;
            }
        }
        return ret;
    }

    public VBOX_COLOR getDingDongColorBySn(String sn) {
        VBOX_COLOR ret = VBOX_COLOR.DINGDONG_BLACK;

        if (sn != null && sn.length() >= 5) {
            int color = 0;
            // A non-digit at index 4 is swallowed here and leaves color at 0, which the switch
            // sends to the default black; for example "SS01A..." gives DINGDONG_BLACK and
            // "SS013..." gives DINGDONG_RED.
            try {
                color = Integer.valueOf(sn.substring(4, 5));
            } catch (Exception e) {

            }
            switch (color) {
                case 1:
                    ret = VBOX_COLOR.DINGDONG_BLACK;
                    break;
                case 2:
                    ret = VBOX_COLOR.DINGDONG_WHITE;
                    break;
                case 3:
                    ret = VBOX_COLOR.DINGDONG_RED;
                    break;
                case 4:
                    ret = VBOX_COLOR.DINGDONG_PURPLE;
                    break;

                default:
                    ret = VBOX_COLOR.DINGDONG_BLACK;
                    break;
            }
        }
        return ret;
    }

    /**
     * Reads index 5 instead of 4: 0 red, 1 blue, 3 black, and 2 or any other digit falls back to
     * red; an sn shorter than 6 gives red, and a non-digit throws NumberFormatException.
     */
    public VBOX_COLOR getHl01ColorBySn(String sn) {
        VBOX_COLOR ret = VBOX_COLOR.HL01_RED;

        if (sn != null && sn.length() >= 6) {
            int color = Integer.valueOf(sn.substring(5, 6));
            switch (color) {
                case 0:
                    ret = VBOX_COLOR.HL01_RED;
                    break;
                case 1:
                    ret = VBOX_COLOR.HL01_BLUE;
                    break;
                case 3:
                    ret = VBOX_COLOR.HL01_BLACK;
                    break;
                default:
                    ret = VBOX_COLOR.HL01_RED;
                    break;
            }
        }
        return ret;
    }

    /**
     * Reads index 7, so the sn needs at least 8 characters: 0 black, 1 white, 2 red, other digits
     * black; a non-digit throws NumberFormatException.
     */
    public VBOX_COLOR getSonyColorBySn(String sn) {
        VBOX_COLOR ret = VBOX_COLOR.SONY_BLACK;

        if (sn != null && sn.length() >= 8) {
            int color = Integer.valueOf(sn.substring(7, 8));
            switch (color) {
                case 0:
                    ret = VBOX_COLOR.SONY_BLACK;
                    break;
                case 1:
                    ret = VBOX_COLOR.SONY_WRITE;
                    break;
                case 2:
                    ret = VBOX_COLOR.SONY_RED;
                    break;
                default:
                    ret = VBOX_COLOR.SONY_BLACK;
                    break;
            }
        }
        return ret;
    }

    /**
     * These models have one colour each here, so the sn argument is ignored and null is accepted.
     */
    public VBOX_COLOR getHl02ColorBySn(String sn) {
        return VBOX_COLOR.HL02_WRITE;
    }

    public VBOX_COLOR getOl01ColorBySn(String sn) {
        return VBOX_COLOR.PHILIPS_BLACK;
    }

    public VBOX_COLOR getEdifierColorBySn(String sn) {
        return VBOX_COLOR.EDIFIER_WRITE;
    }
    public VBOX_COLOR getEdifierS2000ColorBySn(String sn) {
        return VBOX_COLOR.EDIFIER_S2000_BLACK;
    }
    public VBOX_COLOR getCL01ColorBySn(String sn){
        return VBOX_COLOR.CL01_RED;
    }
    public VBOX_COLOR getA3ColorBySn(String sn){
        return VBOX_COLOR.A3_BLACK;
    }
    /**
     * Same index 4 digit rule as Dingdong with parse failures caught: 2 gives white, and 1, any
     * other digit, a non-digit or a short sn give black.
     */
    public VBOX_COLOR getDoctorColorBySn(String sn){
        VBOX_COLOR ret=VBOX_COLOR.DOCTOR_BLACK;
        if (sn != null && sn.length() >= 5) {
            int color = 0;
            try {
                color = Integer.valueOf(sn.substring(4, 5));
            } catch (Exception e) {

            }
            switch (color) {
                case 1:
                    ret = VBOX_COLOR.DOCTOR_BLACK;
                    break;
                case 2:
                    ret = VBOX_COLOR.DOCTOR_WHITE;
                    break;
                default:
                    ret = VBOX_COLOR.DOCTOR_BLACK;
                    break;
            }
        }
        return ret;
    }
    public VBOX_COLOR getCaptainColorBySn(String sn) {
        return VBOX_COLOR.CAPTAIN_BLACK;
    }
    /**
     * Index 4 digit with parse failures caught: 1 black, 2 white, 3 red, 4 blue, and anything else
     * black; for example "SA014..." gives BATMAN_BLUE.
     */
    public VBOX_COLOR getBatmanColorBySn(String sn) {
        VBOX_COLOR ret = VBOX_COLOR.BATMAN_BLACK;

        if (sn != null && sn.length() >= 5) {
            int color = 0;
            try {
                color = Integer.valueOf(sn.substring(4, 5));
            } catch (Exception e) {

            }
            switch (color) {
                case 1:
                    ret = VBOX_COLOR.BATMAN_BLACK;
                    break;
                case 2:
                    ret = VBOX_COLOR.BATMAN_WHITE;
                    break;
                case 3:
                    ret = VBOX_COLOR.BATMAN_RED;
                    break;
                case 4:
                    ret = VBOX_COLOR.BATMAN_BLUE;
                    break;

                default:
                    ret = VBOX_COLOR.BATMAN_BLACK;
                    break;
            }
        }
        return ret;
    }

    /**
     * Index 4 digit with parse failures caught: 2 blue, 3 red, and 1, any other value or a short
     * sn give gray.
     */
    public VBOX_COLOR getAfantyColorBySn(String sn) {
        VBOX_COLOR ret = VBOX_COLOR.AFANTY_GRAY;

        if (sn != null && sn.length() >= 5) {
            int color = 0;
            try {
                color = Integer.valueOf(sn.substring(4, 5));
            } catch (Exception e) {

            }
            switch (color) {
                case 1:
                    ret = VBOX_COLOR.AFANTY_GRAY;
                    break;
                case 2:
                    ret = VBOX_COLOR.AFANTY_BLUE;
                    break;
                case 3:
                    ret = VBOX_COLOR.AFANTY_RED;
                    break;

                default:
                    ret = VBOX_COLOR.AFANTY_GRAY;
                    break;
            }
        }
        return ret;
    }
    public VBOX_COLOR getXinchengColorBySn(String sn){
        return VBOX_COLOR.XINCHENG_BLACK;
    }
    // 缓存sn对应的版本
    public void saveSnVsersion(String sn, String version) {
        // Keeps at most one version per sn; a different version replaces the stored one, and a
        // null sn is allowed as a HashMap key.
        if (mVboxSnVersion.containsKey(sn)) {
            if (mVboxSnVersion.get(sn) != version) {
                mVboxSnVersion.remove(sn);
                mVboxSnVersion.put(sn, version);
            }
        } else {
            mVboxSnVersion.put(sn, version);
        }
    }

    /**
     * Public and not synchronized, so callers may read or change it directly and need their own
     * locking when they use it from more than one thread.
     */
    public HashMap<String, String> mVboxSnVersion = new HashMap<String, String>();

    private static QueryVboxDeviceInfoMgr mInstance = null;

    // private constructor
    private QueryVboxDeviceInfoMgr() {
        // Runs once, from the first getInstance call, so the Handler exists before setPublishver
        // can post to it.
        initQuery();
    }

    private String mVboxId = "";

    private String mSn = "";

    /**
     * Starts as the Dingdong code so the no-argument checks have a non-null value before any
     * detail arrives.
     */
    private String publishver = "01";

    private VboxDetaiList mDetail;

    private Handler mHandler;

    private void initQuery() {
        // Bound to the main looper of the application context, so listener callbacks run on the UI
        // thread whichever thread calls setPublishver.
        mHandler = new Handler(ChatApplication.globalContext().getMainLooper());
    }

    // 设备类型变化的监听
    private List<VboxDeviceTypeListener> mTypeListeners = new ArrayList<VboxDeviceTypeListener>();

    /**
     * Receives the new type code each time setPublishver runs while at least one listener is
     * registered, even when the code has not changed.
     */
    public interface VboxDeviceTypeListener {
        public void vboxType(String vboxType);
    }

    public void addListener(VboxDeviceTypeListener l) {
        // Duplicates are filtered by equals; the contains test runs outside the lock, so two
        // threads adding the same listener at once could both add it.
        if (!mTypeListeners.contains(l)) {
            synchronized (mTypeListeners) {
                mTypeListeners.add(l);
            }
        }
    }

    public void removeListener(VboxDeviceTypeListener l) {
        synchronized (mTypeListeners) {
            mTypeListeners.remove(l);
        }
    }

    /**
     * Removes every listener; later setPublishver calls then skip posting completely because the
     * list is empty.
     */
    public void clearListener() {
        synchronized (mTypeListeners) {
            mTypeListeners.clear();
        }
    }

    private List<VboxDetaiList> mDetailList;

    /**
     * Updated only by setDetaiList: the youth colour for youth types and DEFAULT for every other
     * type.
     */
    public VBOX_COLOR mCurrColor = VBOX_COLOR.DEFAULT;//设备颜色

    private void setYouthColor(String sn) {
        // The "SS" prefix check does not check length, so an sn like "SS03" (4 characters) makes
        // substring(4,5) throw; any sn not starting with "SS" gives gold.
        if (StringUtil.isNotBlank(sn) && sn.startsWith("SS")) {
            String colorNum = sn.substring(4, 5);
            // Same digit-to-colour table as getYouthQ1ColorBySn, but compared as text, so a
            // non-digit falls to gold instead of throwing.
            if ("5".equalsIgnoreCase(colorNum)) {
                mCurrColor = VBOX_COLOR.YOUTH_RED;
            } else if ("6".equalsIgnoreCase(colorNum)) {
                mCurrColor = VBOX_COLOR.YOUTH_GOLD;
            } else if ("7".equalsIgnoreCase(colorNum)) {
                mCurrColor = VBOX_COLOR.YOUTH_BLUE;
            } else if ("8".equalsIgnoreCase(colorNum)) {
                mCurrColor = VBOX_COLOR.YOUTH_ROSEGOLD;
            } else if ("9".equalsIgnoreCase(colorNum)) {
                mCurrColor = VBOX_COLOR.YOUTH_ORANGE;
            } else {
                mCurrColor = VBOX_COLOR.YOUTH_GOLD;
            }
        } else {
            mCurrColor = VBOX_COLOR.YOUTH_GOLD;
        }
    }

    public boolean isLowVersion() {
        // Starts as true, so device types without a branch below (youth, HL01 and others) and any
        // parse failure caught at the end are reported as low version.
        boolean result = true;
        String version;
        try {
            // Util.getNumFromString turns the stored version string into the text given to
            // Integer.parseInt below; a result that is not a number throws and is caught, leaving
            // true.
            version = Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion());

            if (getInstance().vboxIsAfanty()||getInstance().vboxIsBatman() || getInstance().vboxIsXincheng() || getInstance().vboxIsDoctor()) {//版本号不低于320000即非低版本
                // Doctor is tested inside the shared branch and returns false straight away,
                // before the version is parsed.
                if (getInstance().vboxIsDoctor()){
                    return false;
                }
                // For example a parsed 319999 on a Batman device stays low (true), while 320000
                // returns false.
                if (Integer.parseInt(version) >= 320000) {
                    result = false;
                }
            }else if (getInstance().vboxIsDingDong() || getInstance().vboxIsXDF()){//版本号不低于325000即非低版本
                if (Integer.parseInt(version) >= 325000) {
                    result = false;
                 }
            }else if (getInstance().vboxIsCaptain()|| vboxIsA3()){
                 result =false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public boolean isVip(){
        // True when any one of the three stored flags is "1" (case-insensitive compare); all
        // absent or different gives false.
        return StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip()) || StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag()) || StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getBaseVipFlag());
    }

    //蓝牙耳机
    public boolean vboxIsBlueheadset(String publishver) {
        // Checks the field-independent string only; a null argument throws NullPointerException.
        return publishver.equals(VBOX_TYPE_BLUEHEADSET) || publishver.equals(VBOX_TYPE_BLUEHEADSET1);
    }

    /**
     * Returns true at once when the JD-Migu mode flag is off; otherwise playback needs a valid
     * token and a bound JD account, and each failing case opens the bind dialog and returns false.
     */
    public boolean checkJdMiguMusicIsCanPlay() {
        boolean canPlay = false;

        if (ApplicationPrefsManager.getInstance().isJDMigu()) {
            if (ApplicationPrefsManager.getInstance().isJdTokenFailure()) {
                // A failed token shows the dialog with the token-error text; an unbound account
                // shows it with an empty string, which leaves out the content extra so the dialog
                // uses its own default text.
                showBindJDDialog(ChatApplication.getAppInstance().getResources()
                        .getString(R.string.dialog_migu_bind_jd_token_error_tip));
            } else {
                if (ApplicationPrefsManager.getInstance().isBindJD()) {
                    canPlay = true;
                } else {
                    showBindJDDialog("");
                }
            }
        } else {
            canPlay = true;
        }
        return canPlay;
    }

    public void showBindJDDialog(String content) {
        Intent intent = new Intent(ChatApplication.getAppInstance(), BindJDTipADialog.class);
        if (StringUtil.isNotEmpty(content)) {
            intent.putExtra("dialog_content", content);
        }
        // The activity is started from the application context and not from an Activity, and
        // Android needs FLAG_ACTIVITY_NEW_TASK to do that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ChatApplication.globalContext().startActivity(intent);
    }
}
