/*
 * Declares no fields of its own; Gson reads replies of this kind through the token below.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.reflect.TypeToken;

/**
 * The speaker's answer to deleting a song from its memory card.
 */
public class DeleteTFSongResponce {

    /**
     * The anonymous subclass keeps the full generic type at runtime.
     */
    public static TypeToken<BaseResultResponse<DeleteTFSongResponce>> getTypeToken() {
        return new TypeToken<BaseResultResponse<DeleteTFSongResponce>>() {
        };
    }
}
