/*
 * Ordered set of open windows: push ignores a window already present, updateAll visits the windows
 * last-pushed first, and paintAll renders them first-pushed first, so later windows paint over
 * earlier ones.
 */
package com.bribetec.j2me.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WindowStack {
    private Vector windows = new Vector();
	public static WindowStack instance;
	
	public WindowStack() {
		instance = this;
	}

    public void push(Window w) {
        if (!windows.contains(w)) {
	        windows.addElement(w);
        }
    }

    public void remove(Window w) {
	    windows.removeElement(w);
    }

    public void updateAll() {
        // Walking downwards means a window that removes itself during update does not cause the
        // next one to be skipped.
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window w = (Window) windows.elementAt(i);
	        w.update();
        }
    }

    public void paintAll(Graphics g) {
        int count = windows.size();
        for (int i = 0; i < count; i++) {
            Window w = (Window) windows.elementAt(i);
	        w.render(g);
        }
    }
}
