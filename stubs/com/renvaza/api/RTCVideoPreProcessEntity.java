/* Stand-in for the video-call SDK's video pre-processing hook (com.renvaza.api): a GL handler and the texture
 * type it draws. */
package com.renvaza.api;

public class RTCVideoPreProcessEntity {
    private IGLVideoPreProcessHandler glVideoPreProcessHandler;
    private int drawTextureType = 1;

    public IGLVideoPreProcessHandler getGlVideoPreProcessHandler() {
        return glVideoPreProcessHandler;
    }

    public int getDrawTextureType() {
        return drawTextureType;
    }
}
