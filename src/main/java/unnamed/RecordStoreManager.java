/*
 * Wraps a MIDP RecordStore in which each record begins with a writeUTF name, and caches
 * RecordEntry objects (name and record id) in the records Vector. Lookups scan that cache first,
 * then enumerate the store with this object as RecordFilter. matches compares each record's
 * leading name with the static filterName, which is set just before each enumeration and shared by
 * every instance. The constructor opens the store and close sets it to null, after which most
 * methods return null, false or nothing. openStores lets backupTo close a manager that holds a
 * store before deleting it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreManager implements RecordFilter {
	public Vector records;
	public RecordStore store;
	public String storeName;
	public static String filterName;
	/**
	 * Filled only by the one-argument constructor and emptied by destroy; the no-argument
	 * constructor does not register its store here.
	 */
	public static Hashtable openStores = new Hashtable();
	/**
	 * Largest record, in bytes, that readEntry can read.
	 */
	public static int bufferSize = 64;

	public RecordStoreManager(String storename) {
		openStores.put(storename, this);
		open(storename);
	}

	public RecordStoreManager () {
		open();
	}

	/**
	 * The name is set before openStore, which reads it. If a store is already open it is kept and
	 * only the name changes.
	 */
	public final void open (String storename) {
		storeName = storename;
		openStore(this);
	}

	public final void open () {
		open ("filesystem");
	}

	private final void resetRecords () {
		records = new Vector();
	}

        public static final boolean exists (String storename) {
		boolean exists = false;
		// listRecordStores returns null when the suite owns no stores.
		String [] rs = RecordStore.listRecordStores();
		if (rs == null) {
			return false;
		}
		int len = rs.length;
		for (int i = 0; i < len; i++) {
			if (rs[i].equals (storename)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * The cache is dropped rather than just emptied; the next successful openStore makes a new
	 * one.
	 */
	public final void close () {
		if (records != null) {
			records.removeAllElements();
			records = null;
		}
		if (store == null) {
			return;
		}
		closeStore(this);
	}

	/**
	 * Unregisters before closing, so backupTo will no longer find this manager.
	 */
	public void destroy () {
		openStores.remove (storeName);
		close();
	}

	public static final void deleteOwnStore (RecordStoreManager store) {
		if (store.storeName != null) {
			deleteStore (store.storeName);
		}
	}

	/**
	 * A missing store is only logged. Any other RecordStoreException, such as from a store that is
	 * still open, is ignored.
	 */
	public static final void deleteStore (String storeName) {
		try {
	                RecordStore.deleteRecordStore (storeName);
		} catch (RecordStoreNotFoundException rnfe) {
			rnfe.printStackTrace();
			return;
		} catch (RecordStoreException rse) {
		}
	}
			       	
	public static final void openStore (RecordStoreManager store) {
		if (store.store != null) {
			return;
		}
		if (store.storeName == null) {
			return;
		}
		try {
			// The true flag creates the store when it is missing. On failure store stays null, so
			// later calls do nothing.
			store.store = RecordStore.openRecordStore (store.storeName, true);
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
			return;
		}
		// The cache starts empty on each successful open.
		if (store.store != null) {
			store.resetRecords();
		}
	}
	public static final void closeStore (RecordStoreManager store) {
		if (store.store != null) {
			try {
				store.store.closeRecordStore();
			} catch (RecordStoreNotOpenException rno) {
				rno.printStackTrace();
			} catch (RecordStoreException rse) {
				rse.printStackTrace();
			}
		}
		// Cleared even when closing throws, so openStore can open the store again.
		store.store = null;
	}

	public RecordEntry lookupEntry (String name) {
		return findEntry (name, true);
	}

	/**
	 * Returns null instead of creating a record when no record has the name.
	 */
	public RecordEntry findExisting (String name) {
		return findEntry (name, false);
	}

	public void deleteEntry (String name) {
		removeNamed (name);
	}

	public void discardEntry (RecordEntry entry) {
		removeEntry (entry);
	}
		
	/**
	 * Matches the cache by record id first. Otherwise it reads the record's leading name, but the
	 * new entry is not added to the cache.
	 */
	public final RecordEntry readEntry (int id) {
		if(store==null){
			return null;
		}
		if (records != null) {
			int len = records.size();
			RecordEntry ir = null;
			for (int i = 0; i < len; i++) {
				ir = (RecordEntry) records.elementAt(i);
				if (ir.recordId == id) {
					return ir;
				}
			}
		}
		RecordEntry ie = null;
		// getRecord throws ArrayIndexOutOfBoundsException when the record is longer than
		// bufferSize bytes. With the default 64, a 70-byte record makes this return null.
		byte [] bs = new byte [bufferSize];
		try {
			int nread = store.getRecord(id, bs, 0);
			ByteArrayInputStream bais = new ByteArrayInputStream(bs, 0, nread);
			DataInputStream dis = new DataInputStream (bais);
			String name = dis.readUTF();
			ie = new RecordEntry (this, name, id);
		} catch (RecordStoreNotOpenException rno) {
			rno.printStackTrace();
		} catch (InvalidRecordIDException irie) {
			irie.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			aioobe.printStackTrace();
		}
		return ie;
	}

	/**
	 * Same as lookupEntry: both create a record when none has the name.
	 */
	public final RecordEntry getOrCreate (String name) {
		return findEntry (name, true);
	}

	public void backupTo (String backupStore) {
		if (backupStore == null) {
			return;
		}
		if (exists (backupStore)) {
			// An open store can't be deleted, so a manager still holding it is closed first.
			RecordStoreManager holder = (RecordStoreManager) openStores.get (backupStore);
			if (holder != null) {
				holder.destroy();
			}
			deleteStore (backupStore);
		}
		RecordStoreManager backup = new RecordStoreManager (backupStore);
		try {
			// Records are copied in enumeration order with addRecord, so the backup store assigns
			// its own record ids.
			RecordEnumeration re = store.enumerateRecords (null, null, true);
			while (re.hasNextElement()) {
				byte [] bs = re.nextRecord();
				backup.store.addRecord (bs, 0, bs.length);
			}
		} catch (RecordStoreNotOpenException rno) {
			rno.printStackTrace();
		} catch (InvalidRecordIDException irie) {
			irie.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		} finally {
			// Closed and unregistered whether or not the copy went through.
			backup.destroy();
		}
	}

	public final RecordEntry findEntry (String name, boolean create) {
		if(store==null){
			return null;
		}
		int len = records.size();
		if (records != null) {
			RecordEntry ir = null;
			for (int i = 0; i < len; i++) {
				ir = (RecordEntry) records.elementAt(i);
				if (ir.name.equals (name)) {
					return ir;
				}
			}
		}
		RecordEntry ie = null;
		// filterName must be set before enumerating, because matches reads it for each record. The
		// id of the first matching record is taken and cached, so later calls for the same name
		// skip the store.
		filterName = name;
		try {
			RecordEnumeration re = store.enumerateRecords (this, null, true);
			if (re == null || re.numRecords() <= 0) {
				if (create) {
					return createEntry (name);
				}
			} else {
				int id = re.nextRecordId();
				ie = new RecordEntry (this, name, id);
				if (records != null) {
					records.addElement (ie);
				}
			}
		} catch (RecordStoreNotOpenException rno) {
			rno.printStackTrace();
			return null;
		} catch (InvalidRecordIDException irie) {
			irie.printStackTrace();
			return null;
		}
		return ie;
	}

	/**
	 * RecordFilter callback that is true only when the record's leading UTF string equals
	 * filterName. A null filterName, or a record that doesn't start with a readable UTF string,
	 * gives false.
	 */
	public boolean matches (byte [] bs) {
		if (filterName != null && bs != null) {
			ByteArrayInputStream is = new ByteArrayInputStream (bs);
			DataInputStream dis = new DataInputStream (is);
			String name = null;
			try {
				name = dis.readUTF();
			} catch (EOFException e) {
				e.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			try {
				dis.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			is = null;
			dis = null;
			if (name == null) {
				return false;
			}
			return filterName.equals (name);
		}
		return false;
	}

	/**
	 * The record holds only the name as writeUTF writes it, a two-byte length followed by the
	 * bytes, so "abc" becomes 5 bytes. No check for an existing record of the same name is made
	 * here.
	 */
	public final RecordEntry createEntry (String name) {
		if(store==null){
			return null;
		}
		RecordEntry ie = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream ();
		DataOutputStream dos = new DataOutputStream (baos);
		try {
			dos.writeUTF (name);
			byte [] bs = baos.toByteArray();
			int id = store.addRecord (bs, 0, bs.length);
			ie = new RecordEntry (this, name, id);
			records.addElement (ie);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreNotOpenException rno) {
			rno.printStackTrace();
		} catch (RecordStoreFullException rfe) {
			rfe.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
		return ie;
	}

	/**
	 * Drops the first cache entry with this id, then deletes the store record whether or not it
	 * was cached.
	 */
	public final void removeRecord (int id) {
		if(store==null){
			return;
		}
		if (records != null) {
			int len = records.size();
			RecordEntry ie = null;
			for (int i = 0; i < len; i++) {
				ie = (RecordEntry) records.elementAt(i);
				if (ie.recordId == id) {
					records.removeElementAt (i);
					break;
				}
			}
		}
		try {
			store.deleteRecord (id);
		} catch (RecordStoreNotOpenException rno) {
			rno.printStackTrace();
		} catch (InvalidRecordIDException irie) {
			irie.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}

	/**
	 * A cached name deletes that record and returns without searching the store. Otherwise only
	 * the first stored record with the name is deleted, so duplicates take one call each.
	 */
	public final void removeNamed (String name) {
		if(store==null){
			return;
		}
		RecordEnumeration re;
		RecordEntry ie = null;
		filterName = name;
		if (records != null) {
			int i;
			int len = records.size();
			for (i = 0; i < len; i++) {
				ie = (RecordEntry) records.elementAt(i);
				if (ie.name.equals (name)) {
					break;
				}
			}
			if (i < len) {
				records.removeElementAt (i);
				try {
					store.deleteRecord (ie.recordId);
				} catch (RecordStoreNotOpenException rno) {
					rno.printStackTrace();
				} catch (InvalidRecordIDException irie) {
					irie.printStackTrace();
				} catch (RecordStoreException rse) {
					rse.printStackTrace();
				}
				return;
			}
		}
		try {
			re = store.enumerateRecords (this, null, true);
			if (re == null) {
				return;
			}
			if (re.numRecords() <= 0) {
				return;
			}
			int id = re.nextRecordId();
			store.deleteRecord (id);
		} catch (RecordStoreNotOpenException rno) {
			rno.printStackTrace();
		} catch (InvalidRecordIDException irie) {
			irie.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}

	/**
	 * Cached records are deleted by id and the cache is emptied before the sweep below.
	 */
	public final void clearRecords () {
		if(store==null){
			return;
		}
		if (records != null) {
			int len = records.size();
			RecordEntry ie = null;
			for (int i = 0; i < len; i++) {
				ie = (RecordEntry) records.elementAt(i);
				try {
					store.deleteRecord (ie.recordId);
				} catch (RecordStoreNotOpenException rno) {
					rno.printStackTrace();
				} catch (InvalidRecordIDException irie) {
					irie.printStackTrace();
				} catch (RecordStoreException rse) {
					rse.printStackTrace();
				}
			}
			records.removeAllElements();
		}
		try {
			// Records the cache did not hold are deleted here, so the store ends up empty.
			RecordEnumeration re = store.enumerateRecords (null, null, true);
			if (re == null) {
				return;
			}
			if (re.numRecords() <= 0) {
				return;
			}
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				store.deleteRecord (id);
			}
		} catch (RecordStoreNotOpenException rno) {
			rno.printStackTrace();
		} catch (InvalidRecordIDException irie) {
			irie.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}

	public final void removeEntry (RecordEntry entry) {
		removeRecord (entry.recordId);
	}

	/**
	 * Reports whether a record with the name exists and caches a store hit, but never creates a
	 * record.
	 */
	public final boolean ensureEntry (String name) {
		if(store==null){
			return false;
		}
		RecordEntry ie;
		if (records != null) {
			int len = records.size();
			for (int i = 0; i < len; i++) {
				ie = (RecordEntry) records.elementAt(i);
				if (name.equals (ie.name)) {
					return true;
				}
			}
		}
		RecordEnumeration re;
		filterName = name;
		try {
			re = store.enumerateRecords (this, null, true);
			if (re == null) {
				return false;
			}
			if (re.numRecords() <= 0) {
				return false;
			} else {
				int id = re.nextRecordId();
				ie = new RecordEntry (this, name, id);
				records.addElement (ie);
				return true;
			}
		} catch (RecordStoreNotOpenException rno) {
			rno.printStackTrace();
		} catch (InvalidRecordIDException irie) {
			irie.printStackTrace();
		}
		return false;
	}
}
