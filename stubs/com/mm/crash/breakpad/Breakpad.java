/* Stand-in for the native Breakpad crash reporter (com.mm.crash.breakpad): no native crashes to catch here. */
package com.mm.crash.breakpad;

public class Breakpad {
    private static final Breakpad INSTANCE = new Breakpad();

    public static Breakpad getInstance() {
        return INSTANCE;
    }

    public void init(String dumpDir) {
    }
}
