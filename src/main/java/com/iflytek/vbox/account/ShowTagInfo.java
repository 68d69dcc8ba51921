/*
 * Plain holder for one list row, where showType selects which of the other fields the row uses;
 * every field is public and may also be set directly.
 */
package com.iflytek.vbox.account;

import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.TagInfo;

import java.util.List;

/**
 * One row of a tag or category list: showType 1 is a group title (showName), 2 a row of up to three
 * tags (mTagInfos) and 3 a row of up to three columns (mColumninfos).
 */
public class ShowTagInfo {
    public int showType;
    public String showName;
    public List<TagInfo> mTagInfos;
    /**
     * Null when the row was built with the three-argument constructor.
     */
    public List<Columninfo> mColumninfos;

    public ShowTagInfo(int showType, String showName, List<TagInfo> tagInfos) {
        this.showType = showType;
        this.showName = showName;
        this.mTagInfos = tagInfos;
    }

    public ShowTagInfo(int showType, String showName, List<TagInfo> tagInfos, List<Columninfo> columninfos) {
        this(showType, showName, tagInfos);
        this.mColumninfos = columninfos;
    }
}
