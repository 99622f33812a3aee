/*
 * Text panel with the same resource loading and fixed-cell text grid as the page panel, plus
 * whole-page scrolling with optional arrow markers. readFrom adds paged-mode and arrow flags,
 * onAttach resolves the font and string and measures the page, and drawText draws clipped glyphs
 * and refreshes canScrollUp and canScrollDown. scrollDown and scrollUp act on those flags, so they
 * follow the state left by the most recent paint.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.graphics.resource.FontRes;
import com.bribetec.j2me.graphics.resource.StringRes;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvas;

public class StaticTextPanel extends Widget {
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
	// text area origin and width as laid out, before any paging
	private int savedX;
	public int savedY;
	private int savedWidth;
	private int pageHeight;
	private int textX;
	public int textY;
	private int textAreaWidth, textAreaHeight;
	private int charSpacing = 1, lineSpacing = 1;
	private char[] chars = null;
	private int charWidth, lineHeight;
	private final static char LINE_BREAK_CHAR = '|';
	private int charsPerLine, topLimit;
	public int scrollStep = 1;
	// paged mode
	public boolean pagedMode = false;
	public boolean canScrollUp, canScrollDown;
	public boolean pageAtEnd;
	public boolean showArrows = true;
	private static final String ARROW_UP = "↑";
	private static final String ARROW_DOWN = "↓";
	public static final int SCROLL_DOWN = 0;
	public static final int SCROLL_UP = 1;

	protected void readFrom(DataInputStream dis) throws IOException {
		super.readFrom(dis);
		int flags = dis.readInt();
		if ((flags & FONT_FLAG) != 0) {
			this.fontId = dis.readInt();
		}
		if ((flags & COLOR_FLAG) != 0) {
			this.hasColor = true;
			this.color = dis.readInt();
		}
		this.textId = dis.readInt();
		// The custom-draw boolean is still consumed so the following fields stay aligned, but this
		// panel always draws its text.
		customDraw = dis.readBoolean();
		customDraw = false;
		pagedMode = dis.readBoolean();
		showArrows = dis.readBoolean();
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
		if (font != null) {
			layoutText();
		}
	}

	public void paint(Graphics g) {
		if (customDraw) {
			drawCustom(g);
		} else {
			drawText(g);
		}
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	private void layoutText() {
		textX = posX + 5;
		textY = posY + 5;
		textAreaWidth = spanX - 10;
		textAreaHeight = spanY - 10;
		charWidth = font.stringWidth("好");
		lineHeight = font.getHeight();
		charsPerLine = textAreaWidth / (charWidth + charSpacing) - 1;
		topLimit = textY;
		canScrollUp = false;
		canScrollDown = false;
		savedX = textX;
		savedY = textY;
		savedWidth = textAreaWidth;
		// pageHeight rounds the text area down to whole lines: a 100-pixel area with 15-pixel
		// lines plus 1 pixel of spacing gives 100 / 16 = 6 lines, or 96 pixels.
		pageHeight = textAreaHeight / (lineHeight + lineSpacing)
				* (lineHeight + lineSpacing);
	}

	/**
	 * Sets the text origin and area again from the current position and size, which undoes any
	 * page offset; cell size, page height and the saved values are kept.
	 */
	public void resetLayout() {
		textX = posX + 5;
		textY = posY + 5;
		textAreaWidth = spanX - 10;
		textAreaHeight = spanY - 10;
	}

	public void setText(String text) {
		this.text = text;
		chars = text.toCharArray();
		textX = posX + 5;
		textY = posY + 5;
	}

	/**
	 * Any direction other than SCROLL_DOWN or SCROLL_UP reports false.
	 */
	public boolean canScroll(int direction) {
		if (direction == SCROLL_DOWN) {
			return canScrollDown;
		} else if (direction == SCROLL_UP) {
			return canScrollUp;
		} else {
			return false;
		}
	}

	public void scrollDown() {
		if (canScroll(SCROLL_DOWN)) {
			// Moving the origin up by one page shows the next page, and the clip in drawText hides
			// the lines pushed above the area.
			textY -= pageHeight;
		}
	}

	public void scrollUp() {
		if (canScroll(SCROLL_UP)) {
			textY += pageHeight;
		}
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
		// Glyphs are clipped to the text area, so lines that paging moves above or below it are
		// not shown.
		g.setClip(textX, topLimit, textAreaWidth, textAreaHeight);
		for (int i = 0; i < length; i++) {
			if (chars[i] == LINE_BREAK_CHAR) {
				column = 0;
				// The y of the line being ended is recorded, so a trailing break still counts that
				// line when the scroll flags are checked.
				y = textY + line * (lineHeight + lineSpacing);
				line++;
			} else {
				if (column > charsPerLine) {
					line++;
					column = 0;
				}
				x = textX + column * (charWidth + charSpacing);
				y = textY + line * (lineHeight + lineSpacing);
				g.drawChar(chars[i], x, y, 0);
				column++;
			}
		}
		if (pagedMode) {
			if (y > textAreaHeight - lineHeight) {
				textY -= scrollStep;
			}
			if (y < textAreaHeight + topLimit - (lineHeight << 1)) {
				pageAtEnd = true;
			} else {
				pageAtEnd = false;
			}
		} else {
			// More text remains when the last drawn line starts below the bottom of the first
			// page, measured from the unscrolled origin.
			if (y > savedY + pageHeight) {
				canScrollDown = true;
			} else {
				canScrollDown = false;
			}
			if (textY < topLimit) {
				canScrollUp = true;
			} else {
				canScrollUp = false;
			}
			// The clip is lifted before the arrows are drawn because they sit outside the text
			// area, above and below the page.
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			if (showArrows) {
				g.setColor(0xffff);
				if (canScroll(SCROLL_DOWN)) {
					// Anchor 0 is taken as top-left, so the arrow's left edge is at the screen
					// centre, 5 pixels below the page.
					g.drawString(ARROW_DOWN, GameCanvas.screenWidth / 2, savedY
							+ pageHeight + 5, 0);
				}
				if (canScroll(SCROLL_UP)) {
					g.drawString(ARROW_UP, GameCanvas.screenWidth / 2, savedY
							- lineHeight - 5, 0);
				}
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
