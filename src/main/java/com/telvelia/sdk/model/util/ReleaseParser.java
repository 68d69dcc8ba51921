/*
 * Reads release JSON text. parseEnableTelveLia extracts an integer flag from a code and data
 * envelope. parseReleases keeps the entries of the releases array whose pkgInfo.versionName equals
 * the requested version and builds a ModelFile for each from its installer URL and checksum.
 */
package com.telvelia.sdk.model.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvelia.sdk.model.file.ModelFile;

public class ReleaseParser {
    /**
     * Returns the enableTelveLia value when code is "200", -1 when the code differs or the field is
     * missing, and -2 when the text is not valid JSON.
     */
    public static int parseEnableTelveLia(String telveLiaInfo) {
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(telveLiaInfo);
            String code = jsonObject.optString("code");
            // code is read as a string, so a numeric 200 in the JSON matches too, because
            // optString converts numbers to text.
            if ("200".equalsIgnoreCase(code)) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                result = dataJson.optInt("enableTelveLia", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = -2;
        }
        return result;
    }

    /**
     * Returns an empty list for malformed JSON or when no entry has the version. Several entries
     * with the same versionName are all added, in array order.
     */
    public static List<ModelFile> parseReleases(String releaseInfo, String version) {
        List<ModelFile> fileList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(releaseInfo);
            JSONArray arrayJson = jsonObject.optJSONArray("releases");
            for (int i = 0; i < arrayJson.length(); i++) {
                JSONObject releaseJson = arrayJson.optJSONObject(i);
                JSONObject pkgInfoJson = releaseJson.optJSONObject("pkgInfo");
                String ver = pkgInfoJson.optString("versionName");
                // The match is exact and case-sensitive.
                if (ver.equals(version)) {
                    String installUrl = pkgInfoJson.optString("installerURL");
                    String checksum = pkgInfoJson.optString("checksum");
                    String fileName = "";
                    if (!TextUtils.isEmpty(installUrl)) {
                        // The file name follows a 64-character prefix in the last URL segment
                        String[] urlSplit = installUrl.split("/");
                        // Example: for a last segment made of 64 prefix characters followed by
                        // model.bin, fileName is model.bin. An empty installerURL leaves fileName
                        // empty.
                        fileName = urlSplit[urlSplit.length - 1].substring(64, urlSplit[urlSplit.length - 1].length());
                    }
                    // The arguments are version, URL, checksum and file name, in that order;
                    // ModelManager uses the file name as the on-disk name inside the model
                    // directory.
                    fileList.add(new ModelFile(ver, installUrl, checksum, fileName));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileList;
    }
}
