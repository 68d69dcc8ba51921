/*
 * Turns each server operation into one queued, encrypted JSON request. A parameter object goes
 * into a RequestEntity, often with a start index and a count: 30 in most list calls, but also 1,
 * 50, 100, 1000 or -1. That entity goes into a JsonRequestEncrypt built with a UrlConfig URL, a
 * DefaultEncryptResponseDelivery and a Volley error listener, and then into
 * RequestController.postRequest. The class keeps no state of its own beyond the lazily created
 * instance in reqMgr. Most methods drop gateway errors; reqVideoCallInfo, quryIptv,
 * queryLinkMan(String, ...) and uploadCallRecord pass them on. Six methods return the queued
 * request instead of void.
 */
package com.iflytek.vbox.embedded.network.http;

import android.text.TextUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.AccBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccLoginParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccRegisterParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccUnBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccVboxNicNameSetReqPram;
import com.iflytek.vbox.embedded.network.http.entity.request.AddLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AddWakeWordParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AllowancesearchParam;
import com.iflytek.vbox.embedded.network.http.entity.request.BroadcastParams;
import com.iflytek.vbox.embedded.network.http.entity.request.CheckvcodeParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CheckweburlParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CollectPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumnNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumncollectParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CtlsmartdeviceParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionDelParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionQryParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionSaveParam;
import com.iflytek.vbox.embedded.network.http.entity.request.DelCallLogParam;
import com.iflytek.vbox.embedded.network.http.entity.request.DelLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.DevicePoiParams;
import com.iflytek.vbox.embedded.network.http.entity.request.EditLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetBroadCastParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetCompetitiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetHimaRadioByNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetSuperScriptParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetsharepromptParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetuserplaylistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.HimaRadioByNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.JDLoginParam;
import com.iflytek.vbox.embedded.network.http.entity.request.LiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.ModifyPwdParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ModifyuseropenConfParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeColumninfoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeTranslateParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenpersonaccParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuseopenBizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuserplaylistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuserplaylistresParam;
import com.iflytek.vbox.embedded.network.http.entity.request.PhoneNoticiParam;
import com.iflytek.vbox.embedded.network.http.entity.request.PlaylistnoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.Productimg;
import com.iflytek.vbox.embedded.network.http.entity.request.QryAccIsBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryProductforsaleParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryProductimgParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QrycalllogParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QrydevicestatusParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QrymemberkeyqualificationParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryopenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryopenbizbycatgoryParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryproductinstructParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryuseropenbizlistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryIsCollectedParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryMappedIdParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryNewInstructionParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RadioRankParams;
import com.iflytek.vbox.embedded.network.http.entity.request.RadioRankResParams;
import com.iflytek.vbox.embedded.network.http.entity.request.ReportSongInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.ReportauthStatusParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ReqQryBaseParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.RessortParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SendVcodeParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SendvcodeOpenParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SetNoeStudentGradeParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SortCollectPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UpdatememberkeystatusParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UploadCallRecordParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UserbaseinfoParams;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxNicknameBatchParam;
import com.iflytek.vbox.embedded.network.http.entity.request.VoiceInstrParams;
import com.iflytek.vbox.embedded.network.http.entity.request.XwColumnNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.XwPlaylistnoParam;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.AddWakeWordResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.AllowancesearchResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.CallRecordInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CheckweburlResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ClientconfiglResult;
import com.iflytek.vbox.embedded.network.http.entity.response.CollectMenuResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.CtlsmartdeviceResult;
import com.iflytek.vbox.embedded.network.http.entity.response.CutssessionQryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.DevicePoiResult;
import com.iflytek.vbox.embedded.network.http.entity.response.EditLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.FengRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetCompetitiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetPlayListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetRecommendThemesResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetSuperScriptResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetsharepromptResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HaierAccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HimalayaRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HotwordResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist;
import com.iflytek.vbox.embedded.network.http.entity.response.IptvOperator;
import com.iflytek.vbox.embedded.network.http.entity.response.JDLoginResult;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NewInstructionResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeDailyTaskResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeStudentGradeResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OpenbizparamInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OpencategoryinfosResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperUseopenBizResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OtherRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryAccIsBindResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryLoveMusicTagResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QryProductimgResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrySongIdThirdParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QrySongsResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QryThirdTokenParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QryThridTokenResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QryUserMemberkeyParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QryUserMemberkeyResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QryauthinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrycateforsaleResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrydevicestatusResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrymemberkeyqualificationResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbannerinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizbycatgoryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizsbyuseridResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryproductforsaleResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryproductinstructResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrysmartdeviceResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryvipinfoParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QryvipinfoResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryCallLogResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryIsCollectedResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryMappedIdResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryNicknameReault;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioRankResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioRankResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Radioinfolist;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserUpdateUrlResult;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxNicknameBatchResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Vipreqinfo;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.call.CallManager;
import com.solvirio.android.call.CallMapParam;
import com.solvirio.android.call.MappedIdResult;
import com.solvirio.android.login.MsgOperRequest;
import com.solvirio.android.login.MsgTypeRequest;
import com.solvirio.android.login.PushBindRequest;
import com.solvirio.android.login.PushInfoRequest;
import com.solvirio.android.login.PushMessageListResponse;
import com.solvirio.android.login.PushSwitch;
import com.solvirio.android.login.TypeRequest;
import com.solvirio.android.login.UnreadCount;
import com.solvirio.android.login.UserMessageListResponse;

import java.util.List;

/**
 * <p>
 * 请求管理类
 * </p>
 * 管理所有http请求，处理所有http请求结果
 *
 * Wraps each server call in the same steps: build a parameter object, put it in a RequestEntity,
 * send it as a JsonRequestEncrypt through RequestController.postRequest, and hand the result to a
 * ReqListener. Each method returns at once and reports the outcome only through the listener.
 * 网络请求管理器
 *
 *         处于Http框架的最上层，外部模块调用Http请求，从这里开始,使用单例，规划BOX的网络服务
 */
public class ReqManager {

    /**
     * Callback contract shared by almost every method here. onResult is wired to
     * DefaultEncryptResponseDelivery's success path, onFail to its failed-response path, and
     * onError to the Volley Response.ErrorListener. A few methods also feed other events into
     * these calls, such as gateway errors or caught exceptions. Most methods leave the gateway
     * path empty, so an implementation may get no call at all for a request that ended that way.
     * Nothing in this class clears or reuses a listener after a callback.
     */
    public static interface ReqListener<T> {
        /**
         * Reached from onResponseSuccess with the entity decoded through the TypeToken that each
         * method passes as the last JsonRequestEncrypt argument. The generic T therefore has to
         * match that token, or the cast fails at the listener.
         */
        void onResult(ResponseEntity<T> entity);

        /**
         * Reached from onResponseFailed. getHotwordResList calls it only for a non-null entity,
         * and queryLinkMan(String, ...) also calls it with a freshly built empty ResponseEntity
         * when a gateway error arrives.
         */
        void onFail(ResponseEntity<T> entity);

        /**
         * Reached from the Volley error listener. reqVideoCallInfo and quryIptv also call it with
         * a VolleyError they build themselves, from a gateway error type or from a caught
         * exception's message.
         */
        void onError(VolleyError error);
    }

    //单例实例
    private static ReqManager reqMgr = null;

    //操作类型 1增加，2编辑，3删除
    public static String OPERTYPE_ADD = "1";
    /**
     * No method in this class compares anything with these operation codes. Methods that take an
     * operation type accept any String and send it unchecked.
     */
    public static String OPERTYPE_EDIT = "2";
    public static String OPERTYPE_DEL = "3";

    //收藏资源类型，1音乐 2电台 4广播
    public static final String COLLECTED_TYPE_MUSIC = "1";
    public static final String COLLECTED_TYPE_RADIO = "2";
    /**
     * This set gives broadcast the code "4". The collect_type_* set further down uses "3" for its
     * broadcast entry and "2" for radio, so the two sets cannot be mixed value for value.
     */
    public static final String COLLECTED_TYPE_BROADCAST = "4";

    //订阅电台类型
    public static final String SUBSCRIBE_RADIO = "01";

    /* 取消请求
     */
    public void cancelRequest(Object obj){
        // Hands obj straight to RequestController.cancelAllRequest without checks; which queued
        // requests match is decided there. loadResList, loadResList2 and getXwTopList return the
        // request they passed to the two-argument postRequest, so callers of those methods hold an
        // object they can pass here.
        RequestController.cancelAllRequest(obj);
    }

    /**
     * 请求栏目资源列表
     *
     * @param parentRid 父节点Id
     * @param env       情景值
     */
    public JsonRequestEncrypt<ColumnresinfoResult> loadResList(final String parentRid, String env, int pagePage, final ReqListener<ColumnresinfoResult> listener) {
        // Builds and queues the request in one try block and returns it. If any step throws, ret
        // becomes null and the listener is not told, so a null return is the only sign that
        // nothing went out.
        JsonRequestEncrypt<ColumnresinfoResult> ret = null;
        try {
            ColumnNoParam param = null;
            // Written constant-first, so a null parentRid takes the else branch instead of
            // throwing. Only the exact string 00000000 selects the three-argument ColumnNoParam
            // with "1"; for example "00000001" and "" both use the two-argument form.
            if ("00000000".equals(parentRid)) {
                param = new ColumnNoParam(parentRid, env, "1");
            } else {
                param = new ColumnNoParam(parentRid, env);
            }
            // pagePage is the start argument and 30 the count, the same pair the other column list
            // calls here use.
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

                // Left empty: a gateway error produces no listener callback at all, so a caller
                // waiting on onResult, onFail or onError will not hear back in that case.
                @Override
                public void onGatewayError(String errorType) {
                }
            }), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            }, ColumnresinfoResult.getTypeToken());

            // Unlike most methods in this class, this uses the two-argument postRequest and passes
            // the request itself as the second argument. That same object is what the method
            // returns.
            RequestController.postRequest(ret, ret);

        } catch (Exception e) {
            // Also nulls a request that was fully built but whose postRequest threw. Such a
            // request is reported the same way as one that was never built.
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
        // Same as loadResList except that ColumnNoParam always gets the third argument "1". For
        // parentRid 00000000 the two methods therefore build identical requests; for any other id
        // they differ only in that argument.
        JsonRequestEncrypt<ColumnresinfoResult> ret = null;
        try {
            ColumnNoParam param = null;
            // The constructor is chosen without looking at parentRid, so a null parentRid is
            // passed through to ColumnNoParam as it is.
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

            // Two-argument postRequest with the request as its own second argument, exactly as in
            // loadResList, so the returned object is the one that was queued.
            RequestController.postRequest(ret, ret);

        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Collect operation codes: columncollect takes operType as a plain String and sends it without
     * comparing it to these values.
     */
    public static String collect_type_add = "1";           //收藏操作  1：新增
    public static String collect_type_remove = "2";        //收藏操作  2：移除
    public static String collect_type_music = "1";        //收藏操作 资源类型type  1：音乐
    public static String collect_type_FM = "2";            //收藏操作 资源类型type  2：电台
    /**
     * Resource type codes for collect calls. Note that broadcast is "3" here, while
     * COLLECTED_TYPE_BROADCAST above is "4".
     */
    public static String collect_type_Radio = "3";        //收藏操作 资源类型type 3 广播

    /**
     * 获取用户歌单列表，每页30条
     */
    public void getuserplaylist(String userId, String type, int pageNo, String sort,
                                final ReqListener<ColumnResResult> listener) {
        // Everything from the IMEI lookup to postRequest sits in one try block whose catch is
        // empty. Any exception, even one thrown by PhoneInfoMgr, ends the call with no listener
        // callback.
        try {

            // The IMEI is read from PhoneInfoMgr on the application's global context each time
            // this runs; nothing here caches it between calls.
            String imei = PhoneInfoMgr.getInstance(ChatApplication.globalContext()).getIMEI();
            GetuserplaylistParam param = new GetuserplaylistParam(userId, imei, sort);
            // pageNo and 30 go to RequestEntity, matching the 30-per-page note in the doc comment
            // above.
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

                // Gateway errors stop here without reaching the listener.
                @Override
                public void onGatewayError(String errorType) {
                }
            }), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            }, ColumnResResult.getTypeToken());
            // The one-argument postRequest is used and nothing is returned, so the caller keeps no
            // reference to this request.
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * 用户歌单操作
     */
    public void operuserplaylist(String userId, String type, String operType,
                                 final ReqListener<OperuserplaylistResult> listener) {
        // Sends userId, type and operType in OperuserplaylistParam with no paging. The overload
        // further down adds a sort value and targets the same URL. Exceptions while building or
        // queuing are swallowed, so no callback follows them.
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

                                // Empty on purpose or not, the effect is the same: a gateway error
                                // ends the exchange with no callback.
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
        // The parameter, the entity and the URL are all built before the try block. An exception
        // from CallMapParam, RequestEntity or UrlConfig.getQryMapid() therefore reaches the caller
        // directly, not onError. The literals "3", "1" and null are fixed, so every call builds
        // the same CallMapParam.
        CallMapParam callMapParam = new CallMapParam("3", "1", null);
        RequestEntity<CallMapParam> entity = new RequestEntity<CallMapParam>(callMapParam);
        String url = UrlConfig.getQryMapid();
        // Logs under the tag CallManagerTest, the same tag the catch block uses. A request and its
        // failure can be matched in the log by that tag.
        LogUtil.i("CallManagerTest", "quryCallMapId url:" + url);
        try {

            // Decodes with MappedIdResult.responseType(), where every other method in this class
            // uses getTypeToken(). The listener's T is MappedIdResult, matching that token.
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
                                    // One of the few places a gateway error is passed on. Its type
                                    // string becomes the message of a new VolleyError, so callers
                                    // handle gateway and transport errors in the same onError.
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
            // A failure while building or queuing the request is reported as onError, carrying the
            // exception's message, and then logged. If getMessage() is null, both the VolleyError
            // message and the logged text carry null.
            reqListener.onError(new VolleyError(e.getMessage()));
            LogUtil.i("CallManagerTest", "quryCallMapId Exception:" + e.getMessage());
        }
    }

    //排序编辑类型 1歌单，2歌曲
    public static String PlAYLIST_SORT = "1";
    /**
     * Values meant for the sort argument of the second operuserplaylist overload; that method
     * passes sort through without checking it against these.
     */
    public static String SONGLIST_SORT = "2";

    /**
     * 用户歌单操作（带排序类型）
     */
    public void operuserplaylist(String userId, String type, String operType, String sort,
                                 final ReqListener<OperuserplaylistResult> listener) {
        // Differs from the three-value operuserplaylist only in passing sort as a fourth
        // OperuserplaylistParam argument. The URL, the result type and the listener wiring are the
        // same, and exceptions are swallowed the same way.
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

                                // Gateway errors are not reported to the listener.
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
    /**
     * No method in this class reads either banner code; they are only defined here.
     */
    public static String BannerType_newest = "1";

    /**
     * 查询角标信息
     */
    public void getSuperSript(String userId, final ReqListener<GetSuperScriptResult> listener) {
        // Sends userId in GetSuperScriptParam with no paging. Any exception while building or
        // queuing is caught and dropped, so the listener may never be called.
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

                                // No gateway handling: the listener is not told about that kind of
                                // failure.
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
     * Like uploadCallRecord, it checks the listener for null before every callback, so null is an
     * accepted argument that turns this into fire-and-forget. Every outcome is funnelled into the
     * listener when one is given: success to onResult, failure to onFail, and gateway errors,
     * Volley errors and thrown exceptions all to onError.
     */
    public void quryIptv(final ReqListener<IptvOperator> reqListener) {
        try {
            // The method takes no input; a freshly created NullParam is the payload, so every call
            // sends the same parameter.
            NullParam nullParam = new NullParam();
            RequestEntity<NullParam> entity = new RequestEntity<NullParam>(nullParam);

            JsonRequestEncrypt<IptvOperator> request = new JsonRequestEncrypt<IptvOperator>(UrlConfig.getIptvOperatorUrl(), entity,
                    new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<IptvOperator>>() {
                        @Override
                        public void onResponseSuccess(ResponseEntity<IptvOperator> entity) {
                            // The null check repeats in each callback because the listener is
                            // captured once and may have been null from the start.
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

                        // The gateway error type string becomes the message of a new VolleyError,
                        // merging this path with ordinary transport errors.
                        @Override
                        public void onGatewayError(String errorType) {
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
            // Catches failures while building or queuing; the exception's message, possibly null,
            // is wrapped into a VolleyError for onError.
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
        // Fetches one page of the songs in playlistNo. The request goes to
        // UrlConfig.getuserplaylistres() and decodes as PlaylistressResult. Any exception is
        // swallowed, so a build failure ends silently.
        try {
            PlaylistnoParam param = new PlaylistnoParam(playlistNo);
            // pageNo is the start argument; the count is fixed at 30 whatever the caller wants.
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
        // Sends userId, rid and operType to UrlConfig.operuserplaylistres() with no paging and
        // decodes the reply as NullResult. operXwuserplaylistres below targets the same URL and
        // adds a song list. Exceptions are swallowed.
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

                                // A gateway error produces no callback here.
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
        // Identical to operuserplaylistres except that medias is passed as the fourth
        // OperuserplaylistresParam argument. Nothing here checks the list for null or emptiness
        // before handing it over.
        try {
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
            RequestController.postRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * Bind, unbind and edit codes. accUnbind takes its operType as a free String and never
     * compares it with these.
     */
    public static String ACC_OPERTYPE_BIND = "1";
    public static String ACC_OPERTYPE_UNBIND = "2";
    public static String ACC_OPERTYPE_EDIT = "3";

    /**
     * 收藏操作
     */
    public void columncollect(String userId, String type,
                              String rid, String operType, final ReqListener<NullResult> listener) {
        // Sends userId, type, rid and operType together in ColumncollectParam. The collect_type_*
        // constants above hold the codes, but nothing here checks that type or operType is one of
        // them. Exceptions are swallowed.
        try {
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
        // No try block here, unlike loadResList, so any exception while building or queuing
        // reaches the caller. The keyword travels as the env value of ColumnNoParam, and page and
        // 30 are the paging pair.
        ColumnNoParam param = new ColumnNoParam("23000000", env);
        RequestEntity<ColumnNoParam> entity = new RequestEntity<ColumnNoParam>(param, page, 30);
        // The request is created inline inside postRequest, so no reference to it is kept or
        // returned.
        RequestController.postRequest(new JsonRequestEncrypt<HotwordResResult>(UrlConfig.getcloumnresinfo(), entity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<HotwordResResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<HotwordResResult> entity) {
                listener.onResult(entity);
            }

            @Override
            public void onResponseFailed(ResponseEntity<HotwordResResult> entity) {
                // A null failure entity is dropped, so in that case the listener receives no
                // callback at all, not even onError.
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

        // The listener comes first in this signature. userId and operType travel through
        // RequestEntity's three-argument constructor rather than in the parameter object, which is
        // an empty NullParam. Exceptions are swallowed.
        try {
            NullParam param = new NullParam();
            // The same (NullParam, String, String) constructor is used by accbind for userId and
            // token and by qryOpenbizsbyuserid for serviceTyppe and keyword. RequestEntity decides
            // what each position means.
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

                        // Gateway errors end here with no callback.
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
	
    /**
     * 车音绑定
     */
    public void accbind(final ReqListener<NullResult> reqlistener,String userId,String token) {
        try {
        	// isAccBindHttp on the BlueConnectController singleton is raised before the request is
        	// built. It is lowered again before postRequest runs, and the catch lowers it too, so
        	// both the normal and the caught path leave it false on exit.
        	BlueConnectController.getInstance().isAccBindHttp = true;
        	NullParam pram = new NullParam();
            // userId and token fill the same RequestEntity constructor that accUnbind fills with
            // userId and operType.
            RequestEntity<NullParam> request = new RequestEntity<>(pram,userId,token);
            JsonRequestEncrypt<NullResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getAccBindUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<NullResult> result) {
                    reqlistener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<NullResult> result) {
                    reqlistener.onFail(result);
                }

                @Override
                public void onGatewayError(String errorMsg) {

                }
            }), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    reqlistener.onError(error);

                }
            }, NullResult.getTypeToken());
            // Runs before postRequest, so the flag is already false by the time the request is
            // queued.
            BlueConnectController.getInstance().isAccBindHttp = false;
            RequestController.postRequest(jsonReq);
        } catch (Exception e) {
        	// If building throws, the flag is reset here. No listener callback follows the
        	// exception.
        	BlueConnectController.getInstance().isAccBindHttp = false;
        }
    }
    
    /**
     * 车机昵称设置
     */
    public void accVboxNicNameSet(String nicName, final ReqListener<NullResult> reqlistener){  	
    	// Sends the new nickname in AccVboxNicNameSetReqPram to
    	// UrlConfig.getAaccVboxNicNameSetUrl() and decodes a NullResult, so success carries only
    	// the outcome. Exceptions while building or queuing are swallowed.
    	try {
    		AccVboxNicNameSetReqPram pram = new AccVboxNicNameSetReqPram(nicName);
    		RequestEntity<AccVboxNicNameSetReqPram> request = new RequestEntity<>(pram);
    		JsonRequestEncrypt<NullResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getAaccVboxNicNameSetUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<NullResult> result) {
                    reqlistener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<NullResult> result) {
                    reqlistener.onFail(result);
                }

                @Override
                public void onGatewayError(String errorMsg) {

                }
                
            }), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    reqlistener.onError(error);
                }
            }, NullResult.getTypeToken());
            RequestController.postRequest(jsonReq); 
        } catch (Exception e) {
        }          
    }
    
    /**
     * 获取直播电台列表
     * @param sence 场景
     * @param vboxUserID 设备id
     * @param vboxID 设备号
     * @param page 页码
     */
    public void getLiveRadioList(String userId,String sence,String vboxUserID,String vboxID,int page, final ReqListener<LiveRadioResult> listener) {
        // No try block, so build errors reach the caller. The final LiveRadioParam argument is 1
        // here. getRadioInfoList passes 2 and the later radio list calls pass 3, all to the same
        // UrlConfig.getLiveRadioUrl(), so that integer is one of the values that differ between
        // these calls.
        LiveRadioParam pram = new LiveRadioParam(userId,sence,vboxUserID,vboxID,1);
        // page is the start argument and 30 the count.
        RequestEntity<LiveRadioParam> request = new RequestEntity<>(pram, page, 30);
        JsonRequestEncrypt<LiveRadioResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getLiveRadioUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<LiveRadioResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<LiveRadioResult> result) {
                listener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<LiveRadioResult> result) {
                listener.onFail(result);
            }

            // No gateway callback; the listener only hears success, failure or Volley errors.
            @Override
            public void onGatewayError(String errorMsg) {

            }
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }, LiveRadioResult.getTypeToken());

        RequestController.postRequest(jsonReq);
    }
    
    
    /**
     * 车机昵称查询
     */
    public void getVboxNickname(final ReqListener<QueryNicknameReault> listener) {
        // Takes no input and no paging; a new NullParam is the payload. There is no try block, so
        // exceptions reach the caller.
        NullParam pram = new NullParam();
        RequestEntity<NullParam> request = new RequestEntity<>(pram);
        JsonRequestEncrypt<QueryNicknameReault> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getVboxNicNameQueryUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QueryNicknameReault>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<QueryNicknameReault> result) {
                listener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<QueryNicknameReault> result) {
                listener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }, QueryNicknameReault.getTypeToken());

        RequestController.postRequest(jsonReq);
    }
    
    /**
     * Sends userId and girl in JDLoginParam and decodes a JDLoginResult. Exceptions thrown while
     * building or queuing are caught and dropped, so the listener may never be called.
     */
    public void getJDLoginUserId(String userId,String girl,final ReqListener<JDLoginResult> reqlistener) {
        try {
        	JDLoginParam pram = new JDLoginParam(userId,girl);
        	RequestEntity<JDLoginParam> request = new RequestEntity<>(pram);
        	JsonRequestEncrypt<JDLoginResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getJDId(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<JDLoginResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<JDLoginResult> result) {
                    reqlistener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<JDLoginResult> result) {
                    reqlistener.onFail(result);
                }

                @Override
                public void onGatewayError(String errorMsg) {

                }
           
            }), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                	 reqlistener.onError(error);

                }
            }, JDLoginResult.getTypeToken());
        	RequestController.postRequest(jsonReq);
        } catch (Exception e) {
        	
        }
    }
    
    /**
     * 新闻播单打点上传
     */
    public void ressortPlaylist(String userId,String sence,String vboxId,final ReqListener<NullResult> reqlistener){     	
    	// Sends userId, sence and vboxId in RessortParam to UrlConfig.getRessort(). The reply is a
    	// NullResult, so callers learn only whether the call succeeded. Exceptions are swallowed.
    	try {
    		RessortParam pram = new RessortParam(userId,sence,vboxId);
    		RequestEntity<RessortParam> request = new RequestEntity<>(pram);
    		JsonRequestEncrypt<NullResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getRessort(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<NullResult> result) {
                    reqlistener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<NullResult> result) {
                    reqlistener.onFail(result);
                }

                @Override
                public void onGatewayError(String errorMsg) {

                }
                
            }), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                	 reqlistener.onError(error);
                }
            }, NullResult.getTypeToken());
            RequestController.postRequest(jsonReq); 
        } catch (Exception e) {
        }    	   	
    }
    
    /**
     * 查询设备列表（通信链接密钥）
     */
    public void getUserVboxList(final ReqListener<UserVboxResult> reqlistener) {
        // Takes no input; the reply decodes into UserVboxResult. Any exception in building or
        // queuing is caught and dropped without a callback.
        try {
            NullParam pram = new NullParam();
            RequestEntity<NullParam> request = new RequestEntity<>(pram);
            JsonRequestEncrypt<UserVboxResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getUserVboxList(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<UserVboxResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<UserVboxResult> result) {
                    reqlistener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<UserVboxResult> result) {
                    reqlistener.onFail(result);
                }

                @Override
                public void onGatewayError(String errorMsg) {

                }
              
            }), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                	 reqlistener.onError(error);
                }
            }, UserVboxResult.getTypeToken());
            RequestController.postRequest(jsonReq);     
        } catch (Exception e) {
        	
        }       
    }
    
    /**
     * 获取用户收藏的电台
     * @param page 页码
     */
    public void getUserCollectRadio(int page, final ReqListener<Radioinfolist> listener) {
        // page and 30 are the paging pair. getCollectRadioNumber targets the same
        // UrlConfig.getFavoriteRadioUrl() with 0 and 1 instead. There is no try block, so build
        // errors surface to the caller.
        NullParam pram = new NullParam();
        RequestEntity<NullParam> request = new RequestEntity<>(pram, page, 30);
        JsonRequestEncrypt<Radioinfolist> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getFavoriteRadioUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<Radioinfolist>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<Radioinfolist> result) {
                listener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<Radioinfolist> result) {
                listener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }, Radioinfolist.getTypeToken());

        RequestController.postRequest(jsonReq);
    }
    
    /**
     * Posts an empty NullParam to UrlConfig.getVboxResetUrl(). There is no confirmation step in
     * this method, so each call queues one request immediately. Exceptions are swallowed.
     */
    public void vboxReset(final ReqListener<NullResult> reqlistener) {
        try {
            NullParam pram = new NullParam();
            RequestEntity<NullParam> request = new RequestEntity<>(pram);
            JsonRequestEncrypt<NullResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getVboxResetUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<NullResult> result) {
                    reqlistener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<NullResult> result) {
                    reqlistener.onFail(result);
                }

                @Override
                public void onGatewayError(String errorMsg) {

                }
               
            }), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                	 reqlistener.onError(error);
                }
            }, NullResult.getTypeToken());
            RequestController.postRequest(jsonReq);
        } catch (Exception e) {
        	
        }
    }
    
    /**
     * Wraps text in NoeTranslateParam with no paging and no try block. Build failures therefore
     * reach the caller, while server results come back as NoeTransinfoResult.
     */
    public void noeTranslate(String text, final ReqListener<NoeTransinfoResult> reqlistener) {
        RequestEntity<NoeTranslateParam> request = new RequestEntity<>(new NoeTranslateParam(text));
        JsonRequestEncrypt<NoeTransinfoResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getNoeTranslateUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NoeTransinfoResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<NoeTransinfoResult> result) {
                reqlistener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NoeTransinfoResult> result) {
                reqlistener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }
            
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	 reqlistener.onError(error);

            }
        }, NoeTransinfoResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }
    /**
     * Passes null as the parameter object, where other argument-free calls here use new
     * NullParam() or NullParam.Null. What goes into the body for it is decided inside
     * RequestEntity and JsonRequestEncrypt.
     */
    public void getNoeStudentGrade( final ReqListener<NoeStudentGradeResult> reqlistener) {
        RequestEntity<NullParam> request = new RequestEntity<>(null);
        JsonRequestEncrypt<NoeStudentGradeResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getNoeStudentGrade(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NoeStudentGradeResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<NoeStudentGradeResult> result) {
                reqlistener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NoeStudentGradeResult> result) {
                reqlistener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }
            
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	 reqlistener.onError(error);

            }
        }, NoeStudentGradeResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }
    /**
     * grade is an int passed straight into SetNoeStudentGradeParam; no range check happens here.
     * The reply is a NullResult.
     */
    public void setNoeStudentGrade(int grade , final ReqListener<NullResult> reqlistener) {
        RequestEntity<SetNoeStudentGradeParam> request = new RequestEntity<>(new SetNoeStudentGradeParam( grade));
        JsonRequestEncrypt<NullResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.setNoeStudentGrade(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> result) {
                reqlistener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> result) {
                reqlistener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	 reqlistener.onError(error);
            }
        }, NullResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }
    /**
     * Uses the shared NullParam.Null instance instead of a new object, with 0 and 100 as the
     * paging pair.
     */
    public void getNoeDailyTask( final ReqListener<NoeDailyTaskResult> reqlistener) {
        RequestEntity<NullParam> request = new RequestEntity<>(NullParam.Null,0,100);
        JsonRequestEncrypt<NoeDailyTaskResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getNoeDailyTask(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NoeDailyTaskResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<NoeDailyTaskResult> result) {
                reqlistener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NoeDailyTaskResult> result) {
                reqlistener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }
            
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	 reqlistener.onError(error);
            }
        }, NoeDailyTaskResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }

    /**
     * parentid and beid go into NoeColumninfoParam, while startIndex and 100 are the paging pair.
     * Moving through the list means calling again with a larger startIndex.
     */
    public void getNoeColumnInfo(String parentid, String beid, int startIndex,final ReqListener<NoeColumnInfoResult> reqlistener) {
        RequestEntity<NoeColumninfoParam> request = new RequestEntity<>(new NoeColumninfoParam(parentid,beid), startIndex,100);
        JsonRequestEncrypt<NoeColumnInfoResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getNoeColumnInfo(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NoeColumnInfoResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<NoeColumnInfoResult> result) {
                reqlistener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NoeColumnInfoResult> result) {
                reqlistener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }
            
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	 reqlistener.onError(error);

            }
        }, NoeColumnInfoResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }

    /**
     * Posts title and logo in CollectPlayListParam. The entity still carries 0 and 30 as paging,
     * although the call stores one playlist rather than listing them.
     */
    public void collectPlayList(String title, String logo, final ReqListener<NullResult> reqlistener){
        RequestEntity<CollectPlayListParam> request = new RequestEntity<>(new CollectPlayListParam( title, logo) ,0,30);
        JsonRequestEncrypt<NullResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.collectPlayList(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> result) {
                reqlistener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> result) {
                reqlistener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }
            
        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	 reqlistener.onError(error);

            }
        }, NullResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }

    /**
     * startIndex and 30 page through the results, which decode as CollectMenuResult. A new
     * NullParam is the payload.
     */
    public void qryCollectPlayList(int startIndex, final ReqListener<CollectMenuResult> reqlistener){
        RequestEntity<NullParam> request = new RequestEntity<>(new NullParam() ,startIndex,30);
        JsonRequestEncrypt<CollectMenuResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.qryCollectPlayList(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<CollectMenuResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<CollectMenuResult> result) {
                reqlistener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<CollectMenuResult> result) {
                reqlistener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }

        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);

            }
        }, CollectMenuResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }

    /**
     * columnidlist is handed whole to SortCollectPlayListParam with paging 0 and 30. The order of
     * the list as given is what the parameter receives, and nothing here checks it for null or
     * duplicates.
     */
    public void sortCollectPlayList(List<String> columnidlist, final ReqListener<NullResult> reqlistener){
        RequestEntity<SortCollectPlayListParam> request = new RequestEntity<>(new SortCollectPlayListParam(columnidlist) ,0,30);
        JsonRequestEncrypt<NullResult> jsonReq = new JsonRequestEncrypt<>(UrlConfig.sortCollectPlayList(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> result) {
                reqlistener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> result) {
                reqlistener.onFail(result);
            }

            @Override
            public void onGatewayError(String errorMsg) {

            }

        }), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);

            }
        }, NullResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }

    /**
     * The only call here that passes an ORDERTYPE into RequestEntity, as the fourth argument after
     * pageIndex and 30. The raw RequestEntity type means the entity's parameter type is not tied
     * to GetHimaRadioByNoParam.
     */
    public void getHimaRadioByNo(String categoryId, String tagId, int pageIndex, ReqQryBaseParam.ORDERTYPE ordertype, final ReqListener<HimalayaRadioResult> reqlistener) {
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

        RequestController.postRequest(request);
    }

    /**
     * Takes a caller-built GetCompetitiveRadioParam, pages it with startIndex and 30, and returns
     * the queued request. The later overload builds the same parameter from strings. Nothing is
     * caught, so build errors reach the caller.
     */
    public JsonRequestEncrypt<GetCompetitiveRadioResult> getCompetitiveRadio(final GetCompetitiveRadioParam param, int startIndex, final ReqListener<GetCompetitiveRadioResult> listener) {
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
        // Returned after postRequest, so the caller always receives a request that has already
        // been queued.
        return request;
    }

    /**
     * Wraps pid in PushInfoRequest with no paging; the reply decodes into PushMessageListResponse.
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
     * msgType and lastId go into MsgTypeRequest, while pageIndex and 100 go to RequestEntity, so
     * each request carries both a last id and an index.
     */
    public void getMessage(String msgType, String lastId, int pageIndex, final ReqListener<UserMessageListResponse> reqlistener) {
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
     * userId and usage go into MsgOperRequest with no paging. Only success or failure comes back,
     * as a NullResult.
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
     * Sends the shared NullParam.Null with startIndex and 100. Like getCompetitiveRadio, it
     * returns the queued request so the caller keeps a handle on it. Nothing is caught.
     */
    public JsonRequestEncrypt<GetRecommendThemesResult> getRecommendThemes(int startIndex, final ReqListener<GetRecommendThemesResult> listener) {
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
        // Returned only after postRequest, so a non-null result always means the request was
        // queued.
        return request;
    }

    /**
     * Note the argument order: PushBindRequest receives pid first, then usage, userId and didattr,
     * while this method takes usage before pid. Positions, not names, decide where each value ends
     * up.
     */
    public void boundPushDid(String usage, String pid, String userId, String didattr, final ReqListener<NullResult> reqlistener) {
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
     * value is wrapped in TypeRequest and posted to UrlConfig.openUserPush(). queryUserPush below
     * uses a separate URL and decodes a PushSwitch.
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
     * Takes no input; a new NullParam is sent and the reply decodes into PushSwitch.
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
     * columnNo goes into GetPlayListParam, paged with start and 30. The result type
     * GetPlayListResult is the same one qryXwSongs decodes.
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
     * Takes no input and no paging; the count comes back inside an UnreadCount.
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

    /**
     * province, city, area and keyword go into GetBroadCastParam together with the literal 1 and
     * pageSize. RequestEntity still receives startIndex with its own fixed count of 30, so
     * pageSize reaches the server only through the parameter object.
     */
    public void getBroadCastList(String province, String city, String area, String keyword, int pageSize, int startIndex, final ReqListener<LiveRadioResult> listener) {

        GetBroadCastParam param = new GetBroadCastParam(province, city, area, keyword, 1, pageSize);

        // The result type, LiveRadioResult, is shared with getLiveRadioList and
        // getCollectBroadcast.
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
     * Two-argument SendVcodeParam(tel, type). checkVcode further down builds the three-argument
     * form, with the code in the middle and the type last.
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
     * tel, pwd and vcode go into AccRegisterParam in signature order. resetPassWord reuses this
     * parameter type and then rewrites its password fields.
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
        // All six values go into AccLoginParam in signature order, and the reply uses the same
        // AccRegisterResult type as registration. accrefreshtoken also passes six Strings to
        // AccLoginParam, so the two methods share one constructor.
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
     * tel, newPwd and vcode go into ModifyPwdParam for UrlConfig.modifyPwd(). resetPassWord below
     * uses a different URL and a different parameter type for a similar change.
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
     * AccBindParam receives vcode before pwd, the reverse of this method's own parameter order.
     * The constructor's order is the one that counts. type and telno are final because the success
     * callback reads them.
     */
    public void accBind(final String type, String thirdId, String nickName, String headIconUrl, final String telno, String pwd, String vcode, final ReqListener<AccRegisterResult> listener) {
        // Seven values, passed positionally. nickName and headIconUrl can be anything the caller
        // supplies; nothing here checks them.
        AccBindParam param = new AccBindParam(type, thirdId, nickName, headIconUrl, telno, vcode, pwd);
        RequestEntity requestEntity = new RequestEntity(param);
        JsonRequestEncrypt<AccRegisterResult> request = new JsonRequestEncrypt<>(UrlConfig.accBind(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {
                // Only the literal type "5" triggers the save; every other type simply forwards
                // the result. The phone number is stored before onResult runs, so a listener that
                // reads it from ApplicationPrefsManager already sees the new value.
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
     * Short form aimed at the same UrlConfig.accBind() URL with only type, thirdId and smsCode.
     * Unlike the longer overload it saves nothing locally on success, even when type is "5".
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

	/**
	 * 用户绑定海尔账号或手机
	 */
	public void accBind(String phone, String password, String devSn, String sessionTicket, String accType, String devClass, String devMode, String imei, String devName, String blueToothMac, String province, final ReqListener<HaierAccRegisterResult> listener) {
		// Eleven Strings go to AccBindParam in signature order. The reply decodes into a different
		// result type from the other two accBind overloads, although all three use
		// UrlConfig.accBind().
		AccBindParam param = new AccBindParam(phone, password, devSn, sessionTicket, accType, devClass, devMode, imei, devName, blueToothMac, province);
		RequestEntity req = new RequestEntity<AccBindParam>(param);
		// The raw JsonRequestEncrypt is created inline in postRequest, so no reference to it is
		// kept or returned.
		RequestController.postRequest(new JsonRequestEncrypt(UrlConfig.accBind(), req, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<HaierAccRegisterResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<HaierAccRegisterResult> response) {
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
				listener.onError(error);
			}
		}, HaierAccRegisterResult.getTypeToken()));
	}
	/**
	 * 用户解除海尔账号或手机
	 */
	public void accUnBind(String phone, String password, String svrAccType, String accSharedPvLevel, String accSharedDevNum, final ReqListener<NullResult> listener) {
		// Five Strings go to AccUnBindParam in signature order, aimed at UrlConfig.accUnBind().
		// Only a NullResult comes back, so the outcome is all the caller learns.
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
		// Takes no input; the reply decodes as AccRegisterResult, the same type that registration,
		// login and binding return.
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
	public void qryAccIsBind(String svrAccType, String userName, String phone, final ReqListener<QryAccIsBindResult> listener) {
		// QryAccIsBindParam receives phone, userName and then svrAccType, the reverse of this
		// method's parameter order.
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
		// The whole call is wrapped in try with an empty catch, so a failure while building gives
		// no callback. phone, type and id are sent as given; type is not checked against
		// COLLECTED_TYPE_*.
		try {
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
		// id goes into RadioRankParams, paged with offset and 30. getRadioRankRes then takes a
		// rank id with its own paging.
		RadioRankParams param = new RadioRankParams(id);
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
		// sign and rankid go into RadioRankResParams, paged with offset and 30; the reply decodes
		// as RadioRankResResult.
		RadioRankResParams param = new RadioRankResParams(sign, rankid);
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
		// Paged with offset and 30 against UrlConfig.getCollectBroadcast().
		// getCollectBroadcastNumber uses the same URL with a count of 1.
		NullParam param = new NullParam();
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
		// Same URL and result type as getCollectBroadcast, but it asks for offset 0 with a count
		// of 1 instead of 30. Whatever the caller needs beyond that single slot has to come from
		// the returned LiveRadioResult.
		NullParam param = new NullParam();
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
		// Mirrors getCollectBroadcastNumber for the favourite-radio URL that getUserCollectRadio
		// pages through: offset 0 and count 1, decoded as Radioinfolist.
		NullParam param = new NullParam();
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
		// Reuses AccRegisterParam, passing newpassword in the password position, and then
		// overwrites two fields before sending.
		AccRegisterParam param = new AccRegisterParam(phone, newpassword, vcode);
		// After these two assignments, newpassword holds the new value and password is the empty
		// string, whatever the constructor put in them.
		param.newpassword = newpassword;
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
		// poiInfo is wrapped in DevicePoiParams and posted to UrlConfig.setDevicePoi();
		// qryDevicePoi below uses a separate URL.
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
		// Takes no input; the stored location comes back as a DevicePoiResult.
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
		// Province and city are read from ApplicationPrefsManager at call time, so the request
		// reflects whatever was last saved there. The caller supplies nothing.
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
	public void checkVcode(String phone, String type, String vcode, final ReqListener<NullResult> listener) {
		// SendVcodeParam is built with vcode second and type third, whereas this method takes type
		// before vcode and sendVcode uses the two-argument (tel, type) form.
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
		// instructionid and devSn go into VoiceInstrParams for
		// UrlConfig.setVoiceInstructionread(); the reply is a NullResult.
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
		// money and age are Strings passed straight into UserbaseinfoParams; no format or range
		// check happens here.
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
    //queryVboxNicknameBatch
    public void queryVboxNicknameBatch(VboxNicknameBatchParam param,final ReqListener<VboxNicknameBatchResult> reqlistener) {
        // The caller builds VboxNicknameBatchParam and passes it in whole, so its contents are the
        // caller's responsibility. There is no paging and no try block.
        RequestEntity<VboxNicknameBatchParam> req = new RequestEntity<VboxNicknameBatchParam>(param);
        JsonRequestEncrypt<VboxNicknameBatchResult> request = new JsonRequestEncrypt<VboxNicknameBatchResult>(
                UrlConfig.qryVboxNicknameBatch(),
                req,
                new DefaultEncryptResponseDelivery<VboxNicknameBatchResult>(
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
        RequestController.postRequest(request);
    }

    /**
     * Reuses QryproductinstructParam through its one-argument constructor for presetName, while
     * qryProductInstruct below uses the four-argument form. The URL and result type differ between
     * the two.
     */
    public void qrySmartDevice(String presetName,final ReqListener<QrysmartdeviceResult> reqlistener) {
        QryproductinstructParam param = new QryproductinstructParam(presetName);
        RequestEntity<QryproductinstructParam> req = new RequestEntity<QryproductinstructParam>(param);
        req.Base.toString();
        JsonRequestEncrypt<QrysmartdeviceResult> request = new JsonRequestEncrypt<QrysmartdeviceResult>(
                UrlConfig.qrySmartDevice(),
                req,
                new DefaultEncryptResponseDelivery<QrysmartdeviceResult>(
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
     * deviceId and devicelist go into QrydevicestatusParam; the list is passed through without a
     * null or empty check.
     */
    public void qryDeviceStatus(String deviceId,List<String> devicelist,final ReqListener<QrydevicestatusResult> reqlistener) {
        QrydevicestatusParam param = new QrydevicestatusParam(deviceId,devicelist);
        RequestEntity<QrydevicestatusParam> req = new RequestEntity<QrydevicestatusParam>(param);
        JsonRequestEncrypt<QrydevicestatusResult> request = new JsonRequestEncrypt<QrydevicestatusResult>(
                UrlConfig.qryDeviceStatus(),
                req,
                new DefaultEncryptResponseDelivery<QrydevicestatusResult>(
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
     * PIid, platformName, deviceId and appid go into QryproductinstructParam in signature order;
     * the reply is a QryproductinstructResult.
     */
    public void qryProductInstruct(String PIid,String platformName,String deviceId,String appid,final ReqListener<QryproductinstructResult> reqlistener) {
        QryproductinstructParam param = new QryproductinstructParam(PIid,platformName,deviceId,appid);
        RequestEntity<QryproductinstructParam> req = new RequestEntity<QryproductinstructParam>(param);
        JsonRequestEncrypt<QryproductinstructResult> request = new JsonRequestEncrypt<QryproductinstructResult>(
                UrlConfig.qryProductinStruct(),
                req,
                new DefaultEncryptResponseDelivery<QryproductinstructResult>(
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
     * Takes no input; a new NullParam is sent to UrlConfig.qryCateforsale().
     */
    public void qryCateForSale(final ReqListener<QrycateforsaleResult> reqlistener ) {
        NullParam param = new NullParam();
        RequestEntity<NullParam> req = new RequestEntity<NullParam>(param);
        JsonRequestEncrypt<QrycateforsaleResult> request = new JsonRequestEncrypt<QrycateforsaleResult>(
            UrlConfig.qryCateforsale(),
            req,
            new DefaultEncryptResponseDelivery<QrycateforsaleResult>(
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
     * cateforsaleid goes into QryProductforsaleParam.
     */
    public void qryProductForSale(String cateforsaleid,int offset,final ReqListener<QryproductforsaleResult> reqlistener) {
        QryProductforsaleParam param = new QryProductforsaleParam(cateforsaleid);
        // Paged with offset and 50, the only count of 50 in this class.
        RequestEntity<QryProductforsaleParam> req = new RequestEntity<QryProductforsaleParam>(param, offset, 50);
        JsonRequestEncrypt<QryproductforsaleResult> request = new JsonRequestEncrypt<QryproductforsaleResult>(
                UrlConfig.qryProductforsale(),
                req,
                new DefaultEncryptResponseDelivery<QryproductforsaleResult>(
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
     * A different method from sendVcode. It takes a caller-built SendvcodeOpenParam and posts to
     * UrlConfig.openSendVcode(); checkvcode below is the matching call on the same group of URLs.
     */
    public void sendvcode(SendvcodeOpenParam param,final ReqListener<NullResult> reqlistener) {
        RequestEntity<SendvcodeOpenParam> req = new RequestEntity<SendvcodeOpenParam>(param);
        JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(UrlConfig.openSendVcode(),
                req, new DefaultEncryptResponseDelivery<NullResult>(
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
     * Takes a caller-built CheckvcodeParam for UrlConfig.openCheckVcode(); only a NullResult comes
     * back.
     */
    public void checkvcode(CheckvcodeParam param,final ReqListener<NullResult> reqlistener) {
        RequestEntity<CheckvcodeParam> req = new RequestEntity<CheckvcodeParam>(param);
        JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(UrlConfig.openCheckVcode(),
                req, new DefaultEncryptResponseDelivery<NullResult>(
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
     * Takes no input; a new NullParam is sent.
     */
    public void qryopenbizlist(final ReqListener<QryopenbizListResult> reqlistener) {
        NullParam param = new NullParam();
        // The paging pair is 0 and -1 rather than a page size. modifyuseropenconf and test pass
        // the same pair.
        RequestEntity<NullParam> req = new RequestEntity<NullParam>(param ,0 ,-1 );
        JsonRequestEncrypt<QryopenbizListResult> request = new JsonRequestEncrypt<QryopenbizListResult>(UrlConfig.openQryOpenBizList(),
                req, new DefaultEncryptResponseDelivery<QryopenbizListResult>(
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
     * Uses the same QryopenbizParam type as qryopenbizparam and qryOpenbizInfo; only the URL and
     * the result type differ.
     */
    public void qryauthinfo(QryopenbizParam param,final ReqListener<QryauthinfoResult>reqlistener) {
        RequestEntity<QryopenbizParam> req = new RequestEntity<QryopenbizParam>(param);
        JsonRequestEncrypt<QryauthinfoResult> request = new JsonRequestEncrypt<QryauthinfoResult>(UrlConfig.openQryAuthInfo(),
                req, new DefaultEncryptResponseDelivery<QryauthinfoResult>(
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
     * The caller fills ReportauthStatusParam; the reply is a NullResult.
     */
    public void reportauthstatus(ReportauthStatusParam param,final ReqListener<NullResult> resListener) {
        RequestEntity<ReportauthStatusParam> req = new RequestEntity<ReportauthStatusParam>(param);
        JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(UrlConfig.openReportAuthStatus(),
                req, new DefaultEncryptResponseDelivery<NullResult>(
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
     * Same parameter type as qryauthinfo, aimed at UrlConfig.openQryOpenBizParam() and decoded as
     * OpenbizparamInfoResult.
     */
    public void qryopenbizparam(QryopenbizParam param,final ReqListener<OpenbizparamInfoResult>resListener) {
        RequestEntity<QryopenbizParam> req = new RequestEntity<QryopenbizParam>(param);
        JsonRequestEncrypt<OpenbizparamInfoResult> request = new JsonRequestEncrypt<OpenbizparamInfoResult>(UrlConfig.openQryOpenBizParam(),
                req, new DefaultEncryptResponseDelivery<OpenbizparamInfoResult>(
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
     * The caller builds OperuseopenBizParam; the reply decodes as OperUseopenBizResult.
     */
    public void operuseropenbiz(OperuseopenBizParam param,final ReqListener<OperUseopenBizResult>resListener) {
        RequestEntity<OperuseopenBizParam> req = new RequestEntity<OperuseopenBizParam>(param);
        JsonRequestEncrypt<OperUseopenBizResult> request = new JsonRequestEncrypt<OperUseopenBizResult>(UrlConfig.operUseOpenBiz(),
                req, new DefaultEncryptResponseDelivery<OperUseopenBizResult>(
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
     * The caller builds the ModifyuseropenConfParam, despite the name resquestentity.
     */
    public void modifyuseropenconf(ModifyuseropenConfParam resquestentity,final ReqListener<NullResult> resListener) {
        // Uses 0 and -1 as the paging pair, as qryopenbizlist does.
        RequestEntity<ModifyuseropenConfParam> req = new RequestEntity<ModifyuseropenConfParam>(resquestentity, 0, -1);
        JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(UrlConfig.openModifyUserOpenconf(),
                req, new DefaultEncryptResponseDelivery<NullResult>(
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
     * productimgList is wrapped in QryProductimgParam with no null or empty check before sending.
     */
    public void qryProductimg(List<Productimg> productimgList,final ReqListener<QryProductimgResult> resListener) {
        QryProductimgParam qryProductImgParamsParam = new QryProductimgParam(productimgList);
        RequestEntity<QryProductimgParam> req = new RequestEntity<QryProductimgParam>(qryProductImgParamsParam);
        JsonRequestEncrypt<QryProductimgResult> request = new JsonRequestEncrypt<QryProductimgResult>(UrlConfig.qryProductImg(),
                req, new DefaultEncryptResponseDelivery<QryProductimgResult>(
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
     * Takes serviceTyppe and keyword but sends an empty NullParam as the parameter object.
     */
    public void qryOpenbizsbyuserid(String serviceTyppe,String keyword,final ReqListener<QryopenbizsbyuseridResult>listener) {
        NullParam param = new NullParam();
        // The two Strings go through the same (NullParam, String, String) RequestEntity
        // constructor that accUnbind uses for userId and operType.
        RequestEntity<NullParam> req = new RequestEntity<NullParam>(param ,serviceTyppe ,keyword );
        JsonRequestEncrypt<QryopenbizsbyuseridResult> requeste = new JsonRequestEncrypt<QryopenbizsbyuseridResult>(UrlConfig.qryOpenbizsbyuserid(),
            req, new DefaultEncryptResponseDelivery<QryopenbizsbyuseridResult>(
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
        RequestController.postRequest(requeste);
    }

    /**
     * appKey goes into QryopenbizParam through its one-argument constructor; the reply is a
     * QryopenbizInfoResult.
     */
    public void qryOpenbizInfo(String appKey,final ReqListener<QryopenbizInfoResult>listener) {
        QryopenbizParam param = new QryopenbizParam(appKey);
        RequestEntity<QryopenbizParam> req = new RequestEntity<QryopenbizParam>(param);
        JsonRequestEncrypt<QryopenbizInfoResult> requeste = new JsonRequestEncrypt<QryopenbizInfoResult>(UrlConfig.qryOpenbizInfo(),
            req, new DefaultEncryptResponseDelivery<QryopenbizInfoResult>(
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
        // Both this and accLogin call AccLoginParam with six Strings, so they share one
        // constructor. userId lands where accLogin puts tel, oldToken where it puts pwd, and so
        // on.
        AccLoginParam params = new AccLoginParam(userId,oldToken, deviceId, appId, ts, extra);
        RequestEntity<AccLoginParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<AccRegisterResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.accrefreshtoken(), requestEntity,
                new DefaultEncryptResponseDelivery<AccRegisterResult>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AccRegisterResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<AccRegisterResult> response) {
                                reqListener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<AccRegisterResult> response) {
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
                }, AccRegisterResult.getTypeToken());
        RequestController.postRequest(request);
    }

    /**
     * 检查客户端是否有更新
     * @param reqListener
     */
    public void userUpdateUrl(String version, final ReqListener<UserUpdateUrlResult> reqListener) {
        // UserUpdateUrlResult serves as both the request parameter and the result type; version is
        // the only value sent.
        UserUpdateUrlResult params = new UserUpdateUrlResult(version);
        RequestEntity<UserUpdateUrlResult> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<UserUpdateUrlResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.userUpdateUrl(), requestEntity,
                new DefaultEncryptResponseDelivery<UserUpdateUrlResult>(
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

    /**
     * type and version go into GetsharepromptParam; the reply decodes as GetsharepromptResult.
     */
    public void getShareprompt(String type,String version, final ReqListener<GetsharepromptResult> reqListener) {
        GetsharepromptParam params = new GetsharepromptParam(type,version);
        RequestEntity<GetsharepromptParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<GetsharepromptResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.getShareprompt(), requestEntity,
                new DefaultEncryptResponseDelivery<GetsharepromptResult>(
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
        // weburl is wrapped in CheckweburlParam with no format check here; the reply is a
        // CheckweburlResult.
        CheckweburlParam params = new CheckweburlParam(weburl);
        RequestEntity<CheckweburlParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<CheckweburlResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.checkWeburl(), requestEntity,
                new DefaultEncryptResponseDelivery<CheckweburlResult>(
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
        // Takes no input; a new NullParam is posted to UrlConfig.getClientConfig().
        NullParam params = new NullParam();
        RequestEntity<NullParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<ClientconfiglResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.getClientConfig(), requestEntity,
                new DefaultEncryptResponseDelivery<ClientconfiglResult>(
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
        // com is wrapped in CtlsmartdeviceParam. The decoded CtlsmartdeviceResult comes back
        // through onResult, and gateway errors are dropped.
        CtlsmartdeviceParam params = new CtlsmartdeviceParam(com);
        RequestEntity<CtlsmartdeviceParam> requestEntity = new RequestEntity<>(params);
        JsonRequestEncrypt<CtlsmartdeviceResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.ctlsmartdevice(), requestEntity,
                new DefaultEncryptResponseDelivery<CtlsmartdeviceResult>(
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
        // Passes the empty string as the session id, so the add request carries an empty id. The
        // longer overload below lets the caller supply sessionId and sessionValue.
        CutssessionSaveParam cutssessionSaveParam = new CutssessionSaveParam("",
                sessionType, sessionName, sessionExample);

        RequestEntity<CutssessionSaveParam> requestEntity = new RequestEntity<>(cutssessionSaveParam);
        JsonRequestEncrypt<NullResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.addCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<NullResult>(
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
        // Same URL as the shorter add, but the caller supplies sessionId, and sessionValue is an
        // extra fifth argument to CutssessionSaveParam.
        CutssessionSaveParam cutssessionSaveParam = new CutssessionSaveParam(sessionId,
                sessionType, sessionName, sessionExample, sessionValue);

        RequestEntity<CutssessionSaveParam> requestEntity = new RequestEntity<>(cutssessionSaveParam);
        JsonRequestEncrypt<NullResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.addCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<NullResult>(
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
        // Builds the same four-argument CutssessionSaveParam as the short add, but with the
        // caller's sessionId, and targets UrlConfig.editCutssession().
        CutssessionSaveParam cutssessionSaveParam = new CutssessionSaveParam(sessionId,
                sessionType, sessionName, sessionExample);

        RequestEntity<CutssessionSaveParam> requestEntity = new RequestEntity<>(cutssessionSaveParam);
        JsonRequestEncrypt<NullResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.editCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<NullResult>(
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
        // Only sessionType is sent, in CutssessionDelParam; no session id is part of this request.
        CutssessionDelParam cutssessionDelParam = new CutssessionDelParam(sessionType);
        RequestEntity<CutssessionDelParam> requestEntity = new RequestEntity<>(cutssessionDelParam);
        JsonRequestEncrypt<NullResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.delCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<NullResult>(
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
        // sessionType and flag go into CutssessionQryParam, paged with startIndex and 30.
        CutssessionQryParam cutssessionQryParam = new CutssessionQryParam(sessionType,flag);
        RequestEntity<CutssessionQryParam> requestEntity = new RequestEntity<>(cutssessionQryParam, startIndex, 30);
        JsonRequestEncrypt<CutssessionQryResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryCutssession(), requestEntity,
                new DefaultEncryptResponseDelivery<CutssessionQryResult>(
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
        // Takes no input. The local is named for a banner parameter, but it is a plain NullParam.
        NullParam qryopenbannerinfoParam = new NullParam();
        RequestEntity<NullParam> requestEntity = new RequestEntity<>(qryopenbannerinfoParam);
        JsonRequestEncrypt<QryopenbannerinfoResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryopenbannerinfo(), requestEntity,
                new DefaultEncryptResponseDelivery<QryopenbannerinfoResult>(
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
        // rev travels in QryopenbizbycatgoryParam, the same type that qryopenbizbycatgory fills
        // with a category.
        QryopenbizbycatgoryParam qryopenbizbycatgoryParam = new QryopenbizbycatgoryParam(rev);
        RequestEntity<QryopenbizbycatgoryParam> requestEntity = new RequestEntity<>(qryopenbizbycatgoryParam);
        JsonRequestEncrypt<OpencategoryinfosResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryopencategoryinfo(), requestEntity,
                new DefaultEncryptResponseDelivery<OpencategoryinfosResult>(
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
        // category goes into QryopenbizbycatgoryParam, paged with startIndex and 30.
        QryopenbizbycatgoryParam qryopenbizbycatgoryParam = new QryopenbizbycatgoryParam(category);
        RequestEntity<QryopenbizbycatgoryParam> requestEntity = new RequestEntity<>(qryopenbizbycatgoryParam, startIndex, 30);
        JsonRequestEncrypt<QryopenbizbycatgoryResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryopenbizbycatgory(), requestEntity,
                new DefaultEncryptResponseDelivery<QryopenbizbycatgoryResult>(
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
        // The response type is spelled with its full package name, but the imported
        // Hotwordinfolist names the same class, so the delivery and the token agree.
        NullParam qryopenbannerinfoParam = new NullParam();
        RequestEntity<NullParam> requestEntity = new RequestEntity<>(qryopenbannerinfoParam);
        JsonRequestEncrypt<com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryopenhotinfo(), requestEntity,
                new DefaultEncryptResponseDelivery<Hotwordinfolist>(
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
        // Same parameter and result types as searchbizlist, but a different URL.
        QryuseropenbizlistParam qryopenbizbycatgoryParam = new QryuseropenbizlistParam(str);
        // The count is 1000 rather than 30, so one call asks for a much larger page.
        RequestEntity<QryuseropenbizlistParam> requestEntity = new RequestEntity<>(qryopenbizbycatgoryParam, startIndex, 1000);
        JsonRequestEncrypt<QryopenbizbycatgoryResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.qryuseropenbizlist(), requestEntity,
                new DefaultEncryptResponseDelivery<QryopenbizbycatgoryResult>(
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
        // str goes into QryuseropenbizlistParam, paged with startIndex and 30, against
        // UrlConfig.searchbizlist().
        QryuseropenbizlistParam qryopenbizbycatgoryParam = new QryuseropenbizlistParam(str);
        RequestEntity<QryuseropenbizlistParam> requestEntity = new RequestEntity<>(qryopenbizbycatgoryParam, startIndex, 30);
        JsonRequestEncrypt<QryopenbizbycatgoryResult> request;
        request = new JsonRequestEncrypt<>(UrlConfig.searchbizlist(), requestEntity,
                new DefaultEncryptResponseDelivery<QryopenbizbycatgoryResult>(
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
     * 添加唤醒词
     *
     * @param term_id
     * @param wordContent
     * @param iatid
     * @param listener
     */
    public void addwakeword(String term_id, String wordContent, String iatid, final ReqListener<AddWakeWordResponse> listener) {
        // term_id, wordContent and iatid go into AddWakeWordParam. The URL is read once into
        // reqUrl before the request is built.
        AddWakeWordParam param = new AddWakeWordParam(term_id, wordContent,iatid);
        RequestEntity<AddWakeWordParam> entity = new RequestEntity<AddWakeWordParam>(param);
        String reqUrl = UrlConfig.getAddWakeWordUrl();

        JsonRequestEncrypt<AddWakeWordResponse> netRequest = new

                JsonRequestEncrypt<AddWakeWordResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<AddWakeWordResponse>(new
                        DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<AddWakeWordResponse>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<AddWakeWordResponse> response) {
                                listener.onResult(response);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<AddWakeWordResponse> response) {
                                listener.onFail(response);
                            }

                            // The existing note says gateway errors are deliberately ignored, so
                            // the listener gets no call for them.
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
                }, AddWakeWordResponse.getTypeToken());

        RequestController.postRequest(netRequest);


    }

    /**
     * 测试
     *
     * @param listener 回调接口实现方法
     */


    public void test(  final ReqListener<QryopenbizListResult> listener) {
        // Sends a new NullParam with 0 and -1 as the paging pair, decoded as the
        // QryopenbizListResult that qryopenbizlist also uses.
        NullParam nullParam = new NullParam();
        RequestEntity<NullParam> entity  = new RequestEntity<NullParam>(nullParam, 0, -1);


        // A literal URL instead of one from UrlConfig, so this call ignores whatever environment
        // UrlConfig selects.
        String reqUrl ="http://203.0.113.10:5556/v3/openbiz/qryopenbizlist.do";

        JsonRequestEncrypt<QryopenbizListResult> netRequest
                = new JsonRequestEncrypt<QryopenbizListResult>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<QryopenbizListResult>(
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
        // receiver and params go into PhoneNoticiParam. The local variable is named nullParam but
        // holds a PhoneNoticiParam.
        PhoneNoticiParam nullParam = new PhoneNoticiParam(receiver, params);
        RequestEntity<PhoneNoticiParam> entity = new RequestEntity<>(nullParam);
        String reqUrl = UrlConfig.getSendNoticeUrl();

        JsonRequestEncrypt<NullResult> netRequest
                = new JsonRequestEncrypt<NullResult>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<NullResult>(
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
        // The three String values go into QrycalllogParam, paged with pageno and 30, against
        // UrlConfig.getqueryCallLogUrl().
        QrycalllogParam param = new QrycalllogParam(iunqry, iqrysmstyp, ipulltyp);
        RequestEntity<QrycalllogParam> entity = new RequestEntity<QrycalllogParam>(param, pageno, 30);
        String reqUrl = UrlConfig.getqueryCallLogUrl();

        JsonRequestEncrypt<QueryCallLogResponse> netRequest
                = new JsonRequestEncrypt<QueryCallLogResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<QueryCallLogResponse>(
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
        // The map id is read from the CallManager singleton at call time, so the query follows
        // whatever mapping that singleton currently holds.
        String mapId = CallManager.getInstance().getMapId();
        // Five-argument QrycalllogParam: the empty string first, then fixed literals around mapId.
        // The caller supplies only the page.
        QrycalllogParam param = new QrycalllogParam("", "2", mapId, "2","2");
        RequestEntity<QrycalllogParam> entity = new RequestEntity<QrycalllogParam>(param, pageno, 30);
        String reqUrl = UrlConfig.getqueryCallLogUrl();

        JsonRequestEncrypt<QueryCallLogResponse> netRequest
                = new JsonRequestEncrypt<QueryCallLogResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<QueryCallLogResponse>(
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
        // delIds and delmode go into DelCallLogParam as given; the reply is a NullResult.
        DelCallLogParam param = new DelCallLogParam(delIds, delmode);
        RequestEntity<DelCallLogParam> entity = new RequestEntity<DelCallLogParam>(param);
        String reqUrl = UrlConfig.getdelCallLogUrl();
        JsonRequestEncrypt<NullResult> netRequest
                = new JsonRequestEncrypt<NullResult>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<NullResult>(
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
        // batchFlag is "2" only when the list has more than one entry. For example, three contacts
        // give "2", while one contact or an empty list gives "1". The list must not be null,
        // because size() is called first.
        String batchFlag = linkManInfoList.size() > 1 ? "2" : "1";
        AddLinkManParam param = new AddLinkManParam(linkManInfoList, batchFlag);
        RequestEntity<AddLinkManParam> entity = new RequestEntity<AddLinkManParam>(param);
        String reqUrl = UrlConfig.getaddLinkManUrl();
        JsonRequestEncrypt<EditLinkManResponse> netRequest
                = new JsonRequestEncrypt<EditLinkManResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<EditLinkManResponse>(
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
        // linkManInfo is wrapped in EditLinkManParam; the reply uses the same EditLinkManResponse
        // type as addLinkMan.
        EditLinkManParam param = new EditLinkManParam(linkManInfo);
        RequestEntity<EditLinkManParam> entity = new RequestEntity<EditLinkManParam>(param);
        String reqUrl = UrlConfig.geteditLinkManUrl();
        JsonRequestEncrypt<EditLinkManResponse> netRequest
                = new JsonRequestEncrypt<EditLinkManResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<EditLinkManResponse>(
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
        // Sends only the listmanid in DelLinkManParam; the reply is a NullResult.
        DelLinkManParam param = new DelLinkManParam(listmanid);
        RequestEntity<DelLinkManParam> entity = new RequestEntity<DelLinkManParam>(param);
        String reqUrl = UrlConfig.getdelLinkManUrl();
        JsonRequestEncrypt<NullResult> netRequest
                = new JsonRequestEncrypt<NullResult>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<NullResult>(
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
        // iqrytype goes into the one-argument QueryLinkManParam, paged with pageno and 30.
        QueryLinkManParam param = new QueryLinkManParam(iqrytype);
        RequestEntity<QueryLinkManParam> entity = new RequestEntity<QueryLinkManParam>(param, pageno, 30);
        String reqUrl = UrlConfig.getLinkManUrl();
        JsonRequestEncrypt<QueryLinkManResponse> netRequest
                = new JsonRequestEncrypt<QueryLinkManResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<QueryLinkManResponse>(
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
        // Sends an empty query type with the keyword, always from index 0 with 30, so a keyword
        // search asks for the first page only.
        QueryLinkManParam param = new QueryLinkManParam("", keyword);
        RequestEntity<QueryLinkManParam> entity = new RequestEntity<QueryLinkManParam>(param, 0, 30);
        String reqUrl = UrlConfig.getLinkManUrl();
        JsonRequestEncrypt<QueryLinkManResponse> netRequest
                = new JsonRequestEncrypt<QueryLinkManResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<QueryLinkManResponse>(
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
                                // A gateway error becomes onFail with a newly constructed
                                // ResponseEntity. The listener's onFail must therefore cope with
                                // an entity that carries no server data.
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
        // Returns without queuing anything, and without any callback, when the record list is null
        // or terminalId is null or empty. TextUtils.isEmpty covers both null and the empty string.
        if (callRecordInfo == null || TextUtils.isEmpty(terminalId)) {
            return;
        }

        UploadCallRecordParam param = new UploadCallRecordParam(terminalId, callRecordInfo, iatid);
        RequestEntity<UploadCallRecordParam> entity = new RequestEntity<UploadCallRecordParam>(
                param);
        String reqUrl = UrlConfig.getUploadCallRecordUrl();


        JsonRequestEncrypt<NullResult> netRequest
                = new JsonRequestEncrypt<NullResult>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<NullResult>(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                                // The listener may be null; each callback checks it, so a null
                                // listener makes the upload fire-and-forget.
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

                            // Unlike most methods here, the gateway error string is passed
                            // straight on to the caller's own ResponseListener.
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
                            // Volley errors also go to onGatewayError, as a string joining the
                            // localized message and the message with "--". For example, a
                            // VolleyError whose messages are both "timeout" is reported as
                            // "timeout--timeout".
                            String errorMsg = volleyError.getLocalizedMessage() + "--" +
                                    volleyError.getMessage();
                            listener.onGatewayError(errorMsg);
                        }

                    }
                }, NullResult.getTypeToken());

        RequestController.postRequest(netRequest);

    }



    public void queryMappedId(String terminalInfo, String userId, String personId, final ReqListener<QueryMappedIdResponse> listener) {
        // An empty or null personId selects the two-argument QueryMappedIdParam; any other value
        // adds it as a third argument. For example, personId "" sends only terminalInfo and
        // userId.
        QueryMappedIdParam param = TextUtils.isEmpty(personId) ? new QueryMappedIdParam(terminalInfo, userId) :  new QueryMappedIdParam(terminalInfo, userId, personId);
        RequestEntity<QueryMappedIdParam> entity = new RequestEntity<>(param);
        String reqUrl = UrlConfig.getMappedIdUrl();

        JsonRequestEncrypt<QueryMappedIdResponse> netRequest
                = new JsonRequestEncrypt<QueryMappedIdResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<QueryMappedIdResponse>(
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

    /**
     * mapid and type go into AllowancesearchParam; the reply decodes as AllowancesearchResponse,
     * and gateway errors are dropped.
     */
    public void allowancesearch(String mapid, String type, final ReqListener<AllowancesearchResponse> listener) {
        AllowancesearchParam param = new AllowancesearchParam(mapid, type);
        RequestEntity<AllowancesearchParam> entity = new RequestEntity<AllowancesearchParam>(param);
        String reqUrl = UrlConfig.getallowancesearchUrl();
        JsonRequestEncrypt<AllowancesearchResponse> netRequest = new JsonRequestEncrypt<AllowancesearchResponse>
                (reqUrl, entity, new DefaultEncryptResponseDelivery<AllowancesearchResponse>(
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
                        listener.onError(error);

                    }
                }, AllowancesearchResponse.getTypeToken());

        RequestController.postRequest(netRequest);
    }

    /**
     * mapId is wrapped in OpenpersonaccParam; only a NullResult comes back.
     */
    public void openpersonacc(String mapId, final ReqListener<NullResult> listener) {
        OpenpersonaccParam param = new OpenpersonaccParam(mapId);
        RequestEntity<OpenpersonaccParam> entity = new RequestEntity<OpenpersonaccParam>(param);
        String reqUrl = UrlConfig.getopenpersonaccUrl();
        JsonRequestEncrypt<NullResult> netRequest
                = new JsonRequestEncrypt<NullResult>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<NullResult>(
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
        // song_id is wrapped in QrySongIdThirdParam. The reply is a QrySongsResponse, which the
        // doc above describes as this platform's id for the song.
        QrySongIdThirdParam p = new QrySongIdThirdParam(song_id);
        RequestEntity<QrySongIdThirdParam> entity = new RequestEntity<QrySongIdThirdParam>(p);
        String reqUrl = UrlConfig.getQrySongsByThirdUrl();
        JsonRequestEncrypt<QrySongsResponse> netRequest
                = new JsonRequestEncrypt<QrySongsResponse>(reqUrl, entity,
                new DefaultEncryptResponseDelivery<QrySongsResponse>(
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

    /**
     * 查询喜爱音乐标签
     * @param listener
     */
    public void qryLoveMusicTags(final ReqListener<QryLoveMusicTagResponse> listener){
        // Takes no input; a new NullParam is posted and the tags come back as a
        // QryLoveMusicTagResponse.
        NullParam nullParam = new NullParam();
        RequestEntity<NullParam> reqEntity = new RequestEntity<NullParam>(nullParam);

        JsonRequestEncrypt<QryLoveMusicTagResponse> req = new JsonRequestEncrypt<QryLoveMusicTagResponse>(
                UrlConfig.getQryLoveMusicTagsUrl(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryLoveMusicTagResponse>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<QryLoveMusicTagResponse> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<QryLoveMusicTagResponse> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String gatewayErrorMsg) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, QryLoveMusicTagResponse.getTypeToken());

        RequestController.postRequest(req);
    }


    /**
     * 获取三方的token
     * @param userid
     * @param busitype
     * @param thirdappid
     * @param listener
     */
    public void qryThirdToken(String userid, String busitype, String thirdappid,final ReqListener<QryThridTokenResponse> listener){

        // userid, busitype and thirdappid go into QryThirdTokenParam in signature order.
        QryThirdTokenParam param = new QryThirdTokenParam(userid, busitype, thirdappid);
        RequestEntity<QryThirdTokenParam> reqEntity = new RequestEntity<QryThirdTokenParam> (param);

        JsonRequestEncrypt<QryThridTokenResponse> req = new JsonRequestEncrypt<QryThridTokenResponse>(
                UrlConfig.getQryThirdToken(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryThridTokenResponse>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<QryThridTokenResponse> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<QryThridTokenResponse> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String gatewayErrorMsg) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, QryThridTokenResponse.getTypeToken());

        RequestController.postRequest(req);
    }


    /**
     * 查询用户能获取的免费体验会员
     * @param appid 智能设备标识
     * @param userid 用户标识
     * @param appname
     * @param sourceid  三方对接时，指定sourceid
     * @param thirdToken  三方的token
     * @param listener
     */
    public void qryUserMemberkey(String appid,
                                 String userid,
                                 String appname,
                                 String sourceid,
                                 String thirdToken,
                                 ReqListener<QryUserMemberkeyResponse> listener){

        // Five values go into QryUserMemberkeyParam in signature order. The listener parameter is
        // not declared final, but the anonymous classes can still use it because it is never
        // reassigned.
        QryUserMemberkeyParam memberkeyParam = new QryUserMemberkeyParam(appid, userid, appname, sourceid, thirdToken);
        RequestEntity<QryUserMemberkeyParam> reqEntity = new RequestEntity<QryUserMemberkeyParam>(memberkeyParam);

        JsonRequestEncrypt<QryUserMemberkeyResponse> req = new JsonRequestEncrypt<QryUserMemberkeyResponse>(
                UrlConfig.getQryUserMemberkey(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryUserMemberkeyResponse>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<QryUserMemberkeyResponse> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<QryUserMemberkeyResponse> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String gatewayErrorMsg) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, QryUserMemberkeyResponse.getTypeToken());

        RequestController.postRequest(req);
    }


    /**
     * 查询Vip信息
     * @param appid
     * @param vipreqinfos
     * @param listener
     */
    public void qryVipinfo( String appid,
                            List<Vipreqinfo> vipreqinfos,
                            ReqListener<QryvipinfoResponse> listener){

        // appid and the vipreqinfos list go into QryvipinfoParam; the list is not checked for null
        // or emptiness here.
        QryvipinfoParam param = new QryvipinfoParam(appid, vipreqinfos);
        RequestEntity<QryvipinfoParam> reqEntity = new RequestEntity<QryvipinfoParam>(param);

        JsonRequestEncrypt<QryvipinfoResponse> req = new JsonRequestEncrypt<QryvipinfoResponse>(
                UrlConfig.getQryVipinfo(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QryvipinfoResponse>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<QryvipinfoResponse> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<QryvipinfoResponse> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String gatewayErrorMsg) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, QryvipinfoResponse.getTypeToken());

        RequestController.postRequest(req);
    }


    public JsonRequestEncrypt<ColumnresinfoResult> getXwTopList(String eqcode, String columnno, String currentplayno, int page, final ReqListener<ColumnresinfoResult> reqlistener){

        // Follows the loadResList pattern: it builds and queues inside a try block and returns the
        // request, or null if anything threw, without telling the listener.
        JsonRequestEncrypt<ColumnresinfoResult> jsonRequest = null;
        try {
            XwColumnNoParam xwParam = new XwColumnNoParam(eqcode, columnno, currentplayno);
            RequestEntity<XwColumnNoParam> xwRequestEntity = new RequestEntity<XwColumnNoParam>( xwParam, page, 30) ;
            jsonRequest =  new JsonRequestEncrypt<ColumnresinfoResult>(
                    UrlConfig.getXwTopList(),
                    xwRequestEntity,
                    new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<ColumnresinfoResult>>() {
                        @Override
                        public void onResponseSuccess(ResponseEntity<ColumnresinfoResult> responseObj) {
                            reqlistener.onResult(responseObj);
                        }

                        @Override
                        public void onResponseFailed(ResponseEntity<ColumnresinfoResult> responseObj) {
                            reqlistener.onFail(responseObj);
                        }

                        @Override
                        public void onGatewayError(String errStr) {
                        }
                    }),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            reqlistener.onError(error);
                        }
                    }, ColumnresinfoResult.getTypeToken());


            // The request is passed to postRequest twice over, once as the request and once as the
            // second argument, the same way loadResList does it.
            RequestController.postRequest(jsonRequest, jsonRequest);
        }
        catch (Exception e){
            // A request that was built but failed to queue is also reported as null.
            jsonRequest = null;
        }

        return jsonRequest;
    }


    /**
     * 查询店铺的点歌列表
     * @param eqcode
     * @param playlisttype
     * @param currentplayno
     * @param page
     * @param reqlistener
     */
    public void qryXwSongs(String eqcode, String playlisttype, String currentplayno, int page, final ReqListener<GetPlayListResult> reqlistener){

        // eqcode, playlisttype and currentplayno go into XwPlaylistnoParam, paged with page and
        // 30. An exception is swallowed without a callback and nothing is returned.
        try {
            XwPlaylistnoParam xwParam = new XwPlaylistnoParam( eqcode, playlisttype, currentplayno);
            RequestEntity<XwPlaylistnoParam> xwRequestEntity = new RequestEntity<XwPlaylistnoParam>( xwParam, page, 30) ;


            JsonRequestEncrypt<GetPlayListResult> responseJsonRequestEncrypt =  new JsonRequestEncrypt<GetPlayListResult>(
                    UrlConfig.qryXwSongs(),
                    xwRequestEntity,
                    new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<GetPlayListResult>>() {
                        @Override
                        public void onResponseSuccess(ResponseEntity<GetPlayListResult> responseObj) {
                            reqlistener.onResult(responseObj);
                        }

                        @Override
                        public void onResponseFailed(ResponseEntity<GetPlayListResult> responseObj) {
                            reqlistener.onFail(responseObj);
                        }

                        @Override
                        public void onGatewayError(String errStr) {
                        }
                    }),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            reqlistener.onError(error);
                        }
                    }, GetPlayListResult.getTypeToken());


            RequestController.postRequest(responseJsonRequestEncrypt);
        }
        catch (Exception e){
        }

    }

    /**
     * 更新会员的激活状态
     * @param appid
     * @param status  1:激活成功  2：激活失败、
     * @param reqlistener
     */
    public void updateMemberKeyStatus(String appid,
                                      String status,
                                      final ReqListener<NullResult> reqlistener){


        // appid and status are sent as given. The doc lists 1 and 2 as the status values, but
        // nothing here enforces them.
        UpdatememberkeystatusParam param = new UpdatememberkeystatusParam(appid, status);
        RequestEntity<UpdatememberkeystatusParam> reqEntity = new RequestEntity<UpdatememberkeystatusParam>(param);

        JsonRequestEncrypt<NullResult> req =  new JsonRequestEncrypt<NullResult>(
                UrlConfig.updateMemberKeyStatus(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<NullResult> responseObj) {
                        reqlistener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<NullResult> responseObj) {
                        reqlistener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String errStr) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reqlistener.onError(error);
                    }
                }, NullResult.getTypeToken());


        RequestController.postRequest(req);
    }

    /**
     * BOX向服务端请求，是否具备激活会员的资格？
     * @param appid
     * @param mac
     * @param reqlistener
     */
    public void qrymemberkeyqualification(String appid, String mac, final ReqListener<QrymemberkeyqualificationResult> reqlistener){
        // Wrapped in try with an empty catch, so a failure while building or queuing gives no
        // callback at all.
        try{
            QrymemberkeyqualificationParam param = new QrymemberkeyqualificationParam(appid, mac);
            RequestEntity<QrymemberkeyqualificationParam> reqEntity = new RequestEntity<QrymemberkeyqualificationParam>( param );

            JsonRequestEncrypt<QrymemberkeyqualificationResult> req = new JsonRequestEncrypt<QrymemberkeyqualificationResult>(
                    UrlConfig.qryMemberkeyQualification(),
                    reqEntity,
                    new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QrymemberkeyqualificationResult>>() {
                        @Override
                        public void onResponseSuccess(ResponseEntity<QrymemberkeyqualificationResult> responseObj) {
                            reqlistener.onResult(responseObj);
                        }

                        @Override
                        public void onResponseFailed(ResponseEntity<QrymemberkeyqualificationResult> responseObj) {
                            reqlistener.onFail(responseObj);
                        }

                        @Override
                        public void onGatewayError(String errStr) {
                        }
                    }),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            reqlistener.onError(error);
                        }
                    }, QrymemberkeyqualificationResult.getTypeToken() );


            RequestController.postRequest(req);
        }
        catch (Exception e){
        }
    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls still
     * create only one instance. Nothing in the class resets reqMgr afterwards.
     */
    public static synchronized ReqManager getInstance() {
        if (reqMgr == null) {
            reqMgr = new ReqManager();
        }
        return reqMgr;
    }


    /**
     * 查询喜马拉雅电台信息
     * @param equno
     * @param btype
     * @param page
     * @param listener
     */
    public void getHimaradioByNo(String equno,
                                          String btype,
                                          int page,
                                          int size,
                                          final ReqListener<HimalayaRadioResult> listener,
                                          String url){

        // Differs from getHimaRadioByNo higher up only in the case of one letter in the name. It
        // uses another UrlConfig entry and a different parameter type.
        HimaRadioByNoParam param = new HimaRadioByNoParam(equno, btype);

        // page and size both come from the caller, and url is a fourth RequestEntity argument
        // here.
        RequestEntity<HimaRadioByNoParam> reqEntity = new RequestEntity<HimaRadioByNoParam>( param, page, size, url) ;

        JsonRequestEncrypt<HimalayaRadioResult> req =  new JsonRequestEncrypt<HimalayaRadioResult> (
                UrlConfig.getHimaRadioByNo(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<HimalayaRadioResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<HimalayaRadioResult> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<HimalayaRadioResult> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String errStr) {

                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, HimalayaRadioResult.getTypeToken() );

        RequestController.postRequest(req);
    }


    /**
     * 讯飞电台列表
     * @param currentplayno
     * @param columnno
     * @param eqcode
     * @param page
     * @param listener
     */
    public void getBroadcastRes(String currentplayno,
                                String columnno,
                                String eqcode,
                                String equname,
                                String cateid,
                                String subid,
                                int page,
                                final ReqListener<LiveRadioResult> listener ){

        // The page size is fixed at 30. The six Strings go into BroadcastParams in signature
        // order, for UrlConfig.getBroadcastUrl().
        int pagesize = 30;
        BroadcastParams param = new BroadcastParams( currentplayno, columnno, eqcode, equname, cateid, subid);
        RequestEntity<BroadcastParams> reqEntity = new RequestEntity<BroadcastParams>(param, page, pagesize);

        JsonRequestEncrypt<LiveRadioResult> req =  new JsonRequestEncrypt<LiveRadioResult> (
                UrlConfig.getBroadcastUrl(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<LiveRadioResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<LiveRadioResult> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<LiveRadioResult> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String errStr) {

                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, LiveRadioResult.getTypeToken() );

        RequestController.postRequest(req);
    }



    /**
     * 点播-电台列表
     * @param currentplayno
     * @param columnno
     * @param eqcode
     * @param equname
     * @param page
     * @param listener
     */
    public void getRadioInfoList(String currentplayno,  //当前歌单id（一级分类标识）
                                 String columnno,       //二级分类，不传代表查询全部歌单
                                 String eqcode,         //智能设备唯一标识
                                 String equname,        //智能设备名称
                                 int page,
                                 final ReqListener<FengRadioResult> listener ){



        // The page size is fixed at 30.
        int pagesize =  30;
        // The final LiveRadioParam argument is 2 here, compared with 1 in getLiveRadioList and 3
        // in the other two radio list calls on the same URL.
        LiveRadioParam param = new LiveRadioParam(currentplayno, columnno, eqcode,equname, 2);
        RequestEntity<LiveRadioParam> reqEntity = new RequestEntity<LiveRadioParam>( param, page, pagesize);


        JsonRequestEncrypt<FengRadioResult> req = new JsonRequestEncrypt<FengRadioResult>(
                UrlConfig.getLiveRadioUrl(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<FengRadioResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<FengRadioResult> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<FengRadioResult> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String errStr) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, FengRadioResult.getTypeToken());

        RequestController.postRequest(req);

    }


    /**
     * 点播-喜马拉雅电台接口
     * @param algorithm
     * @param currentplayno
     * @param columnno
     * @param eqcode
     * @param equname
     * @param page
     * @param listener
     */
    public void getHimalayaRadioInfoList(
            String algorithm,    //算法类型
            String currentplayno,  //当前播放状态
            String columnno,    //columnno 只传一级分类
            String eqcode,      //eqcode，智能设备唯一标识码
            String equname,      //智能设备名称
            int page, final ReqListener<HimalayaRadioResult> listener,
            String url){

        // The page size is fixed at 30.
        int pagesize =  30; //默认大小

        // Passes 3 and then algorithm as the last two LiveRadioParam arguments.
        LiveRadioParam param = new LiveRadioParam(currentplayno, columnno, eqcode, equname, 3, algorithm);
        // url is handed to RequestEntity as a fourth argument, after page and pagesize.
        RequestEntity<LiveRadioParam> reqEntity = new RequestEntity<LiveRadioParam>(param, page, pagesize, url);


        JsonRequestEncrypt<HimalayaRadioResult> req = new JsonRequestEncrypt<HimalayaRadioResult>(
                UrlConfig.getLiveRadioUrl(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<HimalayaRadioResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<HimalayaRadioResult> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<HimalayaRadioResult> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String errStr) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, HimalayaRadioResult.getTypeToken());

        RequestController.postRequest(req);
    }


    /**
     * 点播-第三方电台接口
     * */
    public JsonRequestEncrypt<GetCompetitiveRadioResult> getCompetitiveRadio(
            String algorithm,    //算法类型
            String currentplayno,  //当前播放状态
            String columnno,    //columnno 分类编号
            String eqcode,      //eqcode，智能设备唯一标识码
            int page, final ReqListener<GetCompetitiveRadioResult> listener){

        // The page size is fixed at 30.
        int pagesize =  30; //默认大小

        // The four Strings build the parameter that the earlier getCompetitiveRadio overload takes
        // ready-made. The URL, result type and return value are the same in both.
        GetCompetitiveRadioParam param = new GetCompetitiveRadioParam(algorithm, currentplayno, columnno, eqcode);
        RequestEntity<GetCompetitiveRadioParam> reqEntity = new RequestEntity<GetCompetitiveRadioParam>(param, page, pagesize);


        JsonRequestEncrypt<GetCompetitiveRadioResult> req = new JsonRequestEncrypt<GetCompetitiveRadioResult>(
                UrlConfig.getCompetitiveRadio(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<GetCompetitiveRadioResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<GetCompetitiveRadioResult> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<GetCompetitiveRadioResult> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String errStr) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, GetCompetitiveRadioResult.getTypeToken());

        RequestController.postRequest(req);
        return req;
    }


    /**
     * 其它电台列表
     * @param currentplayno
     * @param columnno
     * @param eqcode
     * @param equname
     * @param page
     * @param listener
     */
    public void getOtherRadioInfoList(String currentplayno,          //当前播放状态
                                      String columnno,    //columnno 只传一级分类
                                      String eqcode,      //eqcode，智能设备唯一标识码
                                      String equname,      //智能设备名称
                                      int page,
                                      String url,
                                      final ReqListener<OtherRadioResult> listener ){
        // The page size is fixed at 30.
        int pagesize =  30;

        // Passes 3 and then url as the last two LiveRadioParam arguments; RequestEntity gets only
        // page and pagesize.
        LiveRadioParam param = new LiveRadioParam(currentplayno, columnno, eqcode,equname, 3, url);
        RequestEntity<LiveRadioParam> reqEntity = new RequestEntity<LiveRadioParam>( param, page, pagesize);

        JsonRequestEncrypt<OtherRadioResult> req = new JsonRequestEncrypt<OtherRadioResult>(
                UrlConfig.getLiveRadioUrl(),
                reqEntity,
                new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<OtherRadioResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<OtherRadioResult> responseObj) {
                        listener.onResult(responseObj);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<OtherRadioResult> responseObj) {
                        listener.onFail(responseObj);
                    }

                    @Override
                    public void onGatewayError(String errStr) {
                    }
                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }, OtherRadioResult.getTypeToken());

        RequestController.postRequest(req);
    }

    /**
     * 绑定解绑
     */
    public void accUnbind_blueSpeeker(final ReqListener<NullResult> reqlistener, VboxDetaiList vboxDetaiList){
        // Same URL as accUnbind, but the details travel as a VboxDetaiList through RequestEntity's
        // two-argument form instead of as userId and operType strings. Exceptions are swallowed.
        try {
            NullParam param = new NullParam();
            // A new NullParam is the parameter object, with vboxDetaiList passed beside it to
            // RequestEntity as given.
            RequestEntity<NullParam> reqEntity = new RequestEntity<NullParam>(param, vboxDetaiList);

            JsonRequestEncrypt<NullResult> req =  new JsonRequestEncrypt<NullResult>(
                    UrlConfig.getAccBindAndUnbindUrl(),
                    reqEntity,
                    new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
                        @Override
                        public void onResponseSuccess(ResponseEntity<NullResult> responseObj) {
                            reqlistener.onResult(responseObj);
                        }

                        @Override
                        public void onResponseFailed(ResponseEntity<NullResult> responseObj) {
                            reqlistener.onFail(responseObj);
                        }

                        @Override
                        public void onGatewayError(String errStr) {

                        }
                    }),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            reqlistener.onError(error);
                        }
                    }, NullResult.getTypeToken() );

            RequestController.postRequest(req);

        }
        catch(Exception e){
        }
    }
}
