package com.iflytek.vbox.embedded.network.http.entity.request;

/**
 * Body of the open platform's code check (ReqManager.checkvcode); no screen fills it.
 */
public class CheckvcodeParam {
}
