/*
 * Builds the full request addresses the client sends to its servers. Each one joins a fixed path
 * fragment to one of three mutable base prefixes kept in static fields: the plain base, the
 * encrypted base or the phone base. updateBaseUrl fills the plain, encrypted and image bases from
 * the stored app preferences and falls back to the global CommonConfig; updateApiBaseUrl refreshes
 * only the encrypted one, and both throw a RuntimeException when a required base stays empty.
 * Every getter reads its prefix at call time, so a change made by an update or by setBaseUrl
 * appears in the next address built. A getter called while its prefix is still null yields the
 * text null followed by the path, because that is how Java string concatenation treats a null
 * reference. The fields are plain statics with no locking, shared by every caller in the process.
 */
package com.iflytek.vbox.embedded.common;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;

/**
 * Every member is static, so the class works as one process-wide table and nothing in it creates
 * an instance. In the getters below, paths that end in ?d=2 and have no v1/ prefix are joined to
 * the plain base. The v1/ paths are joined to the encrypted base, and the add-call-log path is
 * also joined to the phone base.
 */
public class UrlConfig {
    /**
     * 定义域名，获取banner的请求url
     */
    private static final String GET_BANNER = "getbanner.do?d=2";

    /**
     * 用户收藏专栏请求url
     */
    private static final String COLUMN_COLLECT = "v1/userres/columncollect.do";

    /**
     * 用户收藏歌单请求url
     */
    private static final String COLLECT_PLAYLIST = "v1/userres/collectplaylist.do";

    /**
     * 查询用户收藏歌单请求url
     */
    private static final String QRY_COLLECT_PLAYLIST = "v1/userres/qrycollectplaylist.do";

    /**
     * 用户排序歌单请求url
     */
    private static final String SORT_COLLECT_PLAYLIST = "v1/userres/sortcollectplaylist.do";

    /**
     * 获取用户收藏歌单请求url
     */
    private static final String GET_USERCOLLECT_PLAYLIST = "user/getusercollectplaylist.do?d=2";

    /**
     * 用户歌曲收藏接口
     */
    private static final String OPERATE_USER_PLAYLIST_RES = "v1/userres/operuserplaylistres.do";

    /**
     * 获取用户最爱歌曲请求URL
     */
    private static final String GET_USER_PLAYLIST_RES = "v1/userres/getuserplaylistres.do";

    /**
     * 用户创建歌单接口
     */
    private static final String OPERATE_USER_PLAYLIST = "v1/userres/operuserplaylist.do";

    /**
     * 获取用户歌单接口
     */
    private static final String GET_USER_PLAYLIST = "v1/userres/getuserplaylist.do";

    /**
     * 定义域名，获取专栏列表信息的请求url
     */
    private static final String GET_COLUMN_INFO = "getcloumninfo.do?d=2";

    /**
     * 获取专栏资源列表的请求url
     */
    private static final String GET_COLUMN_RESINFO = "v1/vboxres/getcloumnresinfo.do";

    /**
     * 按标签获取专栏资源列表的请求url
     */
    private static final String GET_TAGS_CLOUMNRESINFO = "gettagscloumnresinfo.do?d=2";

    /************************** userFeedback **********************************/

    /**
     * 用户反馈的请求url
     */
    private static final String USER_FEEDBACK = "v1/userres/feedback.do";

    /**
     * 定义云盒子的基础地址
     */
    private static String BaseUrl = null;

    /**
     * Prefix for the v1/ endpoints. It starts null and is assigned only after updateBaseUrl or
     * updateApiBaseUrl has found a value that passes the blank check, so a failed update leaves
     * the previous value in place.
     */
    private static String EncryptBaseUrl = null;

    /**
     * Image prefix. Unlike the other bases it starts with a built-in value, so getImgBaseUrl
     * returns that default until updateBaseUrl replaces it with a stored or configured value that
     * is not empty.
     */
    private static String ImgBaseUrl = "http://images.example/vboxpic/";

    /**
     * Prefix for the call-log and contact getters built on getPhoneUrl. It starts null, it is read
     * only through getPhoneUrl, and none of the update methods touch it.
     */
    private static String mPhoneUrl = null;

    /**************************************** 专栏列表请求接口 **********************************************/

    /**
     * 获取专栏列表的请求url
     */
    private static final String GET_COLUMN_LIST_URL = "getsongcolumns.do?d=2";

    /**************************************** 搜索请求接口 **********************************************/

    /**
     * 通过专栏ID查询的请求url
     */
    private static final String SEARCH_BY_COLUMNNO_URL = "getcolumnres.do?d=2";

    /**
     * 通过歌名和歌手查询的请求url
     */
    private static final String SEARCH_BY_SONGNAMEORSINGERNAME_URL = "songsingersearch.do?d=2";

    /**
     * 通过内容搜索查询的请求url
     */
    public static final String SEARCH_BY_SEARCHCONTENT_URL = "fuzzysearch.do?d=2";

    /**
     * 批量搜索查询的请求url
     */
    private static final String BATCH_SONG_SINGER_SEARCH_URL = "batchsongsingersearch.do?d=2";

    /**************************************** 搜索问吧请求接口 **********************************************/

    /**
     * 搜索问吧歌曲的请求url
     */
    private static final String QAREC_SEARCH_URL = "qarecsearch.do?d=2";

    /**************************************** 软件升级时请求的URL **********************************************/

    /**
     * 定义域名，获取资源升级列表状态等信息的请求url
     */
    private static final String GET_CONFIGINFO_URL = "v1/config/getrunconfig.do";

    /**
     * 定义域名，获取升级url
     */
    private static final String GET_UPDATE_URL = "v1/config/update.do";

    /**
     * 定义域名，获取vbox机器的ip信息
     */
    private static final String GET_VBOX_IP_INFO = "getvboxipinfo.do?d=2";

    /**
     * 定义域名，获取用户收藏的电台
     */
    private static final String FAVORITE_RADIO = "v1/userres/getusercollectradios.do";

    /**
     * 修改密码的请求url
     */
    private static final String Get_PASSWORD = "updatevboxpass.do?d=2";

    /**
     * 修改改绑定云盒子密码的请求url
     */
    private static final String UPDATE_PASSWORD = "vboxupdatepassinfo.do?d=2";

    /**
     * 积分登录的请求url
     */
    private static final String LOGIN_IN = "vboxlogin.do?d=2";

    /**
     * 积分退出的请求url
     */
    private static final String LOGIN_OUT = "vboxlogout.do?d=2";

    /*
     * 查询云盒子信息url
     */
    private static final String QUERY_VBOX_INFO = "vboxNicNameQuery.do?d=2";

    /*
     * 云盒子歌单导入douban
     */
    private static final String IMPORT_FROM_DOUBAN = "userimportdouban.do?d=2";

    /*
     * 获取验证码
     */
    private static final String GET_VERIF = "vboxgetrandomnum.do?d=2";

    /*
     * 包月订购
     */
    private static final String ORDER = "vboxordermonthly.do?d=2";

    /*
     * 解绑接口
     */
    private static final String ACCBINDANDUNBIND = "v1/vboxuser/uservboxunbind.do";

    /*
     * 绑定接口
     */
    private static final String ACCBIND = "v1/vboxuser/uservboxbind.do";
    /*
     * 设置蓝牙云盒子设备别名接口
     */
    private static final String ACCVBOXNICNAMESET = "v1/vboxuser/setvboxnickname.do";

    /*
     * 查询蓝牙云盒子设备别名
     */
    private static final String VBOXNICNAMEQUERY = "v1/vboxuser/queryvboxnickname.do";

    /*
     * 直播电台
     */
    private static final String GET_LIVE_RADIO = "v1/vboxres/getliveradio.do";

    /*
     * 查询广播
     */
    private static final String GET_BROADCAST = "v1/vboxres/getbroadcast.do";

    /*
     * 查询云平台信息
     */
    private static final String GET_CLOUD_CONN_INFO = "v1/config/getcloudconfiginfo.do";

    /*
     * 商城通行证业务注册
     */
    private static final String GET_BIZCODE = "sendbizvcode.do?d=2";

    /*
     * 重置云盒子
     */
    private static final String VBOX_RESET = "v1/userres/vboxreset.do";
    /**
     * 京东登录
     */
    private static final String QUERY_JD_USERID = "v1/vboxuser/jdlogin.do";
    /**
     * 获取ReSsort配置文件
     */
    private static final String RESSORT = "v1/userres/ressort.do";
    /**
     * 用户绑定云盒子列表
     */
    private static final String GET_USER_VBOX = "v1/vboxuser/getuservbox.do";
    /**
     * 查询某首歌是否存在歌单
     */
    private static final String QUERYSONGEXISTSONGLIST = "v1/userres/qrymusicinplaylist.do";

    /**
     * 云盒子听力
     */
    private static final String NOE_TRANSLATE = "v1/vboxnoe/noetranslate.do";

    /**
     * 播听力获取学生的学龄
     */
    private static final String GET_NOESTUDENT_AGE = "v1/vboxnoe/getnoestudentgrade.do";

    /**
     * 设置学生学龄
     */
    private static final String SET_NOESTUDENT_AGE = "v1/vboxnoe/setnoestudentgrade.do";

    /**
     * 获取每日任务
     */
    private static final String Get_NOE_DAILYTASK = "v1/vboxnoe/getnoedailytask.do";

    /**
     * 获取书籍信息
     */
    private static final String Get_NOE_INFO = "v1/vboxnoe/getnoebookinfo.do";

    /**
     * 获取维度信息
     */
    private static final String GET_NOE_COLUMN_INFO = "v1/vboxnoe/getnoecolumninfo.do";

    /**
     * 获取听广播热门
     */
    private static final String GET_NOE_HOT_TRANSINFO = "v1/vboxnoe/getnoehottransinfo.do";

    /**
     * 获取设备名称
     */
    private static final String GET_DEVICE_APP_INFOS = "v1/config/getdeviceappinfos.do";

    /**************************************** 喜马拉雅URL **********************************************/

    /**
     * 根据编号获取电台(栏目)
     */
    private static final String GET_HIMARADIO_BY_NO = "v1/vboxres/gethimaradiobyno.do";

    /**
     * 根据编号获取歌单信息
     */
    private static final String GET_PLAYLISTINFO_BY_NO = "v1/vboxres/getplaylistinfobyno.do";

    /**
     * 获取收藏的广播(电台)
     */
    private static final String GET_USER_COLLECT_BROADCAST = "v1/userres/getusercollectbroadcast.do";

    /**
     * 获取惊喜推荐
     */
    private static final String GETSUPPRESICE = "v1/vboxres/getpleasantlyplaylist.do";

    /**
     * 评书/段子展示页面的主题获取
     */
    private static final String GET_RECOMMEND_THEMES = "v1/vboxres/getrecommendthemes.do";

    /**
     * 获取消息
     */
    private static final String GET_MESSAGE = "v1/vboxpush/qrymessagelist.do";

    /**************************************** 独有入口URL **********************************************/

    /**
     * 获取独有入口广播列表
     */
    private static final String GETCOMPETITIVERRADIO = "v1/vboxres/getcompetitiveradio.do";

    /**
     * Push-info path. getPushInfoByPid joins it to the encrypted base.
     */
    private static final String GET_PUSHINFO_BY_PID = "v1/vboxpush/qrypushinfobypid.do";

    /**
     * 查询未读消息条数
     */
    private static final String QRY_UNREAD_MSG_COUNT = "v1/vboxpush/qryunreadmsgcount.do";

    /**
     * 消息读取，发送，删除。3种操作用一个接口实现。
     */
    private static final String OPER_MESSAGE = "v1/vboxpush/opermessage.do";

    /**
     * 消息推送绑定推送Did
     */
    private static final String BOUND_PUSH_DID = "v1/vboxpush/boundpushdid.do";

    /**
     * 保存用户推送信息
     */
    private static final String OPEN_USER_PUSH = "v1/vboxpush/openuserpush.do";

    /**
     * 获取用户所有信息
     */
    private static final String QUERY_USER_PUSH = "v1/vboxpush/queryuserpush.do";


    /**************************************** 单点登录URL **********************************************/
    /**
     * 发送验证码
     */
    private static final String GET_SEND_VCODE = "v1/vboxuser/sendvcode.do";
    /**
     * 云盒子用户通过手机获取账号信息
     */
    private static final String ACC_REGISTER = "v1/vboxuser/accregister.do";
    /**
     * 账号登陆
     */
    private static final String ACC_LOGIN = "v1/vboxuser/acclogin.do";
    /**
     * 重置密码
     */
    private static final String RESET_PWD = "v1/vboxuser/resetpwd.do";
    /**
     * 单点账号确认绑定
     */
    private static final String ACC_BIND = "v1/vboxuser/accbind.do";
    /**
     * 账号解绑
     */
    private static final String ACC_UNBIND = "v1/vboxuser/accunbind.do";
    /**
     * 获取用户绑定单点账号列表
     */
    private static final String QRY_BINDACCS = "v1/vboxuser/qrybindaccs.do";
    /**
     * 刷新单点账号token
     */
    private static final String ACC_REFRESH = "v1/vboxuser/accrefreshtoken.do";
    /**
     * 用户是否绑定单点账号
     */
    private static final String QRY_ACCISBIND = "v1/vboxuser/qryaccisbind.do";
    /**
     * 设置坐标
     */
    private static final String SET_DEVICEPOI = "v1/vboxuser/setdevicepoi.do";
    /**
     * 定义域名，获取角标的请求url
     */
    private static final String GET_SUPER_SCRIPT = "v1/userres/vboxgetsuperscript.do";
    /**
     * 判断标签是否已经被收藏
     */
    private static final String QUERY_IS_COLLECTED = "v1/userres/qryresiscolleted.do";
    /**
     * 获取电台排行
     */
    private static final String GET_RADIO_RANK = "v1/vboxres/getradiorank.do";
    /**
     * 获取电台排行具体资源
     */
    private static final String GET_RADIO_RANK_RES = "v1/vboxres/getradiorankres.do";
    /**
     * 查询新指令
     */
    private static final String QRY_NEWINSTRUCTION = "v1/vboxres/querynewinstruction.do?t=YYYYMMDDHHMMSS&z=1";
    /**
     * 校验验证码
     */
    private static final String CHECK_VCODE = "v1/vboxuser/acccheckvcode.do";
    /**
     * 设置通知读取信息状态
     */
    private static final String SET_VOICEINSTRUCTIONREAD = "v1/userres/setvoiceinstructionread.do";
    /**
     * 更新用户基本信息
     */
    private static final String UPDATE_USERBASEINFO = "v1/vboxuser/updateuserbaseinfo.do";
    /**
     * 批量查询账号的昵称
     */
    private static final String QRY_VBOXNICKNAMEBATCH = "v1/vboxuser/queryvboxnicknamebatch.do";

    /**************************************** openApi **********************************************/

    private static final String OPEN_SENDVCODE = "v1/vboxuser/sendvcode.do";

    /**
     * Holds the same path text as CHECK_VCODE. Both getCheckVcode and openCheckVcode read this
     * constant, so they return identical addresses.
     */
    private static final String OPEN_CHECKVCODE = "v1/vboxuser/acccheckvcode.do";

    /**
     * The open-biz paths in this group are joined to the encrypted base by openQryOpenBizList,
     * openQryAuthInfo, openReportAuthStatus, openQryOpenBizParam and operUseOpenBiz.
     */
    private static final String OPEN_QRYOPENBIZLIST = "v1/openbiz/qryopenbizlist.do";

    private static final String OPEN_QRYAUTHINFO = "v1/openbiz/qryauthinfo.do";

    private static final String OPEN_REPORTAUTHSTATUS = "v1/openbiz/reportauthstatus.do";

    private static final String OPEN_QRYOPENBIZPARAM = "v1/openbiz/qryopenbizparam.do";

    private static final String OPEN_OPERUSEOPENBIZ = "v1/openbiz/operuseropenbiz.do";

    /**
     * This open-biz path ends in ?d=2 and has no v1/ prefix. openModifyUserOpenconf joins it to
     * the plain base, not to the encrypted base that its neighbours use.
     */
    private static final String OPEN_MODIFYUSEROPENCONF = "openbiz/modifyuseropenconf.do?d=2";

    /**
     * The v1/userres/call/ paths in this group serve the lower-case getters near the end of the
     * class, such as getqueryCallLogUrl and getaddLinkManUrl, which join them to the encrypted
     * base. The shorter call/ paths further down are joined to the phone base instead.
     */
    private static final String QRY_QUERYCALLLOG = "v1/userres/call/qrycalllog.do";

    private static final String QRY_ADDLINKMAN = "v1/userres/call/addlinkman.do";

    private static final String QRY_DELLINKMAN = "v1/userres/call/dellinkman.do";

    private static final String QRY_LINKMAN = "v1/userres/call/qrylinkman.do";

    private static final String QRY_DELCALLLOG = "v1/userres/call/delcalllog.do";

    private static final String QRY_EDITLINKMAN = "v1/userres/call/editlinkman.do";
    /**
     * Read by both getQryMapid and getMappedIdUrl, which therefore build the same encrypted-base
     * address.
     */
    private static final String QRY_MAPPEDID = "v1/vboxuser/qrymappedid.do";
    /**
     * Unlike the v1/ paths, this one begins with a slash. getQryMappedIdUrl joins it to the phone
     * base.
     */
    private static final String QRY_MAPPED_ID = "/vboxserver/account/qrymappedid.do";
    /**
     * getallowancesearchUrl joins this path to the encrypted base.
     */
    private static final String QRY_ALLOWANCESEARCH = "v1/userres/call/allowancesearch.do";
    /**
     * getopenpersonaccUrl joins this path to the encrypted base.
     */
    private static final String OPEN_PERSONACC = "v1/vboxuser/openpersonacc.do";
    /**
     * IPTV运营商
     */
    private static final String IPTV_OPERATOR = "v1/vboxuser/qryoperatorbysn.do";
    /**
     * 通过手机号查询映射信息
     */
    private static final String MAPID_BY_TEL = "v1/vboxuser/qrymappedinfobytelno.do";

    /**
     * Password-change path read by modifyPwd. It is separate from RESET_PWD, which getResetPwd
     * reads.
     */
    private static final String MODIFY_PWD = "v1/vboxuser/modifypwd.do";

    /**
     * Open-biz search path read by searchbizlist and joined to the encrypted base.
     */
    private static final String SEARCH_BIZLIST = "v1/openbiz/searchbizlist.do";

    // agent URL
    /**
     * 发送网络召回通知
     */
    private static final String SEND_NOTICE = "v1/userres/call/sendnotice.do";
    /**
     * 添加通话记录
     */
    private static final String ADD_CALL_LOG = "v1/userres/call/addcalllog.do";
    /**
     * 删除通话记录
     */
    private static final String DEL_CALL_LOG = "call/delcalllog.do";
    /**
     * 查询通话记录
     */
    private static final String QRY_CALL_LOG = "call/qrycalllog.do";
    /**
     * 添加联系人
     */
    private static final String ADD_LINK_MAN = "call/addlinkman.do";
    /**
     * 编辑联系人
     */
    private static final String EDIT_LINK_MAN = "call/editlinkman.do";
    /**
     * 删除联系人
     */
    private static final String DEL_LINK_MAN = "call/dellinkman.do";
    /**
     * 查询联系人
     */
    private static final String QRY_LINK_MAN = "call/qrylinkman.do";

    /**
     * 查询绕码验证信息配置表
     */
    private static final String QRY_QUALIFICATION = "v1/userres/qrymemberkeyqualification.do";

    /**
     * 添加唤醒词的请求url
     */
    private static final String ADD_WAKE_WORD = "v1/userres/addwakeword.do";

    /**
     * 根据第三方歌单url查询歌曲
     */
    private static final String QRY_SONGS_BY_THIRD_URL = "v1/vboxres/qrysongidbythirdurl.do";

    /**
     * 查询用户常听歌曲列表
     */
    private static final String QRY_LOVE_MUSIC_TAGS_URL = "v1/userres/lovemusictag.do";
    /**
     * 获取第三方音乐token
     */
    private static final String QRY_THIRD_TOKEN = "v1/vboxuser/qrythirdtoken.do";

    /**
     * 查询用户绕码标签信息配置表
     */
    private static final String QRY_USER_MEMBERKEY = "v1/userres/qryusermemberkey.do";

    /**
     * 查询会员信息
     */
    private static final String QRY_VIPINFO = "v1/vboxuser/qryvipinfo.do";

    /**
     * 更新会员key状态
     */
    private static final String UPDATE_MEMBER_KEY_STATUS = "v1/vboxuser/updatememberkeystatus.do";

    //查询红歌会top榜单
    private static final String GET_XW_TOP_LIST = "v1/vboxres/getxwtoplist.do";
    //查询红歌会歌曲列表
    private static final String QRy_XW_SONGS = "v1/vboxres/qryxwsongs.do";

    /**
     * Each v1/smarthome/ query path in this group is joined to the encrypted base by its own
     * getter: qryProductImg, qrySmartDevice, qryDeviceStatus, qryProductinStruct, qryCateforsale
     * and qryProductforsale. ctlsmartdevice reads the control path further down.
     */
    private static final String QUERY_QRYPRODUCTIMG = "v1/smarthome/qryproductimg.do";

    private static final String QUERY_SMARTDEVICE = "v1/smarthome/qrysmartdevice.do";

    private static final String QUERY_DEVICESTATUS = "v1/smarthome/qrydevicestatus.do";

    private static final String QUERY_PRODUCTINSTRUCT = "v1/smarthome/qryproductinstruct.do";

    private static final String QUERY_CATEFORSALE = "v1/smarthome/qrycateforsale.do";

    private static final String QUERY_PRODUCTFORSALE = "v1/smarthome/qryproductforsale.do";

    /**
     * The open-biz display paths in this group (banner, category, by-category, hot, info, by-user
     * and user list) are each read by one lower-case getter and joined to the encrypted base.
     */
    private static final String OPEN_QRYOPENBANNERINFO = "v1/openbiz/qryopenbannerinfo.do";

    private static final String OPEN_QRYOPENCATEGORYINFO = "v1/openbiz/qryopencategoryinfo.do";

    private static final String OPEN_QRYOPENBIZBYCATGORY = "v1/openbiz/qryopenbizbycatgory.do";

    private static final String OPEN_QRYOPENHOTINFO = "v1/openbiz/qryopenhotinfo.do";

    private static final String QRY_OPENBIZINFO = "v1/openbiz/qryopenbizinfo.do";

    private static final String OPEN_QRYOPENBIZSBYUSERID = "v1/openbiz/qryopenbizsbyuserid.do";

    private static final String QRY_USEROPENBIZLIST = "v1/openbiz/qryuseropenbizlist.do";

    /**
     * Read by ctlsmartdevice and joined to the encrypted base, like the smarthome query paths
     * above.
     */
    private static final String CONTROLLER_CTLSMARTDEVICE = "v1/smarthome/ctlsmartdevice.do";

    /**
     * getClientConfig reads this path and joins it to the encrypted base.
     */
    private static final String CONTROLLER_GETCLIENTCONFIG = "v1/config/getclientconfig.do";

    /**
     * The four session paths already carry a query string, which the getters append unchanged. The
     * returned address therefore contains a question mark, and a caller adding more parameters has
     * to continue with an ampersand.
     */
    private static final String ADD_CUTSSESSION = "v1/userres/cutssessionadd.do?t=YYYYMMDDHHMMSS&d=2";

    private static final String EDIT_CUTSSESSION = "v1/userres/cutssessionedit.do?t=YYYYMMDDHHMMSS&d=2";

    private static final String DEL_CUTSSESSION = "v1/userres/cutssessiondel.do?t=YYYYMMDDHHMMSS&d=2";

    private static final String QRY_CUTSSESSION = "v1/userres/cutssessionqry.do?t=YYYYMMDDHHMMSS&d=2";

    /**
     * getShareprompt joins this path to the encrypted base.
     */
    private static final String QUERY_GETSHAREPROMPT = "v1/vboxres/getshareprompt.do";

    private static final String CHECK_WEBURL = "v1/vboxres/checkweburl.do";

    /**
     * Query counterpart of SET_DEVICEPOI. getDevicePoi reads it.
     */
    private static final String QRY_DEVICEPOI = "v1/vboxuser/qrydevicepoi.do";

    /**
     * userUpdateUrl joins this path to the encrypted base.
     */
    private static final String USER_UPDATEURL = "v1/vboxres/updateurl.do";

    /**
     * Joins the encrypted base and the operator path with no separator. With an encrypted base of
     * X/, the result is X/v1/vboxuser/qryoperatorbysn.do, so the base value has to supply the
     * trailing slash.
     */
    public static String getIptvOperatorUrl() {
        return       getEncryptBaseUrl() + IPTV_OPERATOR;
    }

    /**
     * Encrypted base plus the lookup-by-phone-number path.
     */
    public static String getMapidByTel() {
        return       getEncryptBaseUrl() + MAPID_BY_TEL;
    }

    /**
     * Returns the same string as getMappedIdUrl, because both read QRY_MAPPEDID with the encrypted
     * base.
     */
    public static String getQryMapid() {
        return       getEncryptBaseUrl() + QRY_MAPPEDID;
    }

    /**
     * Refreshes three bases in a fixed order: plain, then encrypted, then image. Each stage throws
     * before the next one runs, so a failure in the encrypted stage leaves the plain base updated
     * while the encrypted and image bases keep their earlier values.
     */
    public static void updateBaseUrl() {
        LogUtil.d("zpp_jm", "updateBaseUrl");

        //设置请求域名
        BaseUrl = ApplicationPrefsManager.getInstance().getBaseUrl();
        // BaseUrl is assigned before it is checked. When both the stored and the configured value
        // are empty, the exception therefore leaves the field holding the empty configured value,
        // not its previous one.
        if (StringUtil.isEmpty(BaseUrl)) {
            // The process-wide config is consulted only when the stored preference is empty; a
            // stored value that is not empty takes precedence.
            BaseUrl = CommonConfig.globalInstance().getBaseUrl();
            if (StringUtil.isEmpty(BaseUrl)) {
                // An unchecked exception, so callers are not forced to catch it. It propagates out
                // of the method, and the encrypted and image stages below are skipped.
                throw new RuntimeException("BaseUrl is empty!");
            }
        }

        //设置加密请求域名
        String encrptBaseUrl = ApplicationPrefsManager.getInstance().getEncryptBaseUrl();
        LogUtil.d("zpp_jm", "updateBaseUrl encryptBaseUrl 1= " + encrptBaseUrl);
        // The encrypted base is tested with isBlank, while the plain and image bases use isEmpty.
        // The lookup works on a local variable, so the field changes only once a value passes the
        // test.
        if (StringUtil.isBlank(encrptBaseUrl)) {
            encrptBaseUrl = CommonConfig.globalInstance().getEncryptBaseUrl();
            LogUtil.d("zpp_jm", "updateBaseUrl encryptBaseUrl 2= " + encrptBaseUrl);
            // Reached only when the stored preference was blank. A blank configured value ends the
            // method here, and EncryptBaseUrl and ImgBaseUrl stay as they were.
            if (StringUtil.isBlank(encrptBaseUrl)) {
                throw new RuntimeException("EncryptBaseUrl is empty!");
            }
        }
        // Assigned only after both checks, so this method never gives EncryptBaseUrl a blank
        // value.
        EncryptBaseUrl = encrptBaseUrl;
        LogUtil.d("zpp_jm", "updateBaseUrl EncryptBaseUrl = " + EncryptBaseUrl);

        //设置图片域名
        String imgbaseUrl = ApplicationPrefsManager.getInstance().getImgBaseUrl();
        // Same order as the other two bases: the stored preference first, then the configured
        // value, with an exception if both are empty.
        if (StringUtil.isEmpty(imgbaseUrl)) {
            imgbaseUrl = CommonConfig.globalInstance().getImgBaseUrl();
            if (StringUtil.isEmpty(imgbaseUrl)) {
                throw new RuntimeException("imgbaseUrl is empty!");
            }
        }
        // Reached only when the plain and encrypted stages have both succeeded. ImgBaseUrl is
        // written last.
        ImgBaseUrl = imgbaseUrl;
    }

    /**
     * Repeats only the encrypted-base stage of updateBaseUrl and leaves BaseUrl and ImgBaseUrl
     * untouched. It uses the same preference-then-config lookup and throws the same exception when
     * both values are blank.
     */
    public static void updateApiBaseUrl() {
        LogUtil.d("zpp_jm", "updateApiBaseUrl");

        //设置加密请求域名
        String encrptBaseUrl = ApplicationPrefsManager.getInstance().getEncryptBaseUrl();
        LogUtil.d("zpp_jm", "updateApiBaseUrl encryptBaseUrl 1= " + encrptBaseUrl);
        if (StringUtil.isBlank(encrptBaseUrl)) {
            encrptBaseUrl = CommonConfig.globalInstance().getEncryptBaseUrl();
            LogUtil.d("zpp_jm", "updateApiBaseUrl encryptBaseUrl 2= " + encrptBaseUrl);
            if (StringUtil.isBlank(encrptBaseUrl)) {
                throw new RuntimeException("EncryptBaseUrl is empty!");
            }
        }
        // As in updateBaseUrl, the field is written only after a value passes, so a throw keeps
        // the previous encrypted base.
        EncryptBaseUrl = encrptBaseUrl;
        LogUtil.d("zpp_jm", "updateApiBaseUrl EncryptBaseUrl = " + EncryptBaseUrl);
    }

    /**
     * Stores the argument as given, without the empty checks or config fallback of updateBaseUrl.
     * A later updateBaseUrl call overwrites it with the stored or configured value.
     */
    public static void setBaseUrl(String baseUrl) {
        BaseUrl = baseUrl;
    }

    /**
     * Null until setBaseUrl or updateBaseUrl has assigned BaseUrl. Every plain-base getter reads
     * the prefix through this method.
     */
    public static String getBaseUrl() {
        return BaseUrl;
    }

    /**
     * Null until one of the two update methods succeeds. Most getters in the class read the prefix
     * through this method.
     */
    public static String getEncryptBaseUrl() {
        return EncryptBaseUrl;
    }

    public static String getImgBaseUrl() {
        return ImgBaseUrl;
    }

    /**
     * The phone-based getters read the prefix through this method, so their results follow
     * whatever mPhoneUrl holds at call time.
     */
    public static String getPhoneUrl() {
        return mPhoneUrl;
    }

    /**
     * Plain-base getter. With BaseUrl X/, the result is X/gettagscloumnresinfo.do?d=2, query
     * suffix included.
     */
    public static String gettagscloumnresinfo() {
        return getBaseUrl() + GET_TAGS_CLOUMNRESINFO;
    }

    public static String getbanner() {
        return getBaseUrl() + GET_BANNER;
    }

    /**
     * Encrypted base plus the column-collect path. collectPlayList, qryCollectPlayList and
     * sortCollectPlayList follow the same pattern with their own paths.
     */
    public static String columncollect() {
        return getEncryptBaseUrl() + COLUMN_COLLECT;
    }

    /**
     * One of the playlist getters on the plain base. Its path starts with user/ rather than v1/
     * and ends in ?d=2.
     */
    public static String getusercollectplaylist() {
        return getBaseUrl() + GET_USERCOLLECT_PLAYLIST;
    }

    public static String operuserplaylistres() {
        return getEncryptBaseUrl() + OPERATE_USER_PLAYLIST_RES;
    }

    public static String getuserplaylistres() {
        return getEncryptBaseUrl() + GET_USER_PLAYLIST_RES;
    }

    public static String operuserplaylist() {
        return getEncryptBaseUrl() + OPERATE_USER_PLAYLIST;
    }

    public static String getuserplaylist() {
        return getEncryptBaseUrl() + GET_USER_PLAYLIST;
    }

    public static String getcloumninfo() {
        return getBaseUrl() + GET_COLUMN_INFO;
    }

    /**
     * Encrypted-base resource list. getcloumninfo above reads the plain-base info path instead.
     */
    public static String getcloumnresinfo() {
        return getEncryptBaseUrl() + GET_COLUMN_RESINFO;
    }

    public static String getUserFeedBackUrl() {
        return getEncryptBaseUrl() + USER_FEEDBACK;
    }

    public static String getColumnListUrl() {
        return getBaseUrl() + GET_COLUMN_LIST_URL;
    }

    public static String getSearchByColumnNoUrl() {
        return getBaseUrl() + SEARCH_BY_COLUMNNO_URL;
    }

    public static String getSearchBySongOrSingerUrl() {
        return getBaseUrl() + SEARCH_BY_SONGNAMEORSINGERNAME_URL;
    }

    public static String getSearchByContentUrl() {
        return getBaseUrl() + SEARCH_BY_SEARCHCONTENT_URL;
    }

    /**
     * Uses the encrypted base current at call time. The overload below lets a caller supply a
     * different base.
     */
    public static String getConfigInfoUrl() {
        return getEncryptBaseUrl() + GET_CONFIGINFO_URL;
    }

    /**
     * When StringUtil.isEmpty reports the argument empty, the result matches the no-argument
     * overload. Otherwise the given url replaces the encrypted base and is joined as given, with
     * no slash added, so X/ gives X/v1/config/getrunconfig.do.
     */
    public static String getConfigInfoUrl(String url) {
        return StringUtil.isEmpty(url) ? getEncryptBaseUrl() + GET_CONFIGINFO_URL : url + GET_CONFIGINFO_URL;
    }

    public static String getBatchSongSingerSearchUrl() {
        return getBaseUrl() + BATCH_SONG_SINGER_SEARCH_URL;
    }

    public static String getQarecSearchUrl() {
        return getBaseUrl() + QAREC_SEARCH_URL;
    }

    /**
     * Encrypted base plus the update path. Its value changes when updateApiBaseUrl or
     * updateBaseUrl replaces the encrypted base.
     */
    public static String getUpdateUrl() {
        return getEncryptBaseUrl() + GET_UPDATE_URL;
    }

    public static String getVboxIpInfoUrl() {
        return getBaseUrl() + GET_VBOX_IP_INFO;
    }

    public static String getFavoriteRadioUrl() {
        return getEncryptBaseUrl() + FAVORITE_RADIO;
    }

    /**
     * Plain-base getter for the password-change path Get_PASSWORD. updatePassWord below reads the
     * bound-device password path instead.
     */
    public static String getPassWord() {
        return getBaseUrl() + Get_PASSWORD;
    }

    public static String updatePassWord() {
        return getBaseUrl() + UPDATE_PASSWORD;
    }

    public static String loginIN() {
        return getBaseUrl() + LOGIN_IN;
    }

    public static String loginOut() {
        return getBaseUrl() + LOGIN_OUT;
    }

    public static String importFromDouban() {
        return getBaseUrl() + IMPORT_FROM_DOUBAN;
    }

    public static String getVerif() {
        return getBaseUrl() + GET_VERIF;
    }

    public static String order() {
        return getBaseUrl() + ORDER;
    }

    /**
     * Reads ACCBINDANDUNBIND, whose path is uservboxunbind.do. The bind path ACCBIND is read by
     * getAccBindUrl and getBindDeviceUrl.
     */
    public static String getAccBindAndUnbindUrl() {
        return getEncryptBaseUrl() + ACCBINDANDUNBIND;
    }

    /**
     * getBindDeviceUrl delegates here, so both return the same address.
     */
    public static String getAccBindUrl() {
        return getEncryptBaseUrl() + ACCBIND;
    }

    public static String getAaccVboxNicNameSetUrl() {
        return getEncryptBaseUrl() + ACCVBOXNICNAMESET;
    }

    public static String getVboxNicNameQueryUrl() {
        return getEncryptBaseUrl() + VBOXNICNAMEQUERY;
    }

    public static String getLiveRadioUrl() {
        return getEncryptBaseUrl() + GET_LIVE_RADIO;
    }

    /**
     * getBroadcastUrl near the end reads the same constant with the same base, so the two return
     * equal strings. Their names differ only in the case of one letter.
     */
    public static String getBroadCastUrl() {
        return getEncryptBaseUrl() + GET_BROADCAST;
    }

    public static String getCloudConnInfoUrl() {
        return getEncryptBaseUrl() + GET_CLOUD_CONN_INFO;
    }

    public static String getBizCode() {
        return getBaseUrl() + GET_BIZCODE;
    }

    /**
     * Encrypted base plus the QUERY_JD_USERID path.
     */
    public static String getJDId() {
        return       getEncryptBaseUrl() + QUERY_JD_USERID;
    }

    public static String getRessort() {
        return       getEncryptBaseUrl() + RESSORT;
    }

    public static String getUserVboxList() {
        return   getEncryptBaseUrl() + GET_USER_VBOX;
    }

    /**
     * Encrypted base plus the path that checks whether a song is already in a playlist.
     */
    public static String songExistMenu() {
        return  getEncryptBaseUrl() + QUERYSONGEXISTSONGLIST;
    }

    public static String getVboxResetUrl() {
        return getEncryptBaseUrl() + VBOX_RESET;
    }

    public static String getNoeTranslateUrl() {
        return getEncryptBaseUrl() + NOE_TRANSLATE;
    }

    public static String getNoeStudentGrade() {
        return getEncryptBaseUrl() + GET_NOESTUDENT_AGE;
    }

    public static String setNoeStudentGrade() {
        return getEncryptBaseUrl() + SET_NOESTUDENT_AGE;
    }

    /**
     * getDayTaskUrl delegates here, so both return the same address.
     */
    public static String getNoeDailyTask() {
        return getEncryptBaseUrl() + Get_NOE_DAILYTASK;
    }

    /** The day's learning tasks, under the name the helper screen uses. */
    public static String getDayTaskUrl() {
        // Returns exactly what getNoeDailyTask returns at the time of the call, so it follows
        // later changes to the encrypted base as well.
        return getNoeDailyTask();
    }

    /** Binds a speaker to the user, under the name the sound-wave search screen uses. */
    public static String getBindDeviceUrl() {
        // Same result as getAccBindUrl, computed at call time, so it follows changes to the
        // encrypted base.
        return getAccBindUrl();
    }

    public static String getNoeBookInfo() {
        return getEncryptBaseUrl() + Get_NOE_INFO;
    }

    public static String getNoeColumnInfo() {
        return getEncryptBaseUrl() + GET_NOE_COLUMN_INFO;
    }

    public static String getNoeHotTransInfo() {
        return getEncryptBaseUrl() + GET_NOE_HOT_TRANSINFO;
    }

    public static String getDeviceAppInfos() {
        return getEncryptBaseUrl() + GET_DEVICE_APP_INFOS;
    }

    public static String collectPlayList() {
        return  getEncryptBaseUrl() + COLLECT_PLAYLIST;
    }

    public static String qryCollectPlayList() {
        return  getEncryptBaseUrl() + QRY_COLLECT_PLAYLIST;
    }

    public static String sortCollectPlayList() {
        return  getEncryptBaseUrl() + SORT_COLLECT_PLAYLIST;
    }

    /**
     * getHimaRadioByNo further down reads the same constant with the same base and returns an
     * equal string.
     */
    public static String himaRadioByNo() {
        return  getEncryptBaseUrl() + GET_HIMARADIO_BY_NO;
    }

    public static String getCollectBroadcast() {
        return   getEncryptBaseUrl() + GET_USER_COLLECT_BROADCAST;
    }

    /**
     * Reads GETSUPPRESICE and joins it to the encrypted base.
     */
    public static String getSupprise() {
        return  getEncryptBaseUrl() + GETSUPPRESICE;

    }

    public static String getCompetitiveRadio() {
        return   getEncryptBaseUrl() + GETCOMPETITIVERRADIO;
    }

    public static String getRecommendThemes() {
        return getEncryptBaseUrl() + GET_RECOMMEND_THEMES;
    }

    /**
     * Joins GET_PUSHINFO_BY_PID to the encrypted base.
     */
    public static String getPushInfoByPid() {
        return getEncryptBaseUrl() + GET_PUSHINFO_BY_PID;
    }

    public static String getMessage() {
        return getEncryptBaseUrl() + GET_MESSAGE;
    }

    public static String qryUnreadMsgCount() {
        return getEncryptBaseUrl() + QRY_UNREAD_MSG_COUNT;
    }

    /**
     * One address serves all three message operations, so the caller's request, not this getter,
     * has to tell them apart.
     */
    public static String operMessage() {
        return getEncryptBaseUrl() + OPER_MESSAGE;
    }


    public static String boundPushDid() {
        return getEncryptBaseUrl() + BOUND_PUSH_DID;
    }

    public static String openUserPush() {
        return getEncryptBaseUrl() + OPEN_USER_PUSH;
    }

    public static String queryUserPush() {
        return getEncryptBaseUrl() + QUERY_USER_PUSH;
    }

    public static String getPlaylistinfoByNo() {
        return getEncryptBaseUrl() + GET_PLAYLISTINFO_BY_NO;
    }


    /*************************** 单点登录URL  *********************************************/

    public static String getSendVcode() {
        // GET_SEND_VCODE holds the same path text as OPEN_SENDVCODE, so this method and
        // openSendVcode return equal addresses.
        return getEncryptBaseUrl() + GET_SEND_VCODE;
    }

    public static String accRegister() {
        return getEncryptBaseUrl() + ACC_REGISTER;
    }

    public static String accLogin() {
        return getEncryptBaseUrl() + ACC_LOGIN;
    }

    /**
     * Reads MODIFY_PWD. getResetPwd further down reads RESET_PWD, a different path.
     */
    public static String modifyPwd() {
        return getEncryptBaseUrl() + MODIFY_PWD;
    }

    public static String accBind() {
        return getEncryptBaseUrl() + ACC_BIND;
    }

    public static String accUnBind() {
        return getEncryptBaseUrl() + ACC_UNBIND;
    }

    public static String qryBindAccs() {
        return getEncryptBaseUrl() + QRY_BINDACCS;
    }

    public static String qryAccIsBind() {
        return getEncryptBaseUrl() + QRY_ACCISBIND;
    }

    public static String getSuperScript() {
        return getEncryptBaseUrl() + GET_SUPER_SCRIPT;
    }

    public static String queryIsCollected() {
        return getEncryptBaseUrl() + QUERY_IS_COLLECTED;
    }

    public static String getRadioRank() {
        return getEncryptBaseUrl() + GET_RADIO_RANK;
    }

    public static String getRadioRankRes() {
        return getEncryptBaseUrl() + GET_RADIO_RANK_RES;
    }

    /**
     * Reads RESET_PWD and joins it to the encrypted base. Password changes go through modifyPwd
     * instead.
     */
    public static String getResetPwd() {
        return getEncryptBaseUrl() + RESET_PWD;
    }

    public static String setDevicePoi() {
        return getEncryptBaseUrl() + SET_DEVICEPOI;
    }

    /**
     * Reads QRY_DEVICEPOI, so it differs from setDevicePoi only in its path.
     */
    public static String getDevicePoi() {
        return getEncryptBaseUrl() + QRY_DEVICEPOI;
    }

    /**
     * QRY_NEWINSTRUCTION already carries a query string, so the returned address ends with the t=
     * and z= parameters exactly as written in the constant; this method substitutes nothing.
     */
    public static String getNewInstruction() {
        return getEncryptBaseUrl() + QRY_NEWINSTRUCTION;
    }

    /**
     * Reads OPEN_CHECKVCODE rather than CHECK_VCODE. The two hold the same path text, so the
     * result equals what openCheckVcode returns.
     */
    public static String getCheckVcode() {
        return getEncryptBaseUrl() + OPEN_CHECKVCODE;
    }

    public static String setVoiceInstructionread() {
        return getEncryptBaseUrl() + SET_VOICEINSTRUCTIONREAD;
    }

    public static String updateUserbaseinfo() {
        return getEncryptBaseUrl() + UPDATE_USERBASEINFO;
    }
    public static String qryVboxNicknameBatch() {
        return getEncryptBaseUrl() + QRY_VBOXNICKNAMEBATCH;
    }

    public static String qrySmartDevice() {
        return getEncryptBaseUrl() + QUERY_SMARTDEVICE;
    }

    public static String qryDeviceStatus() {
        return getEncryptBaseUrl() + QUERY_DEVICESTATUS;
    }

    public static String qryProductinStruct() {
        return getEncryptBaseUrl() + QUERY_PRODUCTINSTRUCT;
    }

    public static String qryCateforsale() {
        return getEncryptBaseUrl() + QUERY_CATEFORSALE;
    }

    public static String qryProductforsale() {
        return getEncryptBaseUrl() + QUERY_PRODUCTFORSALE;
    }

    /**
     * Reads OPEN_SENDVCODE, whose text equals GET_SEND_VCODE, so the result matches getSendVcode.
     */
    public static String openSendVcode() {
        return getEncryptBaseUrl() + OPEN_SENDVCODE;
    }

    public static String openCheckVcode() {
        return getEncryptBaseUrl() + OPEN_CHECKVCODE;
    }

    public static String openQryOpenBizList() {
        return getEncryptBaseUrl() + OPEN_QRYOPENBIZLIST;
    }

    public static String openQryAuthInfo() {
        return getEncryptBaseUrl() + OPEN_QRYAUTHINFO;
    }

    public static String openReportAuthStatus() {
        return getEncryptBaseUrl() + OPEN_REPORTAUTHSTATUS;
    }

    /**
     * Built from OPEN_QRYOPENBIZPARAM, the open-biz parameter query path.
     */
    public static String openQryOpenBizParam() {
        return getEncryptBaseUrl() + OPEN_QRYOPENBIZPARAM;
    }

    public static String operUseOpenBiz() {
        return getEncryptBaseUrl() + OPEN_OPERUSEOPENBIZ;
    }

    /**
     * One of the open-biz getters on the plain base. Its path ends in ?d=2, so a caller adding
     * parameters continues with an ampersand.
     */
    public static String openModifyUserOpenconf() {
        return getBaseUrl() + OPEN_MODIFYUSEROPENCONF;
    }

    public static String qryProductImg() {
        return getEncryptBaseUrl() + QUERY_QRYPRODUCTIMG;
    }


    public static String qryOpenbizsbyuserid() {
        return getEncryptBaseUrl() + OPEN_QRYOPENBIZSBYUSERID;
    }

    public static String qryOpenbizInfo() {
        return getEncryptBaseUrl() + QRY_OPENBIZINFO;
    }

    /**
     * Encrypted base plus the token-refresh path, which is defined among the account paths as
     * ACC_REFRESH.
     */
    public static String accrefreshtoken() {
        return getEncryptBaseUrl() + ACC_REFRESH;
    }


    public static String userUpdateUrl() {
        return getEncryptBaseUrl() + USER_UPDATEURL;
    }

    public static String getShareprompt() {
        return getEncryptBaseUrl() + QUERY_GETSHAREPROMPT;
    }

    public static String checkWeburl() {
        return getEncryptBaseUrl() + CHECK_WEBURL;
    }

    public static String getClientConfig() {
        return getEncryptBaseUrl() + CONTROLLER_GETCLIENTCONFIG;
    }


    public static String ctlsmartdevice() {
        return getEncryptBaseUrl() + CONTROLLER_CTLSMARTDEVICE;
    }

    /**
     * Appends the fixed query text of ADD_CUTSSESSION unchanged. The edit, delete and query
     * getters below do the same with their own paths.
     */
    public static String addCutssession() {
        return getEncryptBaseUrl() + ADD_CUTSSESSION;
    }
    public static String editCutssession() {
        return getEncryptBaseUrl() + EDIT_CUTSSESSION;
    }
    public static String delCutssession() {
        return getEncryptBaseUrl() + DEL_CUTSSESSION;
    }
    public static String qryCutssession() {
        return getEncryptBaseUrl() + QRY_CUTSSESSION;
    }

    public static String qryopenbannerinfo() {
        return getEncryptBaseUrl() + OPEN_QRYOPENBANNERINFO;
    }

    public static String qryopencategoryinfo() {
        return getEncryptBaseUrl() + OPEN_QRYOPENCATEGORYINFO;
    }

    public static String qryopenbizbycatgory() {
        return getEncryptBaseUrl() + OPEN_QRYOPENBIZBYCATGORY;
    }

    public static String qryopenhotinfo() {
        return getEncryptBaseUrl() + OPEN_QRYOPENHOTINFO;
    }

    public static String qryuseropenbizlist() {
        return getEncryptBaseUrl() + QRY_USEROPENBIZLIST;
    }
    public static String searchbizlist() {
        return getEncryptBaseUrl() + SEARCH_BIZLIST;
    }
/**************************** agent URL *********************************************/
    /**
     * 发送网络召回通知
     */
    public static String getSendNoticeUrl() {
        // Although it is listed with the agent getters, this one uses the encrypted base, not the
        // phone base.
        return getEncryptBaseUrl() +SEND_NOTICE;
    }

    /**
     * 添加通话记录
     */
    public static String getAddCallLogUrl() {
        // Phone base plus the v1/ add path. getUploadCallRecordUrl joins the same path to the
        // encrypted base, so the two results differ only in their prefix.
        return getPhoneUrl()+ADD_CALL_LOG;
    }

    /**
     * 通过加密域名上传通话记录
     */
    public static String getUploadCallRecordUrl() {
        // Same path as getAddCallLogUrl. With an encrypted base of X/, the result is
        // X/v1/userres/call/addcalllog.do.
        return getEncryptBaseUrl() +ADD_CALL_LOG;
    }
    /**
     * 查询通话记录
     */
    public static String getQryCallLogUrl() {
        // Phone base plus the short call/ path. getqueryCallLogUrl is the encrypted-base getter
        // and uses a v1/userres/call/ path.
        return getPhoneUrl()+QRY_CALL_LOG;
    }
    /**
     *  删除通话记录
     */
    public static String getDelCallLogUrl() {
        // getDelCallLogUrl, with an upper-case D, uses the phone base. getdelCallLogUrl further
        // down uses the encrypted base and a different path, so the two names are not
        // interchangeable.
        return getPhoneUrl()+DEL_CALL_LOG;
    }
    /**
     * 添加联系人
     */
    public static String getAddLinkManUrl() {
        // Phone base plus call/addlinkman.do. getaddLinkManUrl, with a lower-case a, is the
        // encrypted-base getter.
        return getPhoneUrl()+ADD_LINK_MAN;
    }
    /**
     * 编辑联系人
     */
    public static String getEditLinkManUrl() {
        // Phone base plus call/editlinkman.do. geteditLinkManUrl is the encrypted-base getter.
        return getPhoneUrl()+EDIT_LINK_MAN;
    }
    /**
     * 删除联系人
     */
    public static String getDelLinkManUrl() {
        // Phone base plus call/dellinkman.do. getdelLinkManUrl differs from this name only in the
        // case of one letter and uses the encrypted base.
        return getPhoneUrl()+DEL_LINK_MAN;
    }
    /**
     * Phone base plus call/qrylinkman.do. getLinkManUrl is the encrypted-base getter with a v1/
     * path.
     */
    public static String getQryLinkManUrl() {
        return getPhoneUrl()+QRY_LINK_MAN;
    }
    /**
     * 查询绑定电话号码关联信息
     */
    public static String getQryMappedIdUrl(){
        // Joins QRY_MAPPED_ID, the one path here that begins with a slash, to the phone base.
        // getMappedIdUrl uses the encrypted base and QRY_MAPPEDID instead.
        return getPhoneUrl()+QRY_MAPPED_ID;
    }

    /**
     * Encrypted base plus OPEN_PERSONACC.
     */
    public static String getopenpersonaccUrl(){
        return getEncryptBaseUrl()+OPEN_PERSONACC;
    }
    //查询余额
    public static String getallowancesearchUrl(){
        // Encrypted base plus QRY_ALLOWANCESEARCH.
        return getEncryptBaseUrl()+QRY_ALLOWANCESEARCH;
    }
    //查询映射id
    public static String getMappedIdUrl() {
        // Same string as getQryMapid.
        return getEncryptBaseUrl() + QRY_MAPPEDID;
    }

    //查询所有联系人函数
    public static String getLinkManUrl() {
        // Encrypted-base counterpart of getQryLinkManUrl; both the prefix and the path differ.
        return getEncryptBaseUrl() + QRY_LINKMAN;
    }
    //删除联系人
    public static String getdelLinkManUrl() {
        // Encrypted base with the v1/userres/call/ delete path. Compare getDelLinkManUrl.
        return getEncryptBaseUrl() + QRY_DELLINKMAN;
    }
    //编辑联系人函数
    public static String geteditLinkManUrl() {
        // Encrypted base with the v1/userres/call/ edit path.
        return getEncryptBaseUrl() + QRY_EDITLINKMAN;
    }
    //增加联系人
    public static String getaddLinkManUrl() {
        // Encrypted base with the v1/userres/call/ add path.
        return getEncryptBaseUrl() + QRY_ADDLINKMAN;
    }
    //删除通话记录
    public static String getdelCallLogUrl() {
        // Encrypted base with the v1/userres/call/ delete path. getDelCallLogUrl is the phone-base
        // getter.
        return getEncryptBaseUrl() + QRY_DELCALLLOG;
    }
    //查询通话记录
    public static String getqueryCallLogUrl() {
        // Encrypted base plus QRY_QUERYCALLLOG.
        return getEncryptBaseUrl() + QRY_QUERYCALLLOG;
    }
    /**
     * Encrypted base plus ADD_WAKE_WORD.
     */
    public static String getAddWakeWordUrl() {
        return       getEncryptBaseUrl() + ADD_WAKE_WORD;
    }

    /**
     * Encrypted base plus the path that looks up songs from a third-party playlist address.
     */
    public static String getQrySongsByThirdUrl() {
        return       getEncryptBaseUrl() + QRY_SONGS_BY_THIRD_URL;
    }

    public static String getQryLoveMusicTagsUrl() {
        return  getEncryptBaseUrl() + QRY_LOVE_MUSIC_TAGS_URL;
    }

    /**
     * Encrypted base plus QRY_THIRD_TOKEN.
     */
    public static String getQryThirdToken() {
        return getEncryptBaseUrl() +QRY_THIRD_TOKEN;
    }

    /**
     * Encrypted base plus QRY_USER_MEMBERKEY. qryMemberkeyQualification below reads the related
     * qualification path.
     */
    public static String getQryUserMemberkey() {
        return getEncryptBaseUrl() +QRY_USER_MEMBERKEY;
    }


    public static String getQryVipinfo() {
        return getEncryptBaseUrl() +QRY_VIPINFO;
    }

    /**
     * Encrypted base plus GET_XW_TOP_LIST. qryXwSongs below reads the matching song-list path.
     */
    public static String getXwTopList() {
        return  getEncryptBaseUrl() + GET_XW_TOP_LIST;
    }

    public static String qryXwSongs() {
        return  getEncryptBaseUrl() + QRy_XW_SONGS;
    }

    /**
     * Encrypted base plus UPDATE_MEMBER_KEY_STATUS.
     */
    public static String updateMemberKeyStatus() {
        return getEncryptBaseUrl() + UPDATE_MEMBER_KEY_STATUS;
    }

    public static String qryMemberkeyQualification() {
        return getEncryptBaseUrl() + QRY_QUALIFICATION;
    }

    /**
     * Same constant and same base as himaRadioByNo, so both return equal strings.
     */
    public static String getHimaRadioByNo() {
        return  getEncryptBaseUrl() + GET_HIMARADIO_BY_NO;
    }

    /**
     * Same constant and base as getBroadCastUrl; the two names differ only in the case of the C.
     */
    public static String getBroadcastUrl() {
        return   getEncryptBaseUrl() + GET_BROADCAST;
    }

}
