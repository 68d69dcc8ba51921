/*
 * Reads the deviceinstruct object and, inside it, the instruct array of InstructDetail objects, so
 * callers go through two levels and must check both for null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.InstructDetail;

import java.util.List;

public class QryproductinstructResult {
    @Expose
    @SerializedName("deviceinstruct")
    public DeviceInstruct deviceinstruct;

    /**
     * The voice commands a device understands.
     */
    public static class DeviceInstruct {
        @Expose
        @SerializedName("instruct")
        public List<InstructDetail> instruct;
    }

    /**
     * Preserves ResponseEntity<QryproductinstructResult> so Gson can reach the nested list.
     */
    public static final TypeToken<ResponseEntity<QryproductinstructResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryproductinstructResult>>() {
        };
    }
}
