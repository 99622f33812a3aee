/*
 * Loads an animation resource and draws pieces of it. Loading reads, in order, an optional image
 * and then modules, frames and actions. Each of those three is a short count followed by entries
 * that ModuleRes, FrameRes and ActionRes read from the same stream, and each entry is given this
 * Animation. drawAction saves the Graphics it receives in a field, and drawImageRegion draws from
 * the image with that saved Graphics, so region drawing needs a drawAction call first. release
 * drops the arrays and hands the image name back to AppUtil.
 */
package unnamed;

import com.bribetec.j2me.game.resource.ActionRes;
import com.bribetec.j2me.game.resource.FrameRes;
import com.bribetec.j2me.game.resource.ModuleRes;
import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation {
	public byte[] data;

	public ModuleRes[] modules;  // 模块数组

	public FrameRes[] frames;  // 帧数组
	
	public ActionRes[] actions; // 动作数组

	public Image image; // 整张图像
	public String name; // 所有帧对应的图像名
	
	
	/**
	 * Starts at -1, and no method of this class assigns it, so getCurrentIndex returns -1 unless
	 * outside code sets it.
	 */
	public int currentIndex = -1;

	public Animation(String filename) {
		load(filename);
	}

	/* <从资源文件加载动画> */
	public void load(String filename) {
		
	   // A null stream means the resource could not be opened; the method then returns, and all
	   // arrays and the image keep their previous values.
	   DataInputStream in = AppUtil.platform
	              .openStream(filename);

	      if (in == null) return;

	      // A read failure is printed, not thrown, and whatever was read before it is kept; the
	      // stream is closed either way.
	      try {
	        readAnimation(in);
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	      try {
	        in.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }

	      in = null;
	}
	
	 private void readAnimation(DataInputStream in) throws IOException {
		 AppUtil.log("--------read animation start");
		    if (in == null) return;

		    // This order must match the file layout, because each step consumes the stream where
		    // the previous one stopped.
		    readImage(in);
		    readModules(in); // 模块
		    readFrames(in); // 帧
		    readActions(in); // 动作
		    AppUtil.log("--------read animation end");
		    
	 }



	/**
	 * <释放动画所占资源>
	 */
	public void release() {
		if (data != null) {
			data = null;
		}
		
		if (modules != null) {
			for (int i = 0; i < modules.length; i++)
			{
				modules[i] = null;
			}
			modules = null;
		}
		
		if (frames != null) {
			for (int i = 0; i < frames.length; i++)
			{
				frames[i] = null;	
			}
			frames = null;
		}
		
		if (actions != null) {
			for (int i = 0; i < actions.length; i++)
			{
				actions[i] = null;
			}
			actions = null;
		}
		// Passes the name read by readImage, which stays null when the file had no image.
		AppUtil.releaseImage(name);
		
		if (image != null) {
			image = null;
		}
	}


	
	/**
	 * <返回当前动画时的索引>
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * <读取帧的数据>
	 */
	public void readFrames(DataInputStream in) throws IOException {
		short frameCount = in.readShort();
		AppUtil.log("-----------------frame size:" + frameCount);
		// A count of zero or less leaves the array null and reads no entries; modules and actions
		// follow the same rule.
		if (frameCount <= 0) {
			return;
		}

		frames = new FrameRes[frameCount];

		for (int i = 0; i < frameCount; i++) {
			frames[i] = new FrameRes(in, this);
		}
	}

	/**
	 * <读取动作数据>
	 */
	public void readActions(DataInputStream in) throws IOException {
		// 读取动作数量
		short actionCount = in.readShort();

		if (actionCount <= 0) {
			AppUtil.log("-----------------action size 0");
			return;
		}
		AppUtil.log("-----------------action size :" + actionCount);
		actions = new ActionRes[actionCount];
		for (int i = 0; i < actionCount; i++) {
			AppUtil.log("action index start :" + i);
			actions[i] = new ActionRes(in, this);
			AppUtil.log("action index end :" + i);
		}
	}

	/**
	 * <读取所有模块>
	 */
	public void readModules(DataInputStream in) throws IOException {
		AppUtil.log("-----------------read modules start");
		// 读取模块数量
		short moduleCount = in.readShort();
		if (moduleCount <= 0) {
			return;
		}

		modules = new ModuleRes[moduleCount];

		for (int i = 0; i < moduleCount; i++) {
			modules[i] = new ModuleRes(in, this);
		}
		AppUtil.log("-----------------read modules end");
	}

	/**
	 * <读取动画中的图片>
	 */
	public void readImage(DataInputStream in) throws IOException {
		// A single flag byte: 0 means no image, so no name is read and name and image keep their
		// values.
		short imageExist = in.readByte();
		if (imageExist == 0) {
			return;
		}

		name = in.readUTF();
		image = AppUtil.loadImage(this.name);
	}


	/**
	 * Set by drawAction and read by drawImageRegion; it holds the Graphics from the last
	 * drawAction call.
	 */
	private Graphics graphics;
	/**
	 * <渲染指定动作>
	 */
	public void drawAction(Graphics g, int actionIndex, int frameIndex, int x, int y) {
		this.graphics = g;
		
		// With no actions loaded nothing is drawn, but graphics is still updated.
		if (actions != null) {
			actions[actionIndex].render(frameIndex, x, y);
		}
	}

	/**
	 * Unlike drawAction, this does not set graphics, so any region drawn through it uses the
	 * Graphics of the last drawAction call.
	 */
	public void drawFrame(int frameIndex ,int x, int y, short transform) {
		frames[frameIndex].render(x, y, transform);
	}
	
	public void drawModule(int moduleIndex, int x, int y, int transform) {
		modules[moduleIndex].render(x, y, transform);
	}

	public int getActionDataLength(int actionIndex) {
		return actions[actionIndex].frameIndices.length;
	}
	
	public void drawImageRegion(int x, int y, int w, int h, int offsetX, int offsetY, int transform) {
		// Copies the source rectangle (x, y, w, h) of image, with the given transform, to
		// (offsetX, offsetY); MIDP treats anchor 0 as TOP|LEFT.
		graphics.drawRegion(image, x, y, w, h, transform, offsetX, offsetY, 0);
	}

	public ActionRes getAction(int index) {
		return actions[index];
	}
	
	public FrameRes getFrame(int index) {
		return frames[index];
	}

}
