/*
 * A Window whose proceed opens the window; closeWindow just defers to Window.
 */
package com.bribetec.j2me.gui;

public class Dialog extends Window {

    public void proceed() {
        openWindow();
    }

    public void closeWindow() {
        super.closeWindow();
    }
}
