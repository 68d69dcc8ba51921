/*
 * Exposes the user-center client's remote operations as static methods: starting OAuth
 * authorization in AuthActivity, token grants and refreshes, logout, user info, phone and mail
 * binding, QR login, captcha and SMS codes, signup, passwords and user addresses. Each method
 * reads endpoint URLs and client or cloud credentials from the UserCenterConfig singleton, builds
 * a parameter object or map, and sends it through the Async builder, usually with a client or
 * login Authorization header from AccessTokenManager. Replies arrive asynchronously, and each
 * response handler passes the success flag and payload to the caller's handler along with an error
 * built by errorTransform. The token grant methods store a returned token in AccessTokenManager
 * before calling back, and later client- or login-authorized requests take their headers from
 * there. The static captcha token filled by errorTransform is the class's only state of its own.
 */
package com.galdarix.user.center.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdarix.user.center.OAuth.AuthActivity;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.model.AccessToken;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.BindPhoneDo;
import com.galdarix.user.center.model.ClientOauthDO;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.model.OpenAddressDto;
import com.galdarix.user.center.model.PasswordDo;
import com.galdarix.user.center.model.RegistDo;
import com.galdarix.user.center.model.SmsDo;
import com.galdarix.user.center.openapi.GrantType;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;
import com.galdarix.user.center.openapi.handler.UUserInfoCallHandler;
import com.galdarix.user.center.util.NetWork.Async;
import com.galdarix.user.center.util.NetWork.AsyncResponseHandler;
import com.galdarix.user.center.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

public class UserCenterService {

    /**
     * Captcha token from the latest captcha_required error reply, set only inside errorTransform.
     * Being static, it is shared by every call for the life of the process, and an empty token in
     * a later reply does not overwrite it.
     */
    private static  String captcha_token = null;

    public static void authorize(Context ctx){
        String clientId = UserCenterConfig.getInstance().getClientId();
        String clientSecure = UserCenterConfig.getInstance().getClientSecret();
        String rediredct_url = UserCenterConfig.getInstance().getRediredct_url();
        String scheme = UserCenterConfig.getInstance().getMasterScheme()+"?client_id=%s&client_secret=%s&redirect_uri=%s";
        scheme = String.format(scheme,clientId,clientSecure,rediredct_url);
        // AuthActivity receives the built URI as the intent data. The given context must be able
        // to start an activity, because no extra intent flags are set here.
        Intent intent = new Intent(ctx, AuthActivity.class);
        intent.setData(Uri.parse(scheme));
        ctx.startActivity(intent);
    }

    /**
     * Builds the same URI as the one-argument authorize. It also hands the caller's intent to
     * AuthActivity under the extra key "intent", so that key has to match the one AuthActivity
     * reads.
     */
    public static void authorize(Context ctx , Intent intent) {
        String clientId = UserCenterConfig.getInstance().getClientId();
        String clientSecure = UserCenterConfig.getInstance().getClientSecret();
        String rediredct_url = UserCenterConfig.getInstance().getRediredct_url();
        String scheme = UserCenterConfig.getInstance().getMasterScheme()+"?client_id=%s&client_secret=%s&redirect_uri=%s";
        scheme = String.format(scheme,clientId,clientSecure,rediredct_url);
        Intent intentAuth = new Intent(ctx,AuthActivity.class);
        intentAuth.setData(Uri.parse(scheme));
        intentAuth.putExtra("intent", intent);
        ctx.startActivity(intentAuth);
    }
    /***
     * get client access_token
     */
    public static void clientAccessToken(final BaseCallHandler callHandler){
        // Client-credentials grant. Only the client id, client secret and the CREDENTALS grant
        // type are posted to oauthTokenPath, and the reply is parsed into AccessToken.
        ClientOauthDO codo = new ClientOauthDO();
        codo.setClient_id(UserCenterConfig.getInstance().getClientId());
        codo.setClient_secret(UserCenterConfig.getInstance().getClientSecret());
        codo.setGrant_type(GrantType.CREDENTALS.type);
        Async.post().setUrl(UserCenterConfig.getInstance().oauthTokenPath())
                .setParameterDo(codo)
                .returnClassIs(AccessToken.class)
                .execute(new AsyncResponseHandler<AccessToken>() {
                    @Override
                    public void execute(Boolean aBoolean, AccessToken accessToken, String s) {
                        // The token is stored only when the request succeeded and the reply parsed
                        // to a non-null object. It is stored before the callback runs, so the
                        // handler already sees the new client token that ClientAuthorization-based
                        // calls such as signup, smsCode and findPassword use.
                        if(aBoolean && accessToken != null)
                            AccessTokenManager.getInstance().setClientAccessToken(accessToken);
                        callHandler.complete(aBoolean,accessToken,errorTransform(s));
                    }
                });
    }

    /***
     * get login access_token
     */
    public static void clientAccessToken(final String code ,final BaseCallHandler callHandler){
        // Authorization-code grant. It sends the code with the same redirect URI that authorize
        // puts into its URI, plus the cloud app id, cloud client id and cloud client secret (as
        // uhome_sign). The request goes to getGenericUrl, not oauthTokenPath.
        ClientOauthDO codo = new ClientOauthDO();
        codo.setClient_id(UserCenterConfig.getInstance().getClientId());
        codo.setClient_secret(UserCenterConfig.getInstance().getClientSecret());
        codo.setUhome_app_id(UserCenterConfig.getInstance().getCloud_app_id());
        codo.setUhome_client_id(UserCenterConfig.getInstance().getCloud_client_id());
        codo.setUhome_sign(UserCenterConfig.getInstance().getCloud_client_secret());
        codo.setGrant_type(GrantType.CODE.type);
        codo.setCode(code);
        codo.setRedirect_uri(UserCenterConfig.getInstance().getRediredct_url());
        Async.post().setUrl(UserCenterConfig.getInstance().getGenericUrl())
                .setParameterDo(codo)
                .returnClassIs(AccessToken.class)
                .execute(new AsyncResponseHandler<AccessToken>() {
                    @Override
                    public void execute(Boolean aBoolean, AccessToken accessToken, String s) {
                        // On success the result becomes the login token, and the login-authorized
                        // calls later in this class read it for their header.
                        if(aBoolean && accessToken != null)
                            AccessTokenManager.getInstance().setLoginAccessToken(accessToken);
                        callHandler.complete(aBoolean,accessToken,errorTransform(s));
                    }
                });
    }

    public static void refreshAccessToken(String refresh_token,final BaseCallHandler callHandler){
        // Refresh grant. It posts the same credential set as the code grant, but with the refresh
        // token in place of code and redirect URI. The login token is replaced only on success, so
        // a failed refresh leaves the previously stored token in AccessTokenManager.
        ClientOauthDO codo = new ClientOauthDO();
        codo.setClient_id(UserCenterConfig.getInstance().getClientId());
        codo.setClient_secret(UserCenterConfig.getInstance().getClientSecret());
        codo.setUhome_app_id(UserCenterConfig.getInstance().getCloud_app_id());
        codo.setUhome_client_id(UserCenterConfig.getInstance().getCloud_client_id());
        codo.setUhome_sign(UserCenterConfig.getInstance().getCloud_client_secret());
        codo.setGrant_type(GrantType.REFRESH.type);
        codo.setRefresh_token(refresh_token);
        Async.post().setUrl(UserCenterConfig.getInstance().getGenericUrl())
                .setParameterDo(codo)
                .returnClassIs(AccessToken.class)
                .execute(new AsyncResponseHandler<AccessToken>() {
                    @Override
                    public void execute(Boolean aBoolean, AccessToken accessToken, String s) {
                        if(aBoolean && accessToken != null)
                            AccessTokenManager.getInstance().setLoginAccessToken(accessToken);
                        callHandler.complete(aBoolean,accessToken,errorTransform(s));
                    }
                });
    }

    /**
     * 重新获取登陆三方的用户的token
     * @param refresh_token
     * @param socialType
     * @param openid
     * @param access_token
     * @param qq_app_id
     * @param callHandler
     */
    public static void refreshSocialAccessToken(String refresh_token,String socialType, String openid,
                                        String access_token, String qq_app_id, final BaseCallHandler callHandler) {
        // Same refresh request as refreshAccessToken, marked with type_uhome
        // "type_uhome_social_token" and carrying the third-party login data. socialType, openid
        // and the social access token go into their own fields, and qq_app_id is sent as
        // social_extra.
        ClientOauthDO codo = new ClientOauthDO();
        codo.setClient_id(UserCenterConfig.getInstance().getClientId());
        codo.setClient_secret(UserCenterConfig.getInstance().getClientSecret());
        codo.setUhome_app_id(UserCenterConfig.getInstance().getCloud_app_id());
        codo.setUhome_client_id(UserCenterConfig.getInstance().getCloud_client_id());
        codo.setUhome_sign(UserCenterConfig.getInstance().getCloud_client_secret());
        codo.setGrant_type(GrantType.REFRESH.type);
        codo.setType_uhome("type_uhome_social_token");
        codo.setRefresh_token(refresh_token);
        codo.setSocial_type(socialType);
        codo.setSocial_open_id(openid);
        codo.setSocial_extra(qq_app_id);
        codo.setSocial_access_token(access_token);
        Async.post().setUrl(UserCenterConfig.getInstance().getGenericUrl())
                .setParameterDo(codo)
                .returnClassIs(AccessToken.class)
                .execute(new AsyncResponseHandler<AccessToken>() {
                    @Override
                    public void execute(Boolean aBoolean, AccessToken accessToken, String s) {
                        // A refreshed social token replaces the login token exactly as in
                        // refreshAccessToken.
                        if (aBoolean && accessToken != null)
                            AccessTokenManager.getInstance().setLoginAccessToken(accessToken);
                        callHandler.complete(aBoolean, accessToken, errorTransform(s));
                    }
                });
    }

    public static void logout(Context ctx,final BaseCallHandler callHandler){
        // Any exception thrown while building or starting the request is printed and swallowed. In
        // that case callHandler is never called.
        try {
            AccessTokenResultDO token = UserCenterApi.getLoginToken();
            // The logout request needs the stored login token. Its uhome access token is sent as
            // uhome_token, next to the cloud credentials and the login Authorization header.
            if(token!=null) {
                ClientOauthDO codo = new ClientOauthDO();
                codo.setUhome_app_id(UserCenterConfig.getInstance().getCloud_app_id());
                codo.setUhome_client_id(UserCenterConfig.getInstance().getCloud_client_id());
                codo.setUhome_sign(UserCenterConfig.getInstance().getCloud_client_secret());
                codo.setUhome_token(token.getUhome_access_token());
                Async.post().setUrl(UserCenterConfig.getInstance().getLoginOutUrl())
                        .setParameterDo(codo)
                        .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                        .returnClassIs(Boolean.class)
                        .execute(new AsyncResponseHandler() {
                            @Override
                            public void execute(Boolean aBoolean, Object o, String s) {
                                callHandler.complete(aBoolean, o, errorTransform(s));
                            }
                        });
            }else{
                // Without a login token, no request is made and the user only sees a short toast
                // saying they are not logged in. callHandler is not called on this path, so
                // callers must not wait on it.
                Toast.makeText(ctx,"当前用户未登录!",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取用户信息
     */
    public static void getUserInfo(final BaseCallHandler callHandler){
        // The token check is local to the device. When it fails, the handler completes at once on
        // the calling thread with an "unauthorized" BaseError, and no request is sent.
        if(!AccessTokenManager.getInstance().isLoginTokenValid()){
            callHandler.complete(false,null,new BaseError("unauthorized","access_token error"));
        }else {
            // A GET to userInfoPath with the login header. No returnClassIs is set, so the payload
            // has whatever type Async delivers by default.
            Async.get().setUrl(UserCenterConfig.getInstance().userInfoPath())
                    .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                    .execute(new AsyncResponseHandler() {
                        @Override
                        public void execute(Boolean aBoolean, Object o, String s) {
                            callHandler.complete(aBoolean, o, errorTransform(s));
                        }
                    });
        }
    }

    /**
     * 获取用户信息
     *
     */
    public static void getUUserInfo(final UUserInfoCallHandler callHandler){
        // Same local token check and request pattern as getUserInfo, but against the getUUserInfo
        // endpoint and reporting to a UUserInfoCallHandler.
        if(!AccessTokenManager.getInstance().isLoginTokenValid()){
            callHandler.complete(false,null,new BaseError("unauthorized","access_token error"));
        }else {
            Async.get().setUrl(UserCenterConfig.getInstance().getUUserInfo())
                    .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                    .execute(new AsyncResponseHandler() {
                        @Override
                        public void execute(Boolean aBoolean, Object o, String s) {
                            callHandler.complete(aBoolean, o, errorTransform(s));
                        }
                    });
        }
    }

    /**
     * 修改用户信息
     *
     */
    public static void modifyUUserInfo(HaierStandardUserInfo userInfo, final BaseCallHandler callHandler){
        // Requires a valid login token, checked locally as in getUserInfo. The given user info
        // object is posted as the JSON body to the modify endpoint.
        if(!AccessTokenManager.getInstance().isLoginTokenValid()){
            callHandler.complete(false,null,new BaseError("unauthorized","access_token error"));
        }else {
            Async.post().setUrl(UserCenterConfig.getInstance().getUModifyUserInfo())
                    .setContentType("application/json")
                    .setParameterDo(userInfo)
                    .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                    .execute(new AsyncResponseHandler() {
                        @Override
                        public void execute(Boolean aBoolean, Object o, String s) {
                            callHandler.complete(aBoolean, o, errorTransform(s));
                        }
                    });
        }
    }

    /**
     * 绑定安全邮箱
     * @param phone
     * @param smb
     * @param mail
     * @param callHandler
     */
    public static void bindPhoneByMail(String phone,String smb, String mail, final BaseCallHandler callHandler) {
        if (!AccessTokenManager.getInstance().isLoginTokenValid()) {
            callHandler.complete(false, null, new BaseError("unauthorized", "access_token error"));
        } else {
            // The smb argument, an SMS code, goes into the code field, while phone and mail go
            // into mobile and email. The object is posted as JSON under the login header.
            BindPhoneDo bpd = new BindPhoneDo();
            bpd.setCode(smb);
            bpd.setEmail(mail);
            bpd.setMobile(phone);
            Async.post().setUrl(UserCenterConfig.getInstance().getUMailBind())
                    .setContentType("application/json")
                    .setParameterDo(bpd)
                    .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                    .execute(new AsyncResponseHandler() {
                        @Override
                        public void execute(Boolean aBoolean, Object o, String s) {
                            callHandler.complete(aBoolean, o, errorTransform(s));
                        }
                    });
        }
    }

    /**
     * 获取二维码
     * @param districtId
     * @param addressId
     * @param callHandler
     */
    public static void getQrcode(int districtId,int addressId ,final BaseCallHandler callHandler){
        // Each replaceFirst fills the next "$" in the configured URL, the district id first and
        // then the address id. For example, ".../$/$" with 12 and 34 becomes ".../12/34". Integer
        // strings contain no "$" or "\", so they are safe to use as replacement text.
        Async.get().setUrl(UserCenterConfig.getInstance().getQrCode().replaceFirst("\\$",String.valueOf(districtId))
            .replaceFirst("\\$",String.valueOf(addressId)))
                .setAuthorization(AccessTokenManager.getInstance().ClientAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }

    public static void qrLoginPoll(String token ,final BaseCallHandler callHandler){
        // A raw map posted as JSON under the client header. The keys are sent exactly as written,
        // so they must match the field names the poll endpoint expects. Each call makes a single
        // request, and any repeated polling is left to the caller.
        Map map = new HashMap();
        map.put("token",token);
        map.put("uhome_app_id",UserCenterConfig.getInstance().getCloud_app_id());
        map.put("uhome_client_id",UserCenterConfig.getInstance().getCloud_client_id());
        map.put("uhome_sig",UserCenterConfig.getInstance().getCloud_client_secret());
        Async.post().setUrl(UserCenterConfig.getInstance().qrCodePoll())
                .setContentType("application/json")
                .setParameterDo(map)
                .setAuthorization(AccessTokenManager.getInstance().ClientAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }

    /**
     * 账户是否存在
     * @param account
     * @param callHandler
     */
    public static void identifierAvailable(String account,final BaseCallHandler callHandler){
        // The account goes under the key "identifier". The map is handed to Async as the parameter
        // object of a GET, and the request carries the client Authorization header.
        Map map = new HashMap();
        map.put("identifier",account);
        Async.get().setUrl(UserCenterConfig.getInstance().getAccountAvailable())
                .setParameterDo(map)
                .setAuthorization(AccessTokenManager.getInstance().ClientAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }

    /**
     * 请求接口获取验证码
     * @param callHandler
     */
    public static void captch(final BaseCallHandler callHandler){
        // A POST with no body, authorized only by the client token. The captcha data in the reply
        // is passed to the handler untouched.
        Async.post().setUrl(UserCenterConfig.getInstance().getCaptcha())
                .setAuthorization(AccessTokenManager.getInstance().ClientAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }
    /**
     * Unlike captch, this is a GET with no Authorization header at all.
     */
    public static void uhomeCaptch(final BaseCallHandler callHandler){
        Async.get().setUrl(UserCenterConfig.getInstance().getUhome_captcha())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }
    /**
     * A GET with no Authorization header. Here the third callback argument, o2, holds the error
     * text that errorTransform converts.
     */
    public static void queryPwdLimit(final BaseCallHandler callHandler){
        Async.get().setUrl(UserCenterConfig.getInstance().getUhome_password_limit())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String o2) {
                        callHandler.complete(aBoolean, o, errorTransform(o2));
                    }
                });
    }


    public static void uhomeSendSmsCode(String captcha_token, String captcha_answer, String phone_num,
                                        final BaseCallHandler callHandler){
        // The captcha_token parameter shadows the static field of the same name, so the caller's
        // argument is what goes into the map. The scenario is fixed to "reset-password", and the
        // request carries no Authorization header.
        Map map = new HashMap();
        map.put("captcha_token",captcha_token);
        map.put("captcha_answer",captcha_answer);
        map.put("phone_number",phone_num);
        map.put("scenario","reset-password");
        Async.post().setParameterDo(map).setUrl(UserCenterConfig.getInstance().getUhome_sms_send())
                .setContentType("application/json").execute(new AsyncResponseHandler() {
            @Override
            public void execute(Boolean aBoolean, Object o, String o2) {
                callHandler.complete(aBoolean,o,errorTransform(o2));
            }
        });
    }
    public static void uhomeModifyPwd(String password, String require_password, String phone_number,
                                                 String verification_code, final BaseCallHandler callHandler){
        // The four values are posted as a JSON map with no Authorization header. require_password
        // is sent as given and is not compared with password here, so any match check happens on
        // the server.
        Map map = new HashMap();
        map.put("password",password);
        map.put("require_password",require_password);
        map.put("phone_number",phone_number);
        map.put("verification_code",verification_code);
        Async.post().setParameterDo(map).setUrl(UserCenterConfig.getInstance().getUhome_reset_password())
                .setContentType("application/json").execute(new AsyncResponseHandler() {
            @Override
            public void execute(Boolean aBoolean, Object o, String o2) {
                callHandler.complete(aBoolean,o,errorTransform(o2));
            }
        });
    }

    public static void smsCode(String mobile, String captcha_token, String captcha_message,String scenario,
                               final BaseCallHandler callHandler){
        // Unlike uhomeSendSmsCode, the caller chooses the scenario. captcha_message is sent as the
        // captcha answer, and the request carries the client Authorization header.
        SmsDo sd = new SmsDo();
        sd.setCaptcha_answer(captcha_message);
        sd.setPhone_number(mobile);
        sd.setCaptcha_token(captcha_token);
        sd.setScenario(scenario);
        Async.post().setUrl(UserCenterConfig.getInstance().getSmsCode())
                .setParameterDo(sd)
                .setAuthorization(AccessTokenManager.getInstance().ClientAuthorization())
                .setContentType("application/json")
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }

    /***
     * sms signup
     * @param mobile
     * @param smb
     */
    public static void signup(String mobile, String smb, String password,final BaseCallHandler callHandler){
        // smb is the SMS verification code received for this mobile number. It is posted with the
        // password as JSON under the client header.
        RegistDo rd = new RegistDo();
        rd.setVerification_code(smb);
        rd.setPassword(password);
        rd.setPhone_number(mobile);

        Async.post().setUrl(UserCenterConfig.getInstance().getSignup())
                .setParameterDo(rd)
                .setAuthorization(AccessTokenManager.getInstance().ClientAuthorization())
                .setContentType("application/json")
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }





    public static void fastLogin(String mobile, String code,final BaseCallHandler callHandler){
        // Password grant over the "sms" connection: the mobile number is the username and the SMS
        // code stands in as the password. No returnClassIs is set, and nothing is stored in
        // AccessTokenManager, so the caller receives the raw result and must store any token
        // itself.
        ClientOauthDO codo = new ClientOauthDO();
        codo.setClient_id(UserCenterConfig.getInstance().getClientId());
        codo.setClient_secret(UserCenterConfig.getInstance().getClientSecret());
        codo.setUhome_app_id(UserCenterConfig.getInstance().getCloud_app_id());
        codo.setUhome_client_id(UserCenterConfig.getInstance().getCloud_client_id());
        codo.setUhome_sign(UserCenterConfig.getInstance().getCloud_client_secret());
        codo.setConnection("sms");
        codo.setUsername(mobile);
        codo.setPassword(code);
        codo.setGrant_type(GrantType.PASSWORD.type);
        Async.post().setUrl(UserCenterConfig.getInstance().oauthTokenPath())
                .setParameterDo(codo)
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean, o, errorTransform(s));
                    }
                });
    }


    /***
     * normal login
     * @param mobile
     * @param password
     * @param callHandler
     */
    public static void login(String mobile, String password, String captch_token, String captch_code,
                             final BaseCallHandler callHandler){
        // Password grant over the "basic_password" connection. It also carries a captcha token and
        // answer, which may be empty on a first try. When the server answers captcha_required,
        // errorTransform keeps the new captcha token in the static field. As with fastLogin, the
        // result is not stored in AccessTokenManager.
        ClientOauthDO codo = new ClientOauthDO();
        codo.setClient_id(UserCenterConfig.getInstance().getClientId());
        codo.setClient_secret(UserCenterConfig.getInstance().getClientSecret());
        codo.setUhome_app_id(UserCenterConfig.getInstance().getCloud_app_id());
        codo.setUhome_client_id(UserCenterConfig.getInstance().getCloud_client_id());
        codo.setUhome_sign(UserCenterConfig.getInstance().getCloud_client_secret());
        codo.setConnection("basic_password");
        codo.setUsername(mobile);
        codo.setPassword(password);
        codo.setCaptcha_token(captch_token);
        codo.setCaptcha_answer(captch_code);
        codo.setGrant_type(GrantType.PASSWORD.type);
        Async.post().setUrl(UserCenterConfig.getInstance().oauthTokenPath())
                .setParameterDo(codo)
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean, o, errorTransform(s));
                    }
                });
    }

    /**
     * 使用第三方登录注册后,需要绑定手机号
     * @param code
     * @param phone
     * @param socialType
     * @param openid
     * @param access_token
     * @param qq_app_id
     * @param callHandler
     */
    public static void bindMobile(String code, String phone,String socialType, String openid,
                                  String access_token, String qq_app_id, final BaseCallHandler callHandler) {
        // Combines the SMS password grant of fastLogin with the social fields of
        // refreshSocialAccessToken. The phone number and SMS code go in as username and password,
        // and the third-party data is linked through type_uhome "type_uhome_social_token".
        ClientOauthDO codo = new ClientOauthDO();
        codo.setClient_id(UserCenterConfig.getInstance().getClientId());
        codo.setClient_secret(UserCenterConfig.getInstance().getClientSecret());
        codo.setUhome_app_id(UserCenterConfig.getInstance().getCloud_app_id());
        codo.setUhome_client_id(UserCenterConfig.getInstance().getCloud_client_id());
        codo.setUhome_sign(UserCenterConfig.getInstance().getCloud_client_secret());
        codo.setConnection("sms");
        codo.setUsername(phone);
        codo.setPassword(code);
        codo.setSocial_type(socialType);
        codo.setType_uhome("type_uhome_social_token");
        codo.setSocial_access_token(access_token);
        codo.setSocial_extra(qq_app_id);
        codo.setSocial_open_id(openid);
        codo.setGrant_type(GrantType.PASSWORD.type);
        Async.post().setUrl(UserCenterConfig.getInstance().oauthTokenPath())
                .setParameterDo(codo)
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean, o, errorTransform(s));
                    }
                });

    }

    /***
     * changePassword
     * @param oldPassword
     * @param newPassword
     * @param callHandler
     */
    public static void changePassword(String oldPassword, String newPassword,final BaseCallHandler callHandler){
        // A PUT of the old and new password as JSON, authorized by the login token, so a login
        // token must already be stored.
        PasswordDo pd = new PasswordDo();
        pd.setOld_password(oldPassword);
        pd.setNew_password(newPassword);
        Async.put().setContentType("application/json")
                .setParameterDo(pd)
                .setUrl(UserCenterConfig.getInstance().getChangePwd())
                .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }

    /***
     * findPassword
     *
     * @param otp
     * @param password
     * @param mobile
     * @param callHandler
     */
    public static void findPassword(String otp, String password,String mobile,final BaseCallHandler callHandler){
        PasswordDo pd = new PasswordDo();
        // The device's host IP, from ToolUtil, and a fixed user agent of "android" are sent along
        // with the SMS answer, the new password and the mobile number. The request uses the client
        // header, since the user is not logged in at this point.
        pd.setClient_ip(ToolUtil.getHostIP());
        pd.setNew_password(password);
        pd.setSms_answer(otp);
        pd.setMobile(mobile);
        pd.setUser_agent("android");
        Async.put().setContentType("application/json")
                .setParameterDo(pd)
                .setUrl(UserCenterConfig.getInstance().getGetback())
                .setAuthorization(AccessTokenManager.getInstance().ClientAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }
    /**
     * Every response handler calls this, even on success. A successful reply with no error text
     * therefore still produces a "net.error" object, so callers should check the success flag
     * first.
     */
    private static BaseError errorTransform(String errorMsg){
        BaseError baseError;
        // Null or empty text skips parsing and yields the generic "net.error" / "network error"
        // BaseError.
        if(!TextUtils.isEmpty(errorMsg)){
             try{
                 Gson gson = new Gson();
                 baseError = gson.fromJson(errorMsg,BaseError.class);
                 // For example, the reply {"error":"captcha_required","captcha_token":"t1"} comes
                 // back as a BaseError with that error and also sets the static captcha_token to
                 // t1. Any other error text is returned parsed but leaves the field alone.
                 if(baseError!=null && baseError.getError().equals("captcha_required")){
                     if(!TextUtils.isEmpty(baseError.getCaptcha_token()))
                     captcha_token = baseError.getCaptcha_token();
                 }
             }catch (Exception e){
                 baseError = new BaseError("net.error", "network error");
                 e.printStackTrace();
             }
        }else{
            baseError = new BaseError("net.error", "network error");
        }
        return baseError;
    }


    public static void createUserAddress(OpenAddressDto addressDo, final BaseCallHandler callHandler){
        // The caller's object is changed in place: its source is set to the client id before it is
        // posted as JSON under the login header.
        addressDo.setSource(UserCenterConfig.getInstance().getClientId());
        Async.post().setParameterDo(addressDo)
                .setUrl(UserCenterConfig.getInstance().getUser_address())
                .setContentType("application/json")
                .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }

    public static void editUserAddress(OpenAddressDto addressDo, final BaseCallHandler callHandler){
        // The address id becomes the last path segment of the singular address URL, so id 7
        // targets ".../7". The whole object is also sent as the JSON body of the PUT.
        Async.put().setParameterDo(addressDo)
                .setUrl(UserCenterConfig.getInstance().getUser_address()+"/"+addressDo.getId())
                .setContentType("application/json")
                .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }

    public static void userAddress(final BaseCallHandler callHandler){
        // Reads the list from the plural getUser_addresses URL with the login header. The content
        // type is set even though a GET has no body here.
        Async.get().setUrl(UserCenterConfig.getInstance().getUser_addresses())
                .setContentType("application/json")
                .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean, o, errorTransform(s));
                    }
                });

    }

    public static void userAddress(long addressId, final BaseCallHandler callHandler){
        // Fetches one address by adding the id to the plural list URL. Edit and delete use the
        // singular getUser_address base instead.
        Async.get().setUrl(UserCenterConfig.getInstance().getUser_addresses()+"/"+ addressId)
                .setContentType("application/json")
                .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean, o, errorTransform(s));
                    }
                });

    }



    public static void deleteUserAddress(long id ,final BaseCallHandler callHandler){
        // The id is sent twice: as the last path segment and as the string value "addressId" in
        // the JSON body of the DELETE.
        Map map = new HashMap();
        map.put("addressId",String.valueOf(id));
        Async.delete().setUrl(UserCenterConfig.getInstance().getUser_address()+"/"+id).setParameterDo(map)
                .setContentType("application/json")
                .setAuthorization(AccessTokenManager.getInstance().LoginAuthorization())
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        callHandler.complete(aBoolean,o,errorTransform(s));
                    }
                });
    }

    /**
     * 交换token
     * @param loginToken
     * @param callHandler
     */
    public static void exchangeToken(String loginToken, final ClientTokenCallHandler callHandler) {
        // Only the client id and secret are posted as JSON. The login token supplied by the caller
        // travels as the Authorization header.
        ClientOauthDO codo = new ClientOauthDO();
        codo.setClient_id(UserCenterConfig.getInstance().getClientId());
        codo.setClient_secret(UserCenterConfig.getInstance().getClientSecret());
        Async.post().setUrl(UserCenterConfig.getInstance().getToken_exchange())
                .setAuthorization(loginToken.contains("Bearer")? loginToken: "Bearer "+ loginToken)
                .setContentType("application/json")
                .setParameterDo(codo)
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, String s) {
                        // The payload is expected to be the raw JSON string. It is parsed into an
                        // AccessToken here and handed to the ClientTokenCallHandler, and it is not
                        // stored in AccessTokenManager.
                        callHandler.complete(aBoolean, new Gson().fromJson((String) o, AccessToken.class), errorTransform(s));
                    }
                });
    }


}
