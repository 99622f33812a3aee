/*
 * Calls framework pieces directly on the emulator host: record store entries and backups,
 * SaveSlots, ConfigMap, platform services, the frame counter, layouts read from a byte stream, a
 * paged item list, and AnimationPlayer. The layout helpers write, with DataOutputStream, the same
 * sequence the readers consume: a class key, an element with a hashed name and a place, an
 * optional drawable, children, and then resources keyed by hashCode. The tests look those up later
 * with the same hashes. Each test builds its own data; the only shared setup is starting the phone
 * once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bribetec.j2me.graphics.draw.DrawString;
import com.bribetec.j2me.graphics.resource.FontRes;
import com.bribetec.j2me.graphics.resource.ImageRes;
import com.bribetec.j2me.graphics.resource.TileRes;
import com.bribetec.j2me.gui.Dialog;
import com.bribetec.j2me.gui.ItemBoxList;
import com.bribetec.j2me.gui.PagePanel;
import com.bribetec.j2me.gui.PauseDialog;
import com.bribetec.j2me.gui.StaticTextPagePanel;
import com.bribetec.j2me.gui.Widget;
import com.bribetec.j2me.gui.WindowStack;
import com.bribetec.j2me.os.AppUtil;
import com.bribetec.j2me.os.FpsCounter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/** The framework's public calls that no screen of the game makes, on the host. */
public class FrameworkTest {
	@BeforeClass
	public static void onTheHost() {
		Phone.start();
	}

	/**
	 * Reads one pixel and masks off alpha so it can be compared with a plain RGB colour.
	 */
	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	/**
	 * Scans the rectangle column by column and returns true at the first match.
	 */
	static boolean anyPixel(Image image, int colour, int x, int y, int w, int h) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				if (rgb(image, i, j) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void recordStoreCalls() throws Exception {
		RecordStoreManager store = AppUtil.findPack("framework");
		assertTrue(RecordStoreManager.exists("framework"));
		RecordEntry a = store.lookupEntry("a");
		RecordEntry b = store.lookupEntry("b");
		store.lookupEntry("c");
		// A second manager reads the entry by its id, so the name comes from the store and not
		// from the first manager's entries.
		assertEquals("b", new RecordStoreManager("framework").readEntry(b.recordId).name);

		RecordEntry big = store.lookupEntry("big");
		DataOutputStream out = big.openOutputStream();
		out.write(new byte[100]);
		out.close();
		// A 100-byte record is past the 64-byte read buffer, so reading it yields null.
		assertNull("a record past the 64-byte buffer reads as none", new RecordStoreManager("framework").readEntry(big.recordId));

		store.deleteEntry("a");
		assertNull(store.findExisting("a"));
		// Entries can be removed by name or by the entry object; after either, lookup finds
		// nothing and the old record id reads as null.
		store.discardEntry(b);
		assertNull(store.findExisting("b"));
		assertNull(new RecordStoreManager("framework").readEntry(a.recordId));

		// The backup is a separate store that still holds c; releasing its pack removes that
		// store.
		store.backupTo("framework.bak");
		assertNotNull(new RecordStoreManager("framework.bak").findExisting("c"));
		AppUtil.platform.releasePack("framework.bak");
		assertFalse(RecordStoreManager.exists("framework.bak"));

		store.lookupEntry("d");
		store.clearRecords();
		assertNull(store.findExisting("c"));
		assertNull(new RecordStoreManager("framework").findExisting("d"));

		// Releasing removes both the store and the platform's pack, and loadPack then opens a new
		// pack with a store.
		AppUtil.platform.releasePack("framework");
		assertFalse(RecordStoreManager.exists("framework"));
		assertNull(AppUtil.platform.getPack("framework"));
		assertNotNull(AppUtil.platform.loadPack("framework").store);
	}

	@Test
	public void saveSlotsRoundTrip() {
		SaveData data = new SaveData();
		data.setVersion(1);
		data.setUserId(7);
		data.setUserName("user");
		data.setNickName("nick");
		data.setToken("token");
		data.setScore(99);
		data.setChannel("channel");
		data.setExtra("extra");
		data.setActivated(true);
		data.setCount(3);
		data.setTimestamp(1234567890123L);
		// Saving at version 1 while the current version is 3 writes every field, so all eleven
		// come back.
		SaveSlots.saveData(data, "a", "1", "", "", 3);
		SaveData read = SaveSlots.loadData("a", "1", "", "", 3);
		assertEquals(1, read.getVersion());
		assertEquals(7, read.getUserId());
		assertEquals("user", read.getUserName());
		assertEquals("nick", read.getNickName());
		assertEquals("token", read.getToken());
		assertEquals(99, read.getScore());
		assertEquals("channel", read.getChannel());
		assertEquals("extra", read.getExtra());
		assertTrue(read.isActivated());
		assertEquals(3, read.getCount());
		assertEquals(1234567890123L, read.getTimestamp());

		// a record at the current version holds the version alone
		data.setVersion(3);
		SaveSlots.saveData(data, "a", "1", "", "", 3);
		read = SaveSlots.loadData("a", "1", "", "", 3);
		assertEquals(3, read.getVersion());
		assertNull(read.getUserName());
		// Slot b has never been saved, so loading it returns null.
		assertNull("no store yet", SaveSlots.loadData("b", "1", "", "", 3));
	}

	@Test
	public void configMapReadsTypedValuesAndSavesWhatItLoads() {
		ConfigMap map = new ConfigMap();
		map.load(new ByteArrayInputStream("n=5\non=true\nbig=1234567890123\ns=text\ncls=java.lang.String\n\nafter=1\n".getBytes()));
		assertEquals(5, map.getInt("n"));
		// Missing keys give -1 for int, false for boolean, 0 for long and null for string.
		assertEquals(-1, map.getInt("none"));
		assertEquals(5, map.getIntOrDefault("n", 7));
		assertEquals(7, map.getIntOrDefault("none", 7));
		assertTrue(map.getBoolean("on"));
		assertFalse(map.getBoolean("none"));
		assertEquals(1234567890123L, map.getLong("big"));
		assertEquals(0, map.getLong("none"));
		assertEquals("text", map.getString("s"));
		// The entry after the blank line is never read.
		assertNull("an empty line ends the entries", map.getString("after"));

		// Key s already exists, so its text is kept; type does not, so it receives the class.
		map.putClassIfAbsent("s", Integer.class);
		assertEquals("text", map.getString("s"));
		map.putClassIfAbsent("type", Integer.class);
		assertSame(Integer.class, map.getClassValue("type"));
		ConfigMap classes = new ConfigMap();
		classes.put("cls", String.class);
		classes.put("other", String.class);
		// copyFrom takes cls, which map already holds, but does not add other, which map lacks.
		map.copyFrom(classes);
		assertSame(String.class, map.getClassValue("cls"));
		assertNull(map.getString("other"));
		ConfigMap names = new ConfigMap();
		names.put("n", "null");
		map.copyFrom(names);
		assertEquals("a name that is not a class is not taken over", 5, map.getInt("n"));

		// Saving writes class values as their names, so after loading them back they read as the
		// strings java.lang.String and java.lang.Integer.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		map.save(new DataOutputStream(bytes));
		ConfigMap copy = new ConfigMap();
		copy.load(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(map.size(), copy.size());
		assertEquals(5, copy.getInt("n"));
		assertEquals("java.lang.String", copy.getString("cls"));
		assertEquals("java.lang.Integer", copy.getString("type"));
	}

	@Test
	public void platformServicesAndTheFrameRate() throws Exception {
		Vector messages = new Vector();
		// The emulator reports the URL request as a message; the listener records title and text
		// so the test can find the URL in them.
		Message.addListener((level, title, text, thrown) -> messages.addElement(title + " " + text));
		AppUtil.platform.openPlatformUrl("http://localhost/help");
		assertTrue(Phone.waitFor(() -> messages.toString().indexOf("http://localhost/help") >= 0));
		assertEquals("MicroEmulator", AppUtil.platform.readAppProperty("microedition.platform"));
		assertTrue(AppUtil.platform.freeMemory() > 0);
		assertTrue(AppUtil.platform.totalMemory() >= AppUtil.platform.freeMemory());
		AppUtil.platform.runGc();

		FpsCounter counter = new FpsCounter();
		// Each pass calls updateFps for 1100 ms with a 10 ms sleep between calls, so a second can
		// hold at most about 100 updates; 30 is the lower bound for a slow host.
		for (int second = 0; second < 2; second++) {
			long end = System.currentTimeMillis() + 1100;
			while (System.currentTimeMillis() < end) {
				counter.updateFps();
				Thread.sleep(10);
			}
			assertTrue("second " + second + ": " + counter.fps, counter.fps > 30 && counter.fps <= 100);
		}
		StopWatch watch = new StopWatch();
		watch.reset();
		watch.stop();
		Thread.sleep(20);
		// Stopped right after reset, so ticking after 20 ms must leave the time at 0.
		watch.tickIfRunning();
		assertEquals("a stopped watch counts no more", 0, watch.elapsed);

		Image image = Image.createImage(60, 20);
		counter.drawFps(image.getGraphics(), 0xFF0000, 0, 0);
		assertTrue(anyPixel(image, 0xFF0000, 0, 0, 60, 20));
		// digitBuffer holds the digits that drawFps drew for the current rate.
		assertEquals(String.valueOf(counter.fps), new String(counter.digitBuffer, 0, String.valueOf(counter.fps).length()));
	}

	/** The start of a dialog's layout: its class, its place, no drawable, and its child count. */
	static DataOutputStream dialogStart(ByteArrayOutputStream bytes, String classKey, int x, int y, int w, int h,
			int children) throws IOException {
		// The empty string is where the drawable would go; the child count tells the reader how
		// many widgets follow.
		DataOutputStream o = new DataOutputStream(bytes);
		o.writeUTF(classKey);
		element(o, "dialog", x, y, w, h);
		o.writeUTF("");
		o.writeInt(children);
		return o;
	}

	/** A dialog layout: a text page, a string and a tile on a shared image, and its resources. */
	static byte[] dialogLayout(String classKey) throws IOException {
		// The dialog takes three children and then four resources, each referring to the others by
		// hashCode.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = dialogStart(bytes, classKey, 20, 40, 200, 150, 3);
		o.writeUTF("StaticTextPagePanel");
		element(o, "page", 20, 40, 200, 60);
		o.writeUTF("");
		// Page fields: flags, font hash, text colour, text hash and a boolean.
		o.writeInt(1 | 4);
		o.writeInt("font".hashCode());
		o.writeInt(0xFFFFFF);
		o.writeInt("text".hashCode());
		o.writeBoolean(false);
		o.writeUTF("Widget");
		element(o, "label", 30, 110, 0, 0);
		o.writeUTF("DrawString");
		o.writeInt("text".hashCode());
		o.writeInt(0);
		o.writeInt(0);
		o.writeUTF("Widget");
		element(o, "picture", 30, 150, 0, 0);
		o.writeUTF("DrawTile");
		o.writeInt("tile".hashCode());
		o.writeInt(0);
		o.writeInt(0);
		o.writeBoolean(true);
		// After the tile comes a colour that the test expects at (25, 45) once the stack is
		// painted; the next int is the resource count.
		o.writeInt(0x123456);
		o.writeInt(4);
		o.writeUTF("ImageRes");
		o.writeInt("image".hashCode());
		o.writeUTF("/gui/image/logo.png");
		o.writeUTF("TileRes");
		o.writeInt("tile".hashCode());
		// An empty path: the tile takes the image resource named by the hash that follows, so the
		// two share one image.
		o.writeUTF("");
		o.writeInt("image".hashCode());
		o.writeShort(0);
		o.writeShort(0);
		o.writeShort(20);
		o.writeShort(10);
		o.writeShort(0);
		o.writeBoolean(false);
		o.writeUTF("FontRes");
		o.writeInt("font".hashCode());
		// The font is chosen by the hashes of the Font constant names, which the assertions
		// compare with Font's face, style and size.
		o.writeInt("FACE_MONOSPACE".hashCode());
		o.writeInt("STYLE_BOLD".hashCode());
		o.writeInt("SIZE_LARGE".hashCode());
		o.writeUTF("StringRes");
		o.writeInt("text".hashCode());
		// The bar splits the text, and the test expects what follows it on the next line.
		o.writeUTF("Hello|page");
		o.writeInt(0);
		return bytes.toByteArray();
	}

	static void element(DataOutputStream o, String name, int x, int y, int w, int h) throws IOException {
		o.writeInt(name.hashCode());
		// Each element is its name's hash, then 15, then x, y, width and height.
		o.writeInt(15);
		o.writeInt(x);
		o.writeInt(y);
		o.writeInt(w);
		o.writeInt(h);
	}

	@Test
	public void guiPartsFromALayoutStream() throws IOException {
		Dialog dialog = (Dialog) Widget.readWidget(new DataInputStream(new ByteArrayInputStream(dialogLayout("Dialog"))));
		dialog.show();

		ImageRes image = (ImageRes) dialog.getItem("image".hashCode());
		TileRes tile = (TileRes) dialog.getItem("tile".hashCode());
		assertNotNull(image.image);
		assertSame("the tile draws from the shared image", image.image, tile.image);
		Font font = ((FontRes) dialog.getItem("font".hashCode())).font;
		assertEquals(Font.FACE_MONOSPACE, font.getFace());
		assertEquals(Font.STYLE_BOLD, font.getStyle());
		assertEquals(Font.SIZE_LARGE, font.getSize());

		// proceed puts the dialog on the window stack, and paintAll then draws it.
		dialog.proceed();
		assertTrue(Phone.windows().contains(dialog));
		Image screen = Image.createImage(240, 320);
		WindowStack.instance.paintAll(screen.getGraphics());
		assertEquals("drawn on the stack", 0x123456, rgb(screen, 25, 45));

		StaticTextPagePanel page = (StaticTextPagePanel) dialog.getChildById("page".hashCode());
		assertSame(font, page.font);
		Graphics g = screen.getGraphics();
		g.setColor(0);
		// The screen is cleared to black so that only the page's white text can match.
		g.fillRect(0, 0, 240, 320);
		page.paint(g);
		assertTrue("the page draws its text", anyPixel(screen, 0xFFFFFF, 25, 45, 190, 50));
		// The next line starts one font height plus 1 pixel below the first, and the test checks a
		// column one wide character across.
		int line = font.getHeight() + 1;
		assertTrue("what follows the break starts the next line", anyPixel(screen, 0xFFFFFF, 25, 45 + line, font.stringWidth("好"), line));
		// After painting, the clip covers the whole 240 × 320 screen again.
		assertEquals("and leaves the whole screen to draw on", 240, g.getClipWidth());
		assertEquals(320, g.getClipHeight());

		DrawString label = (DrawString) dialog.getChildById("label".hashCode()).drawable;
		assertEquals("Hello|page", label.stringRes.text);
		g.setColor(0x00FF00);
		label.render(g);
		assertTrue("at the label's place in the dialog", anyPixel(screen, 0x00FF00, 50, 150, 120, 20));

		dialog.closeWindow();
		assertFalse(Phone.windows().contains(dialog));
		assertFalse(dialog.isVisible());
		// Releasing the dialog removes its image from the shared cache.
		dialog.release();
		assertNull("a released image leaves the cache", AppUtil.imageCache.get("/gui/image/logo.png"));

		// The same layout is read with the PauseDialog key to show that it opens and closes on the
		// stack the same way.
		PauseDialog pause = (PauseDialog) Widget.readWidget(new DataInputStream(new ByteArrayInputStream(dialogLayout("PauseDialog"))));
		pause.proceed();
		assertTrue(Phone.windows().contains(pause));
		pause.closeWindow();
		assertFalse(Phone.windows().contains(pause));
	}

	/** A dialog holding a paged list of the given number of items, three a row and two rows a page. */
	static ItemBoxList list(int items) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = dialogStart(bytes, "Dialog", 0, 0, 240, 320, 1);
		o.writeUTF("BItemBoxList");
		// Width 3 and height 2 here give the columns and rows of each page.
		element(o, "list", 10, 10, 3, 2);
		o.writeUTF("DrawSet");
		o.writeInt(0);
		o.writeInt(0);
		o.writeInt(0);
		o.writeInt(3);
		String[] tiles = { "item_selected", "item_unSelected", "item_locked" };
		for (int i = 0; i < 3; i++) {
			o.writeUTF("DrawTile");
			o.writeInt(tiles[i].hashCode());
			o.writeInt(0);
			o.writeInt(0);
		}
		// The item count comes first; 36 × 30 matches the tile size. The pixel checks place the
		// boxes 40 pixels apart: the second at x 50 and the sixth at (90, 50), each checked 2
		// pixels inside.
		int[] fields = { items, 36, 30, 40, 40 };
		for (int i = 0; i < fields.length; i++) {
			o.writeInt(fields[i]);
		}
		o.writeBoolean(true);
		o.writeBoolean(false);
		// Four resources: the three tiles and one Sound.
		o.writeInt(4);
		String[] images = { "level_box_selected", "level_box", "level_locked" };
		for (int i = 0; i < 3; i++) {
			o.writeUTF("TileRes");
			o.writeInt(tiles[i].hashCode());
			o.writeUTF("/gui/image/menu/" + images[i] + ".png");
			o.writeShort(0);
			o.writeShort(0);
			o.writeShort(36);
			o.writeShort(30);
			o.writeShort(0);
			o.writeBoolean(true);
		}
		// a resource of a class the class list doesn't name reads as none
		o.writeUTF("Sound");
		o.writeInt(0);
		Dialog dialog = (Dialog) Widget.readWidget(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		dialog.show();
		return (ItemBoxList) dialog.getChildById("list".hashCode());
	}

	/** A key press on the list, on the display's thread, where the game's own keys are read. */
	static void press(ItemBoxList list, int keyBit) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(AppUtil.platform.midlet).callSerially(() -> {
			// The key bit is set only for the moveSelection call and cleared right after, so no
			// other frame reads it. The latch makes the test wait until the call has run.
			KeyState.justPressed = keyBit;
			list.moveSelection();
			KeyState.justPressed = 0;
			done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void aPagedListOfAnyShape() throws Exception {
		ItemBoxList list = list(14);
		list.setUnlockedCount(13);
		Image screen = Image.createImage(240, 320);
		list.render(screen.getGraphics());
		assertEquals("three a row: the second item beside the first", 0x5070A0, rgb(screen, 52, 12));
		assertEquals("the sixth ends the second row", 0x5070A0, rgb(screen, 92, 52));
		// Six items to a page: 14 items need 3 pages, while 12 fill exactly 2.
		assertEquals(3, list.pageCount);

		// Index 12 is the first item of the third page, page index 2.
		list.setSelectedIndex(12);
		press(list, 0x20);
		assertEquals(1, list.pageIndex);
		assertEquals("left from a page's first item: the last item of the page before", 11, list.getSelectedIndex());
		list.setSelectedIndex(12);
		press(list, 0x8);
		assertEquals(1, list.pageIndex);
		// Up moves from row 0, column 0 of page 2 to row 1, column 0 of page 1, whose indices run
		// 9 to 11, so it lands on 9.
		assertEquals("up from a page's first row: the last row of the page before", 9, list.getSelectedIndex());

		assertEquals("twelve items fill two pages", 2, list(12).pageCount);
		ItemBoxList four = list(4);
		screen = Image.createImage(240, 320);
		four.render(screen.getGraphics());
		// A mutable image starts white, so white where a fifth box would go shows that only four
		// were drawn.
		assertEquals("four items on one page draw four", 0xFFFFFF, rgb(screen, 52, 52));

		PagePanel panel = (PagePanel) four.getParent();
		// The Sound entry was skipped, so no resource is found under any hash for it.
		assertNull("a resource read as none is passed over", panel.getItem("none".hashCode()));
		panel.release();
	}

	@Test
	public void animationPlayerCountsActionsAndBindsToAnother() {
		AnimationPlayer robot = new AnimationPlayer("/animation/robot.xma");
		// The robot animation file holds 10 animations, while an empty player has none until it is
		// bound.
		assertEquals(10, robot.getAnimationCount());
		AnimationPlayer other = new AnimationPlayer();
		assertEquals(0, other.getAnimationCount());
		other.bind(robot);
		// bind gives the second player the first one's data, so it sees the same 10 animations.
		assertSame(robot.data, other.data);
		assertEquals(10, other.getAnimationCount());
		other.play(9, false);
		assertEquals(9, other.animationIndex);
		robot.restart();
		robot.play(1, false);
		// After restart the robot can still play, and it keeps its 10 animations.
		assertEquals("a restarted player keeps its animation", 10, robot.getAnimationCount());
	}
}
