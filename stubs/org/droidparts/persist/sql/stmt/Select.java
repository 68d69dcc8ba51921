/* Stand-in for the DroidParts ORM (org.droidparts): a query of an EntityManager's rows. */
package org.droidparts.persist.sql.stmt;

public abstract class Select<T> {
    public abstract Select<T> where(String column, Is operator, Object... values);
}
