/*
 * Drives the game by taps alone, from the splash through the main menu into level 1, checking that
 * each touch region acts as its key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribetec.brothergame.game.BGame;
import com.bribetec.j2me.gui.MenuSelection;

import org.junit.Test;

/** /key/nokia.xma's touch regions act as keys, in the menus and in play. */
public class TouchTest {
	static final int CENTRE_X = 120, CENTRE_Y = 160;

	@Test
	public void tapsOnTheRegionsActAsTheirKeys() {
		Phone.toSplash();
		Phone.tap(CENTRE_X, CENTRE_Y);
		assertTrue(Phone.waitFor(() -> GameCore.instance.mainMenu != null));
		Phone.sleep(100);
		MenuSelection menu = (MenuSelection) Phone.field(GameCore.instance.mainMenu, "menuSelection");
		Phone.tap(CENTRE_X, 300);
		assertEquals("down", 1, menu.selectedIndex);
		// (20, 300) is left of the down region's x 80 and below the left region's y 213, so no
		// region covers it.
		Phone.tap(20, 300);
		assertEquals("outside every region: nothing", 1, menu.selectedIndex);
		assertEquals(0, KeyState.keyState);
		Phone.tap(CENTRE_X, 20);
		assertEquals("up", 0, menu.selectedIndex);

		Phone.tap(CENTRE_X, CENTRE_Y);
		Phone.tap(CENTRE_X, CENTRE_Y);
		assertTrue(Phone.waitFor(() -> GameCore.hud != null && Phone.hudState() == 6));
		Phone.tap(CENTRE_X, CENTRE_Y);
		Phone.tap(CENTRE_X, CENTRE_Y);
		Phone.tap(CENTRE_X, CENTRE_Y);
		assertTrue(Phone.waitFor(() -> Phone.hudState() == 1));
		// The right region: from level 1's starts, engineer column 1 and robot column 4, one step
		// gives 2 and the mirrored 3.
		Phone.tap(220, CENTRE_Y);
		Phone.waitFor(() -> BGame.engineer.state == 0 && BGame.robot.state == 0);
		assertEquals("right", 2, BGame.engineer.gridX);
		assertEquals(3, BGame.robot.gridX);
		// The top-right region maps to the right soft key.
		Phone.tap(220, 20);
		assertTrue("back pauses", Phone.waitFor(() -> Phone.hudState() == 2));
	}
}
