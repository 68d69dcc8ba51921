/*
 * Turns each screen action into one VboxRequest. A method builds the matching param object inside
 * a RequestEntity, picks the UrlConfig address and the answer class, and hands them to send. send
 * posts through the shared RequestController queue and routes the reply through
 * RequestSuccessListener or RequestErrorListener, which come back to success or failure here.
 * Several public methods are aliases that only reorder arguments into one shared request. Nothing
 * is kept between calls, so one HttpRequester can serve any number of requests.
 */
package com.iflytek.vbox.embedded.network.http;

import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.AccLoginParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumnNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumncollectParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetuserplaylistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuserplaylistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuserplaylistresParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryIsCollectedParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.CollectResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.LoginResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistListResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryIsCollectedResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SonglistResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.SonglistSongsResult;
import com.iflytek.vbox.embedded.network.http.entity.response.StatusResponse;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.bean.CmdResult;

/**
 * The back-end client of the older screens: each call is a request of the present protocol (the
 * endpoint ReqManager uses for the same thing), and its outcome goes to a Callback.
 */
public class HttpRequester {
    /** Failure codes a Callback is given. */
    public static final int DATA_NO_MORE = 1;
    public static final int OTHER_ERROR = 2;
    public static final int SERVER_ERROR = 3;
    public static final int NETWORD_ERROR = 4;
    /** Operation type of deleteSonglist. */
    public static final String DELETE_OPERATION = ReqManager.OPERTYPE_DEL;
    /**
     * Paged calls pass an offset and this page size: offset 0 asks for the first 30 items, and
     * offset 30 for the next 30.
     */
    private static final int PAGE = 30;

    /**
     * Told how a request went: onHttpStart, then onSuccess and onHttpSuccess, or onFailed and
     * onHttpFailure with a code above, then onHttpFinish. Each has an empty default.
     */
    public interface Callback<T> {
        default void onHttpStart() {
        }

        default void onSuccess(T result) {
        }

        default void onHttpSuccess(T result) {
        }

        default void onFailed(int code) {
        }

        default void onHttpFailure(int errorNo, String strMsg) {
        }

        default void onHttpFinish() {
        }
    }

    /** A Callback, under the name the sign-in and playlist screens use. */
    public interface ResponseCallback<T> extends Callback<T> {
    }

    /** A Callback, under the name the song-list screen uses. */
    public interface HttpCallback<T> extends Callback<T> {
    }

    /** Posts the entity to url; the reply's result, read as type, goes to the callback. */
    protected <T> VboxRequest<T> send(String url, RequestEntity<?> entity, Class<T> type, Callback<T> callback) {
        // The success listener is wrapped in ResponseListenerWrapper, and both listeners get this
        // requester and the callback, so the outcome returns through success or failure below.
        VboxRequest<T> request = new VboxRequest<T>(url, entity,
                new ResponseListenerWrapper<T>(new RequestSuccessListener(this, callback)),
                new RequestErrorListener(this, callback), type);
        // onHttpStart runs on the calling thread before the request is queued, so it always comes
        // before any outcome; RequestController.initial must already have run.
        callback.onHttpStart();
        RequestController.postRequest(request);
        // The request is returned so a caller can cancel it, as HttpRequestManager does.
        return request;
    }

    <T> void success(Callback<T> callback, T result) {
        // The order is fixed: onSuccess, then onHttpSuccess, then onHttpFinish. A callback that
        // overrides both success methods therefore sees the same result twice.
        callback.onSuccess(result);
        callback.onHttpSuccess(result);
        callback.onHttpFinish();
    }

    void failure(Callback<?> callback, int code, String message) {
        // Mirrors success: onFailed gets only the code, onHttpFailure gets the code and message,
        // and onHttpFinish ends every request either way.
        callback.onFailed(code);
        callback.onHttpFailure(code, message);
        callback.onHttpFinish();
    }

    /** Asks for the user's speakers; the function page only waits for the answer. */
    public void requestCmd(Callback<CmdResult> callback) {
        send(UrlConfig.getUserVboxList(), new RequestEntity<NullParam>(new NullParam()), CmdResult.class, callback);
    }

    /** The user's speakers and their state. */
    public void fetchStatus(Callback<StatusResponse> callback) {
        // Uses the same address and empty body as requestCmd; only the class the answer is read
        // into differs.
        send(UrlConfig.getUserVboxList(), new RequestEntity<NullParam>(new NullParam()), StatusResponse.class, callback);
    }

    /** A page of a column's songs, from offset. */
    public void requestSonglist(String songlistId, String columnType, int offset, Callback<SonglistResponse> callback) {
        // songlistId goes in as the column number, and columnType takes the second ColumnNoParam
        // place, where HttpRequestManager puts env.
        send(UrlConfig.getcloumnresinfo(), new RequestEntity<ColumnNoParam>(new ColumnNoParam(songlistId, columnType), offset, PAGE),
                SonglistResponse.class, callback);
    }

    /** A page of a song list's songs, from offset. */
    public void getSonglistSongs(String songlistNo, int offset, Callback<SonglistSongsResult> callback) {
        send(UrlConfig.getPlaylistinfoByNo(), new RequestEntity<GetPlayListParam>(new GetPlayListParam(songlistNo), offset, PAGE),
                SonglistSongsResult.class, callback);
    }

    /** Collects (operation "1") or un-collects ("2") a column. */
    public void requestCollect(String songlistId, String operation, Callback<CollectResponse> callback) {
        // requestCollect, collectSonglist and uncollectSonglist all send the same request; only
        // the id and operation the caller passes decide what happens.
        collect(songlistId, operation, callback);
    }

    public void collectSonglist(String songlistNo, String operation, Callback<CollectResponse> callback) {
        collect(songlistNo, operation, callback);
    }

    public void uncollectSonglist(String itemNo, String operation, Callback<CollectResponse> callback) {
        collect(itemNo, operation, callback);
    }

    private void collect(String columnNo, String operation, Callback<CollectResponse> callback) {
        // The user id is read from the store at call time rather than passed in, and the collect
        // type is always ReqManager.collect_type_music.
        ColumncollectParam param = new ColumncollectParam(ApplicationPrefsManager.getInstance().getUserId(), ReqManager.collect_type_music, columnNo, operation);
        send(UrlConfig.columncollect(), new RequestEntity<ColumncollectParam>(param), CollectResponse.class, callback);
    }

    /** The user's own song lists, from offset. */
    public void requestMyPlaylists(String token, int offset, String sort, Callback<PlaylistListResponse> callback) {
        // The token argument is sent in the user id place of the param.
        requestPlaylists(token, offset, sort, callback);
    }

    public void requestPlaylists(String userId, int offset, String sort, Callback<PlaylistListResponse> callback) {
        // The phone's IMEI from PhoneInfoMgr goes along with the user id and sort order.
        String imei = PhoneInfoMgr.getInstance(ChatApplication.globalContext()).getIMEI();
        send(UrlConfig.getuserplaylist(), new RequestEntity<GetuserplaylistParam>(new GetuserplaylistParam(userId, imei, sort), offset, PAGE),
                PlaylistListResponse.class, callback);
    }

    /** Deletes (DELETE_OPERATION) one of the user's song lists by name. */
    public void deleteSonglist(String operation, String name, String sort, Callback<NullResult> callback) {
        // operation is passed unchanged, so the caller chooses what the request does.
        send(UrlConfig.operuserplaylist(), new RequestEntity<OperuserplaylistParam>(new OperuserplaylistParam(operation, name, sort)),
                NullResult.class, callback);
    }

    /** Adds ("1") songs, ids joined by ",", to a song list or removes ("2") them. */
    public void requestAddToPlaylist(String operation, String playlistId, String resIds, Callback<NullResult> callback) {
        // Example: operation "1", playlistId "like" and resIds "12,34" ask to add songs 12 and 34
        // to the list named like.
        send(UrlConfig.operuserplaylistres(), new RequestEntity<OperuserplaylistresParam>(new OperuserplaylistresParam(operation, playlistId, resIds)),
                NullResult.class, callback);
    }

    /** Likes ("1") or un-likes ("2") a song: it joins or leaves the list named by type ("like"). */
    public void requestAction(String operation, String type, String songId, Callback<NullResult> callback) {
        // type is sent as the song-list id, so a like is an add to the list that type names. The
        // arguments reach requestAddToPlaylist reordered as operation, type, songId.
        requestAddToPlaylist(operation, type, songId, callback);
    }

    public void postAction(String songId, String type, String operation, Callback<NullResult> callback) {
        // Sends the same request as requestAction, but the caller gives songId first and operation
        // last; swapping them sends the wrong fields.
        requestAddToPlaylist(operation, type, songId, callback);
    }

    /** Whether the song is in the list named by type ("like"). */
    public void request(String type, String songId, Callback<QueryIsCollectedResult> callback) {
        queryState(type, songId, callback);
    }

    public void queryState(String type, String songId, Callback<QueryIsCollectedResult> callback) {
        // As in collect, the user id comes from the store rather than from the caller.
        QueryIsCollectedParam param = new QueryIsCollectedParam(ApplicationPrefsManager.getInstance().getUserId(), type, songId);
        send(UrlConfig.queryIsCollected(), new RequestEntity<QueryIsCollectedParam>(param), QueryIsCollectedResult.class, callback);
    }

    /** Signs in with a JD account: its pin and A2, which LoginActivity has from the JD sign-in. */
    public void login(String pin, String a2, Callback<LoginResponse> callback) {
        // The first value is a fixed login type and the last three are always empty; only pin and
        // a2 come from the caller.
        AccLoginParam param = new AccLoginParam("4", pin, a2, "", "", "");
        send(UrlConfig.accLogin(), new RequestEntity<AccLoginParam>(param), LoginResponse.class, callback);
    }
}
