/* Replacement for this app's extension of ExoPlayer's transfer listener: how a stream's download goes. */
package com.google.android.exoplayer2.upstream;

import java.util.List;
import java.util.Map;

public interface ExtendTransferListener {
    void onTransferStart(Object source, DataSpec dataSpec);

    void onBytesTransferred(Object source, int bytesTransferred);

    void onTransferEnd(Object source);

    void onHttpHeader(String netType, String uri, int responseCode, Map<String, List<String>> headers);

    void onStreamOpenError(DataSpec dataSpec, Exception exception);

    void onStreamReadError(DataSpec dataSpec, Exception exception);
}
