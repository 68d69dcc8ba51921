/*
 * Maps one entry of a JSON city list to a province name and the names of its cities.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province and its cities, as the bundled city list gives them.
 */
public class Province implements Serializable {
    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("cities")
    @Expose
    public ArrayList<String> cities;

    /**
     * Gson needs this anonymous TypeToken subclass to keep the generic ArrayList<Province> type
     * when it parses the whole array at once.
     */
    public static TypeToken<ArrayList<Province>> getTypeToken() {
        return new TypeToken<ArrayList<Province>>() {
        };
    }
}
