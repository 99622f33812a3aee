/*
 * Holds one animation action, a list of timed steps that each name a frame index, an offset and a
 * transform, read from a binary stream and drawn through the shared Animation renderer. The
 * constructor reads right away, and render draws one step that the caller picks.
 */
package com.bribetec.j2me.game.resource;

import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.Animation;
import unnamed.RecordItem;

public class ActionRes extends RecordItem {
	public short[] transforms;

	public short[] durations;

	public short count;
	public int[] destXs;
	public int[] destYs;
	public int[] frameIndices;
	public Animation renderer;
	public ActionRes(DataInputStream is, Animation renderer) {
		this.renderer = renderer;
		try {
			readFrom(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads a signed short count, then three shorts and two signed bytes per step, 8 bytes in all.
	 * A count of zero or less returns and leaves every array null.
	 */
	public void readFrom(DataInputStream is) throws IOException {
		count = is.readShort();
		if (count <= 0) {
			return;
		}
		this.transforms = new short[count];
		this.destXs = new int[count];
		this.destYs = new int[count];
		this.frameIndices = new int[count];
		this.durations = new short[count];
		for (short i = 0; i < count; i++) {
			this.frameIndices[i] = is.readShort();
			this.destXs[i] = is.readShort();
			this.destYs[i] = is.readShort();
			this.transforms[i] = is.readByte();
			this.durations[i] = is.readByte();
			AppUtil.log("frame:" + i + ",frames index:" + this.frameIndices[i] + ",destxs:" + this.destXs[i] + ",destys:" +  this.destYs[i] + ",transforms:" + this.transforms[i] + ",durations:" + this.durations[i]);
		}
	}

	public void process() {
		this.frameIndices = null;
		this.durations = null;
	}

	public void render(int index, int x, int y) {
		renderer.drawFrame(frameIndices[index], destXs[index] + x, destYs[index] + y, transforms[index]);
	}
}
