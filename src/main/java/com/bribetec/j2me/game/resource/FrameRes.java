/*
 * Holds one composite frame made of positioned modules, read from a stream, and draws every module
 * through the Animation renderer at an offset, combining the frame-wide transform with each
 * module's own.
 */
package com.bribetec.j2me.game.resource;

import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.Animation;
import unnamed.RecordItem;

public class FrameRes extends RecordItem {
	public int[] destXs;
	public int[] destYs;
	public int[] tileIndices;
	public short[] transforms;
	public short count;
	public Animation renderer;

	public FrameRes(DataInputStream is, Animation renderer) {
		try {
			this.renderer = renderer;
			readFrom(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per module this reads the tile index, x and y as signed shorts, then one signed byte
	 * transform; a count of zero or less leaves the arrays null.
	 */
	public void readFrom(DataInputStream is) throws IOException {
		AppUtil.log("-----------------read frame res");
		count = is.readShort();
		AppUtil.log("-----------------frame count:" + count);
		
		if (count <= 0) {
			return;
		}
		tileIndices = new int[count];
		transforms = new short[count];
		destXs = new int[count];
		destYs = new int[count];
		for (short i = 0; i < count; i++) {
			tileIndices[i] = is.readShort();
			destXs[i] = is.readShort();
			destYs[i] = is.readShort();
			transforms[i] = is.readByte();
			AppUtil.log("frame module " + i + ",tile index:" + tileIndices[i] + ",desstx:" + destXs[i] + ",desty:" + destYs[i] + ",transform:" + transforms[i]); 
		}
	}

	public void process() {
		this.tileIndices = null;
	}

	/**
	 * Codes combine by XOR, then the switch swaps 4 with 5 and 6 with 7, while 0 to 3 and any
	 * other value pass unchanged. For example item 1 and module 5 give 1^5=4, which is drawn as 5.
	 */
	public void render(int x, int y, short itemTransform) {
		for (int i = 0; i < count; i++) {
			short transform = itemTransform;
			transform ^= this.transforms[i];

			switch (transform) {
			case 0:
				transform = 0;
				break;
			case 1:
				transform = 1;
				break;
			case 2:
				transform = 2;
				break;
			case 3:
				transform = 3;
				break;
			case 4:
				transform = 5;
				break;
			case 5:
				transform = 4;
				break;
			case 6:
				transform = 7;
				break;
			case 7:
				transform = 6;
			}
			 renderer.drawModule(tileIndices[i], destXs[i] + x, destYs[i] + y, transform);
		}
	}
}
