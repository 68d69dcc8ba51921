/* Replacement for this app's copy of the xUtils library (named org.network here, org.c where obfuscated):
 * the callbacks of its requests. A result comes with a second text: the MD5 of what was received. */
package org.network.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result, String md5);

        /**
         * Empty by default here; in xUtils, onError, onCancelled and onFinished have no body, so
         * each callback must write them.
         */
        default void onError(Throwable ex, boolean isOnCallback) {
        }

        default void onCancelled(CancelledException cex) {
        }

        default void onFinished() {
        }
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        default void onWaiting() {
        }

        default void onStarted() {
        }

        default void onLoading(long total, long current, boolean isDownloading) {
        }
    }

    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String message) {
            super(message);
        }
    }
}
