/*
 * Gson reads an album's program list into RadioResList under himalayaradioresinfos. RadioResList
 * is shared with FengRadioResult, GetCompetitiveRadioResult and OtherRadioResult, so its fields
 * and isAlbum apply to all of them. Its flags stay strings as sent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HimalayaRadioResult {
    @Expose
    @SerializedName("himalayaradioresinfos")
    public RadioResList himalayaradioresinfos;

    /**
     * Programs of one album, with the album's picture and whether the user collected it.
     */
    public static class RadioResList {
        @Expose
        @SerializedName("radioress")
        public List<RadioResInfos> radioress;
        @Expose
        @SerializedName("radiopic")
        public String radiopic;
        @Expose
        @SerializedName("iscollect")
        public String iscollect;
        @Expose
        @SerializedName("supportcollect")
        public String supportcollect;
        @Expose
        @SerializedName("supportorder")
        public String supportorder;
        @Expose
        @SerializedName("isalbum")
        public String isalbum;

        /**
         * Only the exact string "1" counts; null, "0" or any other value gives false.
         */
        public boolean isAlbum() {
            return "1".equals(isalbum);
        }
    }

    public static final TypeToken<ResponseEntity<HimalayaRadioResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<HimalayaRadioResult>>() {
        };
    }
}
