/*
 * Shared key-value store over one static Hashtable; getInstance creates it lazily, and
 * constructing another instance replaces both the table and the singleton.
 */
package com.bribetec.j2me.gui;

import java.util.Hashtable;

public class ObjectRegistry {
	public static Hashtable table;
	protected static ObjectRegistry instance;

	public ObjectRegistry() {
		table = new Hashtable();
		instance = this;
	}

	public static ObjectRegistry getInstance() {
		if (instance == null) {
			instance = new ObjectRegistry();
		}
		return instance;
	}

	public void register(final Object key, final Object value) {
		// The first value stored under a key wins; later registrations of that key are ignored
		// until it is removed.
		if (this.get(key) == null) {
			table.put(key, value);
		}
	}

	public Object get(final Object key) {
		return table.get(key);
	}

	public void remove(final Object key) {
		table.remove(key);
	}

	public void clear() {
		table.clear();
	}

	public void destroy() {
		clear();
		table = null;
		instance = null;
	}

	public int size() {
		return table.size();
	}
}
