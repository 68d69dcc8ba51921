/* Stand-in for the video-call SDK's report record (com.renvaza.data): an entity type and its parameters. */
package com.renvaza.data;

import java.util.Map;

public class PingBackData {
    private final String entityType;
    private final Map<String, String> params;

    public PingBackData(String entityType, Map<String, String> params) {
        this.entityType = entityType;
        this.params = params;
    }

    public String getEntityType() {
        return entityType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
