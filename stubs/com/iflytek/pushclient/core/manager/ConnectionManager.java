/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the link to the push server.
 * There is no push server here: nothing connects, and connection stays null.
 */
package com.iflytek.pushclient.core.manager;

import java.io.Closeable;

public class ConnectionManager {
    /** The open link, null while there is none. */
    public Connection connection;

    /** An open link to the push server. */
    public interface Connection extends Closeable {
        @Override
        void close();
    }
}
