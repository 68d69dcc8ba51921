/* Stand-in for the Tencent QQ SDK (com.tencent.tauth): the answer of a QQ request. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
