/*
 * Covers the in-game pause menu, the fail panel, the ending story and quit, all during one MIDlet
 * run. The methods run in name order, starting from level 1 in play as left by the class setup.
 * The helpers paused and playing require the hud state and the game state to agree.
 */
package com.bribetec.brothergame.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bribetec.brothergame.game.BGame;
import com.bribetec.j2me.gui.Widget;
import com.bribetec.j2me.os.AppUtil;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.GameCore;
import unnamed.GameState;
import unnamed.Phone;

/** The pause menu, the fail panel and the story end; every level is unlocked. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {
	@BeforeClass
	public static void everyLevelUnlocked() throws Exception {
		Phone.start();
		Phone.saveProgress(36);
		Phone.toMainMenu();
		Phone.playLevel(1);
	}

	static boolean paused() {
		return Phone.hudState() == 2 && GameCore.instance.game.state == GameState.STATE_PAUSED;
	}

	static boolean playing() {
		return Phone.hudState() == 1 && GameCore.instance.game.state == GameState.STATE_PLAYING;
	}

	static boolean enabled(Object owner, String widget) {
		return ((Widget) Phone.field(owner, widget)).isEnabled();
	}

	@Test
	public void a_pauseStopsTheLevelClockAndTheRightSoftKeyOrContinueResumes() {
		// The clock is read before a 1500 ms pause. After resuming, less than 1000 ms may have
		// been added, which shows that the paused time was not counted.
		long before = BGame.timer.elapsed;
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.waitFor(PauseMenuTest::paused));
		assertTrue(GameCore.hud.pauseMenu.isEnabled());
		Phone.sleep(1500);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.waitFor(PauseMenuTest::playing));
		assertFalse(GameCore.hud.pauseMenu.isEnabled());
		assertTrue("the paused time is not counted", BGame.timer.elapsed - before < 1000);

		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.waitFor(PauseMenuTest::paused));
		// While paused, select picks the first item, continue.
		Phone.press(Phone.SELECT);
		assertTrue("continue", Phone.waitFor(PauseMenuTest::playing));
	}

	@Test
	public void b_hidingTheAppPausesIt() {
		Phone.hide();
		assertTrue(Phone.waitFor(PauseMenuTest::paused));
		Phone.show();
		assertTrue(Phone.waitFor(PauseMenuTest::playing));
	}

	@Test
	public void c_restartStartsTheLevelOver() {
		Phone.step(Phone.RIGHT);
		assertEquals(2, BGame.engineer.gridX);
		// Waiting 1.2 s takes the clock past one second, so the under-1000 check after the restart
		// shows that the clock was reset.
		Phone.sleep(1200);
		Phone.restartLevel();
		assertTrue(PauseMenuTest.playing());
		assertEquals(1, BGame.engineer.gridX);
		assertEquals(4, BGame.robot.gridX);
		assertEquals(0, BGame.engineer.steps);
		assertTrue("the clock starts again", BGame.timer.elapsed < 1000);
		Phone.step(Phone.RIGHT);
		assertEquals("back in play", 2, BGame.engineer.gridX);
	}

	@Test
	public void d_switchesInThePauseMenuShowInTheMainMenuAndALevelStartsAgain() {
		// Open the pause menu and go down two items to the music switch; the next item down is
		// effects and the one after that goes back to the menu.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertFalse(GameCore.musicOn);
		assertTrue(enabled(GameCore.hud, "musicOffWidget"));
		assertFalse(enabled(GameCore.hud, "musicOnWidget"));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertFalse(GameCore.sfxOn);
		assertTrue(enabled(GameCore.hud, "sfxOffWidget"));
		Phone.press(Phone.DOWN);
		// The loading thread is captured before the level is left, so the test can check
		// afterwards that it has ended.
		Thread loader = (Thread) Phone.field(GameCore.progressBar, "loaderThread");
		Phone.press(Phone.SELECT);
		assertTrue("main menu", Phone.waitFor(() -> GameCore.hud == null));
		assertTrue("the loading screen's thread ends with the level", Phone.waitFor(() -> !loader.isAlive()));
		BMain main = (BMain) GameCore.instance.mainMenu;
		assertTrue(Phone.windows().contains(main));
		assertTrue(enabled(main, "musicOffWidget"));
		assertFalse(enabled(main, "musicOnWidget"));
		assertTrue(enabled(main, "sfxOffWidget"));
		assertFalse(enabled(main, "sfxOnWidget"));
		// Both switches are turned back on so that the following tests play with sound.
		Phone.flipMusicAndEffects();
		assertTrue(GameCore.musicOn && GameCore.sfxOn);
		Phone.playLevel(1);
		assertTrue("a level starts again", playing());
	}

	@Test
	public void e_aFailedLevelRestartsOnConfirmAndBackGoesToTheMenu() {
		// The limit is set about one second ahead so that the fail panel comes quickly.
		BGame.timeLimit = (int) (BGame.timer.elapsed / 1000) + 1;
		assertTrue(Phone.waitFor(() -> Phone.hudState() == 3));
		Phone.press(Phone.SELECT);
		assertTrue("play again", Phone.waitFor(PauseMenuTest::playing));
		// Playing again resets level 1's limit to its starting 45 s.
		assertEquals(45, BGame.timeLimit);
		Phone.step(Phone.RIGHT);
		assertEquals(2, BGame.engineer.gridX);

		BGame.timeLimit = (int) (BGame.timer.elapsed / 1000) + 1;
		assertTrue(Phone.waitFor(() -> Phone.hudState() == 3));
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.waitFor(() -> GameCore.hud == null));
		assertTrue(Phone.windows().contains(GameCore.instance.mainMenu));
	}

	@Test
	public void f_finishingTheLastLevelShowsTheStoryEnd() {
		// Level 36 is opened because finishing the last level leads to the ending story, hud state
		// 7, and not to the finish panel.
		Phone.playLevel(36);
		Phone.step(Phone.UP);
		// The second step is only pressed once the first move has settled back to state 0.
		Phone.waitFor(() -> BGame.engineer.state == 0);
		Phone.step(Phone.LEFT);
		assertTrue(Phone.waitFor(() -> Phone.hudState() == 7));
		Phone.press(Phone.SELECT);
		assertTrue(Phone.waitFor(() -> GameCore.hud == null));
		assertTrue(Phone.windows().contains(GameCore.instance.mainMenu));
	}

	@Test
	public void g_quitEndsTheMidlet() {
		Phone.playLevel(1);
		Object midlet = AppUtil.platform.midlet;
		Phone.press(Phone.RIGHT_SOFT);
		// From the first pause item, up reaches quit.
		Phone.press(Phone.UP);
		Phone.press(Phone.SELECT);
		assertTrue(Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
