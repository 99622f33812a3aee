package com.bribetec.j2me.os;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameCore;

/**
 * Entry MIDlet: the constructor builds the platform bridge, which loads the class map, then
 * creates the game object from key "let" and wraps it in a canvas. startApp shows that canvas and
 * starts it.
 */
public abstract class J2meMidlet extends MIDlet {
	public GameCanvas gameCanvas;
	public Display display;
	
	GameCore game;

	public J2meMidlet() {
		
		// Must come first: the bridge's constructor sets AppUtil.platform and loads the class map
		// that createObject needs on the next line.
		new PlatformBridge(this);
		
		game = (GameCore)AppUtil.createObject("let");
		if(game==null){
			AppUtil.log("game let null...............");
			
		}
		gameCanvas = new GameCanvas(game);
		display = Display.getDisplay(this);
	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		display.setCurrent(gameCanvas);
		gameCanvas.start();
	}
}
