/*
 * A player-controlled board piece run by a per-frame state machine. advanceAnimation dispatches on
 * state: idle reads the just-pressed keys, and a move slides the offset two pixels a frame toward
 * a one-tile target, then returns to idle. Each setState call syncs the grid cell. On idle entry
 * it picks up items and may start a portal warp on tiles 8 and 7; on move entry it may collapse
 * tile 1 behind the mover. It then asks BGame to check for a win. Board state lives in BGame
 * statics (tileMap, actors, portal cells) shared with the other brother.
 */
package com.bribetec.brothergame.game;

import unnamed.KeyState;

public class Brother extends BoardObject {
	/**
	 * Holds one of the STATE_ constants; it is changed through setState, except in refresh, so
	 * that each state's entry effects run.
	 */
	public int state;
	public static final int STATE_IDLE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_ACT = 2;
	public static final int STATE_SETTLE = 3;
	public static final int STATE_BLOCKED = 4;


	public static final int DIR_UP = 0;
	public static final int DIR_DOWN = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;

	public static final int FACE_DOWN = 0;
	public static final int FACE_UP = 1;
	public static final int FACE_LEFT = 2;
	public static final int FACE_RIGHT = 3;
	public static final int FRAME_IDLE = 4;
	public static final int FRAME_USE = 5;
	public static final int FRAME_PUSH = 6;

	
	private static final int MAX_WAIT = 2;
	private static final int START_MODE = 2;
	
	private int stepX = 0;
	private int stepY = 0;
	private int direction;
	/**
	 * Pixel destination of the current move; the other brother also reads it to tell whether this
	 * one is heading onto a collapsing tile.
	 */
	public int targetX = 0;
	public int targetY = 0;

	public static final int SIDE_ONE = 0;
	public static final int SIDE_TWO = 1;
	public static final int SIDE_NONE = 2;
	/**
	 * While this is not SIDE_NONE, checkWarpTile does nothing, which keeps the arrival portal from
	 * sending the brother straight back.
	 */
	public int warpTarget = SIDE_NONE;
	public Brother() {
		warpTarget = SIDE_NONE;
	}
	public Brother(String name) {
		super(name);
		warpTarget = SIDE_NONE;
	}
	/**
	 * Sets idle and facing directly rather than through setState, so no grid sync, pickup, warp or
	 * win check happens on refresh.
	 */
	public void refresh() {
		super.refresh();
		state = STATE_IDLE;
		direction = DIR_UP;
		playAnimation(FRAME_IDLE, true);
	}
	/**
	 * Runs every frame after the base animation advances; the blocked, act and settle states each
	 * wait for their one-shot animation to finish before moving on.
	 */
	public void advanceAnimation(int currentTime) {
		super.advanceAnimation(currentTime);
		switch (state) {
		case STATE_IDLE:
			handleInput(currentTime);
			break;
		case STATE_MOVE:
			moveStep();
			break;
		case STATE_ACT:
			warp();
			break;
		case STATE_SETTLE:
			resumeIdle();
			break;
		case STATE_BLOCKED:
			if (animation.finished) setState(STATE_IDLE);
			break;
		}
	}
	private void resumeIdle() {
		if (animation.finished) {
			BGame.warping = false;
			setState(STATE_IDLE);
		}
	}
	/**
	 * The teleport waits until the use animation ends, then enters the settle state and places the
	 * brother on the chosen portal's cell with setGrid.
	 */
	public void warp() {
		if (animation.finished) {
			setState(STATE_SETTLE);
			if (warpTarget == SIDE_ONE) {
				setGrid(BGame.portalOneX, BGame.portalOneY);
			} else if (warpTarget == SIDE_TWO) {
				setGrid(BGame.portalTwoX, BGame.portalTwoY);
			}
		}
	}
	public void syncGrid() {
		gridX = pixelToGridX(offsetX);
		gridY = pixelToGridY(offsetY);
	}
	/**
	 * Inverse of setGrid: for a piece at cell gx, (gx*TILE_WIDTH + MAP_OFFSET_X + 17 -
	 * MAP_OFFSET_X - 17) / TILE_WIDTH gives gx again, and any pixel inside the cell truncates to
	 * the same index.
	 */
	public static int pixelToGridX(int px) {
		return (px - BGame.MAP_OFFSET_X - 17) / BGame.TILE_WIDTH;
	}
	/**
	 * Same as the X conversion but with the extra 8-pixel vertical inset that setGrid adds.
	 */
	public static int pixelToGridY(int py) {
		return (py - BGame.MAP_OFFSET_Y - 17 - 8) / BGame.TILE_HEIGHT;
	}
	public void setGrid(int gx, int gy) {
		this.gridX = gx;
		this.gridY = gy;
		this.offsetX = (gridX * BGame.TILE_WIDTH) + BGame.MAP_OFFSET_X + 17;
		this.offsetY = (gridY * BGame.TILE_HEIGHT) + BGame.MAP_OFFSET_Y + 17 + 8;
	}
	/**
	 * Adds the ±2 step each frame; once the offset reaches or passes the target it snaps to it
	 * exactly, so the brother always ends aligned to the cell.
	 */
	private void moveStep() {
		switch (direction) {
		case DIR_UP:
			offsetY += stepY;
			if (offsetY <= targetY) {
				offsetY = targetY;
				clearStep();
				setState(STATE_IDLE);
				syncGrid();
			}
			break;
		case DIR_DOWN:
			offsetY += stepY;
			if (offsetY >= targetY) {
				offsetY = targetY;
				clearStep();
				setState(STATE_IDLE);
				syncGrid();
			}
			break;
		case DIR_LEFT:
			offsetX += stepX;
			if (offsetX <= targetX) {
				offsetX = targetX;
				clearStep();
				syncGrid();
				setState(STATE_IDLE);
			}
			break;
		case DIR_RIGHT:
			offsetX += stepX;
			if (offsetX >= targetX) {
				offsetX = targetX;
				clearStep();
				syncGrid();
				setState(STATE_IDLE);
			}
			break;
		}
		// warpTarget is cleared only after a move ends, so the setState(STATE_IDLE) calls on
		// arriving at a portal and at the end of that first move both skip checkWarpTile.
		if (warpTarget != SIDE_NONE && state == STATE_IDLE) warpTarget = SIDE_NONE;
	}
	public void setDirection(int dir) {
		this.direction = dir;
	}
	/**
	 * Called on each idle frame. A move starts only into an open cell. An off-board or impassable
	 * cell makes the brother turn and play a one-shot bump. A red machine in the way matches
	 * neither branch, so nothing happens.
	 */
	public void handleInput(int currentTime) {
		int dir = keyToDirection(KeyState.justPressed);
		// Runs before the key check, so standing next to a crate while holding the wrench opens it
		// even without a key press.
		openAdjacentMachine();
		if (dir != -1) {
			int nx = gridX;
			int ny = gridY;

			switch (dir) {
			case DIR_UP:
				ny--;
				break;
			case DIR_DOWN:
				ny++;
				break;
			case DIR_LEFT:
				nx--;
				break;
			case DIR_RIGHT:
				nx++;
				break;
			}

			// For example, a right press from column 5 gives nx 6, which canMoveTo rejects; the
			// bounds test in the next branch also catches it before tileMap is read.
			if (canMoveTo(nx, ny)) {
				setDirection(dir);
				setState(STATE_MOVE);
			} else if (nx < 0 || ny < 0 || nx > 5 || ny > 6 ||
					   BGame.tileMap[nx][ny] == 0 ||
					   BGame.tileMap[nx][ny] == 6 ||
					   BGame.tileMap[nx][ny] == 10 ||
					   BGame.tileMap[nx][ny] == 11 ||
					   BGame.tileMap[nx][ny] == 12) {
				setDirection(dir);
				setState(STATE_BLOCKED);
			}
		}
	}
	// Maps directional and numeric-pad key bits to a direction; left wins over right, up, down
	public int keyToDirection(int flags) {
		// -1 means no direction key is pressed, so handleInput does nothing beyond the wrench
		// check.
		int dir = -1;
		if ((flags & 0x20) != 0 || (flags & 0x800) != 0) {
			dir = DIR_LEFT;
		} else if ((flags & 0x40) != 0 || (flags & 0x2000) != 0) {
			dir = DIR_RIGHT;
		} else if ((flags & 8) != 0 || (flags & 0x200) != 0) {
			dir = DIR_UP;
		} else if ((flags & 0x10) != 0 || (flags & 0x8000) != 0) {
			dir = DIR_DOWN;
		}
		return dir;
	}
	public void setState(int newState) {
		// Taken before state is overwritten: it is true only when a move has just completed, which
		// drives the per-move damage or step count below.
		boolean wasMoving = (state == STATE_MOVE && newState == STATE_IDLE);
		state = newState;
		switch (newState) {
		case STATE_IDLE:
			// On idle entry, checkWarpTile may chain straight into STATE_ACT through a nested
			// setState call, which also runs the win check; the idle animation is then skipped.
			syncGrid();
			collectItems();
			if (!checkWarpTile()) playAnimation(FRAME_IDLE, true);
			clearStep();
			break;
		case STATE_MOVE:
			syncGrid();
			// The target starts from the current pixel position and is shifted by exactly one
			// tile; for DIR_LEFT it becomes offsetX - TILE_WIDTH with stepX -2.
			targetX = offsetX;
			targetY = offsetY;
			clearStep();
			switch (direction) {
			case DIR_UP:
				playAnimation(FACE_UP, true);
				targetY -= BGame.TILE_HEIGHT;
				stepY = -2;
				break;
			case DIR_DOWN:
				stepY = 2;
				playAnimation(FACE_DOWN, true);
				targetY += BGame.TILE_HEIGHT;
				break;
			case DIR_LEFT:
				playAnimation(FACE_LEFT, true);
				targetX -= BGame.TILE_WIDTH;
				stepX = -2;
				break;
			case DIR_RIGHT:
				playAnimation(FACE_RIGHT, true);
				targetX += BGame.TILE_WIDTH;
				stepX = 2;
				break;
			}
			// Tile 1 gives way behind the mover unless the other brother stands on or is entering it
			if (BGame.tileMap[gridX][gridY] == 1) {
				// The other brother's pixel target is turned back into a cell with pixelToGridX/Y
				// so it can be compared with this cell.
				Brother other = (this == BGame.robot) ? BGame.engineer : BGame.robot;
				int otherTargetX = pixelToGridX(other.targetX);
				int otherTargetY = pixelToGridY(other.targetY);
				boolean otherIsHeadingToTile = (otherTargetX == gridX && otherTargetY == gridY);
				boolean otherStandOnTile = (other.gridX == gridX && other.gridY == gridY);
				if (!otherIsHeadingToTile && !otherStandOnTile) {
					BGame.tileMap[gridX][gridY] = 0;
					BGame.spawnNet(gridX, gridY);
					BGame.playSfx(1);
				}
			}
			break;
		case STATE_ACT:
			playAnimation(FRAME_USE, false);
			// Marks a warp in progress; resumeIdle clears it once the settle animation finishes.
			BGame.warping = true;
			break;
		case STATE_SETTLE:
			playAnimation(FRAME_PUSH, false);
			break;
		case STATE_BLOCKED:
			clearStep();
			switch (direction) {
			case DIR_UP:
				playAnimation(FACE_UP, false);
				break;
			case DIR_DOWN:
				playAnimation(FACE_DOWN, false);
				break;
			case DIR_LEFT:
				playAnimation(FACE_LEFT, false);
				break;
			case DIR_RIGHT:
				playAnimation(FACE_RIGHT, false);
				break;
			}
			break;
		}
		// A completed move ticks the robot toward losing health and counts a step for the
		// engineer.
		if (this == BGame.robot) {
			if (wasMoving) BGame.robot.tickDamage();
		} else if (this == BGame.engineer) {
			if (wasMoving) BGame.engineer.countStep();
		}		
		BGame.checkWinCondition(this);
	}
	/**
	 * Tile 8 sends the brother to portal one and tile 7 to portal two; warpTarget is set after
	 * setState(STATE_ACT), so the win check inside that call still sees SIDE_NONE.
	 */
	private boolean checkWarpTile() {
		if (warpTarget != SIDE_NONE) return false;
		if (BGame.tileMap[gridX][gridY] == 8) {
			setState(STATE_ACT);
			warpTarget = SIDE_ONE;
			return true;
		} else if (BGame.tileMap[gridX][gridY] == 7) {
			setState(STATE_ACT);
			warpTarget = SIDE_TWO;
			return true;		
		}
		return false;
	}
	/**
	 * Only acts while the wrench is held. It opens the first crate orthogonally adjacent to this
	 * piece and uses up the wrench.
	 */
	private void openAdjacentMachine() {
		if (BGame.holdingWrench == false) return;
		for (int idx = 0; idx < BGame.actors.size(); idx++) {
			BoardObject obj = (BoardObject) BGame.actors.elementAt(idx);
			if (obj.type != BGame.TILE_RED_MACHINE) continue;
			if (   ( obj.gridX == gridX && Math.abs( obj.gridY - gridY ) == 1 )
				|| ( obj.gridY == gridY && Math.abs( obj.gridX - gridX ) == 1 )) {
				// A red-machine actor is cast to Crate here, so actors of that type must be
				// Crates.
				Crate crate = (Crate) obj;
				BGame.dropWrench();
				crate.setPhase(Crate.PHASE_OPEN);
				break;
			}
		}
	}
	/**
	 * Scans every actor except the two brothers for a pickup on this cell; several pickups on one
	 * cell are all taken in a single pass.
	 */
	private void collectItems() {
		for (int idx = 0; idx < BGame.actors.size(); idx++) {
			BoardObject obj = (BoardObject) BGame.actors.elementAt(idx);
			if (obj == BGame.engineer) continue;
			if (obj == BGame.robot) continue;
			if (BGame.isPickup(obj) && gridX == obj.gridX && gridY == obj.gridY) {
				BGame.playSfx(0);
				// Removal shifts later elements down, so idx-- makes the loop revisit this index
				// instead of skipping the next actor.
				BGame.actors.removeElementAt(idx);
				idx--;
				switch (obj.type) {
				case BGame.TILE_POWER_MAX:
					BGame.robot.addHealth(3);
					// Each pickup kind plays its own stageTimers animation once at the pickup's
					// screen position.
					BGame.stageTimers[1].play(0, false);
					BGame.stageTimers[1].setOffset(
						BGame.tileToScreenX(gridX),
						BGame.tileToScreenY(gridY));
					break;
				case BGame.TILE_POWER_MIN:
					BGame.stageTimers[0].play(0, false);
					BGame.stageTimers[0].setOffset(
						BGame.tileToScreenX(gridX),
						BGame.tileToScreenY(gridY));
					BGame.robot.addHealth(1);
					break;
				case BGame.TILE_CLOCK_MAX:
					// For example, timeLimit 5 becomes 35, which is above 10, so if bgm track 1 is
					// playing, playBgm(0) switches back to track 0.
					BGame.timeLimit += 30;
					if (BGame.timeLimit < 0) BGame.timeLimit = 0;
					if (BGame.timeLimit > 10 && BGame.bgmTracks[1].playing) {
						BGame.playBgm(0);
					}
					BGame.stageTimers[2].play(0, false);
					BGame.stageTimers[2].setOffset(
						BGame.tileToScreenX(gridX),
						BGame.tileToScreenY(gridY));
					break;
				case BGame.TILE_WRENCH:
					BGame.takeWrench();
					break;
				case BGame.TILE_CLOCK_MIN:
					BGame.timeLimit += 15;
					if (BGame.timeLimit > 10 && BGame.bgmTracks[1].playing) {
						BGame.playBgm(0);
					}
					BGame.stageTimers[3].play(0, false);
					BGame.stageTimers[3].setOffset(
						BGame.tileToScreenX(gridX),
						BGame.tileToScreenY(gridY));
					break;
				}
			}
		}
	}
	/**
	 * Off-board positions, tiles 0, 6, 10, 11 and 12, and any red machine all block movement.
	 */
	private boolean canMoveTo(int tx, int ty) {
		if (tx < 0 || ty < 0 || tx > 5 || ty > 6) return false;
		if (BGame.tileMap[tx][ty] == 0 ||
		    BGame.tileMap[tx][ty] == 6 ||
		    BGame.tileMap[tx][ty] == 10 ||
		    BGame.tileMap[tx][ty] == 11 ||
		    BGame.tileMap[tx][ty] == 12) {
			return false;
		}
		// Only red machines are checked here; other actors, the other brother included, do not
		// block.
		for (int idx = 0; idx < BGame.actors.size(); idx++) {
			BoardObject obj = (BoardObject) BGame.actors.elementAt(idx);
			if (obj.type == BGame.TILE_RED_MACHINE) {
				if (obj.gridX == tx && obj.gridY == ty) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Zeroing both steps keeps a leftover step from moving the offset once the brother has
	 * stopped.
	 */
	private void clearStep() {
		stepX = 0;
		stepY = 0;
	}
}
