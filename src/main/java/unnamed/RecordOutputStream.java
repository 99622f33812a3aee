/*
 * Buffers writes in memory after the entry's name and, on close, replaces the record's contents
 * with them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordOutputStream extends DataOutputStream {
	public RecordEntry entry;
	
	public RecordOutputStream(RecordEntry recordEntry) {
		super(new ByteArrayOutputStream());
		this.entry = recordEntry;
		
		try {
			// The name is written first so that RecordEntry.openInputStream can skip it with
			// readUTF.
			writeUTF(entry.name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void close() throws IOException {
		// Without an open store, the buffered bytes are dropped.
		RecordStore recordStore = entry.store.store;
		
		if (recordStore == null) {
			super.close();
			return ;
		}
		
		// The bytes are copied out before super.close, and setRecord overwrites the record at an
		// existing id; store errors are printed, not thrown.
		byte[] data = ((ByteArrayOutputStream) (out)).toByteArray();
		
		super.close();
		
		try {
			recordStore.setRecord(entry.recordId, data, 0, data.length);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
