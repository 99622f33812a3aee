/*
 * Loads an image by the name key in the stream and registers itself in GameCore.imageCache under
 * its id, where TileRes looks it up; process releases that key.
 */
package com.bribetec.j2me.graphics.resource;

import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.GameCore;
import unnamed.RecordItem;

public class ImageRes extends RecordItem {

	public Image image;
	private String resourceKey;

	public void readFrom(DataInputStream is) throws IOException {
		super.readFrom(is);
		resourceKey = is.readUTF();
		image = AppUtil.loadImage(resourceKey);
		GameCore.imageCache.register(new Integer(this.id), this);
	}

	public void process() {
		AppUtil.releaseImage(resourceKey);
		image = null;
	}

}
