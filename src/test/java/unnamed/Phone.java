package unnamed;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless mode, once per JVM, and presses keys
 * on its GameCanvas the way the phone does.
 */
public class Phone {
	/**
	 * The same codes keyMap binds to key bits: UP (-1) is bit 3 and SELECT (-5) bit 7, the bits
	 * the touch regions use.
	 */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
			SELECT = -5;

	public static GameCanvas canvas;

	/**
	 * Synchronized with the null check, so the MIDlet launches once per JVM. Every test shares its
	 * state, and only a test that runs first sees a fresh game.
	 */
	public static synchronized void start() {
		if (canvas == null) {
			Headless.main(new String[] { "--rms", "memory", "--usesystemclassloader", "unnamed.MachineDungeon" });
			canvas = com.bribetec.j2me.os.AppUtil.platform.midlet.gameCanvas;
		}
	}

	/**
	 * The waits let the game's thread see the key held and then released before the next call.
	 */
	public static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		sleep(80);
		canvas.keyReleased(keyCode);
		sleep(80);
	}

	/**
	 * Presses a key in play and waits until the engineer stands idle again and the robot is idle
	 * or down.
	 */
	public static void step(int keyCode) {
		// '0' + state is the char code of a one-digit state, so robot states 0, 5 and 7 pass and
		// states outside 0-9 never do. The waitFor result is ignored, so a step that never settles
		// goes on after ten seconds.
		press(keyCode);
		waitFor(() -> com.bribetec.brothergame.game.BGame.engineer.state == 0
				&& "057".indexOf('0' + com.bribetec.brothergame.game.BGame.robot.state) >= 0);
		sleep(60);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits up to ten seconds for the condition, checking every 20 ms. */
	public static boolean waitFor(Condition condition) {
		// On timeout this returns false rather than throwing. The last check runs after the
		// deadline, so a condition met during the final sleep still counts.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (condition.holds()) {
				return true;
			}
			sleep(20);
		}
		return condition.holds();
	}

	/** Reads a field, private ones too, from the object's class or its superclasses. */
	public static Object field(Object target, String name) {
		// The first class up the chain that declares the name wins, so a subclass field hides a
		// superclass one of the same name.
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The windows on GameCore's screen stack, bottom first. */
	public static java.util.Vector windows() {
		return (java.util.Vector) field(GameCore.instance.screens, "windows");
	}

	/** From the start: waits out the logo and fade screens, up to the splash. */
	public static void toSplash() {
		start();
		// Stage 2 is reached only from a fresh launch. Once past the splash, this waits the full
		// ten seconds and returns.
		waitFor(() -> Integer.valueOf(2).equals(field(windows().elementAt(0), "stage")));
	}

	/** From the start: the splash, left with a key. */
	public static com.bribetec.brothergame.gui.BMain toMainMenu() {
		toSplash();
		press(SELECT);
		waitFor(() -> GameCore.instance.mainMenu != null);
		sleep(100);
		return (com.bribetec.brothergame.gui.BMain) GameCore.instance.mainMenu;
	}

	/** Writes the saved progress record: the level reached, every best time and step count 0. */
	public static void saveProgress(int level) throws java.io.IOException {
		// 1 + 72 ints: the level, then time and steps for each of 36 levels. These are the 73 that
		// savedRecord reads back.
		RecordEntry entry = com.bribetec.j2me.os.AppUtil.findPack("brother").lookupEntry("data");
		java.io.DataOutputStream out = entry.openOutputStream();
		out.writeInt(level);
		for (int i = 0; i < 72; i++) {
			out.writeInt(0);
		}
		out.close();
	}

	public static int hudState() {
		// The field holds a Byte, so this cast fails if the field's type changes.
		return ((Byte) field(GameCore.hud, "state")).intValue();
	}

	/**
	 * From the main menu, with the level unlocked: opens level select, moves to the level, starts
	 * it and dismisses its talk, so that the level is in play.
	 */
	public static void playLevel(int level) {
		press(SELECT);
		// The list index is zero-based: level 1 is index 0.
		com.bribetec.brothergame.gui.BMain.scrollLevelList(level - 1);
		press(SELECT);
		waitFor(() -> GameCore.hud != null && hudState() == 5);
		press(SELECT);
		press(SELECT);
		waitFor(() -> hudState() == 1 && GameCore.instance.game.state == GameState.STATE_PLAYING);
	}

	/** On the main menu's first item: flips the music and the effects switch, back on the first item. */
	public static void flipMusicAndEffects() {
		press(DOWN);
		press(SELECT);
		press(DOWN);
		press(SELECT);
		press(UP);
		press(UP);
	}

	/** From play: the pause menu's "main menu" item. */
	public static void leaveLevel() {
		press(RIGHT_SOFT);
		// Of the six pause items, two UPs from continue (0) reach main menu (4) only by wrapping
		// past quit (5).
		press(UP);
		press(UP);
		press(SELECT);
		waitFor(() -> GameCore.hud == null);
		sleep(100);
	}

	/** From play: the pause menu's "restart level" item. */
	public static void restartLevel() {
		press(RIGHT_SOFT);
		press(DOWN);
		press(SELECT);
		waitFor(() -> hudState() == 1 && GameCore.instance.game.state == GameState.STATE_PLAYING);
	}

	/** A tap on the touch screen. */
	public static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		sleep(80);
		canvas.pointerReleased(x, y);
		sleep(80);
	}

	/** The phone hides the game, then shows it again, as when a call comes in. */
	public static void hide() {
		canvas.hideNotify();
	}

	public static void show() {
		canvas.showNotify();
	}

	/** The screen the phone shows now. */
	public static javax.microedition.lcdui.Displayable current() {
		return javax.microedition.lcdui.Display.getDisplay(com.bribetec.j2me.os.AppUtil.platform.midlet).getCurrent();
	}

	/** A key on the purchase screen stand-in. */
	public static void answerPurchaseScreen() {
		((MenuScreen) current()).keyPressed(SELECT);
		sleep(100);
	}

	/** The saved progress record's ints: the level reached, then time and steps per level. */
	public static int[] savedRecord() throws java.io.IOException {
		java.io.DataInputStream in = com.bribetec.j2me.os.AppUtil.findPack("brother").findExisting("data")
				.openInputStream();
		// Throws EOFException if the record holds fewer than 73 ints.
		int[] values = new int[73];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	public interface Condition {
		boolean holds();
	}
}
