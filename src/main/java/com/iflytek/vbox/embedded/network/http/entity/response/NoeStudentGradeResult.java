/*
 * grade is a primitive int, so an answer without it yields 0, which looks the same as a real grade
 * of 0.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class NoeStudentGradeResult {
    @Expose
    @SerializedName("grade")
    public int grade;

    public static final TypeToken<ResponseEntity<NoeStudentGradeResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<NoeStudentGradeResult>>() {
        };
    }
}
