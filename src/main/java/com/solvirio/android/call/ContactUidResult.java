/*
 * Gson model of the callee lookup response: a list of mapped entries plus a captain flag kept as a
 * string. queryCallInfo reads only the first entry's mapped id; toString is for log output.
 */
package com.solvirio.android.call;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.List;

public class ContactUidResult {

    @SerializedName("mappedinfos")
    @Expose
    public List<MappedInfo> mappedInfos;
    @SerializedName("hascaptain")
    @Expose
    public String hasCaptain;

    @Override
    public String toString() {
        return "GetContactUidResult{" +
                "mappedinfos=" + describeMappedInfos() +
                ", hascaptain='" + hasCaptain + '\'' +
                '}';
    }

    /**
     * Prints "null" for both a missing and an empty list, so the two look the same in logs.
     */
    private String describeMappedInfos() {
        StringBuilder builder = new StringBuilder();
        if (mappedInfos == null || mappedInfos.size() == 0) {
            builder.append("null");
        } else {
            for (int i = 0; i < mappedInfos.size(); i++) {
                builder.append("i:" + i + "::" + mappedInfos.get(i).toString() + "--");
            }
        }
        return builder.toString();
    }

    /**
     * Each call returns a new anonymous TypeToken, which keeps the generic ResponseEntity type for
     * the parser despite erasure.
     */
    public static final TypeToken<ResponseEntity<ContactUidResult>> responseType() {
        return new TypeToken<ResponseEntity<ContactUidResult>>() {
        };
    }

}
