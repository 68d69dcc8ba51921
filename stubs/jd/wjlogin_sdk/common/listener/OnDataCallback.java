/* Stand-in for the JD login SDK (jd.wjlogin_sdk): the answer of a request that returns data. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public abstract class OnDataCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onError(ErrorResult error);

    public abstract void onFail(FailResult fail);
}
