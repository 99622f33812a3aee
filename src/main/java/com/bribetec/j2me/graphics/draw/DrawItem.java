/*
 * Base drawable node: read takes a type id and an x/y offset as three ints, and both layout and
 * update place the origin at the position x, y plus that offset.
 */
package com.bribetec.j2me.graphics.draw;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.ItemFactory;
import unnamed.Sprite;

public class DrawItem extends Sprite {

	public int offsetX;
	public int offsetY;
	public int x;
	public int y ;

	public void read(DataInputStream is) throws IOException {
		this.type = is.readInt();
		offsetX = is.readInt();
		offsetY = is.readInt();

	}

	public void layout(ItemFactory factory) {
		this.originX = (this.x + this.offsetX);
		this.originY = (this.y + this.offsetY);
	}

	public void update(int dt) {
		this.originX = (this.x + this.offsetX);
		this.originY = (this.y + this.offsetY);
	}

}
