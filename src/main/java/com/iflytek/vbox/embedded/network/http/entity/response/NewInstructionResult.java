/*
 * Gson reads a list of VboxInstruction from the request entity package, so this answer's shape
 * follows that class; getTypeToken wraps it in ResponseEntity.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxInstruction;

import java.util.List;

public class NewInstructionResult {
    @Expose
    @SerializedName("vboxinstrs")
    public List<VboxInstruction> vboxinstrs;

    public static final TypeToken<ResponseEntity<NewInstructionResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<NewInstructionResult>>() {
        };
    }
}
