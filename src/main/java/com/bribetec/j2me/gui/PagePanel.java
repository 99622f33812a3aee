/*
 * A Composite that forms the root of one page. After its children, it reads a clear-background
 * flag, an optional color and a list of data records. getItem searches these records by id before
 * deferring to the parent, and release lets each record process before dropping it. The panel
 * starts invisible; show attaches it once, guarded by attached, enables it and shows it.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.ItemFactory;
import unnamed.RecordItem;

public class PagePanel extends Composite implements ItemFactory {

    /**
     * Makes onAttach run only once; LazyPagePanel.load resets it after reading new content.
     */
    public boolean attached = false;
    private RecordItem[] resources;
    public boolean clearBackground;
    public int backgroundColor;

    public PagePanel() {
        this.visible = false;
    }

    /**
     * After the composite data come a boolean, an int color only when that boolean is set, an int
     * record count and then the records. A count of zero or less leaves resources null; null
     * records are logged and kept as null entries.
     */
    protected void readFrom(DataInputStream input) throws IOException {
        AppUtil.log("read page start............");

        super.readFrom(input);

        clearBackground = input.readBoolean();
        AppUtil.log(new StringBuffer().append(
                "............bgClear:").append(clearBackground).toString());
        if (clearBackground) {
            backgroundColor = input.readInt();
        }
        int resLength = input.readInt();
        AppUtil.log(new StringBuffer().append(
                "size:").append(resLength).toString());
        if (resLength > 0) {
            resources = new RecordItem[resLength];
            for (int i = 0; i < resLength; i++) {
                resources[i] = AppUtil.readDataObject(input);
                if (resources[i] == null) {
                    AppUtil.log(new StringBuffer().append(
                            "resource ").append(i).append(" null").toString());
                }
            }
        }

        AppUtil.log("read page end............");
    }

    protected void onOpen() {
    }

    /**
     * The first record with a matching id wins, and null entries are skipped.
     */
    public RecordItem getItem(int id) {
        if (this.resources != null) {
            for (int i = 0; i < resources.length; i++) {
                if (resources[i] != null && resources[i].getId() == id) {
                    return resources[i];
                }
            }
        }
        return super.getItem(id);
    }

    /**
     * spanX and spanY serve as the fill width and height.
     */
    protected void paintBackground(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(posX, posY, spanX, spanY);
    }

    /**
     * The panel passes itself as the container, so every descendant is attached to this page.
     */
    public void show() {
        onAttach(this);
        enable();
        super.show();

    }

    public void requestDone() {
        this.setNextState(STATE_CLOSED);
    }

    /**
     * The background is filled first, then the panel's own state, then the children on top.
     */
    protected void renderWidget(Graphics g) {
        if (clearBackground) {
            paintBackground(g);
        }
        renderState(g);
        paintChildren(g);
    }

    public void onAttach(PagePanel container) {
        if (this.attached) {
            return;
        }
        this.attached = true;
        super.onAttach(container);
    }

    public void release() {
        if (resources != null) {
            for (int i = 0; i < resources.length; i++) {
                if (resources[i] != null) {
                    resources[i].process();
                }
                resources[i] = null;
            }
            resources = null;
        }
        super.release();
    }
}
