/*
 * Shows the end-of-game sequence: a "GameOver" sprite eases in, holds briefly, then grows while
 * fading out into a score panel with the score, the rank when ranked, and a name field and submit
 * button when the score can be uploaded. start() resets the state and registers the leaderboard
 * listener. update() runs the sprite's state machine and applies names returned by the
 * asynchronous text dialog. handleInput() advances the phases on back or tap. Submitting uploads
 * the score, and the upload callback opens a GlobalScoreScreen and exits. The entered name and the
 * edit field are static, so they are shared by every instance, and isActive gates all per-frame
 * work until start() is called.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.ImageHolder;
import com.zenravan.lovelove.UI.MenuEntry;
import com.zenravan.lovelove.UI.MenuEntryButton;
import com.zenravan.lovelove.UI.MenuEntryEditField;
import com.zenravan.lovelove.UI.UIElement;
import com.zenravan.lovelove.UI.WhiteBox;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.events.LeaderboardLoadEventArgs;
import com.zenravan.lovelove.events.LeaderboardUploadEventArgs;
import com.zenravan.lovelove.leaderboard.LeaderboardManager;
import com.zenravan.lovelove.managers.ScoreManager;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class GameOverScreen extends MenuScreen {

	private static String GameOverSprite = "GameOver";

	/**
	 * Seconds the sprite holds at full size after easing in; update's NONE case counts it down
	 * before fading out.
	 */
	private static float initialTimerTime = 0.15f;
	/**
	 * Fraction of the remaining distance to fullAlpha covered per assumed frame, for both easing
	 * in and easing out.
	 */
	private static float alphaAcc = 0.10f;
	/**
	 * Set just above 1 so the exponential approach in FADE_IN can actually exceed 1.0 and leave
	 * that state; a target of exactly 1 would never pass the > 1.0f check.
	 */
	private static float fullAlpha = 1.001f;

	/**
	 * Written by the text-input dialog callbacks and consumed in update; isNameChanged signals
	 * that nameValue holds the dialog result, which is null on cancel.
	 */
	private volatile boolean textInputVisible = false;
	protected volatile boolean isNameChanged = false;
	protected volatile String nameValue = "";

	private int score = 0;
	/**
	 * Set by showScore; a zero score gets NumberOfRanks + 1, which every ranked branch treats as
	 * unranked.
	 */
	private int rank = 0;

	private WhiteBox background;
	/**
	 * Large when the congratulations line is shown, medium for ranked or submittable scores, small
	 * when neither applies.
	 */
	private Rectangle largeBackgroundRect;
	private Rectangle mediumBackgroundRect;
	private Rectangle smallBackgroundRect;

	private MenuEntry submitEntry;
	/**
	 * Static so setEnteredName can reach the field; each constructor replaces it with its own.
	 */
	private static MenuEntry changeNameEntry;

	private ImageHolder loadingImage;

	private float gameOverAlpha;
	private float gameOverScale;
	/**
	 * Scale captured when fade-out starts, so the sprite keeps growing from wherever it was
	 * instead of jumping.
	 */
	private float gameOverFullScale;

	private float scoreAlpha;
	private float scoreScale;

	private float gameOverTimer;
	private boolean showScore;

	private GameScreen.TransitionStyle gameOverTransition;
	private GameScreen.TransitionStyle scoreTransition;
	/**
	 * Only showScore sets this, and only for a positive score; the upload callback clears it
	 * again.
	 */
	private boolean isGlobalSubmitPossible;
	private boolean isGlobalSubmitDone;
	/**
	 * True while an upload is in flight; handleInput ignores all input meanwhile.
	 */
	private boolean isSubmitting;
	private String currentName;

	private LeaderboardManager.LeaderboardEventListener leaderboardListener;

	/**
	 * Set by start() and cleared by stop() or by the upload callback; update, render, handleInput
	 * and the callback all do nothing while it is false.
	 */
	private boolean isActive;

	/**
	 * Kept across instances, so a name entered in one game is offered in the next.
	 */
	private static String enteredName = "";
	
	public static String getEnteredName(){
		return enteredName;
	}
	
	/**
	 * The edit field is updated only once a GameOverScreen has built it; until then the name is
	 * just kept.
	 */
	public static void setEnteredName(String value){
		enteredName = value;
		if(changeNameEntry != null)
			((MenuEntryEditField)changeNameEntry).setText(enteredName);
	}

	public boolean isActive(){
		return isActive;
	}

	public void setActive(boolean value){
		isActive = value;
	}
	
	/**
	 * Falls back to the placeholder word when nothing valid is stored. An empty or null name is
	 * first replaced by the placeholder, and validateName rejects the placeholder, so the result
	 * is then the placeholder itself.
	 */
	public String getLastEnteredName(){
		String name = "";
    	// If the lookup throws, name stays empty and the failure is only logged.
    	try{
    		name = LanguageManager.lang.getWord("change_name_std_name");
    	}
    	catch(Exception e){
    		System.err.println("The given key is not mapped to word");
    		e.printStackTrace();
    	}
			if(enteredName == null || enteredName.length() == 0)
			{
				enteredName = LanguageManager.lang.getWord("change_name_std_name");
			}
        
        if(validateName(enteredName).compareTo("Valid") == 0){
    		name = enteredName;
    	}
    	return name;
	}

	/**
	 * reset() runs last because it touches submitEntry, which must already exist.
	 */
	public GameOverScreen() {
		super("", false);
		Position(new Vector2(StaticValues.getZeroVector()));

		TransitionOnTime(0.5f);
		TransitionOffTime(0.5f);

		largeBackgroundRect = new Rectangle(40, 172, 400, 345);
		mediumBackgroundRect = new Rectangle(40, 190, 400, 310);
		smallBackgroundRect = new Rectangle(100, 340, 280, 100);

		submitEntry = new MenuEntryButton("submit_score", MenuEntryButton.ButtonColor.ORANGE);
		submitEntry.Position(new Vector2(StaticValues.getZeroVector()));

		// The edit field starts with the placeholder word, then the constructor swaps in the last
		// entered name below.
		changeNameEntry = new MenuEntryEditField(LanguageManager.lang.getWord("change_name_std_name"), MenuEntryEditField.EditFieldColor.WHITE);
		changeNameEntry.Position(new Vector2(StaticValues.getZeroVector()));

		submitEntry.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
			@Override
			public void selected(EventArgs args) {
				submitEntryMenuEntrySelected(args.getSource());
			}
		});

		changeNameEntry.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
			@Override
			public void selected(EventArgs args) {
				changeNameEntryMenuEntrySelected(args.getSource());
			}
		});

		// The order added here is the order of the menu entries: name field first, submit second.
		MenuEntries().add(changeNameEntry);
		MenuEntries().add(submitEntry);

		loadingImage = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS, "BlueLoadingArrow", 1.0f, 6.0f);
		currentName = getLastEnteredName();
		((MenuEntryEditField)changeNameEntry).setText(currentName);

		// Only upload completions matter here; load completions are ignored.
		leaderboardListener = new LeaderboardManager.LeaderboardEventListener() {

			@Override
			public void leaderboardLoadCompletion(LeaderboardLoadEventArgs args) {

			}

			@Override
			public void leaderboardUploadRequestCompletion(LeaderboardUploadEventArgs args) {
				onLeaderboardUploadRequestCompletion(args);
			}
		};

		isActive = false;

		reset();
	}

	/**
	 * Because of the isActive guard, a callback that arrives after stop() or a repeated callback
	 * is ignored. A valid result shows the rank with the name used; otherwise the screen shows the
	 * result's message.
	 */
	void onLeaderboardUploadRequestCompletion(LeaderboardUploadEventArgs eventArgs) {
		if (isActive) {
			isGlobalSubmitDone = true;
			isGlobalSubmitPossible = false;
			isSubmitting = false;

			scoreTransition = GameScreen.TransitionStyle.FADE_OUT;
			changeNameEntry.ShouldFadeOut(true);

			GlobalScoreScreen gss;
			if (eventArgs.IsValid()) {
				gss = new GlobalScoreScreen(eventArgs.Rank(), currentName);
			} else {
				gss = new GlobalScoreScreen(eventArgs.Message());
			}

			ScreenManager.addScreen(gss);
			TransitionStyling(GameScreen.TransitionStyle.FADE_OUT);
			// Cleared before exiting so a repeated callback does nothing. stop() is not reached
			// now, so the listener goes here; GlobalScoreScreen clears the game-over flag.
			isActive = false;
			LeaderboardManager.removeEventListener(leaderboardListener);
			exitScreen();
		}
	}

    /**
     * Input is handled only when the screen is active, fully transitioned in and not uploading.
     * Back advances to the score panel or closes it. Taps are read only when no upload is possible
     * or it is done; otherwise they fall through to the menu entries via super.
     */
    @Override
	public boolean handleInput(InputState input) {
		boolean handled = false;

		if (isActive) {
			if (TransitionAlpha() >= 1.0f) {
				if (!isSubmitting) {
					if (InputState.isBackKeyPressed()) {
						if (!showScore) {
							showScore();
						} else {
							stop();
						}
						handled = true;
					} else {
						if (!super.handleInput(input)) {

							if (!isGlobalSubmitPossible || isGlobalSubmitDone) {
								for (InputState.GestureSample gesture : input.Gestures()) {
									if (gesture.GestureType() == InputState.GestureType.Tap) {
										// A first tap during the sprite phase starts the fade-out
										// early from the current scale; a later tap shows the
										// score, and a tap on the score panel closes the screen.
										if ((gameOverTransition != GameScreen.TransitionStyle.FADE_OUT) && !showScore) {
											gameOverTransition = GameScreen.TransitionStyle.FADE_OUT;
											gameOverFullScale = gameOverScale;
										} else {
											if (!showScore) {
												showScore();
											} else {
												stop();
											}
										}
										handled = true;
									}
								}
							}
						}
					}
				}
			}
		}
		return handled;
	}

    @Override
	public void update(GameTime gameTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen) {
		super.update(gameTime, otherScreenHasFocus, coveredByOtherScreen);

		// Apply a name entered through the asynchronous text input dialog
		if (isNameChanged) {
			// Clearing the flag and value here makes each dialog result apply exactly once.
			submitNameChanged(nameValue);
			isNameChanged = false;
			nameValue = null;
		}

		if (isActive) {
			if (!showScore) {
				switch (gameOverTransition) {
					case FADE_IN:
						// Eases alpha toward fullAlpha. When delta equals one assumed frame the
						// factor is 1, so from 0 the first step gives 0.1001, and scale follows
						// alpha so the sprite grows as it appears.
						gameOverAlpha += (fullAlpha - gameOverAlpha) * alphaAcc * gameTime.getDelta()
								* StaticValues.getAssumedFrameRate();
						gameOverScale = gameOverAlpha;
						if (gameOverAlpha > 1.0f) {
							gameOverTransition = GameScreen.TransitionStyle.NONE;
						}
						break;
					case FADE_OUT:
						// The step grows as alpha falls, since the distance to fullAlpha increases
						// by a factor of 1.1 per assumed frame. The fade therefore starts slowly
						// and accelerates, while scale rises by half that distance above the
						// captured size.
						gameOverAlpha -= (fullAlpha - gameOverAlpha) * alphaAcc * gameTime.getDelta()
								* StaticValues.getAssumedFrameRate();
						gameOverScale = gameOverFullScale + 0.5f * (fullAlpha - gameOverAlpha);
						if ((gameOverAlpha < 0.0f) && !showScore) {
							showScore();
						}
						break;
					case NONE:
						// Hold phase: once the timer runs out, fade-out starts from the current
						// scale.
						gameOverTimer -= gameTime.getDelta();
						if (gameOverTimer < 0.0f) {
							gameOverTransition = GameScreen.TransitionStyle.FADE_OUT;
							gameOverFullScale = gameOverScale;
						}
						break;
					default:
						break;
				}
			}
		}
	}

    @Override
	public void render(GameTime gameTime) {
		if (isActive) {
			if (showScore) {
				drawScore(gameTime);
			} else {
				drawGameOver(gameTime);
			}
		}
	}

	/**
	 * textHeight is a running baseline that each drawn line moves by its height, so the order of
	 * the blocks below fixes the layout. Each font is shared, so its scale and colour are saved
	 * and restored around every draw.
	 */
	public void drawScore(final GameTime gameTime) {
		Color blue = StaticValues.getBlueMenuColor(TransitionAlpha() * scoreAlpha);
		Color orange = StaticValues.getOrangeMenuColor(TransitionAlpha() * scoreAlpha);

		float scale = scoreScale * TransitionAlpha();

		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();

		// The background draws itself outside the batch begin/end that follows.
		background.render(gameTime, spriteBatch, new Vector2(TransitionOffset(), 0), TransitionAlpha() * scoreAlpha);

		spriteBatch.begin();
		Rectangle realBoundingBox = StaticValues.transform(new Rectangle(background.BoundingBox()));

		float textHeight = realBoundingBox.y;

		// Good ranks get a congratulations header; other cases only move the baseline by 30.
		if (rank <= LeaderboardManager.GoodRank) {
			String text = LanguageManager.lang.getWord("congratulations");

			BitmapFont font = VisualResources.getHeaderFont();
			BitmapFont.TextBounds bounds = font.getBounds(text);

			textHeight += bounds.height / 2;

			float fontScaleX = font.getScaleX();
			float fontScaleY = font.getScaleY();

			font.setScale(scale);
			font.setColor(blue);
			font.draw(spriteBatch, text, StaticValues.getCenterOfScreen().x - bounds.width / 2, textHeight);
			font.setColor(Color.WHITE);
			font.setScale(fontScaleX, fontScaleY);

			textHeight -= bounds.height;
		} else {
			textHeight += 30;
		}

		String text = LanguageManager.lang.getWord("scoreMessage");
		BitmapFont font;
		BitmapFont.TextBounds bounds;
		float fontScaleX;
		float fontScaleY;

		if (rank > LeaderboardManager.NumberOfRanks) {
			textHeight -= 3;
		}

		// An unranked score that can still be uploaded gets the message in the larger header font;
		// every other case uses the list font.
		if (rank > LeaderboardManager.NumberOfRanks && (isGlobalSubmitPossible)) {
			textHeight -= 3;

			font = VisualResources.getHeaderFont();
			bounds = font.getBounds(text);

			fontScaleX = font.getScaleX();
			fontScaleY = font.getScaleY();

			font.setScale(scale);
			font.setColor(blue);
			font.draw(spriteBatch, text, StaticValues.getCenterOfScreen().x - bounds.width / 2, textHeight);
			font.setScale(fontScaleX, fontScaleY);
			font.setColor(Color.WHITE);

			textHeight -= bounds.height * 1.5f;
		} else {
			BitmapFont listFont = VisualResources.getListEntryFont();
			BitmapFont.TextBounds listBounds = listFont.getBounds(text);

			textHeight -= listBounds.height;

			float listFontScaleX = listFont.getScaleX();
			float listFontScaleY = listFont.getScaleY();

			listFont.setScale(scale);
			listFont.setColor(blue);
			listFont.draw(spriteBatch, text, StaticValues.getCenterOfScreen().x - listBounds.width / 2, textHeight);
			listFont.setScale(listFontScaleX, listFontScaleY);
			listFont.setColor(Color.WHITE);

			textHeight -= listBounds.height * 1.5f;
		}

		// The score is formatted with DotSeparatedString before drawing.
		text = UIElement.DotSeparatedString(Integer.toString(score));

		font = VisualResources.getHeaderFont();
		bounds = font.getBounds(text);

		font.setColor(orange);

		fontScaleX = font.getScaleX();
		fontScaleY = font.getScaleY();

		font.setScale(scale);
		font.draw(spriteBatch, text, StaticValues.getCenterOfScreen().x - bounds.width / 2, textHeight);
		font.setScale(fontScaleX, fontScaleY);
		font.setColor(Color.WHITE);

		// Rank label and number appear only for ranked scores; a zero score never gets here
		// because its rank is NumberOfRanks + 1.
		if (rank <= LeaderboardManager.NumberOfRanks) {
			text = LanguageManager.lang.getWord("rankMessage");
			textHeight -= bounds.height * 1.3f;

			font = VisualResources.getListEntryFont();
			bounds = font.getBounds(text);

			font.setColor(blue);

			fontScaleX = font.getScaleX();
			fontScaleY = font.getScaleY();

			font.setScale(scale);
			font.draw(spriteBatch, text, StaticValues.getCenterOfScreen().x - bounds.width / 2, textHeight);
			font.setScale(fontScaleX, fontScaleY);
			font.setColor(Color.WHITE);

			text = LanguageManager.lang.getWord("number") + " "
					+ UIElement.DotSeparatedString(Integer.toString(rank));
			textHeight -= (bounds.height * 1.5f);

			font = VisualResources.getHeaderFont();
			bounds = font.getBounds(text);

			font.setColor(blue);

			fontScaleX = font.getScaleX();
			fontScaleY = font.getScaleY();

			font.setScale(scale);
			font.draw(spriteBatch, text, StaticValues.getCenterOfScreen().x - bounds.width / 2, textHeight);
			font.setScale(fontScaleX, fontScaleY);
			font.setColor(Color.WHITE);
		}

		// The name field and submit button stay visible while an upload is possible, and also
		// while the panel fades out after an upload.
		if (isGlobalSubmitPossible || scoreTransition == GameScreen.TransitionStyle.FADE_OUT) {
			if (rank > LeaderboardManager.NumberOfRanks && (isGlobalSubmitPossible)) {
				textHeight -= 20;
			}

			textHeight = drawChangeName(gameTime, spriteBatch, textHeight);

			if (isSubmitting || (scoreTransition == GameScreen.TransitionStyle.FADE_OUT)) {
				// Here y is measured from the top, hence subtracting the baseline from the assumed
				// screen height.
				loadingImage.Position(new Vector2(StaticValues.getCenterOfScreen().x - loadingImage.Size().x / 2,
						(StaticValues.getAssumedResolution().y - textHeight) + 25));	

				// While fading out, the arrow follows the panel alpha; while uploading it uses the
				// inverse of the submit button's fade, so it appears as the button disappears.
				if (scoreTransition == GameScreen.TransitionStyle.FADE_OUT) {
					loadingImage.renderWithoutBegin(gameTime, spriteBatch, StaticValues.getZeroVector(), scoreAlpha);
				} else {
					loadingImage.renderWithoutBegin(gameTime, spriteBatch, StaticValues.getZeroVector(),
							1 - submitEntry.CurrentFade());
				}
			}

			drawSubmit(gameTime, spriteBatch, textHeight);
		}

		spriteBatch.setColor(Color.WHITE);
		spriteBatch.end();
	}

	/**
	 * Places the field 55 below the previous line and returns its height, so the submit button
	 * stacks below it.
	 */
	private float drawChangeName(GameTime gameTime, SpriteBatch spriteBatch, float previousHeight) {
		float nameHeight = previousHeight - 55;

		changeNameEntry.Position(new Vector2(StaticValues.getCenterOfScreen().x, nameHeight));

		changeNameEntry.render(this, false, gameTime);

		return nameHeight;
	}

	private float drawSubmit(GameTime gameTime, SpriteBatch spriteBatch, float previousHeight) {
		float nameHeight = previousHeight - 70;

		submitEntry.Position(new Vector2(StaticValues.getCenterOfScreen().x,nameHeight));
		
		submitEntry.render(this, false, gameTime);

		return nameHeight;
	}

	/**
	 * The sprite's top-left position is computed from its unscaled size around the screen centre;
	 * scale and alpha both include TransitionAlpha.
	 */
	public void drawGameOver(GameTime gameTime) {
		TextureAtlas.AtlasRegion gameOverRegion = VisualResources.getRegion(GameOverSprite, VisualResources.AtlasName.MENU_ATLAS);

		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();

		spriteBatch.begin();

		spriteBatch.setColor(1, 1, 1, TransitionAlpha() * gameOverAlpha);
		float scale = TransitionAlpha() * gameOverScale;

		Vector2 pos = new Vector2(StaticValues.getCenterOfScreen());
		pos.x -= gameOverRegion.getRegionWidth() / 2.0f;
		pos.y -= gameOverRegion.getRegionHeight() / 2.0f;

		VisualResources.renderRegion(gameOverRegion, pos, scale, spriteBatch);

		spriteBatch.setColor(Color.WHITE);
		spriteBatch.end();
	}

	private void showScore() {
		scoreAlpha = 1.0f;
		scoreScale = 1.0f;

		showScore = true;

		// The gameplay screen is cleared behind the score panel.
		ScreenManager.GameplayScreen().clearScreen();

		score = ScoreManager.getCurrentScore();

		// A zero score cannot be submitted and is treated as unranked
		if (score > 0) {
			rank = LeaderboardManager.CurrentRank();
			isGlobalSubmitPossible = true;
		} else {
			rank = LeaderboardManager.NumberOfRanks + 1;
		}

		// Picks the background size to fit the lines drawScore will draw for this rank and submit
		// state.
		if (rank <= LeaderboardManager.GoodRank) {
			background = new WhiteBox(largeBackgroundRect);
		} else if (rank <= LeaderboardManager.NumberOfRanks) {
			background = new WhiteBox(mediumBackgroundRect);
		} else {
			if (!isGlobalSubmitPossible) {
				background = new WhiteBox(smallBackgroundRect);
			} else {
				background = new WhiteBox(mediumBackgroundRect);
			}
		}
	}

	/**
	 * The gameplay screen's game-over flag guards this, so a second start() while the game over is
	 * visible does nothing. reset() runs before the listener is added and the local score is
	 * updated.
	 */
	public void start() {
		if (!ScreenManager.GameplayScreen().isGameOverVisible()) {
			ScreenManager.GameplayScreen().setGameOverVisible(true);

			isActive = true;
			ScreenState(GameScreen.ScreenState.Active);

			reset();
			LeaderboardManager.addEventListener(leaderboardListener);
			LeaderboardManager.updateLocalGamerScore(ScoreManager.getCurrentScore());
			
		}
	}

	/**
	 * Returns to the menu without its resume entry and unregisters the listener; the isActive
	 * check keeps a second call from doing this twice.
	 */
	public void stop() {
		if (ScreenManager.GameplayScreen().isGameOverVisible() && isActive) {
			exitScreen(GameScreen.TransitionStyle.FADE_OUT);
			ScreenManager.GameplayScreen().setGameOverVisible(false);

			ScreenManager.MainMenuScreen().removeResumeEntry();
			ScreenManager.showMenu(GameScreen.TransitionStyle.FADE_IN, false);

			LeaderboardManager.removeEventListener(leaderboardListener);

			isActive = false;
		}
	}

	/**
	 * Returns every animation value and submit flag to its starting state so an instance can be
	 * reused for the next game over.
	 */
	private void reset() {
		scoreScale = 0.0f;
		scoreAlpha = 0.0f;

		gameOverScale = 0.0f;
		gameOverAlpha = 0.0f;

		TransitionStyling(GameScreen.TransitionStyle.FADE_IN);

		gameOverTransition = GameScreen.TransitionStyle.FADE_IN;
		scoreTransition = GameScreen.TransitionStyle.FADE_IN;

		isGlobalSubmitPossible = false;
		isGlobalSubmitDone = false;
		isSubmitting = false;
		submitEntry.ShouldFadeOut(false);

		gameOverTimer = initialTimerTime;
		showScore = false;
	}

	/**
	 * Accepted names are one word, or two words separated by a single whitespace character, using
	 * only letters, digits, hyphen and underscore; for example "ab cd" passes and "ab  cd" fails.
	 */
	private static String NAME_PATTERN0 = ("^([a-zA-Z0-9\\-_]+)\\s([a-zA-Z0-9\\-_]+)$");
	private static String NAME_PATTERN1 = ("^([a-zA-Z0-9\\-_]+)$");
	
	/**
	 * A cancelled dialog keeps the current name. An accepted name updates both the shared static
	 * name and this screen's name; a rejected one opens a message box with validateName's text.
	 */
	void submitNameChanged(String value) {
		String name = value;
		String msg;

		// A cancelled dialog keeps the current name
		if (name == null) {
			name = currentName;
			msg = "Valid";
		} else {
			msg = validateName(name);
		}

		if (msg.compareTo("Valid") == 0) {
			enteredName = name;
			currentName = name;
			((MenuEntryEditField)changeNameEntry).setText(currentName);
		} else {
			String title = LanguageManager.lang.getWord("change_name_error_title");
			MessageBoxScreen messageBox = new MessageBoxScreen(title, msg, MessageBoxScreen.MessageType.INFORMATION, true);
			ScreenManager.addScreen(messageBox);
		}

		// Cleared in every case so the field can open the dialog again.
		textInputVisible = false;
	}

	// Returns "Valid" for an acceptable name, otherwise the error message to show
	private String validateName(String name) {
		String result;

		if (name.compareTo(LanguageManager.lang.getWord("change_name_std_name")) == 0) {
			result = "";
		} else {
			BitmapFont font = VisualResources.getHeaderFont2();
			font.getBounds(name);

			if(name.length() > StaticValues.getMaxSubmitNameLength())
			{
				result = LanguageManager.lang.getWord("change_name_long");
			}
			else if(name.length() < StaticValues.getMinSubmitNameLength())
			{
				result = LanguageManager.lang.getWord("change_name_short");
			}
			else if(!Pattern.compile(NAME_PATTERN0).matcher(name).matches() && !Pattern.compile(NAME_PATTERN1).matcher(name).matches())
			{
				result = LanguageManager.lang.getWord("change_name_invalid");
			}
			else
			{
				result = "Valid";
			}
		}

		return result;
	}

	/**
	 * The dialog opens empty instead of showing the placeholder; textInputVisible blocks a second
	 * dialog until submitNameChanged runs.
	 */
	void changeNameEntryMenuEntrySelected(Object sender) {
		if (!textInputVisible) {
			textInputVisible = true;

			// The dialog opens empty over the placeholder, which a cancel keeps.
			String dialogText = currentName;
			if (currentName.equals(LanguageManager.lang.getWord("change_name_std_name"))) {
				dialogText = "";
			}

			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void canceled() {
					nameValue = null;
					isNameChanged = true;
				}

				@Override
				public void input(String value) {
					// The value first, so update never sees the flag without it.
					nameValue = value;
					isNameChanged = true;
				}
			}, LanguageManager.lang.getWord("chagne_name_title"), dialogText);
		}

	}

	/**
	 * Uploads only a validated name with a positive score; a valid name with a zero score does
	 * nothing. A rejected name, including the placeholder, shows a submit-failed message.
	 */
	void submitEntryMenuEntrySelected(Object sender) {
		String msg = validateName(currentName);

		if (msg.compareTo("Valid") == 0) {
			if (score > 0) {
				isSubmitting = true;
				submitEntry.ShouldFadeOut(true);
				LeaderboardManager.uploadScore(score, currentName, DateTime.now());
			}

		} else {
			String title = LanguageManager.lang.getWord("submit_failed_title");
			String body = LanguageManager.lang.getWord("submit_failed_body");
			MessageBoxScreen messageBox = new MessageBoxScreen(title, body, MessageBoxScreen.MessageType.INFORMATION, true);
			ScreenManager.addScreen(messageBox);
		}
	}
}
