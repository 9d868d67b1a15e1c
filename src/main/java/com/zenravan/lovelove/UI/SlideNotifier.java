/*
 * Shows a notification panel that slides and fades in, holds a title and an optional loading
 * arrow, and then slides back out. Callers queue text with ChangeMessage and drive show, hide,
 * update and render each frame. Only update applies the queued message, after a short cross-fade;
 * it also advances a state machine over NotficationState and writes transitionOffset, from which
 * transitionAlpha and the render slide are derived. The private State setter raises a mark when a
 * slide state is entered, and the next update turns that mark into the animation start timestamp,
 * so update must run between a state change and the first frame of that animation.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class SlideNotifier extends UIElement
{
	public NotficationState State()
	{
		return notificationState;
	}

	/**
	 * Entering SLIDE_IN or SLIDE_OUT sets mark so that the next update stamps timestamp with the
	 * current game time. The other states leave the running timestamp alone.
	 */
	private void State(NotficationState value)
	{
		notificationState = value;
		
		if(value == NotficationState.SLIDE_IN || value == NotficationState.SLIDE_OUT)
		{
			mark = true;
		}
	}
	
	/**
	 * Gets the animation step.
	 * @return The animation step.
	 */
	public float AnimationStep()
	{
		return animateStep;
	}

	/**
	 * Sets the animation step (time offset or time difference).
	 * @param value The animation step.
	 */
	public void AnimationStep(float value)
	{
		animateStep = value;
		// The scale is 1 / (speed * (2^step - 1)). Update multiplies it back by animationSpeed, so
		// speed cancels out and only the step shapes the curve, as long as speed is non-zero.
		animationStepScale = 1f / (float)(animationSpeed * (Math.pow(2, value) - 1));
	}

	/**
	 * Gets the animation speed.
	 * @return The animation speed.
	 */
	public float AnimationSpeed()
	{
		return animationSpeed;
	}

	/**
	 * Sets the animation speed.
	 * @param value The animation speed.
	 */
	public void AnimationSpeed(float value)
	{
		animationSpeed = value;
		// The scale is recomputed here as well because it depends on both values; whichever setter
		// runs last leaves it consistent.
		animationStepScale = 1f / (float) (animationSpeed * (Math.pow(2, AnimationStep()) - 1));
	}


	/**
	 * Gets the notification duration.
	 * @return The notification duration.
	 */
	public float NotifyDuration()
	{
		return notifyDuration;  
	}

	/**
	 * Sets the notification duration.
	 * @param value The notification duration.
	 */
	public void NotifyDuration(float value)
	{
		notifyDuration = value;
	}
	/**
	 * Determines whether this instance has content to show to the user.
	 * @return {@code true} if this instance has content to show; otherwise, {@code false}.
	 */
	public boolean HasContentToShow()
	{
		// Stays true while a loading notifier has not yet received a message, or while a queued
		// message has not been applied. show() starts a slide-in only when this holds.
		return hasUndisplayedMessage || isLoading;
	}

	private static final String BackgroundTextureKey = "leaderboards-foot";
	/**
	 * This is static, so the constructor gives every instance the same Rectangle object; the
	 * UIElement position and size setters write into it and so affect every notifier sharing it.
	 */
	private static Rectangle boundingBox = new Rectangle(15, 720, 450, 105);

	private Color greenColor;
	private volatile boolean hasUndisplayedMessage;
	private boolean isLoading;
	private BitmapFont font;
	private TextContainer notificationTitleContainer;
	private ImageHolder notificationAnimationContainer;
	private boolean isCompleted;
	private String notificationTitle;
	private float animateStep;
	private double timestamp;
	private float notifyDuration;
	private double notifyTimestamp;

	private NotficationState notificationState;

	/**
	 * Set when a slide state is entered, and cleared by update once it has recorded timestamp.
	 */
	private boolean mark;

	private boolean isCritical;
	private float animationStepScale;
	private float animationSpeed;
	/**
	 * Set when a loading notifier receives a non-critical message while hidden; from then on
	 * render draws nothing.
	 */
	private boolean noDraw;
	private boolean isMessageChanging;
	/**
	 * The latest message queued by ChangeMessage, read by update when the cross-fade finishes.
	 */
	private MessageGroup nextMessage;
	/**
	 * 0 means fully in place and 1 means fully slid away; update keeps transitionAlpha at 1 minus
	 * this value.
	 */
	private float transitionOffset;
	private float transitionAlpha;
	private float messageChangeAlpha;

	private double messageTimestamp;
	private float messageChangeDuration;


	/**
	 * Message and metadata holder.
	 */
	private class MessageGroup
	{
		//Message.
		private volatile String message;

		public String Message()
		{
			return message;
		}

		public void Message(String value)
		{
			message = value;
		}

		//Should be loading.
		private volatile boolean shouldBeLoading;

		public boolean ShouldBeLoading()
		{
			return shouldBeLoading;
		}

		public void ShouldBeLoading(boolean value)
		{
			shouldBeLoading = value;
		}

		//Is critical.
		private volatile boolean isCritical;

		public boolean IsCritical()
		{
			return isCritical;
		}

		public void IsCritical(boolean value)
		{
			isCritical = value;
		}

		/**
		 * Constructor.
		 */
		public MessageGroup(String message, boolean shouldBeLoading, boolean isCritical)
		{
			Message(message);
			ShouldBeLoading(shouldBeLoading);
			IsCritical(isCritical);
		}
	}

	/**
	 * Notification state enumeration.
	 */
	public enum NotficationState
	{
		SLIDE_IN,
		SLIDE_OUT,
		DELAYED_SLIDE_OUT,
		DELAYED_SLIDE_IN,
		HIDDEN, 
		VISIBLE,
	}

	

	/*
	 * (non-Javadoc)
	 * @see UIElement#hide() */
	@Override
	public void hide()
	{
		super.hide();
		// super.hide clears IsVisible at once, while the slide-out from offset 0 runs over the
		// following updates.
		State(NotficationState.SLIDE_OUT);
		transitionOffset = 0;
		transitionAlpha = 1;
	}

	/**
	 * (non-Javadoc)
	 * @see UIElement#show()
	 */
	public void show()
	{
		super.show();
		// With nothing to show, the element is marked visible but keeps its current state, so
		// nothing slides in.
		if (HasContentToShow())
		{
			State(NotficationState.SLIDE_IN);
			transitionOffset = 1;
			transitionAlpha = 0;
		}
	}

	/**
	 * Constructor.
	 */
	public SlideNotifier(String title, boolean isLoading)
	{
		this.isLoading = isLoading;
		font = VisualResources.getListEntryHeadFont();
		greenColor = new Color(50f / 255f, 140f / 255f, 50f / 255f, 1f);
		this.messageChangeDuration = 0.1f;
		// AnimationStep runs before AnimationSpeed, so its scale is computed while speed is still
		// 0. The AnimationSpeed call below recomputes it once both values are set.
		AnimationStep(0.3f);
		NotifyDuration(2f);
		AnimationSpeed((float)Math.pow(2, 7.2));
		this.nextMessage = null;
		isMessageChanging = false;
		this.isCritical = false;
		this.IsVisible(false);
		this.isCompleted = false;
		this.noDraw = false;

		notificationTitle = title;
		notificationTitleContainer = new TextContainer(title, false, font);
		notificationTitleContainer.Color(greenColor);
		notificationAnimationContainer = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS, "BlueLoadingArrow", 1,3.5f);
		// Both containers must exist before this call, because BoundingBox invokes measure, which
		// positions them.
		BoundingBox(boundingBox);
		State(NotficationState.HIDDEN);
		transitionOffset = 0;
		transitionAlpha = 1;
		messageChangeAlpha = 1;
	}

	/**
	 * Queues a new message for displaying to the user.
	 * @param message The message.
	 * @param shouldBeLoading Should be loading.
	 * @param isCritical Is critical.
	 */
	public void ChangeMessage(String message, boolean shouldBeLoading, boolean isCritical)
	{
		// This only queues the message. A second call made before update applies it replaces the
		// first, and the text, colour and state changes all happen in update.
		this.hasUndisplayedMessage = true;
		this.nextMessage = new MessageGroup(message, shouldBeLoading, isCritical);
	}

	/**
	 * Measures the element.
	 */
	public void measure()
	{
		float outsideMargin = 28;
		BitmapFont.TextBounds messageSize = font.getBounds(notificationTitleContainer.TextKey());
		float xCenteredNegOffset = 0;

		// The title is centred on x = 120 from the left edge while loading, and on x = 220
		// otherwise; for example, a title 100 wide in the non-loading case starts at Position().x
		// + 170.
		if(isLoading)
		{
			xCenteredNegOffset = 120;
		}
		else
		{
			xCenteredNegOffset = 220;
		}

		notificationTitleContainer.Position(StaticValues.addVectors(Position(), new Vector2(xCenteredNegOffset - messageSize.width / 2, (messageSize.height * 0.5f + outsideMargin))));
		// The arrow is right-aligned 5 units inside the box width: with width 450 and an arrow 40
		// wide it sits at x + 405, offset by -14 on y.
		notificationAnimationContainer.Position(StaticValues.addVectors(Position(), new Vector2(BoundingBox().width - 5 - notificationAnimationContainer.Size().x, -14)));
	}
	/**
	 * (non-Javadoc)
	 * @see UIElement#update(GameTime)
	 */
	public void update(GameTime gameTime)
	{
		// This runs first so that a slide state set since the last call, including by show or
		// hide, starts timing from this frame, with time = 0 on its first step.
		if(mark)
		{
			timestamp = gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS);
			mark = false;
		}

		double messageTime = (gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS) - messageTimestamp);
		double time = (gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS) - timestamp);


		if(isMessageChanging)
		{
			// Fades the current title out linearly: with the 0.1 s duration, the alpha is 0.5 at
			// 50 ms into the change.
			messageChangeAlpha = 1 - (float)(messageTime / GameTime.secondsToUnitTime(messageChangeDuration, GameTime.TimeType.MILISECONDS));
			//Apply the queued message once the message change duration has passed.
			if (messageTimestamp + GameTime.secondsToUnitTime(messageChangeDuration, GameTime.TimeType.MILISECONDS) < gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS))
			{
				isMessageChanging = false;
				hasUndisplayedMessage = false;
				// Applying a message ends the loading phase, so the measure call below moves the
				// title centre from 120 to 220 and render stops drawing the arrow.
				isLoading = false;
				isCompleted = true;
				this.isCritical = nextMessage.IsCritical();
				messageChangeAlpha = 0;

				notificationTitleContainer.Text(nextMessage.Message());

				if (IsVisible())
				{
					// A visible panel holds the new text for NotifyDuration seconds, and then the
					// switch below moves it to SLIDE_OUT.
					State(NotficationState.DELAYED_SLIDE_OUT);
					notifyTimestamp = gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS);
				}

				if (isCritical)
				{
					notificationTitleContainer.Color(Color.RED);

					// A critical message that arrives while the panel is hidden stays pending, so
					// HasContentToShow remains true and the next show() slides it in; once the
					// panel is VISIBLE, the check below applies it again and starts the hold
					// timer.
					if (!IsVisible())
					{
						hasUndisplayedMessage = true;
						isCompleted = false;
					}
				}
				else
				{
					notificationTitleContainer.Color(greenColor);
				}

				measure();
			}
		}

		// While loading and hidden, a non-critical message is never displayed (noDraw is set). A
		// critical message, or any message on a visible panel, starts the cross-fade.
		if(isLoading && ! isMessageChanging)
		{
			if(hasUndisplayedMessage)
			{
				if (!IsVisible())
				{
					if (nextMessage.IsCritical())
					{
						isMessageChanging = true;
						messageTimestamp = gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS);
					}
					else
					{
						isCompleted = true;
						noDraw = true;
					}
				}
				else
				{
					isMessageChanging = true;
					messageTimestamp = gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS);
				}
			}
		}

		// Outside the loading path, a pending message is changed in as above, which also restarts
		// the display timer.
		if(IsVisible() && !isMessageChanging && hasUndisplayedMessage && State() == NotficationState.VISIBLE)
		{
			isMessageChanging = true;
			messageTimestamp = gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS);
		}

		switch(State())
		{
		case SLIDE_IN:
			if(timestamp + GameTime.secondsToUnitTime(animateStep, GameTime.TimeType.MILISECONDS)  < gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS))
			{
				State(NotficationState.VISIBLE);
				IsVisible(true);
				transitionOffset = 0;
			}
			else
			{
				// Eases from 1 to 0 over animateStep seconds as 1 - (2^t - 1)/(2^step - 1). With
				// step 0.3, at t = 0.15 s this gives 1 - 0.110/0.231 ≈ 0.53.
				transitionOffset = 1 - animationStepScale * animationSpeed * ((float)Math.pow(2, 0.001 * time) - 1);
			}
			break;
		case SLIDE_OUT:

			if (timestamp + GameTime.secondsToUnitTime(animateStep, GameTime.TimeType.MILISECONDS)  < gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS))
			{
				State(NotficationState.HIDDEN);
				IsVisible(false);
				transitionOffset = 1;
			}
			else
			{
				// The mirror of the slide-in curve, rising from 0 towards 1; the completion branch
				// then sets it to exactly 1.
				transitionOffset = (animationStepScale * animationSpeed * ((float)Math.pow(2, 0.001 * time) - 1));
			}
			break;
		case DELAYED_SLIDE_IN:
			break;
		case DELAYED_SLIDE_OUT:
			//Slide out once the notify duration has passed.
			if (notifyTimestamp + GameTime.secondsToUnitTime(NotifyDuration(), GameTime.TimeType.MILISECONDS) < gameTime.getElapsedGameTime(GameTime.TimeType.MILISECONDS))
			{
				State(NotficationState.SLIDE_OUT);
				isCompleted = true;
			}
			break;
		default:
			break;
		}

		transitionAlpha = 1 - transitionOffset;
	}

	/**
	 * (non-Javadoc)
	 * @see UIElement#render(GameTime, SpriteBatch, Vector2, float)
	 */
	public void render(GameTime gameTime, SpriteBatch spriteBatch, Vector2 offset, float alpha)
	{
		// At transitionOffset t the content is shifted by (offset.x * t, (height + offset.y) * t).
		// For example, height 105, offset (0, 0) and t = 0.5 give a y shift of 52.5, and t = 0
		// draws it in place. The background is only faded, not shifted.
		Vector2 negSlideVector = new Vector2(-offset.x * transitionOffset, -(Size().y + offset.y) * transitionOffset);
		Vector2 slideVector = new Vector2(-negSlideVector.x, -negSlideVector.y);

		if(! noDraw)
		{
			// The panel is skipped once a message has been applied and the slide-out has reached
			// HIDDEN; before completion it is drawn even in HIDDEN state.
			if(! isCompleted || State() != NotficationState.HIDDEN)
			{
				spriteBatch.begin();
				// The batch colour is copied so that the white tint carrying transitionAlpha, used
				// for the background, can be undone before end().
				Color batchColor = new Color(spriteBatch.getColor());
				Color color = StaticValues.getWhiteColor(transitionAlpha);			
				Rectangle rect = new Rectangle(BoundingBox());
				StaticValues.transform(rect);
				rect.y -= rect.height;
				spriteBatch.setColor(color);
				VisualResources.renderRegion(VisualResources.getRegion(BackgroundTextureKey, VisualResources.AtlasName.MENU_ATLAS), rect, spriteBatch, false);

				// During a message change, the title and the arrow fade with messageChangeAlpha
				// instead of the slide alpha.
				if(isMessageChanging)
				{
					notificationTitleContainer.renderWithoutBegin(spriteBatch, slideVector, messageChangeAlpha);
				}
				else
				{
					notificationTitleContainer.renderWithoutBegin(spriteBatch, slideVector, transitionAlpha);
				}

				if(isLoading)
				{
					if(isMessageChanging)
					{
						notificationAnimationContainer.renderWithoutBegin(gameTime, spriteBatch, slideVector, messageChangeAlpha);
					}
					else
					{
						notificationAnimationContainer.renderWithoutBegin(gameTime, spriteBatch, slideVector, transitionAlpha);
					}
				}

				spriteBatch.setColor(batchColor);
				spriteBatch.end();
			}
		}	
	}
}
