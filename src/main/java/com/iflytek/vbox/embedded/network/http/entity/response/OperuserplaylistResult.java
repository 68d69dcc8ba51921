/*
 * Gson reads the song list number and, for imports, the counts of songs found and missed. All four
 * values stay strings as sent, so succeedsum and failnum need parsing before any arithmetic. They
 * may also be null for operations that do not report them.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Answer of a song-list operation; for an import, istotally tells whether every song was found.
 */
public class OperuserplaylistResult {
    @Expose
    @SerializedName("playlistno")
    public String playlistno;
    @Expose
    @SerializedName("istotally")
    public String istotally;
    @Expose
    @SerializedName("succeedsum")
    public String succeedsum;
    @Expose
    @SerializedName("failnum")
    public String failnum;

    public static final TypeToken<ResponseEntity<OperuserplaylistResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<OperuserplaylistResult>>() {
        };
    }
}
