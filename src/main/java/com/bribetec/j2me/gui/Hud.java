/*
 * In-game screen that loads its layout, finds three lazy panels by hashed child id, and switches
 * between a playing state and a paused state. render and update branch on state: playing draws the
 * game window, the running game and the overlay, while paused also draws the pause menu and
 * updates only that menu. Key bit 2 in update calls GameCore's onPause or onResume. pauseGame and
 * proceed change the state, notify the game and clear key state so the same press is not handled
 * again next frame.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.os.AppUtil;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCore;
import unnamed.KeyState;

public class Hud extends Window {

    /**
     * Child ids are hashes of the child names, matched by getChildById against each child's
     * typeTag.
     */
    private static final int GAME_ID = "game".hashCode();
    private static final int OVERLAY_ID = "overlay".hashCode();
    private static final int GAME_MENU_ID = "gameMenu".hashCode();
    public static final byte STATE_GAME = 1;
    public static final byte STATE_PAUSE = 2;
    /**
     * Any value other than STATE_GAME or STATE_PAUSE makes both render and update do nothing.
     */
    protected byte state;

    public LazyPagePanel gameWindow;
    public LazyPagePanel overlayWindow;
    public LazyPagePanel pauseMenu;

    /**
     * The game window and the overlay are loaded, enabled and shown. The pause menu is loaded but
     * left disabled until showPauseMenu enables it.
     */
    public Hud() {
        AppUtil.log("hud init");
        load("/gui/game/window.xma");
        this.gameWindow = (LazyPagePanel) this.getChildById(GAME_ID);
        if (this.gameWindow != null) {
            if (!this.gameWindow.isLoaded()) {
                AppUtil.log("game window load");
                this.gameWindow.ensureLoaded();
            }
            if (this.gameWindow != null) {
                this.gameWindow.enable();
                this.gameWindow.show();
            }
        }
        this.overlayWindow = (LazyPagePanel) this.getChildById(OVERLAY_ID);
        if (this.overlayWindow != null) {
            if (!this.overlayWindow.isLoaded()) {
                AppUtil.log("overlay load");
                this.overlayWindow.ensureLoaded();
            }
            if (this.overlayWindow != null) {
                this.overlayWindow.enable();
                this.overlayWindow.show();
            }
        }
        this.pauseMenu = (LazyPagePanel) this.getChildById(GAME_MENU_ID);
        if (this.pauseMenu != null) {
            if (!this.pauseMenu.isLoaded()) {
                AppUtil.log("pause menu load");
                this.pauseMenu.ensureLoaded();
            }
            if (this.pauseMenu != null) {
                pauseMenu.disable();
            }
        }
    }

    /**
     * The game is drawn over the game window only after GameCore reports that it has started.
     */
    public void drawHud(Graphics g) {
        this.gameWindow.render(g);
        if (GameCore.instance.started) {
            GameCore.instance.game.render(g);
        }
    }

    public void render(Graphics g) {

        switch (state) {
            case Hud.STATE_GAME:
                drawHud(g);
                overlayWindow.render(g);
                break;
            case Hud.STATE_PAUSE:
                drawHud(g);
                overlayWindow.render(g);
                pauseMenu.render(g);
                break;
            default:
                break;
        }
    }

    /**
     * While paused, only the pause menu is updated; the game window and overlay still render but
     * stay frozen.
     */
    protected void update() {

        switch (state) {
            case Hud.STATE_GAME:

                this.gameWindow.update(0);
                this.overlayWindow.update(0);

                // key bit 2 toggles between playing and paused
                if ((KeyState.justPressed & 2) != 0) {
                    GameCore.instance.onPause();
                }
                break;
            case Hud.STATE_PAUSE:
                this.pauseMenu.update(0);
                if ((KeyState.justPressed & 2) != 0) {
                    GameCore.instance.onResume();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The menu is disabled first because proceed refuses to resume while the pause menu is
     * enabled.
     */
    public void closeMenu() {
        if (pauseMenu != null) {
            pauseMenu.disable();
        }
        proceed();
    }

    public void showPauseMenu() {
        if (!this.pauseGame()) {
            return;
        }
        pauseMenu.enable();
        pauseMenu.show();
    }

    /**
     * Returns false with no side effects when not in the playing state, when there is no pause
     * menu, or when the menu is already enabled. Otherwise it switches to pause, asks the game to
     * pause and clears keys.
     */
    public boolean pauseGame() {
        if (!this.isGameState()) {
            return false;
        }
        if (pauseMenu == null) {
            return false;
        }
        if (pauseMenu != null && pauseMenu.isEnabled()) {
            return false;
        }

        this.setPauseState();
        GameCore.instance.game.requestPause();
        KeyState.resetKeys();
        KeyState.clearEvents();
        return true;
    }

    /**
     * Mirror of pauseGame: it runs only from the pause state and only after the pause menu has
     * been disabled, as closeMenu does.
     */
    public void proceed() {
        if (!this.isPauseState()) {
            return;
        }
        if (pauseMenu != null && pauseMenu.isEnabled()) {
            return;
        }
        this.setGameState();
        GameCore.instance.game.resumeGame();
        KeyState.resetKeys();
        KeyState.clearEvents();
    }

    public void restartLevel() {
        GameCore.instance.game.restartLevel();
        onExit();
    }

    /**
     * The result byte is stored as the state unchanged, so a value other than 1 or 2 stops render
     * and update.
     */
    public void showResult(byte result) {
        setState(result);
    }

    public void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case Hud.STATE_GAME:
                break;
            case Hud.STATE_PAUSE:
                break;
            default:
                break;
        }
    }

    public void setGameState() {
        this.state = Hud.STATE_GAME;
    }

    private void setPauseState() {
        this.state = Hud.STATE_PAUSE;
    }

    public boolean isGameState() {
        if (this.state == Hud.STATE_GAME) {
            return true;
        }
        return false;
    }

    public boolean isPauseState() {
        if (this.state == Hud.STATE_PAUSE) {
            return true;
        }
        return false;
    }

    public void release() {
        super.release();
        gameWindow = null;
        overlayWindow = null;
        pauseMenu = null;
    }

    /**
     * The state is set before Window.enter runs, so the window always starts in the playing state.
     */
    @Override
    public void enter() {
        this.setGameState();
        super.enter();
    }
}
