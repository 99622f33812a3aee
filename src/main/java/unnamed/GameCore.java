package unnamed;

import com.bribetec.j2me.gui.Hud;
import com.bribetec.j2me.gui.Logo;
import com.bribetec.j2me.gui.Main;
import com.bribetec.j2me.gui.ObjectRegistry;
import com.bribetec.j2me.gui.Progress;
import com.bribetec.j2me.gui.WindowStack;
import com.bribetec.j2me.os.AppUtil;
import com.bribetec.j2me.os.FpsCounter;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the screen stack and the game, and moves the app between screens: logo, main menu, loading
 * progress, HUD and back. Each frame renderFrame updates the FPS counter and the key state, ticks
 * the game only after loadGame or showProgress has set started, updates every screen, then paints
 * them. Screens and the game are created by key through AppUtil.createObject, so they depend on
 * the class map. The constructor sets the static instance that GameState reaches through
 * GameCore.instance.
 */
public class GameCore {
	public WindowStack screens;
	public static ObjectRegistry imageCache;
	public static GameCore instance;
	public static Progress progressBar;
	public GameState game;
	public boolean started = false;
	private Logo logo;
	public Main mainMenu;
	public static Hud hud;
	private static FpsCounter fpsCounter;
	public static boolean musicOn;
	public static boolean sfxOn;
	public static boolean running = true;
	public static final String KEY_PATH_E2 = "/key/e2.xma";
	public static final String KEY_PATH_E6 = "/key/e6.xma";
	public static final String KEY_PATH_E62 = "/key/e62.xma";
	public static final String KEY_PATH_E680 = "/key/e680.xma";
	public static final String KEY_PATH_NOKIA = "/key/nokia.xma";
	public static final String KEY_PATH_W958C = "/key/w958c.xma";
	public static final String KEY_PATH_D608 = "/key/d608.xma";
	public static final String KEY_PATH_NOKIA_ALT = "/key/nokia.xma";
	
	public GameCore() {
		AppUtil.log("Game let .................");
		imageCache = new ObjectRegistry();
		this.screens = new WindowStack();
		instance = this;
		fpsCounter = new FpsCounter();
		new KeyState(KEY_PATH_NOKIA);
		
		musicOn = true;
		sfxOn = true;

	}

	protected void updateFrame() {
		fpsCounter.updateFps();
		KeyState.updateEvents();
		
		if (started) {
			// The game receives the time since the FPS counter's last reset, not the time since
			// the previous frame.
			game.updateState(fpsCounter.lastElapsed);
		}
		screens.updateAll();
	}

	public void renderFrame(Graphics g) {
		updateFrame();
		drawScreens(g);
	}

	protected void drawScreens(Graphics g) {
		screens.paintAll(g);
	}

	public void onPause() {
		if (hud != null) {
			hud.showPauseMenu();
		}
		fpsCounter.pause();
	}

	public void onResume() {
		if (hud != null) {
			hud.closeMenu();
		}
		fpsCounter.resume();
	}

	public void restartLevel() {
		if (hud != null) {
			hud.restartLevel();
		}
	}

	public void showLogo() {
		loadLogo();

	}

	private void loadLogo() {
		this.logo = (Logo) AppUtil.createObject("logo");
		screens.push(this.logo);

	}

	public void loadHud() {
		hud = (Hud) AppUtil.createObject("hud");
		screens.push(hud);
	}

	/**
	 * mainMenu must already be set by enterMain, because it is removed and released here. The game
	 * and progress screen are created before the menu is dropped.
	 */
	public void loadGame() {
		game = (GameState) AppUtil.createObject("game");
		progressBar = (Progress) AppUtil.createObject("progress");
		progressBar.proceed();
		screens.push(progressBar);
		this.started = true;
		screens.remove(this.mainMenu);
		this.mainMenu.release();
	}

	public void showProgress() {
		progressBar.resetLoading();
		screens.push(progressBar);
		this.started = true;
	}

	public void updateProgress() {
		progressBar.markFinished();
	}

	/**
	 * hud must already exist; GameState.ensureHud loads it when the game reaches its start state.
	 */
	public void finishProgress() {
		screens.remove(progressBar);
		hud.show();
		hud.enter();
	}

	public void enterMain() {
		loadMainMenu();
		onMainShown();
	}

	public void onMainShown() {
	}

	/**
	 * showLogo must have run first, because the logo is removed and released here. logo is null
	 * afterwards, so a second call fails.
	 */
	private void loadMainMenu() {
		this.mainMenu = (Main) AppUtil.createObject("main");
		screens.push(this.mainMenu);
		screens.remove(this.logo);
		this.logo.release();
		this.logo = null;
	}

	public void exitGame() {
		AppUtil.platform.exitApp();
	}

	/**
	 * Returns to the main menu and drops the game, progress bar and HUD, so all three must exist.
	 * The static hud is null afterwards, so ensureHud loads a new one for the next game.
	 */
	public void releaseGame() {
		screens.push(this.mainMenu);
		this.mainMenu.enter();
		screens.remove(hud);
		this.started = false;

		game.release();
		game = null;

		progressBar.release();
		progressBar = null;

		hud.release();
		hud = null;

	}
}
