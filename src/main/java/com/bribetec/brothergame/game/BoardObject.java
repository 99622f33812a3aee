/*
 * A board piece whose pixel offset and grid cell are kept in step: setGrid places it at a cell's
 * screen position, while syncGrid derives the cell back from the offset by truncating division.
 */
package com.bribetec.brothergame.game;

import unnamed.Scene;

public class BoardObject extends Scene {
	public int gridX = 0;
	public int gridY = 0;
	public int type;

	
	public BoardObject() {
		
	}
	public BoardObject(String name) {
		super(name);
	}
	public void setType(int t) {
		type = t;
	}
	public int getType() {
		return type;
	}
	public void syncGrid() {
		gridX = (offsetX - BGame.MAP_OFFSET_X) / BGame.TILE_WIDTH;
		gridY = (offsetY - BGame.MAP_OFFSET_Y) / BGame.TILE_HEIGHT;		
	}
	public void setGrid(int gx, int gy) {
		this.gridX = gx;
		this.gridY = gy;
		this.offsetX = BGame.tileToScreenX(gridX);
		this.offsetY = BGame.tileToScreenY(gridY);
	}

}
