/*
 * Models a token response as GenericData. Its @Key fields take the id_token, scope and token_type
 * JSON keys, and the map inherited from GenericData keeps any other keys. The overrides of set and
 * clone only narrow the return type, so callers can chain them without casting.
 */
package com.galdarix.user.center.model;

import com.google.api.client.util.GenericData;
import com.google.api.client.util.Key;

/**
 * 授权结果
 */
public class OauthTokenResultDO extends GenericData {

    @Key("id_token")
    private String id_token;

    @Key("scope")
    private String scope;

    @Key("token_type")
    private String token_type;

    public final String getScope() {
        return scope;
    }

    public final String getToken_type() {
        return token_type;
    }

    public final String getId_token() {
        return id_token;
    }


    /**
     * Narrows the return type of GenericData.set, so chained calls keep this type.
     */
    @Override
    public OauthTokenResultDO set(String fieldName, Object value) {
        return (OauthTokenResultDO) super.set(fieldName, value);
    }

    @Override
    public OauthTokenResultDO clone() {
        return (OauthTokenResultDO) super.clone();
    }

}
