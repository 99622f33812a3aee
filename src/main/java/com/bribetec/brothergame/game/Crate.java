/*
 * A board piece with two phases. refresh starts it shut with a looping idle animation, and
 * setPhase(PHASE_OPEN) plays the opening once. advanceAnimation waits for that opening to end,
 * then collect removes the crate from BGame.actors, rewrites its tile and loops the listener's
 * animation.
 */
package com.bribetec.brothergame.game;

import unnamed.AnimationPlayer;

/**
 * A board piece that opens, then removes itself and leaves a blue machine tile behind.
 */
public class Crate extends BoardObject {
	private int phase;
	public static final int PHASE_IDLE = 0;
	public static final int PHASE_OPEN = 1;
	/**
	 * Shut equals idle and used equals open, so the phase value doubles as the animation index.
	 */
	public static final int PHASE_SHUT = PHASE_IDLE;
	public static final int PHASE_USED = PHASE_OPEN;
	public AnimationPlayer listener;

	public Crate() {
	}

	public Crate(String name) {
		super(name);
	}
	public void refresh() {
		super.refresh();
		phase = PHASE_SHUT;
		playAnimation(PHASE_IDLE, true);
	}
	public void setPhase(int newPhase) {
		phase = newPhase;
		switch (newPhase) {
		case PHASE_OPEN:
			playAnimation(PHASE_OPEN, false);
			break;
		}
	}
	public void advanceAnimation(int currentTime) {
		super.advanceAnimation(currentTime);
		switch (phase) {
		case PHASE_USED:
			collect();
			break;
		}
	}
	private void collect() {
		if (animation.finished) {
			BGame.actors.removeElement(this);
			BGame.tileMap[gridX][gridY] = BGame.TILE_BLUE_MACHINE;
			// The listener must be set through setListener before the opening ends.
			listener.play(0, true);
		}
	}
	public void setListener(AnimationPlayer listener) {
		this.listener = listener;
	}

}
