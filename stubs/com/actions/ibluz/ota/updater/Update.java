/* Stand-in for the Actions Bluetooth speaker SDK's OTA (com.actions.ibluz): the files of an update. A firmware
 * file here begins with its text lines "version=..." and "module=...". */
package com.actions.ibluz.ota.updater;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

public class Update {
    final String firmwarePath;
    final Map<Byte, String> files;
    final OnUpdateListener listener;
    final UpdatePartConfig partConfig;

    private Update(Builder builder) {
        firmwarePath = builder.firmwarePath;
        files = builder.files;
        listener = builder.listener;
        partConfig = builder.partConfig;
    }

    public String getFileVersion() {
        return header("version=");
    }

    public String getModuleNum() {
        return header("module=");
    }

    /** The value of the firmware's header line that starts with key; "" when there is none. */
    private String header(String key) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(firmwarePath), "UTF-8"))) {
            for (int i = 0; i < 2; i++) {
                String line = in.readLine();
                if (line != null && line.startsWith(key)) {
                    return line.substring(key.length()).trim();
                }
            }
        } catch (Exception e) {
            // no firmware file
        }
        return "";
    }

    public static class Builder {
        private String firmwarePath;
        private final Map<Byte, String> files = new LinkedHashMap<>();
        private OnUpdateListener listener;
        private UpdatePartConfig partConfig;

        public Builder addFirmware(String path) {
            firmwarePath = path;
            return this;
        }

        public Builder addFile(byte partId, String path) {
            files.put(partId, path);
            return this;
        }

        public Builder listener(OnUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder partConfig(UpdatePartConfig config) {
            partConfig = config;
            return this;
        }

        public Update build() {
            return new Update(this);
        }
    }
}
