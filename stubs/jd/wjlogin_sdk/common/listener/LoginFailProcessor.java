/* Stand-in for the JD login SDK (jd.wjlogin_sdk): handles the kinds of refused sign-in. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public abstract class LoginFailProcessor {

    protected void onCommonHandler(FailResult failResult) {
    }

    public void accountNotExist(FailResult failResult) {
    }

    protected void showPicData(PicDataInfo picDataInfo) {
    }
}
