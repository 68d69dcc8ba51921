package com.iflytek.vbox.embedded.network.http.entity.response;

/** The sign-in answer HttpRequester.login reads: the account, as acclogin gives it. */
public class LoginResponse extends AccRegisterResult {
}
