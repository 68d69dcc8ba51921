/* Replacement for SQLCipher (net.sqlcipher): the rows of a query. */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
