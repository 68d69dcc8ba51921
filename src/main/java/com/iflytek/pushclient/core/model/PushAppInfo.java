/*
 * Plain mutable holder with public fields and no checks; either may be null.
 */
package com.iflytek.pushclient.core.model;

/**
 * An app bound to the push client: its package name and push app id.
 */
public class PushAppInfo {
    public String pkgName;
    public String appId;
}
