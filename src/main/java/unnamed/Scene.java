package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps an AnimationPlayer at a position. setPosition and advanceAnimation copy the offset into
 * the player before it advances, and drawAnimation draws it. refresh applies the position again
 * and plays action 0 in a loop.
 */
public class Scene {
	public int offsetX = 0;
	public int offsetY = 0;
	public AnimationPlayer animation = null;
	int speed = 1;
	
	public Scene() {
		
	}

	public Scene(String animationPath) {
		animation = new AnimationPlayer(animationPath);
	}
	
	public void refresh(){
		setPosition(offsetX,offsetY);
		playAnimation(0, true);
	}
	
	public void loadAnimation(String animationPath) {
		animation = new AnimationPlayer(animationPath);
	}
	
	public void setPosition(int x, int y) {
		offsetX = x;
		offsetY = y;
		if(animation!=null){
			animation.setOffset(offsetX,offsetY);
		}
	}

	/**
	 * Unlike the other methods, this has no null check: a scene with no loaded animation throws
	 * here, including when called through refresh.
	 */
	public void playAnimation(int action, boolean loop){
		animation.play(action, loop);	
	}
	
	public void advanceAnimation(int step) {
		if(animation!=null){
			animation.setOffset(offsetX,offsetY);
			animation.advanceFrame(step);
		}
	}
	
	public void drawAnimation(Graphics g ){
		if(animation!=null){
			animation.draw(g);
		}
	}
	
	public void releaseAnimation(){
		if(animation!=null){
			animation.release();
			animation = null;
		}
	}
}
