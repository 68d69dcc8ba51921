/*
 * The accessors are mixed: id and address are read, while source, consignee and address are
 * written.
 */
package com.galdarix.user.center.model;

/**
 * A postal address of the user: who receives there and where; source is the client that saved it.
 */
public class OpenAddressDto {
    /**
     * There is no setter, so the id is only filled in when the object is parsed from a reply.
     */
    private String id;
    private String source;
    private String consignee;
    private String address;

    public String getId() {
        return id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
