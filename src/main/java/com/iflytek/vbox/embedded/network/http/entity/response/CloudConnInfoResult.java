/*
 * Read through getTypeToken from a ResponseEntity. isSsl and getNeedConnectPort pick the port, so
 * callers need not test both fields. Ports come as strings and are returned as they are, without
 * parsing.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Where the cloud command channel is: its address, its plain and TLS ports, and the encrypted key
 * with the time it was made. A TLS port, when given, is the one to connect to.
 */
public class CloudConnInfoResult {
    @Expose
    @SerializedName("ip")
    public String Ip;
    @Expose
    @SerializedName("port")
    public String Port;
    @Expose
    @SerializedName("sslport")
    public String SslPort;
    @Expose
    @SerializedName("key")
    public String Key;
    @Expose
    @SerializedName("timestamp")
    public String TimeStamp;

    /**
     * An empty string counts as no TLS port, the same as null.
     */
    public boolean isSsl() {
        return SslPort != null && SslPort.length() > 0;
    }

    /**
     * For example, Port "8000" with SslPort "" gives "8000", while SslPort "8443" gives "8443"
     * whatever Port holds.
     */
    public String getNeedConnectPort() {
        return isSsl() ? SslPort : Port;
    }

    public static final TypeToken<ResponseEntity<CloudConnInfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<CloudConnInfoResult>>() {
        };
    }
}
