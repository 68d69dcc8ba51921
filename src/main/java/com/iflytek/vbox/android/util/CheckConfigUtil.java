/*
 * Fetches a remote configuration document and stores the URLs and flags it contains in application
 * preferences. check() starts a DownloadTask: the background step reads the whole response from
 * the check base URL as UTF-8 text, and the post-execute step on the main thread parses it into
 * UrlCfgResponse and saves each non-empty field. The static mIsCheck flag blocks repeat checks,
 * but each new CheckConfigUtil resets it. An empty, unreadable or unparseable response leaves
 * every stored value unchanged.
 */
package com.iflytek.vbox.android.util;

import android.os.AsyncTask;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.response.UrlCfgResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CheckConfigUtil {

    /**
     * Last task started by this instance.
     */
    private DownloadTask mTask;
    /**
     * Static, so it is shared by all instances. Once any instance has started a check, check() on
     * any instance returns at once until a constructor clears the flag. Nothing clears it when the
     * task finishes.
     */
    private static boolean mIsCheck;

    public CheckConfigUtil() {
        mIsCheck = false;
    }

    public void check() {
        if (mIsCheck)
            return;

        mIsCheck = true;
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
            mTask = null;
        }
        mTask = new DownloadTask();
        // The URL is read from CommonConfig on the calling thread at this moment, and execute()
        // uses the AsyncTask default executor.
        mTask.execute(CommonConfig.globalInstance().getCheckBaseUrl());
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used.
            String resultUrl = params[0];
            StringBuffer sb = new StringBuffer();
            BufferedReader in = null;
            // An empty URL skips the request, and the empty buffer becomes an empty result.
            if (StringUtil.isNotEmpty(resultUrl)) {
                try {
                    URL u = new URL(resultUrl);
                    // Default HttpURLConnection settings are used: a GET with no timeouts set and
                    // no response-code check. An error status surfaces as an IOException from
                    // getInputStream.
                    HttpURLConnection connect = (HttpURLConnection) u.openConnection();
                    in = new BufferedReader(new InputStreamReader(connect.getInputStream(), "UTF-8"));

                    String res;
                    // readLine strips line terminators, so the lines are joined with nothing
                    // between them. For example "{\n\"a\":1\n}" becomes "{\"a\":1}", which is
                    // still the same JSON.
                    while ((res = in.readLine()) != null) {
                        sb.append(res);
                    }
                } catch (MalformedURLException e) {
                    // Errors are only printed. Whatever was read before the failure is still
                    // returned.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the reader also closes the connection's input stream.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            String result = sb.toString();
            // Normalises the result so that onPostExecute only has to test for emptiness.
            return StringUtil.isNotEmpty(result) ? result : "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread after doInBackground. An empty response skips parsing
            // entirely.
            if (StringUtil.isNotEmpty(s)) {
                UrlCfgResponse resultGSON = JsonUtil.fromJson(s, UrlCfgResponse.class);
                // A null parse result skips all saving.
                if (resultGSON != null) {
                    // The raw response is logged only after it has parsed.
                    LogUtil.v("gys", "resultGSON文件:" + s);

                    // Each field follows the same rule: only a non-empty value overwrites its
                    // stored preference. Fields missing from the response or sent as empty strings
                    // keep their earlier values.
                    if (StringUtil.isNotEmpty(resultGSON.baseurl)) {
                        ApplicationPrefsManager.getInstance().saveBaseUrl(resultGSON.baseurl);
                        // updateBaseUrl() is called only after the new base URL has been saved,
                        // and only for this field; the other values are just stored.
                        UrlConfig.updateBaseUrl();
                    }

                    if (StringUtil.isNotEmpty(resultGSON.furnishingUrl)) {
                        ApplicationPrefsManager.getInstance().saveFurnishingUrl(resultGSON.furnishingUrl);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.helpUrl)) {
                        ApplicationPrefsManager.getInstance().saveHelpUrl(resultGSON.helpUrl);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.aboutUrl)) {
                        ApplicationPrefsManager.getInstance().saveAboutUrl(resultGSON.aboutUrl);
                    }

                    // String flags are stored exactly as received, without interpretation here.
                    if (StringUtil.isNotEmpty(resultGSON.ap)) {
                        ApplicationPrefsManager.getInstance().saveAPAvi(resultGSON.ap);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.youth_iswifion)) {
                        ApplicationPrefsManager.getInstance().saveYouthAvi(resultGSON.youth_iswifion);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.hl01_iswifion)) {
                        ApplicationPrefsManager.getInstance().saveHL01Avi(resultGSON.hl01_iswifion);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.philips_iswifion)) {
                        ApplicationPrefsManager.getInstance().savePhilipsAvi(resultGSON.philips_iswifion);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.migu_h5)) {
                        ApplicationPrefsManager.getInstance().saveMiguh5(resultGSON.migu_h5);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.ultraurl)) {
                        ApplicationPrefsManager.getInstance().saveUltraUrl(resultGSON.ultraurl);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.mutualurl)) {
                        ApplicationPrefsManager.getInstance().saveMutualUrl(resultGSON.mutualurl);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.apurl)) {
                        ApplicationPrefsManager.getInstance().saveAPUrl(resultGSON.apurl);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.wifiHelpUrl)) {
                        ApplicationPrefsManager.getInstance().saveWifiHelpUrl(resultGSON.wifiHelpUrl);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.danceurl)) {
                        ApplicationPrefsManager.getInstance().saveDanceUrl(resultGSON.danceurl);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.youthurl)) {
                        ApplicationPrefsManager.getInstance().saveYouthUrl(resultGSON.youthurl);
                    }

                    // When smart_url_new is empty, smart_url is saved instead, but only if it is
                    // non-empty. Otherwise the earlier stored smart URL is kept.
                    if (StringUtil.isNotEmpty(resultGSON.smart_url_new)) {
                        ApplicationPrefsManager.getInstance().saveSmartUrl(resultGSON.smart_url_new);
                    } else if (StringUtil.isNotEmpty(resultGSON.smart_url)) {
                        ApplicationPrefsManager.getInstance().saveSmartUrl(resultGSON.smart_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.share_url)) {
                        ApplicationPrefsManager.getInstance().saveShareUrl(resultGSON.share_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.miguh5_url)) {
                        ApplicationPrefsManager.getInstance().saveMiGuH5Url(resultGSON.miguh5_url);
                    }

                    // Each *_video_url field has its own setter and none depends on another, so
                    // the order of these blocks does not matter.
                    if (StringUtil.isNotEmpty(resultGSON.hl01_video_url)) {
                        ApplicationPrefsManager.getInstance().saveHL01Url(resultGSON.hl01_video_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.ol01_video_url)) {
                        ApplicationPrefsManager.getInstance().saveOL01Url(resultGSON.ol01_video_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.cl01_video_url)) {
                        ApplicationPrefsManager.getInstance().saveCL01Url(resultGSON.cl01_video_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.new_ap_video_url)) {
                        ApplicationPrefsManager.getInstance().saveNewAPUrl(resultGSON.new_ap_video_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.hl02_video_url)) {
                        ApplicationPrefsManager.getInstance().saveHL02VideoUrl(resultGSON.hl02_video_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.edifier_video_url)) {
                        ApplicationPrefsManager.getInstance().saveEdifierVideoUrl(resultGSON.edifier_video_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.edifier2000_video_url)) {
                        ApplicationPrefsManager.getInstance().saveEdifier2000VideoUrl(resultGSON
                                .edifier2000_video_url);
                    }
                    if (StringUtil.isNotEmpty(resultGSON.a3_video_url)) {
                        ApplicationPrefsManager.getInstance().saveA3VideoUrl(resultGSON.a3_video_url);
                    }
                    if (StringUtil.isNotEmpty(resultGSON.sony_video_url)) {
                        ApplicationPrefsManager.getInstance().saveSonyVideoUrl(resultGSON.sony_video_url);
                    }

                    if (StringUtil.isNotEmpty(resultGSON.voice_control_url)) {
                        ApplicationPrefsManager.getInstance().saveVoiceHelpUrl(resultGSON.voice_control_url);
                    }

                    // Last saved field. A new UrlCfgResponse field is persisted only if it gets a
                    // block like these.
                    if (StringUtil.isNotEmpty(resultGSON.forbid_JDApp)) {
                        ApplicationPrefsManager.getInstance().saveForbidJDAPP(resultGSON.forbid_JDApp);
                    }
                }
            }
        }
    }
}
