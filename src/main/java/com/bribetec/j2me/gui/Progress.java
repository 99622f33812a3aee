/*
 * Loading screen. proceed resets the progress and StopWatch and starts a thread whose run loop
 * only sleeps in 50 ms steps until loaderThread changes. update raises progress by one each tick
 * up to 99. Once markFinished has been called and progress is at least 97, it sets 100 and calls
 * finishProgress. render clears the screen and draws a frame with a clipped fill bar.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.os.AppUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameCore;
import unnamed.StopWatch;

public class Progress extends Window implements Runnable {
    /**
     * volatile so the running thread sees release or a new proceed replace this reference.
     */
    volatile Thread loaderThread;
    private int progress = 0;
    private StopWatch timer;
    private static final int TICK_MS = 50;
    private static final int PROGRESS_ID = "progress".hashCode();
    private boolean finished = false;
    private Image loadingImage;

    public Progress() {
        this.loadingImage = AppUtil.loadImage("/gui/image/loading/loading.png");
    }

    public void proceed() {
        progress = 0;
        timer = new StopWatch();
        loaderThread = new Thread(this);
        loaderThread.start();
        timer.reset();
    }

    /**
     * The 200x32 frame is taken from the image's top-left and drawn at (20,240). The fill strip at
     * image (10,35) is clipped to the progress width; for example, 50% gives 50*183/100 = 91 px.
     * The clip is then restored to the full screen.
     */
    public void drawProgressBar(Graphics g) {
        int clipX = 32;
        int clipY = 253;
        g.drawRegion(loadingImage, 0, 0, 200, 32, 0, 20, 240, 0);
        // bar width scales the percentage to the 183 px fill region
        int progressBarLength = progress * 183 / 100;

        g.setClip(clipX, clipY, progressBarLength, 13);
        g.drawRegion(loadingImage, 10, 35, 183, 13, 0, clipX, clipY, 0);
        g.setClip(0, 0, GameCanvas.screenWidth,
                GameCanvas.screenHeight);
    }

    public void render(Graphics g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawProgressBar(g);
    }

    /**
     * Progress can climb to 99 on its own. Even after an early markFinished, the bar must reach 97
     * before completion.
     */
    protected void update() {
        if (finished && progress >= 97) {
            progress = 100;
            onComplete();
            return;
        }
        if (progress <= 98) {
            if (timer.now() > TICK_MS) {
                progress++;
                timer.resetTimer();
            }
        }
    }

    public void onComplete() {
        GameCore.instance.finishProgress();
    }

    public void markFinished() {
        finished = true;
    }

    /**
     * Runs until release, or until proceed starts another loader thread.
     */
    public void run() {
        while (loaderThread == Thread.currentThread()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void release() {
        loaderThread = null;
    }

    /**
     * Uses the timer created by proceed, so proceed must have run first.
     */
    public void resetLoading() {
        finished = false;
        progress = 0;
        timer.reset();

    }
}
