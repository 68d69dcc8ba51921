package com.galdarix.user.center.openapi;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Strings;
import com.galdarix.user.center.OAuth.IHAPIEventHanlder;
import com.galdarix.user.center.OAuth.OAuth;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.code.UserCenterLoginResult;
import com.galdarix.user.center.code.UserCenterLoginService;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.model.OpenAddressDto;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;
import com.galdarix.user.center.openapi.handler.UUserInfoCallHandler;
import com.galdarix.user.center.openapi.handler.UserInfoCallHandler;
import com.galdarix.user.center.service.AccessTokenManager;
import com.galdarix.user.center.service.UserCenterService;

public class UserCenterApi {

	/**
	 * 授权登录
	 */
	public static void authorize(Context ctx) {
		UserCenterService.authorize(ctx);
	}

	public static void authorize(Context ctx, Intent intent) {
		// Same as the single-argument form, but passes the given intent on to the authorization
		// call.
		UserCenterService.authorize(ctx, intent); 
	}

	public static boolean isLogin() {
		// Login means a non-null, non-empty authorization from the token manager, which returns
		// null once the stored login token has expired, so an expired token reads as logged out.
		return !Strings.isNullOrEmpty(AccessTokenManager.getInstance().LoginAuthorization());
	} 
	public static void logout(Context context, BaseCallHandler callHandler) {
		UserCenterService.logout(context, callHandler);
	}

	/**
	 * 获取用户信息 UserInfo
	 */
	public static void getUserInfo(UserInfoCallHandler uHandler) {
		UserCenterService.getUserInfo(uHandler);
	}

	/**
	 * UserCenter的初始化
	 */
	public static void initUserCenter(Context ctx, String clientId, String clientSecret) {
		// The config must be set before the token manager loads, so both steps run in this order;
		// calling any other method first leaves the token manager without a context.
		UserCenterConfig.getInstance().init(clientId, clientSecret);
		// Loads any saved login and client tokens from shared preferences; each expires counting
		// from when it was saved.
		AccessTokenManager.getInstance().init(ctx);
	}

	/**
	 * Same as the shorter overload, but also sets the redirect URI, scope and state used for
	 * authorization.
	 */
	public static void initUserCenter(Context ctx, String clientId, String clientSecret, String redirectUri, String scope, String state) {
		UserCenterConfig.getInstance().init(clientId, clientSecret, redirectUri, scope, state);

		AccessTokenManager.getInstance().init(ctx);
	}

	/**
	 * 获取clientToken
	 *
	 * @param cHandler
	 */
	public static void clientAccessToken(ClientTokenCallHandler cHandler) {
		// On success the client token is stored in memory and saved before the handler is called.
		AccessTokenManager.getInstance().clientAccessToken(cHandler);
	}

	/**
	 * 获取AccessToken
	 *
	 * @param code
	 * @param cHandler
	 */
	public static void getAccessToken(String code, ClientTokenCallHandler cHandler) {
		// Exchanges the authorization code for a login token; on success the token is stored and
		// saved before the handler is called.
		AccessTokenManager.getInstance().getAccessToken(code, cHandler);
	}

	public static void handlerIntent(Intent intent, IHAPIEventHanlder hanlder) {
		OAuth.handlerIntent(intent, hanlder);
	}

	/**
	 * 扫码登录状态确认
	 *
	 * @param qrCodeId
	 * @param userCenterLoginResult
	 */
	public static Boolean scanLogin(Context context, String qrCodeId, UserCenterLoginResult userCenterLoginResult) {
		// Passes the current login authorization, which is null when not logged in or expired; the
		// scan service receives that null as is.
		return UserCenterLoginService.getInstance().scanLogin(context, qrCodeId, AccessTokenManager.getInstance().LoginAuthorization(), userCenterLoginResult);
	}

	/**
	 * 刷新accessToken
	 *
	 * @param refresh_token
	 * @param cHandler
	 */
	public static void refreshAccessToken(String refresh_token, ClientTokenCallHandler cHandler) {
		// On success the returned token replaces the stored login token and is saved to
		// preferences before the handler runs.
		AccessTokenManager.getInstance().refrshAccessToken(refresh_token, cHandler);
	}

	/**
	 * <p> <b>用户名是否可用   </b></p>
	 * <p> <b>识别用户身份信息标识，格式如下：</b></p>
	 * <blockquote> 
	 * <p> 1、手机号规则：/^1\d{10,10}$/</p> 
	 * <p> 2、邮箱地址规则：RFC822 标准邮箱地址格式</p> 
	 * <p> 3、用户名规则：/^(?!\d+$)([a-zA-Z]|[\u4e00-\u9fa5]|\d){3,24}$/</p> 
	 * <p> 4、卡号规则：/^([a-zA-Z]|\d){3,12}$/</p> 
	 * </blockquote>
	 *
	 * @param identifier 用户标识
	 * @param uHandler   结果回调。<br>
	 *                   1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                   2、可重写uHandler中的onSuccess方法，接受返回的AvailableInfo数据。<br>
	 *                   3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void identifierAvailable(String identifier, BaseCallHandler uHandler) {
		UserCenterService.identifierAvailable(identifier, uHandler);
	}

	/**
	 * <p> <b>图形验证码获取</b></p>
	 *
	 * @param uhandler 1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                 2、可重写uHandler中的onSuccess方法，接受返回的CaptchaInfo数据。<br>
	 *                 3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void captch(BaseCallHandler uhandler) {
		UserCenterService.captch(uhandler);
	}

	/**
	 * <p> <b>发送短信验证码  </b></p>
	 *
	 * @param captchaToken 图形验证码获取返回结果
	 * @param captchaCode  填写的图形验证码
	 * @param mobile       手机号
	 * @param type         类型 0:验证用户是否已存在 1:添加或修改用户信息 2:忘记密码重置密码  3:登录 4:扫码登录 5:添加银行卡 6:活动报名 7:绑定账户 9:短信登录（登录+注册）
	 * @param uhandler     1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                     2、可重写uHandler中的onSuccess方法，接受返回的BaseInfo数据。<br>
	 *                     3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void smsCode(String captchaToken, String captchaCode, String mobile, String type, BaseCallHandler uhandler) {
		UserCenterService.smsCode(captchaToken, captchaCode, mobile, type, uhandler);
	}

	/**
	 * <p> <b>账户注册  </b></p>
	 * <blockquote>
	 * <p>1：允许使用<b>账号+密码</b>或<b>账号+验证码</b>进行注册。</p>
	 * <p>2：识别账号身份标识，规则如下：</p>
	 * <p>   1）手机号规则：/^1\d{10,10}$/，验证码必须通过接口
	 * POST v1.0/auth/public/sms/code 获取，验证码类型必须为 0：验证用户是否已存在；</p>
	 * <p>   2）邮箱规则：RFC822 标准邮箱地址格式，验证码必须通过接口
	 * POST v1.0/auth/public/sms/code 获取，验证码类型必须为 0： 验证用户是否已存在；</p>
	 * <p>   3）用户名规则：/^(?!\d+$)([a-zA-Z]|[\u4e00-\u9fa5]|\d)
	 * {3,12}$/，验证码规则<b>不规定</b>，<b>可以不填写</b>；</p>
	 * </blockquote>
	 *
	 * @param identifier 用户标识
	 * @param uUserpwd   登录密码，8-16位由字母（区分大小写）与数字组成，不能含有特殊字符
	 * @param smsCode    验证码
	 * @param uhandler   1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                   2、可重写uHandler中的onSuccess方法，接受返回的LignupInfo数据。<br>
	 *                   3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void signup(String identifier, String uUserpwd, String smsCode, BaseCallHandler uhandler) {
		UserCenterService.signup(identifier, smsCode, uUserpwd, uhandler);
	}

	/**
	 * 快捷登录
	 *
	 * @param mobile     手机号
	 * @param smsCode    验证码
	 * @param baseHandler
	 */
	public static void fastLogin(String mobile, String smsCode, BaseCallHandler baseHandler) {
		UserCenterService.fastLogin(mobile, smsCode, baseHandler);
	}

	/**
	 * <p> <b>账号登录  </b></p>
	 * <p> 登录支持 <b>账号密码</b>+<b>图形验证码</b>或<b>账号验证码</b>两种方式 </p>
	 * <blockquote>
	 *
	 * @param identifier 用户标识
	 * @param uUserpwd   登录密码，8-16位由字母（区分大小写）与数字组成，不能含有特殊字符
	 * @param uhandler   1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                   2、可重写uHandler中的onSuccess方法，接受返回的LoginInfo数据。<br>
	 *                   3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void login(String identifier, String uUserpwd, BaseCallHandler uhandler) {
		// Logs in with account and password only; the captcha token and code go through as null.
		UserCenterService.login(identifier, uUserpwd, null, null, uhandler);
	}

	/**
	 * <p> <b>登录   </b></p>
	 * <p> 登录支持 <b>账号+密码+图形验证码</b>或<b>账号+验证码</b>两种方式</p>
	 * <blockquote>
	 *
	 * @param identifier   用户标识
	 * @param uUserpwd     登录密码，8-16位由字母（区分大小写）与数字组成，不能含有特殊字符
	 * @param captchaToken 图形验证码Token（<b>必填</b>）
	 * @param captchaCode  图形验证码Code（<b>必填</b>）
	 * @param uhandler     1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                     2、可重写uHandler中的onSuccess方法，接受返回的LoginInfo数据。<br>
	 *                     3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void login(String identifier, String uUserpwd, String captchaToken, String captchaCode, BaseCallHandler uhandler) {
		UserCenterService.login(identifier, uUserpwd, captchaToken, captchaCode, uhandler);
	}

	/**
	 * <p> <b>修改密码   </b></p>
	 *
	 * @param secret    当前密码
	 * @param uUserpwd  新密码，8-16位由字母（区分大小写）与数字组成，不能含有特殊字符
	 * @param basehandler
	 */
	public static void changePassword(String secret, String uUserpwd, BaseCallHandler basehandler) {
		UserCenterService.changePassword(secret, uUserpwd, basehandler);
	}

	/**
	 * 忘记密码
	 *
	 * @param mobile     手机号码
	 * @param smsCode    验证码
	 * @param uUserpwd   修改密码
	 * @param basehandler
	 */
	public static void findPassword(String mobile, String smsCode, String uUserpwd, BaseCallHandler basehandler) {
		UserCenterService.findPassword(smsCode, uUserpwd, mobile, basehandler);
	}


	/**
	 * 获取登录返回token
	 * @return AccessTokenResultDO
	 */
	public static AccessTokenResultDO getLoginToken(){
		// Reads the login token straight from preferences, not from memory, so it can return a
		// token that has already expired, or null if none was saved.
		return AccessTokenManager.getInstance().getToken();
	}

	/**
	 * 登录时，绑定邮箱或者手机号。
	 *
	 * @param identifier       用户标识
	 * @param uUserpwd         登录密码，8-16位由字母（区分大小写）与数字组成，不能含有特殊字符
	 * @param captchaToken     图形验证码Token（<b>必填</b>）
	 * @param captchaCode      图形验证码Code（<b>必填</b>）
	 * @param smsCode          发送短信验证码
	 * @param tokenResultToken 绑定前的登录信息
	 * @param uhandler         1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                         2、可重写uHandler中的onSuccess方法，接受返回的BaseInfo数据。<br>
	 *                         3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void bindMobile(String identifier, String uUserpwd, String captchaToken, String captchaCode, String smsCode, String tokenResultToken, BaseCallHandler uhandler) {
		UserCenterService.bindMobile(identifier, uUserpwd, captchaToken, captchaCode, smsCode, tokenResultToken, uhandler);
	}

	/**
	 * <p> <b>用refresh_token刷新ticket，access_token    </b></p>
	 *
	 * @param baseUrl      基础url
	 * @param clientId     用户中心分配的clientId
	 * @param clientSecret 用户中心分配的clientSecret
	 * @param refreshToken 刷新access_token的code
	 * @param accessToken  原access_token、过期
	 * @param uhandler     可以重写callHandler中的onSuccess和onFailed方法
	 */
	public static void refreshSocialAccessToken(String baseUrl, String clientId, String clientSecret, String refreshToken, String accessToken, BaseCallHandler uhandler) {
		UserCenterService.refreshSocialAccessToken(baseUrl, clientId, clientSecret, refreshToken, accessToken, uhandler);
	}

	/**
	 * <p> <b>用户信息获取 </b></p>
	 *
	 * @param uhandler 1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                 2、可重写uHandler中的onSuccess方法，接受返回的HaierStandardUserInfo数据。<br>
	 *                 3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void getUUserInfo(UUserInfoCallHandler uhandler) {
		UserCenterService.getUUserInfo(uhandler);
	}


	/**
	 * <p> <b>用户信息修改  </b></p>
	 *
	 * @param info     用户信息
	 * @param uhandler 1、可直接从uHandler中接受参数（json字符串）。<br>
	 *                 2、可重写uHandler中的onSuccess方法，接受返回的BaseInfo数据。<br>
	 *                 3、可重写uHandler中的onFailed方法，接受错误信息BaseError。<br>
	 */
	public static void modifyUUserInfo(HaierStandardUserInfo info, BaseCallHandler uhandler) {
		UserCenterService.modifyUUserInfo(info, uhandler);
	}


	/**
	 * 用户绑定手机号
	 *
	 * @param mobile
	 * @param mail
	 * @param smscode
	 * @param basehandler
	 */
	public static void bindPhoneByMail(String mobile, String mail, String smscode, BaseCallHandler basehandler) {
		UserCenterService.bindPhoneByMail(mobile, smscode, mail, basehandler);
	}


	/**
	 * 用户中心扫码登录
	 *
	 * @param type
	 * @param width
	 * @param basehandler
	 */
	public static void getQrcode(int type, int width, BaseCallHandler basehandler) {
		UserCenterService.getQrcode(type, width, basehandler);
	}


	/**
	 * 用户中心扫码登录耗时轮询服务
	 *
	 * @param code
	 * @param basehandler
	 */
	public static void qrLoginPoll(String code, BaseCallHandler basehandler) {
		UserCenterService.qrLoginPoll(code, basehandler);
	}


	/**
	 * 账户修改密码 获取图形验证码
	 *
	 * @param uhandler
	 */
	public static void uhomeCaptch(BaseCallHandler uhandler) {
		UserCenterService.uhomeCaptch(uhandler);
	}

	/**
	 * 账户修改密码 账号修改密码 passwportLimitDO
	 *
	 * @param uhandler
	 */
	public static void queryPwdLimit(BaseCallHandler uhandler) {
		UserCenterService.queryPwdLimit(uhandler);
	}

	/**
	 * 账户修改密码 账号修改密码 发送短信验证码
	 *
	 * @param captchaToken
	 * @param captchaCode
	 * @param extra
	 * @param uhandler
	 */
	public static void uhomeSendSmsCode(String captchaToken, String captchaCode, String extra, BaseCallHandler uhandler) {
		UserCenterService.uhomeSendSmsCode(captchaToken, captchaCode, extra, uhandler);
	}

	/**
	 * 账户修改密码 账号修改密码
	 *
	 * @param oldPassword
	 * @param uUserpwd
	 * @param captchaCode
	 * @param captchaToken
	 * @param uhandler
	 */
	public static void uhomeModifyPwd(String oldPassword, String uUserpwd, String captchaCode, String captchaToken, BaseCallHandler uhandler) {
		UserCenterService.uhomeModifyPwd(oldPassword, uUserpwd, captchaCode, captchaToken, uhandler);
	}

	/**
	 * 创建用户地址
	 * @param address
	 * @param uhandler
	 */
	public static void createUserAddress(OpenAddressDto address, BaseCallHandler uhandler) {
		UserCenterService.createUserAddress(address,uhandler);
	}

	/**
	 * 修改用户地址
	 * @param address
	 * @param uhandler
	 */
	public static void editUserAddress(OpenAddressDto address, BaseCallHandler uhandler) {
		UserCenterService.editUserAddress(address,uhandler);
	}

	/**
	 * 获取用户地址列表
	 */
	public static void userAddress(BaseCallHandler uhandler){
		UserCenterService.userAddress(uhandler);
	}

	/**
	 * 根据id获取用户地址
	 * @param id
	 */
	public static void userAddress(long id,BaseCallHandler uhandler){
		// Overload taking an address id; the overload without one fetches the whole list.
		UserCenterService.userAddress(id,uhandler);
	}

	/**
	 * 删除用户地址
	 * @param id
	 */
	public static void deleteUserAddress(long id,BaseCallHandler uhandler){
		UserCenterService.deleteUserAddress(id,uhandler);
	}

	/**
	 * 根据key换token
	 * @param key
	 *
	 * 返回字段：
	 * name  apikey的名字
	 * clientid
	 * headerType 取得token的类型（jwt、Bearer）
	 * token  需要传递到接口的头部认证（必须以取得的类型开头：jwt+空格（" "）+token）
	 *
	 */
	public static void exchangeToken(String key,ClientTokenCallHandler uhandler){
		// The token in the result must be sent with its header type in front, as "jwt " + token.
		UserCenterService.exchangeToken(key,uhandler);
	}

}
