/*
 * Shows a startup sequence in three stages: a centered logo on white until the timer reaches 2000
 * ms, the base Logo fade until another 2000 ms pass, then a splash image with a blinking tip until
 * any key is newly pressed, when proceed is called. setStage resets the timer on entering the logo
 * and fade stages, so each 2000 ms is measured from that stage's start.
 */
package com.bribetec.brothergame.gui;

import com.bribetec.j2me.gui.Logo;
import com.bribetec.j2me.os.AppUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.KeyState;

public class BLogo extends Logo
{
 private Image logoImage;
 private Image splashScreenImage;
 private Image tipImage;
 /**
  * Counts splash frames drawn; it drives the tip blink and is only incremented in render.
  */
 private int frameCounter = 0;
 public static final int tipBlinkFrames = 20;

 public static final String logoImagePath = "/gui/image/logo_dangle.png";
 public static final String splashImagePath = "/gui/image/splash.png";
 public static final String tipImagePath = "/gui/image/tishi.png";
 
 public BLogo(){
  logoImage = AppUtil.loadImage(logoImagePath);
  splashScreenImage = AppUtil.loadImage(splashImagePath);
  tipImage = AppUtil.loadImage(tipImagePath);

  
  stage = stageLogo;
 }

 public void render(Graphics g){
  switch(stage){
   case stageLogo: {
    // White background
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    if(logoImage != null) {
     g.drawImage(logoImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
      javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.HCENTER);
    }
   } break;
   case stageFade: {
    super.render(g);
   } break;
   case stageSplash: {
    frameCounter++;
    if(splashScreenImage != null){
     g.drawImage(splashScreenImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
      javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.HCENTER);
    }
    // The tip shows for the first half of each 20-frame cycle: with frameCounter 25, 25 % 20 = 5
    // is below 10, so it is drawn; at 35, 15 is not.
    if(tipImage != null && (frameCounter % tipBlinkFrames) < (tipBlinkFrames / 2)){
     // The tip's top edge sits twice its own height above the screen bottom.
     g.drawImage(tipImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - tipImage.getHeight() * 2,
      javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
    }
   } break;
  }
 }

 protected void update(){
  timer.tickIfRunning();
  switch(stage){
   case stageLogo: {
    if(timer.elapsed >= 2000L){
     setStage(stageFade);
    }
   } break;
   case stageFade: {
    if(timer.elapsed >= 2000L){
     setStage(stageSplash);
    }
   } break;
   case stageSplash: {
    if((KeyState.justPressed & KeyState.ANY_KEY_MASK) != 0){
     super.proceed();
    }
   } break;
  }
 }
 public static final int stageLogo = 0;
 public static final int stageFade = 1;
 public static final int stageSplash = 2;
 private int stage;

 public void setStage(int s){
  stage = s;
  switch(stage){
   default: {
   } break;
   case stageLogo: {
    timer.reset();
   } break;
   case stageFade: {
    timer.reset();
   } break;
  }
 }

 /**
  * Releases the cached images by the same paths used to load them, then drops the references.
  */
 public void release(){
  super.release();
  AppUtil.releaseImage( splashImagePath);
  AppUtil.releaseImage( tipImagePath);
  AppUtil.releaseImage( logoImagePath);
  logoImage = null;
  splashScreenImage = null;
  tipImage = null;
 }
}
