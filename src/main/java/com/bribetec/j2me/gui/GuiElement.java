/*
 * Base rectangle for GUI items: it holds a position, a visibility flag and a size kept in the
 * inherited spanX/spanY, fills them from a binary stream and tests points against the rectangle.
 * Subclasses call super.readFrom before reading their own data, so these base fields come first in
 * the stream.
 */
package com.bribetec.j2me.gui;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.Sprite;

public class GuiElement extends Sprite {
	public int posX;
	public int posY;
	public boolean visible = true;
	public int typeTag;
	public int flags;

	public static int FLAG_POS_X = 0x1;
	public static int FLAG_POS_Y = 0x2;
	public static int FLAG_WIDTH = 0x4;
	public static int FLAG_HEIGHT = 0x8;
	public static int FLAG_BIT_16 = 0x10;
	public static int FLAG_BIT_32 = 0x20;
	/**
	 * Either the width bit or the height bit is enough for hasSize to report a size.
	 */
	public static int FLAG_SIZE_MASK = GuiElement.FLAG_WIDTH | GuiElement.FLAG_HEIGHT;

	public void setVisible(boolean v) {
		this.visible = v;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public int getWidth() {
		return this.spanX;
	}

	public int getHeight() {
		return this.spanY;
	}

	public void setSize(int w, int h) {
		this.spanX = w;
		this.spanY = h;
	}

	protected void readFields(DataInputStream dis) throws IOException {
		// 读 typeTag + flags，再按 flags 读 x + y + w + h
		typeTag = dis.readInt();
		flags = dis.readInt();
		// Each optional field is a 4-byte int, present only when its bit is set, and read in x, y,
		// width, height order; flags 0x5 reads posX then spanX and leaves posY and spanY
		// untouched.
		if ((flags & FLAG_POS_X) != 0) {
			posX = dis.readInt();
		}
		if ((flags & FLAG_POS_Y) != 0) {
			posY = dis.readInt();
		}
		if ((flags & FLAG_WIDTH) != 0) {
			spanX = dis.readInt();
		}
		if ((flags & FLAG_HEIGHT) != 0) {
			spanY = dis.readInt();
		}
	}

	public boolean hasSize() {
		if ((flags & FLAG_SIZE_MASK) != 0)
			return true;
		return false;
	}

	protected void readFrom(DataInputStream dis) throws IOException {
		readFields(dis);
	}

	// 点击坐标是否在此矩形内（逻辑坐标）
	public boolean containsPoint(int px, int py) {
		// The rectangle is half-open: with posX 10 and spanX 20, px 10 through 29 lie inside and
		// 30 does not.
		if (px < posX) {
			return false;
		}
		if (py < posY) {
			return false;
		}
		if (px >= posX + spanX) {
			return false;
		}
		if (py >= posY + spanY) {
			return false;
		}
		return true;
	}

	public void release() {
	}
}
