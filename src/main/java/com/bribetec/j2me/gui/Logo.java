/*
 * Splash window that fills the screen black and centers a logo image. Once the StopWatch reports
 * 2000 ms or more, it calls GameCore's enterMain. If the image fails to load, the error is printed
 * and only the black fill is drawn.
 */
package com.bribetec.j2me.gui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameCore;
import unnamed.StopWatch;

public class Logo extends Window {

    protected Image splashImage;
    protected StopWatch timer;
    protected GameCore navigator;
    public static final int SPLASH_DURATION_MS = 2000;

    public Logo() {
        try {
            splashImage = Image.createImage("/gui/image/logo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        navigator = GameCore.instance;
        timer = new StopWatch();
        timer.reset();
    }

    public void render(Graphics g) {
        g.setColor(0x00000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (splashImage != null) {
            g.drawImage(splashImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * The check repeats on every update, so proceed runs on every frame past the limit for as long
     * as this window is still updated.
     */
    protected void update() {
        timer.tickIfRunning();
        if (timer.elapsed >= SPLASH_DURATION_MS) {
            proceed();
        }
    }

    public void proceed() {
        navigator.enterMain();
    }

    public void release() {
        super.release();
        splashImage = null;
        timer.onUpdate();
        timer = null;
    }
}
