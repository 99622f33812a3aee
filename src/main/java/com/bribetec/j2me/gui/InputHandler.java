/*
 * Callback set for soft keys, key codes, pointer events, back and confirm actions and state
 * rendering; every method returns a boolean, and Widget implements all of them.
 */
package com.bribetec.j2me.gui;

import javax.microedition.lcdui.Graphics;

public interface InputHandler {
	boolean onRightSoftKey();
	boolean onLeftSoftKey();
	boolean onKeyPressed(int keyCode);
	boolean onKeyReleased(int keyCode);
	boolean onKeyRepeated(int keyCode);
	boolean onPointerPressed(int x, int y);
	boolean onPointerReleased(int x, int y);
	boolean onPointerDragged(int x, int y);
	boolean onPointerMoved(int x, int y);
	boolean onBackPressed();
	boolean onConfirmPressed();
	boolean renderState(Graphics g);
}
