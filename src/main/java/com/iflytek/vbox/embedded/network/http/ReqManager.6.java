package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.AccLoginParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CheckweburlParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CtlsmartdeviceParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionDelParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionQryParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionSaveParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetsharepromptParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryopenbizbycatgoryParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryuseropenbizlistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.CheckweburlResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ClientconfiglResult;
import com.iflytek.vbox.embedded.network.http.entity.response.CtlsmartdeviceResult;
import com.iflytek.vbox.embedded.network.http.entity.response.CutssessionQryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetsharepromptResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OpencategoryinfosResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbannerinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizbycatgoryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserUpdateUrlResult;

/**
 * Wraps each server call in the same steps: build a parameter object, put it in a RequestEntity,
 * send it as a JsonRequestEncrypt through RequestController.postRequest, and hand the result to a
 * ReqListener. Each method returns at once and reports the outcome only through the listener.
 */
public class ReqManager {
    /**
     * 指定对象的请求监听
     */
    public interface ReqListener<T> {

        /**
         * 加密服务请求响应
         * @param response
         */
        public void onResult(ResponseEntity<T> response);

        /**
         * 加密服务请求响应失败
         * @param response
         */
        public void onFail(ResponseEntity<T> response);

        /**
         * 请求错误
         * @param error
         */
        public void onError(VolleyError error);

    }

    /**
     * 用户刷新TOKEN
     * @param userId
     * @param oldToken
     * @param deviceId
     * @param appId
     * @param ts
     * @param extra
     * @param reqListener
     */
    public void accrefreshtoken(String userId,String oldToken, String deviceId, String appId, String ts, String extra,
                                final ReqListener<AccRegisterResult> reqListener) {
        // The listener is not null-checked. A null reqListener fails only when a callback fires,
        // not when this method is called.
        AccLoginParam params = new AccLoginParam(userId,oldToken, deviceId, appId, ts, extra);
        RequestEntity<AccLoginParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<ResponseEntity<AccRegisterResult>> request;
        // The type token passed last must match the ResponseEntity type argument, or the response
        // is parsed into the wrong class.
        request = new JsonRequestEncrypt<>(UrlConfig.accrefreshtoken(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<AccRegisterResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {
                                // A business success goes to onResult and a business failure to
                                // onFail. Transport errors arrive separately through the Volley
                                // ErrorListener below.
                                reqListener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<AccRegisterResult> response) {
                                reqListener.onFail(response);
                            }

                            // A gateway error is dropped here, so reqListener gets none of
                            // onResult, onFail or onError for it. A caller waiting for a callback
                            // gets nothing in that case. The same empty handler appears in every
                            // method of this class.
                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network, timeout and parse errors reported by Volley reach the caller
                        // here as the raw VolleyError.
                        reqListener.onError(volleyError);
                    }
                }, AccRegisterResult.getTypeToken());
        // The request is only queued here; the listener is called later, after this method has
        // returned.
        RequestController.postRequest(request);
    }

    /**
     * 检查客户端是否有更新
     * @param reqListener
     */
    public void userUpdateUrl(String version, final ReqListener<UserUpdateUrlResult> reqListener) {
        // The request body is built from UserUpdateUrlResult, the same class used to parse the
        // response. Changing that class changes both what is sent and what is read back.
        UserUpdateUrlResult params = new UserUpdateUrlResult(version);
        RequestEntity<UserUpdateUrlResult> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<ResponseEntity<UserUpdateUrlResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.userUpdateUrl(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<UserUpdateUrlResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<UserUpdateUrlResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<UserUpdateUrlResult> response) {
                                reqListener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<UserUpdateUrlResult> response) {
                                reqListener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqListener.onError(volleyError);
                    }
                }, UserUpdateUrlResult.getTypeToken());
        RequestController.postRequest(request);
    }

    public void getShareprompt(String type,String version, final ReqListener<GetsharepromptResult> reqListener) {
        // Sends type and version together. The response type is GetsharepromptResult, passed to
        // the listener unchanged.
        GetsharepromptParam params = new GetsharepromptParam(type,version);
        RequestEntity<GetsharepromptParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<ResponseEntity<GetsharepromptResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.getShareprompt(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<GetsharepromptResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<GetsharepromptResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<GetsharepromptResult> response) {
                                reqListener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<GetsharepromptResult> response) {
                                reqListener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqListener.onError(volleyError);
                    }
                }, GetsharepromptResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 校验网页地址
     * @param reqListener
     */
    public void checkWeburl(String weburl, final ReqListener<CheckweburlResult> reqListener) {
        // The web address is sent as given; it is not checked or changed before sending.
        CheckweburlParam params = new CheckweburlParam(weburl);
        RequestEntity<CheckweburlParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<ResponseEntity<CheckweburlResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.checkWeburl(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<CheckweburlResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<CheckweburlResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<CheckweburlResult> response) {
                                reqListener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<CheckweburlResult> response) {
                                reqListener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqListener.onError(volleyError);
                    }
                }, CheckweburlResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 获取平台相关配置信息
     * @param reqListener
     */
    public void getClientConfig(final ReqListener<ClientconfiglResult> reqListener) {
        // No input is needed for the client configuration, so an empty NullParam is sent.
        NullParam params = new NullParam();
        RequestEntity<NullParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<ResponseEntity<ClientconfiglResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.getClientConfig(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<ClientconfiglResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<ClientconfiglResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<ClientconfiglResult> response) {
                                reqListener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<ClientconfiglResult> response) {
                                reqListener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqListener.onError(volleyError);
                    }
                }, ClientconfiglResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 控制智能设备
     * @param com
     * @param reqlistener
     */
    public void ctlSmartDevice(String com, final ReqListener<CtlsmartdeviceResult> reqlistener) {
        // The command string com is sent as given inside CtlsmartdeviceParam.
        CtlsmartdeviceParam params = new CtlsmartdeviceParam(com);
        RequestEntity<CtlsmartdeviceParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<ResponseEntity<CtlsmartdeviceResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.ctlsmartdevice(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<CtlsmartdeviceResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<CtlsmartdeviceResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<CtlsmartdeviceResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<CtlsmartdeviceResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, CtlsmartdeviceResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 添加私有场景
     * @param sessionType
     * @param sessionName
     * @param sessionExample
     * @param reqlistener
     */
    public void cutSsessionAdd(String sessionType, String sessionName, String sessionExample, final ReqListener<NullResult> reqlistener) {
        // This overload always sends an empty session id. That is what separates a new scene from
        // the edit call below, which sends a real id to a different URL.
        CutssessionSaveParam cutssessionSaveParam = new CutssessionSaveParam("",
                sessionType, sessionName, sessionExample);

        RequestEntity<CutssessionSaveParam> requestEntity = new RequestEntity<>(cutssessionSaveParam);
        JsonRequestEncrypt<ResponseEntity<NullResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.addCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, NullResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 添加私有场景
     * @param sessionId
     * @param sessionType
     * @param sessionName
     * @param sessionExample
     * @param sessionValue
     * @param reqlistener
     */
    public void cutSsessionAdd(String sessionId, String sessionType, String sessionName, String sessionExample, String sessionValue, final ReqListener<NullResult> reqlistener) {
        // Unlike the four-argument overload, this one takes a caller-given session id and an extra
        // sessionValue, yet still posts to the add URL.
        CutssessionSaveParam cutssessionSaveParam = new CutssessionSaveParam(sessionId,
                sessionType, sessionName, sessionExample, sessionValue);

        RequestEntity<CutssessionSaveParam> requestEntity = new RequestEntity<>(cutssessionSaveParam);
        JsonRequestEncrypt<ResponseEntity<NullResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.addCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, NullResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 编辑私有场景
     * @param sessionId
     * @param sessionType
     * @param sessionName
     * @param sessionExample
     * @param reqlistener
     */
    public void cutSsessionEdit(String sessionId, String sessionType, String sessionName, String sessionExample, final ReqListener<NullResult> reqlistener) {
        // Edit builds the same parameter type as add, but with the caller's session id and posted
        // to editCutssession.
        CutssessionSaveParam cutssessionSaveParam = new CutssessionSaveParam(sessionId,
                sessionType, sessionName, sessionExample);

        RequestEntity<CutssessionSaveParam> requestEntity = new RequestEntity<>(cutssessionSaveParam);
        JsonRequestEncrypt<ResponseEntity<NullResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.editCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, NullResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 删除私有场景
     * @param sessionType
     * @param reqlistener
     */
    public void cutssessionDel(String sessionType, final ReqListener<NullResult> reqlistener) {
        // Deletion is keyed only by sessionType, so every scene of that type is covered by one
        // call.
        CutssessionDelParam cutssessionDelParam = new CutssessionDelParam(sessionType);
        RequestEntity<CutssessionDelParam> requestEntity = new RequestEntity<>(cutssessionDelParam);
        JsonRequestEncrypt<ResponseEntity<NullResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.delCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, NullResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 获取私有场景
     * @param sessionType
     * @param flag
     * @param reqlistener
     */
    public void cutssessionqry(String sessionType,String flag, int startIndex, final ReqListener<CutssessionQryResult> reqlistener) {
        CutssessionQryParam cutssessionQryParam = new CutssessionQryParam(sessionType,flag);
        // Paged request with a fixed page size of 30 starting at startIndex. To get the next page,
        // the caller moves startIndex forward. For example, with 0-based indexing the second page
        // would use 30, but the indexing base is set by RequestEntity.
        RequestEntity<CutssessionQryParam> requestEntity = new RequestEntity<>(cutssessionQryParam, startIndex, 30);
        JsonRequestEncrypt<ResponseEntity<CutssessionQryResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<CutssessionQryResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<CutssessionQryResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<CutssessionQryResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<CutssessionQryResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, CutssessionQryResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 获取在线广播banner列表
     * @param reqListener
     */
    public void qryopenbannerinfo(final ReqListener<QryopenbannerinfoResult> reqListener) {
        // No input is needed for the banner list, so an empty NullParam is sent.
        NullParam qryopenbannerinfoParam = new NullParam();
        RequestEntity<NullParam> requestEntity = new RequestEntity<>(qryopenbannerinfoParam);
        JsonRequestEncrypt<ResponseEntity<QryopenbannerinfoResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryopenbannerinfo(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QryopenbannerinfoResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryopenbannerinfoResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QryopenbannerinfoResult> response) {
                                reqListener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QryopenbannerinfoResult> response) {
                                reqListener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqListener.onError(volleyError);
                    }
                }, QryopenbannerinfoResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 获取在线广播频道分类
     * @param reqlistener
     */
    public void qryopencategoryinfo(String rev, final ReqListener<OpencategoryinfosResult> reqlistener) {
        // Reuses the by-category parameter class, but here its single field holds rev, not a
        // category name.
        QryopenbizbycatgoryParam qryopenbizbycatgoryParam = new QryopenbizbycatgoryParam(rev);
        RequestEntity<QryopenbizbycatgoryParam> requestEntity = new RequestEntity<>(qryopenbizbycatgoryParam);
        JsonRequestEncrypt<ResponseEntity<OpencategoryinfosResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryopencategoryinfo(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<OpencategoryinfosResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<OpencategoryinfosResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<OpencategoryinfosResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<OpencategoryinfosResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, OpencategoryinfosResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 按分类获取在线广播内容
     * @param startIndex
     * @param category
     * @param reqlistener
     */
    public void qryopenbizbycatgory(int startIndex, String category, final ReqListener<QryopenbizbycatgoryResult> reqlistener) {
        QryopenbizbycatgoryParam qryopenbizbycatgoryParam = new QryopenbizbycatgoryParam(category);
        // Page size is 30, the same as in scene queries and search. A caller that pages through
        // the results should step by 30.
        RequestEntity<QryopenbizbycatgoryParam> requestEntity = new RequestEntity<>(qryopenbizbycatgoryParam, startIndex, 30);
        JsonRequestEncrypt<ResponseEntity<QryopenbizbycatgoryResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryopenbizbycatgory(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QryopenbizbycatgoryResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryopenbizbycatgoryResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QryopenbizbycatgoryResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QryopenbizbycatgoryResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, QryopenbizbycatgoryResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 获取在线广播热词信息
     * @param reqListener
     */
    public void qryopenhotinfo(final ReqListener<com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist> reqListener) {
        NullParam qryopenbannerinfoParam = new NullParam();
        RequestEntity<NullParam> requestEntity = new RequestEntity<>(qryopenbannerinfoParam);
        JsonRequestEncrypt<ResponseEntity<com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist>> request;
        // The hot-word query takes no input; an empty NullParam body is sent.
        request = new JsonRequestEncrypt<>(UrlConfig.qryopenhotinfo(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<Hotwordinfolist>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist> response) {
                                reqListener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist> response) {
                                reqListener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqListener.onError(volleyError);
                    }
                }, Hotwordinfolist.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 获取用户已开通的在线广播列表
     * @param startIndex
     * @param str 输入值
     * @param reqlistener
     */
    public void qryuseropenbizlist(int startIndex, String str, final ReqListener<QryopenbizbycatgoryResult> reqlistener) {
        QryuseropenbizlistParam qryopenbizbycatgoryParam = new QryuseropenbizlistParam(str);
        // Page size is 1000 here, not 30, so one call normally returns the user's whole list.
        // Lowering it makes callers need to page.
        RequestEntity<QryuseropenbizlistParam> requestEntity = new RequestEntity<>(qryopenbizbycatgoryParam, startIndex, 1000);
        JsonRequestEncrypt<ResponseEntity<QryopenbizbycatgoryResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryuseropenbizlist(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QryopenbizbycatgoryResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryopenbizbycatgoryResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QryopenbizbycatgoryResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QryopenbizbycatgoryResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, QryopenbizbycatgoryResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 搜索在线广播
     * @param startIndex
     * @param str 输入值
     * @param reqlistener
     */
    public void searchbizlist(int startIndex, String str, final ReqListener<QryopenbizbycatgoryResult> reqlistener) {
        // Same parameter and result types as qryuseropenbizlist, but it posts to the search URL
        // with a page size of 30, so paging works like the other 30-item queries.
        QryuseropenbizlistParam qryopenbizbycatgoryParam = new QryuseropenbizlistParam(str);
        RequestEntity<QryuseropenbizlistParam> requestEntity = new RequestEntity<>(qryopenbizbycatgoryParam, startIndex, 30);
        JsonRequestEncrypt<ResponseEntity<QryopenbizbycatgoryResult>> request;
        request = new JsonRequestEncrypt<>(UrlConfig.searchbizlist(), requestEntity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QryopenbizbycatgoryResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryopenbizbycatgoryResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QryopenbizbycatgoryResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QryopenbizbycatgoryResult> response) {
                                reqlistener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String rescode) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        reqlistener.onError(volleyError);
                    }
                }, QryopenbizbycatgoryResult.getTypeToken());
        RequestController.postRequest(request);
    }


}
