/* Replacement for SQLCipher (net.sqlcipher), whose native library does not load on the JVM: a failed SQL
 * statement. */
package net.sqlcipher;

public class SQLException extends RuntimeException {
    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
