/*
 * Draws each level tile through the base list, then overlays its number with BMain.drawLevelNumber
 * at the tile's bottom-right corner (x + itemWidth, y + itemHeight), using the selected number
 * image only for the selected tile.
 */
package com.bribetec.brothergame.gui;

import com.bribetec.j2me.graphics.resource.TileRes;
import com.bribetec.j2me.gui.ItemBoxList;

import javax.microedition.lcdui.Graphics;

public class BItemBoxList extends ItemBoxList
{
 public static final int selectedOffset = 2;

 public void drawIndexedTile(Graphics graphics, TileRes tileRes, int x, int y, int tileIndex)
 {
  super.drawIndexedTile(graphics, tileRes, x, y, tileIndex);
  BMain.drawLevelNumber(graphics, false, tileIndex, x + itemWidth, y + itemHeight, selectedOffset);
 }
 
 public void drawSelectedTile(Graphics graphics, TileRes tileRes, int x, int y, int tileIndex)
 {
  super.drawSelectedTile(graphics, tileRes, x, y, tileIndex);
  BMain.drawLevelNumber(graphics, true, tileIndex, x + itemWidth, y + itemHeight, selectedOffset);
 }
}
