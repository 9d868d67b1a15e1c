/*
 * Option toggle that draws like MenuEntryToggle, except that when off it lays the off sprite over
 * the on sprite, so the on graphic shows beneath it. Tap handling, sizing and the default sprites
 * come from MenuEntryToggle.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.screens.MenuScreen;
import com.zenravan.lovelove.screens.ScreenManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class MenuEntryRadioToggle extends MenuEntryToggle {

	public MenuEntryRadioToggle(String key, boolean active) {
		super(key, active);
	}
	
	
	public MenuEntryRadioToggle(String key, boolean active, String onSprite, String offSprite) {
		super(key, active, onSprite, offSprite);
	}

	@Override
	public void render(MenuScreen screen, boolean isSelected, GameTime gameTime){
        Color color = StaticValues.getBlueMenuColor(screen.TransitionAlpha());
        Color bgColor = StaticValues.getWhiteColor(screen.TransitionAlpha());
        
        SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
            BitmapFont font =  VisualResources.getOptionToggleEntryFont();

            
            // Unlike in MenuEntryButton, this lookup is not guarded, so any exception for an
            // unmapped key propagates out of render.
            String text = LanguageManager.lang.getWord(Key());
            
            BitmapFont.TextBounds textBounds = font.getBounds(text);
            
            TextureAtlas.AtlasRegion reg;
            
            
            if(active){
            	reg = VisualResources.getRegion(onSprite, VisualResources.AtlasName.MENU_ATLAS);
            } else {
            	reg = VisualResources.getRegion(offSprite, VisualResources.AtlasName.MENU_ATLAS);
            }
            
            // The sprite's right edge sits at Position.x minus Margin.x and it is centred
            // vertically on Position.y; the label starts 10 px right of that edge.
            float x = Position().x - reg.getRegionWidth() - Margin().x;
            float y = Position().y - reg.getRegionHeight() / 2;
            Vector2 pos = new Vector2(x, y);

            // A copy is taken so the original tint can be restored after setColor.
            Color fontColor = new Color(font.getColor());
            font.setColor(color);
			font.draw(spriteBatch, text, Position().x - Margin().x + PADDING_BETWEEN_IMAGE_AND_TEXT, Position().y + textBounds.height / 2f);
			
			font.setColor(fontColor);
			
			Color batchColor = spriteBatch.getColor();
			spriteBatch.setColor(bgColor);
			
			// Both sprites share pos, so the off sprite is drawn after, and on top of, the on
			// sprite.
			if(!active){
				VisualResources.renderRegion(VisualResources.getRegion(onSprite, VisualResources.AtlasName.MENU_ATLAS), pos, spriteBatch); 

			}
			
			VisualResources.renderRegion(reg, pos, spriteBatch); 
	        spriteBatch.setColor(batchColor);
	}
}
