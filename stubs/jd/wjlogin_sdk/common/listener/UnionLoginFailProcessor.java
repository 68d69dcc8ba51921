/* Stand-in for the JD login SDK (jd.wjlogin_sdk): handles the kinds of refused union sign-in. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class UnionLoginFailProcessor {

    protected void onCommonHandler(FailResult failResult) {
    }

    protected void bindJDAccount(FailResult failResult) {
    }
}
