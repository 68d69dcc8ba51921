package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Columns of the learning pages, with the radios and song lists of one column.
 */
public class NoeColumnInfoResult {
    @Expose
    @SerializedName("noecolumninfo")
    public List<NoeColumnInfo> noecolumninfo;
    /**
     * Reuses CompResInfo.RadioListInfo, so the radios arrive under noeradioinfolist.radioinfos.
     */
    @Expose
    @SerializedName("noeradioinfolist")
    public CompResInfo.RadioListInfo noeradioinfolist;
    /**
     * Same Playlistinfos type that ColumnresinfoResult uses; each of these fields is null when its
     * key is absent.
     */
    @Expose
    @SerializedName("playlistinfos")
    public ColumnResResult.Playlistinfos playlistinfos;

    public static final TypeToken<ResponseEntity<NoeColumnInfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<NoeColumnInfoResult>>() {
        };
    }
}
