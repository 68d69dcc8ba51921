/* Stand-in for the DroidParts ORM (org.droidparts): the operators of a where clause. */
package org.droidparts.persist.sql.stmt;

public enum Is {
    EQUAL, NOT_EQUAL, LESS, GREATER, IN, LIKE
}
