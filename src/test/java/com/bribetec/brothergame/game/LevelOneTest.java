/*
 * Walks level 1 as a new player would, from the menu through loading, the story and the talk intro
 * into play, and then to both exits. The methods run in name order and each one picks up the
 * screen and board the previous one left, so none of them can be run alone.
 */
package com.bribetec.brothergame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bribetec.j2me.gui.Widget;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameCore;
import unnamed.GameState;
import unnamed.Phone;

/** Level 1 on a first run: loading, the story, the talk intro, then play to the exits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelOneTest {
	@Test
	public void a_levelOneLoadsBehindTheProgressBarThenTheHudShowsTheBoard() {
		Phone.toMainMenu();
		// The first select on the main menu opens level select and the second starts the selected
		// level, which is level 1 on a first run.
		Phone.press(Phone.SELECT);
		Phone.press(Phone.SELECT);
		assertTrue("the loading bar shows", Phone.windows().contains(GameCore.progressBar));
		assertTrue(Phone.waitFor(() -> GameCore.hud != null && Phone.hudState() != 0));
		// The bar reaches 100 before it is taken off the window stack and replaced by the hud.
		assertEquals(100, Phone.field(GameCore.progressBar, "progress"));
		assertFalse(Phone.windows().contains(GameCore.progressBar));
		assertTrue(Phone.windows().contains(GameCore.hud));
		// A board 6 wide and 7 deep, indexed [x][y]; x 5, where the robot stops in the next test,
		// is its right edge.
		assertEquals(6, BGame.tileMap.length);
		assertEquals(7, BGame.tileMap[0].length);
		assertEquals(1, BGame.engineer.gridX);
		assertEquals(3, BGame.engineer.gridY);
		assertEquals(4, BGame.robot.gridX);
		assertEquals(1, BGame.robot.gridY);
		assertEquals(45, BGame.timeLimit);
	}

	@Test
	public void b_firstRunShowsTheStoryThenTheTalkThenPlay() {
		assertEquals("story start", 6, Phone.hudState());
		// While the story is shown, the game itself sits in STATE_PAUSED, so the clock does not
		// run during it.
		assertTrue("the game waits", Phone.waitFor(() -> GameCore.instance.game.state == GameState.STATE_PAUSED));
		Phone.press(Phone.SELECT);
		assertEquals("talk intro", 5, Phone.hudState());
		Widget talk = (Widget) Phone.field(GameCore.hud, "playerTalkWidget");
		// The bubble starts below 200 and moves up to it, so the test waits for it to arrive
		// before it checks the arrow.
		assertTrue("the bubble slides in from below", talk.posY > 200);
		Phone.waitFor(() -> talk.posY == 200);
		Phone.sleep(100);
		assertEquals(Boolean.TRUE, Phone.field(GameCore.hud, "arrowDone"));
		// Even with its animation done, the talk intro stays on screen until a key is pressed.
		assertEquals(5, Phone.hudState());
		Phone.press(Phone.SELECT);
		assertEquals("playing", 1, Phone.hudState());
		assertEquals(GameState.STATE_PLAYING, GameCore.instance.game.state);
		assertFalse(talk.isEnabled());
	}

	@Test
	public void c_oneKeyMovesBothBrothersTheRobotMirroredAndTheEdgeBlocks() {
		// A single left moves the engineer from x 1 to 0 and the robot the other way, from x 4 to
		// 5.
		Phone.step(Phone.LEFT);
		assertEquals(0, BGame.engineer.gridX);
		assertEquals(5, BGame.robot.gridX);
		assertEquals(1, BGame.engineer.steps);
		Phone.step(Phone.LEFT);
		assertEquals("the board's edge blocks", 0, BGame.engineer.gridX);
		assertEquals(5, BGame.robot.gridX);
		// A blocked move is not counted as a step: the count stays at 1.
		assertEquals(1, BGame.engineer.steps);
		Phone.step(Phone.UP);
		assertEquals(2, BGame.engineer.gridY);
		assertEquals("up moves the robot down", 2, BGame.robot.gridY);
		Phone.step(Phone.DOWN);
		assertEquals(3, BGame.engineer.gridY);
		assertEquals(1, BGame.robot.gridY);
	}

	@Test
	public void d_bothOnTheirExitsWinsTheLevel() {
		// Starting from the engineer at x 0 and the robot at x 5, three rights bring them to 3 and
		// 2, the two exits. After only two the level is still in play.
		Phone.step(Phone.RIGHT);
		Phone.step(Phone.RIGHT);
		assertEquals(1, Phone.hudState());
		Phone.step(Phone.RIGHT);
		assertEquals(3, BGame.engineer.gridX);
		assertEquals(2, BGame.robot.gridX);
		assertEquals("finish panel", 4, Phone.hudState());
		// The finish panel puts the game into STATE_RESULT and keeps the hud up.
		assertEquals(GameState.STATE_RESULT, GameCore.instance.game.state);
		assertNotNull(GameCore.hud);
	}
}
