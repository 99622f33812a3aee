package com.bribetec.brothergame.gui;

import static org.junit.Assert.assertEquals;

import com.bribetec.j2me.gui.ItemBoxList;
import com.bribetec.j2me.os.AppUtil;

import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Phone;
import unnamed.RecordEntry;

/** A saved record that reached level 22: the main menu reads it, and level select follows it. */
public class LevelSelectTest {
	@BeforeClass
	public static void savedProgressReachedLevel22() throws Exception {
		Phone.start();
		// The record holds the saved level, then 72 ints: a best time and a best step count for
		// each of the 36 levels.
		RecordEntry entry = AppUtil.findPack("brother").lookupEntry("data");
		DataOutputStream out = entry.openOutputStream();
		out.writeInt(22);
		for (int i = 0; i < 72; i++) {
			out.writeInt(0);
		}
		out.close();
		Phone.toMainMenu();
		Phone.press(Phone.SELECT);
	}

	@Test
	public void theSavedLevelIsUnlockedAndSelected() {
		ItemBoxList list = BMain.levelList;
		// Level 22 is index 21. Pages hold 20 levels, four to a row, which puts it on the second
		// page.
		assertEquals(21, list.unlockedCount);
		assertEquals(21, list.getSelectedIndex());
		assertEquals(1, list.pageIndex);
		// moving across the page edge changes page, both ways
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals(0, list.pageIndex);
		// Two lefts from 21 cross the page edge to 19, the last item of page 0.
		assertEquals(19, list.getSelectedIndex());
		Phone.press(Phone.RIGHT);
		assertEquals(1, list.pageIndex);
		assertEquals(20, list.getSelectedIndex());
		// up from the first row goes to the last row of the page before
		Phone.press(Phone.UP);
		assertEquals(0, list.pageIndex);
		// Up from 20 lands in the same column on the last row of page 0: 16.
		assertEquals(16, list.getSelectedIndex());
		Phone.press(Phone.DOWN);
		assertEquals(1, list.pageIndex);
		assertEquals(20, list.getSelectedIndex());
		// the guard: the last unlocked level is as far as the cursor goes
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertEquals(21, list.getSelectedIndex());
		Phone.press(Phone.DOWN);
		assertEquals(21, list.getSelectedIndex());
		// down from the last row of a page with the next page locked stays where it is
		BMain.setSelectedLevel(18);
		BMain.scrollLevelList(16);
		Phone.press(Phone.DOWN);
		assertEquals(0, list.pageIndex);
		assertEquals(16, list.getSelectedIndex());
	}
}
