/*
 * Shared string constants with no state or methods: keys for user-behaviour log records and
 * hardware info, a set of six-digit return codes, and two sound-quality values. Other classes read
 * these fields to build or match their entries, so changing a value changes every key written or
 * compared with it.
 */
package com.iflytek.vbox.android.util;

/**
 * Each field is a public static final String with a literal initializer, which makes it a
 * compile-time constant copied into every class that reads it; after changing a value, recompile
 * the callers or they keep the old text.
 */
public class Config 
{	
	
	/** 长按或者短按区分立即播放、下一首播放关键词 */
	public static final String TYPE = "type";
	/** 重要参数，连接方式 **/
	public static final String CONNECTMODE = "connectMode";
	/** 用户行为：日志记录是否直接连接上VBOX关键字 ***/
	public static final String CONNECTVBOX = "connect_vbox";
	/** 用户行为：日志记录是否直接点击VBOX列表显示关键字 ***/
	public static final String WIFILIST = "wifi_list";
	/** 用户行为：日志记录WIFI列表连接状态result关键字 ***/
	public static final String RESULT = "result";
	/** 用户行为：日志记录WIFI列表连接状态resultDescription关键字 ***/
	public static final String RESULTDESC = "resultDescription";
	/** 用户行为：日志记录连接状态时间戳resultTime关键字 ***/
	public static final String RESULTTIME = "resultTime";
	/** 级联模式VBOX的SSID**/
	public static final String SSID = "ssid";
	/** 用户行为：日志记录级联模式连接状态remark关键字 ***/
	public static final String REMARK = "remark";
	/** 用户行为：日志记录级联模式原始VBOX的SSID origin关键字 ***/
	public static final String ORIGIN = "origin";
	/** 用户行为：日志记录清除之前VBOX配置关键字 ***/
	public static final String CLEARVBOXSETTING = "clear_VboxSetting";	
	/** 用户行为：日志记录进入创建歌单界面关键字 ***/
	public static final String SONGLISTCREATE = "songlist_create";
	/** 用户行为：日志记录进入编辑歌单界面关键字 ***/
	public static final String SONGLISTEDIT = "songlist_edit";
	/** 歌单模块log上传，歌单标题关键字  ***/
	public static final String SONGLISTNAME = "songlistname";
	/** 用户行为：日志记录编辑歌单界面的输入歌单名key **/
	public static final String SONGLIST_INPUT = "songlist_input";
	/** 用户行为：日志记录直接点击“搜索”关键字 ***/
	public static final String SEARCHSONGTEXT = "searchSong_text";
	/** 用户行为：日志记录直接点击启动图到达关键字 ***/
	public static final String SPLASHSCREENARRIVE = "splashScreen_arrive";
	/** 用户行为：日志记录直接点击启动图点击关键字 ***/
	public static final String SPLASHSCREENCLICK = "splashScreen_click";
	/** 歌单ID */
	public static final String SONGLISTID = "songlistID";
	/** 用户行为：日志记录CPU名称 ***/
	public static final String CPUNAME = "CpuName";
	/** 用户行为：日志记录CPU核数 ***/
	public static final String CPUCORES = "CpuCores";
	/** 用户行为：日志记录CPU频率 ***/
	public static final String CPUFREQ = "CpuFreq";
	/** 用户行为：日志记录CPU架构 ***/
	public static final String CPUARCH = "CpuArch";
	/** 用户行为：日志记录屏幕信息 ***/
	public static final String SCREEN = "Screen";
	/** 用户行为：日志记录Rom信息 ***/
	public static final String ROM = "Rom";
	/** 用户行为：日志记录Ram信息 ***/
	public static final String RAM = "Ram";
	/** 用户行为：日志记录硬件信息(信息类型，分隔符等) ***/
	public static final String HARDWAREINFO = "HardwareInfo";
	/**用户行为：日志记录启动图管理识别出来的ID */
	public static final String SPLASHPICTUREID = "splashPictureID";
	/**用户行为：日志记录启动图管理识别出来的启动图名称 */
	public static final String SPLASHPICTURENAME = "splashPictureName";
	/** 用户行为：日志记录量化测试接口查询的网关ID vboxId关键字 **/
	public static final String VBOXID = "vboxId";
	/** 用户行为：日志记录量化测试接口查询的网关Name vboxName关键字 **/
	public static final String VBOXNAME = "vboxName";
	/** 用户行为：日志记录量化测试接口查询的测试结果 qaResult关键字 **/
	public static final String QARESULT = "qaResult";
	/** 用户行为：日志记录量化测试接口查询的测试描述 qaResultDescription关键字 **/
	public static final String QARESULTDESCRIPTION = "qaResultDescription";
	/** 用户行为：日志记录量化测试接口查询的唯一ID msSessionID关键字 **/
	public static final String MSSESSIONID = "msSessionID";
	/** 用户行为：日志记录量化测试接口查询的记录内容 qaRecContent关键字 **/
	public static final String QARECCONTENT = "qaRecContent";
	/** 用户行为：日志记录量化测试接口查询的内容密文 transContent关键字 **/
	public static final String TRANSCONTENT = "transContent";
	/**
	 * Return codes are kept as String, not int, so the leading zeros survive: written as the int
	 * literal 000014, Java reads it as octal and gives 12. Compare them with equals, because a
	 * code read from text at runtime may be a different String object, so == can fail even when
	 * the digits match.
	 */
	public static final String ReturnCode_000014 = "000014";
	public static final String ReturnCode_000015  = "000015";
	public static final String ReturnCode_000016  = "000016";
	public static final String ReturnCode_000017  = "000017";
	public static final String ReturnCode_000018  = "000018";
	public static final String ReturnCode_000020  = "000020";
	public static final String ReturnCode_000030  = "000030";
	public static final String ReturnCode_000031  = "000031";
	public static final String ReturnCode_000032  = "000032";
	public static final String ReturnCode_000033  = "000033";
	public static final String ReturnCode_000034  = "000034";
	public static final String ReturnCode_000035  = "000035";
	/**
	 * The 6000xx codes use the same string form, and each field name repeats its value, so a value
	 * changed without its name leaves the two disagreeing.
	 */
	public static final String ReturnCode_600001  = "600001";
	public static final String ReturnCode_600002  = "600002";
	public static final String ReturnCode_600003  = "600003";
	public static final String ReturnCode_600004  = "600004";
	public static final String ReturnCode_600005  = "600005";
	/** 用户行为：日志记录失败WIFI列表中WIFI的个数failSum关键字 **/
	public static final String FAILSUM = "failSum";
	/** 用户行为：日志记录成功加入WIFI列表的个数succeedSum关键字 **/
	public static final String SUCCEEDSUM = "succeedSum";
	/** 高清320音质 */
	public static final String HighDefinition_320 = "2";
	/** 高清128音质 */
	public static final String HighDefinition_128 = "3";
}
