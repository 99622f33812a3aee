/*
 * Builds an LCDUI Font from three ints in the stream, each the String hashCode of a constant name
 * such as SIZE_LARGE, matched against hashes computed once per instance.
 */
package com.bribetec.j2me.graphics.resource;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

import unnamed.RecordItem;

public class FontRes extends RecordItem {

	
	public Font font;

	private final int faceMonospaceHash = "FACE_MONOSPACE".hashCode();

	private final int faceProportionalHash = "FACE_PROPORTIONAL".hashCode();

	private final int faceSystemHash = "FACE_SYSTEM".hashCode();

	private final int sizeLargeHash = "SIZE_LARGE".hashCode();

	private final int sizeMediumHash = "SIZE_MEDIUM".hashCode();

	private final int sizeSmallHash = "SIZE_SMALL".hashCode();

	private final int styleBoldHash = "STYLE_BOLD".hashCode();

	private final int styleItalicHash = "STYLE_ITALIC".hashCode();

	private final int stylePlainHash = "STYLE_PLAIN".hashCode();

	private final int styleUnderlinedHash = "STYLE_UNDERLINED".hashCode();

	/**
	 * The stream order is face, style, size after the base record fields, and getFont takes them
	 * in that same order.
	 */
	public void readFrom(DataInputStream is) throws IOException {
		super.readFrom(is);
	    
		int face = is.readInt();
		int style = is.readInt();
		int size = is.readInt();

		font = Font.getFont(faceToFlags(face), styleToFlags(style), sizeToFlags(size));
	}

	/**
	 * An unknown size falls back to small.
	 */
	private int sizeToFlags(int size) {
		// Example: an int equal to "SIZE_MEDIUM".hashCode() yields Font.SIZE_MEDIUM; any other
		// unmatched value yields Font.SIZE_SMALL through the last branch.
		int flags = 0;
		if (size == this.sizeSmallHash)
			flags = Font.SIZE_SMALL;
		else if (size == this.sizeMediumHash)
			flags = Font.SIZE_MEDIUM;
		else if (size == this.sizeLargeHash)
			flags = Font.SIZE_LARGE;
		else
			flags = Font.SIZE_SMALL;
		return flags;
	}

	/**
	 * Unknown styles become plain.
	 */
	private int styleToFlags(int style) {
		// Each value maps to one style only, so no combined style such as bold plus italic can
		// come from the stream.
		int flags = 0;
		if (style == this.styleBoldHash)
			flags = Font.STYLE_BOLD;
		else if (style == this.styleItalicHash)
			flags = Font.STYLE_ITALIC;
		else if (style == this.stylePlainHash)
			flags = Font.STYLE_PLAIN;
		else if (style == this.styleUnderlinedHash)
			flags = Font.STYLE_UNDERLINED;
		return flags;
	}

	/**
	 * Unknown faces become system.
	 */
	private int faceToFlags(int face) {
		// An unmatched value returns 0, which is the value of Font.FACE_SYSTEM.
		int flags = 0;
		if (face == this.faceMonospaceHash)
			flags = Font.FACE_MONOSPACE;
		else if (face == this.faceProportionalHash)
			flags = Font.FACE_PROPORTIONAL;
		else if (face == this.faceSystemHash)
			flags = Font.FACE_SYSTEM;

		return flags;
	}

	public void process() {
		font = null;
	}

}
