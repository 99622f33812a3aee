package unnamed;

import com.bribetec.brothergame.game.BGame;
import com.bribetec.brothergame.gui.BMain;

import java.io.IOException;

/**
 * Handles the answer from the menu screen. On accept it sets the selected level two past the
 * current one and stores it as the saved level; in either case it clears the level-ended flag.
 */
public class ConfirmCallback implements Listener {
    public void onResult(boolean accepted) {
        if (accepted) {            
            BMain.setSelectedLevel(BGame.currentLevel + 2);

            BGame.savedLevel = BMain.selectedLevel;
            try {
                // If saving fails, the error is printed, and the new level values still stay in
                // memory.
                BGame.saveProgress();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BGame.levelEnded = false;
    }
}
