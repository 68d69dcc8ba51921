package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumnNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumncollectParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetSuperScriptParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetuserplaylistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuserplaylistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuserplaylistresParam;
import com.iflytek.vbox.embedded.network.http.entity.request.PlaylistnoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ReportSongInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetSuperScriptResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HotwordResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.IptvOperator;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.call.CallMapParam;
import com.solvirio.android.call.MappedIdResult;

import java.util.List;

public class ReqManager {

    /**
     * Callback set for every request in this class. onResult gets a successful response, onFail a
     * response the delivery marked as failed, and onError a transport error or, in some methods, a
     * wrapped gateway or build error.
     */
    public static interface ReqListener<T> {
        void onResult(ResponseEntity<T> entity);

        void onFail(ResponseEntity<T> entity);

        void onError(VolleyError error);
    }

    //单例实例
    private static ReqManager reqMgr = null;

    //操作类型 1增加，2编辑，3删除
    public static String OPERTYPE_ADD = "1";
    public static String OPERTYPE_EDIT = "2";
    public static String OPERTYPE_DEL = "3";

    //收藏资源类型，1音乐 2电台 4广播
    public static final String COLLECTED_TYPE_MUSIC = "1";
    public static final String COLLECTED_TYPE_RADIO = "2";
    public static final String COLLECTED_TYPE_BROADCAST = "4";

    //订阅电台类型
    public static final String SUBSCRIBE_RADIO = "01";

    /* 取消请求
     */
    public void cancelRequest(Object obj){
        RequestController.cancelAllRequest(obj);
    }

    /**
     * 请求栏目资源列表
     *
     * @param parentRid 父节点Id
     * @param env       情景值
     */
    public JsonRequestEncrypt<ColumnresinfoResult> loadResList(final String parentRid, String env, int pagePage, final ReqListener<ColumnresinfoResult> listener) {
        JsonRequestEncrypt<ColumnresinfoResult> ret = null;
        try {
            ColumnNoParam param = null;
            // Only this exact parent id gets the three-argument form with "1"; any other id,
            // including null, takes the two-argument form.
            if ("00000000".equals(parentRid)) {
                param = new ColumnNoParam(parentRid, env, "1");
            } else {
                param = new ColumnNoParam(parentRid, env);
            }
            // Page size is fixed at 30 rows; pagePage is passed through unchanged as the page
            // number.
            RequestEntity<ColumnNoParam> entity = new RequestEntity<ColumnNoParam>(param, pagePage, 30);
            ret = new JsonRequestEncrypt<>(UrlConfig.getcloumnresinfo(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<ColumnresinfoResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<ColumnresinfoResult> entity) {
                    listener.onResult(entity);
                }

                @Override
                public void onResponseFailed(ResponseEntity<ColumnresinfoResult> entity) {
                    listener.onFail(entity);
                }

                @Override
                public void onGatewayError(String errorType) {
                }
            }), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            }, ColumnresinfoResult.getTypeToken());

            // The request is passed twice, once as the request and once as its tag, so
            // cancelRequest(ret) with the returned object cancels this call alone.
            RequestController.postRequest(ret, ret);

        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * 与上边的接口功能相似，第三个参数固定为 "1"
     *
     * @param parentRid 父节点Id
     * @param env       情景值
     */
    public JsonRequestEncrypt<ColumnresinfoResult> loadResList2(final String parentRid, String env, int pagePage, final ReqListener<ColumnresinfoResult> listener) {
        JsonRequestEncrypt<ColumnresinfoResult> ret = null;
        try {
            ColumnNoParam param = null;
            // Unlike loadResList, the "1" is sent whatever parentRid is, so the root id and every
            // other id are treated alike.
            param = new ColumnNoParam(parentRid, env, "1");
            RequestEntity<ColumnNoParam> entity = new RequestEntity<ColumnNoParam>(param, pagePage, 30);
            ret = new JsonRequestEncrypt<>(UrlConfig.getcloumnresinfo(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<ColumnresinfoResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<ColumnresinfoResult> entity) {
                    listener.onResult(entity);
                }

                @Override
                public void onResponseFailed(ResponseEntity<ColumnresinfoResult> entity) {
                    listener.onFail(entity);
                }

                @Override
                public void onGatewayError(String errorType) {
                }
            }), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            }, ColumnresinfoResult.getTypeToken());

            RequestController.postRequest(ret, ret);

        } catch (Exception e) {
            // Same contract as loadResList: null return and no listener callback on any exception.
            ret = null;
        }
        return ret;
    }

    /**
     * Collection operation and resource codes for columncollect; the type codes overlap
     * COLLECTED_TYPE_* for "1" and "2" only.
     */
    public static String collect_type_add = "1";           //收藏操作  1：新增
    public static String collect_type_remove = "2";        //收藏操作  2：移除
    public static String collect_type_music = "1";        //收藏操作 资源类型type  1：音乐
    public static String collect_type_FM = "2";            //收藏操作 资源类型type  2：电台
    public static String collect_type_Radio = "3";        //收藏操作 资源类型type 3 广播

    /**
     * 获取用户歌单列表，每页30条
     */
    public void getuserplaylist(String userId, String type, int pageNo, String sort,
                                final ReqListener<ColumnResResult> listener) {
        try {

            // The device IMEI is read on every call and sent along with the user id, so this needs
            // the application context to be ready.
            String imei = PhoneInfoMgr.getInstance(ChatApplication.globalContext()).getIMEI();
            GetuserplaylistParam param = new GetuserplaylistParam(userId, imei, sort);
            // Here the page size is 30 and pageNo goes through unchanged; the type argument is
            // accepted but not sent.
            RequestEntity<GetuserplaylistParam> entity = new RequestEntity<GetuserplaylistParam>(param, pageNo, 30);
            JsonRequestEncrypt<ColumnResResult> request = new JsonRequestEncrypt<ColumnResResult>(UrlConfig.getuserplaylist(),
                    entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<ColumnResResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<ColumnResResult> entity) {
                    listener.onResult(entity);
                }

                @Override
                public void onResponseFailed(ResponseEntity<ColumnResResult> entity) {
                    listener.onFail(entity);
                }

                @Override
                public void onGatewayError(String errorType) {
                }
            }), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            }, ColumnResResult.getTypeToken());
            // Posted without a tag, so cancelRequest cannot target this request by object.
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * 用户歌单操作
     */
    public void operuserplaylist(String userId, String type, String operType,
                                 final ReqListener<OperuserplaylistResult> listener) {
        try {
            OperuserplaylistParam param = new OperuserplaylistParam(userId, type, operType);
            RequestEntity<OperuserplaylistParam> entity = new RequestEntity<OperuserplaylistParam>(param);
            JsonRequestEncrypt<OperuserplaylistResult> request = new JsonRequestEncrypt<OperuserplaylistResult>(
                    UrlConfig.operuserplaylist(), entity,
                    new DefaultEncryptResponseDelivery(
                            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<OperuserplaylistResult>>() {

                                @Override
                                public void onResponseSuccess(ResponseEntity<OperuserplaylistResult> entity) {
                                    listener.onResult(entity);
                                }

                                @Override
                                public void onResponseFailed(ResponseEntity<OperuserplaylistResult> entity) {
                                    listener.onFail(entity);
                                }

                                @Override
                                public void onGatewayError(String errorType) {
                                }
                            }),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(error);
                        }
                    }, OperuserplaylistResult.getTypeToken());
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }

    public void reqVideoCallInfo(final ReqListener<MappedIdResult> reqListener) {
        // The fixed arguments "3" and "1" with a null third value are what this call sends; it
        // takes no input from the caller.
        CallMapParam callMapParam = new CallMapParam("3", "1", null);
        RequestEntity<CallMapParam> entity = new RequestEntity<CallMapParam>(callMapParam);
        // The URL is read and logged before the try, so a failure here is thrown to the caller
        // rather than turned into onError.
        String url = UrlConfig.getQryMapid();
        LogUtil.i("CallManagerTest", "quryCallMapId url:" + url);
        try {

            JsonRequestEncrypt<MappedIdResult> request = new JsonRequestEncrypt<MappedIdResult>(url, entity,
                    new DefaultEncryptResponseDelivery(
                            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<MappedIdResult>>() {
                                @Override
                                public void onResponseSuccess(ResponseEntity<MappedIdResult> entity) {
                                    reqListener.onResult(entity);
                                }

                                @Override
                                public void onResponseFailed(ResponseEntity<MappedIdResult> entity) {
                                    reqListener.onFail(entity);
                                }

                                @Override
                                public void onGatewayError(String errorType) {
                                    // Unlike most methods in this class, a gateway error reaches
                                    // the listener as onError with errorType as its message.
                                    reqListener.onError(new VolleyError(errorType));
                                }
                            }),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            reqListener.onError(error);
                        }
                    }, MappedIdResult.responseType());

            RequestController.postRequest(request);
        } catch (Exception e) {
            // A build or post exception is also turned into onError, so the listener always hears
            // back from this method, apart from failures before the try.
            reqListener.onError(new VolleyError(e.getMessage()));
            LogUtil.i("CallManagerTest", "quryCallMapId Exception:" + e.getMessage());
        }
    }

    //排序编辑类型 1歌单，2歌曲
    public static String PlAYLIST_SORT = "1";
    public static String SONGLIST_SORT = "2";

    /**
     * 用户歌单操作（带排序类型）
     */
    public void operuserplaylist(String userId, String type, String operType, String sort,
                                 final ReqListener<OperuserplaylistResult> listener) {
        try {
            OperuserplaylistParam param = new OperuserplaylistParam(userId, type, operType, sort);
            RequestEntity<OperuserplaylistParam> entity = new RequestEntity<OperuserplaylistParam>(param);
            JsonRequestEncrypt<OperuserplaylistResult> request = new JsonRequestEncrypt<OperuserplaylistResult>(
                    UrlConfig.operuserplaylist(), entity,
                    new DefaultEncryptResponseDelivery(
                            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<OperuserplaylistResult>>() {

                                @Override
                                public void onResponseSuccess(ResponseEntity<OperuserplaylistResult> entity) {
                                    listener.onResult(entity);
                                }

                                @Override
                                public void onResponseFailed(ResponseEntity<OperuserplaylistResult> entity) {
                                    listener.onFail(entity);
                                }

                                @Override
                                public void onGatewayError(String errorType) {


                                }
                            }),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(error);
                        }
                    }, OperuserplaylistResult.getTypeToken());
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }
    //banner标记  1最新 2最热

    public static String BannerType_hotest = "2";
    public static String BannerType_newest = "1";

    /**
     * 查询角标信息
     */
    public void getSuperSript(String userId, final ReqListener<GetSuperScriptResult> listener) {
        try {
            GetSuperScriptParam param = new GetSuperScriptParam(userId);
            RequestEntity<GetSuperScriptParam> entity = new RequestEntity<GetSuperScriptParam>(param);
            JsonRequestEncrypt<GetSuperScriptResult> request = new JsonRequestEncrypt<GetSuperScriptResult>(
                    UrlConfig.getSuperScript(), entity,
                    new DefaultEncryptResponseDelivery(
                            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<GetSuperScriptResult>>() {

                                @Override
                                public void onResponseSuccess(ResponseEntity<GetSuperScriptResult> entity) {
                                    listener.onResult(entity);
                                }

                                @Override
                                public void onResponseFailed(ResponseEntity<GetSuperScriptResult> entity) {
                                    listener.onFail(entity);
                                }

                                @Override
                                public void onGatewayError(String errorType) {
                                }
                            }),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(error);
                        }
                    }, GetSuperScriptResult.getTypeToken());
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * The only method here that allows a null listener: every callback is guarded, so it can be
     * fired with no one listening.
     */
    public void quryIptv(final ReqListener<IptvOperator> reqListener) {
        try {
            NullParam nullParam = new NullParam();
            RequestEntity<NullParam> entity = new RequestEntity<NullParam>(nullParam);

            JsonRequestEncrypt<IptvOperator> request = new JsonRequestEncrypt<IptvOperator>(UrlConfig.getIptvOperatorUrl(), entity,
                    new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<IptvOperator>>() {
                        @Override
                        public void onResponseSuccess(ResponseEntity<IptvOperator> entity) {
                            if (reqListener != null) {
                                reqListener.onResult(entity);
                            }
                        }

                        @Override
                        public void onResponseFailed(ResponseEntity<IptvOperator> entity) {
                            if (reqListener != null) {
                                reqListener.onFail(entity);
                            }
                        }

                        @Override
                        public void onGatewayError(String errorType) {
                            // A gateway error is wrapped as a VolleyError carrying errorType as
                            // its message.
                            if (reqListener != null) {
                                reqListener.onError(new VolleyError(errorType));
                            }
                        }
                    }), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (reqListener != null) {
                        reqListener.onError(volleyError);
                    }
                }
            }, IptvOperator.getTypeToken());
            RequestController.postRequest(request);
        } catch (Exception e) {
            // A build or post exception becomes onError, if a listener was given.
            if (reqListener != null) {
                reqListener.onError(new VolleyError(e.getMessage()));
            }
        }
    }


    /**
     * 获取歌单内的歌曲列表
     *
     * @param playlistNo 歌单id
     * @param pageNo     页码
     */
    public void getuserplaylistres(String playlistNo, int pageNo,
                                   final ReqListener<PlaylistressResult> listener) {
        try {
            PlaylistnoParam param = new PlaylistnoParam(playlistNo);
            // 30 songs a page; pageNo is sent as given.
            RequestEntity<PlaylistnoParam> entity = new RequestEntity<PlaylistnoParam>(param, pageNo, 30);//每页30首
            JsonRequestEncrypt<PlaylistressResult> request = new JsonRequestEncrypt<PlaylistressResult>(
                    UrlConfig.getuserplaylistres(), entity,
                    new DefaultEncryptResponseDelivery(
                            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<PlaylistressResult>>() {

                                @Override
                                public void onResponseSuccess(ResponseEntity<PlaylistressResult> entity) {
                                    listener.onResult(entity);
                                }

                                @Override
                                public void onResponseFailed(ResponseEntity<PlaylistressResult> entity) {
                                    listener.onFail(entity);
                                }

                                @Override
                                public void onGatewayError(String errorType) {
                                }
                            }),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(error);
                        }
                    }, PlaylistressResult.getTypeToken());
            RequestController.postRequest(request);

        } catch (Exception e) {
        }
    }

    /**
     * 歌单内歌曲操作
     */
    public void operuserplaylistres(String userId, String rid,
                                    String operType,
                                    final ReqListener<NullResult> listener) {
        try {
            OperuserplaylistresParam param = new OperuserplaylistresParam(userId, rid,
                    operType);
            RequestEntity<OperuserplaylistresParam> entity = new RequestEntity<OperuserplaylistresParam>(
                    param);
            JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(
                    UrlConfig.operuserplaylistres(), entity,
                    new DefaultEncryptResponseDelivery(
                            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                                @Override
                                public void onResponseSuccess(ResponseEntity<NullResult> entity) {
                                    listener.onResult(entity);
                                }

                                @Override
                                public void onResponseFailed(ResponseEntity<NullResult> entity) {
                                    listener.onFail(entity);
                                }

                                @Override
                                public void onGatewayError(String errorType) {
                                }
                            }),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(error);
                        }
                    }, NullResult.getTypeToken());
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * 歌单内歌曲操作，附带歌曲信息列表
     */
    public void operXwuserplaylistres(String userId, String rid,
                                      String operType, List<ReportSongInfo> medias, final ReqListener<NullResult> listener) {
        try {
            // Same endpoint as operuserplaylistres, but the song list in medias goes along in the
            // param as well.
            OperuserplaylistresParam param = new OperuserplaylistresParam(userId, rid,
                    operType,medias);
            RequestEntity<OperuserplaylistresParam> entity = new RequestEntity<OperuserplaylistresParam>(
                    param);
            JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(
                    UrlConfig.operuserplaylistres(), entity,
                    new DefaultEncryptResponseDelivery(
                            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                                @Override
                                public void onResponseSuccess(ResponseEntity<NullResult> entity) {
                                    listener.onResult(entity);
                                }

                                @Override
                                public void onResponseFailed(ResponseEntity<NullResult> entity) {
                                    listener.onFail(entity);
                                }

                                @Override
                                public void onGatewayError(String errorType) {
                                }
                            }),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(error);
                        }
                    }, NullResult.getTypeToken());
            // As elsewhere, exceptions and gateway errors leave the listener without a callback.
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * Operation codes for accUnbind's operType argument.
     */
    public static String ACC_OPERTYPE_BIND = "1";
    public static String ACC_OPERTYPE_UNBIND = "2";
    public static String ACC_OPERTYPE_EDIT = "3";

    /**
     * 收藏操作
     */
    public void columncollect(String userId, String type,
                              String rid, String operType, final ReqListener<NullResult> listener) {
        try {
            // operType takes collect_type_add or collect_type_remove. type takes a resource type,
            // and the two sets of type constants here differ: collect_type_Radio is "3" while
            // COLLECTED_TYPE_BROADCAST is "4".
            ColumncollectParam param = new ColumncollectParam(userId, type, rid, operType);
            RequestEntity<ColumncollectParam> entity = new RequestEntity<ColumncollectParam>(
                    param);
            JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(
                    UrlConfig.columncollect(), entity,
                    new DefaultEncryptResponseDelivery(
                            new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                                @Override
                                public void onResponseSuccess(ResponseEntity<NullResult> entity) {
                                    listener.onResult(entity);
                                }

                                @Override
                                public void onResponseFailed(ResponseEntity<NullResult> entity) {
                                    listener.onFail(entity);
                                }

                                @Override
                                public void onGatewayError(String errorType) {
                                }
                            }),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(error);
                        }
                    }, NullResult.getTypeToken());
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * 搜索详情：把搜索的关键词作为情景值传递到云端的搜索栏目（23000000）下，采用跟上边相同的接口
     */

    public void getHotwordResList(int page, String env, final ReqListener<HotwordResResult> listener) {
        // No try block here: an exception while building or posting is thrown to the caller, not
        // swallowed.
        ColumnNoParam param = new ColumnNoParam("23000000", env);
        RequestEntity<ColumnNoParam> entity = new RequestEntity<ColumnNoParam>(param, page, 30);
        RequestController.postRequest(new JsonRequestEncrypt<HotwordResResult>(UrlConfig.getcloumnresinfo(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<HotwordResResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<HotwordResResult> entity) {
                listener.onResult(entity);
            }

            @Override
            public void onResponseFailed(ResponseEntity<HotwordResResult> entity) {
                // A null failure entity is dropped, so onFail is never called with null, but then
                // no callback fires at all.
                if (entity != null) {
                    listener.onFail(entity);
                }
            }

            @Override
            public void onGatewayError(String errorType) {
            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                listener.onError(error);
            }
        }, HotwordResResult.getTypeToken()));
    }

    /**
     * 解绑绑定账号
     */
    public void accUnbind(final ReqListener<NullResult> listener, String userId, String operType ) {

        try {
            NullParam param = new NullParam();
            // userId and operType go on the request entity, not on the param; operType takes one
            // of the ACC_OPERTYPE values.
            RequestEntity<NullParam> entity = new RequestEntity<NullParam>(param,userId,operType);

            JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(UrlConfig.getAccBindAndUnbindUrl(), entity,
                    new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
                        @Override
                        public void onResponseSuccess(ResponseEntity<NullResult> entity) {
                            listener.onResult(entity);
                        }

                        @Override
                        public void onResponseFailed(ResponseEntity<NullResult> entity) {
                            listener.onFail(entity);
                        }

                        @Override
                        public void onGatewayError(String errorType) {
                        }
                    }),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            listener.onError(volleyError);
                        }
                    }, NullResult.getTypeToken());
            RequestController.postRequest(request);

        } catch (Exception e) {
        }


    }


}
