package com.zenravan.lovelove.screens;

import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.UIElement;
import com.zenravan.lovelove.events.EventArgs;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class GameScreen extends UIElement {

	public enum TransitionStyle {
		SLIDE, SLIDE_LEFT, SLIDE_RIGHT, FADE_IN, FADE_OUT, NONE
	}

	// Orientation
	public static int TRANSITION_LEFT = 1;
	public static int TRANSITION_RIGHT = -1;
	public static int TRANSITION_NONE = 0;

	// Slide screen transitions rates
	public static int TransitionOnAcc = 512;
	public static int TransitionOffAcc = 512;

	/*
	 * Index of the screen.
	 */
	private int screenIndex;

	private TransitionStyle transitionStyle = TransitionStyle.SLIDE;
	private TransitionStyle savedTransitionStyle = TransitionStyle.NONE;
	private float startTransitionTime;
	private float endTransitionTime;

	private float transitionOffset;

	/*
	 * Indicates if the screen is a popup.
	 */
	private boolean isPopup = false;

	/*
	 * Indicates if the screen is in the process of exiting.
	 */
	private boolean isExiting = false;

	/*
	 * Indicates if the screen is a background screen.
	 */
	private boolean isBackground = false;

	/*
	 * Indicates if the screen can be serialized.
	 */
	private boolean isSerializable = true;

	/*
	 * Indicates if the listeners have already been notified of the current
	 * transition.
	 */
	private boolean isNotified = false;

	/*
	 * Indicates if the content for the screen is currently loaded.
	 */
	private boolean isContentLoaded = false;

	/*
	 * Indicates if the screen was recovered.
	 */
	private boolean isRecovered = false;

	/*
	 * Indicates if the screen is expected to be recovered later.
	 */
	private boolean willRecoverLater = false;
	/**
	 * The screen starts fully off (1) and slides toward 0 while transitioning on.
	 */
	private float transitionPosition = 1.0f;
	private float transitionOnTime = 0.0f;
	private float transitionOffTime = 0.0f;

	/*
	 * Specifies the direction of the transition. This is used by the slide
	 * animation.
	 */
	private int transitionDir = -1;

	private ScreenState screenState = ScreenState.TransitionOn;

	/*
	 * Event Listener collection. Listener class must impliment the
	 * TransitionEventListener interface.
	 */
	private List listeners;

	private boolean otherScreenHasFocus = false;

	public interface TransitionEventListener extends EventListener {
		void transitionOff(EventArgs e);

		void transitionOn(EventArgs e);
	}

	private double currentTime;

	public GameScreen() {
		listeners = new LinkedList();
		isContentLoaded = false;
		willRecoverLater = false;
		transitionStyle = TransitionStyle.SLIDE;
	}

	public void addEventListener(TransitionEventListener listener) {
		listeners.add(listener);
	}

	public void removeEventListener(TransitionEventListener listener) {
		listeners.remove(listener);
	}

	protected void fireEventTransitionOn(EventArgs e) {
		// A listener added or removed from inside a callback makes this LinkedList iterator throw
		// ConcurrentModificationException.
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			((TransitionEventListener) i.next()).transitionOn(e);
		}
	}

	protected void fireEventTransitionOff(EventArgs e) {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			((TransitionEventListener) i.next()).transitionOff(e);
		}
	}

	public int ScreenIndex() {
		return this.screenIndex;
	}

	public void ScreenIndex(int value) {
		this.screenIndex = value;
	}

	public boolean IsPopup() {
		return this.isPopup;
	}

	public void IsPopup(boolean value) {
		this.isPopup = value;
	}

	public boolean WillRecoverLater() {
		return this.willRecoverLater;
	}

	public void WillRecoverLater(boolean value) {
		// Expecting a later recovery clears any earlier recovered state.
		if (value) {
			this.isRecovered = false;
		}
		this.willRecoverLater = value;
	}

	public float TransitionOnTime() {
		return this.transitionOnTime;
	}

	protected void TransitionOnTime(float value) {
		this.transitionOnTime = value;
	}

	public float TransitionOffTime() {
		return this.transitionOffTime;
	}

	protected void TransitionOffTime(float value) {
		this.transitionOffTime = value;
	}

	public float TransitionPosition() {
		return this.transitionPosition;
	}

	public void TransitionPosition(float value) {
		this.transitionPosition = value;
	}

	public float TransitionAlpha() {

		float alpha = 1f;

		// SLIDE_LEFT, SLIDE_RIGHT and NONE stay fully opaque.
		switch (this.TransitionStyling()) {
		case FADE_IN:
			alpha = Math.min(
					1f,
					(float) ((currentTime - startTransitionTime) / (endTransitionTime - startTransitionTime)));
			break;

		case SLIDE:
			// Position 1 is fully off and position 0 fully on, so alpha runs opposite to it.
			alpha = 1f - this.TransitionPosition();
			break;

		case FADE_OUT:
			// Alpha falls 1.8 times faster than the elapsed fraction, so it reaches 0 at about 56%
			// of the duration. Example: at half the duration, 1 - 1.8 * 0.5 = 0.1.
			alpha = Math
					.max(0f,
							1f - 1.8f
									* (float) ((currentTime - startTransitionTime) / (endTransitionTime - startTransitionTime)));
			break;
		}
		return alpha;
	}

	
	public ScreenState ScreenState() {
		return this.screenState;
	}

	public void ScreenState(ScreenState value) {
		this.screenState = value;
	}

	public boolean IsExiting() {
		return this.isExiting;
	}

	public void IsExiting(boolean value) {
		this.isExiting = value;
	}

	public boolean IsActive() {
		// A screen still transitioning on already counts as active, but only while no other screen
		// has focus.
		return !otherScreenHasFocus
                && (this.screenState == GameScreen.ScreenState.TransitionOn
                || this.screenState == GameScreen.ScreenState.Active);
	}
	
	public boolean IsInActive() {
		return this.screenState == GameScreen.ScreenState.Inactive;
	}

	@Override
	public abstract boolean handleInput(InputState input);

	public abstract void render(GameTime gameTime);

	public abstract void create();

	public abstract void dispose();

	public boolean IsBackground() {
		return this.isBackground;
	}

	public void IsBackground(boolean value) {
		this.isBackground = value;
	}

	public boolean IsSerializable() {
		return this.isSerializable;
	}

	public void IsSerializable(boolean value) {
		this.isSerializable = value;
	}

	public abstract void resume(ObjectInputStream input);

	public abstract void pause(ObjectOutputStream output);

	public TransitionStyle TransitionStyling() {
		return this.transitionStyle;
	}

	public void TransitionStyling(TransitionStyle value) {
		this.transitionStyle = value;
	}

	public float TransitionOffset() {
		return this.transitionOffset;
	}

	/**
	 * Returns the value just stored.
	 */
	public float TransitionOffset(float value) {
		return this.transitionOffset = value;

	}

	public int TransitionDirection() {
		return this.transitionDir;
	}

	public void TransitionDirection(int value) {
		// The sign is inverted: TRANSITION_LEFT (1) stores -1 and TRANSITION_RIGHT (-1) stores 1.
		if (value > 0) {
			this.transitionDir = -1;
		} else if (value < 0) {
			this.transitionDir = 1;
		} else {
			this.transitionDir = 0;
		}
	}

	public void update(GameTime gameTime, boolean otherScreenHasFocus,
			boolean coveredByOtherScreen) {
		this.currentTime = gameTime.getElapsedGameTime();
		this.otherScreenHasFocus = otherScreenHasFocus;

		if (this.isExiting) {
			// If screen is exiting, transit off.
			this.screenState = ScreenState.TransitionOff;

			// Once the transition-off finishes, the screen is removed and reset to Inactive, so it
			// does not stay marked as exiting.
			if (!updateTransition(gameTime, this.transitionOffTime, 1)) {
				ScreenManager.removeScreen(this);
				this.isExiting = false;
				this.screenState = ScreenState.Inactive;
			}
		} else if (coveredByOtherScreen) {
			// If the screen is covered by another, it should transition off.
			if (updateTransition(gameTime, this.transitionOffTime, 1)) {
				this.screenState = ScreenState.TransitionOff;
				// Listeners hear of each transition once, and the flag is cleared when the
				// transition completes.
				if (!this.isNotified) {
					fireEventTransitionOff(new EventArgs(this));
					this.isNotified = true;
				}
			} else {
				// Transited off so screen is now hidden.
				this.screenState = ScreenState.Hidden;
				this.isNotified = false;
			}
		} else {
			// Otherwise the screen should transition on and become active.
			if (updateTransition(gameTime, this.transitionOnTime, -1)) {
				// Still busy transititioning on.
				this.screenState = ScreenState.TransitionOn;
				if (!this.isNotified) {
					this.fireEventTransitionOn(new EventArgs(this));
					this.isNotified = true;
				}
			} else {
				// Transition complete.
				this.screenState = ScreenState.Active;
				this.isNotified = false;
			}
		}

	}

	/*
	 * Helper method that handles the updating and calculating of transitions.
	 */
	private boolean updateTransition(GameTime gameTime, float time,
			int direction) {
		float transitionDelta;
		boolean result = false;

		// Styles other than FADE_IN, FADE_OUT and SLIDE report the transition as finished at once,
		// so an exiting screen is removed on its next update.
		switch (this.TransitionStyling()) {
		case FADE_IN:
			// Only set in first frame.
			if (this.startTransitionTime == 0.0f) {
				this.startTransitionTime = (float) currentTime;
				this.endTransitionTime = this.startTransitionTime + this.transitionOnTime;
			}
			// Still fading in while the alpha is below one.
			if (this.TransitionAlpha() < 1)
				result = true;
			break;

		case FADE_OUT:
			if (this.TransitionAlpha() > 0)
				result = true;
			break;

		case SLIDE:
			// How much should we move by?
			if (time == 0) {
				transitionDelta = 1f;
			} else {
				transitionDelta = (float) (gameTime.getDelta() / time);
			}

			// Update the transition position
			this.transitionPosition += transitionDelta * direction;

			// Offset grows with the square of the position, and TransitionOffAcc scales both
			// sliding on and sliding off. Example: position 0.5, transitionDir -1 gives -1 * 0.25
			// * 512 = -128.
			this.transitionOffset = transitionDir
					* (float) Math.pow(this.TransitionPosition(), 2)
					* TransitionOffAcc;

			// Did we reach the end of the transition?
			if (((direction < 0) && (this.transitionPosition <= 0))
					|| ((direction > 0) && (this.transitionPosition >= 1))) {
				this.transitionPosition = Math.max(Math.min(this.transitionPosition, 1), 0);
				this.transitionOffset = 0;
			} else {
				// Otherwise we are still busy transitioning.
				result = true;

			}
			break;
		}
		
		return result;
	}

	/*
	 * Tells the screen to go away. Unlike removeScreen this doesn't instantly
	 * cause the screen to be made inactive. Rather it gradually transitions off
	 * and then sets itself as inactive.
	 */
	public void exitScreen() {
		// A plain exit always slides, replacing any fade style set earlier.
		this.transitionStyle = TransitionStyle.SLIDE;
		if (this.TransitionOffTime() == 0) {
			ScreenManager.removeScreen(this);
		} else {
			this.isExiting = true;
		}
	}

	/*
	 * Exits the current screen with a given exit transition style.
	 */
	public void exitScreen(TransitionStyle style) {
		// With no off time the screen is removed at once, and the given style is never applied.
		if (this.TransitionOffTime() == 0) {
			ScreenManager.removeScreen(this);
		} else {
			this.transitionStyle = style;
			this.isExiting = true;

			// For fades, timing restarts at the exit, so the fraction is measured from now over
			// TransitionOffTime.
			switch (style) {
			case FADE_IN:
			case FADE_OUT:
				this.startTransitionTime = (float) this.currentTime;
				this.endTransitionTime = (float) (this.currentTime + this
						.TransitionOffTime());
				break;
			}
		}

	}

	public void fadeIn(float _currentTime) {
		this.transitionStyle = TransitionStyle.FADE_IN;
		this.startTransitionTime = _currentTime;
		this.endTransitionTime = this.TransitionOffTime() + _currentTime;
		this.screenState = ScreenState.TransitionOn;
	}

	public enum ScreenState {
		TransitionOn, Active, Inactive, TransitionOff, Hidden,
	}
}
