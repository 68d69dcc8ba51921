/*
 * Stands in for the device address book. It answers every query with the same static, test-filled
 * rows and ignores the uri, selection and sort order. Inserts, updates and deletes change nothing
 * and report nothing done.
 */
package com.solvirio.calls;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The phone's own address book under Robolectric (which has none): numbers a test puts in. */
public class PhoneContactsProvider extends ContentProvider {
    /**
     * Static, so rows stay across tests in the same JVM unless something clears the list.
     */
    static final List<Object[]> PHONES = new ArrayList<>();

    /** Adds a number of a contact; columns as the address-book screen asks for them. */
    static void add(int contactId, String name, String number) {
        // The first column is the list position plus one. For example, add(5, "A", "123") on an
        // empty list stores {1, "A", "123", "A", 5, 0, "k5", 2}.
        PHONES.add(new Object[]{PHONES.size() + 1, name, number, name, contactId, 0, "k" + contactId, 2});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The caller's projection becomes the column set, so rows line up only if it asks for
        // exactly the eight columns add writes. MatrixCursor.addRow throws when the counts differ.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : PHONES) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
