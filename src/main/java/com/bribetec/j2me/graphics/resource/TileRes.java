/*
 * Describes a drawable tile: an image plus a source rectangle, an anchor and a whole-image flag,
 * read from the stream and drawn by DrawTile.
 */
package com.bribetec.j2me.graphics.resource;

import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.GameCore;
import unnamed.RecordItem;

public class TileRes extends RecordItem {

	public Image image;
	public String source;
	public int srcX;
	public int srcY;
	public int width;
	public int height;
	public int anchor;
	public boolean wholeImage;
	
	public void readFrom(DataInputStream is) throws IOException {
		super.readFrom(is);
		{
			// An empty name means the image comes from an ImageRes already registered in
			// GameCore.imageCache; the id int is in the stream only then, and id 0 leaves image
			// null, which DrawTile skips.
			String errorProneName = is.readUTF();
			
			if(!errorProneName.equals("")){
				AppUtil.log("tile res source:" + errorProneName);
				this.source = errorProneName;
				image = AppUtil.loadImage(source);
			}
			else{
				int imageId = is.readInt();
				if(imageId!=0){
					ImageRes imageRes =(ImageRes) GameCore.imageCache.get(new Integer(imageId));
					image = imageRes.image;
				}
			}
	 
		}
		srcX = is.readShort();
		srcY = is.readShort();
		width = is.readShort();
		height = is.readShort();
		anchor = is.readShort();
		wholeImage = is.readBoolean();
	}

	public void process() {
		AppUtil.releaseImage(source);
		image = null;
	}

}
