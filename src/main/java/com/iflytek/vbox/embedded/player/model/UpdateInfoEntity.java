package com.iflytek.vbox.embedded.player.model;

/**
 * The update the speaker is told to download (CloudCmdManager.sendUpdateInfoCmd); nothing fills it yet.
 */
public class UpdateInfoEntity {
}
