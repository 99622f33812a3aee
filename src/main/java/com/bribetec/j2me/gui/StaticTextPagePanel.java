/*
 * Text panel that reads font, colour and string resource ids from a stream, resolves them through
 * the PagePanel passed to onAttach, and paints the string as a grid of equal-width cells. The
 * expected order is readFrom, then onAttach, then paint each frame; layout only happens in
 * onAttach when a font was found. With customDraw set, the string is not split into characters and
 * only the draw object is rendered.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.graphics.resource.FontRes;
import com.bribetec.j2me.graphics.resource.StringRes;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvas;

public class StaticTextPagePanel extends Widget {
	// flags
	public static final int FONT_FLAG = 1;
	public static final int COLOR_FLAG = 4;
	public Font font;
	public int fontId;
	public boolean hasColor;
	public int color;
	public String text = null;
	public boolean customDraw;
	public int textId;
	public int scrollStart;
	public int scrollPos;
	private int textX;
	public int textY;
	private int textAreaWidth, textAreaHeight;
	private int charSpacing = 1, lineSpacing = 1;
	private char[] chars = null;
	private int charWidth, lineHeight;
	private final static char LINE_BREAK_CHAR = '|';
	private int charsPerLine, topLimit;
	public int scrollStep = 1;
	public boolean scrollable;
	public boolean canScrollUp, canScrollDown, atBottom;

	protected void readFrom(DataInputStream dis) throws IOException {
		super.readFrom(dis);
		// This second flags word follows the Widget data and is separate from GuiElement.flags;
		// only the values 1 and 4 are tested.
		int flags = dis.readInt();
		if ((flags & FONT_FLAG) != 0) {
			this.fontId = dis.readInt();
		}
		if ((flags & COLOR_FLAG) != 0) {
			this.hasColor = true;
			this.color = dis.readInt();
		}
		this.textId = dis.readInt();
		this.customDraw = dis.readBoolean();
	}

	public void onAttach(PagePanel pool) {
		super.onAttach(pool);
		if (fontId != 0) {
			FontRes fontRes = (FontRes) pool.getItem(fontId);
			if (fontRes != null) {
				this.font = fontRes.font;
			}
		}
		if (textId != 0) {
			StringRes item = (StringRes) pool.getItem(textId);
			if (item != null) {
				this.text = item.text;
				if (this.text != null && !customDraw) {
					setText(this.text);
				}
			}
		}
		// Without a font no layout is done, so the cell size and line length stay at zero.
		if (font != null) {
			layoutText();
			scrollStart = initialScroll();
		}
	}

	private int initialScroll() {
		return 0;
	}

	public boolean isAtEnd() {
		// scrollStart is 0 after onAttach, so this reports true while scrollPos is 0.
		if (scrollPos == scrollStart) {
			return true;
		} else {
			return false;
		}
	}

	public void paint(Graphics g) {
		if (customDraw) {
			drawCustom(g);
		} else {
			drawText(g);
		}
		// The full-screen clip is restored after drawing, so whatever clip the draw object left
		// does not limit later painting.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	private void layoutText() {
		textX = posX + 5;
		textY = posY + 5;
		textAreaWidth = spanX - 10;
		textAreaHeight = spanY - 10;
		// Every character gets the width of one wide glyph, so the columns line up in a fixed
		// grid.
		charWidth = font.stringWidth("好");
		lineHeight = font.getHeight();
		// For a 130-pixel panel and 11-pixel glyphs: (120 / 12) - 1 = 9; wrapping only happens
		// once column exceeds 9, so ten characters fit per line.
		charsPerLine = textAreaWidth / (charWidth + charSpacing) - 1;
		topLimit = textY;
		canScrollUp = false;
		canScrollDown = false;
		scrollable = false;
	}

	public void setText(String text) {
		this.text = text;
		chars = text.toCharArray();
		textX = posX + 5;
		textY = posY + 5;
	}

	public void drawText(Graphics g) {
		if (hasColor) {
			g.setColor(this.color);
		}
		if (font != null) {
			g.setFont(font);
		}
		if (drawable != null) {
			drawable.render(g);
		}
		if (chars == null) {
			return;
		}
		int length = chars.length;
		int y = 0;
		int column = 0;
		int line = 0;
		int x = 0;
		for (int i = 0; i < length; i++) {
			// A line break starts the next line at the first column and is not drawn itself.
			if (chars[i] == LINE_BREAK_CHAR) {
				column = 0;
				line++;
				continue;
			}
			if (column > charsPerLine) {
				line++;
				column = 0;
			}
			x = textX + column * (charWidth + charSpacing);
			y = textY + line * (lineHeight + lineSpacing);
			g.drawChar(chars[i], x, y, 0);
			column++;
		}
		// Auto-scroll: while the last drawn line lies below textAreaHeight - lineHeight, textY
		// moves up by scrollStep on each frame; otherwise only the scroll flags are refreshed.
		if (scrollable) {
			if (y > textAreaHeight - lineHeight) {
				textY -= scrollStep;
			}
			if (y < textAreaHeight + topLimit - (lineHeight << 1)) {
				atBottom = true;
			} else {
				atBottom = false;
			}
		} else {
			if (y > textAreaHeight - lineHeight) {
				canScrollDown = true;
			} else {
				canScrollDown = false;
			}
			if (textY < topLimit) {
				canScrollUp = true;
			} else {
				canScrollUp = false;
			}
		}
	}

	public void drawCustom(Graphics g) {
		if (drawable != null) {
			drawable.render(g);
		}
	}

	public void release() {
		font = null;
		chars = null;
		text = null;
		super.release();
	}
}
