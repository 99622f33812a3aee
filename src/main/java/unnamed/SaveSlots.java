/*
 * Stores one SaveData as record 1 of a record store named from the caller's identifiers and save
 * version. loadData and saveData each open the store, read or write that single record, and close
 * it in finally. Both use one layout: an int version, then a fixed sequence of fields, written
 * only when that version is below saveVersion. The read and write orders must therefore change
 * together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**记录数据存储
 * 
 *
 */
public class SaveSlots {

	/**
	 * The first record added to a new store gets id 1, so the first addRecord in saveData creates
	 * this record.
	 */
	private static final int RECORD_INDEX = 1;
	
	/**
	 * AUTHMODE_ANY with writable true lets other suites read and write the store, and the store is
	 * created when missing. Any failure gives null.
	 */
	private static RecordStore openStore(String name, String v, String gc, String imei, int saveVersion) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(buildStoreName(name, v, gc, imei, saveVersion), true, RecordStore.AUTHMODE_ANY, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return store;
	}
	
	/**
	 * A null or empty gc becomes "00". Example: name "a", v "1", gc null and saveVersion 3 give
	 * "dcna1003". MIDP limits store names to 32 characters.
	 */
	public static String buildStoreName(String name, String v, String gc, String imei, int saveVersion) {
		if(gc == null || gc.length() == 0)
		{
			gc = "00";
		}
		if(imei == null || imei.length() == 0)
		{
			imei = "000";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("dcn")
		.append(name)
		.append(v)
		.append(gc)
		.append(saveVersion);
		return sb.toString();
	}
	
	public static SaveData loadData(String name, String v, String gc, String imei, int saveVersion) {
		RecordStore store = openStore(name, v, gc, imei, saveVersion);
		if(store == null)
			return null;
		try {
			if(store.getNumRecords() == 0)
					return null;
			byte[] bytes = new byte[store.getRecordSize(RECORD_INDEX)];
			int length = store.getRecord(RECORD_INDEX, bytes, 0);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes, 0, length);
			DataInputStream dis = new DataInputStream(bais);
			SaveData data = new SaveData();
			int version = dis.readInt();
			data.setVersion(version);
			// Fields are read only for an older version whose record holds more than the four
			// version bytes; otherwise data carries just the version. Any read failure returns
			// null.
			if(version < saveVersion && bytes.length > 4)
			{
				data.setUserId(dis.readInt());
				data.setUserName(dis.readUTF());
				data.setNickName(dis.readUTF());
				data.setToken(dis.readUTF());
				data.setScore(dis.readInt());
				data.setChannel(dis.readUTF());
				data.setExtra(dis.readUTF());
				data.setActivated(dis.readBoolean());
				data.setCount(dis.readInt());
				data.setTimestamp(dis.readLong());
			}
			
			bais.close();
			dis.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void saveData(SaveData data, String name, String v, String gc, String imei, int saveVersion) {
		RecordStore store = openStore(name, v, gc, imei, saveVersion);
		if(store == null)
			return;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(data.getVersion());
			if(data.getVersion() < saveVersion)
			{
				// A null string field makes writeUTF throw NullPointerException, which is caught
				// below, so nothing is written.
				dos.writeInt(data.getUserId());
				dos.writeUTF(data.getUserName());
				dos.writeUTF(data.getNickName());
				dos.writeUTF(data.getToken());
				dos.writeInt(data.getScore());
				dos.writeUTF(data.getChannel());
				dos.writeUTF(data.getExtra());
				dos.writeBoolean(data.isActivated());
				dos.writeInt(data.getCount());
				dos.writeLong(data.getTimestamp());
			}
			byte[] record = baos.toByteArray();
			// The first save adds the record, and later saves overwrite record 1.
			if(store.getNumRecords() == 0)
				store.addRecord(record, 0, record.length);
			else
				store.setRecord(RECORD_INDEX, record, 0, record.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
}
