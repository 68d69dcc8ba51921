/* Stand-in for the JD login SDK (jd.wjlogin_sdk): the answer of a sign-in. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public abstract class OnLoginCallback {
    protected final LoginFailProcessor failProcessor;

    public OnLoginCallback() {
        this(null);
    }

    public OnLoginCallback(LoginFailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    public abstract void onSuccess();

    public abstract void onError(ErrorResult error);

    public abstract void onFail(FailResult fail);
}
