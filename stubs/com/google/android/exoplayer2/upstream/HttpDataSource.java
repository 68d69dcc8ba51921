/* Replacement for ExoPlayer (com.google.android.exoplayer2.upstream): the failures of an HTTP data source. */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource {

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message) {
            super(message);
        }
    }

    class InvalidContentTypeException extends HttpDataSourceException {
        /**
         * ExoPlayer's version also takes the DataSpec and keeps the content type in a field.
         */
        public InvalidContentTypeException(String contentType) {
            super("Invalid content type: " + contentType);
        }
    }

    class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
