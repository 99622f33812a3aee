/*
 * Holds one text string, read with readUTF after the base record fields; process drops it.
 */
package com.bribetec.j2me.graphics.resource;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.RecordItem;

public class StringRes extends RecordItem{

	public String text;

	
	public void readFrom(DataInputStream is) throws IOException {
		super.readFrom(is);
		text = is.readUTF();
	}

	public void process() {
		text = null;
	}

}
