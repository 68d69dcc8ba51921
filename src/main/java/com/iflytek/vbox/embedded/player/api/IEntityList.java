/*
 * Declares the operations a song list offers: changing its items one at a time or in bulk,
 * querying them, and moving the whole list to and from the local database through a droidparts
 * EntityManager that the caller supplies.
 */
package com.iflytek.vbox.embedded.player.api;

import org.droidparts.persist.sql.EntityManager;

import java.util.Collection;

/** A list of songs that can be changed, searched and kept in the local database. */
public interface IEntityList<T> {
	boolean add(T entity);

	boolean add(int pos, T entity);

	boolean add(Collection<T> entities);

	boolean remove(String id);

	boolean remove(T entity);

	boolean clear();

	boolean replace(Collection<T> entities);

	boolean contains(T entity);

	/** Copies the items into entities. */
	void get(Collection<T> entities);

	int getCount();

	/** Writes the list to the database; the number of rows written. */
	int save(EntityManager<T> entityManager);

	/** Reads the list from the database; the number of rows read. */
	int read(EntityManager<T> entityManager);
}
