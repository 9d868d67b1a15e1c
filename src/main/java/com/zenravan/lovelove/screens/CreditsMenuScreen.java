/*
 * Shows the credits image as a menu screen and closes it on the back key or on any tap inside the
 * padded full-screen area.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.Iterator;

/**
 * Menu screen that shows the credits image. A tap or the back key closes it.
 */
public class CreditsMenuScreen extends MenuScreen {



	/** The name of the credits image sprite */



	private final String creditsSprite = "credits";

	public CreditsMenuScreen()
	{

		super("credits",false);


		// Explicitly set the transition direction
		TransitionDirection(GameScreen.TRANSITION_RIGHT);

	}

	/**
	 * Every gesture of the frame is scanned; each qualifying tap, like the back key, calls
	 * onCancel and makes the method report the input as handled.
	 */
	public boolean handleInput(InputState input)
	{
		boolean res = false;
		if(InputState.isBackKeyPressed())
		{
			onCancel();
			res = true;
		}


		Iterator<InputState.GestureSample> iter = input.Gestures().iterator();

		while(iter.hasNext())
		{

			InputState.GestureSample gesture = iter.next();

			if(gesture.GestureType() == InputState.GestureType.Tap && 
					StaticValues.getFullScreenRectWithPadding().contains(gesture.Position().x, gesture.Position().y))
			{
				onCancel();
				res = true;
			}

		}
		return res;
	}

	public void render(GameTime gameTime)
	{
		super.render(gameTime);


		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();

		spriteBatch.begin();

		// A copy of the shared rectangle, so sliding it by the transition offset and lowering y by
		// 35 leaves the original untouched.
		Rectangle destRect = new Rectangle(StaticValues.getImageRectForCredits());
		destRect.x += TransitionOffset();
		destRect.y -= 35;

		Color creditsColor = StaticValues.getWhiteColor(TransitionAlpha());
		// The batch color is copied before tinting so the earlier tint can be restored once the
		// image is drawn.
		Color batchColor = new Color(spriteBatch.getColor());
		spriteBatch.setColor(creditsColor);

		VisualResources.renderRegion(VisualResources.getRegion("Credits", 
				VisualResources.AtlasName.MENU_ATLAS), destRect, spriteBatch,false);
		spriteBatch.setColor(batchColor);
		spriteBatch.end();
	}
}
