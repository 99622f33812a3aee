package unnamed;

import static org.junit.Assert.assertTrue;

import com.bribetec.brothergame.gui.BLogo;

import java.util.Vector;

import org.junit.Test;

public class StartTest {
	@Test
	public void theMidletStartsOnTheLogoScreen() throws Exception {
		Phone.start();
		assertTrue(GameCore.instance != null);
		java.lang.reflect.Field f = com.bribetec.j2me.gui.WindowStack.class.getDeclaredField("windows");
		f.setAccessible(true);
		Vector windows = (Vector) f.get(GameCore.instance.screens);
		assertTrue(windows.elementAt(0) instanceof BLogo);
	}
}
