/*
 * Draws a text resource fetched from the factory by type during layout; render does nothing until
 * layout has found text, and anchor 0 places it top-left.
 */
package com.bribetec.j2me.graphics.draw;

import com.bribetec.j2me.graphics.resource.StringRes;

import javax.microedition.lcdui.Graphics;

import unnamed.ItemFactory;

public class DrawString extends DrawItem {

	public StringRes stringRes;

	
	public void layout(ItemFactory factory) {
		super.layout(factory);
		stringRes = (StringRes)factory.getItem(type);
		
	}
	@Override
	public void render(Graphics g) {
		if(stringRes==null || stringRes.text==null)return;
		g.drawString(stringRes.text, originX,  originY, 0);
	}

}
