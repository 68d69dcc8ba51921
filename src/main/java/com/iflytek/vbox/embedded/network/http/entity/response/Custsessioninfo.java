/*
 * Gson reads one conversation record. equals and hashCode compare only title and content and
 * ignore tid, flag and type, so sets and maps keyed by it merge records that differ only in those
 * three fields.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A custom conversation: title is what the user says, content the JSON list of answers.
 */
public class Custsessioninfo implements Serializable {
    @Expose
    @SerializedName("tid")
    public String tid;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("flag")
    public String flag;
    @Expose
    @SerializedName("type")
    public String type;

    /**
     * No-argument constructor that Gson can use when building instances.
     */
    public Custsessioninfo() {
    }

    public Custsessioninfo(String tid, String title, String content, String flag, String type) {
        this.tid = tid;
        this.title = title;
        this.content = content;
        this.flag = flag;
        this.type = type;
    }

    /**
     * Two conversations are the same when their title and answers are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Custsessioninfo)) {
            return false;
        }
        Custsessioninfo other = (Custsessioninfo) o;
        return same(title, other.title) && same(content, other.content);
    }

    @Override
    public int hashCode() {
        // Null fields count as 0. For title "a" and a null content the hash is 97 * 31 + 0 = 3007.
        // This agrees with equals, which also treats two nulls as equal.
        return (title == null ? 0 : title.hashCode()) * 31 + (content == null ? 0 : content.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
