/*
 * Groups drawables into a tree: read loads children recursively after the base fields, and render,
 * layout and update walk them in array order, skipping null entries.
 */
package com.bribetec.j2me.graphics.draw;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.ItemFactory;

import com.bribetec.j2me.os.AppUtil;

public class DrawSet extends DrawItem {

	public DrawItem[] children;
	int childCount;

	@Override
	public void read(DataInputStream is) throws IOException {
		super.read(is);

		this.childCount = is.readInt();
		if (this.childCount > 0) {
			this.children = new DrawItem[this.childCount];
			for (int i = 0; i < this.childCount; i++) {
				this.children[i] = AppUtil.readDrawObject(is);
			}
		}
	}

	/**
	 * Draw children by chain sequence.
	 */
	public void render(Graphics g) {
		AppUtil.log("part size:" + this.childCount);
		for (int i = 0; i < this.childCount; i++) {
			if (this.children[i] == null)
				continue;
			children[i].render(g);
		}
	}

	/**
	 * Each child's x and y become this node's origin, so offsets add up down the tree: parent x=10
	 * and offsetX=5 with child offsetX=3 give the child originX 18. Positions are set before the
	 * child's own layout, which reads them.
	 */
	public void layout(ItemFactory factory) {
		super.layout(factory);
		for (int i = 0; i < this.childCount; i++) {
			if (this.children[i] == null) {
				continue;
			}
			this.children[i].x = (this.x + this.offsetX);
			this.children[i].y = (this.y + this.offsetY);
			this.children[i].layout(factory);
		}
	}

	public void update(int delta) {
		super.update(delta);
		for (int i = 0; i < this.childCount; i++) {
			if (this.children[i] == null) {
				continue;
			}
			this.children[i].x = (this.x + this.offsetX);
			this.children[i].y = (this.y + this.offsetY);
			this.children[i].update(delta);
		}
	}
}
