/*
 * Runs the in-game overlay as a state machine on the inherited state byte. setState enters a state
 * and prepares its panel, update reads KeyState.justPressed to move between states or call into
 * GameCore, and render draws the HUD layers for the current state. onEnter starts each level at
 * the story start page or the talk intro, and the talk intro slides a widget up before play
 * resumes. Finishing a level updates BGame's best times and steps, unlocks the next level through
 * BMain.setSelectedLevel and saves progress.
 */
package com.bribetec.brothergame.gui;

import com.bribetec.brothergame.game.BGame;
import com.bribetec.j2me.graphics.draw.DrawSet;
import com.bribetec.j2me.graphics.draw.DrawTile;
import com.bribetec.j2me.graphics.resource.TileRes;
import com.bribetec.j2me.gui.Hud;
import com.bribetec.j2me.gui.LazyPagePanel;
import com.bribetec.j2me.gui.MenuSelection;
import com.bribetec.j2me.gui.Widget;
import com.bribetec.j2me.os.AppUtil;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimationPlayer;
import unnamed.GameCanvas;
import unnamed.GameCore;
import unnamed.GameLauncher;
import unnamed.GameState;
import unnamed.KeyState;

/**
 * In-game HUD: pause menu, level fail and finish panels, story pages and the per-level talk intro,
 * dispatched on the inherited state value.
 */
public class BHud extends Hud
{
 /**
  * Child widgets are looked up by the String.hashCode of their id strings.
  */
 private static final int menuSelectionHash = "menuSelection".hashCode();
 private MenuSelection menuSelection;

 private static final int stateIdle = 0;
 private static final int stateArrowFirst = 1;
 private static final int stateArrowSecond = 2;
 private static final int stateArrowThird = 3;
 private static final int stateArrowFourth = 4;
 private static final int stateArrowFifth = 5;

 private static final int levelFailHash = "levelFail".hashCode();
 private static final int levelFinishHash = "levelFinish".hashCode();
 private static final int storyStartHash = "storyStart".hashCode();
 private static final int storyEndHash = "storyEnd".hashCode();
 private static final String levelPrefix = "level";

 /**
  * Resolved during field initialization, before the constructor body runs; the other three panels
  * are resolved in the constructor.
  */
 public LazyPagePanel levelFailPanel =(LazyPagePanel) getChildById(levelFailHash);
 public LazyPagePanel levelFinishPanel;
 public LazyPagePanel storyStartPanel;
 public LazyPagePanel storyEndPanel;

 private static final int musicOnWidgetHash = "musicOnWidget".hashCode();
 private static final int musicOffWidgetHash = "musicOffWidget".hashCode();
 private static final int sfxOnWidgetHash = "sfxOnWidget".hashCode();
 private static final int sfxOffWidgetHash = "sfxOffWidget".hashCode();
 private static final int playerTalkHash = "playerTalk".hashCode();

 private Widget musicOnWidget;
 private Widget musicOffWidget;
 private Widget sfxOnWidget;
 private Widget sfxOffWidget;
 private Widget playerTalkWidget;

 /**
  * Extra HUD states handled by update, render and setState alongside the inherited STATE_GAME and
  * STATE_PAUSE.
  */
 public static final byte stateLevelFail = 0x3;
 public static final byte stateLevelFinish  = 0x4;
 public static final byte stateTalk = 0x5;
 public static final byte stateStoryStart = 0x6;
 public static final byte stateStoryEnd = 0x7;
 
 /**
  * Arrow drawn at (arrowX, arrowY) once the talk widget has reached its resting place.
  */
 private AnimationPlayer arrowAnimation;
 public static final int arrowX = 220;
 public static final int arrowY = 310;
 public static final int arrowFrameCount = 3; 

 /**
  * Static, so every instance shares the talk intro progress: arrowDone turns true when the talk
  * widget reaches savedTalkY, the layout position saved when stateTalk is entered.
  */
 private static boolean arrowDone = false;
 private static int savedTalkY;
 
 /**
  * Positions of the four stat rows drawn by drawLevelStats on the level finish panel.
  */
 private static final int labelX = 130;
 private static final int labelY1 = 83;
 private static final int labelY2 = 108;
 private static final int labelY3 = 140;
 private static final int labelY4 = 163;

 /**
  * Each optional panel is loaded now if needed and left disabled, so only setState shows it; the
  * pause menu toggles are then matched to GameCore's current sound flags.
  */
 public BHud()
  {
   if (levelFailPanel != null) 
    {
     if(!levelFailPanel.isLoaded())
      {
       AppUtil.log( "level fail window load");
       levelFailPanel.ensureLoaded();
      }

     if (levelFailPanel != null) levelFailPanel.disable();
    }

   levelFinishPanel =(LazyPagePanel) getChildById(levelFinishHash);
   if (levelFinishPanel != null)
    {
     if(!levelFinishPanel.isLoaded())
      {
       AppUtil.log( "level finish window load");
       levelFinishPanel.ensureLoaded();
      }

     if (levelFinishPanel != null) levelFinishPanel.disable();
    }

   storyStartPanel =(LazyPagePanel) getChildById(storyStartHash);
   if (storyStartPanel != null)
    {
     if(!storyStartPanel.isLoaded())
      {
       AppUtil.log( "story star window load");
       storyStartPanel.ensureLoaded();
      }

     if (storyStartPanel != null) storyStartPanel.disable();
    }

   storyEndPanel =(LazyPagePanel) getChildById(storyEndHash);
   if (storyEndPanel != null)
    {
     if(!storyEndPanel.isLoaded())
      {
       AppUtil.log( "story star window load");
       storyEndPanel.ensureLoaded();
      }

     if (storyEndPanel != null) storyEndPanel.disable();
    }

   menuSelection =(MenuSelection) pauseMenu.getChildById(menuSelectionHash);
   musicOnWidget = pauseMenu.getChildById(musicOnWidgetHash);
   musicOffWidget = pauseMenu.getChildById(musicOffWidgetHash);
   sfxOnWidget = pauseMenu.getChildById(sfxOnWidgetHash);
   sfxOffWidget = pauseMenu.getChildById(sfxOffWidgetHash);

   // GameCore.musicOn drives the music on/off pair and GameCore.sfxOn drives the sfx pair; the same
   // mapping is used in the menu toggle cases below.
   if (GameCore.musicOn)
    {
     musicOnWidget.enable();
     musicOffWidget.disable();
    }
   else
    {
     musicOnWidget.disable();
     musicOffWidget.enable();
    }

   if (GameCore.sfxOn)
    {
     sfxOnWidget.enable();
     sfxOffWidget.disable();
    }
   else
    {
     sfxOnWidget.disable();
     sfxOffWidget.enable();
    }

   playerTalkWidget = overlayWindow.getChildById(playerTalkHash);
   // The arrow animation is placed once here; update advances it only while arrowDone is true.
   arrowAnimation = new AnimationPlayer("/animation/arrow.xma");
   arrowAnimation.play(0, true);
   arrowAnimation.setOffset(arrowX, arrowY);
  }

 
 /**
  * Runs the base update first, then handles one frame of input for the current state; only keys
  * newly pressed this frame, from KeyState.justPressed, are acted on.
  */
 protected void update()
 {
 super.update();

  switch (state)
   {
    // pause menu
    case STATE_PAUSE:
     {
     // Bits 0x10 or 0x8000 move the selection one way and 0x8 or 0x200 the other; the action bits
     // 0x1, 0x80 and 0x1000 run the selected item. The groups are tested in order, so only one
     // branch runs per frame.
     if ((KeyState.justPressed & 0x10) != 0 ||
      (KeyState.justPressed & 0x8000) != 0)
      {
       menuSelection.moveSelection(true);
      }
     else if ((KeyState.justPressed & 0x8) != 0 ||
      (KeyState.justPressed & 0x200) != 0)
      {
       menuSelection.moveSelection(false);
      }
     else if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       // Items by index: 0 resumes, 1 restarts the level, 2 and 3 flip the music and sfx flags and
       // swap their widget pairs, 4 calls releaseGame and 5 exits through GameCore.
       switch (menuSelection.selectedIndex)
        {
         case 0:
          {
           // Resume and restart both reset the menu selection, so the next pause does not start
           // from the item chosen now.
           GameCore.instance.onResume();
           menuSelection.resetSelection();
          
           break;
          }
         
         case 1:
          {
           GameCore.instance.restartLevel();
           menuSelection.resetSelection();
          
           break;
          }
         
         case 2:
          {
           GameCore.musicOn = !GameCore.musicOn;
           
           if (GameCore.musicOn)
            {
             musicOnWidget.enable();
             musicOffWidget.disable();
            }
           else
            {
             musicOnWidget.disable();
             musicOffWidget.enable();
            }
           break;
          }
          
         case 3:
          {
           GameCore.sfxOn = ! GameCore.sfxOn;
           
           if (GameCore.sfxOn)
            {
             sfxOnWidget.enable();
             sfxOffWidget.disable();
            }
           else
            {
             sfxOnWidget.disable();
             sfxOffWidget.enable();
            }
           break;
          }
          
         case 4:
          {
           GameCore.instance.releaseGame();
          
           break;
          }
          
         case 5:
          {
           GameCore core = GameCore.instance;
           if (core != null) core.exitGame();
           
           break;
          }
        }
      }
     break;
     }
    
    // level failed
    case stateLevelFail:
     {
     // The panel is updated every frame; the action bits hide it and restart the level, while 0x2
     // releases the game.
     levelFailPanel.update(0);

     if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       levelFailPanel.disable();
       GameCore.instance.restartLevel();
      }
     else if ((KeyState.justPressed & 0x2) != 0)
      {
       GameCore.instance.releaseGame();
      }     
     break;
     }
     
    // level finished
    case stateLevelFinish:
     {
     levelFinishPanel.update(0);

     if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       levelFinishPanel.disable();
       // Leaving the finish panel returns to state 1 before the next level starts, so render stops
       // drawing the panel on the next frame.
       setState(STATE_GAME);

       BGame.startNextLevel();
      }
     else if ((KeyState.justPressed & 0x2) != 0)
      {
       // Copies all 36 per-level entries from the best arrays into the previous best arrays
       // before leaving; drawLevelStats reads the previous best arrays.
       for (int i = 0; i < BGame.LEVEL_COUNT; i++)
        {
         BGame.previousBestSteps[i] = BGame.bestSteps[i];
         BGame.previousBestTimes[i] = BGame.bestTimes[i];
        }
       
       GameCore.instance.releaseGame();
      }     
     break;
     }
    
    // level intro talk
    case stateTalk:
     {
     // Both windows keep updating every frame while the talk intro is shown.
     gameWindow.update(0);
     overlayWindow.update(0);
     
     if (arrowDone)
      {
       arrowAnimation.advanceFrame(0);
      }
     else
      {
       // The talk widget starts at screenHeight and rises 3 pixels per frame until it reaches
       // savedTalkY, where it is clamped and arrowDone is set. Example: starting 40 pixels below
       // savedTalkY, after 13 frames it is 1 pixel below, and the 14th frame moves it 2 pixels
       // past, so it is clamped.
       playerTalkWidget.posY -= 3;
       
       if (playerTalkWidget.posY <=savedTalkY)
        {
         playerTalkWidget.posY = savedTalkY;
         
         arrowDone = true;
        }
      }

     if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       // A press before the slide ends only snaps the widget into place; a press once arrowDone is
       // true clears the flag, returns to STATE_GAME, hides the widget and resumes the game, so
       // two presses are needed if the slide is still running.
       if (arrowDone)
        {
         arrowDone = false;
         setState(STATE_GAME);
         playerTalkWidget.disable();
         
         GameCore.instance.game.resumeGame();
        }
       else
        {
         playerTalkWidget.posY = savedTalkY;

         arrowDone = true;
        }
      }
     break;
     }

    // story start
    case stateStoryStart:
     {
     // The action bits move on to the talk intro, whose setState case picks the current level's
     // talk image.
     storyStartPanel.update(0);

     if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       setState(stateTalk);
      }
     break;
     }
    
    // story end
    case stateStoryEnd:
     {
     // Any action bit leaves through releaseGame; no other input is handled here.
     storyEndPanel.update(0);

     if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       GameCore.instance.releaseGame();
      }
     break;
     }
   }
 }

 /**
  * Only stateLevelFail has exit handling: when the fail panel is missing or already disabled, the
  * game state is restored, play resumes, and key state and pending events are cleared.
  */
 public void onExit()
 {
  super.onExit();

  switch (state)
   {
    case stateLevelFail:
     {
     if (levelFailPanel == null || !levelFailPanel.enabled)
      {
       setGameState();
   
       GameCore.instance.game.resumeGame();
  
       KeyState.resetKeys();
       KeyState.clearEvents();
      }
     break;
     }
   }
 }

 /**
  * Every state except the two story pages draws the background image, the base HUD and BGame's HUD
  * values first, then its own layer on top; the story pages draw only their panel, and unlisted
  * states draw nothing.
  */
 public void render(Graphics graphics)
 {
  switch (state)
   {
    case STATE_GAME:
     {
     drawHud(graphics);
     ((BGame)GameCore.instance.game).paintHudValues(graphics);

     overlayWindow.render(graphics);
     break;
     }
     
    case STATE_PAUSE:
     {
     drawHud(graphics);
     ((BGame)GameCore.instance.game).paintHudValues(graphics);
     
     overlayWindow.render(graphics);

     pauseMenu.render(graphics);
     break;
     }
     
    case stateLevelFail:
     {
     drawHud(graphics);
     ((BGame)GameCore.instance.game).paintHudValues(graphics);
     
     levelFailPanel.render(graphics);
     break;
     }
     
    case stateLevelFinish:
     {
     drawHud(graphics);
     ((BGame)GameCore.instance.game).paintHudValues(graphics);
     
     levelFinishPanel.render(graphics);
     // Stats are drawn after the panel so the digits sit on top of it.
     drawLevelStats(graphics);
     break;
     }
    
    case stateTalk:
     {
     drawHud(graphics);
     ((BGame)GameCore.instance.game).paintHudValues(graphics);
     
     overlayWindow.render(graphics);

     // The arrow is drawn only once the slide has finished, matching when update advances it.
     if (arrowDone) arrowAnimation.draw(graphics);
     
     break;
     }
    
    case stateStoryStart:
     {
     storyStartPanel.render(graphics);
     break;
     }
    
    case stateStoryEnd:
     {
     storyEndPanel.render(graphics);
     break;
     }
   }
 }
 
 /**
  * The background image goes first so the base HUD is drawn over it.
  */
 public void drawHud(Graphics graphics)
 {
  drawBackgroundImage(graphics);
  
  super.drawHud(graphics);
 }
 
 private void drawBackgroundImage(Graphics graphics)
 {
  // A null background image is skipped, leaving only the base HUD.
  if (BGame.backgroundImage != null)
   {
    graphics.drawImage(BGame.backgroundImage, 0 , 0, 0);
   }
 }

 /**
  * Draws four rows at labelX: elapsed seconds from BGame.timer (milliseconds divided by 1000), the
  * previous best time, the engineer's step count and the previous best steps, the best values read
  * at currentLevel. Example: an elapsed 45900 ms is drawn as 45.
  */
 private void drawLevelStats(Graphics graphics)
 {
  BGame.drawDigits(graphics, BGame.timeDigitsImage, (int) BGame.timer.elapsed / 1000, labelX, labelY1, 3);
  BGame.drawDigits(graphics, BGame.stepDigitsImage, BGame.previousBestTimes[BGame.currentLevel] , labelX, labelY2, 3);
  BGame.drawDigits(graphics, BGame.timeDigitsImage, BGame.engineer.steps, labelX, labelY3, 3);
  BGame.drawDigits(graphics, BGame.stepDigitsImage, BGame.previousBestSteps[BGame.currentLevel], labelX, labelY4, 3);
 }
 
 /**
  * The base state is set first; each case then prepares the matching panel or widget. Entering
  * stateTalk may call setState(STATE_GAME) again when the level has no talk image.
  */
 public void setState(byte value)
 {
  super.setState(value);
  
  switch (value)
   {
    case stateLevelFail:
     {
     levelFailPanel.enable();
     levelFailPanel.show();

     break;
     }
     
    case stateLevelFinish:
     {
     levelFinishPanel.enable();
     levelFinishPanel.show();
     
     // A stored 0 means no record, so the first finish always sets one; otherwise the new value
     // must be strictly lower. Example: elapsed 45900 ms gives 45, which replaces a best of 50 but
     // not a best of 45.
     if (BGame.bestTimes[BGame.currentLevel] == 0 || BGame.timer.elapsed / 1000L < BGame.bestTimes[BGame.currentLevel])
      {
       BGame.bestTimes[BGame.currentLevel] = (int) BGame.timer.elapsed / 1000;
       
       // progressChanged marks that something changed and that progress must be saved below.
       BGame.progressChanged = true;
      }
     
     // Steps follow the same rule: 0 means unset and only a strictly lower count replaces the
     // stored one.
     if (BGame.bestSteps[BGame.currentLevel] == 0 || BGame.engineer.steps < BGame.bestSteps[BGame.currentLevel])
      {
       BGame.bestSteps[BGame.currentLevel] = BGame.engineer.steps;
       
       BGame.progressChanged = true;
      }
      
     // Unlocks the next level only when there is one and this level was the highest reached;
     // selectedLevel is 1-based and currentLevel is 0-based.
     if (BGame.currentLevel + 1 < BGame.LEVEL_COUNT && BGame.currentLevel + 2 > BMain.selectedLevel)
      {
       // Example: finishing currentLevel 2 with selectedLevel 3 sets selectedLevel and savedLevel
       // to 4. When currentLevel is 5 the menu is shown and levelEnded is set instead, and this
       // branch unlocks nothing.
       if (BGame.currentLevel == 5)
        {
         GameLauncher.showMenu();
         BGame.levelEnded = true;
        }
        else
        {
         BMain.setSelectedLevel(BGame.currentLevel + 2);
         BGame.progressChanged = true;
        
         BGame.savedLevel = BMain.selectedLevel;
        }
      }
      
     // Progress is saved only when a record or unlock changed; an IOException is printed and play
     // carries on.
     if (BGame.progressChanged)
      {
       try
        {
         BGame.saveProgress();
        }
       catch (IOException ne)
        {
         ne.printStackTrace();
        }
      }
     break;
     }
     
    case stateTalk:
     {
      // The talk image is looked up by the hash of "level" plus the 1-based level number, so
      // currentLevel 0 uses "level1".
      TileRes res = (TileRes)overlayWindow.getItem((levelPrefix + (BGame.currentLevel + 1)).hashCode());
      if (res != null)
       {
        playerTalkWidget.enable();
         
        DrawSet drawSet = (DrawSet) playerTalkWidget.drawable;
        if (drawSet != null)
         {
          // The image is set on the first child of the widget's DrawSet, so the widget's drawable
          // must be a DrawSet whose first child is a DrawTile.
          DrawTile tile = (DrawTile)drawSet.children[0];
          if (tile != null) tile.tileRes = res;
         }
       }
      else
       {
        // With no talk image the intro is skipped: play resumes at once and the break leaves
        // before the slide setup below.
        setState(STATE_GAME);
         
        playerTalkWidget.disable();
        
        GameCore.instance.game.resumeGame();
       
        break;
       }
      
      arrowDone = false;
      // The layout position is saved as the slide target and the widget is moved to the bottom
      // edge of the screen, where update starts raising it.
      savedTalkY = playerTalkWidget.posY;
      playerTalkWidget.posY = GameCanvas.screenHeight;
      break;
     }
     
    case stateStoryStart:
     {
     storyStartPanel.disable();
     storyStartPanel.show();
     
     break;
     }
     
    case stateStoryEnd:
     {
     storyEndPanel.disable();
     storyEndPanel.show();
     break;
     }
   }
 }
 
 /**
  * Pauses game effects, queues the paused state and starts the intro. Only the first level, while
  * selectedLevel is at most 1, gets the story start page before the talk intro; every other start
  * goes straight to the talk intro.
  */
 public void onEnter()
 {
  GameCore.instance.game.pauseEffects();
  
  GameState.setPendingState(GameState.STATE_PAUSED);
  
  if (BGame.currentLevel == 0 && BMain.selectedLevel <= 1)
   {
    setState(stateStoryStart);
   }
  else setState(stateTalk);
 }
 
 /**
  * Drops the panel references and releases the arrow animation after the base release; update and
  * render must not run after this, since they dereference these fields.
  */
 public void release()
 {
  super.release();
  
  levelFailPanel = null;
  levelFinishPanel = null;
  storyStartPanel = null;
  storyEndPanel  = null;

  if (menuSelection != null) menuSelection = null;

  if (arrowAnimation != null) 
   {
    arrowAnimation.release();
    arrowAnimation = null;
   }
 }
}
