package com.galdarix.user.center.model;

/**
 * The user's profile as the user center keeps it; read and written whole as JSON.
 */
public class HaierStandardUserInfo {
}
