/*
 * Paged grid of item tiles, spanX columns by spanY rows per page, with a cursor that is relative
 * to the current page. readFrom reads the item count, tile size, spacing and locked flag. onAttach
 * picks three tiles out of the widget's DrawSet by id, and paintItems draws only the current page.
 * moveSelection steps the cursor on key bits and refuses to land beyond unlockedCount. The
 * absolute selection is cursorIndex plus pageIndex times the page size.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.graphics.draw.DrawSet;
import com.bribetec.j2me.graphics.draw.DrawTile;
import com.bribetec.j2me.graphics.resource.TileRes;
import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.KeyState;

public class ItemBoxList extends Widget {

    public static final int ITEM_SELECTED_ID = "item_selected".hashCode();
    public static final int ITEM_UNSELECTED_ID = "item_unSelected".hashCode();
    public static final int ITEM_LOCKED_ID = "item_locked".hashCode();
    /**
     * Ranges from 0 to spanX*spanY-1 within the page; getSelectedIndex adds the page offset.
     */
    public int cursorIndex;
    public int unlockedCount;
    public int itemCount;
    public int itemWidth;
    public int itemHeight;
    public int columnSpacing;
    public int rowSpacing;
    public boolean showLockedItems;
    public int pageIndex;
    public int pageCount;

    TileRes selectedTile;
    TileRes normalTile;
    TileRes lockedTile;

    protected void readFrom(DataInputStream input) throws IOException {
        super.readFrom(input);
        itemCount = input.readInt();
        itemWidth = input.readInt();
        itemHeight = input.readInt();
        columnSpacing = input.readInt();
        rowSpacing = input.readInt();
        showLockedItems = input.readBoolean();

        // Page count rounds up: 10 items on a 3x3 page take 2 pages, 9 items take 1.
        pageCount = (itemCount + spanX * spanY - 1) / (spanX * spanY);
        pageIndex = 0;
    }

    /**
     * Assumes the drawable is a DrawSet whose children are all DrawTiles. Tiles matching none of
     * the three ids are ignored, and a later match overwrites an earlier one.
     */
    public void onAttach(PagePanel container) {
        super.onAttach(container);
        DrawSet draws = (DrawSet) this.drawable;
        for (int i = 0; i < draws.children.length; i++) {
            DrawTile child = (DrawTile) draws.children[i];
            if (child.tileRes.getId() == ITEM_SELECTED_ID) {
                this.selectedTile = child.tileRes;
            } else if (child.tileRes.getId() == ITEM_UNSELECTED_ID) {
                this.normalTile = child.tileRes;
            } else if (child.tileRes.getId() == ITEM_LOCKED_ID) {
                this.lockedTile = child.tileRes;
            }
        }
    }

    protected void renderWidget(Graphics g) {
        paintItems(g);
    }

    /**
     * On a 3-column grid, i=4 falls in row 1, column 1, so x = posX + columnSpacing + offsetX. The
     * selected tile is drawn one pixel up and left, and the index passed on is 1-based and
     * absolute.
     */
    private void paintItems(Graphics g) {
        // the last page may be only partly filled
        int count = pageIndex == pageCount - 1
                ? itemCount - spanX * spanY * pageIndex : spanX * spanY;
        for (int i = 0; i < count; i++) {
            int row = i / spanX;
            int x = posX + i % spanX * columnSpacing + drawable.offsetX;
            int y = posY + row * rowSpacing + drawable.offsetY;
            if (i == cursorIndex) {
                drawSelectedTile(g, selectedTile, x - 1, y - 1, i + spanX * spanY * pageIndex + 1);
            } else if (i > unlockedCount - spanX * spanY * pageIndex && this.showLockedItems) {
                drawTile(g, lockedTile, x, y);
            } else {
                drawIndexedTile(g, normalTile, x, y, i + spanX * spanY * pageIndex + 1);
            }
        }
    }

    /**
     * Overridable hook; here the index is ignored and only the tile is drawn.
     */
    public void drawIndexedTile(Graphics g, TileRes tileRes, int x, int y, int index) {
        drawTile(g, tileRes, x, y);
    }

    public void drawSelectedTile(Graphics g, TileRes tileRes, int x, int y, int index) {
        drawTile(g, tileRes, x, y);
    }

    /**
     * A whole image is drawn with anchor 0 (top-left). Otherwise the source rectangle is cut out,
     * tileRes.anchor is passed as drawRegion's transform argument, and the destination anchor is
     * 0.
     */
    public void drawTile(Graphics g, TileRes tileRes, int x, int y) {
        AppUtil.log(new StringBuffer().append("drawImage:").append(tileRes != null && tileRes.wholeImage).toString());
        if (tileRes == null || tileRes.image == null) {
            return;
        }
        if (tileRes.wholeImage) {
            g.drawImage(tileRes.image, x, y, 0);
        } else {
            g.drawRegion(tileRes.image,
                    tileRes.srcX, tileRes.srcY, tileRes.width, tileRes.height,
                    tileRes.anchor, x, y, 0
            );
        }
    }

    public int getSelectedIndex() {
        return cursorIndex + spanX * spanY * pageIndex;
    }

    /**
     * Indices at or above itemCount are ignored. For example, 10 on a 3x3 grid gives page 1,
     * cursor 1.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex < itemCount) {
            pageIndex = selectedIndex / (spanX * spanY);
            cursorIndex = selectedIndex % (spanX * spanY);
        }
    }

    /**
     * Clamped to the last page. previousPage has no clamp, so its callers check pageIndex > 0
     * first.
     */
    public void nextPage() {
        pageIndex = pageIndex + 1;
        if (pageIndex >= pageCount) {
            pageIndex = pageCount - 1;
        }
    }

    public void previousPage() {
        pageIndex = pageIndex - 1;
    }

    /**
     * Keys 0x40/0x2000 step forward, 0x20/0x800 step back, 8/0x200 move up a row and 0x10/0x8000
     * move down a row. Only the first matching group is handled. Stepping past the page end moves
     * to cursor 0 on the next page; stepping back from 0 moves to the last cell of the previous
     * page.
     */
    public void moveSelection() {
        int oldIndex = cursorIndex;
        int oldPage = pageIndex;
        if ((KeyState.justPressed & 0x40) != 0 || (KeyState.justPressed & 0x2000) != 0) {
            cursorIndex++;
            if (cursorIndex > itemCount - 1 || cursorIndex + pageIndex * spanX * spanY > unlockedCount) {
                cursorIndex = oldIndex;
            } else if (cursorIndex >= spanX * spanY && pageIndex < pageCount - 1 && pageIndex * spanX * spanY <= unlockedCount) {
                cursorIndex = 0;
                nextPage();
            }
        } else if ((KeyState.justPressed & 0x20) != 0 || (KeyState.justPressed & 0x800) != 0) {
            cursorIndex--;
            if (cursorIndex < 0) {
                if (pageIndex > 0) {
                    previousPage();
                    cursorIndex = spanX * spanY - 1;
                } else {
                    cursorIndex = 0;
                }
            }
        } else if ((KeyState.justPressed & 8) != 0 || (KeyState.justPressed & 0x200) != 0) {
            cursorIndex -= spanX;
            if (cursorIndex < 0) {
                if (pageIndex > 0) {
                    previousPage();
                    // Moving up from the top row goes to the first cell of the previous page's
                    // bottom row, not the same column. On a 3x3 grid, cursor 1 becomes -2 and then
                    // cursor 6 on the previous page.
                    cursorIndex = spanX * spanY - spanX;
                } else {
                    cursorIndex += spanX;
                }
            }
        } else if ((KeyState.justPressed & 0x10) != 0 || (KeyState.justPressed & 0x8000) != 0) {
            cursorIndex += spanX;
            if (cursorIndex > itemCount - 1 || (cursorIndex < spanX * spanY && cursorIndex + pageIndex * spanX * spanY > unlockedCount)) {
                cursorIndex -= spanX;
            } else if (cursorIndex >= spanX * spanY && pageIndex < pageCount - 1 && pageIndex * spanX * spanY <= unlockedCount) {
                cursorIndex = 0;
                nextPage();
            }
        }

        // Final guard against landing on a locked item: the move, and any page change, is undone.
        if (cursorIndex + pageIndex * spanX * spanY > unlockedCount) {
            cursorIndex = oldIndex;
            pageIndex = oldPage;
        }
    }

    /**
     * Values up to itemCount-1 are stored as given; larger ones are clamped to itemCount and
     * logged.
     */
    public void setUnlockedCount(int count) {
        if (count <= itemCount - 1) {
            unlockedCount = count;
        } else {
            unlockedCount = itemCount;
            AppUtil.log("ERROR:item box list setting error,the unlockedNum out of the max number...");
        }
    }
}
