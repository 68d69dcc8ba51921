/*
 * Gson serializes the fields under cmd, param and content; each constructor fills a prefix of them
 * and leaves the rest null, so a command with content but no param must use the three-argument
 * form with a null param.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A command to the speaker: its name, a parameter (an index or page where the command has one) and
 * its content (a value or a JSON document).
 */
public class BaseCmd {

    @SerializedName("cmd")
    @Expose
    public String cmd;

    @SerializedName("param")
    @Expose
    public String param;

    @SerializedName("content")
    @Expose
    public String content;

    public BaseCmd(String cmd) {
        this.cmd = cmd;
    }

    public BaseCmd(String cmd, String param) {
        this.cmd = cmd;
        this.param = param;
    }

    public BaseCmd(String cmd, String param, String content) {
        this.cmd = cmd;
        this.param = param;
        this.content = content;
    }
}
