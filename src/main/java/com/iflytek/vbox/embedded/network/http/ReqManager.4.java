package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.AccBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccRegisterParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccUnBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.DevicePoiParams;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryAccIsBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryIsCollectedParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryNewInstructionParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RadioRankParams;
import com.iflytek.vbox.embedded.network.http.entity.request.RadioRankResParams;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.SendVcodeParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UserbaseinfoParams;
import com.iflytek.vbox.embedded.network.http.entity.request.VoiceInstrParams;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.DevicePoiResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HaierAccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NewInstructionResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryAccIsBindResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryIsCollectedResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioRankResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioRankResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Radioinfolist;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * <p>
 * 请求管理类
 * </p>
 */
public class ReqManager {

    /**
     * 请求回调
     */
    public static interface ReqListener<T> {
        /**
         * Called when the encrypted response is delivered as a success. The entity is already
         * parsed with the type token of the calling method.
         */
        void onResult(ResponseEntity<T> resEntity);

        /**
         * Called when a response arrives but the delivery marks it as failed. The parsed entity is
         * still handed over, so any failure details it holds are available to the caller.
         */
        void onFail(ResponseEntity<T> resEntity);

        /**
         * Called for transport-level errors reported by Volley, where no response entity could be
         * built.
         */
        void onError(VolleyError error);
    }

	/**
	 * 用户绑定海尔账号或手机
	 */
	public void accBind(String phone, String password, String devSn, String sessionTicket, String accType, String devClass, String devMode, String imei, String devName, String blueToothMac, String province, final ReqListener<HaierAccRegisterResult> listener) {
		// All account and device fields go into one parameter object in constructor order.
		// Swapping two String arguments compiles but sends the values under the wrong names.
		AccBindParam param = new AccBindParam(phone, password, devSn, sessionTicket, accType, devClass, devMode, imei, devName, blueToothMac, province);
		// The parameterless RequestEntity constructor is used, so no paging window is attached.
		// Only the list methods pass an offset and size.
		RequestEntity req = new RequestEntity<AccBindParam>(param);
		// Every request in this class is posted through JsonRequestEncrypt and
		// DefaultEncryptResponseDelivery. The reply is delivered to success or failed handling,
		// and HaierAccRegisterResult.getTypeToken() tells the delivery how to parse the payload.
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.accBind(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<HaierAccRegisterResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<HaierAccRegisterResult> response) {
				// Forwards the success response unchanged. The listener is final because the
				// anonymous class captures it.
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<HaierAccRegisterResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley errors pass straight through to the caller without wrapping.
				listener.onError(error);
			}
		}, HaierAccRegisterResult.getTypeToken()));
	}
	/**
	 * 用户解除海尔账号或手机
	 */
	public void accUnBind(String phone, String password, String svrAccType, String accSharedPvLevel, String accSharedDevNum, final ReqListener<NullResult> listener) {
		AccUnBindParam param = new AccUnBindParam(phone, password, svrAccType, accSharedPvLevel, accSharedDevNum);
		RequestEntity req = new RequestEntity<AccUnBindParam>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.accUnBind(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, NullResult.getTypeToken()));
	}
	/**
	 * 查询已经绑定的海尔账号或手机
	 */
	public void qryBindAccs(final ReqListener<AccRegisterResult> listener) {
		// This query needs no arguments, so an empty parameter object still fills the request
		// envelope.
		NullParam param = new NullParam();
		RequestEntity req = new RequestEntity<NullParam>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.qryBindAccs(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<AccRegisterResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, AccRegisterResult.getTypeToken()));
	}
	/**
	 * @title 查询海尔账号或手机是否已经被绑定
	 * @description 可以根据手机号来确认账号是否绑定
	 */
	public void qryAccIsBind(String phone, String userName, String svrAccType, final ReqListener<QryAccIsBindResult> listener) {
		// Phone, user name and account type are all sent. The method comment says the phone number
		// alone is enough to tell whether the account is bound.
		QryAccIsBindParam param = new QryAccIsBindParam(phone, userName, svrAccType);
		RequestEntity req = new RequestEntity<QryAccIsBindParam>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.qryAccIsBind(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryAccIsBindResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<QryAccIsBindResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<QryAccIsBindResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, QryAccIsBindResult.getTypeToken()));
	}
	/**
	 * 根据id查询节目是否收藏
	 */
	public void queryIsCollected(String phone, String type, String id, final ReqListener<QueryIsCollectedResult> reqlistener) {
		try {
			// The parameter and the request are built inside the try block, so any exception
			// thrown while building or posting them ends here. In that case none of the listener
			// callbacks is called.
			QueryIsCollectedParam param = new QueryIsCollectedParam(phone, type, id);
			RequestEntity req = new RequestEntity<QueryIsCollectedParam>(param);
			RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.queryIsCollected(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QueryIsCollectedResult>>() {
				@Override
				public void onResponseSuccess(ResponseEntity<QueryIsCollectedResult> response) {
					reqlistener.onResult(response);
				}
	
				@Override
				public void onResponseFailed(ResponseEntity<QueryIsCollectedResult> response) {
					reqlistener.onFail(response);
				}
	
				@Override
				public void onGatewayError(String message) {
				}
			}), new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					reqlistener.onError(error);
				}
			}, QueryIsCollectedResult.getTypeToken()));
		} catch (Exception e1) {
		}
	}
	/**
	 * 获取指定列表分类id下的列表
	 */
	public void getRadioRank(String id, int offset, final ReqListener<RadioRankResult> listener) {
		// The category id is the only filter. The paging window is attached to the envelope, not
		// to the parameters.
		RadioRankParams param = new RadioRankParams(id);
		// Pages hold 30 entries. The caller passes the starting offset, so the third page starts
		// at offset 60. The same size is used by getRadioRankRes and getCollectBroadcast, so a
		// caller paging through these lists can step the offset by 30.
		RequestEntity req = new RequestEntity<RadioRankParams>(param, offset, 30);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getRadioRank(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<RadioRankResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<RadioRankResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<RadioRankResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, RadioRankResult.getTypeToken()));
	}
	/**
	 * 获取列表下的节目
	 */
	public void getRadioRankRes(String sign, String rankid, int offset, final ReqListener<RadioRankResResult> listener) {
		// Both sign and rankid identify the list whose programs are fetched.
		RadioRankResParams param = new RadioRankResParams(sign, rankid);
		// Same 30-entry window as getRadioRank. The offset is passed through unchanged and is not
		// checked for a negative value.
		RequestEntity req = new RequestEntity<RadioRankResParams>(param, offset, 30);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getRadioRankRes(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<RadioRankResResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<RadioRankResResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<RadioRankResResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, RadioRankResResult.getTypeToken()));
	}
	/**
	 * 获取收藏的广播列表
	 */
	public void getCollectBroadcast(int offset, final ReqListener<LiveRadioResult> listener) {
		// Favorites are tied to the request context, not to an argument, so the parameters are
		// empty.
		NullParam param = new NullParam();
		// Lists favorites 30 at a time starting at offset. The request body carries no filter,
		// only the window.
		RequestEntity req = new RequestEntity<NullParam>(param, offset, 30);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getCollectBroadcast(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<LiveRadioResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<LiveRadioResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<LiveRadioResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, LiveRadioResult.getTypeToken()));
	}
	/**
	 * 获取收藏的广播总数
	 */
	public void getCollectBroadcastNumber(final ReqListener<LiveRadioResult> listener) {
		NullParam param = new NullParam();
		// A window of offset 0 and size 1 asks for at most one item. This call only needs the
		// total count the response carries, not the list, so it reuses the getCollectBroadcast
		// endpoint with the smallest page.
		RequestEntity req = new RequestEntity<NullParam>(param, 0, 1);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getCollectBroadcast(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<LiveRadioResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<LiveRadioResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<LiveRadioResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, LiveRadioResult.getTypeToken()));
	}
	/**
	 * 获取收藏的广播节目总数
	 */
	public void getCollectRadioNumber(final ReqListener<Radioinfolist> listener) {
		NullParam param = new NullParam();
		// Same single-item window as getCollectBroadcastNumber, but against the favorite radio URL
		// and read as Radioinfolist, so it counts programs rather than broadcasts.
		RequestEntity req = new RequestEntity<NullParam>(param, 0, 1);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getFavoriteRadioUrl(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<Radioinfolist>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<Radioinfolist> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<Radioinfolist> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, Radioinfolist.getTypeToken()));
	}
	/**
	 * 重置密码
	 */
	public void resetPassWord(String phone, String newpassword, String vcode, final ReqListener<AccRegisterResult> listener) {
		// AccRegisterParam is reused for the reset request. The vcode proves ownership of the
		// phone in place of the old password.
		AccRegisterParam param = new AccRegisterParam(phone, newpassword, vcode);
		// The constructor receives the new password in its second argument, so newpassword is set
		// explicitly here. This keeps the value in the field the reset request reads.
		param.newpassword = newpassword;
		// The password field is blanked after construction, so the constructor copy of the new
		// password is not sent as the current password. Keep this order: setting the field before
		// the constructor call would be overwritten.
		param.password = "";
		RequestEntity req = new RequestEntity<AccRegisterParam>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getResetPwd(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<AccRegisterResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, AccRegisterResult.getTypeToken()));
	}
	/**
	 * 设置设备位置
	 */
	public void setDevicePoi(LocationPoiInfo poiInfo, final ReqListener<NullResult> listener) {
		// The location object is wrapped as given, with no check for null.
		DevicePoiParams param = new DevicePoiParams(poiInfo);
		RequestEntity req = new RequestEntity<DevicePoiParams>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.setDevicePoi(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, NullResult.getTypeToken()));
	}
	/**
	 * 查询设备位置
	 */
	public void qryDevicePoi(final ReqListener<DevicePoiResult> listener) {
		// Reads the location stored by setDevicePoi. Nothing is sent except the request envelope.
		NullParam param = new NullParam();
		RequestEntity req = new RequestEntity<NullParam>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getDevicePoi(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<DevicePoiResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<DevicePoiResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<DevicePoiResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, DevicePoiResult.getTypeToken()));
	}
	/**
	 * 获取最新的指令
	 */
	public void qryNewInstruction(final ReqListener<NewInstructionResult> listener) {
		// Province and city are read from the application prefs at call time, not passed in. The
		// newest instruction is asked for the location stored when the request is built, and a
		// later change to the prefs does not affect a request already queued.
		QueryNewInstructionParam param = new QueryNewInstructionParam(ApplicationPrefsManager.getInstance().getVboxInfoProvince(), ApplicationPrefsManager.getInstance().getVboxCity());
		RequestEntity req = new RequestEntity<QueryNewInstructionParam>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getNewInstruction(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NewInstructionResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NewInstructionResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<NewInstructionResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, NewInstructionResult.getTypeToken()));
	}
	/**
	 * 校验验证码是否正确
	 */
	public void checkVcode(String phone, String vcode, String type, final ReqListener<NullResult> listener) {
		// SendVcodeParam is reused to check a code. The type argument tells the server which code
		// flow the check belongs to.
		SendVcodeParam param = new SendVcodeParam(phone, vcode, type);
		RequestEntity req = new RequestEntity<SendVcodeParam>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.getCheckVcode(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, NullResult.getTypeToken()));
	}
	/**
	 * 已读指令
	 */
	public void setVoiceInstructionread(String instructionid, String devSn, final ReqListener<NullResult> listener) {
		// Marks one instruction as read for the given device serial number, so the same
		// instruction id can be tracked per device.
		VoiceInstrParams param = new VoiceInstrParams(instructionid, devSn);
		RequestEntity req = new RequestEntity<VoiceInstrParams>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.setVoiceInstructionread(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, NullResult.getTypeToken()));
	}
	/**
	 * 更新用户基本信息
	 */
	public void updateUserbaseinfo(String money, String age, final ReqListener<NullResult> listener) {
		// Both values are passed as strings and are not converted or checked here.
		UserbaseinfoParams param = new UserbaseinfoParams(money, age);
		RequestEntity req = new RequestEntity<UserbaseinfoParams>(param);
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.updateUserbaseinfo(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				listener.onResult(response);
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				listener.onFail(response);
			}

			@Override
			public void onGatewayError(String message) {
			}
		}), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, NullResult.getTypeToken()));
	}
}
