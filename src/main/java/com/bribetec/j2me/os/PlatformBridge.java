package com.bribetec.j2me.os;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;

import com.bribetec.j2me.gui.ObjectRegistry;
import unnamed.RecordStoreManager;

/**
 * Connects the static AppUtil helpers to the running MIDlet. Its constructor registers itself as
 * AppUtil.platform, loads the class map from /config/class.def and creates the image cache. It
 * also opens resource streams and opens, creates or deletes record-store packs through
 * RecordStoreManager's shared openStores table. Exit requests, URL requests, app properties and
 * memory queries are forwarded to the MIDlet and the runtime.
 */
public class PlatformBridge {
	public J2meMidlet midlet;
	public ObjectRegistry imageCache;

	public PlatformBridge(J2meMidlet midlet) {
		AppUtil.platform = this;
		this.midlet = midlet;
		AppUtil.loadResourcePack("/config/class.def");
		AppUtil.log("j2me plat readclass finished -----");
		AppUtil.initImageCache();
	}

	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Returns null for a null or empty path and for a missing resource, so callers must check the
	 * result before reading.
	 */
	public DataInputStream openStream(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		
		InputStream inputFile = getClass().getResourceAsStream(path);
		

		if (inputFile == null) {
			return null;
		}
		return new DataInputStream(inputFile);
	}

	/**
	 * Reuses an already open manager; otherwise it opens one only if the store exists, and returns
	 * null if it does not.
	 */
	public RecordStoreManager getPack(String storeName) {
		RecordStoreManager record = (RecordStoreManager) 
			RecordStoreManager.openStores.get(storeName);
		if(record!=null){
			return record;
		}
		if(RecordStoreManager.exists(storeName)){
			return new RecordStoreManager(storeName);
		}
		return null;
	}

	/**
	 * Unlike getPack, this creates a manager even when no store of that name exists yet.
	 */
	public RecordStoreManager loadPack(String storeName) {
		RecordStoreManager record = (RecordStoreManager) 
			RecordStoreManager.openStores.get(storeName);
		if(record!=null){
			return record;
		}
		return new RecordStoreManager(storeName);
	}

	/**
	 * Does nothing if the store does not exist; otherwise any open manager is destroyed before the
	 * store is deleted.
	 */
	public void releasePack(String packCode) {
		if(!RecordStoreManager.exists(packCode)){
			return;
		}
		RecordStoreManager record = (RecordStoreManager) 
			RecordStoreManager.openStores.get(packCode);
		if(record!=null){
			record.destroy();
		}
		RecordStoreManager.deleteStore(packCode);
	}

	/**
	 * destroyApp runs before notifyDestroyed so that any cleanup in it happens while the MIDlet is
	 * still active.
	 */
	public void exitApp() {
		midlet.destroyApp(false);
		midlet.notifyDestroyed();
	}

	public void openPlatformUrl(String url) {
		try {
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	public long freeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public long totalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public String readAppProperty(String key) {
		return midlet.getAppProperty(key);
	}

	public void runGc() {
		System.gc();
	}
}
