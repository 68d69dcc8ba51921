/*
 * Wraps the banners of one component; the list keeps the JSON order and is null when the key is
 * absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Banners of a component, under the key bannerinfos.
 */
public class BannerList implements Serializable {
    @Expose
    @SerializedName("bannerinfos")
    public List<BannerInfo> bannerinfos;
}
