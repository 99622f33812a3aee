/*
 * A full-screen MIDP canvas that drives a GameCore. start shows the logo and then runs a thread
 * that requests a repaint every 10 ms without end. Each paint passes the Graphics to renderFrame.
 * Key and pointer callbacks only update the static bit masks in KeyState, and the game reads those
 * masks later.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * 游戏对象的引用.
     */
    private GameCore game = null;
    private Thread gameThread;

    public static int screenWidth;
    public static int screenHeight;

    /**
     * <构造函数>
     */
    public GameCanvas(GameCore gamelet) {
        game = gamelet;
        // Fixed values written to shared static fields rather than taken from the canvas size.
        screenWidth = 240;
        screenHeight = 320;
    }
    
    public void run() {
    	while (true)
    	{
    		repaint();
    		
    		try {
				// The sleep paces repaint requests; the loop has no exit.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
		
	}
    
    protected void paint(Graphics g) {
        if(game!=null) {
            game.renderFrame(g);
        }
    }


    /**
     * <显示通知>
     */
    protected void showNotify() {
    	// Clearing the held and pending bits on show and hide stops keys that were down across a
    	// visibility change from staying down.
    	KeyState.pendingReleases = 0;
    	KeyState.keyState = 0;
        
        if(game!=null) {
            game.onResume();
        }
    }

    /**
     * <隐藏通知>
     */
    protected void hideNotify()
    {
    	KeyState.pendingReleases = 0;
    	KeyState.keyState = 0;
        
        if(game!=null) {
            game.onPause();
        }
    }



    /**
     * <键盘按下>
     */
    protected void keyPressed(int keyCode)
    {
    	int keyBit = KeyState.keyToBit(keyCode);
        KeyState.keyState |= keyBit;
    }

    public int getKeyCode(int keyBit)
    {
        for (int i = 0; i < KeyState.keyCodeMap.length; i++) {
            if (KeyState.keyCodeMap[i] == keyBit) {
                // Reverse of keyToBit: takes the first map index that holds keyBit and shifts it
                // back by keyCodeOffset to a key code; returns 0 when no entry matches.
                return i - KeyState.keyCodeOffset;
            }
        }
        return 0;
    }

    /**
     * <键盘释放>
     */
    protected void keyReleased(int keyCode)
    {
    	int keyBit = KeyState.keyToBit(keyCode);
        // Only bits that are currently down go to pendingReleases, so a press and release between
        // two updates is still seen once.
        KeyState.pendingReleases |= keyBit & KeyState.keyState;
        KeyState.keyState &= ~keyBit;
    }

    protected void pointerPressed(int x, int y)
    {
    	int pointBit = KeyState.pointToBit(x, y);

        KeyState.keyState |= pointBit;
        // pointerState remembers the region bit set here, so pointerReleased can clear it wherever
        // the pointer is let go.
        KeyState.pointerState |= pointBit;
    }

    protected void pointerReleased(int x, int y)
    {
    	int state = KeyState.pointerState;
        KeyState.pendingReleases |= state & KeyState.keyState;
        KeyState.keyState &= ~state;
        KeyState.pointerState = 0;
    }

    protected void pointerDragged(int x, int y)
    {
    }

	public void start() {
		setFullScreenMode(true);
		
		if (game!=null) {
            game.showLogo();
        }
		gameThread = new Thread(this);
		gameThread.start();
    }
}
