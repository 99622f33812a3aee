/*
 * Describes one rectangular region of a source image, read as four signed shorts, and draws it
 * through the shared Animation renderer at a screen point with a transform. The constructor reads
 * the stream at once; an IOException is printed and leaves the fields not yet read at zero.
 */
package com.bribetec.j2me.game.resource;

import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.Animation;
import unnamed.RecordItem;

public class ModuleRes extends RecordItem {
	public Animation renderer;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean enabled;
	public Image image;

	public ModuleRes(DataInputStream is, Animation renderer) {
		this.renderer = null;
		this.renderer = renderer;
		try {
			readFrom(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void readFrom(DataInputStream is) throws IOException {
		AppUtil.log("-------------read Tile res");
		x = is.readShort();
		y = is.readShort();
		width = is.readShort();
		height = is.readShort();
		AppUtil.log("-------------read Tile res x:" + x + ",y:" + y + ",width:" + width + ",height:" + height);
	}

	public void process() {
		image = null;
	}

	public void render(int sx, int sy, int transform) {
		renderer.drawImageRegion(x, y, width, height, sx, sy, transform);
	}
}
