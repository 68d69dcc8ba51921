/*
 * Keeps a login token and a client token in memory, each with its creation time, and mirrors them
 * in the private shared-preferences file "accessToken" under "login" and "client" plus matching
 * "Time" keys. Call init with a Context before tokens can be saved or restored. The fetch and
 * refresh methods wrap the caller's handler: a successful non-null result is stored and saved
 * first, then the handler gets the same arguments. A token counts as valid until its creation time
 * plus expires_in seconds; only then does it yield an authorization header value.
 */
package com.galdarix.user.center.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;

public class AccessTokenManager {
	private static AccessTokenManager manager;

	private AccessTokenManager() {
	}

	/**
	 * Creates the shared instance on first call; every caller then shares its tokens and context.
	 */
	public static AccessTokenManager getInstance() {
		if (manager == null) {
			synchronized (AccessTokenManager.class) {
				manager = new AccessTokenManager();
			}
		}
		return manager;
	}

	public void init(Context context) {
		mContext = context;
		loading();
	}

	private void loading() {

		// A read or parse failure is only printed and stops loading there, so any token not yet
		// set stays empty.
		try {
			SharedPreferences atk = mContext.getSharedPreferences("accessToken", Context.MODE_PRIVATE);

			String loginToken = atk.getString(loginKey, "");
			String clientToken = atk.getString(clientKey, "");
			// A token saved without its time (by an earlier version) counts from now, as before.
			long loginTime = atk.getLong(loginKey + "Time", System.currentTimeMillis());
			long clientTime = atk.getLong(clientKey + "Time", System.currentTimeMillis());

			if (!Strings.isNullOrEmpty(loginToken))
				this.loginToken.initAccessToken(new Gson().fromJson(loginToken, AccessTokenResultDO.class), loginTime);

			if (!Strings.isNullOrEmpty(clientToken)) {
				AccessTokenResultDO client = new Gson().fromJson(clientToken, AccessTokenResultDO.class);
				// A null parse result leaves the client token unset.
				if (client != null)
					this.clientToken.initAccessToken(client, clientTime);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the whole preferences file, so the saved client token and both times go too, while
	 * the in-memory client token stays.
	 */
	public void logout() {
		// This also writes the login key and a fresh time; the clear below then removes them.
		setLoginAccessToken(null);
		try {
			mContext.getSharedPreferences("accessToken", Context.MODE_PRIVATE).edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clientAccessToken(final ClientTokenCallHandler handler) {
		UserCenterService.clientAccessToken(new BaseCallHandler() {

			@Override
			public void complete(Boolean success, Object result, BaseError error) {
				// The cast needs result to be an AccessTokenResultDO; the handler is called
				// whether or not anything was stored.
				if (success && result != null)
					initClientAccessToken((AccessTokenResultDO) result);
				handler.complete(success, result, error);
			}
		});
	}

	/**
	 * Exchanges an authorization code and stores the result as the login token, not the client
	 * token.
	 */
	public void getAccessToken(String code, final ClientTokenCallHandler handler) {
		UserCenterService.clientAccessToken(code, new BaseCallHandler() {

			@Override
			public void complete(Boolean success, Object result, BaseError error) {
				if (success && result != null)
					setLoginAccessToken((AccessTokenResultDO) result);
				handler.complete(success, result, error);
			}
		});
	}

	public void refrshAccessToken(String refresh_token, final ClientTokenCallHandler handler) {
		UserCenterService.refreshAccessToken(refresh_token, new BaseCallHandler() {

			@Override
			public void complete(Boolean success, Object result, BaseError error) {
				if (success && result != null)
					setLoginAccessToken((AccessTokenResultDO) result);
				handler.complete(success, result, error);
			}
		});
	}

	private String clientKey = "client";
	private String loginKey = "login";
	private AccessToken clientToken = new AccessToken();
	private AccessToken loginToken = new AccessToken();
	private Context mContext;

	/**
	 * The in-memory time and the saved time are each taken from the clock separately.
	 */
	private void initClientAccessToken(AccessTokenResultDO result) {
		clientToken.initAccessToken(result);
		saveToken(clientKey, result);
	}

	public void setLoginAccessToken(AccessTokenResultDO result) {
		loginToken.initAccessToken(result);
		saveToken(loginKey, result);
	}

	/**
	 * Unlike the login setter, this only sets the token in memory and does not save it.
	 */
	public void setClientAccessToken(AccessTokenResultDO result) {
		if (result != null)
			clientToken.initAccessToken(result);
	}

	public boolean isLoginTokenValid() {
		return loginToken.isValid();
	}

	public boolean isClientTokenValid() {
		return clientToken.isValid();
	}

	/**
	 * Returns null when no login token is valid, which is what the login check tests for.
	 */
	public String LoginAuthorization() {
		return loginToken.Authorization();
	}

	public String ClientAuthorization() {
		return clientToken.Authorization();
	}

	private void saveToken(String tag, AccessTokenResultDO result) {
		try {
			// One edit writes the JSON and its save time together, and commit writes them before
			// returning, so a later load can restore the token's age.
			mContext.getSharedPreferences("accessToken", Context.MODE_PRIVATE).edit().putString(tag, new Gson().toJson(result)).putLong(tag + "Time", System.currentTimeMillis()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取登录返回token
	 */
	public AccessTokenResultDO getToken(){
		// Reads the saved preferences, not memory, so an expired token is still returned; with
		// nothing saved, the result is null.
		AccessTokenResultDO token=null;
		try {
			String loginToken = mContext.getSharedPreferences("accessToken", Context.MODE_PRIVATE).getString(loginKey, null);
			token= new Gson().fromJson(loginToken, AccessTokenResultDO.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	class AccessToken {
		private AccessTokenResultDO token;
		private long createTime;

		public void initAccessToken(AccessTokenResultDO accessToken) {
			this.createTime = System.currentTimeMillis();
			this.token = accessToken;
		}

		public void initAccessToken(AccessTokenResultDO accessToken, long createTime) {
			this.createTime = createTime;
			this.token = accessToken;
		}

		public boolean isValid() {
			// Example: with expires_in 7200 and createTime T, the token is valid until T +
			// 7,200,000 ms; 1000L keeps the product in long arithmetic.
			return this.token != null && (this.createTime + token.getExpires_in() * 1000L > System.currentTimeMillis());
		}

		public String Authorization() {
			// Yields e.g. "Bearer abc": the token type, one space, then the access token.
			return !isValid() ? null : token.getToken_type() + " " + token.getAccess_token();
		}
	}

}
