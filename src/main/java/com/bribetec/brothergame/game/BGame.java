/*
 * Runs the main play state of a two-character tile puzzle. The constructor loads shared images,
 * animations and sound arrays. loadMap reads a level file into tileMap and fills actors and
 * blueMachines. Each frame, onStateTick advances the timer, animations and actors, while
 * clearScreen and paintHudValues draw the board and HUD. The board, actors, timer and sounds sit
 * in static fields, so the win check, level advance and save routines run without an instance but
 * rely on the constructor and onEnterState having run first. Progress is one record: savedLevel,
 * then time and step pairs for all 36 levels.
 */
package com.bribetec.brothergame.game;

import com.bribetec.brothergame.gui.BHud;
import com.bribetec.brothergame.gui.BMain;
import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AnimationPlayer;
import unnamed.GameCanvas;
import unnamed.GameCore;
import unnamed.GameLauncher;
import unnamed.GameState;
import unnamed.RecordEntry;
import unnamed.RecordStoreManager;
import unnamed.Scene;
import unnamed.SoundPlayer;
import unnamed.StopWatch;

/**
 * Extends GameState, whose render, ensureHud, restartLevel, release, onPause and onResume are
 * called through super here.
 */
public class BGame extends GameState {
    /**
     * Every board object of the current level, robot and engineer included. sortActors reorders it
     * by offsetY each tick and clearScreen draws it in that order, so lower objects overlap higher
     * ones.
     */
    public static Vector actors;
    /**
     * Created by the no-argument loadMap and reused across restarts by reloadLevel;
     * checkWinCondition and the HUD read it directly.
     */
    public static Enemy robot;
    public static TimedBrother engineer;
    //시간제한
    public static StopWatch timer;
    //Music
    public static SoundPlayer[] bgmTracks;
    /**
     * Both sound arrays are only sized by the constructor and filled lazily by onEnterState. Each
     * player sits at the index of its path, MIME type and loop flag, and playBgm and playSfx use
     * those same indices.
     */
    public static SoundPlayer[] sfxTracks;
    //animation object
    public static AnimationPlayer engineerExit;
    /**
     * The exit animations are moved onto the exit cells found by loadMap and drawn by drawMap over
     * the tiles it skips.
     */
    public static AnimationPlayer robotExit;
    public static AnimationPlayer portalOne;
    public static AnimationPlayer portalTwo;

    /**
     * Two slots for the falling net so two nets can show at once; spawnNet chooses the slot.
     */
    public static AnimationPlayer[] netAnimations;
    /**
     * Four bar animations advanced by updateTimeBars and drawn after the actors; paintStageTimers
     * and release both assume exactly four entries.
     */
    public static AnimationPlayer[] stageTimers;

    //핵심 로직 상수
    //게임 실행중 상태
    public static final int STATE_IDLE = 0;				//대기 상태
    public static final int STATE_RUN2 = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_WIN = 3;
    public static final int STATE_LOSE = 4;				//게임 결과 상태

    /**
     * Indexed by 0-based level. readProgress fills them from the record and startNextLevel copies
     * the best values into the previous arrays, so each must hold LEVEL_COUNT entries before those
     * run.
     */
    public static int[] bestTimes;
    public static int[] bestSteps;
    public static int[] previousBestTimes;
    public static int[] previousBestSteps;
    //전역 리소스
    public static boolean progressChanged = false;

    /**
     * bgmPaths, bgmMimeTypes and bgmLoops are parallel. Index 0 is the looping main track and 1
     * the looping warning track; 2 and 3 play once, on a win and on a timeout.
     */
    public static final String[] bgmPaths = {
            "/audio/bgm.mid",
            "/audio/warning.wav",
            "/audio/win.mid",
            "/audio/lose.mid"
    };

    public static final String[] bgmMimeTypes = {
            "audio/midi",
            "audio/x-wav",
            "audio/midi",
            "audio/midi"
    };
    public static final boolean[] bgmLoops = {
            true,
            true,
            false,
            false
    };

    /**
     * The effect arrays are parallel in the same way, and each of the three effects plays once.
     */
    public static final String[] sfxPaths = {
            "/audio/pick.wav",
            "/audio/down.wav",
            "/audio/robot.wav"
    };

    public static final String[] sfxMimeTypes = {
            "audio/x-wav",
            "audio/x-wav",
            "audio/x-wav"
    };
    public static final boolean[] sfxLoops = {
            false,
            false,
            false
    };

    public static final int ACTION_IDLE = 0;
    public static final int ACTION_WALK = 1;
    public static final int ACTION_JUMP = 2;
    public static final int ACTION_FALL = 3;
    public static final int ACTION_DEAD = 4;
    public static final int DIR_UP = 0;
    public static final int DIR_RIGHT = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;

    /**
     * Cell size in pixels. With MAP_OFFSET_X and MAP_OFFSET_Y it places grid cell (2, 1) at screen
     * (2*35+15, 1*35+25) = (85, 60).
     */
    public static final int TILE_WIDTH = 35;
    public static final int TILE_HEIGHT = 35;

    public static final int POWER_BAR_SEGMENTS = 6;

    public static final int MAX_ROBOT_STEPS = 7;
    /**
     * Tile codes are read twice per map cell. The low byte is stored in tileMap and drawn; the
     * bits above it pick an object for loadMap to spawn. One cell can therefore hold both a floor
     * tile and an object.
     */
    public static final int TILE_EMPTY = 0x00;
    public static final int TILE_POWER_MAX= 0x01;
    public static final int TILE_POWER_MIN = 0x02;
    public static final int TILE_RED_MACHINE = 0x03;
    public static final int TILE_BLUE_MACHINE = 0x04;
    public static final int TILE_CLOCK_MAX = 0x05;
    public static final int TILE_WRENCH = 0x06;
    public static final int TILE_CLOCK_MIN = 0x08;
    public static final int TILE_ROBOT_START =0x07;
    public static final int TILE_PORTAL_ONE = 0x09;
    public static final int TILE_PORTAL_TWO = 0x0A;
    public static final int TILE_EXTRA_11 = 0x0B;
    public static final int TILE_EXTRA_12 = 0x0C;
    public static final int TILE_EXTRA_13 = 0x0D;
    //power
    public static final int POWER_LEVEL_0 = 0;
    public static final int POWER_LEVEL_1 = 1;
    public static final int POWER_LEVEL_2 = 2;
    public static final int POWER_LEVEL_3 = 3;
    public static final int POWER_LEVEL_4 = 4;
    public static final int POWER_LEVEL_5 = 5;
    public static final int POWER_LEVEL_6 = 6;
    public static final int POWER_LEVEL_7 = 7;
    public static final int POWER_LEVEL_8 = 8;
    public static final int MAP_OFFSET_X = 15;
    public static final int MAP_OFFSET_Y = 25;
    public static final int MAX_DIGITS = 8;
    public static final int MAX_BYTE_VALUE = 255;
    /**
     * Map files are named by 1-based level, so currentLevel 0 loads /map/lv_1.map.
     */
    public static final String mapPathPrefix = "/map/lv_";  //경로
    public static final String mapPathSuffix = ".map";      //확장자
    public static final int LEVEL_COUNT = 36;
    //Start point
    public static final int[][] startPositions = new int[2][2];
    public static final int DIGIT_BASE = 10;
    /**
     * currentLevel is 0-based and indexes levelTimeLimits and the best arrays; savedLevel is the
     * 1-based value kept in the record.
     */
    public static int currentLevel = 0;
    public static int savedLevel = 1;
    /**
     * Seconds allowed on the current level, set from levelTimeLimits by ensureHud and reloadLevel.
     */
    public static int timeLimit = 0;
    //portal
    public static int portalOneX = 0;
    public static int portalOneY = 0;
    public static int portalTwoX = 0;
    public static int portalTwoY = 0;
    public static boolean warping = false;
    //시간 제한
    public static final int[] levelTimeLimits = new int[]{
            45, 45, 45, 45,
            90, 90, 90, 90,
            120, 120, 120, 120,
            165, 165, 165,
            225, 225, 225, 225,
            225, 225, 225, 225,
            225, 225, 225, 225,
            225, 225, 225, 225,
            225, 225, 225, 225,
            225
    };

    public static final int ROBOT_COUNT = 2;
    /**
     * Indexed [x][y] with the width as the first dimension; clearScreen uses tileMap.length - 1
     * and tileMap[0].length - 1 as the last column and row.
     */
    public static int[][] tileMap;

    /**
     * Holds one 35-pixel frame per tile code, starting at code 1, which drawMap slices by code.
     */
    Image tileSheet = null;
    //Num  스몰
    Image smallDigitsImage = null;
    //Num  타임
    public static Image timeDigitsImage = null;
    //Num  스텝
    public static Image stepDigitsImage = null;
    //타임바의 경고 필드
    Image warningDigitsImage = null;
    Image warningImage = null;
    Image powerImage = null;
    Image itemImage = null;

    public static Image backgroundImage = null;
    public static final String[] backgroundPaths = {
            "/gui/image/game/gamebg_1.png",
            "/gui/image/game/gamebg_2.png",
            "/gui/image/game/gamebg_3.png"
    };

    public static final int HUD_MARGIN = 3;
    public static final int LEVEL_X = 67;
    public static final int LEVEL_Y = 277;
    public static final int STEP_NUM_X = 55;
    /**
     * With HUD_MARGIN 3 these resolve to step digits at y 295, minutes at x 151 and seconds at x
     * 172 on y 283, and the power bar at x 102.
     */
    public static final int STEP_NUM_Y = HUD_MARGIN + 268 + 24;
    public static final int TIME_MINUTES_X = HUD_MARGIN + 121 + 27;
    public static final int TIME_Y = HUD_MARGIN + 248 + 32;
    public static final int TIME_SECONDS_X = HUD_MARGIN + 121 + 48;
    public static final int SECONDS_Y = HUD_MARGIN + 248 + 32;
    public static final int POWER_X = HUD_MARGIN + 72 + 27;
    public static final int POWER_Y = 298;
    public static final int WARNING_X = 17;
    public static final int WARNING_Y = 27;
    private int pendingState2 = 0;
    public static boolean holdingWrench = false;

    public static final int RESULT_WIN = 1;
    public static final int RESULT_LOSE = 2;
    public static final int RESULT_TIMEOUT = 3;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EXTRA = 1;
    public static final int BLINK_OFF = 0;
    public static final int BLINK_ON = 1;
    //출구 위치: [0] 로봇, [1] 엔지니어
    private static int[][] exitPositions;
    /**
     * Counts frames from 0 to 19 in paintWarning; the warning image shows on ticks 0 to 9, so it
     * blinks on a 20-frame cycle.
     */
    private int blinkTicks = 0;
    //Item
    public static final int ITEM_NONE = 0;
    public static final int ITEM_SPEED = 1;
    public static final int ITEM_SHIELD = 2;
    public static final int ITEM_FREEZE = 3;


    public static final String recordStoreName = "brother";
    public static final String recordName = "data";

    public static Vector blueMachines;


    public static final int MAX_RETRIES = 5;
    /**
     * Set by startNextLevel when it returns to the menu; while it is true, render draws nothing.
     */
    public static boolean levelEnded = false;

    //경고 타이머
    public static final int WARNING_SECONDS = 10;
    /**
     * Keeps onStateTick from restarting the warning track on every tick; resetActors clears it for
     * the next attempt.
     */
    public static boolean warningPlayed = false;

    /**
     * Loads the shared images and animations once per instance. The sound slots are left null
     * until onEnterState fills them, so playBgm, playSfx and stopEffects need that call first.
     */
    public BGame() {//load image
        this.tileSheet = AppUtil.loadImage("/gui/image/maptile.png");
        this.smallDigitsImage = AppUtil.loadImage("/gui/image/smallNum.png");
        timeDigitsImage = AppUtil.loadImage("/gui/image/timeNum.png");
        stepDigitsImage = AppUtil.loadImage("/gui/image/step_num.png");
        this.warningDigitsImage = AppUtil.loadImage("/gui/image/time_warning_num.png");
        this.warningImage = AppUtil.loadImage("/gui/image/warning.png");
        this.powerImage = AppUtil.loadImage("/gui/image/power.png");
        this.itemImage = AppUtil.loadImage("/gui/image/daoju.png");
        //구성음
        bgmTracks = new SoundPlayer[4];
        sfxTracks = new SoundPlayer[3];
        exitPositions = new int[2][2];
        //타이머
        timer = new StopWatch();
        //animation load
        engineerExit = new AnimationPlayer("/animation/exit_engineer.xma");
        engineerExit.play(0, true);

        robotExit = new AnimationPlayer("/animation/exit_robot.xma");
        robotExit.play(0, true);

        portalOne = new AnimationPlayer("/animation/portal.xma");
        portalOne.play(-1, false);

        portalTwo = new AnimationPlayer("/animation/portal.xma");
        portalTwo.play(-1, true);

        netAnimations = new AnimationPlayer[2];
        netAnimations[0] = new AnimationPlayer();
        netAnimations[1] = new AnimationPlayer();

        netAnimations[0].loadFile("/animation/net_fall.xma");
        netAnimations[1].setAnimation(netAnimations[0].data);
        netAnimations[1].loadFile("/animation/net_fall.xma");
        netAnimations[0].play(-1, false);
        netAnimations[1].play(-1, false);

        stageTimers = new AnimationPlayer[4];
        stageTimers[0] = new AnimationPlayer("/animation/10col.xma");
        stageTimers[1] = new AnimationPlayer("/animation/20col.xma");
        stageTimers[2] = new AnimationPlayer("/animation/15sec.xma");
        stageTimers[3] = new AnimationPlayer("/animation/30sec.xma");
        //스테이지
        actors = new Vector();
        blueMachines = new Vector();
    }

    /**
     * Reads a big-endian width and height, then width*height ints row by row. For each int, the
     * low 8 bits become the tile and n >> 8 the object code. For example, 0x0305 stores tile 5 in
     * tileMap and spawns a crate at that cell.
     */
    void loadMap(String mapFilePath) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(mapFilePath);
        DataInputStream dis = new DataInputStream(is);
        int mapWidth = dis.readInt();
        int mapHeight = dis.readInt();
        // Replaces tileMap but appends to actors and blueMachines, so the previous level must be
        // cleared first, as clearLevel and clearLevelData do.
        tileMap = new int[mapWidth][mapHeight];
        //loop
        for (int y = 0; y < mapHeight; y++) {

            for (int x = 0; x < mapWidth; x++) {
                int n = dis.readInt();
                tileMap[x][y] = n & 0x0000000ff;
                int i = n >> 8;
                switch (i) {
                    // Levers get value 3 for the max type and 1 for the min type; refresh runs
                    // once grid, type and value are set.
                    case TILE_POWER_MAX:
                        Lever max = new Lever("/animation/power_max.xma");
                        //배치 실시
                        max.setGrid(x, y);
                        max.setType(TILE_POWER_MAX);
                        max.setValue(3);
                        max.refresh();
                        // Levers, crates and items all join actors, so they are sorted, advanced,
                        // drawn and released with the level.
                        actors.addElement(max);
                        break;

                    case TILE_POWER_MIN:
                        Lever min = new Lever("/animation/power_min.xma");
                        min.setGrid(x, y);
                        min.setType(TILE_POWER_MIN);
                        min.setValue(1);
                        min.refresh();
                        actors.addElement(min);
                        break;

                    // Each crate gets its own blue machine animation at the same cell as its
                    // listener. That animation also goes into blueMachines, so it is advanced,
                    // drawn and released with the level.
                    case TILE_RED_MACHINE:
                        Crate crate = new Crate("/animation/red_machine.xma");
                        crate.setGrid(x, y);
                        crate.setType(TILE_RED_MACHINE);
                        crate.refresh();

                        AnimationPlayer machine =new AnimationPlayer("/animation/blue_machine.xma");
                        machine.setOffset(tileToScreenX(x), tileToScreenY(y));
                        machine.play(-1, false);

                        crate.setListener(machine);
                        blueMachines.addElement(machine);

                        actors.addElement(crate);
                        break;

                    // Object code 4 only records the robot start and creates no actor; loadMap()
                    // adds the robot after the map is read.
                    case 4:
                        // robot start
                        startPositions[0][0] = x;
                        startPositions[0][1] = y;
                        AppUtil.log("robot w:"+x+",h:"+y);
                        break;
                    case TILE_CLOCK_MAX:
                        Item clockMx=new Item("/animation/clock_max.xma");
                        clockMx.setGrid(x,y);
                        clockMx.setType(TILE_CLOCK_MAX);
                        clockMx.refresh();
                        actors.addElement(clockMx);
                        break;

                    case TILE_WRENCH:
                        Item wrench=new Item("/animation/wrench.xma");
                        wrench.setGrid(x,y);
                        wrench.setType(TILE_WRENCH);
                        wrench.refresh();
                        actors.addElement(wrench);
                        break;
                    case 7:
                        // engineer start
                        startPositions[1][0] = x;
                        startPositions[1][1] = y;
                        break;

                    case TILE_CLOCK_MIN:
                        Item clockMi=new Item("/animation/clock_min.xma");
                        clockMi.setGrid(x,y);
                        clockMi.setType(TILE_CLOCK_MIN);
                        clockMi.refresh();
                        actors.addElement(clockMi);
                        break;
                }
                // Exit and portal placement follows the low-byte tile, not the object code. Tile 2
                // marks the robot exit, 3 the engineer exit, 7 and 8 the two portals, and 4 a
                // looping blue machine. For the exits and portals the last matching cell wins,
                // while every blue machine is kept.
                if (tileMap[x][y] == TILE_POWER_MIN) {
                    exitPositions[0][0] = x;
                    exitPositions[0][1] = y;
                    robotExit.setOffset(tileToScreenX(x), tileToScreenY(y));
                } else if (tileMap[x][y] == TILE_RED_MACHINE) {
                    exitPositions[1][0] = x;
                    exitPositions[1][1] = y;
                    engineerExit.setOffset(tileToScreenX(x), tileToScreenY(y));
                }  else if(tileMap[x][y]==7){
                    portalOneX=x;
                    portalOneY=y;
                    portalOne.setOffset(tileToScreenX(x),tileToScreenY(y));
                    portalOne.play(1,true);
                }   else if(tileMap[x][y]==8){
                    portalTwoX=x;
                    portalTwoY=y;
                    portalTwo.setOffset(tileToScreenX(x),tileToScreenY(y));
                    portalTwo.play(0,true);
                } else if(tileMap[x][y]==TILE_BLUE_MACHINE){
                    AnimationPlayer anim = new AnimationPlayer("/animation/blue_machine.xma");
                    anim.setOffset(tileToScreenX(x), tileToScreenY(y));
                    anim.play(0, true);
                    blueMachines.addElement(anim);
                }
            }
        }
        // The background is chosen after the map is read, so it follows currentLevel.
        dis.close();
        selectBackground();
    }
    private void selectBackground() {
        // Cycles the three backgrounds by level index: index 4 gives 4 % 3 = 1 and loads
        // gamebg_2.png, and indices 0, 3 and 6 share gamebg_1.png.
        int index = currentLevel % backgroundPaths.length;
        backgroundImage = AppUtil.loadImage(backgroundPaths[index]);
    }

    //x좌표 타일에 맞춤
    public static int tileToScreenX(int tx) {
        return tx * TILE_WIDTH + MAP_OFFSET_X;
    }
    //y좌표 타일에 맞춤
    public static int tileToScreenY(int ty) {
        return ty * TILE_HEIGHT + MAP_OFFSET_Y;
    }
    //로봇과 엔지니어가 모두 각자의 출구에 있으면 승리
    public static boolean checkWinCondition(Brother hero) {
        // Continues only when the caller is the robot and the engineer exists with state 0, or the
        // caller is the engineer and the robot exists with state 0. Any other hero returns false.
        if (hero != robot || engineer==null || engineer.state != 0) {
            if (hero != engineer || robot==null || robot.state != 0) {
                return false;
            }
        }
        // Both brothers must stand on the exit cells recorded by loadMap. On a win, effects pause,
        // the win track plays, and the HUD shows the story end on the last level (index 35) or the
        // level finish otherwise, before the result state is queued.
        if (exitPositions[0][0] == robot.gridX && exitPositions[0][1] == robot.gridY && exitPositions[1][0] == engineer.gridX && exitPositions[1][1] == engineer.gridY) {
            GameCore.instance.game.pauseEffects();
            playBgm(2);
            if (currentLevel == LEVEL_COUNT - 1) {
                GameCore.hud.showResult(BHud.stateStoryEnd);
            } else {
                GameCore.hud.showResult(BHud.stateLevelFinish);
            }
            GameState.setPendingState(STATE_RESULT);
            return true;
        }
        return false;
    }

    /**
     * Creates a sound player only when its slot is still null, so entering the state again reuses
     * the players made on the first entry.
     */
    public void onEnterState() {
        for (int i = 0; i < bgmTracks.length; i++) {
            if (bgmTracks[i] == null) {
                bgmTracks[i] = new SoundPlayer(bgmPaths[i], bgmLoops[i], bgmMimeTypes[i]);
            }
        }
        for (int j = 0; j < sfxTracks.length; j++) {
            if (sfxTracks[j] == null) {
                sfxTracks[j] = new SoundPlayer(sfxPaths[j], sfxLoops[j], sfxMimeTypes[j]);
            }
        }
    }

    /**
     * Resumes the track that matches the time left. For example, a 45 second limit with 38000 ms
     * elapsed leaves 45 - 38 = 7 seconds, below WARNING_SECONDS, so track 1 plays instead of the
     * main one.
     */
    public void startEffects() {
        if (GameCore.musicOn) {
            int secondsLeft = timeLimit - (int) timer.elapsed / 1000;
            if (secondsLeft < WARNING_SECONDS) {
                playBgm(1);
            } else {
                playBgm(0);
            }
        }
    }

    /**
     * Plays track i and stops every other track, so only one background track runs at a time. An
     * index outside 0 to 3 stops them all, and nothing happens while music is off.
     */
    public static void playBgm(int i) {
        if (GameCore.musicOn) {
            for (int j = 0; j < bgmTracks.length; j++) {
                if (i == j) {
                    bgmTracks[j].play();
                } else {
                    bgmTracks[j].stop();
                }
            }
        }
    }

    public static void playSfx(int i) {
        // Sound effects are gated on GameCore.sfxOn, while the background tracks are gated on
        // GameCore.musicOn.
        if (GameCore.sfxOn) {
            // Same one-at-a-time rule as playBgm, so a new effect cuts off one still playing.
            for (int j = 0; j < sfxTracks.length; j++) {
                if (i == j) {
                    sfxTracks[j].play();
                } else {
                    sfxTracks[j].stop();
                }
            }
        }
    }

    /**
     * Stops every track whatever the music and effect settings, so a player started before a
     * setting changed is still silenced.
     */
    public void stopEffects() {
        int i = 0;
        while (i < bgmTracks.length) {
            bgmTracks[i].stop();
            i++;
        }
        int j = 0;
        while (j < sfxTracks.length) {
            sfxTracks[j].stop();
            j++;
        }
    }

    /**
     * Moves to the next level and queues STATE_LAUNCH; the level counter wraps from 35 back to 0.
     */
    public static void startNextLevel() {
        // Copies the per-level values into the previous best arrays before moving on; both arrays
        // must hold at least LEVEL_COUNT entries.
        for (int i = 0; i < LEVEL_COUNT; i++) {
            previousBestSteps[i] = bestSteps[i];
            previousBestTimes[i] = bestTimes[i];
        }
        // On level index 5, when BMain.selectedLevel is below 7 (5 + 2 > selectedLevel), the game
        // returns to the menu and sets levelEnded instead. The current level stays loaded and the
        // counter is unchanged.
        if (currentLevel == 5 && currentLevel+2 > BMain.selectedLevel) {
            GameLauncher.showMenu();
            levelEnded = true;
            return;
        }
        // The brothers are reset while their animations still exist; clearLevel releases them.
        resetActors();
        // clearLevel runs before the increment because it releases the background by the current
        // level's path, which is the one selectBackground loaded.
        clearLevel();
        currentLevel++;
        if (currentLevel >= LEVEL_COUNT) {
            currentLevel = 0;
        }
        GameCore.instance.showProgress();
        GameState.setPendingState(STATE_LAUNCH);
    }


    /**
     * Drops the tile map and releases the background, every actor animation and every blue machine
     * animation, then empties both vectors. The robot and engineer are released too if they are
     * still in actors.
     */
    private static void clearLevel() {
//level[]
        tileMap = null;
//bg
        String bgPath = backgroundPaths[currentLevel % backgroundPaths.length];
        AppUtil.releaseImage(bgPath);

        if (actors != null) {
            for (int i = 0; i < actors.size(); i++) {
                BoardObject a = (BoardObject) actors.elementAt(i);
                if (a != null) {
                    a.releaseAnimation();
                    a = null;
                }
            }
            actors.removeAllElements();
        }

        if (blueMachines != null) {
            for (int i = 0; i < blueMachines.size(); i++) {
                AnimationPlayer anim = (AnimationPlayer) blueMachines.elementAt(i);
                if (anim != null) {
                    anim.release();
                    anim = null;
                }
            }
            blueMachines.removeAllElements();
        }
    }

    /**
     * Builds the level from scratch: map objects first, then a new robot and a new engineer at the
     * start cells, appended last to actors. An IOException is printed, and the brothers are still
     * placed at whatever startPositions holds.
     */
    public void loadMap() {
        try {
            loadMap(mapPathPrefix + (currentLevel + 1)
                    + mapPathSuffix);
        } catch (IOException e) { e.printStackTrace();}
        // robot
        robot = new Enemy("/animation/robot.xma");
        robot.setGrid(startPositions[0][0], startPositions[0][1]);
        robot.refresh();
        giveRobotStartPower();
        actors.addElement(robot);
        engineer = new TimedBrother("/animation/engineer.xma");
        engineer.setGrid(startPositions[1][0], startPositions[1][1]);
        engineer.refresh();
        actors.addElement(engineer);
    }

    /**
     * Level index 1 gives the robot a health of 0; every other level gives it 2, with its damage
     * count cleared. A new level and a restart both start the robot this way.
     */
    private static void giveRobotStartPower() {
        robot.resetHealth();
        if (currentLevel == 1) robot.setHealth(POWER_LEVEL_0);
    }

    public void render(Graphics g) {
        if (levelEnded) return;
        super.render(g);
    }

    /**
     * Paints in layers: map tiles and map animations, then actors in their sorted order, then the
     * stage timer bars on top. The whole map is drawn, from cell (0, 0) to the last column and
     * row.
     */
    protected void clearScreen(Graphics g) {
        if (tileMap != null) drawMap(g, MAP_OFFSET_X, MAP_OFFSET_Y, 0, 0, tileMap.length - 1, tileMap[0].length - 1);
        if (actors != null) {
            int i = 0;
            while (i < actors.size()) {
                AppUtil.log("------------draw Actor start:"+i+"");
                ((Scene) actors.elementAt(i)).drawAnimation(g);
                AppUtil.log("------------draw Actor end:"+i+"");
                i++;
            }
        }
        paintStageTimers(g);
    }

    private void paintStageTimers(Graphics g) {
        int i = 0;
        while (i < 4) {
            stageTimers[i].draw(g);
            i++;
        }
    }

    /**
     * Called apart from clearScreen to draw the level number, power bar, step count, clock and
     * blinking warning.
     */
    public void paintHudValues(Graphics g) {
        paintLevelNumber(g);
        paintPower(g);
        paintStepCount(g);
        paintTimer(g);
        paintWarning(g);
    }

    private void paintWarning(Graphics g) {
        if (timer == null) {
            return;
        }
        // Once time has run out, blinkTicks stops advancing and nothing blinks.
        int secondsRemaining = timeLimit - (int) timer.elapsed / 1000;
        if (secondsRemaining > 0) {
            this.blinkTicks++;
            if (this.blinkTicks >= 20) {
                this.blinkTicks = 0;
            }
            // For example, with 9 seconds left the image shows for blinkTicks 0 to 9 and hides for
            // 10 to 19.
            if (secondsRemaining < WARNING_SECONDS && this.blinkTicks < 10) {
                g.drawImage(this.warningImage, WARNING_X, WARNING_Y, 0);
            }
        }
    }


    private void paintTimer(Graphics g) {
        if (timer != null) {
            // The cast applies before the division, so elapsed is cast to int and then divided by
            // 1000. With a 90 second limit and 35000 ms elapsed this gives 55, shown as minutes 0
            // and seconds 55.
            int totalSeconds = timeLimit - (int) timer.elapsed / 1000;
            int minutes = totalSeconds / 60;
            int remainingSeconds = totalSeconds % 60;

            // Once over time, the display holds at 0 and 00 instead of showing negative digits.
            if (totalSeconds < 0) {
                minutes = 0;
                remainingSeconds = 0;
            }

            drawDigits(g, timeDigitsImage, minutes, TIME_MINUTES_X, TIME_Y, 1);
            // Seconds switch to the warning digit image below WARNING_SECONDS. Minutes always use
            // the normal image and one digit, so 9 is the largest minute value drawDigits will
            // show.
            if (totalSeconds >= WARNING_SECONDS) {
                drawDigits(g, timeDigitsImage, remainingSeconds, TIME_SECONDS_X, SECONDS_Y, 2);
            } else {
                drawDigits(g, warningDigitsImage, remainingSeconds, TIME_SECONDS_X, SECONDS_Y, 2);
            }
        }
    }

    /**
     * Shows robot.health times Enemy.TICK_LIMIT less robot.damageTimer in three digits, so any
     * value over 999 shows as 999.
     */
    private void paintStepCount(Graphics g) {
        // Zero health comes with a damageTimer of 0, set with the damage that ends the power, and
        // the robot doesn't move again until it has power, so the value is never negative.
        drawDigits(g, stepDigitsImage, robot.health * Enemy.TICK_LIMIT - robot.damageTimer, STEP_NUM_X,
                STEP_NUM_Y, 3);
    }

    /**
     * Clips the power image to a width proportional to health. If the image were 100 pixels wide
     * with a maximum of 3, each unit would show 33 pixels, and full health uses the whole width so
     * integer division leaves no gap. The clip then goes back to the full screen so later drawing
     * is not cut.
     */
    private void paintPower(Graphics g) {
        g.setClip(POWER_X, POWER_Y, robot.health == Enemy.MAX_HEALTH ? powerImage.getWidth()
                : robot.health * (powerImage.getWidth() / Enemy.MAX_HEALTH), powerImage.getHeight());
        g.drawImage(powerImage, POWER_X, POWER_Y, 0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Shows the 1-based level in two digits, so index 0 appears as 01.
     */
    private void paintLevelNumber(Graphics g) {
        drawDigits(g, smallDigitsImage, currentLevel + 1, LEVEL_X, LEVEL_Y, 2);
    }

    //digitsImage 스프라이트가 0-9 배열
    public static void drawDigits(Graphics g, Image image, int value, int offsetX, int offsetY, int digitCount) {
        // Values too wide for digitCount are clamped to the largest that fits: with 2 digits, 123
        // becomes 10^2 - 1 = 99.
        if (value > AppUtil.intPower(DIGIT_BASE, digitCount) - 1) {
            value = AppUtil.intPower(DIGIT_BASE, digitCount) - 1;
        }
        // The sprite is split into ten equal frames, with digit d read at x d*frameWidth.
        int frameWidth = image.getWidth() / DIGIT_BASE;
        int height = image.getHeight();
//number count
        int actualDigits = digitCount(value);
        // Leading positions are filled with frame 0 so the number stays right-aligned: 7 in three
        // digits draws 0, 0, 7.
        int padding = digitCount - actualDigits;
        int column = 0;
//space before
        int i = 0;
        while (i < padding) {
            g.drawRegion(image, 0, 0, frameWidth, height, 0,
                    offsetX + (column * frameWidth), offsetY, 0);
            column++;
            i++;
        }
//draw numbers
        int rest = value;
        int position = actualDigits;
        while (position > 0) {
            // Takes the leading digit first: for 345, 345/100 = 3, then 345 % 100 = 45, 45/10 = 4,
            // then 5. The remainder is taken from value, which gives the same digits as taking it
            // from rest.
            int digit = rest / AppUtil.intPower(DIGIT_BASE, position - 1);
            rest = value % AppUtil.intPower(DIGIT_BASE, position - 1);
            g.drawRegion(image, digit * frameWidth, 0, frameWidth, height, 0,
                    offsetX + (column * frameWidth), offsetY, 0);
            column++;
            position--;
        }
    }

    /**
     * Counts decimal digits with a minimum of 1, so 0 gives 1 and 345 gives 3.
     */
    private static int digitCount(int n) {
        int count = 1;
        int rest = n / DIGIT_BASE;
        while (rest > 0) {
            count++;
            rest /= DIGIT_BASE;
        }
        return count;
    }

    /**
     * Draws the inclusive range of cells mapStartX..mapEndX by mapStartY..mapEndY, shifted so the
     * first cell lands at offsetX, offsetY. The exit, portal, net and blue machine animations are
     * then drawn over the tiles.
     */
    public void drawMap(Graphics g, int offsetX, int offsetY, int mapStartX, int mapStartY, int mapEndX, int mapEndY) {
        int startX = mapStartX;
        int startY = mapStartY;
        int x = startX;
        while (x <= mapEndX) {
            int y = startY;
            while (y <= mapEndY) {
                int tile = tileMap[x][y];
                // Tiles 0, 2 and 3 are not taken from the sheet; 2 and 3 are the exit cells, which
                // the exit animations drawn after the loop cover.
                if (!(tile == 0 || tile == TILE_RED_MACHINE || tile == TILE_POWER_MIN)) {
                    // The sheet starts at code 1, so tile 4 is read from x (4 - 1) * 35 = 105.
                    g.drawRegion(this.tileSheet, (tile - TILE_POWER_MAX) * TILE_WIDTH, 0, TILE_WIDTH, TILE_HEIGHT, 0,
                            ((x - startX) * TILE_WIDTH) + offsetX, ((y - startY) * TILE_HEIGHT) + offsetY, 0);
                }
                y++;
            }
            x++;
        }
        engineerExit.draw(g);
        robotExit.draw(g);

        portalOne.draw(g);
        portalTwo.draw(g);

        netAnimations[0].draw(g);
        netAnimations[1].draw(g);

        paintBlueMachines(g);
    }

    private void paintBlueMachines(Graphics g) {
        int count = blueMachines.size();
        for (int i = 0; i < count; i++) {
            AnimationPlayer anim = (AnimationPlayer) blueMachines.elementAt(i);
            anim.draw(g);
        }
    }


    // ============================================================
// Application Lifecycle Hooks
// ============================================================

    /**
     * Pauses the level timer.
     */

 public void onPause() {
        super.onPause();
        timer.markPaused();
    }

    /**
     * Resumes the level timer.
     */
    public void onResume() {
        super.onResume();
        timer.markResumed();
    }

    // ============================================================
// Save / Load — Record Store
// ============================================================

    public static void loadProgress() throws IOException {
        // Opens the store named brother. If the data record is absent, the entry from lookupEntry
        // receives the current in-memory progress; otherwise the stored progress replaces what is
        // in memory. A null from lookupEntry leaves both unchanged.
        RecordStoreManager store = AppUtil.findPack(recordStoreName);

        RecordEntry entry = store.findExisting(recordName);

        if (entry == null) {
            entry = store.lookupEntry(recordName);
            if (entry == null) return;

            DataOutputStream dos = entry.openOutputStream();
            writeProgress(dos);
            dos.flush();
            dos.close();

        } else {
            DataInputStream dis = entry.openInputStream();
            readProgress(dis);
            dis.close();
        }
    }


    /**
     * savedLevel is 1-based: a stored 4 selects menu level 4 and sets currentLevel to 3.
     */
    private static void readProgress(DataInputStream in) throws IOException {
        savedLevel = in.readInt();

        // Sync with menu selection
        BMain.setSelectedLevel(savedLevel);

        currentLevel = savedLevel - 1;

        BMain.scrollLevelList(currentLevel);

        // Restore saved per-level values
        for (int i = 0; i < LEVEL_COUNT; i++) {
            // The record layout is savedLevel, then 36 pairs of time, steps ints; readProgress and
            // writeProgress must stay in the same order.
            bestTimes[i] = in.readInt();
            bestSteps[i] = in.readInt();

            // The previous arrays start equal to the loaded ones, so both pairs match right after
            // a load, as they do after startNextLevel.
            previousBestTimes[i] = bestTimes[i];
            previousBestSteps[i] = bestSteps[i];
        }
    }

    /**
     * Writes 1 + 2*36 = 73 ints, 292 bytes, in the order readProgress expects.
     */
    private static void writeProgress(DataOutputStream out) throws IOException {
        out.writeInt(savedLevel);

        for (int i = 0; i < LEVEL_COUNT; i++) {
            out.writeInt(bestTimes[i]);
            out.writeInt(bestSteps[i]);
        }
    }

    /**
     * Overwrites the existing record. findExisting must return an entry here; that holds once
     * loadProgress has written the first record.
     */
    public static void saveProgress() throws IOException {
        RecordStoreManager store = AppUtil.findPack(recordStoreName);

        RecordEntry entry = store.findExisting(recordName);

        DataOutputStream dos = entry.openOutputStream();
        writeProgress(dos);
        dos.flush();
        dos.close();
    }


    /**
     * ensureHud sets the time limit and resets the clock before the state switches to
     * STATE_PLAYING; an exception in either step is only logged.
     */
    protected void runStart() {
        try {
            ensureHud();
            setState(STATE_PLAYING);
        } catch (Exception e) {
            AppUtil.log("game start  exception!!!!");
        }
    }

    // ============================================================
// Main Game Loop
// ============================================================

    protected void onStateTick(int deltaTime) {
        // Update timer
        timer.tickIfRunning();

        // Update all visual animations
        updateAnimations(deltaTime);

        // Update stage timer bars
        updateTimeBars(deltaTime);

        // Check for out of time
        int timeLeft = timeLimit - (int) timer.elapsed / 1000;

        // The timeout check runs after the timer tick, so the lose track and fail result use this
        // frame's time.
        if (timeLeft <= 0) {
            playBgm(3);
            GameCore.hud.showResult(BHud.stateLevelFail);

            GameState.setPendingState(STATE_FINISH);

        } else if (timeLeft < WARNING_SECONDS && !warningPlayed) {
            // warningPlayed makes the warning track start once per attempt, even though the
            // condition stays true on every later tick.
            playBgm(1);
            warningPlayed = true;
        }
        // Sort actors by depth
        sortActors();

        // Update all actors
        for (int i = 0; i < actors.size(); i++) {
            // Actors are sorted before they advance, so this tick's order uses the offsets left by
            // the previous advance.
            Scene actor = (Scene) actors.elementAt(i);
            actor.advanceAnimation(deltaTime);
        }
    }

    /**
     * Each bar advances by delta and is restarted with play(-1, false) when it finishes, so the
     * bars keep cycling.
     */
    private void updateTimeBars(int delta) {
        for (int i = 0; i < stageTimers.length; i++) {
            stageTimers[i].advanceFrame(delta);

            if (stageTimers[i].finished) {
                stageTimers[i].play(-1, false);
            }
        }
    }


    /**
     * Blue machines, exits and portals just advance; each net restarts with play(-1, true) once it
     * finishes.
     */
    private void updateAnimations(int delta) {
        updateMachines(delta);

        engineerExit.advanceFrame(delta);
        robotExit.advanceFrame(delta);
        portalTwo.advanceFrame(delta);
        portalOne.advanceFrame(delta);

        netAnimations[0].advanceFrame(delta);

        if (netAnimations[0].finished) {
            netAnimations[0].play(-1, true);
        }

        netAnimations[1].advanceFrame(delta);

        if (netAnimations[1].finished) {
            netAnimations[1].play(-1, true);
        }
    }

    private void updateMachines(int delta) {
        int size = blueMachines.size();

        for (int i = 0; i < size; i++) {
            AnimationPlayer anim =
                    (AnimationPlayer) blueMachines.elementAt(i);

            anim.advanceFrame(delta);
        }
    }
    // ============================================================
// Play-Specific Tick Hook
// ============================================================

    /**
     * Hook for extra play logic; does nothing here.
     */
    public void onPlayTick() { }
    // ============================================================
    // Game State Transitions
    // ============================================================


    public void ensureHud() {
         // currentLevel picks the limit, for example 90 seconds for index 4. The timer is reset
         // only after the superclass setup.
         timeLimit = levelTimeLimits[currentLevel];
        super.ensureHud();
        timer.resetTimer();
    }

    // ============================================================
// Depth Sorting — Actors
// Smaller offsetY = farther back = rendered first.
// ============================================================

    private void sortActors() {
        // Exchange sort by ascending offsetY over every pair, about n*n/2 comparisons per tick.
        int size = actors.size();

        if (size <= 1) return;

        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                Scene objA = (Scene) actors.elementAt(i);
                Scene objB = (Scene) actors.elementAt(j);

                // After the inner loop, position i holds the smallest offsetY left, so actors
                // lower on screen are drawn later and appear in front.
                if (objA.offsetY > objB.offsetY) {
                    // Swap actors
                    actors.setElementAt(objB, i);
                    actors.setElementAt(objA, j);
                }
            }
        }
    }

    /**
     * True for the lever, clock and wrench types; the crate type and null give false.
     */
    public static boolean isPickup(BoardObject obj) {
        return (obj != null) && (obj.type == TILE_POWER_MAX
                || obj.type == TILE_POWER_MIN || obj.type == TILE_CLOCK_MIN || obj.type == TILE_WRENCH || obj.type == TILE_CLOCK_MAX);
    }

    public static void takeWrench() {
        holdingWrench = true;
    }

    public static void dropWrench() {
        holdingWrench = false;
    }

    /**
     * Sets warpTarget 2 on both brothers and warps only the robot. It then clears the wrench and
     * warning flags and rewinds both portal animations. The robot and engineer must already exist.
     */
    public static void resetActors() {
        robot.warpTarget = 2;
        engineer.warpTarget = 2;

        robot.warp();

        holdingWrench = false;
        warningPlayed = false;

        portalTwo.play(-1, false);
        portalOne.play(-1, false);
    }


    /**
     * Order matters. clearLevelData removes the brothers before releasing the level, so their
     * animations survive. reloadLevel then reads the map and re-adds the same brothers, and
     * resetActors resets flags and portals.
     */
    public void restartLevel() {
        clearLevelData();
        reloadLevel();
        resetActors();

        super.restartLevel();
    }

    /**
     * Mirrors loadMap() but keeps the existing robot and engineer objects. The timer is reset and
     * the limit re-read, so the attempt gets the full time.
     */
    private void reloadLevel() {
        try {
            loadMap(mapPathPrefix + (currentLevel + 1) + mapPathSuffix);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // robot
        robot.setGrid(startPositions[0][0], startPositions[0][1]);
        robot.refresh();
        giveRobotStartPower();
        // Re-adding is needed because clearLevelData removed both brothers from actors.
        actors.addElement(robot);

        // engineer
        engineer.setGrid(startPositions[1][0], startPositions[1][1]);
        engineer.refresh();
        actors.addElement(engineer);

        // reset timer
        timer.resetTimer();
        timeLimit = levelTimeLimits[currentLevel];
    }


    public static void clearLevelData() {
        // The brothers are placed again by reloadLevel, so they keep their animations; every
        // other actor and machine animation is released with the level.
        actors.removeElement(robot);
        actors.removeElement(engineer);
        clearLevel();
    }
    /**
     * Releases all level and screen resources.
     */

    public void release() {
        // After super.release, the level's actors and machines, the images, sound slots, timer and
        // animation players are released or dropped and the static fields set to null. The
        // constructor must run again before this state is used.
        super.release();
        if (actors != null) {
            for (int i = 0; i < actors.size(); i++) {
                // The element is cast to BoardObject, so actors must hold only BoardObject
                // instances.
                Scene s = (BoardObject) actors.elementAt(i);
                if (s != null) {s.releaseAnimation();s = null;}
            }
            actors.removeAllElements();
            actors = null;
        }


        if (blueMachines != null) {
            for (int i = 0; i < blueMachines.size(); i++) {
                AnimationPlayer anim = (AnimationPlayer) blueMachines.elementAt(i);
                if (anim != null) {
                    anim.release();
                    anim = null;
                }
            }
            blueMachines.removeAllElements();
            blueMachines = null;
        }

        tileMap = null;
        tileSheet = null;
        smallDigitsImage = null;
        timeDigitsImage = null;
        stepDigitsImage = null;
        warningDigitsImage = null;
        warningImage = null;
        powerImage = null;
        itemImage = null;
        exitPositions = null;

        if (bgmTracks != null) {
            for (int i=0; i<bgmTracks.length; i++) {
                bgmTracks[i]=null;
            }
            bgmTracks = null;
        }

        if (sfxTracks != null) {
            for (int i=0; i<sfxTracks.length; i++) {
                sfxTracks[i]=null;
            }
            sfxTracks = null;
        }

        if (timer != null) {
            timer.onUpdate();
            timer = null;
        }

        if (engineerExit != null) {
            engineerExit.release();
            engineerExit = null;
        }

        if (robotExit != null) {
            robotExit.release();
            robotExit = null;
        }


        if (portalTwo != null) {
            portalTwo.release();
            portalTwo = null;
        }

        if (portalOne != null) {
            portalOne.release();
            portalOne = null;
        }

        if (netAnimations != null) {

            if (netAnimations[0] != null) {
                netAnimations[0].release();
                netAnimations[0] = null;
            }

            if (netAnimations[1] != null) {
                netAnimations[1].release();
                netAnimations[1] = null;
            }

            netAnimations = null;
        }


        if (backgroundImage != null) {
            backgroundImage = null;
        }

        if (stageTimers != null) {
            // Loops over exactly four entries, matching the array the constructor builds.
            for (int i = 0; i < 4; i++) {
                stageTimers[i].release();
                stageTimers[i] = null;
            }
            stageTimers = null;
        }
    }
    /**
     * Spawn a net animation at the given grid position.
     * Uses the first net slot while it is idle, otherwise the second.
     */
    public static void spawnNet(int gridX, int gridY) {
        int screenX = tileToScreenX(gridX);
        int screenY = tileToScreenY(gridY);
        // When both slots are busy, the second one is restarted at the new cell, cutting its
        // current fall short.
        if (netAnimations[0].animationIndex < 0) {
            netAnimations[0].setOffset(screenX, screenY);
            netAnimations[0].play(0, false);
        } else {
            netAnimations[1].setOffset(screenX, screenY);
            netAnimations[1].play(0, false);
        }
    }
}
