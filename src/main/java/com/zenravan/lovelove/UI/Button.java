package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.managers.SoundManager.SoundEffects;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.screens.InputState;
import com.zenravan.lovelove.screens.InputState.TouchLocation;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;
import com.zenravan.lovelove.utils.VisualResources.AtlasName;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This UI class represents a button, a clickable surface. 
 */
public class Button extends UIElement
{
	/** The HashMap depends on different button colors. Held in different graphics assets. */
	private HashMap<ButtonColor,String> buttonsImages = new HashMap<ButtonColor, String>(); 

	{
		// Only GREEN and RED have a sprite name; NONE has no entry, and render draws nothing for a
		// NONE button.
		buttonsImages.put(ButtonColor.GREEN, "buttonSmallGreen");
		buttonsImages.put(ButtonColor.RED, "buttonSmallRed");
	}

	/** The offset of where the text should be placed (probably in the center of the button). */
	private Vector2 textOffset = new Vector2();

	/** The color of the button. */
	private ButtonColor buttonColor;

	/** If the button is pressed the button is Rendered accordingly. */
	private boolean isPressed;

	/** The text the button displays. */
	private StringBuilder buttonText = new StringBuilder();
	/** @return String representing the text on the button. */
	public String Text() 
	{ 
		return buttonText.toString(); 
	}

	/**
	 * Sets a new text to display on the button. 		
	 * @param value String that will replace the current text on the button.
	 */
	public void Text(String value) 
	{
		// The builder is cleared and refilled rather than replaced, so the same StringBuilder
		// instance is kept for the button's lifetime.
		buttonText.setLength(0);
		buttonText.append(value); 
	}
	private String textKey;

	/**
	 * Listeners are called in the order they were added; one added twice is called twice, and
	 * remove drops only its first occurrence.
	 */
	private List<ButtonClickEventListener> listeners = new LinkedList<ButtonClickEventListener>();
	public void addEventListener(ButtonClickEventListener listener)
	{
		listeners.add(listener);
	}
	public void removeEventListener(ButtonClickEventListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * A listener must not add or remove listeners from inside clicked: the live list is being
	 * iterated and its iterator fails on change.
	 */
	protected void fireEventClicked(EventArgs e)
	{
		Iterator<ButtonClickEventListener> i = listeners.iterator();
		while(i.hasNext())
		{
			i.next().clicked(e);
		}
	}

	public enum ButtonColor
	{
		GREEN, RED, NONE

	}

	public interface ButtonClickEventListener extends EventListener
	{
		public void clicked(EventArgs e);
	}

	/** Creates a new button.
	 * @param buttonColor Button color.
	 * @param textKey Language key of the button text.
	 */
	public Button(ButtonColor buttonColor, String textKey)
	{
		this.buttonColor = buttonColor;
		this.textKey = textKey;

		// The size comes from the sprite's source rectangle, so the touch area matches the
		// artwork.
		String spriteName = buttonsImages.get(buttonColor);
		Size(new Vector2(VisualResources.sourceRectangle(spriteName, AtlasName.MENU_ATLAS).width, VisualResources.sourceRectangle(spriteName, AtlasName.MENU_ATLAS).height));
	}

	/**
	 * Colorless button: it has no sprite, so its size is the measured text in the main font.
	 */
	public Button(String textKey)
	{
		this.buttonColor = ButtonColor.NONE;
		this.textKey = textKey;
		this.Text(LanguageManager.lang.getWord(textKey));

		TextBounds bounds = VisualResources.getMainFont().getBounds(buttonText);
		Size(new Vector2(bounds.width, bounds.height));
	}

	@Override
	public boolean handleInput(InputState input)
	{
		// True if any touch this frame pressed, released on or slid off the button, telling the
		// caller the input was used.
		boolean res = false;
		
		Iterator<TouchLocation> iter = input.TouchState().iterator();
		while(iter.hasNext())
		{
			TouchLocation touchLocation = iter.next();
			float px = touchLocation.Position().x;
			float py = touchLocation.Position().y;

			// Hit-testing uses the same transformed box that render draws into, so touches line up
			// with what is shown.
			Rectangle rect = StaticValues.transform(new Rectangle(BoundingBox()));

			// Handle the touchlocations current state.
			switch (touchLocation.State())
			{
				// The user has released only upon a button.
				// Otherwise isPressed would be false.
				case Released:
					// Any release inside the box clicks, whether or not isPressed was set; any
					// release anywhere clears the pressed look.
					if (rect.contains(px, py))
					{
						fireEventClicked(new EventArgs(this));
						SoundManager.playSound(SoundEffects.MENU_TAP, null);
						res = true;
					}

					isPressed = false;
					break;
				case Pressed:
					if (rect.contains(px, py))
					{
						isPressed = true;
						res = true;
					}

					break;
				// Sliding off clears the pressed look; sliding back on does not restore it.
				case Moved:
					if (!rect.contains(px, py))
					{
						isPressed = false;	
						res = true;
					}

					break;
			}
		}
		return res;
	}

	@Override
	public void measure()
	{
		if (buttonText.length() > 0)
		{
			TextBounds bounds = VisualResources.getMainFont().getBounds(buttonText);
			// Centers the text: a 200x60 button with 120x20 text gives an offset of (40, 20).
			textOffset.x = (Size().x - bounds.width) * 0.5f;
			textOffset.y = (Size().y - bounds.height) * 0.5f;
		}
	}

	@Override
	public void render(SpriteBatch spriteBatch, Vector2 transitionOffset, float transitionAlpha)
	{
		if(IsVisible() && buttonColor != ButtonColor.NONE)
		{
			String spriteName = buttonsImages.get(buttonColor);
			BitmapFont font = VisualResources.getHeaderFont2();
	
			Rectangle spriteRect = new Rectangle(VisualResources.sourceRectangle(spriteName, AtlasName.MENU_ATLAS));
	
			Rectangle rect = StaticValues.transform(new Rectangle(BoundingBox()));
			rect.x += transitionOffset.x;
			rect.y += transitionOffset.y;
	
			spriteBatch.begin();
	
			// store colors
			Color batchColor = new Color(spriteBatch.getColor());
			// Batch and font colors are saved before tinting with the transition alpha and put
			// back afterwards.
			Color fontColor = new Color(font.getColor());
			Color color = StaticValues.getWhiteColor(transitionAlpha);
	
			// Set global alpha
			spriteBatch.setColor(color);
	
			// Render button
			VisualResources.renderRegion(VisualResources.getRegion(spriteName, AtlasName.MENU_ATLAS), rect, spriteBatch, false);
	
			// Render text
			String text = LanguageManager.lang.getWord(textKey);
			TextBounds bounds = VisualResources.getHeaderFont2().getBounds(text);
	
			font.setColor(color);
	
			// Centering uses the sprite's source width and height rather than the transformed
			// rect's size.
			font.draw(spriteBatch, text, rect.x + (spriteRect.width * 0.5f) - (bounds.width / 2), rect.y + bounds.height + (spriteRect.height * 0.5f) - 7);
	
			// Change font back
			font.setColor(fontColor);
	
			// Render help overlay
			if (isPressed)
				VisualResources.renderRegion(VisualResources.getRegion("buttonPushSmall", AtlasName.MENU_ATLAS), rect, spriteBatch, false);
	
	
			// reset color
			spriteBatch.setColor(batchColor);
	
			// begin and end wrap this button alone, so render must not be called while the batch
			// is already begun.
			spriteBatch.end();
		}
	}
}
