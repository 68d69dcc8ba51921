/*
 * Lists products for sale as SaleproductInfo objects from the saleproductinfo array, null when
 * absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.SaleproductInfo;

import java.util.List;

public class QryproductforsaleResult {
    @Expose
    @SerializedName("saleproductinfo")
    public List<SaleproductInfo> saleproductinfo;

    /**
     * A fresh anonymous TypeToken keeps the wrapper's generic type for Gson.
     */
    public static final TypeToken<ResponseEntity<QryproductforsaleResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryproductforsaleResult>>() {
        };
    }
}
