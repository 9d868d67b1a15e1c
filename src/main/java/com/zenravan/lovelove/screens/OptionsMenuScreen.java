/*
 * Builds and draws the options screen: six toggles that flip global sound, background and particle
 * settings, then three buttons that push the how-to-play, language and credits screens. The
 * constructor creates every entry, wires each selection listener to a handler method, and fixes
 * the list order. updateMenuEntryLocations relies on that order to add an extra gap after the last
 * toggle. On each render the entry positions are recomputed from the transition offset, a white
 * box is painted behind the toggles, and the entries and, when no sprite title is used, the text
 * title are drawn in one sprite batch pass.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.MenuEntry;
import com.zenravan.lovelove.UI.MenuEntryButton;
import com.zenravan.lovelove.UI.MenuEntryToggle;
import com.zenravan.lovelove.UI.UIElement;
import com.zenravan.lovelove.UI.WhiteBox;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.managers.ParticleManager;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class OptionsMenuScreen extends MenuScreen {
	private MenuEntryButton aboutMenuEntry;
	/**
	 * Index in MenuEntries() of the final toggle entry; it is set once the toggles are added and
	 * marks where the wider gap before the buttons goes.
	 */
	private int lastToggleEntry = 0;
	/**
	 * Subtracted from the step after the last toggle, so a negative value enlarges that gap; -10
	 * adds 10 units.
	 */
	private float toggleEntriesBottomPadding = -10.0f;
	private LanguageScreen languageScreen;
	private CreditsMenuScreen creditsMenuScreen;
	private HowToPlayMenuScreen howToScreen;
	private MenuEntryButton languageMenuEntry;
	private MenuEntryButton creditsMenuEntry;
	private MenuEntryButton howToPlayMenuEntry;
	/**
	 * Vertical offset added to the title-padded screen rectangle's Y when placing the toggle
	 * background box.
	 */
	private static final float TITLE_PADDING = 30;
	private WhiteBox toggleEntriesBackground;

	public OptionsMenuScreen() {
		super("options_and_help", false);
		String aboutText = LanguageManager.lang.getWord("music_control_header")
				+ UIElement.getNewline()
				+ LanguageManager.lang.getWord("music_impact_start");

		String contactString = "Version: "
				+  StaticValues.getVersion()
				+ "\nContact: info@studio.example";

		// Child screens are created once here, and the same instances are pushed every time their
		// button is selected.
		creditsMenuScreen = new CreditsMenuScreen();
		languageScreen = new LanguageScreen();
		howToScreen = new HowToPlayMenuScreen();

		// Toggle entries
		final MenuEntryToggle musicMenuEntry = new MenuEntryToggle("music",
				SoundManager.MusicEnabled());
		// Each toggle starts from the setting's current value, so the handlers below can simply
		// invert that value on selection.
		final MenuEntryToggle soundFXMenuEntry = new MenuEntryToggle(
				"sound_fx", SoundManager.SoundFXEnabled());
	
		final MenuEntryToggle touchSoundsMenuEntry = new MenuEntryToggle(
				"touch_sounds",
				SoundManager.TouchSoundsEnabled());
		final MenuEntryToggle backgroundEntry = new MenuEntryToggle(
				"dyn_background",
				BackgroundScreen.isDynamicBackgroundEnabled());
		final MenuEntryToggle realTimeBackgroundEntry = new MenuEntryToggle(
				"real_time",
				BackgroundScreen.isRealTimeBackground());
		final MenuEntryToggle particlesEntry = new MenuEntryToggle(
				"particles",
				ParticleManager.isEnabled());
		// One horizontal margin of 90 units is applied to all six toggles so they line up with
		// each other.
		final Vector2 margin = new Vector2(90, 0);
		musicMenuEntry.Margin(margin);
		soundFXMenuEntry.Margin(margin);
		touchSoundsMenuEntry.Margin(margin);
		backgroundEntry.Margin(margin);
		realTimeBackgroundEntry.Margin(margin);
		particlesEntry.Margin(margin);
		
		howToPlayMenuEntry = new MenuEntryButton("how_to_play", MenuEntryButton.ButtonColor.ORANGE);
		languageMenuEntry = new MenuEntryButton("languages", MenuEntryButton.ButtonColor.YELLOW);
		creditsMenuEntry = new MenuEntryButton("credits", MenuEntryButton.ButtonColor.BLUE);

		// Listen for 'Selected'-events
		musicMenuEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						musicMenuEntrySelected(args.getSource());
					}
				});
		soundFXMenuEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						soundFXMenuEntrySelected(args.getSource());
					}
				});
		touchSoundsMenuEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						touchSoundsMenuEntrySelected(args.getSource());
					}
				});
		
		backgroundEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						backgroundEntrySelected(args.getSource());
					}
				});
		realTimeBackgroundEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						realTimeBackgroundEntrySelected(args.getSource());
					}
				});
		howToPlayMenuEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						howToPlayMenuEntrySelected(args.getSource());
					}
				});
		languageMenuEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						languageMenuEntrySelected(args.getSource());
					}
				});
		creditsMenuEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						creditsMenuEntrySelected(args.getSource());
					}
				});
		particlesEntry
				.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
					@Override
					public void selected(EventArgs args) {
						particlesMenuEntrySelected(args.getSource());
					}
				});

		// Order matters: the toggles must come first so that lastToggleEntry marks the boundary
		// between toggles and buttons.
		MenuEntries().add(musicMenuEntry);
		MenuEntries().add(soundFXMenuEntry);
		MenuEntries().add(touchSoundsMenuEntry);

		MenuEntries().add(backgroundEntry);
		MenuEntries().add(realTimeBackgroundEntry);
		MenuEntries().add(particlesEntry);
		// With six toggles added, size is 6 and lastToggleEntry becomes 5, the particles entry.
		lastToggleEntry = MenuEntries().size() - 1;
		MenuEntries().add(howToPlayMenuEntry);
		MenuEntries().add(languageMenuEntry);
		MenuEntries().add(creditsMenuEntry);

		// Default direction for this screen; the navigation handlers switch it to TRANSITION_LEFT
		// before pushing a child screen.
		TransitionDirection(GameScreen.TRANSITION_RIGHT);
		
		// The box spans the full width of the title-padded rectangle, is placed TITLE_PADDING
		// above its Y, and is a fixed 420 units tall.
		Rectangle backgroundRect = new Rectangle(
				StaticValues.getFullScreenRectWithPaddingForTitle().getX(), 
				StaticValues.getFullScreenRectWithPaddingForTitle().getY() + TITLE_PADDING, 
				StaticValues.getFullScreenRectWithPaddingForTitle().getWidth(),
				420);
		toggleEntriesBackground = new WhiteBox(backgroundRect);
	}

	/**
	 * Reads the current sound effects flag and writes back its inverse, so repeated selections
	 * alternate between on and off.
	 */
	protected void soundFXMenuEntrySelected(Object sender) {
		SoundManager.SoundFXEnabled(!SoundManager.SoundFXEnabled());
	}

	protected void trailModeMenuEntrySelected(Object sender) {

	}

	protected void touchSoundsMenuEntrySelected(Object sender) {
		SoundManager.TouchSoundsEnabled(!SoundManager.TouchSoundsEnabled());
	}

	/**
	 * Sets the left transition before pushing the credits screen, the same pattern the how-to-play
	 * and language handlers use.
	 */
	protected void creditsMenuEntrySelected(Object sender) {
		TransitionDirection(GameScreen.TRANSITION_LEFT);
		ScreenManager.addScreen(creditsMenuScreen);
	}

	protected void musicMenuEntrySelected(Object sender) {
		SoundManager.MusicEnabled(!SoundManager.MusicEnabled());
	}

	protected void backgroundEntrySelected(Object sender) {
		BackgroundScreen.setDynamicBackgroundEnabled(!BackgroundScreen.isDynamicBackgroundEnabled());
	}
	
	protected void realTimeBackgroundEntrySelected(Object sender) {
		BackgroundScreen.setRealTimeBackground(!BackgroundScreen.isRealTimeBackground());
	}
	
	protected void particlesMenuEntrySelected(Object sender) {
		ParticleManager.setEnabled(!ParticleManager.isEnabled());
	}

	protected void howToPlayMenuEntrySelected(Object sender) {
		TransitionDirection(GameScreen.TRANSITION_LEFT);
		ScreenManager.addScreen(howToScreen);
	}

	protected void languageMenuEntrySelected(Object sender) {
		TransitionDirection(GameScreen.TRANSITION_LEFT);
		ScreenManager.addScreen(languageScreen);
	}

	@Override
	protected void onCancel() {
		super.onCancel();
	}

	/**
	 * Updates the menu entry locations.
	 */
	@Override
	protected void updateMenuEntryLocations() {
		// Starting Y depends on whether a sprite title is shown; each X value is generated per entry.
		Vector2 position = new Vector2(0, 0);

		// With a sprite title, the first entry starts at the logo height plus the title offset
		// plus twelve entry paddings; otherwise it starts at a fixed Y of 660. Y then decreases
		// for each following entry.
		if (SpriteTitle()) {
			position.y = LogoHeight()
					+ MenuTitleHeightOffset()
					+ MenuEntryPadding()
					* 12;
		} else {
			position.y = 660;
		}

		for (int i = 0; i < MenuEntries().size(); i++) {
			// each entry is to be centered horizontally
			final MenuEntry menuEntry = MenuEntries().get(i);

			// Every entry is centred on half the assumed resolution's width and shifted by the
			// current transition offset, so the whole menu slides during transitions.
			position.x = StaticValues.getAssumedResolution().x / 2;
			position.x += TransitionOffset();

			menuEntry.Position(position);
			menuEntry.Origin(position);

			// move down for next entry.
			if (i == lastToggleEntry) {
				// After the last toggle the step grows because toggleEntriesBottomPadding is
				// subtracted: for an entry of height 50 with padding 10, a normal step is 60, but
				// this one is 60 - (-10) = 70.
				position.y -= menuEntry.getHeight(this) + MenuEntryPadding() - toggleEntriesBottomPadding;
			} else {
				position.y -= menuEntry.getHeight(this) + MenuEntryPadding();
			}
		}
	}

	@Override
	public void render(GameTime gameTime) {
		// White tinted with the transition alpha, so the background box and the text title fade
		// with the screen.
		final Color whiteColor = StaticValues.getWhiteColor(TransitionAlpha());
		final float transitionOffset = TransitionOffset();

		// update the entry locations based upon the TransitionTime
		// / TransitionDuration
		updateMenuEntryLocations();

		final SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
		final BitmapFont font = VisualResources.getHeaderFont();

	   	// Copies the batch's current color so it can be restored after tinting the background box.
	   	final Color batchColor = new Color(spriteBatch.getColor());

		spriteBatch.setColor(whiteColor);
		// paint box behind option menus
		toggleEntriesBackground.render(gameTime, spriteBatch,
				new Vector2(transitionOffset, 0), TransitionAlpha());
		
		// Restoring the saved color keeps the white tint off the menu entries drawn next.
		spriteBatch.setColor(batchColor);

		spriteBatch.begin();
		// Only the entry at SelectedEntry() is drawn as selected, and only while the screen is
		// active.
		for (int i = 0; i < MenuEntries().size(); ++i) {
			MenuEntries().get(i).render(
					this,
					IsActive() && (i == SelectedEntry()),
					gameTime);
		}

		// Render the menu entry title (if there is one).
		Vector2 titlePosition = new Vector2(
				StaticValues.getAssumedResolution().x / 2,
				MenuTitleHeightOffset());

		// offset according to transition animation
		titlePosition.x += transitionOffset;

		String menuTitle = LanguageManager.lang
				.getWord(MenuTitleKey());
		// The title position is passed through StaticValues.transform, and the text is then
		// centred by subtracting half of its measured width.
		titlePosition = StaticValues.transform(titlePosition);
		final BitmapFont.TextBounds textBounds = font.getBounds(menuTitle);
		// When a sprite title is enabled, no text title is drawn here.
		if (!SpriteTitle()) {
			font.setColor(whiteColor);
			font.draw(spriteBatch, menuTitle,
					titlePosition.x - textBounds.width / 2, titlePosition.y);
		}
		
		spriteBatch.end();

	}
}
