/*
 * Checkbox-style menu entry that shows an on or off sprite beside its localised label and flips
 * its active state on each tap. The constructors pick either the default checkbox sprites or
 * caller-supplied ones, and each zeroes the margin; those without an active argument start
 * inactive. render places the sprite to the left of Position and the label to its right, both
 * tinted by the screen's transition alpha.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.screens.MenuScreen;
import com.zenravan.lovelove.screens.ScreenManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class MenuEntryToggle extends MenuEntry{
	
/**
 * Gap in pixels between the sprite's right edge and the start of the label; MenuEntryRadioToggle
 * uses it too.
 */
protected static final float PADDING_BETWEEN_IMAGE_AND_TEXT = 10f;
	private static String checkboxOnSprite = "checkboxOn";
	private static String checkboxOffSprite = "checkboxOff";
	private static float checkBoxScale = 1f;
	private static float checkBoxXOffset = 110f;
	private static float textXPosition = 65f;
	
	private Vector2 checkBoxOrigin;
	/**
	 * Atlas region names looked up on every render; getHeight measures onSprite in either state.
	 */
	protected String onSprite, offSprite;

	protected boolean active;
	
	public boolean Active(){
		return active;
	}
	
	public void Active(boolean value){
		active = value;
	}
	
	
	public MenuEntryToggle(String key){
		Key(key);
		onSprite = checkboxOnSprite;
		offSprite = checkboxOffSprite;
		Margin(new Vector2(0, 0));
	}
	
	public MenuEntryToggle(String key, boolean active){
		Key(key);
		this.active = active;
		onSprite = checkboxOnSprite;
		offSprite = checkboxOffSprite;
		Margin(new Vector2(0, 0));
	}
	
	public MenuEntryToggle(String key, String onSprite, String offSprite){
		Key(key);
		this.onSprite = onSprite;
		this.offSprite = offSprite;
		Margin(new Vector2(0, 0));
	}
	
	public MenuEntryToggle(String key, boolean active, String onSprite, String offSprite){
		Key(key);
		this.onSprite = onSprite;
		this.offSprite = offSprite;
		this.active = active;
		Margin(new Vector2(0, 0));
	}

	@Override
    public void onSelectTapEntry(){
        fireEventSelected(new EventArgs(this));
		SoundManager.playSound(SoundManager.SoundEffects.MENU_TAP, null);
		pressed = false;
		active = !active;
    }
	
	@Override
    public void onSelectHoldEntry(){
		pressed = true;
    }
	
    @Override
	public void render(MenuScreen screen, boolean isSelected, GameTime gameTime){
        Color color = StaticValues.getBlueMenuColor(screen.TransitionAlpha());
        Color bgColor = StaticValues.getWhiteColor(screen.TransitionAlpha());
        
        SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
            BitmapFont font =  VisualResources.getOptionToggleEntryFont();

            
            String text = LanguageManager.lang.getWord(Key());
            
            BitmapFont.TextBounds textBounds = font.getBounds(text);
            
            TextureAtlas.AtlasRegion reg;
            
            
            if(active){
            	reg = VisualResources.getRegion(onSprite, VisualResources.AtlasName.MENU_ATLAS);
            } else {
            	reg = VisualResources.getRegion(offSprite, VisualResources.AtlasName.MENU_ATLAS);
            }
            
            // Example: Position.x 300, margin 0 and a 40 px wide sprite put the sprite from x 260
            // to 300 and the label at 310.
            float x = Position().x - reg.getRegionWidth() - Margin().x;
            float y = Position().y - reg.getRegionHeight() / 2;
            Vector2 pos = new Vector2(x, y);

            Color fontColor = new Color(font.getColor());
            font.setColor(color);
			// BitmapFont.draw treats y as the top of the text, so adding half the text height
			// centres the label on Position.y.
			font.draw(spriteBatch, text, Position().x - Margin().x + PADDING_BETWEEN_IMAGE_AND_TEXT, Position().y + textBounds.height / 2f);
			
			font.setColor(fontColor);
			
			Color batchColor = spriteBatch.getColor();
			spriteBatch.setColor(bgColor);
			
			
           VisualResources.renderRegion(reg, pos, spriteBatch); 
           spriteBatch.setColor(batchColor);
    }
 @Override
	public int getHeight(MenuScreen screen){
		// Uses onSprite's height for both states, so the layout height does not change when the
		// toggle flips.
		return (int) VisualResources.sourceRectangle(onSprite, VisualResources.AtlasName.MENU_ATLAS).height;
	}
}
