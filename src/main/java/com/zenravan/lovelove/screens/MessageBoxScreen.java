/*
 * A popup screen that shows a title and a message over a white box, with one green "ok" button for
 * ALERT and INFORMATION or red "no" and green "yes" buttons for QUESTION. The constructors lay out
 * two text containers and size the bounding box from them. create then builds the buttons and
 * places them against that box, so it must run before handleInput or render, which index into the
 * buttons. Results reach registered MessageBoxEventListener objects as accepted or declined. Only
 * the "ok" button and the back key close the box themselves, so a QUESTION answer leaves closing
 * to the listener.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.Button;
import com.zenravan.lovelove.UI.IUIElement;
import com.zenravan.lovelove.UI.TextContainer;
import com.zenravan.lovelove.UI.UIElement;
import com.zenravan.lovelove.UI.WhiteBox;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageBoxScreen extends GameScreen implements IUIElement {

	/**
	 * The two containers swap roles by type: for ALERT and INFORMATION, description holds the
	 * message and definition the title, while for QUESTION it is the other way round.
	 */
	private TextContainer description, definition;

	private Vector2 messagePosition;
	private Vector2 titlePosition;
	private Vector2 viewportCenter;

	/**
	 * Box size in assumed-resolution units, shared by every instance.
	 */
	private static int BOX_WIDTH = 440;
	private static int BOX_HEIGHT = 320;

	/**
	 * The list is untyped; the fire methods cast each element to MessageBoxEventListener, which is
	 * the only type addEventListener accepts.
	 */
	private List listeners = new LinkedList();

	private MessageType messageType;
	private WhiteBox backGround;
	private Button[] buttons;

	public enum MessageType
	{
		QUESTION,
		ALERT,
		INFORMATION
	}

	public MessageBoxScreen(String title, String message, MessageType messageType, boolean isMultiline)
	{
		this.messageType = messageType;

		switch (messageType)
		{
			// An alert is laid out and answered as an information box.
			case ALERT:
			case INFORMATION: {
				// The box is centred horizontally and its top sits a quarter of the way down the
				// free vertical space. On 800x480 that gives x = 180, y = 40 and a fixed height of
				// 0.62 * 320 = 198.4.
				BoundingBox(new Rectangle(
					(StaticValues.getAssumedResolution().x - BOX_WIDTH) * 0.5f,
					(StaticValues.getAssumedResolution().y - BOX_HEIGHT) * 0.25f,
					BOX_WIDTH,
					BOX_HEIGHT * 0.62f));

				// Description message
				Rectangle descRect = new Rectangle(0, BoundingBox().y + 30,
						StaticValues.getAssumedResolution().x, 50);

				// Wrapping is to the box width minus 40, which leaves a 20-unit margin on each
				// side.
				String messageText;
				if (isMultiline)
					messageText = UIElement.wordWrap(message, (int)(BoundingBox().width - 40),
														   VisualResources.getHowToFont(), 1.0f);
				else
					messageText = message;

				description = new TextContainer(messageText, false,
						descRect, VisualResources.getHowToFont(), BitmapFont.HAlignment.CENTER, isMultiline);

				// Definition (title)
				Rectangle definitionRect = new Rectangle(0, descRect.y - descRect.height,
						StaticValues.getAssumedResolution().x, 40);

				String titleText;
				if (isMultiline)
					titleText = UIElement.wordWrap(title, (int) (BoundingBox().width - 40),
														VisualResources.getHeaderFont2(), 1.0f);
				else
					titleText = title;

				definition = new TextContainer(titleText, false, definitionRect,
						VisualResources.getHeaderFont2(), BitmapFont.HAlignment.CENTER, isMultiline);
				break;
			}
			case QUESTION:
			{
				// For a question the text is laid out first and the box is fitted to it
				// afterwards, starting 20 below the box top.
				Rectangle descRect = new Rectangle(0,
										(StaticValues.getAssumedResolution().y - BOX_HEIGHT) * 0.25f + 20,
										StaticValues.getAssumedResolution().x, 0);

				String titleText;
				if (isMultiline)
					titleText = UIElement.wordWrap(title, BOX_WIDTH - 40, VisualResources.getHeaderFontForPopup(), 1.0f);
				else
					titleText = title;

				description = new TextContainer(titleText, false,
												descRect, VisualResources.getHeaderFontForPopup(), BitmapFont.HAlignment.CENTER, isMultiline);

				// The message starts 20 below the bottom of the title's container as TextContainer
				// measured it.
				Rectangle definitionRect = new Rectangle(descRect.x,
										description.BoundingBox().y + description.BoundingBox().height + 20,
										descRect.width, 0);

				String messageText;
				if (isMultiline)
					messageText = UIElement.wordWrap(message, BOX_WIDTH - 40, VisualResources.getHowToFont(), 1.0f);
				else
					messageText = message;

				definition = new TextContainer(messageText, false,
												definitionRect, VisualResources.getHowToFont(), BitmapFont.HAlignment.CENTER, isMultiline);

				// The height spans from the top of the title to the bottom of the message, plus
				// 130 for the button row and margins.
				BoundingBox(new Rectangle(
						(StaticValues.getAssumedResolution().x - BOX_WIDTH) * 0.5f,
						(StaticValues.getAssumedResolution().y - BOX_HEIGHT) * 0.25f,
						BOX_WIDTH,
						(definition.BoundingBox().y + definition.BoundingBox().height) -
							description.BoundingBox().y + 130));
			}
			break;
		}

		// Built only after the bounding box is final, since both layouts set it at different
		// points.
		backGround = new WhiteBox(BoundingBox());

		IsPopup(true);
		TransitionOnTime(0.2f);

		TransitionOffTime(0.2f);

		TransitionStyling(GameScreen.TransitionStyle.FADE_IN);
	}

	/**
	 * Always a question box: it wraps to 370 units, puts no gap between title and message, and
	 * uses slower 0.35-second transitions.
	 */
	public MessageBoxScreen(String title, String message, boolean isMultiline)
	{
		messageType = MessageType.QUESTION;

		// Title message
		Rectangle descRect = new Rectangle(0,
										(StaticValues.getAssumedResolution().y - BOX_HEIGHT) * 0.25f + 20,
										StaticValues.getAssumedResolution().x, 0);

		String titleText;
		if (isMultiline)
			titleText = UIElement.wordWrap(title, BOX_WIDTH - 70, VisualResources.getHeaderFontForPopup(), 1.0f);
		else
			titleText = title;

		description = new TextContainer(titleText, false,
										descRect, VisualResources.getHeaderFontForPopup(), BitmapFont.HAlignment.CENTER, isMultiline);

		Rectangle definitionRect = new Rectangle(descRect.x,
										description.BoundingBox().y + description.BoundingBox().height,
										descRect.width, 0);

		String messageText;
		if (isMultiline)
			messageText = UIElement.wordWrap(message, BOX_WIDTH - 70, VisualResources.getHowToFont(), 1.0f);
		else
			messageText = message;

		definition = new TextContainer(messageText, false,
										definitionRect, VisualResources.getHowToFont(), BitmapFont.HAlignment.CENTER, isMultiline);

		BoundingBox(new Rectangle(
				(StaticValues.getAssumedResolution().x - BOX_WIDTH) * 0.5f,
				(StaticValues.getAssumedResolution().y - BOX_HEIGHT) * 0.25f,
				BOX_WIDTH,
				(definition.BoundingBox().y + definition.BoundingBox().height) -
				description.BoundingBox().y + 130));

		backGround = new WhiteBox(BoundingBox());

		IsPopup(true);
		TransitionOnTime(0.35f);

		TransitionOffTime(0.35f);

		TransitionStyling(GameScreen.TransitionStyle.FADE_IN);
	}

	public void addEventListener( MessageBoxEventListener listener ) {
		listeners.add(listener);
	}
		
	public void removeEventListener( MessageBoxEventListener listener ) {
		listeners.remove(listener);
	}

	/**
	 * Listeners are notified in the order they were added.
	 */
	protected void fireEventAccepted(EventArgs args)
	{
		Iterator i = listeners.iterator();
		while(i.hasNext())
			((MessageBoxEventListener)i.next()).accepted(args);
	}

	protected void fireEventDeclined(EventArgs args)
	{
		Iterator i = listeners.iterator();
		while(i.hasNext())
			((MessageBoxEventListener)i.next()).declined(args);
	}

	@Override
	public void create()
	{
		switch (messageType)
		{
			case ALERT:
			case INFORMATION: {
				buttons = new Button[1];

				// "ok" closes the box before notifying the listeners.
				buttons[0] = new Button(Button.ButtonColor.GREEN, "ok");
				buttons[0].addEventListener(new Button.ButtonClickEventListener() {
					@Override
					public void clicked(EventArgs args) {
						// Close message box
						exitScreen();

						fireEventAccepted(args);
					}

				});
				break;
			}
			case QUESTION:
			{
				buttons = new Button[2];

				buttons[0] = new Button(Button.ButtonColor.RED, "no");
				buttons[0].addEventListener(new Button.ButtonClickEventListener() {
					@Override
					public void clicked(EventArgs args) {
						// Neither "no" nor "yes" exits the screen, so a listener must close the
						// box if it should go.
						fireEventDeclined(args);
					}
				});
				buttons[1] = new Button(Button.ButtonColor.GREEN, "yes");
				buttons[1].addEventListener( new Button.ButtonClickEventListener() {
					@Override
					public void clicked(EventArgs args) {
						fireEventAccepted(args);
					}
				});
			}
			break;
		}

		switch (messageType)
		{
			case ALERT:
			case INFORMATION:
				// "ok" is placed 20 units in from the box's right edge, with its bottom 10 units
				// past the box's bottom edge.
				buttons[0].Position(new Vector2(BoundingBox().x + BoundingBox().width - buttons[0].Size().x - 20,
						BoundingBox().y + BoundingBox().height - buttons[0].Size().y + 10));
				buttons[0].measure();
				break;
			case QUESTION:
			{
				// "no" takes its vertical position from the "yes" button's size so that both
				// buttons share one row.
				buttons[0].Position(new Vector2(BoundingBox().x + 40,
						BoundingBox().y + BoundingBox().height - buttons[1].Size().y));

				buttons[1].Position(new Vector2(BoundingBox().x + BoundingBox().width - buttons[1].Size().x - 30,
																					buttons[0].Position().y));
				// measure is called after Position so that each button measures at its final
				// place.
				buttons[0].measure();
				buttons[1].measure();
			}
			break;
		}
	}

	@Override
	public void dispose() { }

	@Override
	public boolean handleInput(InputState input)
	{
		boolean res = false;

		switch (messageType)
		{
			case ALERT:
			case INFORMATION: {

				// Back declines even an information box, then exits with a fade-out and skips the
				// buttons for this input.
				if (InputState.isBackKeyPressed())
				{
					fireEventDeclined(new EventArgs(this));
					exitScreen();

					TransitionStyling(GameScreen.TransitionStyle.FADE_OUT);
					res = true;
					break;
				}

				// The result is true only when the "ok" button reports that it handled the input.
				if (!res && !buttons[0].handleInput(input))
					res = false;
				else
					res = true;
			}
			break;
			case QUESTION:
			{
				if (InputState.isBackKeyPressed())
				{
					fireEventDeclined(new EventArgs(this));
					exitScreen();

					TransitionStyling(GameScreen.TransitionStyle.FADE_OUT);
					res = true;
					break;
				}

				for (int i = 0; i < buttons.length; i++)
				{
					// Once one button reports the input handled, the short-circuit skips the
					// handleInput calls of the later buttons.
					if (!res && !buttons[i].handleInput(input))
						res = false;
					else
						res = true;
				}
			}
		}

		return res;
	}

	@Override
	public void render(GameTime gameTime)
	{
		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();

		// The screens behind are dimmed by up to 30 percent, scaled by the transition alpha.
		ScreenManager.fadeBackBufferToBlack(0.3f * TransitionAlpha());

		backGround.render(spriteBatch, new Vector2(0, 0), TransitionAlpha());

		description.render(spriteBatch, new Vector2(0, 0), TransitionAlpha());
		definition.render(spriteBatch, new Vector2(0, 0), TransitionAlpha());

		// Only the buttons are shifted by the transition offset; the box and the text stay in
		// place and only fade.
		for (int i = 0; i < buttons.length; i++)
			buttons[i].render(spriteBatch, new Vector2(TransitionOffset(), 0), TransitionAlpha());
	}

	@Override
	public void pause(ObjectOutputStream os) { }

	@Override
	public void resume(ObjectInputStream is) { }

	/**
	 * Callbacks for the box's outcome; declined covers both the "no" button and the back key.
	 */
	public interface MessageBoxEventListener extends EventListener {
		void accepted(EventArgs args);
		void declined(EventArgs args);
	}

}
