/*
 * Main menu window that loads its layout and finds the mainMenu panel by hashed id, then loads,
 * enables and shows it. render and update are forwarded to that panel alone. If the panel is
 * missing, the constructor returns early and mainMenu stays null.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.os.AppUtil;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCore;

public class Main extends Window {

    public GameCore navigator;
    private static final int MENU_DELAY_MS = 2000;
    private static final int mainMenuId = "mainMenu".hashCode();
    public LazyPagePanel mainMenu;

    public Main() {
        navigator = GameCore.instance;

        load("/gui/main/window.xma");

        mainMenu = (LazyPagePanel) this.getChildById(mainMenuId);
        AppUtil.log("main menu");
        if (mainMenu == null) {
            AppUtil.log("main menu null");
            return;
        }
        if (!mainMenu.isLoaded()) {
            AppUtil.log("main menu load");
            mainMenu.ensureLoaded();
        }
        if (mainMenu != null) {
            mainMenu.enable();
            mainMenu.show();
        }
    }

    public void render(Graphics g) {
        mainMenu.render(g);
    }

    protected void update() {
        mainMenu.update(0);
    }

    /**
     * Does nothing for this window.
     */
    public void proceed() {
    }

    public void release() {
        super.release();
    }
}
