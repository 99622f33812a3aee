package com.bribetec.j2me.graphics.resource;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

import unnamed.RecordItem;

public class FontRes extends RecordItem {

	
	public Font font;

	/**
	 * Face, style and size are stored as hash codes of constant names, so the stream values must
	 * be produced with String.hashCode.
	 */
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

	public void readFrom(DataInputStream is) {
		try {
			super.readFrom(is);
		    
			// Fields are read in face, style, size order after the base record fields.
			int face = is.readInt();
			int style = is.readInt();
			int size = is.readInt();

			font = Font.getFont(faceToFlags(face), styleToFlags(style), sizeToFlags(size));
		} catch (IOException e) {
			// propagate the I/O error without declaring it
			throw sneakyThrow(e);
		}
	}

	/**
	 * Values 8, 0 and 16 match Font.SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE; an unknown size falls
	 * back to small.
	 */
	private int sizeToFlags(int size) {
		int flags = 0;
		if (size == this.sizeSmallHash)
			flags = 8;
		else if (size == this.sizeMediumHash)
			flags = 0;
		else if (size == this.sizeLargeHash)
			flags = 16;
		else
			flags = 8;
		return flags;
	}

	/**
	 * Values 1, 2, 0 and 4 match Font.STYLE_BOLD, STYLE_ITALIC, STYLE_PLAIN and STYLE_UNDERLINED;
	 * unknown styles become plain.
	 */
	private int styleToFlags(int style) {
		int flags = 0;
		if (style == this.styleBoldHash)
			flags = 1;
		else if (style == this.styleItalicHash)
			flags = 2;
		else if (style == this.stylePlainHash)
			flags = 0;
		else if (style == this.styleUnderlinedHash)
			flags = 4;
		return flags;
	}

	/**
	 * Values 32, 64 and 0 match Font.FACE_MONOSPACE, FACE_PROPORTIONAL and FACE_SYSTEM; unknown
	 * faces become system.
	 */
	private int faceToFlags(int face) {
		int flags = 0;
		if (face == this.faceMonospaceHash)
			flags = 32;
		else if (face == this.faceProportionalHash)
			flags = 64;
		else if (face == this.faceSystemHash)
			flags = 0;

		return flags;
	}

	public void process() {
		font = null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
