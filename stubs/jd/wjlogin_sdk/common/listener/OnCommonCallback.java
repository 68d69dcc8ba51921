/* Stand-in for the JD login SDK (jd.wjlogin_sdk): the answer of a request with no data. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public abstract class OnCommonCallback {
    protected final UnionLoginFailProcessor failProcessor;

    public OnCommonCallback() {
        this(null);
    }

    public OnCommonCallback(UnionLoginFailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    /** A hook for the SDK to call before it hands over a result. */
    protected void beforeHandleResult() {
    }

    public abstract void onSuccess();

    public abstract void onError(ErrorResult error);

    public abstract void onFail(FailResult fail);
}
