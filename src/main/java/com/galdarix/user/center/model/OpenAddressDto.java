package com.galdarix.user.center.model;

/**
 * A postal address of the user; source is the client that saved it.
 */
public class OpenAddressDto {
    private String id;
    private String source;

    public String getId() {
        return id;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
