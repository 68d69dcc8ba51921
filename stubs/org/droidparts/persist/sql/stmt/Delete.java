/* Stand-in for the DroidParts ORM (org.droidparts): a deletion of an EntityManager's rows. */
package org.droidparts.persist.sql.stmt;

public abstract class Delete<T> {
    public abstract Delete<T> where(String column, Is operator, Object... values);

    /** Deletes the rows; returns how many. */
    public abstract int execute();
}
