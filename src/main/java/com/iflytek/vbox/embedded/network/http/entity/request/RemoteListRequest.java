package com.iflytek.vbox.embedded.network.http.entity.request;

/**
 * The empty param of a remote song-list page request.
 */
public class RemoteListRequest {
}
