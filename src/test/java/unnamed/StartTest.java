/*
 * Starts the MIDlet through Phone and checks that the game core exists and that the bottom screen
 * is the logo.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bribetec.brothergame.gui.BLogo;

import org.junit.Test;

public class StartTest {
	@Test
	public void theMidletStartsOnTheLogoScreen() {
		Phone.start();
		assertNotNull(GameCore.instance);
		assertTrue(Phone.windows().elementAt(0) instanceof BLogo);
	}
}
