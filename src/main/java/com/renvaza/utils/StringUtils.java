/*
 * Serialises a list of device strings into JSON array text.
 */
package com.renvaza.utils;

import java.util.List;

import org.json.JSONArray;

public class StringUtils {

    /**
     * 转换device设备字符串
     * @param deviceList 设备列表
     * @return jsonArray 类似["xxxx","xxxx","xxxx"]
     */
    public static String formatDeviceListString(List<String> deviceList) {
        // A null list yields "" rather than "[]", and an empty list yields "[]". For example,
        // ["a","b"] becomes the text ["a","b"].
        String formatDeviceStr = "";
        if (null != deviceList && deviceList.size() >= 0) {
            JSONArray jsonArray = new JSONArray();
            for (String item : deviceList) {
                jsonArray.put(item);
            }
            formatDeviceStr = jsonArray.toString();
        }
        return formatDeviceStr;
    }

}
