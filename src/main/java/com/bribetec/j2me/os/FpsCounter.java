package com.bribetec.j2me.os;

import javax.microedition.lcdui.Graphics;

import unnamed.StopWatch;

/**
 * Measures frames per second from a StopWatch and draws numbers without building strings.
 * updateFps is called once per frame: it accumulates elapsed time, and once a second or more has
 * passed it computes the rate and restarts the watch. pause and resume freeze and restart the
 * watch, so paused time is not counted.
 */
public class FpsCounter {
	public int fps;
	public int frames;
	public int lastElapsed;
	/**
	 * Digit buffer for drawNumber; 30 chars covers the 19 digits of any positive long.
	 */
	public char[] digitBuffer = new char[30];
	public StopWatch timer = new StopWatch();
	public boolean paused;

	public FpsCounter() {
		timer.reset();
	}

	public void reset() {
		fps = 0;
		frames = 0;
		lastElapsed = 0;
		timer.resetTimer();
	}

	public long getElapsedTime() {
		return timer.elapsed;
	}

	/**
	 * Example: 30 frames counted over 1000 ms gives 30 * 1000 / 1000 = 30. lastElapsed keeps the
	 * time since the last reset, and GameCore hands that value to the game update.
	 */
	public int updateFps() {
		if (paused) {
			return fps;
		}
		timer.tickIfRunning();
		long elapsed = timer.elapsed;
		lastElapsed = (int) elapsed;
		frames++;
		if (elapsed >= 1000) {
			fps = (frames * 1000) / lastElapsed;
			frames = 0;
			// the next count starts over
			timer.resetTimer();
		}
		return fps;
	}

	public void drawFps(Graphics graphics, int color, int x, int y) {
		drawColoredNumber(graphics, fps, color, x, y);
	}

	public void drawFpsAt(Graphics graphics, int x, int y) {
		drawNumber(graphics, fps, x, y);
	}

	public void drawColoredNumber(Graphics graphics, long number, int color,
			int x, int y) {
		graphics.setColor(color);
		drawNumber(graphics, number, x, y);
	}

	/**
	 * Digits are written least significant first and then reversed in place. The sign is dropped,
	 * so -42 draws as "42", and zero draws as "0".
	 */
	public void drawNumber(Graphics graphics, long number, int x, int y) {
		long n = number;
		int digits = 0;
		if (n < 0) {
			n = -n;
		}
		while (n > 0) {
			digitBuffer[digits++] = (char) ('0' + (n % 10));
			n /= 10;
		}
		if (digits == 0) {
			digitBuffer[digits++] = '0';
		}
		
		reverseDigits(digits);
		graphics.drawChars(digitBuffer, 0, digits, x, y, 0);
	}

	private void reverseDigits(int count) {
		int half = count >> 1;
		for (int i = 0; i < half; i++) {
			char temp = digitBuffer[i];
			digitBuffer[i] = digitBuffer[count - i - 1];
			digitBuffer[count - i - 1] = temp;
		}
	}

	public void pause() {
		this.paused = true;
		this.timer.markPaused();
	}

	public void resume() {
		this.paused = false;
		this.timer.markResumed();
	}

}
