/*
 * There are only two scenarios. Each description string is fixed when the constant is built and is
 * read back through getDescription for the request.
 */
package com.galdarix.user.center.openapi;

/** What an SMS code is sent for; the description is the request's scenario value. */
public enum SmsScenarioEnum {
    REGIST("register"),
    LOGIN("login");

    private final String description;

    SmsScenarioEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
