/*
 * An Item carrying an integer value, which stays zero until setValue runs.
 */
package com.bribetec.brothergame.game;

public class Lever extends Item {
	private int value = 0;
	public Lever(String name) {
		super(name);
	} 
	public void setValue(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}

}
