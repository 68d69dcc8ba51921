package com.galdarix.user.center.model;

/**
 * The access token a user-center token request answers with.
 */
public class AccessToken extends AccessTokenResultDO {
}
