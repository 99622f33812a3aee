package com.bribetec.brothergame.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCore;

public class BGamelet extends GameCore {

	public BGamelet() {
		// The best and previous best times and steps hold an entry for each of the 36 levels.
		BGame.bestTimes = new int[BGame.LEVEL_COUNT];
		BGame.bestSteps = new int[BGame.LEVEL_COUNT];
		BGame.previousBestTimes = new int[BGame.LEVEL_COUNT];
		BGame.previousBestSteps = new int[BGame.LEVEL_COUNT];
	}
	public void onMainShown() {
		try {
			BGame.loadProgress();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	public void releaseGame() {
		super.releaseGame();
		mainMenu.release();
	}
	public void renderFrame(Graphics g) {
		// The update and the draw are both skipped while the level is ended, so the last frame
		// stays on screen.
		if (!BGame.levelEnded) super.updateFrame();
		if (!BGame.levelEnded) super.drawScreens(g);
	}

	
}
