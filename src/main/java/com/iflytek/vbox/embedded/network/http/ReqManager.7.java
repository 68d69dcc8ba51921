package com.iflytek.vbox.embedded.network.http;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.AddLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AddWakeWordParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AllowancesearchParam;
import com.iflytek.vbox.embedded.network.http.entity.request.DelCallLogParam;
import com.iflytek.vbox.embedded.network.http.entity.request.DelLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.EditLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenpersonaccParam;
import com.iflytek.vbox.embedded.network.http.entity.request.PhoneNoticiParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QrycalllogParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryMappedIdParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.UploadCallRecordParam;
import com.iflytek.vbox.embedded.network.http.entity.response.AddWakeWordResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.AllowancesearchResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.CallRecordInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.EditLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrySongIdThirdParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QrySongsResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryCallLogResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryMappedIdResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.call.CallManager;

import java.util.List;

/**
 * 网络请求管理器
 */
public class ReqManager {

    /**
     * Callback contract used by most methods in this class. onError carries transport-level
     * failures from Volley. onFail and onResult split parsed responses according to
     * DefaultEncryptResponseDelivery. A single request produces at most one of these callbacks.
     */
    public interface ReqListener<T> {
        /**
         * 请求异常
         *
         * @param error
         */
        void onError(VolleyError error);

        /**
         * 调用失败
         *
         * @param response
         */
        void onFail(ResponseEntity<T> response);

        /**
         * 正常结果
         *
         * @param response
         */
        void onResult(ResponseEntity<T> response);
    }




    /**
     * 添加唤醒词
     *
     * @param term_id
     * @param wordContent
     * @param iatid
     * @param listener
     */
    public void addwakeword(String term_id, String wordContent, String iatid, final ReqListener<AddWakeWordResponse> listener) {
        // Every request method follows the same order: build the parameter object, wrap it in a
        // RequestEntity, resolve the URL, build the encrypted JSON request, then post it. The type
        // token passed last must match the ResponseEntity payload type, or the parsed response
        // will not have the declared type.
        AddWakeWordParam param = new AddWakeWordParam(term_id, wordContent,iatid);
        RequestEntity<AddWakeWordParam> entity = new RequestEntity<AddWakeWordParam>(param);
        String reqUrl = UrlConfig.getAddWakeWordUrl();

        // The success and failure callbacks are wrapped by DefaultEncryptResponseDelivery. Network
        // errors go to the separate Volley ErrorListener supplied after it.
        JsonRequestEncrypt<ResponseEntity<AddWakeWordResponse>> netRequest = new

                JsonRequestEncrypt<ResponseEntity<AddWakeWordResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<AddWakeWordResponse>>(new
                        DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AddWakeWordResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<AddWakeWordResponse> response) {
                                // The listener is not null-checked, so a null listener throws when
                                // the response arrives rather than when the call is made.
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<AddWakeWordResponse> response) {
                                listener.onFail(response);
                            }

                            // Gateway or decryption errors are dropped here. The listener gets
                            // neither onFail nor onError, so a caller waiting on this request gets
                            // no callback at all in that case. The same applies to every method
                            // below whose onGatewayError body is empty.
                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),

                new Response.ErrorListener() {
                    // Network or HTTP errors reach the caller unchanged through onError.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, AddWakeWordResponse.getTypeToken());

        // Posting hands the request to RequestController and the method returns immediately.
        // Callbacks arrive later, asynchronously.
        RequestController.postRequest(netRequest);


    }

    /**
     * 测试
     *
     * @param listener 回调接口实现方法
     */


    public void test(  final ReqListener<QryopenbizListResult> listener) {
        NullParam nullParam = new NullParam();
        // This entity is built with page 0 and size -1, unlike the other methods, which either use
        // the single-argument constructor or pass a size of 30.
        RequestEntity<NullParam> entity  = new RequestEntity<NullParam>(nullParam, 0, -1);


        // The address is fixed here rather than taken from UrlConfig, so changes to UrlConfig do
        // not affect this call.
        String reqUrl ="http://203.0.113.10:5556/v3/openbiz/qryopenbizlist.do";

        JsonRequestEncrypt<ResponseEntity<QryopenbizListResult>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<QryopenbizListResult>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QryopenbizListResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryopenbizListResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QryopenbizListResult> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QryopenbizListResult> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, QryopenbizListResult.getTypeToken());

        RequestController.postRequest(netRequest);
    }





    /**
     * 发送提示短信
     *
     * @param receiver
     * @param params
     * @param listener
     */
    public void sendNotice(String receiver, String params, final ReqListener<NullResult> listener) {
        // The parameter object is built from the receiver and params strings exactly as given,
        // with no local checks.
        PhoneNoticiParam nullParam = new PhoneNoticiParam(receiver, params);
        RequestEntity<PhoneNoticiParam> entity = new RequestEntity<>(nullParam);
        String reqUrl = UrlConfig.getSendNoticeUrl();

        JsonRequestEncrypt<ResponseEntity<NullResult>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<NullResult>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, NullResult.getTypeToken());

        RequestController.postRequest(netRequest);
    }


    /**
     * 查询来电记录
     *
     * @param iunqry
     * @param iqrysmstyp
     * @param ipulltyp
     * @param pageno
     * @param listener
     */
    public void queryCallLog(String iunqry, String iqrysmstyp, String ipulltyp, int pageno, final ReqListener<QueryCallLogResponse> listener) {
        QrycalllogParam param = new QrycalllogParam(iunqry, iqrysmstyp, ipulltyp);
        // Call-log pages are always requested 30 entries at a time, and pageno is passed through
        // unchanged. Any caller paging through results should expect at most 30 entries per
        // response.
        RequestEntity<QrycalllogParam> entity = new RequestEntity<QrycalllogParam>(param, pageno, 30);
        String reqUrl = UrlConfig.getqueryCallLogUrl();

        JsonRequestEncrypt<ResponseEntity<QueryCallLogResponse>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<QueryCallLogResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QueryCallLogResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QueryCallLogResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QueryCallLogResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QueryCallLogResponse> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, QueryCallLogResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * 查询未读的视频来电记录
     *
     * @param pageno
     * @param listener
     */
    public void queryVideoUnListenCallLog(int pageno, final ReqListener<QueryCallLogResponse> listener) {
        // The map id is read from the CallManager singleton each time this is called, so the query
        // follows whatever id is current at call time.
        String mapId = CallManager.getInstance().getMapId();
        // The empty first argument and the fixed "2" values are sent exactly as written. This
        // method exposes only the page number to callers.
        QrycalllogParam param = new QrycalllogParam("", "2", mapId, "2","2");
        RequestEntity<QrycalllogParam> entity = new RequestEntity<QrycalllogParam>(param, pageno, 30);
        String reqUrl = UrlConfig.getqueryCallLogUrl();

        JsonRequestEncrypt<ResponseEntity<QueryCallLogResponse>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<QueryCallLogResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QueryCallLogResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QueryCallLogResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QueryCallLogResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QueryCallLogResponse> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, QueryCallLogResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * 删除来电记录
     *
     * @param delIds
     * @param delmode
     * @param listener
     */
    public void delCallLog(String delIds, String delmode, final ReqListener<NullResult> listener) {
        // delIds and delmode are forwarded as-is. This method does no validation or splitting.
        DelCallLogParam param = new DelCallLogParam(delIds, delmode);
        RequestEntity<DelCallLogParam> entity = new RequestEntity<DelCallLogParam>(param);
        String reqUrl = UrlConfig.getdelCallLogUrl();
        JsonRequestEncrypt<ResponseEntity<NullResult>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<NullResult>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, NullResult.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * 添加联系人
     *
     * @param linkManInfoList
     * @param listener
     */
    public void addLinkMan(List<LinkManInfo> linkManInfoList, final ReqListener<EditLinkManResponse> listener) {
        // The batch flag depends only on the list size: more than one entry sends "2", while
        // exactly one entry or an empty list sends "1". A null list throws a NullPointerException
        // here, before any request is built.
        String batchFlag = linkManInfoList.size() > 1 ? "2" : "1";
        AddLinkManParam param = new AddLinkManParam(linkManInfoList, batchFlag);
        RequestEntity<AddLinkManParam> entity = new RequestEntity<AddLinkManParam>(param);
        String reqUrl = UrlConfig.getaddLinkManUrl();
        JsonRequestEncrypt<ResponseEntity<EditLinkManResponse>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<EditLinkManResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<EditLinkManResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<EditLinkManResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<EditLinkManResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<EditLinkManResponse> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, EditLinkManResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * 修改联系人
     *
     * @param linkManInfo
     * @param listener
     */
    public void editLinkMan(LinkManInfo linkManInfo, final ReqListener<EditLinkManResponse> listener) {
        // Edits reuse EditLinkManResponse, the same response type used by addLinkMan.
        EditLinkManParam param = new EditLinkManParam(linkManInfo);
        RequestEntity<EditLinkManParam> entity = new RequestEntity<EditLinkManParam>(param);
        String reqUrl = UrlConfig.geteditLinkManUrl();
        JsonRequestEncrypt<ResponseEntity<EditLinkManResponse>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<EditLinkManResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<EditLinkManResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<EditLinkManResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<EditLinkManResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<EditLinkManResponse> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, EditLinkManResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * 删除联系人
     *
     * @param listmanid
     * @param listener
     */
    public void delLinkMan(String listmanid, final ReqListener<NullResult> listener) {
        // A single contact id string is forwarded as-is, with no local checks.
        DelLinkManParam param = new DelLinkManParam(listmanid);
        RequestEntity<DelLinkManParam> entity = new RequestEntity<DelLinkManParam>(param);
        String reqUrl = UrlConfig.getdelLinkManUrl();
        JsonRequestEncrypt<ResponseEntity<NullResult>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<NullResult>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, NullResult.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * 查询联系人
     *
     * @param pageno
     * @param iqrytype
     * @param listener
     */
    public void queryLinkMan(int pageno, String iqrytype, final ReqListener<QueryLinkManResponse> listener) {
        QueryLinkManParam param = new QueryLinkManParam(iqrytype);
        // Contacts are paged with the same fixed size of 30 as the call-log queries.
        RequestEntity<QueryLinkManParam> entity = new RequestEntity<QueryLinkManParam>(param, pageno, 30);
        String reqUrl = UrlConfig.getLinkManUrl();
        JsonRequestEncrypt<ResponseEntity<QueryLinkManResponse>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<QueryLinkManResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QueryLinkManResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QueryLinkManResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QueryLinkManResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QueryLinkManResponse> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, QueryLinkManResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * 查询联系人
     *
     * @param keyword
     * @param listener
     */
    public void queryLinkMan(String keyword, final ReqListener<QueryLinkManResponse> listener) {
        // A keyword search always asks for the first page of up to 30 results, so matches beyond
        // that first page are never fetched by this overload. The query type is sent as an empty
        // string.
        QueryLinkManParam param = new QueryLinkManParam("", keyword);
        RequestEntity<QueryLinkManParam> entity = new RequestEntity<QueryLinkManParam>(param, 0, 30);
        String reqUrl = UrlConfig.getLinkManUrl();
        JsonRequestEncrypt<ResponseEntity<QueryLinkManResponse>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<QueryLinkManResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QueryLinkManResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QueryLinkManResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QueryLinkManResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QueryLinkManResponse> response) {
                                listener.onFail(response);
                            }

                            // This overload is the only ReqListener method that reports a gateway
                            // or decryption error to its caller. It does so through onFail,
                            // passing a newly built empty ResponseEntity, so onFail handlers here
                            // must cope with an entity that carries no server data.
                            @Override
                            public void onGatewayError(String errorMsg) {
                                listener.onFail(new ResponseEntity<QueryLinkManResponse>());
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, QueryLinkManResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * 上传通话记录
     * @param callRecordInfo
     * @param terminalId
     * @param iatid
     * @param listener
     */
    public void uploadCallRecord(List<CallRecordInfo> callRecordInfo, String terminalId,
                                 String iatid, final
    DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>> listener) {
        // Nothing is sent and no callback fires when the record list is null or the terminal id is
        // empty. Callers get no signal for this case and must not wait for one. An empty but
        // non-null list still passes this check and is uploaded.
        if (callRecordInfo == null || TextUtils.isEmpty(terminalId)) {
            return;
        }

        UploadCallRecordParam param = new UploadCallRecordParam(terminalId, callRecordInfo, iatid);
        RequestEntity<UploadCallRecordParam> entity = new RequestEntity<UploadCallRecordParam>(
                param);
        String reqUrl = UrlConfig.getUploadCallRecordUrl();


        JsonRequestEncrypt<ResponseEntity<NullResult>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<NullResult>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                if (listener != null) {
                                    listener.onResponseSuccess(response);
                                }
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                if (listener != null) {
                                    listener.onResponseFailed(response);
                                }
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                if (listener != null) {
                                    listener.onGatewayError(errorMsg);
                                }
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (listener != null) {
                            // Transport errors are turned into a text message and routed through
                            // onGatewayError. This listener therefore gets one failure path for
                            // both decryption and network problems, and never receives the
                            // VolleyError itself. The message joins the localized message and the
                            // plain message with "--", and either half may read "null".
                            String errorMsg = volleyError.getLocalizedMessage() + "--" +
                                    volleyError.getMessage();
                            listener.onGatewayError(errorMsg);
                        }

                    }
                }, NullResult.getTypeToken());

        // Posting is the last step, so the early return above leaves no request queued.
        RequestController.postRequest(netRequest);

    }



    public void queryMappedId(String terminalInfo, String userId, String personId, final ReqListener<QueryMappedIdResponse> listener) {
        // An empty or null personId selects the two-argument constructor. Only a non-empty
        // personId is passed on to the parameter object.
        QueryMappedIdParam param = TextUtils.isEmpty(personId) ? new QueryMappedIdParam(terminalInfo, userId) :  new QueryMappedIdParam(terminalInfo, userId, personId);
        RequestEntity<QueryMappedIdParam> entity = new RequestEntity<>(param);
        // The URL is resolved on every call, after the parameter object has been chosen.
        String reqUrl = UrlConfig.getMappedIdUrl();

        JsonRequestEncrypt<ResponseEntity<QueryMappedIdResponse>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<QueryMappedIdResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QueryMappedIdResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QueryMappedIdResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<QueryMappedIdResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QueryMappedIdResponse> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                                // 不处理解密异常
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);

                    }
                }, QueryMappedIdResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    public void allowancesearch(String mapid, String type, final ReqListener<AllowancesearchResponse> listener) {
        // mapid and type are forwarded without any local checks.
        AllowancesearchParam param = new AllowancesearchParam(mapid, type);
        RequestEntity<AllowancesearchParam> entity = new RequestEntity<AllowancesearchParam>(param);
        String reqUrl = UrlConfig.getallowancesearchUrl();
        JsonRequestEncrypt<ResponseEntity<AllowancesearchResponse>> netRequest = new JsonRequestEncrypt<ResponseEntity<AllowancesearchResponse>>
                (reqUrl, entity, new DefaultEncryptResponseDelivery<ResponseEntity<AllowancesearchResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AllowancesearchResponse>>() {
                            @Override
                            public void onResponseSuccess(ResponseEntity<AllowancesearchResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<AllowancesearchResponse> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {

                            }
                        }), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors are passed through unchanged, as in the other ReqListener
                        // methods.
                        listener.onError(error);

                    }
                }, AllowancesearchResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    public void openpersonacc(String mapId, final ReqListener<NullResult> listener) {
        // Only the map id is sent. The response carries no payload beyond the status handled by
        // the delivery wrapper.
        OpenpersonaccParam param = new OpenpersonaccParam(mapId);
        RequestEntity<OpenpersonaccParam> entity = new RequestEntity<OpenpersonaccParam>(param);
        String reqUrl = UrlConfig.getopenpersonaccUrl();
        JsonRequestEncrypt<ResponseEntity<NullResult>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<NullResult>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<NullResult>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, NullResult.getTypeToken());

        RequestController.postRequest(netRequest);
    }


    /**
     * 用第三方音乐平台的音频ID换取本平台的音频ID
     *
     * @param song_id
     * @param listener
     */
    public void qrysongidbythird(final String song_id, final ReqListener<QrySongsResponse> listener) {
        // song_id is forwarded as-is. The response is parsed as QrySongsResponse.
        QrySongIdThirdParam p = new QrySongIdThirdParam(song_id);
        RequestEntity<QrySongIdThirdParam> entity = new RequestEntity<QrySongIdThirdParam>(p);
        String reqUrl = UrlConfig.getQrySongsByThirdUrl();
        JsonRequestEncrypt<ResponseEntity<QrySongsResponse>> netRequest
                = new JsonRequestEncrypt<ResponseEntity<QrySongsResponse>>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<ResponseEntity<QrySongsResponse>>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QrySongsResponse>>() {
                            @Override
                            public void onResponseSuccess(ResponseEntity<QrySongsResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<QrySongsResponse> response) {
                                listener.onFail(response);
                            }

                            @Override
                            public void onGatewayError(String errorMsg) {
                            }
                        }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                }, QrySongsResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }




}
