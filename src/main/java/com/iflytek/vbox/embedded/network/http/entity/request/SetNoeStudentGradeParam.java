/*
 * Sends one grade as an int under the key grade; as a primitive it is never null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetNoeStudentGradeParam {
    @SerializedName("grade")
    @Expose
    public int grade;

    public SetNoeStudentGradeParam(int grade) {
        this.grade = grade;
    }
}
