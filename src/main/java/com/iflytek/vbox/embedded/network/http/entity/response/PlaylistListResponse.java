package com.iflytek.vbox.embedded.network.http.entity.response;

/** The user's song lists as getuserplaylist answers them (ColumnResResult's reply). */
public class PlaylistListResponse extends ColumnResResult {

}
