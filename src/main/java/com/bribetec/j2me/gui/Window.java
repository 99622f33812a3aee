/*
 * Page panel that joins the shared WindowStack when opened and leaves it when closed; after the
 * PagePanel data it reads one panel id, with 0 meaning none, and looks it up among the children
 * already loaded.
 */
package com.bribetec.j2me.gui;

import java.io.DataInputStream;
import java.io.IOException;

public class Window extends PagePanel {
	public int lastPanelId = -1;
	public PagePanel nextPanel;

	protected void update() {
		// 默认不做任何事情
	}

	public void openWindow() {
		// WindowStack.instance must already be constructed.
		WindowStack.instance.push(this);
		setVisible(true);
	}

	public void enter() {
		onEnter();
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void closeWindow() {
		setVisible(false);
		WindowStack.instance.remove(this);
	}

	protected void readFrom(DataInputStream dis) throws IOException {
		super.readFrom(dis);
		int panelId = dis.readInt();
		if (panelId == 0) {
			return;
		}
		PagePanel target = findPanel(panelId);
		if (target != null) {
			nextPanel = target;
		}
	}

	public PagePanel findPanel(int panelId) {
		PagePanel panel = (PagePanel) getChildById(panelId);
		if (panel != null) {
			return panel;
		}
		return null;
	}
}
