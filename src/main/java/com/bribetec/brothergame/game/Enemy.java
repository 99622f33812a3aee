package com.bribetec.brothergame.game;

/**
 * A Brother with health. Each completed move ticks damage, and every 10 ticks costs 1 health.
 */
public class Enemy extends Brother {
	public static final int TICK_LIMIT = 10;
	public int health = 2;
	public int damageTimer = 0;

	public static final int MAX_HEALTH = 10;
	public static final int FRAME_DYING = 7;
	public static final int FRAME_REVIVING = 8;
	public static final int FRAME_DOWN = 9;

	public static final int STATE_DYING = 5;
	public static final int STATE_REVIVING = 6;
	/**
	 * STATE_DOWN and FRAME_DYING are both 7: one is a state, the other an animation action.
	 */
	public static final int STATE_DOWN = 7;


	public Enemy() {
		resetHealth();
	}
	public Enemy(String name) {
		super(name);
		damageTimer = 0;
	}
	// Reversed controls compared to Brother
	public int keyToDirection(int flags) {
		int dir = -1;
		if ((flags & 0x20) != 0 || (flags & 0x800) != 0) {
			dir = DIR_RIGHT;
		} else if ((flags & 0x40) != 0 || (flags & 0x2000) != 0) {
			dir = DIR_LEFT;
		} else if ((flags & 8) != 0 || (flags & 0x200) != 0) {
			dir = DIR_DOWN;
		} else if ((flags & 0x10) != 0 || (flags & 0x8000) != 0) {
			dir = DIR_UP;
		}
		return dir;
	}
	public void setGrid(int gx, int gy) {
		super.setGrid(gx, gy);
	}
	public void setHealth(int value) {
		// Values at or below zero are clamped to 0 and start the dying sequence.
		this.health = value;
		if (health <= 0) {
			setState(STATE_DYING);
			this.health = 0;
		}
	}
	public void addHealth(int amount) {
		health += amount;
		// Healing is capped at MAX_HEALTH, which is 10. It revives the piece only while it is in
		// STATE_DOWN.
		health = (health >= MAX_HEALTH) ? MAX_HEALTH : health;
		if (health > 0 && state == STATE_DOWN) setState(STATE_REVIVING);
	}
	public void damage(int amount) {
		health -= amount;
		if (health <= 0) {
			setState(STATE_DYING);
			health = 0;
		}
	}
	public void tickDamage() {
		damageTimer++;
		if (damageTimer >= TICK_LIMIT) {
			damage(1);
			damageTimer = 0;
		}
	}
	public void setState(int newState) {
		// Brother.setState runs first, so its movement and win checks still apply before the extra
		// sound and animation.
		super.setState(newState);
		switch (newState) {
		case STATE_DYING:
			BGame.playSfx(2);
			playAnimation(FRAME_DYING, false);
			break;
		case STATE_REVIVING:
			BGame.playSfx(2);
			playAnimation(FRAME_REVIVING, false);
			break;
		case STATE_DOWN:
			playAnimation(FRAME_DOWN, true);
			break;
		}
	}
	/**
	 * Dying leads to down once its animation ends, and reviving leads back to idle.
	 */
	public void advanceAnimation(int currentTime) {
		super.advanceAnimation(currentTime);
		switch (state) {
		case STATE_DYING:
			if (animation.finished) setState(STATE_DOWN);
			break;
		case STATE_REVIVING:
			if (animation.finished) setState(STATE_IDLE);
			break;
		}
	}
	public void resetHealth() {
		damageTimer = 0;
		health = 2;
	}
}
