package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the purchase SDK's "unlock all levels" screen; no billing service is reached. It
 * shows the caption title and action, and any key answers unpaid: the listener gets
 * onResult(false) and the game screen is made current again. Nothing here ever answers paid.
 */
public class MenuScreen extends Canvas {
	private MIDlet midlet;
	private Displayable gameScreen;
	private String captionTitle;
	private String captionAction;
	private Listener listener;

	public MenuScreen(MIDlet midlet, Displayable gameScreen, String appCode, String channelCode,
			String subChannelCode, String extraCode, int version, String captionTitle,
			String captionAction, String contactNumber) {
		this.midlet = midlet;
		this.gameScreen = gameScreen;
		this.captionTitle = captionTitle;
		this.captionAction = captionAction;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.drawString(captionTitle, getWidth() / 2, 40, Graphics.TOP | Graphics.HCENTER);
		g.drawString(captionAction, getWidth() / 2, 80, Graphics.TOP | Graphics.HCENTER);
	}

	protected void keyPressed(int keyCode) {
		Display.getDisplay(midlet).setCurrent(gameScreen);
		if (listener != null) {
			listener.onResult(false);
		}
	}
}
