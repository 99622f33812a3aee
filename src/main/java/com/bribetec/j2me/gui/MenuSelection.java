/*
 * Vertical menu with a moving highlight. It reads an item count and spacing, then child widgets,
 * and keeps the ones tagged selectedBg, selected and unSelected. Painting draws the background at
 * baseY plus index times spacing, then one tile per item: the selected set's tile for the chosen
 * index and the unselected set's tile for the rest. The selection wraps at both ends.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.graphics.draw.DrawSet;
import com.bribetec.j2me.graphics.draw.DrawTile;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class MenuSelection extends Widget {

    public static final int SELECTED_BG_ID = "selectedBg".hashCode();
    public static final int SELECTED_ID = "selected".hashCode();
    public static final int UNSELECTED_ID = "unSelected".hashCode();
    public Widget selectedBg;
    public Widget selected;
    public Widget unselected;
    public int selectedIndex;
    public int baseY;
    public int itemCount;
    public int itemSpacing;

    /**
     * Every non-null child is attached, but only the three tagged ones are remembered. The
     * background's initial posY becomes baseY, the position of row 0.
     */
    protected void readFrom(DataInputStream input) throws IOException {
        super.readFrom(input);
        itemCount = input.readInt();
        itemSpacing = input.readInt();
        int childCount = input.readInt();
        for (int i = 0; i < childCount; i++) {
            Widget childWidget = Widget.readWidget(input);
            if (childWidget != null) {
                childWidget.setParent(this);
                if (childWidget.typeTag == SELECTED_BG_ID) {
                    this.selectedBg = childWidget;
                    this.baseY = this.selectedBg.posY;
                } else if (childWidget.typeTag == SELECTED_ID) {
                    this.selected = childWidget;
                } else if (childWidget.typeTag == UNSELECTED_ID) {
                    this.unselected = childWidget;
                }
            }
        }
        this.selectedIndex = 0;
    }

    /**
     * All three tagged children must have been read, or this throws a NullPointerException.
     */
    public void onAttach(PagePanel container) {
        super.onAttach(container);
        selectedBg.onAttach(container);
        selected.onAttach(container);
        unselected.onAttach(container);
    }

    protected void renderWidget(Graphics g) {
        renderState(g);
        paintBackground(g);
        paintItems(g);
    }

    /**
     * Both DrawSets need at least itemCount tiles, indexed by item row.
     */
    private void paintItems(Graphics g) {
        DrawTile selectedTile = (DrawTile) ((DrawSet) selected.drawable).children[this.selectedIndex];
        DrawSet unselectedSet = (DrawSet) unselected.drawable;

        for (int i = 0; i < this.itemCount; i++) {
            if (i == selectedIndex) {
                selectedTile.render(g);
            } else {
                DrawTile unselectedTile = (DrawTile) unselectedSet.children[i];
                unselectedTile.render(g);
            }
        }
    }

    private void paintBackground(Graphics g) {
        this.selectedBg.paint(g);
    }

    /**
     * With 4 items, moving down from 3 wraps to 0 and moving up from 0 wraps to 3. With spacing
     * 20, index 2 places the background at baseY+40. The parent is cast to PagePanel for the
     * re-attach.
     */
    public void moveSelection(boolean isDown) {
        if (isDown) {
            this.selectedIndex++;
            this.selectedIndex = selectedIndex >= itemCount ? 0 : selectedIndex;
        } else {
            this.selectedIndex--;
            this.selectedIndex = selectedIndex < 0 ? itemCount - 1 : selectedIndex;
        }
        this.selectedBg.posY = baseY + selectedIndex * itemSpacing;
        selectedBg.onAttach((PagePanel) parent);
    }

    public void resetSelection() {
        selectedIndex = 0;
        selectedBg.posY = baseY + selectedIndex * itemSpacing;
        selectedBg.onAttach((PagePanel) parent);
    }
}
