/*
 * Runs the WeChat OAuth login in two asynchronous steps. requestAccessToken builds the token URL
 * from a login code and starts an AccessTokenTask, whose background GET returns the response body.
 * On the UI thread that body is parsed into a WxAccessToken; if both the access token and openid
 * are non-blank, the registered callback receives them and fetchUserInfo starts a UserInfoTask,
 * whose profile response is only logged. The singleton holds one callback, which must be set
 * before the token response arrives, or the success is not reported.
 */
package com.solvirio.android.wxapi;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 微信登录辅助类
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WxLoginHelper {

	/**
	 * 回调
	 */
	private LoginCallback callback;
	/**
	 * Created lazily on the first getInstance call, so every caller shares this object and its
	 * single callback.
	 */
	private static WxLoginHelper instance = null;


	/**
	 * Replaces any earlier listener; only the last one set is told about a login.
	 */
	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	public static WxLoginHelper getInstance(){
		if(instance == null){
			instance = new WxLoginHelper();
		}
		return instance;
	}

	/**
	 * Private so that instances can only come from getInstance.
	 */
	private WxLoginHelper() {
	}



	/**
	 * 获取accessToken，只有成功微信登录后才能获取到
	 * 
	 * @param code
	 *            微信登录code
	 */
	public void requestAccessToken(String code) {
		// Exchanges the authorization code for a token (grant_type authorization_code); the code
		// is appended exactly as given.
		final String wxAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" 
										+ "appid=" + "YOUR_WX_APP_ID"
									    + "&secret=" + "YOUR_WX_APP_SECRET"
								        + "&code=" + code
		                                + "&grant_type=authorization_code";
		AccessTokenTask task = new AccessTokenTask();
		// On API 11 and later this runs on the thread pool executor, so it does not wait behind
		// other AsyncTasks on the serial default; older versions only have execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					wxAccessTokenUrl);
		} else {
			task.execute(wxAccessTokenUrl);
		}
	}


	class AccessTokenTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// This is the URL passed to execute or executeOnExecutor in requestAccessToken.
			String url = (String) params[0];
			return httpGet(url);
		}

		@Override
		protected void onPostExecute(Object result) {
			String response = (String) result;
			// Runs on the main thread, so the callback and the follow-up request start there.
			handleTokenResponse(response);
		}

		protected String httpGet(String... params) {
			String url = params[0];
			// Body lines are joined without newlines, which leaves a JSON body intact.
			StringBuffer sb = new StringBuffer();
			BufferedReader bufReader = null;
			try {
				// An empty URL skips the request, and an empty string is returned.
				if (StringUtil.isNotEmpty(url)) {
					URL urlConn = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) urlConn
							.openConnection();
					bufReader = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8"));
					String line = null;
					while ((line = bufReader.readLine()) != null) {
						sb.append(line);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the reader even when reading failed; I/O errors are only printed and
				// leave whatever text was read so far.
				if (bufReader != null) {
					try {
						bufReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			String responData = sb.toString();
			// The result is the body text or an empty string, never null.
			if (!StringUtil.isNotEmpty(responData)) {
				responData = "";
			}
			return responData;
		}

		/**
		 * 获取access_token成功以后，去请求用户信息
		 * @param response
		 */
		protected void handleTokenResponse(String response) {
			super.onPostExecute(response);
			WxAccessToken wxAccessToken = JsonUtil.fromJson(response,
					WxAccessToken.class);
			// Both the token and the openid must be non-blank; refreshToken can still be passed on
			// as "" because the field defaults to it.
			if (response != null && wxAccessToken != null && StringUtil.isNotBlank(wxAccessToken.accessToken) && StringUtil.isNotBlank(wxAccessToken.openId)) {
				if (callback != null){
					// The openid is handed over as the userId argument.
					callback.onLoginSuccess(wxAccessToken.openId,wxAccessToken.accessToken, wxAccessToken.refreshToken);
				}
				Log.d("qq_info_wx","onPostExecute");
				// The profile request starts only after the callback has run.
				fetchUserInfo(wxAccessToken.accessToken, wxAccessToken.openId);
			}
		}
	}


	/**
	 * 根据access_token和openid去获取用户微信昵称、用户头像等信息。
	 * @param access_token 调用凭证
	 * @param openid 普通用户的标识
	 */
	public void fetchUserInfo(String access_token, String openid){
		Log.d("qq_info_wx", "getUserInfo");
		final String wxAccessTokenUrl = "https://api.weixin.qq.com/sns/userinfo?"
				+"access_token="+access_token
				+"&openid="+openid;
		UserInfoTask userInfoTask = new UserInfoTask();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wxAccessTokenUrl);
		}else {
			userInfoTask.execute(wxAccessTokenUrl);
		}
	}


	class UserInfoTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			String url = (String) params[0];
			return httpGet(url);
		}
		@Override
		protected void onPostExecute(Object result) {
			String response = (String) result;
			// The profile body is logged only; it is not parsed or passed to the callback.
			logResult(response);
		}
		protected String httpGet(String... params) {
			Log.d("qq_info_wx", "doInBackground = " + params);
			String url = params[0];
			StringBuffer sb = new StringBuffer();
			BufferedReader bufReader = null;
			try {
				if (StringUtil.isNotEmpty(url)) {
					URL urlConn = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) urlConn
							.openConnection();
					bufReader = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8"));
					String line = null;
					while ((line = bufReader.readLine()) != null) {
						sb.append(line);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufReader != null) {
					try {
						bufReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			String responData = sb.toString();
			if (!StringUtil.isNotEmpty(responData)) {
				responData = "";
			}
			return responData;
		}
		protected void logResult(String response) {
			super.onPostExecute(response);
			Log.d("qq_info_wx", "result = " + response);
		}
	}

	/**
	 * 微信登录回调接口,用于登录后回调
	 */
	public static interface LoginCallback {
		/**
		 * 登录成功回调接口，在这里获取到用户id和accessToken
		 * 
		 * @param userId
		 */
		public void onLoginSuccess(String userId, String accessToken,String refreshToken);
	}

}
