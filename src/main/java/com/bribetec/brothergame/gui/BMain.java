/*
 * Runs the main menu as a state machine on menuState: update reads KeyState.justPressed for the
 * active screen and render draws only that screen's panel. The constructor loads the level select,
 * help and about panels, hides them and resolves the text panels, the level list and the sound
 * toggle widgets. selectedLevel, levelList and the two number images are static, so BHud can
 * unlock levels through setSelectedLevel and BItemBoxList can draw level numbers through
 * drawLevelNumber. Choosing a level sets BGame.currentLevel and hands over to navigator.loadGame.
 */
package com.bribetec.brothergame.gui;

import com.bribetec.brothergame.game.BGame;
import com.bribetec.j2me.gui.ItemBoxList;
import com.bribetec.j2me.gui.LazyPagePanel;
import com.bribetec.j2me.gui.Main;
import com.bribetec.j2me.gui.MenuSelection;
import com.bribetec.j2me.gui.StaticTextPanel;
import com.bribetec.j2me.gui.Widget;
import com.bribetec.j2me.os.AppUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AnimationPlayer;
import unnamed.GameCanvas;
import unnamed.GameCore;
import unnamed.KeyState;

/**
 * Main menu with level select, help and about sub-screens, tracked by menuState.
 */
public class BMain extends Main
{
 /**
  * Widgets are looked up by the String.hashCode of their id strings.
  */
 private static final int menuSelectionHash = "menuSelection".hashCode();
 private MenuSelection menuSelection;

 private static final int selectLevelHash = "selectLevel".hashCode();
 private static final int helpHash = "help".hashCode();
 private static final int aboutHash = "about".hashCode();
 private static final int aboutStrHash = "aboutStr".hashCode();
 private static final int helpStrHash = "helpStr".hashCode();
 public LazyPagePanel levelPanel;
 public LazyPagePanel helpPanel;
 public LazyPagePanel aboutPanel;
 
 private StaticTextPanel helpText;
 private StaticTextPanel aboutText;
 
 private static final int musicOnWidgetHash = "musicOnWidget".hashCode();
 private static final int musicOffWidgetHash = "musicOffWidget".hashCode();
 private static final int sfxOnWidgetHash = "sfxOnWidget".hashCode();
 private static final int sfxOffWidgetHash = "sfxOffWidget".hashCode();
 private static final int itemBoxListHash = "itemBoxList".hashCode();

 private Widget musicOnWidget;
 private Widget musicOffWidget;
 private Widget sfxOnWidget;
 private Widget sfxOffWidget;

 /**
  * Values stored in menuState; update and render handle only the first four.
  */
 private static final int stateMenu = 0;
 private static final int stateLevelSelect = 1;
 private static final int stateHelp = 0x2;
 private static final int stateAbout = 0x3;
 private static final int stateFour = 0x4;
 private static final int stateFive = 0x5;

 private int menuState = stateMenu;
 private static final int itemSelectMenu = 0x0;
 private static final int itemSelectLevel = 0x1;
 private static final int itemSelectHelp= 0x2;
 private static final int itemSelectAbout= 0x3;

 /**
  * Static so the static drawLevelNumber can use them; they are loaded in the constructor, so
  * numbers drawn before a BMain exists only log a message.
  */
 private static Image levelSelectedNumImage = null;
 private static Image levelUnselectedNumImage = null;

 /**
  * 1-based; BHud raises it when a level is finished, and setSelectedLevel keeps levelList's
  * unlocked count one below it.
  */
 public static int selectedLevel = 1;

 public static ItemBoxList levelList;

 private AnimationPlayer tipsArrow;
 
 private static final int tipsArrowX = 192;
 private static final int tipsArrowY = 185;
 
 public BMain()
  {
   levelSelectedNumImage = AppUtil.loadImage("/gui/image/menu/level_selected_num.png");
   levelUnselectedNumImage = AppUtil.loadImage("/gui/image/menu/level_unselected_num.png");

   // Each panel is loaded now if needed and left disabled until its screen is opened.
   levelPanel =(LazyPagePanel) getChildById(selectLevelHash);
   if (levelPanel != null)
    {
     if(!levelPanel.isLoaded())
      {
       AppUtil.log( "select level load");
       levelPanel.ensureLoaded();
      }

     if (levelPanel != null) levelPanel.disable();
    }

   helpPanel =(LazyPagePanel) getChildById(helpHash);
   if (helpPanel != null)
    {
     if(!helpPanel.isLoaded())
      {
       AppUtil.log( "help page load");
       helpPanel.ensureLoaded();
      }

     if (helpPanel != null) helpPanel.disable();
    }
   
   helpText = (StaticTextPanel) helpPanel.getChildById(helpStrHash);

   aboutPanel =(LazyPagePanel) getChildById(aboutHash);
   if (aboutPanel != null)
    {
     if(!aboutPanel.isLoaded())
      {
       AppUtil.log( "about page load");
       aboutPanel.ensureLoaded();
      }
      
     if (aboutPanel != null) aboutPanel.disable();
    }
   
   aboutText = (StaticTextPanel) aboutPanel.getChildById(aboutStrHash);
   
   // Stored statically so setSelectedLevel and scrollLevelList can reach the list.
   levelList = (ItemBoxList) levelPanel.getChildById(itemBoxListHash);
   
   menuSelection =(MenuSelection) mainMenu.getChildById(menuSelectionHash);
   musicOnWidget = mainMenu.getChildById(musicOnWidgetHash);
   musicOffWidget = mainMenu.getChildById(musicOffWidgetHash);
   sfxOnWidget = mainMenu.getChildById(sfxOnWidgetHash);
   sfxOffWidget = mainMenu.getChildById(sfxOffWidgetHash);

   // The sound toggles are matched to GameCore's flags before the menu is first shown.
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

   tipsArrow = new AnimationPlayer("/animation/tips_arrow.xma");
   tipsArrow.play(-1, true);
   tipsArrow.setOffset(tipsArrowX, tipsArrowY);
  }

 
 /**
  * Only the menu state runs the base update; each sub-screen updates its own panel instead.
  */
 protected void update()
 {
 switch (menuState)
  {
   case stateMenu:
    {
     super.update();

     // 0x10 or 0x8000 and 0x8 or 0x200 move the selection in opposite directions; the action bits
     // 0x1, 0x80 and 0x1000 run the selected item: 0 opens level select, 1 and 2 flip the music
     // and sfx flags, 3 opens help, 4 opens about and 5 exits.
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
       switch (menuSelection.selectedIndex)
        {
         case 0:
          {
           // Level select is opened directly here rather than through setMenuState, and the tips
           // arrow animation is replayed each time it opens.
           levelPanel.enable();
           levelPanel.show();
           
           mainMenu.disable();
           menuState = stateLevelSelect;
           
           tipsArrow.play(0, true);
           
           break;
          }
         
         case 1:
          {
           GameCore.musicOn = ! GameCore.musicOn;
           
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
          
         case 2:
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
          
         case 3:
          {
           setMenuState(stateHelp);
          break;
          }
          
         case 4:
          {
           setMenuState(stateAbout);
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
     
   case stateLevelSelect:
    {
     levelPanel.update(0);
     tipsArrow.advanceFrame(0);
      
     ItemBoxList list = (ItemBoxList) levelPanel.getChildById(itemBoxListHash);
     
     // 0x2 goes back without starting a game; the action bits go back and start the selected
     // level; on any other frame the list handles its own movement.
     if ((KeyState.justPressed & 0x2) != 0)
      {
       mainMenu.enable();
       mainMenu.show();
       levelPanel.disable();

       setMenuState(stateMenu);
      }
     else if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       // The menu is restored and its toggles resynced before currentLevel takes the list's
       // selected index and loadGame is called.
       mainMenu.enable();
       mainMenu.show();
       levelPanel.disable();
              
       setMenuState(stateMenu);

       BGame.currentLevel = list.getSelectedIndex();
       navigator.loadGame();

       menuSelection.resetSelection();
      }
     else
      {
       list.moveSelection();
      }
     break;
    }

   case stateHelp:
    {
     helpPanel.update(0);

     // Help also closes on 0x2, and its text layout is reset on closing; the direction bit groups
     // scroll the text.
     if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x2) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       mainMenu.enable();
       mainMenu.show();
       helpPanel.disable();
              
       setMenuState(stateMenu);
       
       helpText.resetLayout();
      }
     else if ((KeyState.justPressed & 0x8) != 0 ||
      (KeyState.justPressed & 0x200) != 0)
      {
       helpText.scrollUp();
      }
     else if ((KeyState.justPressed & 0x10) != 0 ||
      (KeyState.justPressed & 0x8000) != 0)
      {
       helpText.scrollDown();
      }     
     break;
    }

   case stateAbout:
    {
     aboutPanel.update(0);

     if ((KeyState.justPressed & 0x1) != 0 ||
      (KeyState.justPressed & 0x2) != 0 ||
      (KeyState.justPressed & 0x80) != 0 ||
      (KeyState.justPressed & 0x1000) != 0)
      {
       mainMenu.enable();
       mainMenu.show();
       aboutPanel.disable();
              
       setMenuState(stateMenu);
       
       aboutText.resetLayout();
      }
     else if ((KeyState.justPressed & 0x8) != 0 ||
      (KeyState.justPressed & 0x200) != 0)
      {
       aboutText.scrollUp();
      }
     else if ((KeyState.justPressed & 0x10) != 0 ||
      (KeyState.justPressed & 0x8000) != 0)
      {
       aboutText.scrollDown();
      }     
     break;
    }
  }
 }
 
 /**
  * Applies the entry work for the target state, then stores it. stateMenu resyncs the toggle
  * widgets with GameCore's flags, since BHud's pause menu can change them during play; help and
  * about show their panel and disable the main menu; other values, including stateLevelSelect, are
  * only stored.
  */
 public void setMenuState(int value)
 {
  switch (value)
   {
    case stateMenu:
     {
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
     break;
     }
     
    case stateHelp:
      {
       helpPanel.enable();
       helpPanel.show();
     
       mainMenu.disable();
       break;
      }

    case stateAbout:
      {
       aboutPanel.enable();
       aboutPanel.show();
       
       mainMenu.disable();
       break;
      }
     
    default:
     {
     break;
     }
   }
  
  menuState = value;
 }

 /**
  * Draws levelIndex with the selected or unselected number image through BGame.drawDigits at (x,
  * y), passing offset through unchanged; a missing image logs a message and draws nothing.
  */
 public static void drawLevelNumber(Graphics graphics, boolean selected, int levelIndex, int x, int y, int offset)
  {
   if (selected)
    {
     if (levelSelectedNumImage != null)
      {
       BGame.drawDigits(graphics, levelSelectedNumImage,  levelIndex, x, y, offset);
      }
     else AppUtil.log("levelSelectedNumImage null");
    }
   else
    {
     if (levelUnselectedNumImage != null)
      {
       BGame.drawDigits(graphics, levelUnselectedNumImage,  levelIndex, x, y, offset);
      }
     else AppUtil.log("levelUnselectedNumImage null");
    }
  }

 public void render(Graphics g)
 {
  switch (menuState)
   {
    case stateMenu:
     {
     mainMenu.render(g);
 
     break;
     }
     
    case stateLevelSelect:
     {
     levelPanel.render(g);
     
     tipsArrow.draw(g);
     
     break;
     }
     
    // Help and about clear the screen to black and then draw their panel; the other screens draw
    // their panel without clearing.
    case stateHelp:
     {
      g.setColor(0x000000);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
     
     helpPanel.render(g);
     
     break;
     }
  
    case stateAbout:
     {
      g.setColor(0x000000);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

     aboutPanel.render(g);
 
     break;
     }
   }
 }

 /**
  * Stores the 1-based level and passes one less to the list as its unlocked count:
  * setSelectedLevel(4) passes 3. levelList must already have been set by a BMain constructor.
  */
 public static void setSelectedLevel(int level)
  {
   selectedLevel = level;
   levelList.setUnlockedCount(level - 1);
  }

 /**
  * Passes level straight to the list as its selected index, with no offset.
  */
 public static void scrollLevelList(int level)
  {
   levelList.setSelectedIndex(level);
  }
  
 /**
  * Entering the main menu always returns to the top-level menu and resyncs the sound toggles.
  */
 public void onEnter()
 {
  setMenuState(stateMenu);
 }
 
 public void release()
 {
  super.release();
 }
}
