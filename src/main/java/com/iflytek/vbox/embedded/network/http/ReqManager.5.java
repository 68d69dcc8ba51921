package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.CheckvcodeParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ModifyuseropenConfParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuseopenBizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.Productimg;
import com.iflytek.vbox.embedded.network.http.entity.request.QryProductforsaleParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryProductimgParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QrydevicestatusParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryopenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryproductinstructParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ReportauthStatusParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.SendvcodeOpenParam;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxNicknameBatchParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OpenbizparamInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperUseopenBizResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryProductimgResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryauthinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrycateforsaleResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrydevicestatusResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizsbyuseridResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryproductforsaleResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryproductinstructResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrysmartdeviceResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxNicknameBatchResult;

import java.util.List;

/**
 * 管理所有http请求，处理所有http请求结果
 *
 */
public class ReqManager {
    //queryVboxNicknameBatch
    public void queryVboxNicknameBatch(VboxNicknameBatchParam param,final ReqListener<VboxNicknameBatchResult> reqlistener) {
        // Every request follows the same steps. Wrap the param in a RequestEntity, build an
        // encrypted JSON request with a success/fail listener and a Volley error listener, then
        // hand it to RequestController. The type token must match the generic result type, or the
        // response body is parsed into the wrong class.
        RequestEntity<VboxNicknameBatchParam> req = new RequestEntity<VboxNicknameBatchParam>(param);
        JsonRequestEncrypt<ResponseEntity<VboxNicknameBatchResult>> request = new JsonRequestEncrypt<ResponseEntity<VboxNicknameBatchResult>>(
                UrlConfig.qryVboxNicknameBatch(),
                req,
                new DefaultEncryptResponseDelivery<ResponseEntity<VboxNicknameBatchResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<VboxNicknameBatchResult>>() {
                            @Override
                            public void onResponseSuccess(
                                    ResponseEntity<VboxNicknameBatchResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(
                                    ResponseEntity<VboxNicknameBatchResult> errResp) {
                                reqlistener.onFail(errResp);
                            }

                            // Left empty, so a gateway error gives the caller no callback at all.
                            // Callers waiting on reqlistener get no signal in that case.
                            @Override
                            public void onGatewayError(String message) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reqlistener.onError(error);
                    }
                },
                VboxNicknameBatchResult.getTypeToken());
        // Queueing is delegated to RequestController; this method returns before any callback
        // runs.
        RequestController.postRequest(request);
    }

    /**
     * The param class reused here is QryproductinstructParam built from presetName alone. The
     * result type is QrysmartdeviceResult, so the envelope and the token must stay paired if
     * either changes.
     */
    public void qrySmartDevice(String presetName,final ReqListener<QrysmartdeviceResult> reqlistener) {
        QryproductinstructParam param = new QryproductinstructParam(presetName);
        RequestEntity<QryproductinstructParam> req = new RequestEntity<QryproductinstructParam>(param);
        req.Base.toString();
        JsonRequestEncrypt<ResponseEntity<QrysmartdeviceResult>> request = new JsonRequestEncrypt<ResponseEntity<QrysmartdeviceResult>>(
                UrlConfig.qrySmartDevice(),
                req,
                new DefaultEncryptResponseDelivery<ResponseEntity<QrysmartdeviceResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QrysmartdeviceResult>>() {
                            @Override
                            public void onResponseSuccess(
                                    ResponseEntity<QrysmartdeviceResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(
                                    ResponseEntity<QrysmartdeviceResult> errResp) {
                                reqlistener.onFail(errResp);
                            }

                            @Override
                            public void onGatewayError(String message) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reqlistener.onError(error);
                    }
                },
                QrysmartdeviceResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * deviceId and devicelist are passed straight into the param with no check here. Null or empty
     * handling is left to QrydevicestatusParam and the server.
     */
    public void qryDeviceStatus(String deviceId,List<String> devicelist,final ReqListener<QrydevicestatusResult> reqlistener) {
        QrydevicestatusParam param = new QrydevicestatusParam(deviceId,devicelist);
        RequestEntity<QrydevicestatusParam> req = new RequestEntity<QrydevicestatusParam>(param);
        JsonRequestEncrypt<ResponseEntity<QrydevicestatusResult>> request = new JsonRequestEncrypt<ResponseEntity<QrydevicestatusResult>>(
                UrlConfig.qryDeviceStatus(),
                req,
                new DefaultEncryptResponseDelivery<ResponseEntity<QrydevicestatusResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QrydevicestatusResult>>() {
                            @Override
                            public void onResponseSuccess(
                                    ResponseEntity<QrydevicestatusResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(
                                    ResponseEntity<QrydevicestatusResult> errResp) {
                                reqlistener.onFail(errResp);
                            }

                            @Override
                            public void onGatewayError(String message) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reqlistener.onError(error);
                    }
                },
                QrydevicestatusResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * All four identifiers go unchanged into the param, in constructor order. Swapping arguments
     * compiles, because they are all Strings, but sends wrong fields.
     */
    public void qryProductInstruct(String PIid,String platformName,String deviceId,String appid,final ReqListener<QryproductinstructResult> reqlistener) {
        QryproductinstructParam param = new QryproductinstructParam(PIid,platformName,deviceId,appid);
        RequestEntity<QryproductinstructParam> req = new RequestEntity<QryproductinstructParam>(param);
        JsonRequestEncrypt<ResponseEntity<QryproductinstructResult>> request = new JsonRequestEncrypt<ResponseEntity<QryproductinstructResult>>(
                UrlConfig.qryProductinStruct(),
                req,
                new DefaultEncryptResponseDelivery<ResponseEntity<QryproductinstructResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryproductinstructResult>>() {
                            @Override
                            public void onResponseSuccess(
                                    ResponseEntity<QryproductinstructResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(
                                    ResponseEntity<QryproductinstructResult> errResp) {
                                reqlistener.onFail(errResp);
                            }

                            @Override
                            public void onGatewayError(String message) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reqlistener.onError(error);
                    }
                },
                QryproductinstructResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * No query fields are needed, so an empty NullParam fills the body slot that RequestEntity
     * expects.
     */
    public void qryCateForSale(final ReqListener<QrycateforsaleResult> reqlistener ) {
        NullParam param = new NullParam();
        RequestEntity<NullParam> req = new RequestEntity<NullParam>(param);
        JsonRequestEncrypt<ResponseEntity<QrycateforsaleResult>> request = new JsonRequestEncrypt<ResponseEntity<QrycateforsaleResult>>(
            UrlConfig.qryCateforsale(),
            req,
            new DefaultEncryptResponseDelivery<ResponseEntity<QrycateforsaleResult>>(
                    new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QrycateforsaleResult>>() {
                        @Override
                        public void onResponseSuccess(ResponseEntity<QrycateforsaleResult> response) {
                            reqlistener.onResult(response);
                        }

                        @Override
                        public void onResponseFailed(ResponseEntity<QrycateforsaleResult> errResp) {
                            reqlistener.onFail(errResp);
                        }

                        @Override
                        public void onGatewayError(String message) {
                        }
                    }),
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    reqlistener.onError(error);
                }
            },
                QrycateforsaleResult.getTypeToken());
        RequestController.postRequest(request);
    }
    /**
     * offset is the caller's paging start. The page size is fixed at 50 below, so the caller
     * advances offset by 50 per page, for example 0, 50, 100.
     */
    public void qryProductForSale(String cateforsaleid,int offset,final ReqListener<QryproductforsaleResult> reqlistener) {
        QryProductforsaleParam param = new QryProductforsaleParam(cateforsaleid);
        // The three-argument RequestEntity form carries paging values: here offset and a page size
        // of 50. Changing 50 changes how many items each call can return.
        RequestEntity<QryProductforsaleParam> req = new RequestEntity<QryProductforsaleParam>(param, offset, 50);
        JsonRequestEncrypt<ResponseEntity<QryproductforsaleResult>> request = new JsonRequestEncrypt<ResponseEntity<QryproductforsaleResult>>(
                UrlConfig.qryProductforsale(),
                req,
                new DefaultEncryptResponseDelivery<ResponseEntity<QryproductforsaleResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryproductforsaleResult>>() {
                            @Override
                            public void onResponseSuccess(
                                    ResponseEntity<QryproductforsaleResult> response) {
                                reqlistener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(
                                    ResponseEntity<QryproductforsaleResult> errResp) {
                                reqlistener.onFail(errResp);
                            }

                            @Override
                            public void onGatewayError(String message) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reqlistener.onError(error);
                    }
                },
                    QryproductforsaleResult.getTypeToken());
        RequestController.postRequest(request);
    }
    /**
     * Sends a verification code. The response carries no payload, so NullResult is used only to
     * satisfy the generic envelope.
     */
    public void sendvcode(SendvcodeOpenParam param,final ReqListener<NullResult> reqlistener) {
        RequestEntity<SendvcodeOpenParam> req = new RequestEntity<SendvcodeOpenParam>(param);
        JsonRequestEncrypt<ResponseEntity<NullResult>> request = new JsonRequestEncrypt<ResponseEntity<NullResult>>(UrlConfig.openSendVcode(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<NullResult> response) {
                        reqlistener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<NullResult> errResp) {
                        reqlistener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        },
                NullResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * Checks a verification code. As with sendvcode, only the envelope's success or fail outcome
     * matters to callers.
     */
    public void checkvcode(CheckvcodeParam param,final ReqListener<NullResult> reqlistener) {
        RequestEntity<CheckvcodeParam> req = new RequestEntity<CheckvcodeParam>(param);
        JsonRequestEncrypt<ResponseEntity<NullResult>> request = new JsonRequestEncrypt<ResponseEntity<NullResult>>(UrlConfig.openCheckVcode(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<NullResult> response) {
                        reqlistener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<NullResult> errResp) {
                        reqlistener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        },
                NullResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * Requests the open-business list with the paging form of RequestEntity.
     */
    public void qryopenbizlist(final ReqListener<QryopenbizListResult> reqlistener) {
        NullParam param = new NullParam();
        // Offset 0 and size -1 are passed as-is in the paging slots. The meaning of -1 is left to
        // RequestEntity and the server.
        RequestEntity<NullParam> req = new RequestEntity<NullParam>(param ,0 ,-1 );
        JsonRequestEncrypt<ResponseEntity<QryopenbizListResult>> request = new JsonRequestEncrypt<ResponseEntity<QryopenbizListResult>>(UrlConfig.openQryOpenBizList(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<QryopenbizListResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryopenbizListResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<QryopenbizListResult> response) {
                        reqlistener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<QryopenbizListResult> errResp) {
                        reqlistener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        },
                QryopenbizListResult .getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * Takes a QryopenbizParam, the same param type as qryopenbizparam and qryOpenbizInfo. Only the
     * URL and result type differ between them.
     */
    public void qryauthinfo(QryopenbizParam param,final ReqListener<QryauthinfoResult>reqlistener) {
        RequestEntity<QryopenbizParam> req = new RequestEntity<QryopenbizParam>(param);
        JsonRequestEncrypt<ResponseEntity<QryauthinfoResult>> request = new JsonRequestEncrypt<ResponseEntity<QryauthinfoResult>>(UrlConfig.openQryAuthInfo(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<QryauthinfoResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryauthinfoResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<QryauthinfoResult> response) {
                        reqlistener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<QryauthinfoResult> errResp) {
                        reqlistener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);
            }
        },QryauthinfoResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * The listener here is named resListener instead of reqlistener, but it is used the same way.
     */
    public void reportauthstatus(ReportauthStatusParam param,final ReqListener<NullResult> resListener) {
        RequestEntity<ReportauthStatusParam> req = new RequestEntity<ReportauthStatusParam>(param);
        JsonRequestEncrypt<ResponseEntity<NullResult>> request = new JsonRequestEncrypt<ResponseEntity<NullResult>>(UrlConfig.openReportAuthStatus(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<NullResult> response) {
                        resListener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<NullResult> errResp) {
                        resListener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                resListener.onError(error);
            }
        }, NullResult.getTypeToken());
        RequestController.postRequest(request);
    }
    /**
     * Shares its param type with qryauthinfo. Only the endpoint from UrlConfig.openQryOpenBizParam
     * and the OpenbizparamInfoResult token set it apart.
     */
    public void qryopenbizparam(QryopenbizParam param,final ReqListener<OpenbizparamInfoResult>resListener) {
        RequestEntity<QryopenbizParam> req = new RequestEntity<QryopenbizParam>(param);
        JsonRequestEncrypt<ResponseEntity<OpenbizparamInfoResult>> request = new JsonRequestEncrypt<ResponseEntity<OpenbizparamInfoResult>>(UrlConfig.openQryOpenBizParam(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<OpenbizparamInfoResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<OpenbizparamInfoResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<OpenbizparamInfoResult> response) {
                        resListener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<OpenbizparamInfoResult> errResp) {
                        resListener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                resListener.onError(error);
            }
        },OpenbizparamInfoResult.getTypeToken());
        RequestController.postRequest(request);
    }
    /**
     * Performs an operation on a user's open business. The result type OperUseopenBizResult must
     * match the token passed last.
     */
    public void operuseropenbiz(OperuseopenBizParam param,final ReqListener<OperUseopenBizResult>resListener) {
        RequestEntity<OperuseopenBizParam> req = new RequestEntity<OperuseopenBizParam>(param);
        JsonRequestEncrypt<ResponseEntity<OperUseopenBizResult>> request = new JsonRequestEncrypt<ResponseEntity<OperUseopenBizResult>>(UrlConfig.operUseOpenBiz(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<OperUseopenBizResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<OperUseopenBizResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<OperUseopenBizResult> response) {
                        resListener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<OperUseopenBizResult> errResp) {
                        resListener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                resListener.onError(error);
            }
        },OperUseopenBizResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * Unlike the other write calls, this one uses the paging constructor with 0 and -1, the same
     * values as qryopenbizlist.
     */
    public void modifyuseropenconf(ModifyuseropenConfParam resquestentity,final ReqListener<NullResult> resListener) {
        RequestEntity<ModifyuseropenConfParam> req = new RequestEntity<ModifyuseropenConfParam>(resquestentity, 0, -1);
        JsonRequestEncrypt<ResponseEntity<NullResult>> request = new JsonRequestEncrypt<ResponseEntity<NullResult>>(UrlConfig.openModifyUserOpenconf(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<NullResult> response) {
                        resListener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<NullResult> errResp) {
                        resListener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                resListener.onError(error);
            }
        },NullResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * The caller's list is wrapped into QryProductimgParam as given. An empty or null list is not
     * checked here.
     */
    public void qryProductimg(List<Productimg> productimgList,final ReqListener<QryProductimgResult> resListener) {
        QryProductimgParam qryProductImgParamsParam = new QryProductimgParam(productimgList);
        RequestEntity<QryProductimgParam> req = new RequestEntity<QryProductimgParam>(qryProductImgParamsParam);
        JsonRequestEncrypt<ResponseEntity<QryProductimgResult>> request = new JsonRequestEncrypt<ResponseEntity<QryProductimgResult>>(UrlConfig.qryProductImg(),
                req, new DefaultEncryptResponseDelivery<ResponseEntity<QryProductimgResult>>(
                new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryProductimgResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<QryProductimgResult> response) {
                        resListener.onResult(response);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<QryProductimgResult> errResp) {
                        resListener.onFail(errResp);
                    }

                    @Override
                    public void onGatewayError(String message) {
                    }
                }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                resListener.onError(error);
            }
        },QryProductimgResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * Uses a RequestEntity constructor taking two Strings next to an empty NullParam. serviceTyppe
     * and keyword travel in the entity itself, not in the param.
     */
    public void qryOpenbizsbyuserid(String serviceTyppe,String keyword,final ReqListener<QryopenbizsbyuseridResult>listener) {
        NullParam param = new NullParam();
        // The argument order is serviceTyppe then keyword. Both are Strings, so swapping them
        // compiles but sends mismatched fields.
        RequestEntity<NullParam> req = new RequestEntity<NullParam>(param ,serviceTyppe ,keyword );
        JsonRequestEncrypt<ResponseEntity<QryopenbizsbyuseridResult>> requeste = new JsonRequestEncrypt<ResponseEntity<QryopenbizsbyuseridResult>>(UrlConfig.qryOpenbizsbyuserid(),
            req, new DefaultEncryptResponseDelivery<ResponseEntity<QryopenbizsbyuseridResult>>(
            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryopenbizsbyuseridResult>>() {
                @Override
                public void onResponseSuccess(ResponseEntity<QryopenbizsbyuseridResult> result) {
                    listener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<QryopenbizsbyuseridResult> errResp) {
                    listener.onFail(errResp);
                }

                @Override
                public void onGatewayError(String message) {
                }
            }), new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            listener.onError(error);
        }
    }, QryopenbizsbyuseridResult.getTypeToken());
        // The request variable is named requeste here and in qryOpenbizInfo. Posting must use that
        // same variable.
        RequestController.postRequest(requeste);
    }

    /**
     * Builds the param from appKey alone, using the single-argument QryopenbizParam constructor.
     */
    public void qryOpenbizInfo(String appKey,final ReqListener<QryopenbizInfoResult>listener) {
        QryopenbizParam param = new QryopenbizParam(appKey);
        RequestEntity<QryopenbizParam> req = new RequestEntity<QryopenbizParam>(param);
        JsonRequestEncrypt<ResponseEntity<QryopenbizInfoResult>> requeste = new JsonRequestEncrypt<ResponseEntity<QryopenbizInfoResult>>(UrlConfig.qryOpenbizInfo(),
            req, new DefaultEncryptResponseDelivery<ResponseEntity<QryopenbizInfoResult>>(
            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryopenbizInfoResult>>() {
                @Override
                public void onResponseSuccess(ResponseEntity<QryopenbizInfoResult> result) {
                    listener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<QryopenbizInfoResult> errResp) {
                    listener.onFail(errResp);
                }

                @Override
                public void onGatewayError(String message) {
                }
            }), new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            listener.onError(error);
        }
    }, QryopenbizInfoResult.getTypeToken());
        RequestController.postRequest(requeste);

    }

    /**
     * Callback contract shared by every request in this class. Each request reports through at
     * most one of these three methods. A gateway error reports through none of them, because every
     * onGatewayError here has an empty body.
     */
    public interface ReqListener<T> {
        /**
         * Called when the decrypted response is delivered as a success by
         * DefaultEncryptResponseDelivery. The full envelope is passed, not just the typed result.
         */
        void onResult(ResponseEntity<T> response);
        /**
         * Called when the response arrives but the delivery classes it as failed. The error
         * envelope is typed like a success, so callers can read the same fields.
         */
        void onFail(ResponseEntity<T> errResp);
        /**
         * Called for transport-level failures reported by Volley, such as timeouts or no
         * connection. In that case there is no response envelope.
         */
        void onError(VolleyError error);
    }

}
