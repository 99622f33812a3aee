package com.bribetec.brothergame.game;

/**
 * A Brother with health. Each completed move ticks damage, and every 10 ticks costs 1 health.
 */
public class Enemy extends Brother {
	public static final int TICK_LIMIT = 10;
	public int health = 2;
	public int damageTimer = 0;

	public static final int MAX_HEALTH = 10;
	public static final int STATE_DYING = 7;
	public static final int STATE_HURT = 8;
	public static final int STATE_RECOVER = 9;

	public static final int STATE_ALERT = 5;
	public static final int STATE_CHASE = 6;
	/**
	 * STATE_PATROL and STATE_DYING are both 7. In setState, state 7 goes to the patrol case, and
	 * in advanceAnimation it matches no case.
	 */
	public static final int STATE_PATROL = 7;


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
		// Values at or below zero are clamped to 0 and start the alert sequence.
		this.health = value;
		if (health <= 0) {
			setState(STATE_ALERT);
			this.health = 0;
		}
	}
	public void addHealth(int amount) {
		health += amount;
		// Healing is capped at MAX_HEALTH, which is 10. It revives the piece only while it is in
		// STATE_PATROL.
		health = (health >= MAX_HEALTH) ? MAX_HEALTH : health;
		if (health > 0 && state == STATE_PATROL) setState(STATE_CHASE);
	}
	public void damage(int amount) {
		health -= amount;
		if (health <= 0) {
			setState(STATE_ALERT);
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
		case STATE_ALERT:
			BGame.playSfx(2);
			playAnimation(STATE_DYING, false);
			break;
		case STATE_CHASE:
			BGame.playSfx(2);
			playAnimation(STATE_HURT, false);
			break;
		case STATE_PATROL:
			playAnimation(STATE_RECOVER, true);
			break;
		}
	}
	/**
	 * Alert leads to patrol once its animation ends, and chase leads back to idle.
	 */
	public void advanceAnimation(int currentTime) {
		super.advanceAnimation(currentTime);
		switch (state) {
		case STATE_ALERT:
			if (animation.finished) setState(STATE_PATROL);
			break;
		case STATE_CHASE:
			if (animation.finished) setState(STATE_IDLE);
			break;
		}
	}
	public void resetHealth() {
		damageTimer = 0;
		health = 2;
	}
}
