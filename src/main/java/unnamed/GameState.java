package unnamed;

import javax.microedition.lcdui.Graphics;

import com.bribetec.j2me.os.AppUtil;

/**
 * State machine for one game session, ticked by GameCore each frame through updateState. Each
 * state runs its handler, which usually requests the next state with setPendingState;
 * applyPendingState applies that request at the end of the same tick, so the new state's handler
 * runs on the next update. Start-up goes create, init, launch, ready, load map, start and then
 * playing, where onStateTick runs until a pause or another request. render draws according to the
 * state, and subclasses fill in the empty hooks.
 */
public class GameState {
	public static final int STATE_CREATE = 1;
	public static final int STATE_INIT = 2;
	public static final int STATE_LAUNCH = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_LOAD_MAP = 5;
	public static final int STATE_START = 6;
	public static final int STATE_RUN = 7;
	public static final int STATE_PLAYING = 8;
	public static final int STATE_PAUSED = 9;
	public static final int STATE_OVER = 10;
	public static final int STATE_RESULT = 11;
	public static final int STATE_CLOSING = 12;
	public static final int STATE_EXTRA = 13;
	public static final int STATE_FINISH = 14;
	public int state;
	public int lastState;
	protected static int pendingState;
	public SoundPlayer handler;
	public int touchX;
	public int touchY;
    public GameCore core;
	public static GameState instance;

	public GameState() {
		instance = this;
		core = GameCore.instance;
		state = STATE_CREATE;
		touchX = -1;
		touchY = -1;
	}

	public void setTouch(int x,int y){
		touchX=x;touchY=y;
	}
	
	/**
	 * lastState is set to the new state, so both fields match. Clearing pendingState stops an
	 * earlier request from overriding this direct change.
	 */
	public final void setState(int stateId) {
		this.state = stateId;
		this.lastState = this.state;
		pendingState = 0;
	}

	/**
	 * Static, so any code can request a change for the current session; 0 means no request.
	 */
	public final static void setPendingState(int stateId) {
		pendingState = stateId;
	}

	public void render(Graphics g) {
		switch (state) {
		case STATE_PLAYING:
			clearScreen(g);
			break;

		case STATE_PAUSED:
			renderClearScreen(g);
			break;

		case STATE_OVER:
			renderPlayScreen(g);
			break;

		case STATE_RESULT:
			renderClearBack(g);
			break;

		case STATE_FINISH:
			renderBlank(g);
			break;
		}
	}

	private void renderClearBack(Graphics g) {
		clearScreen(g);
	}

	private void renderBlank(Graphics g) {
		clearScreen(g);
	}

	/**
	 * Only nonzero requests are applied, which is why state ids start at 1.
	 */
	public void applyPendingState() {
		if (pendingState != 0) {
			setState(pendingState);
		}
	}

	public void renderFrame(Graphics g) {
		render(g);
	}

	public void renderClearScreen(Graphics g) {
		clearScreen(g);
	}

	public void renderStart(Graphics g) {
		setPendingState(STATE_PLAYING);
	}

	public void renderPlayScreen(Graphics g) {
		clearScreen(g);
	}

	public void renderEmpty(Graphics g) {
	}

	/**
	 * Fills the whole canvas with black.
	 */
	protected void clearScreen(Graphics g) {
		g.setColor(0xFF000000);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * The trailing numbers give each case's state id. STATE_RUN, STATE_CLOSING and STATE_EXTRA
	 * have no case, so in those states a tick only applies a pending request. Example: in
	 * STATE_CREATE, enterInit requests STATE_INIT, which applies at the end of this tick; the next
	 * tick runs runInit and requests STATE_LAUNCH. STATE_OVER requests a return to playing.
	 */
	protected void updateState(int elapsed) {
		switch (state) {
		case STATE_CREATE:
			enterInit();
			break;// 1

		case STATE_INIT:
			runInit();
			break;// 2

		case STATE_LAUNCH:
			runLaunch();
			break;// 3

		case STATE_READY:
			enterLoadMap();
			break;// 4

		case STATE_LOAD_MAP:
			runLoadMap();
			break;// 5

		case STATE_START:
			runStart();
			break;// 6

		case STATE_PLAYING:
			onStateTick(elapsed);
			break;// 8

		case STATE_PAUSED:
			onPaused();
			break;// 9

		case STATE_OVER:
			enterPlaying();
			break;// 10

		case STATE_RESULT:
			onIdle();
			break;// 11

		case STATE_FINISH:
			onPlayTick();
			break;// 14
		}

		applyPendingState();
	}

	public void onPlayTick() {
	}

	public void enterLoadMap() {
		onEnterState();
		setPendingState(STATE_LOAD_MAP);

	}

	public void onIdle() {
	}

	protected void onInit() {
	};

	protected void enterInit() {
		setPendingState(STATE_INIT);
	}

	/**
	 * An exception in the hooks is logged and swallowed, and launch is still requested, so
	 * start-up does not stop here.
	 */
	protected void runInit() {
		try {
			onInit();
			onInitDone();
		} catch (Exception e) {
			AppUtil.log("game init exception!!!!");
		}
		setPendingState(STATE_LAUNCH);
	}

	protected void runLaunch() {

		try {
			resetTouchX();
			resetTouchY();
		} catch (Exception e) {
			AppUtil.log("game launch exception!!!!");
		}
		setPendingState(STATE_READY);
	}
	
	public final void resetTouchX()    {touchX=-1;}
	public final void resetTouchY() {touchY=-1;}

	/**
	 * The start state is requested even when loading fails, and the progress screen is marked
	 * finished in either case.
	 */
	protected void runLoadMap() {

		try {
			loadMap();
			onLoadMap();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.log("game load map exception!!!!");
		}

		setPendingState(STATE_START);
		GameCore.instance.updateProgress();
	}

	public void onLoadMap() {
	}

	/**
	 * Uses setState instead of a pending request, so playing begins within this tick. If ensureHud
	 * throws, no state is set, and runStart runs again on the next tick.
	 */
	protected void runStart() {

		try {
			ensureHud();
			setState(STATE_PLAYING);
		} catch (Exception e) {
			AppUtil.log("game start  exception!!!!");
		}
	}

	public void enterPlaying() {
		setPendingState(STATE_PLAYING);
	}

	protected void onStateTick(int dt) {
	}

	protected void onPaused() {
	};

	protected void onPause() {
	}

	protected void onResume() {
	}

	protected void onDrawn() {
	}

	private void onReset() {
	}

	public void onPrepare() {
	}

	/**
	 * Builds an AnimationPlayer from map.xma and keeps no reference to it.
	 */
	public void loadMap() {
		AppUtil.log("------------------------");
		new AnimationPlayer("animation/map.xma");
	}

	public void onInitDone() {
	}

	public void ensureHud() {
		if (GameCore.hud == null) {
			GameCore.instance.loadHud();
		}
	}

	/**
	 * Effects stop before the pause is requested; resumeGame does the reverse steps.
	 */
	public void requestPause() {
		pauseEffects();
		setPendingState(STATE_PAUSED);
	}

	public void pauseEffects() {
		stopEffects();
		onPause();
	}

	public void resumeGame() {
		resumeEffects();
		setPendingState(STATE_PLAYING);
	}

	public void resumeEffects() {
		startEffects();
		onResume();
	}

	/**
	 * Clears the static instance, so later code can no longer reach this session through it.
	 */
	public void release() {
		core = null;
		instance = null;
	}

	public void restartLevel() {
		core.onResume();
	}

	public void onEnterState() {
	}

	/**
	 * Effects only restart when the music is on; stopping them has no such check.
	 */
	public void startEffects() {
		if (GameCore.musicOn && handler != null) {
			handler.play();
		}
	}

	public void stopEffects() {
		if (handler != null) {
			handler.stop();
		}
	}
}
