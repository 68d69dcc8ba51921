/*
 * Holds an error reply from the user center: an error code, its description, an optional captcha
 * token with a Base64 captcha image, and a separate message. getError turns the known codes into
 * Chinese text for display, and captchaImg2Bitmap turns the captcha image string into an Android
 * Bitmap. Both methods write their result back into the field they read, so they change the
 * object's state as well as returning a value.
 */
package com.galdarix.user.center.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.common.base.Strings;

/**
 * @Description: 错误信息基类
 */
public class BaseError {
    /**
     * Starts as the raw error code; the first getError call replaces a known code with its display
     * text.
     */
    protected String error;
    protected String error_description;
    protected String captcha_token;
    protected String captcha_image; //验证码base64

    /**
     * Maps the stored code to its Chinese message and writes it back into error before returning,
     * so a second call sees the message, matches no case and returns it unchanged; unknown codes
     * pass through as they are.
     */
    public String getError() {
        // error must be non-null here, since a switch on a null String throws
        // NullPointerException.
        switch (error) {                    //用户中心错误描述
            case "invalid_request":
                error = "参数非法或缺失必填参数";
                break;
            case "invalid_client":
                error = "无权调用, 或所传 client_id / client_secret 非法";
                break;
            case "invalid_grant":
                error = "授权异常或失败 (如密码或短信验证码错误)";
                break;
            case "unauthorized_client":
                error = "应用未被授权此 grant_type";
                break;
            case "unsupported_grant_type":
                error = "系统不支持此 grant_type";
                break;
            case "invalid_scope":
                error = "scope 非法";
                break;
            case "unauthorized":
                error = "未授权接口 (未传 access_token)";
                break;
            case "invalid_token":
                error = "access_token 非法或失效";
                break;
            case "insufficient_scope":
                error = "权限不足, 未获得接口所需的 scope";
                break;
            case "username_not_found":  //自定义错误
                error = "用户名/手机/邮箱 不存在";
                break;
            case "not_verified":  //自定义错误
                error = "手机/邮箱 未激活";
                break;
            case "account_locked":  //自定义错误
                error = "密码错误次数过多，账户被锁定，12小时后会自动解锁";
                break;
            case "account_disabled":  //自定义错误
                error = "账户不可用";
                break;
            case "bad_credentials":  //自定义错误
                // For bad_credentials, error_description must be non-null; exactly
                // sms_code_not_match picks the SMS-code message, and any other value picks the
                // username/password message.
                if(error_description.equals("sms_code_not_match")){
                    error = "短信验证码不正确";
                }else {
                    error = "用户名或密码不正确";
                }
                break;
            case "captcha_required":
                error = "失败次数过多, 须输入验证码; 或者验证码不正确";
                break;
            case "invalid_phone_number":
                error = "手机号格式非法";
                break;
            case "phone_number_occupied":
                error = "手机号被占用";
                break;
            case "invalid_password":
                error = "密码格式非法";
                break;
            case "verification_code_not_match":
                error = "验证码错误，请重新输入";
                break;
            case "verification_code_expired":
                error = "短信验证码已过期";
                break;
            case "too_often":
                error = "发送过于频繁, 同时会增加 delay 字段指示需要等待的剩余秒";
                break;
            case "request.error":
                error = "请求失败，请检查您的网络";
                break;
        }
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public String getCaptcha_token() {
        return captcha_token;
    }

    public void setCaptcha_token(String captcha_token) {
        this.captcha_token = captcha_token;
    }

    public String getCaptcha_image() {
        return captcha_image;
    }

    public void setCaptcha_image(String captcha_image) {
        this.captcha_image = captcha_image;
    }

    public BaseError(String error, String error_description) {
        this.error = error;
        this.error_description = error_description;
    }

    /**
     * Free-text field that getError neither reads nor writes.
     */
    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns null when captcha_image is null or empty, when decoding throws, or when
     * BitmapFactory cannot build an image from the decoded bytes.
     */
    public Bitmap captchaImg2Bitmap() {
        Bitmap bitmap = null;
        if (!com.google.common.base.Strings.isNullOrEmpty(captcha_image)) {
            try {
                // With a comma present, everything before the first comma is cut off and the field
                // itself is overwritten, so getCaptcha_image and later calls see the shortened
                // string.
                if (captcha_image.indexOf(",") != -1) {
                    captcha_image = captcha_image.substring(captcha_image.indexOf(","));
                }
                // Any exception thrown by Base64.decode is swallowed by the empty catch below,
                // leaving bitmap null.
                byte[] decodeString = Base64.decode(captcha_image, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodeString, 0,
                        decodeString.length);
            } catch (Exception e) {
            }
        }
        return bitmap;
    }
}
