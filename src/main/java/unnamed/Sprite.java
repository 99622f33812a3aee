/*
 * A plain holder of origin, span and type values; update and render do nothing here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite {

	public int originX;

	public int originY;

	public int spanX;

	public int spanY;

	public int type;

	public Sprite() {
	}

	public Sprite(int type) {
		this.type = type;
	}

	public void update(int dt) {
	}

	public void render(Graphics g) {
	}
}
