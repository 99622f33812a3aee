/*
 * A BoardObject subclass adding only a named constructor; Key and Lever extend it.
 */
package com.bribetec.brothergame.game;

public class Item extends BoardObject {

	public Item(String name) {
		super(name);
	}
	
}
