package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.AccBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccLoginParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccRegisterParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetBroadCastParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetCompetitiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetHimaRadioByNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ModifyPwdParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ReqQryBaseParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.SendVcodeParam;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetCompetitiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetPlayListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetRecommendThemesResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HimalayaRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.login.PushBindRequest;
import com.solvirio.android.login.PushInfoRequest;
import com.solvirio.android.login.PushMessageListResponse;
import com.solvirio.android.login.TypeRequest;
import com.solvirio.android.login.MsgOperRequest;
import com.solvirio.android.login.MsgTypeRequest;
import com.solvirio.android.login.UserMessageListResponse;
import com.solvirio.android.login.UnreadCount;
import com.solvirio.android.login.PushSwitch;

public class ReqManager {
    /**
     * Callback contract for every request in this class. onResult gets a successful envelope,
     * onFail gets an envelope the delivery marked as failed, and onError gets a transport-level
     * Volley error. A gateway error calls none of the three.
     */
    public interface ReqListener<T> {
        void onResult(ResponseEntity<T> t);

        void onFail(ResponseEntity<T> t);

        void onError(VolleyError error);
    }

    /**
     * Fetches a page of radio items for a category and tag. The page size is fixed at 30, and
     * results are sorted by the given order type.
     */
    public void getHimaRadioByNo(String categoryId, String tagId, int pageIndex, ReqQryBaseParam.ORDERTYPE ordertype, final ReqListener<HimalayaRadioResult> reqlistener) {
        // The 30 here sets the page size sent with pageIndex. Callers that compute the next
        // pageIndex should use the same step.
        RequestEntity entity = new RequestEntity(new GetHimaRadioByNoParam(categoryId, tagId), pageIndex, 30, ordertype);
        JsonRequestEncrypt<HimalayaRadioResult> request =
                new JsonRequestEncrypt<>(UrlConfig.himaRadioByNo(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<HimalayaRadioResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<HimalayaRadioResult> response) {

                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<HimalayaRadioResult> response) {

                reqlistener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, HimalayaRadioResult.getTypeToken());

        // The request is posted right away. The listener is called later through the delivery or
        // the error listener, not during this call.
        RequestController.postRequest(request);
    }

    /**
     * Posts the request and also returns it, so the caller keeps a handle on the request that is
     * already in flight.
     */
    public JsonRequestEncrypt<GetCompetitiveRadioResult> getCompetitiveRadio(final GetCompetitiveRadioParam param, int startIndex, final ReqListener<GetCompetitiveRadioResult> listener) {
        // The page size of 30 matches the other radio lists in this class.
        RequestEntity requestEntity = new RequestEntity(param, startIndex, 30);

        JsonRequestEncrypt<GetCompetitiveRadioResult> request =
                new JsonRequestEncrypt<>(UrlConfig.getCompetitiveRadio(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<GetCompetitiveRadioResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<GetCompetitiveRadioResult> response) {

                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<GetCompetitiveRadioResult> response) {

                listener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }, GetCompetitiveRadioResult.getTypeToken());

        RequestController.postRequest(request);
        // The returned object has already been handed to RequestController, so posting it again
        // would send the request twice.
        return request;
    }

    /**
     * Looks up push message content by pid. The request has no paging, so the whole result comes
     * back in one reply.
     */
    public void getPushInfoByPid(String pid, final ReqListener<PushMessageListResponse> reqlistener) {
        RequestEntity entity = new RequestEntity(new PushInfoRequest(pid));
        JsonRequestEncrypt<PushMessageListResponse> request =
                new JsonRequestEncrypt<>(UrlConfig.getPushInfoByPid(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<PushMessageListResponse>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<PushMessageListResponse> response) {

                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<PushMessageListResponse> response) {

                reqlistener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, PushMessageListResponse.getTypeToken());

        RequestController.postRequest(request);
    }

    /**
     * Pages through user messages of one type. lastId is sent along with pageIndex, and each page
     * holds 100 items.
     */
    public void getMessage(String msgType, String lastId, int pageIndex, final ReqListener<UserMessageListResponse> reqlistener) {
        // This uses 100 per page, not the 30 used by the radio lists.
        RequestEntity entity = new RequestEntity(new MsgTypeRequest(msgType, lastId), pageIndex, 100);
        JsonRequestEncrypt<UserMessageListResponse> request =
                new JsonRequestEncrypt<>(UrlConfig.getMessage(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<UserMessageListResponse>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<UserMessageListResponse> response) {

                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<UserMessageListResponse> response) {

                reqlistener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, UserMessageListResponse.getTypeToken());

        RequestController.postRequest(request);
    }


    /**
     * Sends a message operation for the user, described by usage. The reply has no body, so
     * callers only get the success or failure envelope.
     */
    public void operMessage(String userId, String usage, final ReqListener<NullResult> reqlistener) {
        RequestEntity entity = new RequestEntity(new MsgOperRequest(userId, usage));
        JsonRequestEncrypt<NullResult> request =
                new JsonRequestEncrypt<>(UrlConfig.operMessage(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> response) {

                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> response) {

                reqlistener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, NullResult.getTypeToken());

        RequestController.postRequest(request);
    }

    /**
     * Like getCompetitiveRadio, this posts the request and returns it. It has no filter
     * parameters, and each page holds 100 items.
     */
    public JsonRequestEncrypt<GetRecommendThemesResult> getRecommendThemes(int startIndex, final ReqListener<GetRecommendThemesResult> listener) {
        // Uses the shared NullParam.Null, while queryUserPush and qryUnreadMsgCount build a new
        // NullParam each time.
        RequestEntity requestEntity = new RequestEntity(NullParam.Null, startIndex, 100);

        JsonRequestEncrypt<GetRecommendThemesResult> request =
                new JsonRequestEncrypt<>(UrlConfig.getRecommendThemes(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<GetRecommendThemesResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<GetRecommendThemesResult> response) {

                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<GetRecommendThemesResult> response) {

                listener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }, GetRecommendThemesResult.getTypeToken());

        RequestController.postRequest(request);
        return request;
    }

    /**
     * Binds a push device. The constructor takes pid first and usage second, which differs from
     * this method's own order of arguments, so check any change against PushBindRequest.
     */
    public void boundPushDid(String usage, String pid, String userId, String didattr, final ReqListener<NullResult> reqlistener) {
        // PushBindRequest takes its arguments as pid, usage, userId, didattr. Swapping them here
        // would send fields to the wrong place without any error.
        RequestEntity entity = new RequestEntity(new PushBindRequest(pid, usage, userId, didattr));
        JsonRequestEncrypt<NullResult> request =
                new JsonRequestEncrypt<>(UrlConfig.boundPushDid(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> response) {

                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> response) {

                reqlistener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, NullResult.getTypeToken());

        RequestController.postRequest(request);
    }

    /**
     * Turns the user push setting on or off using the given value. There is no paging.
     */
    public void openUserPush(String value, final ReqListener<NullResult> reqlistener) {
        RequestEntity entity = new RequestEntity(new TypeRequest(value));
        JsonRequestEncrypt<NullResult> request =
                new JsonRequestEncrypt<>(UrlConfig.openUserPush(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> response) {

                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> response) {

                reqlistener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, NullResult.getTypeToken());

        RequestController.postRequest(request);
    }

    /**
     * Reads the current push switch state. The request body carries only an empty parameter.
     */
    public void queryUserPush(final ReqListener<PushSwitch> reqlistener) {
        RequestEntity entity = new RequestEntity(new NullParam());
        JsonRequestEncrypt<PushSwitch> request =
                new JsonRequestEncrypt<>(UrlConfig.queryUserPush(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<PushSwitch>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<PushSwitch> response) {

                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<PushSwitch> response) {

                reqlistener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, PushSwitch.getTypeToken());

        RequestController.postRequest(request);
    }

    /**
     * Fetches a column's playlist starting at start, with 30 items per page.
     */
    public void getPlaylistInfoByNo(String columnNo, int start, final ReqListener<GetPlayListResult> reqlistener) {
        RequestEntity entity = new RequestEntity<>(new GetPlayListParam(columnNo), start, 30);
        JsonRequestEncrypt<GetPlayListResult> request =
                new JsonRequestEncrypt<>(UrlConfig.getPlaylistinfoByNo(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<GetPlayListResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<GetPlayListResult> response) {
                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<GetPlayListResult> response) {
                reqlistener.onFail(response);
            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, GetPlayListResult.getTypeToken());

        RequestController.postRequest(request);
    }

    /**
     * Asks for the unread message count. No parameters are needed.
     */
    public void qryUnreadMsgCount(final ReqListener<UnreadCount> reqlistener) {
        RequestEntity entity = new RequestEntity(new NullParam());
        JsonRequestEncrypt<UnreadCount> request =
                new JsonRequestEncrypt<>(UrlConfig.qryUnreadMsgCount(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<UnreadCount>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<UnreadCount> response) {

                reqlistener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<UnreadCount> response) {

                reqlistener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        }, UnreadCount.getTypeToken());

        RequestController.postRequest(request);
    }

    public void getBroadCastList(String province, String city, String area, String keyword, int pageSize, int startIndex, final ReqListener<LiveRadioResult> listener) {

        // The caller's pageSize goes into the parameter object with a fixed 1 beside it. The outer
        // RequestEntity still carries startIndex with its own fixed size of 30, so pageSize does
        // not change that outer value.
        GetBroadCastParam param = new GetBroadCastParam(province, city, area, keyword, 1, pageSize);

        // This 30 does not depend on pageSize. Changing one does not change the other.
        RequestEntity entity = new RequestEntity(param, startIndex, 30);
        JsonRequestEncrypt<LiveRadioResult> request =
                new JsonRequestEncrypt<>(UrlConfig.getBroadCastUrl(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<LiveRadioResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<LiveRadioResult> response) {
                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<LiveRadioResult> response) {
                listener.onFail(response);
            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }, LiveRadioResult.getTypeToken());

        RequestController.postRequest(request);
    }


    /**
     * Requests a verification code for tel. type is sent as given, and the reply has no body.
     */
    public void sendVcode(String tel, String type, final ReqListener<NullResult> listener) {
        SendVcodeParam param = new SendVcodeParam(tel, type);
        RequestEntity requestEntity = new RequestEntity(param);

        JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<>(UrlConfig.getSendVcode(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> response) {
                listener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }, NullResult.getTypeToken());
        RequestController.postRequest(request);

    }

    /**
     * Registers a phone account with a password and verification code. The AccRegisterResult reply
     * is also the type used by login and bind.
     */
    public void accRegister(String tel, String pwd, String vcode, final ReqListener<AccRegisterResult> listener) {
        AccRegisterParam param = new AccRegisterParam(tel, pwd, vcode);
        RequestEntity requestEntity = new RequestEntity(param);

        JsonRequestEncrypt<AccRegisterResult> request = new JsonRequestEncrypt<>(UrlConfig.accRegister(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {
                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<AccRegisterResult> response) {
                listener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);

            }
        }, AccRegisterResult.getTypeToken());
        RequestController.postRequest(request);

    }

    /**
     * 登录的返回结果同注册的返回结果一致
     */
    public void accLogin(String tel, String pwd, String vcode, String typeCode, String thdId, String thdToken, final ReqListener<AccRegisterResult> listener) {
        // The third-party id and token are sent beside tel, pwd and vcode. Which fields are needed
        // depends on typeCode, on the server side.
        AccLoginParam param = new AccLoginParam(tel, pwd, vcode, typeCode, thdId, thdToken);
        RequestEntity requestEntity = new RequestEntity(param);

        JsonRequestEncrypt<AccRegisterResult> request = new JsonRequestEncrypt<>(UrlConfig.accLogin(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {
                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<AccRegisterResult> response) {

                listener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);

            }
        }, AccRegisterResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * Sets a new password for tel, which needs the verification code sent earlier by sendVcode.
     * The reply has no body.
     */
    public void modifyPwd(String tel, String newPwd, String vcode, final ReqListener<NullResult> listener) {
        ModifyPwdParam param = new ModifyPwdParam(tel, newPwd, vcode);
        RequestEntity requestEntity = new RequestEntity(param);

        JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<>(UrlConfig.modifyPwd(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> response) {
                listener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);

            }
        }, NullResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * Binds the account using the third-party identity, profile data, phone, code and password.
     * The result type is the same as for registration, so callers can handle a bind reply like a
     * login reply.
     */
    public void accBind(final String type, String thirdId, String nickName, String headIconUrl, final String telno, String vcode, String pwd, final ReqListener<AccRegisterResult> listener) {
        AccBindParam param = new AccBindParam(type, thirdId, nickName, headIconUrl, telno, vcode, pwd);
        RequestEntity requestEntity = new RequestEntity(param);
        JsonRequestEncrypt<AccRegisterResult> request = new JsonRequestEncrypt<>(UrlConfig.accBind(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {
                // Only a bind of type "5" stores the phone number, and it is saved before onResult
                // runs, so the listener can already read it from ApplicationPrefsManager. Other
                // bind types leave the stored phone unchanged.
                if (StringUtil.equals(type, "5")) {
                    ApplicationPrefsManager.getInstance().saveBindPhone(telno);
                }

                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<AccRegisterResult> response) {
                listener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);

            }
        }, AccRegisterResult.getTypeToken());
        RequestController.postRequest(request);


    }

    /**
     * Shorter bind form that sends only the type, third-party id and SMS code. Unlike the longer
     * overload, it never writes a bind phone, even when the type is "5".
     */
    public void accBind(final String type, String thirdId, String smsCode, final ReqListener<AccRegisterResult> listener) {
        AccBindParam param = new AccBindParam(type, thirdId, smsCode);
        RequestEntity requestEntity = new RequestEntity(param);
        JsonRequestEncrypt<AccRegisterResult> request = new JsonRequestEncrypt<>(UrlConfig.accBind(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {

                listener.onResult(response);
            }

            @Override
            public void onResponseFailed(ResponseEntity<AccRegisterResult> response) {
                listener.onFail(response);

            }

            @Override
            public void onGatewayError(String errorMessage) {

            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);

            }
        }, AccRegisterResult.getTypeToken());
        RequestController.postRequest(request);


    }

}
