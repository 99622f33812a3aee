package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import com.bribetec.j2me.os.AppUtil;

/**
 * Plays one action of a loaded Animation frame by frame. An animation comes from a file through
 * loadFile, or is shared from another player through setAnimation or bind. play picks the action
 * index and loop mode and takes the frame total from the animation; advanceFrame steps frames by
 * that action's per-frame durations, and draw renders the current frame at the offset. play must
 * run after an animation is set, because it reads the action length from it.
 */
public class AnimationPlayer {
    public static final int MODE_STOP = 0;
	public static final int MODE_PLAY = 1;
	public static final int MODE_PAUSE = 2;
    public boolean looping;
	public boolean finished;
    public Animation data;
    public int frameWidth;
    public int animationIndex;
    private int frameIndex;
    private int tickCounter;
    private int offsetX;
    private int offsetY;
	private int frameTotal;    
    public int frameCount;
	
    public AnimationPlayer() {
        resetFields();
    }

    public AnimationPlayer(String path) {
        resetFields();
        loadFile(path);
    }
    
    public void loadFile(String path){
		DataInputStream reader = AppUtil.platform.openStream(path);
    	try {
			readAnimation(reader);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public void setAnimation(Animation animation) {
        this.data = animation;
    }

    private void resetFields() {
        looping = false;
        finished = false;
        animationIndex = 0;
        frameIndex = 0;
        offsetX = 0;
        offsetY = 0;
        tickCounter = 0;
    }

    /**
     * Starts playback over with the animation already loaded.
     */
    public void restart() {
        resetFields();
    }
	
    public void release() {
    	if(this.data !=null){
    		data.release();
    		data = null;
    	}
    }
	
    public int getFrameWidth() {
        return frameWidth;
    }
    public int getFrameCount() {
        return frameCount;
    }
    /**
     * Only an action byte of 1 is followed by an animation path; any other value leaves the player
     * unchanged. An animation that is already set is kept, and the new path is not loaded.
     */
    public void readAnimation(DataInputStream in) throws IOException {
		String animationPath = null;
		byte action = in.readByte();	
		if(action ==1){
			animationPath = in.readUTF();
	    	if(this.data !=null){
	    		return;
	    	}	
	    	this.data = new Animation(animationPath);
		}
    }
	
    public void onLoad(){};
    
    public void onFinish(){};
    
	/**
	 * The number of actions in the loaded animation, which play takes as its index.
	 */
	public int getAnimationCount() {
		if (data == null || data.actions == null) {
			return 0;
		}
		return data.actions.length;
	}
    
	/**
	 * Shares the other player's loaded animation, as the second net does in BGame.
	 */
	public void bind(AnimationPlayer player) {
		setAnimation(player.data);
	}	
	
	/**
	 * dt is not used, so each call counts as one tick. A frame advances once the tick counter
	 * reaches its duration: with duration 2, the frame stays for 3 calls (the counter goes 0, 1,
	 * 2, then the frame advances and the counter returns to 0).
	 */
	public void advanceFrame(int dt) {
		if(animationIndex<0){
			return;
		}
		if(frameIndex<=frameTotal-1){
			if(tickCounter>=this.data.getAction(animationIndex).durations[frameIndex]){
					frameIndex++;
					tickCounter=0;
			}else {
					tickCounter++;
			}
		}
		
		// Past the last frame, a looping player wraps to frame 0; otherwise it holds the last
		// frame and marks itself finished.
		if(frameIndex>frameTotal-1){
			if(this.looping){
				frameIndex = 0;
			}else {
				frameIndex = frameTotal-1;
				finished = true;
			}
		}
	}
	
	/**
	 * A negative action turns off both advance and draw; otherwise frameTotal comes from the
	 * animation's action length. The tick counter is not reset here, so the first frame can be cut
	 * short by ticks left from the previous action.
	 */
	public void play(int action, boolean loop){
		this.animationIndex = action;
		this.frameIndex = 0;	
		
		if(this.animationIndex >=0){
			this.frameTotal = data.getActionDataLength(this.animationIndex);
		}else {
			this.frameTotal = 0;
		}
		
		this.looping = loop;		
		this.finished = false;
	}
	
	public void draw(Graphics g ){
		if(this.animationIndex<0){
			return;
		}
		if(this.data !=null){
			this.data.drawAction(g, this.animationIndex, this.frameIndex, offsetX, offsetY);
		}
	}
	
	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
}
