/*
 * Callback through which OAuth.handlerIntent delivers the parsed authorization result to the host
 * app.
 */
package com.galdarix.user.center.OAuth;

import com.galdarix.user.center.model.modelbase.SendAuth;

public interface IHAPIEventHanlder {
    /**
     * 授权结果返回后调用，通知第三方应用请求的相关信息。
     *
     * @param resp 授权结果
     * @see com.galdarix.user.center.model.modelbase.SendAuth.Resp
     */
    void onResp(SendAuth.Resp resp);
}
