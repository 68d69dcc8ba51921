/* Stand-in for the Actions Bluetooth speaker SDK's OTA (com.actions.ibluz): the speaker's partition table, read
 * from lines "part=N,offset=O,size=S" (the app's res/raw/ota); a size of 0 leaves the partition unbounded. */
package com.actions.ibluz.ota.updater;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class UpdatePartConfig {
    private final Map<Integer, Long> sizes = new HashMap<>();

    public UpdatePartConfig(InputStream in) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                Map<String, String> fields = new HashMap<>();
                for (String field : line.trim().split(",")) {
                    String[] pair = field.split("=", 2);
                    fields.put(pair[0].trim(), pair.length > 1 ? pair[1].trim() : "");
                }
                try {
                    sizes.put(Integer.parseInt(fields.get("part")), Long.parseLong(fields.get("size")));
                } catch (RuntimeException e) {
                    throw new IOException("bad partition line: " + line);
                }
            }
        }
    }

    /** Whether partition part takes that many bytes: it is in the table and unbounded or large enough. */
    boolean holds(int part, long bytes) {
        Long size = sizes.get(part);
        return size != null && (size == 0 || bytes <= size);
    }
}
