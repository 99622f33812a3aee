/*
 * Finishes levels from a saved progress of level 6 and checks the best times and steps, the saved
 * record, unlocking, and the purchase screen between levels 6 and 7. The methods run in name
 * order: a and c end on a finish panel or screen that the next method acts on, and d answers the
 * gate that c left unpaid.
 */
package com.bribetec.brothergame.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bribetec.brothergame.game.BGame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ConfirmCallback;
import unnamed.GameCore;
import unnamed.MenuScreen;
import unnamed.Phone;

/** Finishing levels: records, unlocking, saving, the next level and the purchase gate. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultsTest {
	@BeforeClass
	public static void levelSixReached() throws Exception {
		Phone.start();
		Phone.saveProgress(6);
		Phone.toMainMenu();
	}

	/**
	 * Keys are spelled R, L, U, and anything else means down. The level must end on the finish
	 * panel, hud state 4.
	 */
	static void finish(int level, String keys) {
		Phone.playLevel(level);
		for (char key : keys.toCharArray()) {
			Phone.step(key == 'R' ? Phone.RIGHT : key == 'L' ? Phone.LEFT : key == 'U' ? Phone.UP : Phone.DOWN);
		}
		assertTrue(Phone.waitFor(() -> Phone.hudState() == 4));
	}

	@Test
	public void a_recordsAreKeptOnlyWhenBetterAndALowerLevelUnlocksNothing() throws Exception {
		// A best time of 1 s is preset so that any real run is slower and must leave it alone.
		BGame.bestTimes[0] = 1;
		// From the engineer's start at row 3, U then D cost two steps without moving him, so the
		// two Rs reach the same exits with 4 steps where RR alone takes 2.
		finish(1, "UDRR");
		assertEquals("a slower time leaves the best time", 1, BGame.bestTimes[0]);
		assertEquals("the first step count is kept", 4, BGame.bestSteps[0]);
		// Level 1 is below the saved level 6, so finishing it leaves selection and progress at 6.
		assertEquals(6, BMain.selectedLevel);
		int[] saved = Phone.savedRecord();
		assertEquals(6, saved[0]);
		assertEquals(1, saved[1]);
		assertEquals(4, saved[2]);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> GameCore.hud == null);

		finish(1, "RR");
		assertEquals("fewer steps are kept", 2, BGame.bestSteps[0]);
		assertEquals(2, Phone.savedRecord()[2]);
		// previousBestSteps keeps the 4 that this run's 2 replaced.
		assertEquals("the last best is shown beside this run", 4, BGame.previousBestSteps[0]);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> GameCore.hud == null);

		// This finish panel is left open: the next test starts by pressing select on it.
		finish(1, "UDRR");
		assertEquals("more steps are not", 2, BGame.bestSteps[0]);
	}

	@Test
	public void b_confirmGoesOnToTheNextLevel() {
		Phone.press(Phone.SELECT);
		assertTrue("the loading bar again", Phone.windows().contains(GameCore.progressBar));
		assertTrue(Phone.waitFor(() -> Phone.hudState() == 5));
		// Confirm loads the level after level 1; currentLevel counts from 0, so level 2 reads as
		// 1.
		assertEquals(1, BGame.currentLevel);
		assertFalse(Phone.windows().contains(GameCore.progressBar));
		Phone.press(Phone.SELECT);
		// Two selects get from the talk intro into play.
		Phone.press(Phone.SELECT);
		assertTrue(Phone.waitFor(() -> Phone.hudState() == 1));
		Phone.leaveLevel();
	}

	@Test
	public void c_theUnpaidPurchaseGateKeepsLevelSevenLocked() throws Exception {
		finish(6, "RR");
		assertTrue("the purchase screen", Phone.waitFor(() -> Phone.current() instanceof MenuScreen));
		assertTrue(BGame.levelEnded);
		Phone.answerPurchaseScreen();
		assertSame(Phone.canvas, Phone.current());
		assertFalse(BGame.levelEnded);
		assertEquals(6, BMain.selectedLevel);
		// With 6 as the saved level the list reports 5 unlocked, just as LevelSelectTest reads 21
		// for level 22.
		assertEquals(5, BMain.levelList.unlockedCount);
		assertEquals(6, Phone.savedRecord()[0]);

		Phone.press(Phone.RIGHT_SOFT);
		assertTrue("back returns to the menu", Phone.waitFor(() -> GameCore.hud == null));
		assertEquals(6, BMain.selectedLevel);

		finish(6, "RR");
		Phone.waitFor(() -> Phone.current() instanceof MenuScreen);
		Phone.answerPurchaseScreen();
		Phone.press(Phone.SELECT);
		assertTrue("confirm shows the gate again", Phone.waitFor(() -> Phone.current() instanceof MenuScreen));
		Phone.answerPurchaseScreen();
		// The gate still holds, so confirm replays level 6, which is index 5 counting from 0.
		assertEquals(5, BGame.currentLevel);
		assertEquals(6, Phone.savedRecord()[0]);
		Phone.leaveLevel();
	}

	@Test
	public void d_onlyAPaidAnswerUnlocksLevelSeven() throws Exception {
		// Answering the gate with true unlocks level 7 and saves it without the purchase screen
		// being shown.
		new ConfirmCallback().onResult(true);
		assertEquals(7, BMain.selectedLevel);
		assertEquals(6, BMain.levelList.unlockedCount);
		assertEquals(7, Phone.savedRecord()[0]);
	}

	@Test
	public void e_finishingTheHighestLevelUnlocksAndSavesTheNext() throws Exception {
		finish(7, "RRR");
		assertEquals(8, BMain.selectedLevel);
		int[] saved = Phone.savedRecord();
		assertEquals(8, saved[0]);
		// Level 7's best steps sit at 2·6+2 = 14 and its time at 13, after the saved level in slot
		// 0.
		assertEquals(3, saved[2 * 6 + 2]);
		assertArrayEquals(new int[] { BGame.bestTimes[6], BGame.bestSteps[6] }, new int[] { saved[13], saved[14] });
	}
}
