package com.bribetec.brothergame.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCore;

public class BGamelet extends GameCore {

	public BGamelet() {
		// The four coordinate arrays hold 36 entries each, enough for a 6 by 6 board.
		BGame.mapXs = new int[36];
		BGame.mapYs = new int[36];
		BGame.backupXs = new int[36];
		BGame.backupYs = new int[36];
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
