/*
 * Gson model of the device's own video-call credentials. initWithCallInfo stores mappedId,
 * encrValue and cencrValue, and reads the expiry from cencrValue's digits before the first
 * underscore. vboxMappedInfos is only printed by toString.
 */
package com.solvirio.android.call;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxIDMappedInfos;

import java.util.List;

public class MappedIdResult {
    @SerializedName("mappedid")
    @Expose
    public String mappedId;
    @SerializedName("encrvalue")
    @Expose
    public String encrValue;
    /**
     * Expected to start with the expiry digits followed by an underscore; any other form makes the
     * parsed expiry fall back to 0.
     */
    @SerializedName("cencrvalue")
    @Expose
    public String cencrValue;
    @SerializedName("vboxmappedinfos")
    @Expose
    public List<VboxIDMappedInfos> vboxMappedInfos;

    @Override
    public String toString() {
        return "GetMappedidResult{" +
                "mappedid='" + mappedId + '\'' +
                ", encrvalue='" + encrValue + '\'' +
                ", cencrvalue='" + cencrValue + '\'' +
                ", vboxmappedinfos=" + describeMappedInfos() +
                '}';
    }

    /**
     * Prints "null" for both a missing and an empty list, so logs cannot tell them apart.
     */
    private String describeMappedInfos() {
        StringBuilder builder = new StringBuilder();
        if (vboxMappedInfos == null || vboxMappedInfos.size() == 0) {
            builder.append("null");
        } else {
            for (int i = 0; i < vboxMappedInfos.size(); i++) {
                builder.append("i:" + i + "::" + vboxMappedInfos.get(i).toString() + "--");
            }
        }
        return builder.toString();
    }

    public static final TypeToken<ResponseEntity<MappedIdResult>> responseType() {
        return new TypeToken<ResponseEntity<MappedIdResult>>() {
        };
    }

}
