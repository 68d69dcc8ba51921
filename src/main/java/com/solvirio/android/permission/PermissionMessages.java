/*
 * Holds the prompt texts shown when permissions are requested, as public, non-final static
 * strings.
 */
package com.solvirio.android.permission;

public class PermissionMessages {
    /**
     * PermissionHelper compares dialog messages to this text and to imeiPhoneTip with equals, so
     * changing either value changes which dialogs get the exit label.
     */
    public static String deniedTip = "不授予此权限，您将无法正常使用此App";
    public static String imeiPhoneTip = "检验IMEI&IMSI码，防止账号被盗，请授予 手机/电话 权限方可使用";
    public static String callLogTip = "访问通讯录以便获取更好的服务";
    public static String callLogServiceTip = "访问通讯录以便更好的服务";
    public static String storageTip = "使用存储权限以便获取更好的服务";
    public static String cacheTip = "缓存图片和歌曲，降低流量消耗";
    public static String avatarStorageTip = "使用存储权限以便上传头像";
    public static String avatarStorageRepeatTip = "使用存储权限以便上传头像";
    public static String locationTip = "提供位置服务以便获取更好的服务";
    public static String locationServiceTip = "提供位置服务以便获取更好的服务";
    public static String cameraScanTip = "使用相机权限扫描二维码";
    public static String cameraScanRepeatTip = "使用相机权限扫描二维码";
    public static String cameraAvatarTip = "使用相机拍摄照片上传头像";
    public static String cameraPhotoTip = "使用相机权限拍摄照片";
    public static String bluetoothLocationTip = "使用定位服务以便蓝牙能够更好的联网";
    public static String voiceInteractionLocationTip = "智能语音交互功能，需要在系统设置内开通定位权限";
    public static String videoCallAudioCameraTip = "视频通话需要申请录音权限与摄像机权限";
    public static String voiceCallAudioTip = "语音通话需要申请录音权限";
    public static String videoCallCameraTip = "视频通话需要申请摄像机权限";
}
