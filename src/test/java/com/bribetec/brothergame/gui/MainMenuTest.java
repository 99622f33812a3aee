/*
 * Drives one MIDlet run from the start-up screens to exit. The methods run in name order, and each
 * one leaves the menu highlight where the next one expects it. The two helpers read the main
 * menu's selection and its screen number (0 menu, 1 level select, 2 help, 3 about) through
 * Phone.field.
 */
package com.bribetec.brothergame.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bribetec.j2me.gui.MenuSelection;
import com.bribetec.j2me.gui.StaticTextPanel;
import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.GameCore;
import unnamed.Phone;
import unnamed.RecordEntry;

/** Start-up screens, the main menu, help, about, level select and exit, in one MIDlet run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
	static MenuSelection menu() {
		return (MenuSelection) Phone.field(GameCore.instance.mainMenu, "menuSelection");
	}

	static int screen() {
		return ((Integer) Phone.field(GameCore.instance.mainMenu, "menuState")).intValue();
	}

	@Test
	public void a_startUpScreensRunInTurnUntilAKeyOpensTheMainMenu() {
		Phone.start();
		BLogo logo = (BLogo) Phone.windows().elementAt(0);
		assertEquals(0, Phone.field(logo, "stage"));
		// 2300 ms lets each 2 s stage change happen with a little time to spare.
		Phone.sleep(2300);
		assertEquals("fade screen after 2 s", 1, Phone.field(logo, "stage"));
		Phone.sleep(2300);
		assertEquals("splash after 4 s", 2, Phone.field(logo, "stage"));
		Phone.sleep(500);
		assertSame("the splash waits for a key", logo, Phone.windows().elementAt(0));
		// Any key will do here; after it, only the main menu is left on the window stack.
		Phone.press(Phone.RIGHT);
		Phone.sleep(200);
		assertEquals(1, Phone.windows().size());
		assertTrue(Phone.windows().elementAt(0) instanceof BMain);
	}

	@Test
	public void b_enteringTheMenuWritesADefaultProgressRecord() throws Exception {
		RecordEntry entry = AppUtil.findPack("brother").findExisting("data");
		DataInputStream in = entry.openInputStream();
		// Layout: the saved level, then two ints for each of 36 levels, 36 × 2 = 72. ResultsTest
		// reads the best time at 2·(level−1)+1 and the best steps at 2·(level−1)+2.
		assertEquals("saved level", 1, in.readInt());
		for (int i = 0; i < 72; i++) {
			assertEquals(0, in.readInt());
		}
	}

	@Test
	public void c_menuHighlightWrapsAtBothEnds() {
		assertEquals(0, menu().selectedIndex);
		Phone.press(Phone.UP);
		// With six items, up from index 0 wraps to 5.
		assertEquals(5, menu().selectedIndex);
		Phone.press(Phone.DOWN);
		assertEquals(0, menu().selectedIndex);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals(2, menu().selectedIndex);
		// the menu's parts are placed from the menu: the highlight stands behind the third item
		Image screen = Image.createImage(240, 320);
		GameCore.instance.mainMenu.render(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 55, 121, 1, 1);
		assertEquals(0xF0F0F0, pixel[0] & 0xFFFFFF);
		// Two ups take the highlight back to index 0 for the next test.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
	}

	@Test
	public void d_musicAndEffectsSwitchFlipTheirFlagAndIcon() {
		BMain main = (BMain) GameCore.instance.mainMenu;
		// Index 1 is the music switch; two selects turn it off and then on again. Index 2 is the
		// effects switch.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertFalse(GameCore.musicOn);
		assertFalse(((com.bribetec.j2me.gui.Widget) Phone.field(main, "musicOnWidget")).isEnabled());
		assertTrue(((com.bribetec.j2me.gui.Widget) Phone.field(main, "musicOffWidget")).isEnabled());
		Phone.press(Phone.SELECT);
		assertTrue(GameCore.musicOn);
		assertTrue(((com.bribetec.j2me.gui.Widget) Phone.field(main, "musicOnWidget")).isEnabled());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertFalse(GameCore.sfxOn);
		assertTrue(((com.bribetec.j2me.gui.Widget) Phone.field(main, "sfxOffWidget")).isEnabled());
		Phone.press(Phone.SELECT);
		assertTrue(GameCore.sfxOn);
		assertTrue(((com.bribetec.j2me.gui.Widget) Phone.field(main, "sfxOnWidget")).isEnabled());
	}

	@Test
	public void e_helpAndAboutScrollAndReturn() {
		// From index 2, down reaches 3, which is help.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertEquals("help page", 2, screen());
		StaticTextPanel help = (StaticTextPanel) Phone.field(GameCore.instance.mainMenu, "helpText");
		int top = help.textY;
		Object area = Phone.field(help, "textAreaHeight");
		Phone.press(Phone.DOWN);
		assertTrue("down scrolls the text", help.textY < top);
		// The scrolling moves the text inside the panel; the height of its area stays the same.
		assertEquals("within the panel", area, Phone.field(help, "textAreaHeight"));
		Phone.press(Phone.UP);
		assertEquals(top, help.textY);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals("back returns", 0, screen());

		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertEquals("about page", 3, screen());
		Phone.press(Phone.SELECT);
		assertEquals("confirm returns", 0, screen());
		Phone.press(Phone.DOWN);
		// From about at index 4, two downs pass 5 and wrap to 0, where the next test starts.
		Phone.press(Phone.DOWN);
		assertEquals(0, menu().selectedIndex);
	}

	@Test
	public void f_levelSelectKeepsLockedLevelsAndBackReturns() {
		Phone.press(Phone.SELECT);
		assertEquals("level select", 1, screen());
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		// Saved progress is level 1, so index 0 is the only level that can be selected; right and
		// down stay on it.
		assertEquals("levels past the progress are locked", 0, BMain.levelList.getSelectedIndex());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, screen());
	}

	@Test
	public void g_exitEndsTheMidlet() {
		Object midlet = AppUtil.platform.midlet;
		// From index 0, up wraps to the last item, which is exit.
		Phone.press(Phone.UP);
		Phone.press(Phone.SELECT);
		assertTrue(Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet));
	}
}
