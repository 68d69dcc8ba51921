/*
 * Loads a Properties table from the app's assets once, on the first globalInstance or getInstance
 * call, and answers each setting by name, letting a JVM system property win over the file. Most
 * getters are a single lookup in get. The guide video and Wi-Fi name go to ApplicationPrefsManager
 * instead, and the update path is built under the app's external files folder.
 */
package com.iflytek.vbox.embedded.common;

import android.content.Context;

import com.iflytek.app.BaseApplication;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * The program's settings: the back-end hosts, the product appid and the server's public key, read
 * from assets/vbox_config.properties; a Java system property "vbox.NAME" replaces the value NAME
 * there (the tests and the start runner point the hosts at the stand-in on loopback that way).
 */
public class CommonConfig {
    private static final String CONFIG_FILE = "vbox_config.properties";
    private static CommonConfig instance;
    private final Properties settings = new Properties();

    /**
     * The file is read only here, so BaseApplication must already hold its context when the first
     * instance is asked for; otherwise the cached instance keeps an empty table for good.
     */
    private CommonConfig() {
        Context context = BaseApplication.globalContext();
        if (context != null) {
            try {
                InputStream in = context.getAssets().open(CONFIG_FILE);
                settings.load(in);
                in.close();
            } catch (Exception e) {
                // No settings file: only system properties give values.
            }
        }
    }

    public static synchronized CommonConfig globalInstance() {
        if (instance == null) {
            instance = new CommonConfig();
        }
        return instance;
    }

    public static CommonConfig getInstance() {
        return globalInstance();
    }

    /**
     * Precedence is system property, then file, then empty string. With vbox.app_id set, getAppId
     * returns it whatever the file says; with neither present it returns "" and never null.
     */
    private String get(String name) {
        return System.getProperty("vbox." + name, settings.getProperty(name, ""));
    }

    public String getBaseUrl() {
        return get("base_url");
    }

    public String getEncryptBaseUrl() {
        return get("encrypt_base_url");
    }

    public String getImgBaseUrl() {
        return get("img_base_url");
    }

    /** Address of the IPTV platform that keeps the speaker's set-top box binding (IptvBindService). */
    public String getIptvUrl() {
        return get("iptv_url");
    }

    /** Address of the client configuration that CheckConfigUtil fetches. */
    public String getCheckBaseUrl() {
        return get("check_base_url");
    }

    public String getAppId() {
        return get("app_id");
    }

    /** The public key of the server the hosts name; blank means the key of the appid. */
    public String getRsaPublicKey() {
        return get("rsa_public_key");
    }

    /** The guide video of the Dance set-up screens: the dance link of the stored client config. */
    public String getGuideVideoUrl() {
        return ApplicationPrefsManager.getInstance().getDanceUrl();
    }

    public void setWifiName(String wifiName) {
        ApplicationPrefsManager.getInstance().saveWIFIName(wifiName);
    }

    /** Where the downloaded phone update package is kept. */
    public String getUpdateFilePath() {
        // The name is always update.apk, inside the app-specific external files folder the
        // platform gives for the global context.
        Context context = BaseApplication.globalContext();
        return new File(context.getExternalFilesDir(null), "update.apk").getPath();
    }
}
