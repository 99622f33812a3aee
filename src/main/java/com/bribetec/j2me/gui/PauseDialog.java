/*
 * A Dialog that defines ids for continue, restart, audio, main-menu and quit entries, hashed from
 * their names like other widget ids. Its pause, resume, state and close hooks are all empty.
 */
package com.bribetec.j2me.gui;

public class PauseDialog extends Dialog {

    public static final int CONTINUE_ID = "continue".hashCode();
    public static final int RESTART_ID = "restart".hashCode();
    public static final int AUDIO_ID = "audio".hashCode();
    public static final int GO_MAIN_MENU_ID = "goMainMenu".hashCode();
    public static final int QUIT_GAME_ID = "quitGame".hashCode();

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void setState(byte state) {
    }

    public void onClose() {
    }
}
