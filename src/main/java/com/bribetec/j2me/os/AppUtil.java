/*
 * Static hub shared by the rest of the program: it holds the class map loaded from a resource
 * pack, an image cache and the platform bridge, and builds objects by key from that map.
 * createObject looks up a Class and instantiates it with its no-argument constructor.
 * readDataObject and readDrawObject read a UTF key from a stream, build the matching object, then
 * let it read its own fields from the same stream. loadResourcePack and initImageCache must run
 * before createObject or loadImage, and the PlatformBridge constructor calls both.
 */
package com.bribetec.j2me.os;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import com.bribetec.j2me.graphics.draw.DrawItem;
import com.bribetec.j2me.gui.ObjectRegistry;
import unnamed.ConfigMap;
import unnamed.RecordEntry;
import unnamed.RecordItem;
import unnamed.RecordStoreManager;

public class AppUtil {
	public static ConfigMap resourceLoader;
	public static ObjectRegistry imageCache;
	public static int tickCount;
	public static int frameCount;
	public static int loadCount;
	public static int errorCount;
	
	public static PlatformBridge platform;
	
	public static final boolean debugEnabled = false;
	
	/**
	 * Returns null when the key maps to no class or when instantiation fails; the exception is
	 * printed, not thrown, so callers must check the result.
	 */
	public static Object createObject(String key){
		log("create object ............."+key);
		Class cls = resourceLoader.getClassValue(key);
		Object result=null;
		if(cls !=null){
			log("rob not null start .................");
			try {
				result = cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			log("rob not null end.................");
		}
		return result;
	}
	
	public static void loadResourcePack(String resourcePath) {
		resourceLoader = new ConfigMap(resourcePath);
		resourceLoader.resolveClasses();
		
	}

	public static void initImageCache() {
		imageCache = new ObjectRegistry();
	}

	/**
	 * Images are cached by file name. A failed load returns null and is not cached, so the next
	 * call tries the load again.
	 */
	public static Image loadImage(String fileName) {
		if (fileName == null) {
			return null;
		}
		Image result = (Image) imageCache.get(fileName);
		if (result == null) {
			try {
				result = Image.createImage(fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(result !=null){
				imageCache.register(fileName, result);
			}
		}
		return result;
	}

	/**
	 * Only the cache's reference is dropped; the Image itself is not disposed here.
	 */
	public static void releaseImage(String path) {
		if (path == null) {
			return;
		}
		Image image = (Image) imageCache.get(path);
		if (image != null) {
			imageCache.remove(path);
			image = null;
		}
	}
	
	/**
	 * The key is read first and decides which class reads the rest of the record; if no object is
	 * built, the remaining bytes of that record stay unread in the stream.
	 */
	public static RecordItem readDataObject(DataInputStream input){
		RecordItem result=null;
		try {
			result = (RecordItem)createObject(input.readUTF());
			if(result !=null){
				result.readFrom(input);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static DrawItem readDrawObject(DataInputStream input){
		DrawItem result=null;
		try {
			String key = input.readUTF();
			// An empty key means no draw item was written, so null is returned without reading
			// further.
			if(key!=null && key.length()!=0){
				result = (DrawItem)createObject(key);
				if(result !=null){
					result.read(input);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * An existing pack is tried first; loadPack, which creates a store manager even for a missing
	 * store, is only the fallback.
	 */
	public static RecordStoreManager findPack(String name) {
		RecordStoreManager storeManager = platform.getPack(name);
		if (storeManager == null) {
			storeManager = platform.loadPack(name);
		}
		return storeManager;
	}

	public static RecordEntry findEntry(RecordStoreManager storeManager,
			String name) {
		RecordEntry item = storeManager.findExisting(name);
		if(item==null){
			item = storeManager.lookupEntry(name);
		}
		return item;
	}

	public static void log(String out) {
	}

	public static void setDelay(int i) {
	}

	/**
	 * Integer power by repeated multiplication, e.g. intPower(2, 3) = 2 * 2 * 2 = 8, and results
	 * that exceed int wrap around. Negative powers use integer division, so intPower(2, -2) = 1 /
	 * 4 = 0, and only a value of 1 or -1 gives a nonzero result then. Power 0 returns 1 even when
	 * the value is 0.
	 */
	public static int intPower(int value, int power) {
		if (power == 0) {
			return 1;
		} else if (value == 0) {
			return 0;
		}
		int base = 1;
		int div = Math.abs(power);
		for (int i = 0; i < div; i++) {
			base *= value;
		}
		return power > 0 ? base : 1 / base;
	}
}
