package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.AccVboxNicNameSetReqPram;
import com.iflytek.vbox.embedded.network.http.entity.request.CollectPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.request.JDLoginParam;
import com.iflytek.vbox.embedded.network.http.entity.request.LiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeColumninfoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeTranslateParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.RessortParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SetNoeStudentGradeParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SortCollectPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.response.CollectMenuResult;
import com.iflytek.vbox.embedded.network.http.entity.response.JDLoginResult;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeDailyTaskResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeStudentGradeResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryNicknameReault;
import com.iflytek.vbox.embedded.network.http.entity.response.Radioinfolist;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;

import java.util.List;

public class ReqManager {
	

    /**
     * Callback contract for every request in this class. onResult receives a response the delivery
     * classes as successful, and onFail receives one it reports as failed. onError receives Volley
     * transport or parse errors. A gateway error reaches none of these three methods, so a caller
     * waiting on one of them gets no callback in that case.
     */
    public interface ReqListener<T> {

        void onResult(ResponseEntity<T> result);

        void onFail(ResponseEntity<T> result);

        void onError(VolleyError error);
    }
	
    /**
     * 车音绑定
     */
    public void accbind(final ReqListener<NullResult> reqlistener,String userId,String token) {
        // Exceptions thrown while building or posting the request are swallowed here. The listener
        // is not called, so the caller gets no signal that nothing was sent.
        try {
        	// isAccBindHttp stays true only while the request object is being built. It is cleared
        	// again before the request is posted, and also in the catch block, so it never stays
        	// set if construction throws.
        	BlueConnectController.getInstance().isAccBindHttp = true;
        	NullParam pram = new NullParam();
            RequestEntity<NullParam> request = new RequestEntity<>(pram,userId,token);
            JsonRequestEncrypt<ResponseEntity<NullResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getAccBindUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

                @Override
                public void onResponseSuccess(ResponseEntity<NullResult> result) {
                    reqlistener.onResult(result);
                }

                @Override
                public void onResponseFailed(ResponseEntity<NullResult> result) {
                    reqlistener.onFail(result);
                }

                // Left empty, so a gateway error ends this request silently. The listener gets
                // neither onFail nor onError.
                @Override
                public void onGatewayError(String errorMsg) {

                }
            }), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    reqlistener.onError(error);

                }
            }, NullResult.getTypeToken());
            // Cleared before postRequest, not in a response callback. The flag therefore says
            // nothing about whether the bind request is still in flight.
            BlueConnectController.getInstance().isAccBindHttp = false;
            RequestController.postRequest(jsonReq);
        } catch (Exception e) {
        	// Keeps the flag from staying true when building or posting throws.
        	BlueConnectController.getInstance().isAccBindHttp = false;
        }
    }
    
    /**
     * 车机昵称设置
     */
    public void accVboxNicNameSet(String nicName, final ReqListener<NullResult> reqlistener){  	
    	// Any exception is dropped without notifying reqlistener.
    	try {
    		AccVboxNicNameSetReqPram pram = new AccVboxNicNameSetReqPram(nicName);
    		RequestEntity<AccVboxNicNameSetReqPram> request = new RequestEntity<>(pram);
    		// Unlike accbind, no userId or token is passed; the entity is built from the parameter
    		// object alone.
    		JsonRequestEncrypt<ResponseEntity<NullResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getAaccVboxNicNameSetUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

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
        // The last LiveRadioParam argument is always 1 whatever page the caller asks for. The
        // caller's page value only reaches the RequestEntity on the next line.
        LiveRadioParam pram = new LiveRadioParam(userId,sence,vboxUserID,vboxID,1);
        // The page is passed with a fixed 30, the same value used by the other list requests in
        // this class.
        RequestEntity<LiveRadioParam> request = new RequestEntity<>(pram, page, 30);
        // This method has no try/catch, so exceptions from building or posting reach the caller.
        JsonRequestEncrypt<ResponseEntity<LiveRadioResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getLiveRadioUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<LiveRadioResult>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<LiveRadioResult> result) {
                listener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<LiveRadioResult> result) {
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
        }, LiveRadioResult.getTypeToken());

        RequestController.postRequest(jsonReq);
    }
    
    
    /**
     * 车机昵称查询
     */
    public void getVboxNickname(final ReqListener<QueryNicknameReault> listener) {
        // The request carries an empty NullParam body; only the URL selects the query.
        NullParam pram = new NullParam();
        RequestEntity<NullParam> request = new RequestEntity<>(pram);
        JsonRequestEncrypt<ResponseEntity<QueryNicknameReault>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getVboxNicNameQueryUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<QueryNicknameReault>>() {

            @Override
            public void onResponseSuccess(ResponseEntity<QueryNicknameReault> result) {
                listener.onResult(result);
            }

            @Override
            public void onResponseFailed(ResponseEntity<QueryNicknameReault> result) {
                listener.onFail(result);
            }

            // A gateway error produces no callback to listener.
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
    
    public void getJDLoginUserId(String userId,String girl,final ReqListener<JDLoginResult> reqlistener) {
        // Failures while building or posting are swallowed and reqlistener is never called.
        try {
        	JDLoginParam pram = new JDLoginParam(userId,girl);
        	RequestEntity<JDLoginParam> request = new RequestEntity<>(pram);
        	JsonRequestEncrypt<ResponseEntity<JDLoginResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getJDId(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<JDLoginResult>>() {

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
    	try {
    		// The three values are passed into RessortParam in this same order.
    		RessortParam pram = new RessortParam(userId,sence,vboxId);
    		RequestEntity<RessortParam> request = new RequestEntity<>(pram);
    		JsonRequestEncrypt<ResponseEntity<NullResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getRessort(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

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
        // Exceptions here are dropped with no callback to reqlistener.
        try {
            NullParam pram = new NullParam();
            RequestEntity<NullParam> request = new RequestEntity<>(pram);
            JsonRequestEncrypt<ResponseEntity<UserVboxResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getUserVboxList(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<UserVboxResult>>() {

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
        NullParam pram = new NullParam();
        // Page comes from the caller, with the same fixed 30 used by getLiveRadioList.
        RequestEntity<NullParam> request = new RequestEntity<>(pram, page, 30);
        JsonRequestEncrypt<ResponseEntity<Radioinfolist>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getFavoriteRadioUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<Radioinfolist>>() {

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
    
    public void vboxReset(final ReqListener<NullResult> reqlistener) {
        // Exceptions here are swallowed and reqlistener gets no callback.
        try {
            NullParam pram = new NullParam();
            RequestEntity<NullParam> request = new RequestEntity<>(pram);
            JsonRequestEncrypt<ResponseEntity<NullResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getVboxResetUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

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
    
    public void noeTranslate(String text, final ReqListener<NoeTransinfoResult> reqlistener) {
        // This method has no try/catch, so exceptions from building the request propagate to the
        // caller. A null text is passed straight into NoeTranslateParam.
        RequestEntity<NoeTranslateParam> request = new RequestEntity<>(new NoeTranslateParam(text));
        JsonRequestEncrypt<ResponseEntity<NoeTransinfoResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getNoeTranslateUrl(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NoeTransinfoResult>>() {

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
    public void getNoeStudentGrade( final ReqListener<NoeStudentGradeResult> reqlistener) {
        // The parameter object is null here, while other methods pass new NullParam() or
        // NullParam.Null. How null is serialized depends on RequestEntity and JsonRequestEncrypt.
        RequestEntity<NullParam> request = new RequestEntity<>(null);
        JsonRequestEncrypt<ResponseEntity<NoeStudentGradeResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getNoeStudentGrade(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NoeStudentGradeResult>>() {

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
    public void setNoeStudentGrade(int grade , final ReqListener<NullResult> reqlistener) {
        // The grade is forwarded unchecked; any int range limit is left to SetNoeStudentGradeParam
        // or the server.
        RequestEntity<SetNoeStudentGradeParam> request = new RequestEntity<>(new SetNoeStudentGradeParam( grade));
        JsonRequestEncrypt<ResponseEntity<NullResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.setNoeStudentGrade(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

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
    public void getNoeDailyTask( final ReqListener<NoeDailyTaskResult> reqlistener) {
        // Uses the shared NullParam.Null instance rather than a new NullParam, with the fixed pair
        // 0 and 100. The caller cannot page this request.
        RequestEntity<NullParam> request = new RequestEntity<>(NullParam.Null,0,100);
        JsonRequestEncrypt<ResponseEntity<NoeDailyTaskResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getNoeDailyTask(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NoeDailyTaskResult>>() {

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

    public void getNoeColumnInfo(String parentid, String beid, int startIndex,final ReqListener<NoeColumnInfoResult> reqlistener) {
        // startIndex comes from the caller, with a fixed 100, unlike the 30 used by the radio and
        // collect lists.
        RequestEntity<NoeColumninfoParam> request = new RequestEntity<>(new NoeColumninfoParam(parentid,beid), startIndex,100);
        JsonRequestEncrypt<ResponseEntity<NoeColumnInfoResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.getNoeColumnInfo(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NoeColumnInfoResult>>() {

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

    public void collectPlayList(String title, String logo, final ReqListener<NullResult> reqlistener){
        // Sends the fixed pair 0 and 30 even though this request adds an item rather than listing
        // one.
        RequestEntity<CollectPlayListParam> request = new RequestEntity<>(new CollectPlayListParam( title, logo) ,0,30);
        JsonRequestEncrypt<ResponseEntity<NullResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.collectPlayList(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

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

    public void qryCollectPlayList(int startIndex, final ReqListener<CollectMenuResult> reqlistener){
        // Paged by startIndex with a fixed 30, matching the other collect-list calls.
        RequestEntity<NullParam> request = new RequestEntity<>(new NullParam() ,startIndex,30);
        JsonRequestEncrypt<ResponseEntity<CollectMenuResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.qryCollectPlayList(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<CollectMenuResult>>() {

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

    public void sortCollectPlayList(List<String> columnidlist, final ReqListener<NullResult> reqlistener){
        // The order of columnidlist is what gets sent, so callers must pass the ids in the desired
        // order. Null or empty lists are passed through unchecked.
        RequestEntity<SortCollectPlayListParam> request = new RequestEntity<>(new SortCollectPlayListParam(columnidlist) ,0,30);
        JsonRequestEncrypt<ResponseEntity<NullResult>> jsonReq = new JsonRequestEncrypt<>(UrlConfig.sortCollectPlayList(), request, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {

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

            // Volley errors are forwarded unchanged. As in every method here, gateway errors
            // produce no callback.
            @Override
            public void onErrorResponse(VolleyError error) {
                reqlistener.onError(error);

            }
        }, NullResult.getTypeToken());
        RequestController.postRequest(jsonReq);
    }





}
