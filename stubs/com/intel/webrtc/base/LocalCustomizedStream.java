/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a stream whose video the app generates frame by frame. */
package com.intel.webrtc.base;

public class LocalCustomizedStream extends LocalMediaStream {

    public LocalCustomizedStream(VideoFrameGeneratorInterface generator, boolean audio) throws StreamCreateException {
        if (generator == null) {
            throw new StreamCreateException("No frame generator.");
        }
        this.video = true;
        this.audio = audio;
        this.width = generator.getWidth();
        this.height = generator.getHeight();
    }
}
