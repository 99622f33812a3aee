/*
 * Names one record in the RecordStore held by a RecordStoreManager. Reads return a stream over the
 * record's bytes, positioned after the UTF name stored at its start. Writes go through a
 * RecordOutputStream, which writes that name first and stores everything on close.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordEntry {
    public String name;

    public int recordId;

    public RecordStoreManager store;

    public RecordEntry(RecordStoreManager store, String filename, int recordId) {
        this.name = filename;
        this.recordId = recordId;
        this.store = store;
    }

    public void release() {
        this.name = null;
        this.store = null;
    }

    public void flush() {
    }

    public DataInputStream openInputStream() {
        DataInputStream dataInputStream = null;
        // Returns null when no store is open.
        if (store.store == null)
            return null;
        try {
            // If getRecord fails, the method returns null; if only the name read fails, it still
            // returns the stream.
            byte[] data = store.store.getRecord(recordId);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                                                                                 data);

            dataInputStream = new DataInputStream(byteArrayInputStream);

            // 跳过记录开头写入的名称
            dataInputStream.readUTF();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataInputStream;
    }

    public DataOutputStream openOutputStream() {
        // Each call starts a fresh buffer, and nothing reaches the record until that stream is
        // closed.
        return new RecordOutputStream(this);
    }
}
