/*
 * Base interactive element: it reads its class name, GuiElement fields and a draw object from a
 * stream, keeps a lifecycle state, and routes the key codes passed to update according to that
 * state. State changes are usually deferred through nextState and committed by applyPendingState
 * at the end of render, so a request made during update takes effect when render next finishes.
 * The key, pointer and soft-key callbacks return false; subclasses override them and the draw
 * hooks. The draw object is placed in onAttach and updateRunning from this element's position,
 * offset by the parent's.
 */
package com.bribetec.j2me.gui;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import com.bribetec.j2me.graphics.draw.DrawItem;
import com.bribetec.j2me.os.AppUtil;

public class Widget extends GuiElement implements InputHandler {
	public Widget parent;
	public InputHandler inputHandler;
	public static final int STATE_START = 1;
	public static final int STATE_SUSPENDED = 2;
	public static final int STATE_CLOSING = 3;
	public static final int STATE_OPENING = 4;
	public static final int STATE_RUNNING = 5;
	public static final int STATE_CLOSED = 6;
	public static final int STATE_FOCUS_GAINED = 7;
	public static final int STATE_FOCUS_LOST = 8;
	public int state = STATE_START;
	public int nextState = 0;
	public int prevState;
	public boolean enabled = true;
	public DrawItem drawable;

	public void setParent(Widget newParent) {
		if (newParent != null) {
			// Moving to a new parent notifies the old one first; passing the current parent again
			// skips the detach but still calls onChildAttached.
			if (parent != null && parent != newParent) {
				parent.onChildDetached(this);
			}
			newParent.onChildAttached(this);
			parent = newParent;
		} else if (parent != null) {
			parent.onChildDetached(this);
			parent = null;
		}
	}

	public Widget getParent() {
		return this.parent;
	}

	// 子类需要响应子控件增减时调用
	protected void onChildAttached(Widget child) {
		// 默认啥也不做，具体布局交给子类
	}

	protected void onChildDetached(Widget child) {
		// 默认啥也不做，具体布局交给子类
	}

	protected void drawOpening(Graphics g) {
		paint(g);
	}

	protected void drawClosed(Graphics g) {
	}

	protected void drawRunning(Graphics g) {
	}

	public void drawOverlay(Graphics g) {
		if (drawable != null) {
			drawable.render(g);
		}
	}

	public void paint(Graphics g) {
		drawOverlay(g);
	}

	// 根据 state 做不同的绘制（只是绘制，不改变状态）
	public void drawByState(Graphics g) {
		// Only the opening, closed and running states draw; drawClosed and drawRunning are empty
		// here, so by default only the opening state paints the draw object through paint.
		switch (this.state) {
		case STATE_OPENING:
			drawOpening(g);
			break;
		case STATE_CLOSED:
			drawClosed(g);
			break;
		case STATE_RUNNING:
			drawRunning(g);
			break;
		default:
			break;
		}
	}

	protected void renderWidget(Graphics g) {
		renderState(g);
	}

	// 默认：只要可见就画一遍
	public void render(Graphics g) {
		// A disabled widget neither draws nor commits pending state; a hidden but enabled one
		// still commits it, which lets hideAndClose finish its transition.
		if (enabled) {
			if (visible) {
				renderWidget(g);
			}
			applyPendingState();
		}
	}


	// ============ InputHandler 实现 ============
	public void setInputHandler(InputHandler inputHandler) {
		this.inputHandler = inputHandler;
	}

	public boolean onRightSoftKey() {
		return false;
	}

	public boolean onLeftSoftKey() {
		return false;
	}

	public boolean onKeyPressed(int code) {
		return false;
	}

	public boolean onKeyReleased(int code) {
		return false;
	}

	public boolean onKeyRepeated(int code) {
		return false;
	}

	public boolean onPointerPressed(int x, int y) {
		return false;
	}

	public boolean onPointerReleased(int x, int y) {
		return false;
	}

	public boolean onPointerDragged(int x, int y) {
		return false;
	}

	public boolean isOpaque() {
		return false;
	}

	public boolean onPointerMoved(int x, int y) {
		return false;
	}
	public boolean isReady() {
		return false;
	}
	protected void onOpen() {
	}
	public boolean canDismiss() {
		return false;
	}
	public boolean canFocus() {
		return false;
	}

	public boolean renderState(Graphics g) {
		drawByState(g);
		return true;
	}

	// ============ 面板状态切换相关 ============
	// 用于在某个状态逻辑里请求切换到下一个状态，具体时机在 render() 里
	public void setNextState(int next) {
		this.nextState = next;
	}

	// 立即切换状态
	public void setState(int newState) {
		// Clearing nextState keeps applyPendingState from repeating the same transition on the
		// next frame.
		this.nextState = 0;
		this.prevState = this.state;
		this.state = newState;
	}

	// 在 render() 结束时调用，真正执行 nextState -> state
	public void applyPendingState() {
		AppUtil.log("nextState:"+this.nextState+",state:"+this.state);
		// Zero means no pending transition, which is why no state constant uses it.
		if (this.nextState != 0) {
			setState(this.nextState);
		}
	}

	protected void readFrom(DataInputStream dis) throws IOException {
		super.readFrom(dis);
		drawable = AppUtil.readDrawObject(dis);
	}

	public void load(String name) {
		DataInputStream dis = AppUtil.platform.openStream(name);
		if (dis == null) {
			return;
		}
		try {
			// 跳过开头的类名字符串
			dis.readUTF();
			// Fields are read into this existing instance, unlike readWidget, which creates a new
			// one from the class name.
			readFrom(dis);
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dis = null;
	}

	public static Widget readWidget(DataInputStream dis) throws IOException {
		String s = dis.readUTF();
		// 根据s动态生产实例
		Widget w = (Widget) AppUtil.createObject(s);
		// When createObject yields null, nothing more is read and null is returned.
		if (w != null) {
			w.readFrom(dis);
		}
		return w;
	}

	public static Widget createFromData(String name) {
		DataInputStream dis = AppUtil.platform.openStream(name);
		if (dis == null) {
			return null;
		}
		Widget result = null;
		try {
			result = readWidget(dis);
			dis.close();
			dis = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void suspend() {
		this.prevState = this.state;
		this.state = STATE_SUSPENDED;
	}

	public void requestRunning() {
		this.setNextState(STATE_RUNNING);
	}

	public void handleOpening(int keyCode) {
		// The widget is parked in the suspended state at once, and the request to run takes effect
		// at the next applyPendingState.
		suspend();
		isReady();
		onOpen();
		requestRunning();
	}

	public void handleClosing(int keyCode) {
		canDismiss();
	}
	public void hideAndClose() {
		setNextState(STATE_CLOSING);
		setVisible(false);
	}

	public boolean onConfirmPressed() {
		setNextState(STATE_OPENING);
		return true;
	}

	public boolean onBackPressed() {
		setVisible(false);
		return true;
	}

	public void show() {
		setVisible(true);
		setNextState(STATE_RUNNING);
	}
	public void requestDone() {
		setNextState(STATE_CLOSED);
	}

	// 允许/禁止接收按键
	public void enable() {
		this.enabled = true;
	}

	public void disable() {
		this.enabled = false;
	}

	// 是否已启用接收按键
	public boolean isEnabled() {
		return this.enabled;
	}

	public void requestFocusGained() {
		setNextState(STATE_FOCUS_GAINED);
	}

	public void requestFocusLost() {
		setNextState(STATE_FOCUS_LOST);
	}

	public void updateRunning(int keyCode) {
		canFocus();
		if (drawable != null) {
			if (parent != null) {
				// The offset covers one level only: a parent at posX 20 and this widget at posX 5
				// put the draw object at x 25.
				drawable.x = parent.posX + posX;
				drawable.y = parent.posY + posY;
			} else {
				drawable.x = posX;
				drawable.y = posY;
			}
			drawable.update(keyCode);
		}
	}

	public void dispatchConfirm(int keyCode) {
		onConfirmPressed();
	}
	public void dispatchBack(int keyCode) {
		onBackPressed();
	}
	public void dispatchLeft(int keyCode) {
		onLeftSoftKey();
	}
	public void dispatchRight(int keyCode) {
		onRightSoftKey();
	}

	public void dispatchState(int keyCode) {
		// The suspended state has no case, so keys are ignored until a pending state moves the
		// widget on. From the running state a key calls onConfirmPressed, which requests the
		// opening state, where updateRunning then handles keys.
		switch (this.state) {
		case STATE_START:
			handleOpening(keyCode);
			break;
		case STATE_OPENING:
			updateRunning(keyCode);
			break;
		case STATE_RUNNING:
			dispatchConfirm(keyCode);
			break;
		case STATE_CLOSING:
			handleClosing(keyCode);
			break;
		case STATE_CLOSED:
			dispatchBack(keyCode);
			break;
		case STATE_FOCUS_GAINED:
			dispatchLeft(keyCode);
			break;
		case STATE_FOCUS_LOST:
			dispatchRight(keyCode);
			break;
		default:
			break;
		}
	}

	public void routeKey(int keyCode) {
		dispatchState(keyCode);
	}

	public void update(int keyCode) {
		if (enabled) {
			routeKey(keyCode);
		}
	}

	public void handleOpeningKey(int keyCode) {
		if (enabled) {
			// Only the start state reacts here, running the same opening sequence as
			// dispatchState.
			switch (this.state) {
				case STATE_START:
					handleOpening(keyCode);
					break;
				default:
					break;
			}
		}
	}

	public void onAttach(PagePanel pool) {
		if (drawable != null) {
			if (parent != null) {
				drawable.x = parent.posX + posX;
				drawable.y = parent.posY + posY;
			} else {
				drawable.x = posX;
				drawable.y = posY;
			}
			// The draw object is positioned first, so its x and y are already set when layout
			// runs.
			drawable.layout(pool);
		}
	}
	public void onDetach() {}
	public void release() {
		parent = null;
		drawable = null;
		inputHandler = null;
	}

}
