import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's resources into src/main/resources: blank placeholder images, the layout files,
 * the animations and the level maps, in the binary formats the game's readers take (big-endian,
 * as DataInputStream reads them). Not part of the game jar; run it from the project root after a
 * change here, and commit what it writes:
 *
 *     java tools/MakeResources.java
 */
public class MakeResources {
	/**
	 * Relative to the working directory, which is why the tool must run from the project root.
	 */
	static File root = new File("src/main/resources");

	public static void main(String[] args) throws IOException {
		startImages();
		mainWindow();
		animations();
		gameImages();
		gameWindow();
		maps();
		audio();
		keyMap();
	}

	// ---------------------------------------------------------------- output helpers

	/** A DataOutputStream that writes its bytes to a resource file when closed. */
	static class Out extends DataOutputStream {
		final String path;

		Out(String path) {
			// Bytes collect in memory and nothing reaches disk until done(), so a writer that
			// skips it leaves the old file in place. done() replaces the whole file.
			super(new ByteArrayOutputStream());
			this.path = path;
		}

		void done() throws IOException {
			// A path with a leading slash still lands under root, because File(File, String) takes
			// the child as relative.
			File f = new File(root, path);
			f.getParentFile().mkdirs();
			try (FileOutputStream fos = new FileOutputStream(f)) {
				fos.write(((ByteArrayOutputStream) out).toByteArray());
			}
		}
	}

	static int id(String name) {
		// The Java spec fixes String.hashCode, so a name gives the same id on every run. Two names
		// with equal hashes would share an id.
		return name.hashCode();
	}

	/** A blank placeholder image: one flat colour per frame, frames side by side. */
	static void image(String path, int frameWidth, int height, int... colours) throws IOException {
		// Frames sit side by side, so the image is frameWidth times the frame count wide: ten 8-px
		// digit frames make an 80 x 12 strip.
		BufferedImage img = new BufferedImage(frameWidth * colours.length, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		for (int i = 0; i < colours.length; i++) {
			g.setColor(new Color(colours[i]));
			g.fillRect(i * frameWidth, 0, frameWidth, height);
		}
		g.dispose();
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	// ---------------------------------------------------------------- layout writers

	/** GuiElement.readFields: typeTag, flags, then x, y, width, height (all four flags set). */
	static void element(Out o, String name, int x, int y, int w, int h) throws IOException {
		// A null name is written as id 0.
		o.writeInt(name == null ? 0 : id(name));
		o.writeInt(1 | 2 | 4 | 8);
		o.writeInt(x);
		o.writeInt(y);
		o.writeInt(w);
		o.writeInt(h);
	}

	static void noDraw(Out o) throws IOException {
		o.writeUTF("");
	}

	/** DrawTile: class key, then DrawItem's type (the TileRes id) and offsets. */
	static void drawTile(Out o, String tile, int dx, int dy) throws IOException {
		o.writeUTF("DrawTile");
		o.writeInt(id(tile));
		o.writeInt(dx);
		o.writeInt(dy);
	}

	/** DrawSet header: class key, DrawItem fields, child count; the children follow. */
	static void drawSet(Out o, int count) throws IOException {
		o.writeUTF("DrawSet");
		// Type 0 with zero offsets: the set draws no tile of its own, only its children.
		o.writeInt(0);
		o.writeInt(0);
		o.writeInt(0);
		o.writeInt(count);
	}

	/** A plain Widget showing one tile. */
	static void tileWidget(Out o, String name, int x, int y, String tile) throws IOException {
		o.writeUTF("Widget");
		element(o, name, x, y, 0, 0);
		drawTile(o, tile, 0, 0);
	}

	/** TileRes drawing a whole image file. */
	static void tileRes(Out o, String name, String source, int w, int h) throws IOException {
		o.writeUTF("TileRes");
		o.writeInt(id(name));
		o.writeUTF(source);
		// Each caller passes the size image() gave the source file, e.g. 132 x 38 for
		// highlight.png, so the tile covers the whole image from 0,0.
		o.writeShort(0);
		o.writeShort(0);
		o.writeShort(w);
		o.writeShort(h);
		o.writeShort(0);
		o.writeBoolean(true);
	}

	static void stringRes(Out o, String name, String text) throws IOException {
		o.writeUTF("StringRes");
		o.writeInt(id(name));
		o.writeUTF(text);
	}

	static void fontRes(Out o, String name, String face, String style, String size) throws IOException {
		o.writeUTF("FontRes");
		o.writeInt(id(name));
		o.writeInt(face.hashCode());
		o.writeInt(style.hashCode());
		o.writeInt(size.hashCode());
	}

	/** A StaticTextPanel with a font and a colour: Widget fields, flags 1|4, ids and switches. */
	static void textPanel(Out o, String name, int x, int y, int w, int h, String font, int colour,
			String text, boolean showArrows) throws IOException {
		o.writeUTF("StaticTextPanel");
		element(o, name, x, y, w, h);
		noDraw(o);
		o.writeInt(1 | 4);
		o.writeInt(id(font));
		o.writeInt(colour);
		o.writeInt(id(text));
		o.writeBoolean(false);
		o.writeBoolean(false);
		o.writeBoolean(showArrows);
	}

	/** A child LazyPagePanel in a window file: GuiElement fields, its own file, not yet loaded. */
	static void lazyChild(Out o, String name, String path) throws IOException {
		o.writeUTF("LazyPagePanel");
		element(o, name, 0, 0, 240, 320);
		o.writeUTF(path);
		o.writeBoolean(false);
	}

	/** Start of a page panel file: skipped class name, GuiElement and no drawable, child count. */
	static Out panel(String path, String name, int x, int y, int w, int h, int children) throws IOException {
		return panel(path, "LazyPagePanel", name, x, y, w, h, children);
	}

	static Out panel(String path, String className, String name, int x, int y, int w, int h, int children)
			throws IOException {
		Out o = new Out(path);
		o.writeUTF(className);
		element(o, name, x, y, w, h);
		noDraw(o);
		o.writeInt(children);
		return o;
	}

	/** End of a page panel: background switch and colour, then the resource count. */
	static void resources(Out o, int background, int count) throws IOException {
		// -1 means no background. The colour is written only when the switch is true, so 0 (black)
		// is still a usable colour. count must equal the resource entries the caller writes next.
		o.writeBoolean(background >= 0);
		if (background >= 0) {
			o.writeInt(background);
		}
		o.writeInt(count);
	}

	/**
	 * A MenuSelection of vertical items: the highlight behind the selected item, the selected
	 * item's tile and one tile per unselected item, each placed from the menu's own position.
	 */
	static void menu(Out o, int x, int y, int items, int spacing, String prefix) throws IOException {
		o.writeUTF("MenuSelection");
		element(o, "menuSelection", x, y, 0, 0);
		noDraw(o);
		o.writeInt(items);
		o.writeInt(spacing);
		// Three child widgets follow: selectedBg, selected and unSelected.
		o.writeInt(3);
		// Centres the 132 x 38 highlight on a 120 x 30 item: (132 - 120) / 2 = 6 and (38 - 30) / 2
		// = 4.
		tileWidget(o, "selectedBg", -6, -4, prefix + "_bg");
		for (String part : new String[] { "selected", "unSelected" }) {
			o.writeUTF("Widget");
			element(o, part, 0, 0, 0, 0);
			drawSet(o, items);
			for (int i = 0; i < items; i++) {
				// Each set holds one tile per item at i x spacing. selected repeats prefix_sel;
				// unSelected has its own tile per item.
				drawTile(o, part.equals("selected") ? prefix + "_sel" : prefix + "_item" + i, 0, i * spacing);
			}
		}
	}

	/** The tiles a menu of the given prefix draws. */
	static void menuTiles(Out o, String prefix, int items) throws IOException {
		// Writes 2 + items entries, which callers count, e.g. 2 + 6 for six items.
		tileRes(o, prefix + "_bg", "/gui/image/menu/highlight.png", 132, 38);
		tileRes(o, prefix + "_sel", "/gui/image/menu/item_selected.png", 120, 30);
		for (int i = 0; i < items; i++) {
			tileRes(o, prefix + "_item" + i, "/gui/image/menu/item" + i + ".png", 120, 30);
		}
	}

	/** The on and off icons of the music and effects switches. */
	static void switches(Out o, int x, int musicY, int sfxY) throws IOException {
		tileWidget(o, "musicOnWidget", x, musicY, "switch_on");
		tileWidget(o, "musicOffWidget", x, musicY, "switch_off");
		tileWidget(o, "sfxOnWidget", x, sfxY, "switch_on");
		tileWidget(o, "sfxOffWidget", x, sfxY, "switch_off");
	}

	static void switchTiles(Out o) throws IOException {
		tileRes(o, "switch_on", "/gui/image/menu/switch_on.png", 24, 24);
		tileRes(o, "switch_off", "/gui/image/menu/switch_off.png", 24, 24);
	}

	/**
	 * A whole-screen page of white text; with text given, the page holds its font and text,
	 * otherwise they are the window's.
	 */
	static void textPage(String path, String name, String textId, int background, String text) throws IOException {
		Out o = panel(path, name, 0, 0, 240, 320, 1);
		textPanel(o, name + "Str", 10, 20, 220, 280, "font", 0xFFFFFF, textId, text != null);
		// Two entries (font and string) only when the page owns its text. Otherwise it uses the
		// window's font and textId.
		resources(o, background, text == null ? 0 : 2);
		if (text != null) {
			fontRes(o, "font", "FACE_SYSTEM", "STYLE_PLAIN", "SIZE_MEDIUM");
			stringRes(o, textId, text);
		}
		o.done();
	}

	// ---------------------------------------------------------------- start-up and main menu

	static void startImages() throws IOException {
		image("/gui/image/logo.png", 120, 60, 0x3060C0);
		image("/gui/image/logo_dangle.png", 120, 60, 0xC06030);
		image("/gui/image/splash.png", 240, 320, 0x204060);
		image("/gui/image/tishi.png", 140, 20, 0xE0E040);
		image("/gui/image/menu/highlight.png", 132, 38, 0xF0F0F0);
		image("/gui/image/menu/item_selected.png", 120, 30, 0xF0A020);
		int[] itemColours = { 0x4080C0, 0x40A060, 0x40A0A0, 0x8060C0, 0xA06080, 0xA04040 };
		for (int i = 0; i < itemColours.length; i++) {
			image("/gui/image/menu/item" + i + ".png", 120, 30, itemColours[i]);
		}
		image("/gui/image/menu/switch_on.png", 24, 24, 0x30D030);
		image("/gui/image/menu/switch_off.png", 24, 24, 0xD03030);
		image("/gui/image/menu/level_box.png", 36, 30, 0x5070A0);
		image("/gui/image/menu/level_box_selected.png", 38, 32, 0xF0A020);
		image("/gui/image/menu/level_locked.png", 36, 30, 0x505050);
		image("/gui/image/menu/level_selected_num.png", 8, 12, 0x000000, 0x000000, 0x000000, 0x000000,
				0x000000, 0x000000, 0x000000, 0x000000, 0x000000, 0x000000);
		image("/gui/image/menu/level_unselected_num.png", 8, 12, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF,
				0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
	}

	static final String HELP = "How to play|"
			+ "One key moves both brothers: the engineer goes the way you press, the robot the mirrored way.|"
			+ "Bring the engineer and the robot to their own exits before the time runs out.|"
			+ "Crumbling floor falls in behind you. Portals carry you to their pair. "
			+ "Power keeps the robot going; clocks add time; the wrench opens the red machine.|"
			+ "Keys|Arrows or 2 4 6 8: move|5, select or left soft key: confirm|Right soft key: back, pause|"
			+ "Menu|start, music, effects, help, about, exit";
	static final String ABOUT = "Brother game|version 1.0|A robot and an engineer, two brothers, find their way out together.";

	static void mainWindow() throws IOException {
		Out w = panel("/gui/main/window.xma", "Main", "main", 0, 0, 240, 320, 4);
		lazyChild(w, "mainMenu", "/gui/main/main_menu.xma");
		lazyChild(w, "selectLevel", "/gui/main/select_level.xma");
		lazyChild(w, "help", "/gui/main/help.xma");
		lazyChild(w, "about", "/gui/main/about.xma");
		resources(w, -1, 0);
		w.writeInt(0);
		w.done();

		// main menu: start, music, effects, help, about, exit
		Out m = panel("/gui/main/main_menu.xma", "mainMenu", 0, 0, 240, 320, 5);
		menu(m, 60, 40, 6, 42, "main");
		// y is the menu top + item x spacing + 3. Music is item 1 (40 + 42) and effects item 2 (40
		// + 84); the 3 centres a 24-px switch on a 30-px item, (30 - 24) / 2.
		switches(m, 188, 40 + 42 + 3, 40 + 84 + 3);
		// 2 + 6 menu tiles and 2 switch tiles, as menuTiles and switchTiles write them.
		resources(m, 0x102030, 2 + 6 + 2);
		menuTiles(m, "main", 6);
		switchTiles(m);
		m.done();

		Out l = panel("/gui/main/select_level.xma", "selectLevel", 0, 0, 240, 320, 1);
		// a 4 x 5 page (spanX columns, spanY rows): 20 levels a page, two pages
		l.writeUTF("BItemBoxList");
		element(l, "itemBoxList", 10, 30, 4, 5);
		drawSet(l, 3);
		drawTile(l, "item_selected", 0, 0);
		drawTile(l, "item_unSelected", 0, 0);
		drawTile(l, "item_locked", 0, 0);
		l.writeInt(36);
		l.writeInt(36);
		l.writeInt(30);
		l.writeInt(56);
		l.writeInt(52);
		l.writeBoolean(true);
		resources(l, 0x102030, 3);
		tileRes(l, "item_selected", "/gui/image/menu/level_box_selected.png", 38, 32);
		tileRes(l, "item_unSelected", "/gui/image/menu/level_box.png", 36, 30);
		tileRes(l, "item_locked", "/gui/image/menu/level_locked.png", 36, 30);
		l.done();

		textPage("/gui/main/help.xma", "help", "text", -1, HELP);
		textPage("/gui/main/about.xma", "about", "text", -1, ABOUT);
	}

	// ---------------------------------------------------------------- animations

	/**
	 * An animation with one image and one module; each action shows the module for one frame,
	 * held for the given ticks. Written as the .xma descriptor the player opens and the data file
	 * it names.
	 */
	static void animation(String name, int colour, int w, int h, int dx, int dy, int actions, int ticks)
			throws IOException {
		String imagePath = "/animation/" + name + ".png";
		// One w x h frame, the same size as module 0 below.
		image(imagePath, w, h, colour);
		Out d = new Out("/animation/" + name + ".xma");
		d.writeByte(1);
		d.writeUTF("/animation/" + name + ".ani");
		d.done();
		Out o = new Out("/animation/" + name + ".ani");
		o.writeByte(1);
		o.writeUTF(imagePath);
		o.writeShort(1); // modules
		o.writeShort(0);
		o.writeShort(0);
		o.writeShort(w);
		o.writeShort(h);
		o.writeShort(1); // frames: module 0 at the offset
		o.writeShort(1);
		o.writeShort(0);
		o.writeShort(dx);
		o.writeShort(dy);
		o.writeByte(0);
		o.writeShort(actions);
		for (int i = 0; i < actions; i++) {
			o.writeShort(1);
			o.writeShort(0);
			o.writeShort(0);
			o.writeShort(0);
			o.writeByte(0);
			// writeByte keeps only the low 8 bits, so ticks above 255 wrap.
			o.writeByte(ticks);
		}
		o.done();
	}

	static void animations() throws IOException {
		animation("tips_arrow", 0xF0F040, 16, 16, 0, 0, 1, 10);
		animation("arrow", 0xF0F040, 12, 8, 0, 0, 1, 10);
		// board pieces are placed at their tile's top-left corner
		animation("exit_robot", 0x60A0E0, 35, 35, 0, 0, 1, 10);
		animation("exit_engineer", 0xE0A060, 35, 35, 0, 0, 1, 10);
		animation("portal", 0xA040E0, 35, 35, 0, 0, 2, 10);
		animation("net_fall", 0x808080, 35, 35, 0, 0, 1, 20);
		// Offsets centre a piece in the 35-px tile, rounding up: (35 - 20) / 2 = 7.5 gives 8, (35
		// - 30) / 2 = 2.5 gives 3, (35 - 14) / 2 = 10.5 gives 11.
		animation("10col", 0x40E040, 20, 10, 8, 0, 1, 30);
		animation("20col", 0x40E040, 30, 10, 3, 0, 1, 30);
		animation("15sec", 0x40E0E0, 20, 10, 8, 0, 1, 30);
		animation("30sec", 0x40E0E0, 30, 10, 3, 0, 1, 30);
		animation("power_max", 0x20C020, 20, 20, 8, 8, 1, 10);
		animation("power_min", 0x80E080, 14, 14, 11, 11, 1, 10);
		animation("clock_max", 0x20C0C0, 20, 20, 8, 8, 1, 10);
		animation("clock_min", 0x80E0E0, 14, 14, 11, 11, 1, 10);
		animation("wrench", 0xC0C0C0, 20, 20, 8, 8, 1, 10);
		// red machine: 0 shut, 1 opening
		animation("red_machine", 0xD02020, 35, 35, 0, 0, 2, 15);
		animation("blue_machine", 0x2040D0, 35, 35, 0, 0, 1, 10);
		// brothers are placed 17 px right of and 25 px below their tile's top-left corner; actions
		// 0-3 facing, 4 idle, 5 using a portal, 6 arriving, and the robot's 7 dying, 8 hurt, 9 down
		animation("robot", 0x7090B0, 26, 30, -13, -24, 10, 8);
		animation("engineer", 0xE08030, 26, 30, -13, -24, 7, 8);
	}

	// ---------------------------------------------------------------- the level's screen

	static void gameImages() throws IOException {
		BufferedImage loading = new BufferedImage(200, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = loading.createGraphics();
		g.setColor(new Color(0x406080));
		g.fillRect(0, 0, 200, 35);
		g.setColor(new Color(0x60E060));
		g.fillRect(0, 35, 200, 13);
		g.dispose();
		new File(root, "gui/image/loading").mkdirs();
		ImageIO.write(loading, "png", new File(root, "gui/image/loading/loading.png"));

		// floor tile v is frame v - 1: 1 crumbling, 4 blue machine, 5 and 9 floor, 6 and 10-12
		// walls, 7 and 8 portals (2 and 3, the exits, are drawn by their animations)
		image("/gui/image/maptile.png", 35, 35, 0xB09060, 0x000000, 0x000000, 0x3050A0, 0x907050,
				0x404040, 0x604080, 0x806040, 0x907050, 0x484848, 0x505050, 0x585858);
		digits("/gui/image/smallNum.png", 8, 12, 0xE0E0E0);
		digits("/gui/image/timeNum.png", 10, 14, 0xE0E0E0);
		digits("/gui/image/step_num.png", 10, 14, 0xA0E0A0);
		digits("/gui/image/time_warning_num.png", 10, 14, 0xF04040);
		image("/gui/image/warning.png", 206, 16, 0xF04040);
		image("/gui/image/power.png", 100, 10, 0x40D040);
		image("/gui/image/daoju.png", 35, 35, 0xC0C040);
		image("/gui/image/game/gamebg_1.png", 240, 320, 0x182028);
		image("/gui/image/game/gamebg_2.png", 240, 320, 0x202818);
		image("/gui/image/game/gamebg_3.png", 240, 320, 0x281820);
		image("/gui/image/game/talk.png", 220, 70, 0xF0F0D0);
	}

	/** A digit strip: ten equal frames side by side. */
	static void digits(String path, int w, int h, int colour) throws IOException {
		int[] colours = new int[10];
		java.util.Arrays.fill(colours, colour);
		image(path, w, h, colours);
	}

	static final String FAIL = "Time is up!|Confirm: play the level again|Back: main menu";
	static final String FINISH = "Level finished!|Confirm: next level|Back: main menu";
	static final String STORY_START = "Two brothers, a robot and an engineer, are lost deep in the machine halls.|"
			+ "Whatever one does, the other does the mirrored way. Bring both to their exits!";
	static final String STORY_END = "The last hall is behind them: the two brothers are out, together.|"
			+ "Thank you for playing!";
	static final String[] FINISH_LABELS = { "Time", "Best", "Steps", "Best" };
	static final int[] FINISH_LABEL_Y = { 83, 108, 140, 163 };

	static void gameWindow() throws IOException {
		Out w = panel("/gui/game/window.xma", "Hud", "hud", 0, 0, 240, 320, 7);
		lazyChild(w, "game", "/gui/game/game.xma");
		lazyChild(w, "overlay", "/gui/game/overlay.xma");
		lazyChild(w, "gameMenu", "/gui/game/game_menu.xma");
		lazyChild(w, "levelFail", "/gui/game/level_fail.xma");
		lazyChild(w, "levelFinish", "/gui/game/level_finish.xma");
		lazyChild(w, "storyStart", "/gui/game/story_start.xma");
		lazyChild(w, "storyEnd", "/gui/game/story_end.xma");
		// The HUD's panels other than game and overlay are first attached through the HUD itself,
		// so the resources they name are the window's own.
		resources(w, -1, 2 + 6 + 2 + 1 + 4 + FINISH_LABELS.length);
		menuTiles(w, "pause", 6);
		switchTiles(w);
		fontRes(w, "font", "FACE_SYSTEM", "STYLE_PLAIN", "SIZE_MEDIUM");
		stringRes(w, "failText", FAIL);
		stringRes(w, "finishText", FINISH);
		stringRes(w, "storyStartText", STORY_START);
		stringRes(w, "storyEndText", STORY_END);
		for (int i = 0; i < FINISH_LABELS.length; i++) {
			stringRes(w, "finishLabel" + i, FINISH_LABELS[i]);
		}
		w.writeInt(0);
		w.done();

		Out game = panel("/gui/game/game.xma", "game", 0, 0, 240, 320, 0);
		resources(game, -1, 0);
		game.done();

		Out o = panel("/gui/game/overlay.xma", "overlay", 0, 0, 240, 320, 1);
		o.writeUTF("Widget");
		element(o, "playerTalk", 10, 200, 220, 70);
		drawSet(o, 1);
		drawTile(o, "level1", 0, 0);
		// One talk tile per level, level1 to level36, matching the 36 maps; all of them use
		// talk.png.
		resources(o, -1, 36);
		for (int i = 1; i <= 36; i++) {
			tileRes(o, "level" + i, "/gui/image/game/talk.png", 220, 70);
		}
		o.done();

		// pause menu: continue, restart, music, effects, main menu, quit
		Out m = panel("/gui/game/game_menu.xma", "gameMenu", 30, 20, 180, 270, 5);
		menu(m, 60, 36, 6, 42, "pause");
		// In the pause menu, music is item 2 and effects item 3, hence 36 + 2 x 42 + 3 and 36 + 3
		// x 42 + 3.
		switches(m, 158, 36 + 84 + 3, 36 + 126 + 3);
		// Zero entries: the pause and switch tiles this menu draws are written in the window's
		// resources above.
		resources(m, 0x202840, 0);
		m.done();

		Out f = panel("/gui/game/level_fail.xma", "levelFail", 20, 90, 200, 120, 1);
		textPanel(f, "failStr", 20, 95, 200, 110, "font", 0xFFFFFF, "failText", false);
		resources(f, 0x602020, 0);
		f.done();

		Out n = panel("/gui/game/level_finish.xma", "levelFinish", 20, 60, 200, 170, 1 + FINISH_LABELS.length);
		for (int i = 0; i < FINISH_LABELS.length; i++) {
			// Each label panel is 26 px tall and starts 5 px above its label's y.
			textPanel(n, "finishLabel" + i, 40, FINISH_LABEL_Y[i] - 5, 80, 26, "font", 0xFFFFFF, "finishLabel" + i, false);
		}
		textPanel(n, "finishStr", 20, 180, 200, 60, "font", 0xFFFFFF, "finishText", false);
		resources(n, 0x205030, 0);
		n.done();

		// With null text, these pages use the window's font and story strings.
		textPage("/gui/game/story_start.xma", "storyStart", "storyStartText", 0x101820, null);
		textPage("/gui/game/story_end.xma", "storyEnd", "storyEndText", 0x101820, null);
	}

	// ---------------------------------------------------------------- maps

	// floor tiles
	static final int HOLE = 0, CRUMBLE = 1, ROBOT_EXIT = 2, ENGINEER_EXIT = 3, BLUE = 4, FLOOR = 5,
			WALL = 6, PORTAL_A = 7, PORTAL_B = 8;
	// objects, in the bits above the floor byte
	static final int POWER_MAX = 1, POWER_MIN = 2, RED_MACHINE = 3, ROBOT = 4, CLOCK_MAX = 5,
			WRENCH = 6, ENGINEER = 7, CLOCK_MIN = 8;

	/**
	 * Parallel to FLOOR_VALUES, as OBJECT_CHARS is to OBJECT_VALUES: a character's index picks its
	 * value, so each pair must keep the same order and length.
	 */
	static final String FLOOR_CHARS = "._creb#AB";
	static final int[] FLOOR_VALUES = { FLOOR, HOLE, CRUMBLE, ROBOT_EXIT, ENGINEER_EXIT, BLUE, WALL, PORTAL_A, PORTAL_B };
	static final String OBJECT_CHARS = " REPpKkWM";
	static final int[] OBJECT_VALUES = { 0, ROBOT, ENGINEER, POWER_MAX, POWER_MIN, CLOCK_MAX, CLOCK_MIN, WRENCH, RED_MACHINE };

	/**
	 * Writes /map/lv_N.map from seven rows of six cells, y outer and x inner. A cell is its floor
	 * character, then an object character or a space. Floor: . plain, _ hole, c crumbling, r robot
	 * exit, e engineer exit, b blue machine, # wall, A and B the portal pair. Object: R robot start,
	 * E engineer start, P power max, p power min, K clock max, k clock min, W wrench, M red machine.
	 */
	static void map(int level, String... rows) throws IOException {
		Out o = new Out("/map/lv_" + level + ".map");
		o.writeInt(6);
		o.writeInt(7);
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 6; x++) {
				// Rows need at least 12 characters. A shorter row throws
				// StringIndexOutOfBoundsException, extra characters are ignored, and fewer than
				// seven rows throws ArrayIndexOutOfBoundsException.
				int floor = FLOOR_CHARS.indexOf(rows[y].charAt(x * 2));
				int object = OBJECT_CHARS.indexOf(rows[y].charAt(x * 2 + 1));
				if (floor < 0 || object < 0) {
					throw new IllegalArgumentException("level " + level + ", row " + y + ": " + rows[y]);
				}
				// Floor goes in the low byte and the object from bit 8, since << binds tighter
				// than |: ".E" is 5 | 7 << 8 = 1797.
				o.writeInt(FLOOR_VALUES[floor] | OBJECT_VALUES[object] << 8);
			}
		}
		o.done();
	}

	/** The 36 levels; after each title, the keys that win it (the engineer's way). */
	static void maps() throws IOException {
		// 1: plain; RR
		map(1,
				". . . . . . ",
				". . r . .R. ",
				". . . . . . ",
				". .E. e . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 2: robot without power: the engineer brings it power first; RRR
		map(2,
				". . . . . . ",
				". . r . .R. ",
				". . . . . . ",
				".E.p. e . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 3: a wall stops the robot where it must be; RRR
		map(3,
				". . . . . . ",
				". # r . .R. ",
				". . . . . . ",
				". .E. . e . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 4: a hole stops the engineer; RRR
		map(4,
				". . . . . . ",
				". . r . . .R",
				". . . . . . ",
				".E. e _ . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 5: crumbling floor; RRR
		map(5,
				". . . . . . ",
				". . r . . .R",
				". . . . . . ",
				".Ec c e . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 6: portals; RR
		map(6,
				". . . . . . ",
				". r . .R. . ",
				". . . . A e ",
				". . . . . . ",
				". . . . . . ",
				".EB . . . . ",
				". . . . . . ");
		// 7: small clock; RRR
		map(7,
				". . . . . . ",
				". . r . . .R",
				". . . . . . ",
				".E.k. e . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 8: wrench and red machine; RRRR
		map(8,
				". . . . . . ",
				". r . . . .R",
				". . . . . . ",
				".E.W. .Me . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 9: big power; RRRR
		map(9,
				". . . . . . ",
				". r . . . .R",
				". . . . . . ",
				".E.P. . e . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 10: blue machine floor and big clock; RRR
		map(10,
				". . . . . . ",
				". . r . . .R",
				". . . . . . ",
				".E.Kb e . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 11: up; UUU
		map(11,
				". . . . . . ",
				". . . .R. . ",
				". . e . . . ",
				". . . . . . ",
				". . . r . . ",
				". . .E. . . ",
				". . . . . . ");
		// 12: right then up; RRUU
		map(12,
				". . . . . . ",
				". . . . . .R",
				". . . . . . ",
				". . e r . . ",
				". . . . . . ",
				".E. . . . . ",
				". . . . . . ");
		// 13: a wall stops the robot going down; UUU
		map(13,
				". . . . . . ",
				". . . . .R. ",
				". . e . r . ",
				". . . . # . ",
				". . . . . . ",
				". . .E. . . ",
				". . . . . . ");
		// 14: the robot takes a portal; RR
		map(14,
				". . . . . . ",
				". . . B .R. ",
				". . . . . . ",
				".E. e . . . ",
				". . . . . . ",
				"r A . . . . ",
				". . . . . . ");
		// 15: crumbling floor going down, a big clock; DDD
		map(15,
				".E. . . . . ",
				"cK. . . . . ",
				"c . . . . . ",
				"e . . . . r ",
				". . . . . . ",
				". . . . . . ",
				". . . . . .R");
		// 16: wrench and red machine, going up; UUUU
		map(16,
				". . . .R. . ",
				". . . . . . ",
				". . . e . . ",
				". . . .M. . ",
				". . . r . . ",
				". . . .W. . ",
				". . . .E. . ");
		// 17: a wall stops the engineer; RRR
		map(17,
				". . . . . . ",
				". r . . .R. ",
				". . . . . . ",
				". .E. e # . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 18: around a hole; URRD
		map(18,
				". . . . . . ",
				". . . r . .R",
				". . . . . . ",
				".E_ e . . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ");
		// 19: crumbling floor along the bottom; RRR
		map(19,
				". . r . . .R",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				".Ec c e . . ");
		// 20: a small clock on the way up; UUU
		map(20,
				". . . . . . ",
				". . . .R. . ",
				"e . . . . . ",
				".k. . . . . ",
				". . . r . . ",
				".E. . . . . ",
				". . . . . . ");
		// 21: portal from a blue machine's side; LL
		map(21,
				". . . . . . ",
				"e A . . . . ",
				". . . . . . ",
				". . . . . . ",
				". .R. r . . ",
				". . . b B .E",
				". . . . . . ");
		// 22: the robot picks up the wrench, the engineer opens the machine; RRR
		map(22,
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				". . r . .W.R",
				". . . . . . ",
				".E. .Me . . ",
				". . . . . . ");
		// 23: the robot picks up power on the way; DDDD
		map(23,
				".E. . . . . ",
				". . . . . . ",
				". . . . . r ",
				". . . . . . ",
				"e . . . . .P",
				". . . . . .p",
				". . . . . .R");
		// 24: walls; RRUUUU
		map(24,
				". . . . . .R",
				". . . . . . ",
				". . e . # . ",
				". . . . . . ",
				". # . r . . ",
				". . . . . . ",
				".E. . . . . ");
		// 25: portal, then straight on; RR
		map(25,
				". . . . . . ",
				".EB . . . . ",
				". . . . . . ",
				". . . r . .R",
				". . . . . . ",
				". . . . A e ",
				". . . . . . ");
		// 26: two clocks; UUU
		map(26,
				". . .R. . . ",
				". . . . . . ",
				". . . . . . ",
				". . r e . . ",
				". . . .K. . ",
				". . . .k. . ",
				". . . .E. . ");
		// 27: a hole and a wall; RRRR
		map(27,
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				".E. e _ . . ",
				". . . . . . ",
				"# r . . . .R",
				". . . . . . ");
		// 28: the engineer picks up the wrench, the robot opens the machine; RRRR
		map(28,
				". . . . . . ",
				".E.W. . e . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				". r .M. . .R",
				". . . . . . ");
		// 29: up, then left; UULL
		map(29,
				". . . . . . ",
				". .R. . . . ",
				". . . . . . ",
				". . e r . . ",
				". . . . . . ",
				". . . . .E. ",
				". . . . . . ");
		// 30: crumbling floor and a small clock; UUU
		map(30,
				". . . . . .R",
				". . . . . . ",
				". . . . . .k",
				"e . . . . r ",
				"c . . . . . ",
				"c . . . . . ",
				".E. . . . . ");
		// 31: portal, wrench and red machine; RRRR
		map(31,
				".EB . . . . ",
				". . . . . . ",
				". r . . . .R",
				". . . . . . ",
				". . A .W.Me ",
				". . . . . . ",
				". . . . . . ");
		// 32: two powers; LLL
		map(32,
				". . e .P.p.E",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				". . . . . . ",
				".R. . r . . ");
		// 33: a wall holds the engineer back; RURR
		map(33,
				". . . . . . ",
				". . . . . . ",
				". . e . . . ",
				".E# . . . . ",
				". . . . . .R",
				". . r . . . ",
				". . . . . . ");
		// 34: portal and crumbling floor; RR
		map(34,
				". . . . . . ",
				". . . . . . ",
				".EB . . A e ",
				". . . . . . ",
				". . . . . . ",
				". r c .R. . ",
				". . . . . . ");
		// 35: everything on the way; UUUUU
		map(35,
				". . . . . .R",
				"e . . . . . ",
				".M. . . . .P",
				". . . . . c ",
				".W. . . . c ",
				".k. . . . r ",
				".E. . . . . ");
		// 36: the last portal; UL
		map(36,
				". . . . . . ",
				". . . e A . ",
				". .R# . . # ",
				". . r . . . ",
				". . . . . . ",
				". . B . . . ",
				". . .E. . . ");
	}

	// ---------------------------------------------------------------- sound

	/** Silent placeholders of the types BGame names: MIDI tracks and WAV effects. */
	static void audio() throws IOException {
		for (String name : new String[] { "bgm", "win", "lose" }) {
			silentMidi("/audio/" + name + ".mid");
		}
		for (String name : new String[] { "warning", "pick", "down", "robot" }) {
			silentWav("/audio/" + name + ".wav");
		}
	}

	/**
	 * A format 0 MIDI file whose one track holds a tempo and, at the longest delta a MIDI file can
	 * write (about 16 days at this tempo), its end. MicroEmulator closes a MIDI player's sequencer
	 * when a track that does not loop ends, and a later stop() then throws; silence this long
	 * never gets there.
	 */
	static void silentMidi(String path) throws IOException {
		Out o = new Out(path);
		o.writeBytes("MThd");
		// Header length 6, format 0, one track, 96 ticks per quarter note.
		o.writeInt(6);
		o.writeShort(0);
		o.writeShort(1);
		o.writeShort(96);
		// 0x07A120 is 500000 us a quarter note. The end's delta FF FF FF 7F is the largest
		// variable-length value, 0x0FFFFFFF = 268435455 ticks; at 96 ticks per half second that is
		// about 1398101 s.
		byte[] track = { 0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20, // 120 beats a minute
				(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x7F, (byte) 0xFF, 0x2F, 0 }; // end of track
		o.writeBytes("MTrk");
		// Here this is 14; it follows the array if events are added.
		o.writeInt(track.length);
		o.write(track);
		o.done();
	}

	/** A RIFF WAVE file: 8 kHz, 8-bit mono PCM, a tenth of a second of silence. */
	static void silentWav(String path) throws IOException {
		int samples = 800;
		Out o = new Out(path);
		o.writeBytes("RIFF");
		// The RIFF size counts what follows it: 4 (WAVE) + 24 (fmt chunk) + 8 (data header) + 800
		// samples = 836.
		littleInt(o, 36 + samples);
		o.writeBytes("WAVEfmt ");
		littleInt(o, 16);
		littleShort(o, 1);
		littleShort(o, 1);
		littleInt(o, 8000);
		// Byte rate is 8000 Hz x 1 channel x 1 byte; block align 1, 8 bits a sample.
		littleInt(o, 8000);
		littleShort(o, 1);
		littleShort(o, 8);
		o.writeBytes("data");
		littleInt(o, samples);
		for (int i = 0; i < samples; i++) {
			// 8-bit WAV samples are unsigned, so silence is 0x80, not 0.
			o.writeByte(0x80);
		}
		o.done();
	}

	/**
	 * WAV fields are little-endian, unlike DataOutputStream's big-endian writes.
	 */
	static void littleInt(Out o, int v) throws IOException {
		littleShort(o, v & 0xFFFF);
		littleShort(o, v >>> 16);
	}

	static void littleShort(Out o, int v) throws IOException {
		o.writeByte(v & 0xFF);
		o.writeByte((v >> 8) & 0xFF);
	}

	// ---------------------------------------------------------------- keys and touch

	/**
	 * /key/nokia.xma: the phone's key codes to key bits (the same as KeyState's built-in map), then
	 * touch regions on the 240 x 320 screen, a 3 x 3 grid: up, down, left and right at the sides'
	 * middles, confirm (select) in the centre, back (right soft key) at the top right.
	 */
	static void keyMap() throws IOException {
		// Each pair is {key code, key bit}. The codes match Phone's: UP (-1) is bit 3 and SELECT
		// (-5) bit 7.
		int[][] keys = { { -6, 0 }, { -7, 1 }, { -3, 5 }, { -4, 6 }, { -1, 3 }, { -2, 4 }, { -5, 7 }, { -11, 2 },
				{ 42, 17 }, { 35, 19 }, { 48, 18 }, { 49, 8 }, { 50, 9 }, { 51, 10 }, { 52, 11 }, { 53, 12 },
				{ 54, 13 }, { 55, 14 }, { 56, 15 }, { 57, 16 } };
		// Each region is {left, top, right, bottom, key bit}. The screen is cut at x 80 and 160
		// and at y 107 and 213, and each bit is the one keys gives the matching key, e.g. 3 for
		// up.
		int[][] regions = { { 80, 0, 160, 107, 3 }, { 80, 213, 160, 320, 4 }, { 0, 107, 80, 213, 5 },
				{ 160, 107, 240, 213, 6 }, { 80, 107, 160, 213, 7 }, { 160, 0, 240, 107, 1 } };
		Out o = new Out("/key/nokia.xma");
		o.writeInt(keys.length);
		// 57 and -11 are the largest and smallest codes in keys.
		o.writeInt(57);
		o.writeInt(-11);
		for (int[] key : keys) {
			// The bit is written before the code, the reverse of the table's order.
			o.writeInt(key[1]);
			o.writeInt(key[0]);
		}
		o.writeInt(regions.length);
		for (int[] region : regions) {
			for (int value : region) {
				o.writeInt(value);
			}
		}
		o.done();
	}
}
