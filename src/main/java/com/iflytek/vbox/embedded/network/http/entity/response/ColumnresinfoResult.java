/*
 * Gson reads one column's resources from the columnresinfo object inside a ResponseEntity, using
 * the type that getTypeToken captures. Columnresinfo holds every list a column can return and
 * borrows its shapes from other response classes. Any field whose key the answer lacks stays null,
 * so callers test the field they use before reading it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Column resources: which list is filled depends on the column asked for.
 */
public class ColumnresinfoResult {
    @Expose
    @SerializedName("columnresinfo")
    public Columnresinfo columnresinfo;

    public static class Columnresinfo {
        @Expose
        @SerializedName("taglistinfos")
        public List<TagListInfo> taglistinfos;
        @Expose
        @SerializedName("columninfolist")
        public ColumninfoResult columninfolist;
        @Expose
        @SerializedName("radioinfolist")
        public Radioinfolist.RadioInfos radioinfolist;
        @Expose
        @SerializedName("musiccompresinfos")
        public List<MusicCompResInfo> musiccompresinfos;
        @Expose
        @SerializedName("compresinfos")
        public List<CompResInfo> compresinfos;
        /**
         * Uses the same element type as compresinfos but is read from a separate key.
         */
        @Expose
        @SerializedName("homecompresinfos")
        public List<CompResInfo> homecompresinfos;
        @Expose
        @SerializedName("radiocompresinfos")
        public List<RadioCompResInfo> radiocompresinfos;
        @Expose
        @SerializedName("playlistress")
        public PlaylistressResult.Playlistress playlistress;
        @Expose
        @SerializedName("playlistinfos")
        public ColumnResResult.Playlistinfos playlistinfos;
        /**
         * Kept as the raw string sent by the server; nothing here turns it into a flag.
         */
        @Expose
        @SerializedName("iscollect")
        public String iscollect;
    }

    /**
     * Each call builds a new anonymous TypeToken subclass. This keeps the full generic type
     * ResponseEntity<ColumnresinfoResult> past erasure so Gson can use it.
     */
    public static final TypeToken<ResponseEntity<ColumnresinfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<ColumnresinfoResult>>() {
        };
    }
}
