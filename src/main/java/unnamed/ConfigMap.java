/*
 * Keeps key=value settings from a text resource or stream in a Hashtable, with typed getters that
 * parse the stored strings on each call. Input goes through parseEntries, which alternates readKey
 * and readLine. resolveClasses can then turn name strings into loaded Class objects for
 * getClassValue and copyFrom. save writes entries back in the line format parseEntries reads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import com.bribetec.j2me.os.AppUtil;

public class ConfigMap {
	public Hashtable values = new Hashtable();

	public ConfigMap(){}

	/**
	 * With lazy set, a key with no value is stored mapped to itself. A resource that can't be
	 * opened leaves the map empty.
	 */
	public ConfigMap(String res,boolean lazy) {
		DataInputStream dis = AppUtil.platform.openStream(res);
		if(dis==null){
			return;
		}
		// readByte throws EOFException at the end of the stream, so a file without a closing empty
		// line ends here and keeps the entries already read.
		try {
			parseEntries(dis,lazy);
		} catch (IOException ioe) {}
		try {
			dis.close();
		} catch (IOException ce) {
			ce.printStackTrace();
		}
		dis = null;
	}

	public ConfigMap(String res) {
		DataInputStream dis = AppUtil.platform.openStream(res);
		if(dis==null){
			return;
		}
		try {
			parseEntries(dis,false);
		} catch (IOException ioe) {}
		try {
			dis.close();
		} catch (IOException ioe) {}
		dis = null;
	}

	public int size() {
		return values.size();
	}

	/**
	 * Values equal to NULL_TOKEN, and names Class.forName can't load, stay strings. Once a value
	 * is a Class, calling this again or using a string getter on that key throws
	 * ClassCastException.
	 */
	public void resolveClasses() {
		Enumeration keys = values.keys();
		Class c;
		while (keys.hasMoreElements()) {
			AppUtil.log ("-------------read start----------");
			Object key = keys.nextElement();
			String s = (String) values.get (key);
			AppUtil.log("-------------map class v:"+s);
			if (s != null && !s.equals(NULL_TOKEN)) {
				try {
					c = Class.forName (s);
					values.put (key, c);
					AppUtil.log("-------------values put");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			AppUtil.log("-------------read end----------");
		}
	}

	public void putClassIfAbsent(String key,Class value) {
		Object c = values.get(key);
		if (c == null) {
			values.put(key,value);
		}	
	}

	public void put(String key,Object value){		
		values.put(key,value);
	}

	/**
	 * Only the exact string "true" counts; "TRUE" gives false.
	 */
	public boolean getBoolean(String key) {
		String value = (String)values.get(key);
		if(value==null){
			return false;
		}
		return value.equals("true");
	}

	/**
	 * A missing key gives -1, the same as a stored "-1"; non-numeric text throws
	 * NumberFormatException.
	 */
	public int getInt(String key) {
		String s = (String)values.get(key);
		if (s == null) {
			return -1;
		}
		return Integer.valueOf(s).intValue();
	}

	public int getIntOrDefault(String key, int dflt) {
		String s = (String)values.get(key);
		if (s == null) {
			return dflt;
		}
		return Integer.valueOf(s).intValue();
	}

	public String getString(String key) {
		return (String)values.get(key);
	}

	/**
	 * Null when the key is missing or its value is not a Class, such as a name that did not load.
	 */
	public Class getClassValue(String key) {
		Object object = values.get(key);
		return object instanceof Class ? (Class)object : null;
	}

	public long getLong(String key){
		String sl = (String)values.get(key);
		if(sl==null){
			return 0;
		}
		return Long.parseLong(sl);
	}

	static final String NULL_TOKEN = "null";

	// Returns 1 if the key ended the line, -1 for an empty line, else 0
	public int readKey (DataInputStream dis, StringBuffer key) 
		throws IOException {
		boolean noLine = false;
		int len = 0;
		byte b;
		// Example: "w=3\n" stops at '=' with key "w" and returns 0, leaving "3\n" for readLine.
		// "debug\n" returns 1, and "\n" alone returns -1.
		while (true) {
			b = dis.readByte();
			if (b == -1) {
				break;
			} else if (b == '=') {
				break;
			} else if (b == '\n') {
				noLine = true;
				break;
			}
			key.append ((char) b);
			len++;
		}
		if (len == 0 && noLine) {
			return -1;
		}
		if (noLine) {
			return 1;
		}
		return 0;
	}
	protected String readLine(DataInputStream in) {
		StringBuffer sb = new StringBuffer();
		int len = 0;
		try {
			byte b;
			while (true) {
				b = in.readByte();
				if (b == -1) {
					break;
				} else if (b == '\n') {
					break;
				}
				sb.append ((char) b);
				len++;
			}
		} catch (IOException ioe) {}
		if (len <= 0) {
			return null;
		}
		return sb.toString();
	}

	public void load(InputStream is) {
		DataInputStream dis = new DataInputStream (is);
		try {
			parseEntries(dis,false);
		} catch (IOException ioe) {}
	}

	/**
	 * Example: "a=1\nb\n\nd=2" stores a="1" and adds b="b" only when lazy. The empty line then
	 * stops parsing, so d is never read. A line starting with '=' also stops parsing.
	 */
	public void parseEntries(DataInputStream dis,boolean lazy) throws IOException {
		String key;
		while (true) {
			StringBuffer sb = new StringBuffer();
			int k = readKey (dis, sb);
			if (k == -1) {
				break;
			}
			if (sb.length() == 0) {
				break;
			}
			key = sb.toString();
			AppUtil.log("--------------key :"+key);
			if (k == 0) {
				String value = readLine(dis);
				AppUtil.log("--------------value :"+value);
				if (value != null) {
					values.put(key, value);
				} else if(lazy) {
					values.put(key, key);
				}
				continue;
			} 
			if(lazy) {
				values.put(key, key);
			}
		}
	}

	/**
	 * Writes key=value lines as parseEntries reads them, a Class as its name, and an empty line
	 * at the end.
	 */
	public void save(DataOutputStream dos) {
		try {
			Enumeration keys = values.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Object value = values.get(key);
				String text = value instanceof Class ? ((Class) value).getName() : value.toString();
				dos.writeBytes(key + "=" + text + "\n");
			}
			dos.writeBytes("\n");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public void release() {
		if (values != null) {
			values = null;
		}
	}

	/**
	 * Only keys already in this map are updated, and only where otherMap holds a Class for them;
	 * keys found only in otherMap are ignored.
	 */
	public void copyFrom(ConfigMap otherMap) {
		Class c;
		String key;
		Enumeration keys = values.keys();
		while(keys.hasMoreElements()){
			key = (String)keys.nextElement();
			c = otherMap.getClassValue(key);
			if(c!=null){
				values.put(key,c);
			}
		}
	}
}
