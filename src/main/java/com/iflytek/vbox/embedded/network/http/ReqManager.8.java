package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.BroadcastParams;
import com.iflytek.vbox.embedded.network.http.entity.request.GetCompetitiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.HimaRadioByNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.LiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QrymemberkeyqualificationParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.UpdatememberkeystatusParam;
import com.iflytek.vbox.embedded.network.http.entity.request.XwColumnNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.XwPlaylistnoParam;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.FengRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetCompetitiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetPlayListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HimalayaRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OtherRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryLoveMusicTagResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QryThirdTokenParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QryThridTokenResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QryUserMemberkeyParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QryUserMemberkeyResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QrymemberkeyqualificationResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryvipinfoParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QryvipinfoResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.network.http.entity.response.Vipreqinfo;

import java.util.List;

/**
 *
 *         处于Http框架的最上层，外部模块调用Http请求，从这里开始,使用单例，规划BOX的网络服务
 */
public class ReqManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ReqManager reqMgr = null;

    /**
     * 查询喜爱音乐标签
     * @param listener
     */
    public void qryLoveMusicTags(final ReqListener<QryLoveMusicTagResponse> listener){
        // No fields are needed for this query, so an empty param is sent.
        NullParam nullParam = new NullParam();
        RequestEntity<NullParam> reqEntity = new RequestEntity<NullParam>(nullParam);

        // Every request follows the same shape: the server's success and failure replies reach
        // onResult and onFail, and transport errors reach onError.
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

        // Posting is asynchronous; the listener is called later, not before this method returns.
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

        // The user id, business type and third app id together select which third-party token is
        // returned.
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

        // All five values travel in one param; sourceid and thirdToken are the ones filled in when
        // working with a third party.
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

        // The list of vip requests is sent as given in one call; the reply covers all of them
        // together.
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


    /**
     * Fetches one page of the column's top list, 30 entries per page, and returns the posted
     * request so the caller keeps a handle on it.
     */
    public JsonRequestEncrypt<ColumnresinfoResult> getXwTopList(String eqcode, String columnno, String currentplayno, int page, final ReqListener<ColumnresinfoResult> reqlistener){

        JsonRequestEncrypt<ColumnresinfoResult> jsonRequest = null;
        try {
            // The current play number is sent with the column so the server knows what is playing
            // now.
            XwColumnNoParam xwParam = new XwColumnNoParam(eqcode, columnno, currentplayno);
            // Page size is fixed at 30, so page 2 asks the server for entries 31 to 60 if pages
            // count from 1.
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


            // The request is passed twice here, unlike the other methods, which pass it once; the
            // same object goes to the controller and is also returned to the caller.
            RequestController.postRequest(jsonRequest, jsonRequest);
        }
        catch (Exception e){
            jsonRequest = null;
        }

        // The caller gets the request that was posted, or null when building or posting it threw;
        // callers must check for null before using it.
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

        try {
            // The play list type picks which of the shop's song lists is returned.
            XwPlaylistnoParam xwParam = new XwPlaylistnoParam( eqcode, playlisttype, currentplayno);
            // Fixed page size of 30, matching the top list, so paging through both steps by the
            // same count.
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


        // Status is sent as a string, with 1 for activation success and 2 for failure.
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
        try{
            // The device mac is sent with the app id so the server can judge this box's
            // qualification.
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
     * Synchronized so two threads calling at once still share one instance; the first call creates
     * it and later calls return the same one.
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

        HimaRadioByNoParam param = new HimaRadioByNoParam(equno, btype);

        // Page and size both come from the caller here, unlike the list methods that fix the size
        // at 30.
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

        // Fixed page size of 30 for every page of the broadcast list.
        int pagesize = 30;
        // Six values go into one param; the broadcast list is filtered by category and sub id as
        // well as column.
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



        // Fixed page size of 30 for every page of the radio list.
        int pagesize =  30;
        // Type 2 picks this list, while the Himalaya and other radio lists post to the same
        // address with type 3.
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

        int pagesize =  30; //默认大小

        // Type 3 with the algorithm string sets up the Himalaya query; getOtherRadioInfoList sends
        // type 3 with the url in this slot instead.
        LiveRadioParam param = new LiveRadioParam(currentplayno, columnno, eqcode, equname, 3, algorithm);
        // The url goes into the request entity here, not into the param, unlike
        // getOtherRadioInfoList.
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

        // Fixed page size of 30 per call; only the page number varies between calls.
        int pagesize =  30; //默认大小

        // The param carries the algorithm first, then play number, column and device code.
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
        // The request is returned after posting, so the caller holds the same object the
        // controller queued.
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
        // Fixed page size of 30 for every page of the other radio list.
        int pagesize =  30;

        // The url is passed as the sixth param argument, where getHimalayaRadioInfoList passes the
        // algorithm, and the entity is built without it.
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
        try {
            // An empty param is sent because this call carries its data in the entity.
            NullParam param = new NullParam();
            // The device detail list rides in the request entity alongside an empty param, not in
            // the param itself.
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





    /**
     * Callback for every request made here; each request ends in exactly one of these three
     * methods.
     */
    public interface ReqListener<T>{
        /**
         * 正确返回
         */
        public void onResult(ResponseEntity<T> responseObj);

        /**
         * 远端返回失败
         */
        public void onFail(ResponseEntity<T> responseObj);

        /**
         * 请求错误
         */
        public void onError(VolleyError errInfo);



    }
}
