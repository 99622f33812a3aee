/*
 * Keeps an ordered Vector of child widgets and passes reading, painting, update, key-release and
 * attach calls down the tree in that order. onChildAttached moves a child out of any previous
 * parent's list before appending it. readFrom reads a child count and then that many widgets, and
 * hands each non-null widget to setParent. getItem climbs the parent chain by casting each parent
 * to Composite, and it returns null at the root.
 */
package com.bribetec.j2me.gui;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.RecordItem;

public class Composite extends Widget {

    public Vector children;
    public boolean enabled;

    public Composite() {
        enabled = false;
        children = new Vector();
    }

    /**
     * If the child is already ours, nothing happens, so it is never added twice. Otherwise it is
     * removed from its old parent's list before being appended, which keeps a widget in at most
     * one children list. The cast assumes that any existing parent is a Composite.
     */
    protected void onChildAttached(Widget child) {
        Composite historyParentComposite = (Composite) child.parent;
        if (historyParentComposite == this) {
            return;
        }
        if (historyParentComposite != null) {
            historyParentComposite.children.removeElement(child);
        }
        children.addElement(child);
        child.parent = this;
    }

    /**
     * Requests for widgets owned by another parent are ignored, so a stray detach cannot remove an
     * entry from this list.
     */
    protected void onChildDetached(Widget child) {
        if (child.parent != this) {
            return;
        }
        children.removeElement(child);
        child.parent = null;
    }

    public void setEnabled(boolean on) {
        this.enabled = on;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Linear search on typeTag, which subclasses compare against name hashes such as
     * "game".hashCode(). The first match wins, so a later child with a duplicate tag is never
     * found; null means no match.
     */
    public Widget getChildById(int targetId) {
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            Widget child = (Widget) children.elementAt(i);
            if (child.typeTag == targetId) {
                return child;
            }
        }
        return null;
    }

    public int indexOfChildById(int targetId) {
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            Widget child = (Widget) children.elementAt(i);
            if (child.typeTag == targetId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stream layout is the base widget fields, then an int child count, then that many serialized
     * widgets. A count of zero or less reads no children.
     */
    protected void readFrom(DataInputStream input) throws IOException {
        super.readFrom(input);
        int childrenCount = input.readInt();
        for (int i = 0; i < childrenCount; i++) {
            Widget childWidget = Widget.readWidget(input);
            if (childWidget != null) {
                childWidget.setParent(this);
            }
        }
    }

    public void paintChildren(Graphics g) {
        int count = children.size();
        for (int i = 0; i < count; i++) {
            Widget child = (Widget) children.elementAt(i);
            child.render(g);
        }
    }

    protected void renderWidget(Graphics g) {
        renderState(g);
        paintChildren(g);
    }

    public void dispatchPressed(int dirMask) {
        int i = 0;
        for (int n = children.size(); i < n; i++) {
            Widget w = (Widget) children.elementAt(i);
            w.update(dirMask);
        }
    }

    /**
     * When isEnabled reports false, neither the children nor the base update run. Otherwise the
     * children are updated before the composite's own base update.
     */
    public void update(int dirMask) {
        if (!isEnabled()) {
            return;
        }

        dispatchPressed(dirMask);
        super.update(dirMask);
    }

    public void dispatchReleased(int release) {
        int i = 0;
        for (int n = children.size(); i < n; i++) {
            Widget w = (Widget) children.elementAt(i);
            w.handleOpeningKey(release);
        }
    }

    public void handleOpeningKey(int release) {
        super.handleOpeningKey(release);
    }

    /**
     * A plain Composite holds no items, so the lookup is delegated upward until a PagePanel
     * override finds a record or the root returns null.
     */
    public RecordItem getItem(int itemId) {
        if (parent != null) {
            Composite parentLayout = (Composite) parent;
            return parentLayout.getItem(itemId);
        }
        return null;
    }

    /**
     * The composite attaches itself before its children, and every descendant receives the same
     * container.
     */
    public void onAttach(PagePanel container) {
        super.onAttach(container);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            Widget child = (Widget) children.elementAt(i);
            child.onAttach(container);
        }
    }

    public void release() {
        children = null;
        super.release();
    }

}
