/* Replacement for ExoPlayer (com.google.android.exoplayer2.upstream): what a data source reads. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    /**
     * Only the uri is kept; ExoPlayer's DataSpec also carries position, length, key and flags.
     */
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
