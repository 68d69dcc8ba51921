/*
 * Turns the generic completion callback into typed user-info callbacks: on success it parses the
 * result, which must be a JSON string, into HaierStandardUserInfo; on failure it passes the error
 * on.
 */
package com.galdarix.user.center.openapi.handler;

import com.google.gson.Gson;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.HaierStandardUserInfo;

public abstract class UUserInfoCallHandler implements BaseCallHandler {
	@Override
	public void complete(Boolean success, Object result, BaseError error) {
		if (success) {
			onSuccess(new Gson().fromJson((String) result, HaierStandardUserInfo.class));
		} else {
			onFailed(error);
		}
	}

	public abstract void onFailed(BaseError error);

	public abstract void onSuccess(HaierStandardUserInfo info);

}
