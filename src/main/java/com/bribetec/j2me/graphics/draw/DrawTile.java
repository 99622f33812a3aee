/*
 * Draws a tile image resource fetched from the factory by type in layout, so render does nothing
 * before layout. A set wholeImage flag draws the full image; otherwise only the stored source
 * rectangle is drawn.
 */
package com.bribetec.j2me.graphics.draw;

import com.bribetec.j2me.graphics.resource.TileRes;

import javax.microedition.lcdui.Graphics;

import unnamed.ItemFactory;

import com.bribetec.j2me.os.AppUtil;

public class DrawTile extends DrawItem{
	
	
	public TileRes tileRes;

	
	
	@Override
	public void render(Graphics g) {
		if(tileRes==null || tileRes.image==null)return;
		AppUtil.log("drawImage:" + tileRes.wholeImage);
		if(tileRes.wholeImage){
		g.drawImage(tileRes.image, originX,  originY, 0);
		}
		else{
			g.drawRegion(tileRes.image, tileRes.srcX, tileRes.srcY, tileRes.width, tileRes.height, tileRes.anchor, originX,  originY, 0);
		}
	}

	public void layout(ItemFactory factory) {
		super.layout(factory);
		tileRes = (TileRes)factory.getItem(type);
	}
	

}
