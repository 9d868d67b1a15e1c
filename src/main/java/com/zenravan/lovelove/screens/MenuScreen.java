/*
 * A screen that stacks a vertical list of menu entries under a title, which is either a sprite
 * region or a localized text string, and draws them shifted by the screen's transition offset and
 * faded by its transition alpha. Touch input is matched against each entry's full-width hit strip.
 * A press inside an entry clears every pressed flag and calls the hold handler, a move outside a
 * pressed entry clears the flags, and a release inside a still-pressed entry calls the tap
 * handler. Each render call refreshes the logo height and repositions every entry before drawing,
 * and relies on init having set the title color and, for sprite titles, the atlas region.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.MenuEntry;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class MenuScreen extends GameScreen {
	// MenuScreen defaults
	private static int menuTitleHeightOffset = 32;
	private static float fullScreenOffsetPer = 0.05f;
	private static float titleScale = 1.0f;

	protected int MenuTitleHeightOffset() { return menuTitleHeightOffset; }
	protected float FullScreenOffsetPer() { return fullScreenOffsetPer; }
	protected float TitleScale() { return titleScale; }

	// Menu Entries
	protected int logoHeight;
	/**
	 * Entries are kept in display order, and their list index is what the tap and hold handlers
	 * receive and what is compared with selectedEntry.
	 */
	protected ArrayList<MenuEntry> menuEntries = new ArrayList<MenuEntry>(15);
	protected int menuEntryPadding = 5;
	/**
	 * While the screen is active, only the entry at this index gets the selected flag in update
	 * and render; within this class it is only ever set to 0.
	 */
	protected int selectedEntry = 0;
	protected String menuTitleKey;
	protected boolean spriteTitle;
	private TextureAtlas.AtlasRegion logoSpriteRegion;
	private Color titleColor;

	protected int LogoHeight() { return logoHeight; }
	protected void LogoHeight(int value) { logoHeight = value; }

	protected int MenuEntryPadding() { return menuEntryPadding; }
	protected void MenuEntryPadding(int value) { menuEntryPadding = value; }

	protected ArrayList<MenuEntry> MenuEntries() { return menuEntries; }

	protected int SelectedEntry() { return selectedEntry; }

	protected String MenuTitleKey() { return menuTitleKey; }
	protected void MenuTitleKey(String menuTitleKey) { this.menuTitleKey = menuTitleKey; }
	protected boolean SpriteTitle() { return spriteTitle; }

	protected Color TitleColor() { return titleColor; }
	protected void TitleColor(Color titleColor) { this.titleColor = titleColor; }

	public MenuScreen(){}

	// The title is either a sprite region name or a language key
	public MenuScreen(String menuTitle, boolean spriteTitle) { init(menuTitle, spriteTitle); }

	/**
	 * Runs from the two-argument constructor and from resume, so padding and selection go back to
	 * their defaults and the title color goes back to opaque white, replacing any value set
	 * through TitleColor.
	 */
	public void init(String menuTitle, boolean spriteTitle)
	{
		logoHeight = 0;
		menuEntryPadding = 5;
		selectedEntry = 0;

		menuTitleKey = menuTitle;
		this.spriteTitle = spriteTitle;

		titleColor = new Color(1.0f,1.0f,1.0f,1.0f);

		TransitionOnTime(0.5f);
		TransitionOffTime(0.5f);

		// The region is looked up only for sprite titles, and render reads it only in that case.
		if (spriteTitle)
			logoSpriteRegion = VisualResources.getRegion(menuTitle, VisualResources.AtlasName.MENU_ATLAS);
	}

	public void create() { }
	public void dispose() { }
	public void pause(ObjectOutputStream os) {}
	/**
	 * The stream is ignored; re-running init with the stored key and flag fetches the logo region
	 * again.
	 */
	public void resume(ObjectInputStream is) { init(menuTitleKey, spriteTitle); }	
	
	/**
	 * The strip sits just below the entry's centre line. For example, with y = 200, height 40 and
	 * padding 5, the bottom is 200 - 20 - 12 = 168, so it covers y 168 to 208 across the whole
	 * width.
	 */
	protected Rectangle getMenuEntryHitBounds(MenuEntry menuEntry)
	{
		float h = menuEntry.getHeight(this);

		// Hit area spans the full assumed screen width
		return new Rectangle(
				 0,
			 	 menuEntry.Position().y - 0.5f * h - menuEntryPadding*2.4f,
				 StaticValues.getAssumedResolution().x,
				 h);
	}

	private void unPressAllEntries()
	{
		Iterator<MenuEntry> iter = menuEntries.iterator();
		while(iter.hasNext()) {
			iter.next().Pressed(false);
		}
	}

	public boolean handleInput(InputState input)
	{
		if (IsActive())
		{
			// Back cancels and starts a rightward transition off, but the touches in the same
			// input state are still processed below.
			if (InputState.isBackKeyPressed())
			{
				onCancel();
				
				TransitionDirection(TRANSITION_RIGHT);		

				fireEventTransitionOff(new EventArgs(this));				
			}

			Iterator<InputState.TouchLocation> iter = input.TouchState().iterator();
				
			while(iter.hasNext())
			{
				InputState.TouchLocation location = iter.next();

				Vector2 touchPoint = new Vector2(location.Position().x, location.Position().y);

				// Each touch is tested against every entry, so overlapping strips can match more
				// than one entry.
				for (int i = 0; i < menuEntries.size(); i++)
				{
					MenuEntry menuEntry = menuEntries.get(i);
				
					switch (location.State())
					{
						// A tap fires only if the entry is still pressed, so the press must have
						// begun on it and no move may have left its strip.
						case Released:
							if(getMenuEntryHitBounds(menuEntry).contains(touchPoint.x, touchPoint.y)) {
								if (menuEntry.Pressed())
									onSelectTapEntry(i);
							}
							break;
						case Moved:
							if (menuEntry.Pressed())
							{
								// Sliding off the pressed entry clears every pressed flag, which
								// stops the later release from counting as a tap.
								if(!getMenuEntryHitBounds(menuEntry).contains(touchPoint.x, touchPoint.y)) {
									unPressAllEntries();
								}
							}

							break;
						case Pressed:
							if(getMenuEntryHitBounds(menuEntry).contains(touchPoint.x, touchPoint.y)) {
								// Other entries are cleared first so that only the entry being
								// held can be left marked as pressed.
								unPressAllEntries();
								onSelectHoldEntry(i);
							}
							break;
					}
				}
			}
		}

		// Always reports the input as not consumed.
		return false;
	}
	
	protected void onSelectTapEntry(int entryIndex)
	{
		menuEntries.get(entryIndex).onSelectTapEntry();
	}

	protected void onSelectHoldEntry(int entryIndex)
	{
		menuEntries.get(entryIndex).onSelectHoldEntry();
	}
	
	protected void onCancel()
	{
		exitScreen();
	}
	
	protected void onCancel(Object sender)
	{
		onCancel();
	}
		
	protected void updateMenuEntryLocations()
	{		
		Vector2 position = new Vector2(0.0f, 0.0f);

		if (spriteTitle)
			position = new Vector2(0.0f, (float)logoHeight + menuTitleHeightOffset + (menuEntryPadding * 12) - 50);
		else
			position = new Vector2(0.0f,  - 175.0f);

		for (int i = 0; i < menuEntries.size(); i++)
		{
			MenuEntry menuEntry = menuEntries.get(i);
			// x is reset on every pass to the centre plus the transition offset, because the same
			// vector carries the running y.
			position.x = StaticValues.getAssumedResolution().x / 2.0f;
			position.x += TransitionOffset();
			
			menuEntry.Position(position);
			menuEntry.Origin(position);
						
			// Each next entry moves down by this entry's height plus padding; 40-pixel entries
			// starting at 142 land at 142, 97 and 52.
			position.y -= menuEntry.getHeight(this) + menuEntryPadding;
		}
	}		


	public void update(GameTime gameTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen)
	{		
		super.update(gameTime, otherScreenHasFocus, coveredByOtherScreen);

		for (int i = 0; i < menuEntries.size(); i++)
		{
			menuEntries.get(i).update(this, IsActive() && (i == selectedEntry), gameTime);
		}
	}
	
	public void renderVersion(SpriteBatch spriteBatch)
	{
	}
	
	public void render(GameTime gameTime)
	{
		if (spriteTitle)
			logoHeight = logoSpriteRegion.getRegionHeight();

		updateMenuEntryLocations();
			
		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
		spriteBatch.begin();		
		
		for (int i = 0; i < menuEntries.size(); i++)
		{
			menuEntries.get(i).render(this, IsActive() && (i == selectedEntry), gameTime);
		}
		
		// Draw menu title
		Vector2 titlePosition = new Vector2(0.0f, StaticValues.getAssumedResolution().y -
											  (this.menuTitleHeightOffset));
		titlePosition.x += TransitionOffset();

		// The batch tint is saved here and restored after drawing so the white transition tint
		// does not carry over to later drawing.
		Color oldColor = new Color(spriteBatch.getColor());
		// The logo's y is the top of the assumed resolution minus its height, and its x is only
		// the transition offset.
		Vector2 position = new Vector2(titlePosition.x, StaticValues.getAssumedResolution().y - this.logoHeight);
		spriteBatch.setColor(StaticValues.getWhiteColor(TransitionAlpha()));

		if (spriteTitle)
			VisualResources.renderRegion(logoSpriteRegion, position, spriteBatch);
		else
		{
			// Render text
			String menuTitle = LanguageManager.lang.getWord(menuTitleKey);

			BitmapFont font = VisualResources.getHeaderFont();

			BitmapFont.TextBounds bounds = font.getBounds(menuTitle);

			// The shared header font's color is saved and put back afterwards, because only the
			// alpha of the faded copy follows the transition.
			Color fontColor = new Color(font.getColor());
			Color fadedTitleColor = new Color(titleColor);
			fadedTitleColor.a = TransitionAlpha();
			font.setColor(fadedTitleColor);
			// The text is centred horizontally, so a 200-pixel title on an 800-pixel width starts
			// at x = 300 plus the offset.
			font.draw(spriteBatch,
					  menuTitle, 0.5f * (StaticValues.getAssumedResolution().x - bounds.width) + TransitionOffset(),
					  StaticValues.getAssumedResolution().y - menuTitleHeightOffset);

			font.setColor(fontColor);
		}

		spriteBatch.setColor(oldColor);
		
		spriteBatch.end();
	}
}
