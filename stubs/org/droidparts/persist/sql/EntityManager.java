/*
 * Stand-in for the DroidParts ORM (org.droidparts): the storage of one entity type. The app's play lists take
 * one to save and read their songs, but the app never makes one, so only the calls are declared.
 */
package org.droidparts.persist.sql;

import org.droidparts.persist.sql.stmt.Delete;
import org.droidparts.persist.sql.stmt.Select;

import java.util.ArrayList;
import java.util.Collection;

public abstract class EntityManager<T> {

    public abstract Select<T> select();

    public abstract Delete<T> delete();

    /** Stores the items; returns how many. */
    public abstract int createAll(Collection<T> items);

    public abstract ArrayList<T> readAll(Select<T> select);
}
