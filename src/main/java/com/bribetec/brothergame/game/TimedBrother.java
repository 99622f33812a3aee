/*
 * A Brother that counts completed moves in steps; the count is reset to zero on each refresh.
 */
package com.bribetec.brothergame.game;

public class TimedBrother extends Brother {
	public int steps = 0;
	public TimedBrother(String name) {
		super(name);
		this.steps = 0;
	}
	public void countStep() {
		steps++;
	}
	public void refresh() {
		super.refresh();
		steps = 0;
	}
}
