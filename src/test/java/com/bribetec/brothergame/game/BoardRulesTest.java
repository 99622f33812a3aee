/*
 * Plays single rules of the board on chosen levels and, after each step, checks the static game
 * state in BGame: tiles in tileMap, the brothers' grid places, the robot's health, the time limit
 * and the actor list. JUnit 4 runs these methods in no fixed order, so each one opens its own
 * level and leaves it at its end. The class setup saves progress once so that every test can open
 * any level it needs.
 */
package com.bribetec.brothergame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameCore;
import unnamed.GameState;
import unnamed.Phone;

/** The board's rules, met in play on the levels that hold them; every level is unlocked. */
public class BoardRulesTest {
	@BeforeClass
	public static void everyLevelUnlocked() throws Exception {
		Phone.start();
		// 36 is the level PauseMenuTest finishes as the last one, so saving it as the progress
		// opens the whole level list.
		Phone.saveProgress(36);
		Phone.toMainMenu();
	}

	@Test
	public void crumblingFloorFallsInBehindAndThenBlocks() {
		Phone.playLevel(5);
		Phone.step(Phone.RIGHT);
		// Going by the indices checked, tileMap is read as [x][y] on row 3: the first step right
		// leaves the tile at x 0, which stays plain floor, and the second leaves x 1, which
		// becomes the hole.
		assertEquals("plain floor stays", 5, BGame.tileMap[0][3]);
		Phone.step(Phone.RIGHT);
		assertEquals("the crumbling floor left behind is a hole", 0, BGame.tileMap[1][3]);
		Phone.step(Phone.LEFT);
		// The step back left onto the hole is refused, so the engineer stays at x 2 instead of
		// returning to 1.
		assertEquals("the hole blocks", 2, BGame.engineer.gridX);
		Phone.leaveLevel();
	}

	@Test
	public void aPortalCarriesTheBrotherToItsPair() {
		Phone.playLevel(6);
		Phone.step(Phone.RIGHT);
		// The portal move plays out over time, so the test waits for the engineer to be idle
		// before it reads the new place.
		Phone.waitFor(() -> BGame.engineer.state == Brother.STATE_IDLE);
		assertEquals(4, BGame.engineer.gridX);
		assertEquals(2, BGame.engineer.gridY);
		Phone.step(Phone.RIGHT);
		assertEquals("won from the far side", 4, Phone.hudState());
		// On the finish panel the right soft key leaves the level, which the wait for a null hud
		// confirms.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> GameCore.hud == null);
	}

	@Test
	public void pickupsGiveTimeAndPowerAndLeaveTheBoard() {
		Phone.playLevel(7);
		int before = BGame.actors.size();
		Phone.step(Phone.RIGHT);
		// Level 7 starts with 90 s and the clock the first step reaches adds 15, giving 105, the
		// same figure SoundTest checks.
		assertEquals("small clock: +15 s", 90 + 15, BGame.timeLimit);
		assertEquals(0, BGame.stageTimers[3].animationIndex);
		// One actor fewer: the pickup that was taken is removed from the actor list.
		assertEquals(before - 1, BGame.actors.size());
		Phone.leaveLevel();

		Phone.playLevel(10);
		Phone.step(Phone.RIGHT);
		assertEquals("big clock: +30 s", 120 + 30, BGame.timeLimit);
		assertEquals(0, BGame.stageTimers[2].animationIndex);
		Phone.leaveLevel();

		Phone.playLevel(9);
		Phone.step(Phone.RIGHT);
		// Level 9's robot starts at 2 power, so the big power pickup gives 2 + 3 = 5.
		assertEquals("big power: +3", 5, BGame.robot.health);
		assertEquals(0, BGame.stageTimers[1].animationIndex);
		Phone.leaveLevel();
	}

	@Test
	public void theWrenchLetsABrotherOpenTheRedMachine() {
		Phone.playLevel(8);
		Phone.step(Phone.RIGHT);
		Phone.step(Phone.RIGHT);
		Phone.step(Phone.RIGHT);
		// In this run the three steps right are taken without waiting for the machine to open, and
		// the engineer ends at x 2 in front of it.
		assertEquals("the red machine blocks", 2, BGame.engineer.gridX);
		Phone.leaveLevel();

		Phone.playLevel(8);
		Phone.step(Phone.RIGHT);
		assertTrue("the wrench is taken", BGame.holdingWrench);
		Phone.step(Phone.RIGHT);
		// Holding the wrench and stepping next to the machine opens it: the machine tile becomes 4
		// and the wrench is used up.
		assertTrue("next to it, the machine opens", Phone.waitFor(() -> BGame.tileMap[3][3] == 4));
		assertFalse(BGame.holdingWrench);
		// The expected value is -1 unless there is exactly one blue machine, so this single check
		// covers both the machine count and its animation index.
		assertEquals(0, BGame.blueMachines.size() == 1 ? ((unnamed.AnimationPlayer) BGame.blueMachines.elementAt(0)).animationIndex : -1);
		Phone.step(Phone.RIGHT);
		assertEquals(3, BGame.engineer.gridX);
		Phone.leaveLevel();
	}

	@Test
	public void theRobotRunsDownEveryTenMovesAndPowerBringsItBack() {
		Phone.playLevel(9);
		for (int i = 0; i < 10; i++) {
			// Up and down in turn take the brothers back to their starting rows after every pair,
			// so the ten moves only count steps and do not lead anywhere.
			Phone.step(i % 2 == 0 ? Phone.UP : Phone.DOWN);
		}
		// Level 9 starts at 2 power: one is lost after ten moves and the second after twenty.
		assertEquals(1, BGame.robot.health);
		for (int i = 0; i < 10; i++) {
			Phone.step(i % 2 == 0 ? Phone.UP : Phone.DOWN);
		}
		assertEquals(0, BGame.robot.health);
		assertTrue("down", Phone.waitFor(() -> BGame.robot.state == Enemy.STATE_DOWN));
		Phone.step(Phone.UP);
		// Up moves the engineer from row 3 to row 2, while a robot that is down keeps row 1
		// instead of moving in mirror to row 2.
		assertEquals("a robot that is down does not move", 1, BGame.robot.gridY);
		assertEquals(2, BGame.engineer.gridY);
		Phone.step(Phone.DOWN);
		Phone.step(Phone.RIGHT);
		// The right step reaches the big power pickup from the pickups test: 0 + 3 = 3.
		assertEquals(3, BGame.robot.health);
		assertTrue("back up", Phone.waitFor(() -> BGame.robot.state == Brother.STATE_IDLE));
		Phone.step(Phone.RIGHT);
		assertEquals(4, BGame.robot.gridX);
		Phone.leaveLevel();

		Phone.playLevel(2);
		assertEquals("level 2 starts the robot at 0 power", 0, BGame.robot.health);
		Phone.step(Phone.RIGHT);
		assertEquals("small power: +1", 1, BGame.robot.health);
		assertTrue(Phone.waitFor(() -> BGame.robot.state == Brother.STATE_IDLE));
		Phone.leaveLevel();
	}

	@Test
	public void restartingALevelSetsItUpAsAtItsStart() {
		Phone.playLevel(10);
		// The blue machine is kept from before the restart so that its old player can be checked
		// afterwards.
		unnamed.AnimationPlayer machine = (unnamed.AnimationPlayer) BGame.blueMachines.elementAt(0);
		Phone.restartLevel();
		// Exactly one machine shows that the restart replaces the first one in the list rather
		// than adding a second.
		assertEquals("one blue machine, drawn once", 1, BGame.blueMachines.size());
		assertEquals("the old one is released", null, machine.data);
		Phone.leaveLevel();

		Phone.playLevel(2);
		Phone.restartLevel();
		assertEquals(0, BGame.robot.health);
		assertTrue("down", Phone.waitFor(() -> BGame.robot.state == Enemy.STATE_DOWN));
		Phone.step(Phone.UP);
		// The pickups test raises level 2's robot to 1 power; here the level is restarted without
		// taking it, so the robot stays at 0 and does not move.
		assertEquals("a robot with no power stays down after a restart", 1, BGame.robot.gridY);
		Phone.leaveLevel();
	}

	@Test
	public void theLevelFailsWhenTheTimeRunsOut() {
		Phone.playLevel(1);
		// The limit is set 11 s past the seconds already played, for example 2300 ms elapsed gives
		// 2 + 11 = 13, so about 10.7 s remain and the warning under 10 s comes before the failure.
		BGame.timeLimit = (int) (BGame.timer.elapsed / 1000) + 11;
		assertTrue("under 10 s the warning starts", Phone.waitFor(() -> BGame.warningPlayed));
		assertEquals(GameState.STATE_PLAYING, GameCore.instance.game.state);
		// Fail panel, hud state 3, with the game state moving on to STATE_FINISH.
		assertTrue(Phone.waitFor(() -> Phone.hudState() == 3));
		assertEquals(GameState.STATE_FINISH, GameCore.instance.game.state);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> GameCore.hud == null);
	}
}
