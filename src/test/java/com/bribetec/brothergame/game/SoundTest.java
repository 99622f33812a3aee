/*
 * Checks music and sound effects on level 7 through the MMAPI players, first with both switches on
 * and then with both off. The flip at the end comes after the level has been left, so the second
 * run shows that a new level reads the switches when it starts.
 */
package com.bribetec.brothergame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.GameCore;
import unnamed.Phone;

/** Music and effects through the MMAPI players, with their switches on and then off. */
public class SoundTest {
	@Test
	public void tracksAndEffectsPlayOnlyWhileTheirSwitchIsOn() throws Exception {
		Phone.start();
		Phone.saveProgress(36);
		Phone.toMainMenu();

		Phone.playLevel(7);
		assertNotNull(BGame.bgmTracks[0].player);
		assertTrue("the level's track plays", BGame.bgmTracks[0].isPlaying());
		assertEquals(Player.STARTED, BGame.bgmTracks[0].player.getState());
		Phone.step(Phone.RIGHT);
		assertTrue("a pickup plays its effect", BGame.sfxTracks[0].isPlaying());
		// During play the right soft key pauses the game, and a second press resumes it.
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse("pausing stops the track", BGame.bgmTracks[0].isPlaying());
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue("resuming starts it again", Phone.waitFor(() -> BGame.bgmTracks[0].isPlaying()));
		Phone.leaveLevel();

		Phone.flipMusicAndEffects();
		assertFalse(GameCore.musicOn || GameCore.sfxOn);
		Phone.playLevel(7);
		assertNotNull(BGame.bgmTracks[0].player);
		assertFalse("music off", BGame.bgmTracks[0].isPlaying());
		Phone.step(Phone.RIGHT);
		// 90 + 15 shows that the pickup was still taken, even though its effect stays silent.
		assertEquals(105, BGame.timeLimit);
		assertFalse("effects off", BGame.sfxTracks[0].isPlaying());
	}
}
