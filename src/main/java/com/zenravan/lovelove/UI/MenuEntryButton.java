/*
 * Menu button drawn from a colour-keyed background sprite with its localised label centred on it.
 * The constructor resolves the colour through colorTable to an atlas region and loads the shared
 * push overlay. render tints both by the screen's transition alpha, optionally multiplied by the
 * base class fade, and sets the batch and font colours back afterwards.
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

import java.util.HashMap;

public class MenuEntryButton extends MenuEntry {
    
    public enum ButtonColor {PINK, RED, ORANGE, YELLOW, GREEN, BLUE};
    
    /**
     * Pixels of drop shadow below the button face; render moves the sprite down by it, and
     * getHeight leaves it out of the layout height.
     */
    private static final int shadowHeight = 29;
    private static final int shadowWidth = 17;
    
    private static transient HashMap<ButtonColor, String> colorTable = new HashMap<ButtonColor, String>();
    
    static{
        colorTable.put(ButtonColor.PINK, "buttonPink");
        colorTable.put(ButtonColor.RED, "buttonRed");
        colorTable.put(ButtonColor.ORANGE, "buttonOrange");
        colorTable.put(ButtonColor.YELLOW, "buttonYellow");
        colorTable.put(ButtonColor.GREEN, "buttonGreen");
        colorTable.put(ButtonColor.BLUE, "buttonBlue");
    }
    
    private transient ButtonColor buttonColor;
    private String backgroundSprite;
    private transient TextureAtlas.AtlasRegion pressOverlayRegion;

    public MenuEntryButton(){
        // buttonColor is still null here and colorTable holds no null key, so backgroundSprite is
        // null and neither region is loaded.
        backgroundSprite = colorTable.get(buttonColor);
        if(backgroundSprite != null){
            region = VisualResources.getRegion(backgroundSprite, VisualResources.AtlasName.MENU_ATLAS);
            pressOverlayRegion = VisualResources.getRegion("buttonPush", VisualResources.AtlasName.MENU_ATLAS);
        }
    }

    
    public MenuEntryButton(String key, ButtonColor buttonColor){
        super.Key(key);
        this.buttonColor = buttonColor;
        backgroundSprite = colorTable.get(buttonColor);
        if(backgroundSprite != null){
            region = VisualResources.getRegion(backgroundSprite, VisualResources.AtlasName.MENU_ATLAS);
            pressOverlayRegion = VisualResources.getRegion("buttonPush", VisualResources.AtlasName.MENU_ATLAS);
        }
    }

    @Override
	public void render(MenuScreen screen, boolean isSelected, GameTime gameTime){
		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
        
        
        //ONLY FULL FADE OUT THE BUTTONS
        Color color;
        // With fade-out on, alpha is transition alpha times invokedFade: with transition alpha 1,
        // 0.25 s after ShouldFadeOut(true) invokedFade is 0.5, so the button draws at half
        // opacity.
        if(ShouldFadeOut()){
        	color = StaticValues.getWhiteColor(screen.TransitionAlpha() * invokedFade);
        } else {
        	color = StaticValues.getWhiteColor(screen.TransitionAlpha());
        }
        
        
        // Region sizes are ints, so the halving truncates: a 75 px tall region shifts by 37.
        float y = Position().y - region.getRegionHeight() / 2 - shadowHeight;
        float x = Position().x - region.getRegionWidth() / 2;
       
        
        Color batchColor = spriteBatch.getColor();
        spriteBatch.setColor(color);
        
    
        VisualResources.renderRegion(region, new Vector2(x, y), spriteBatch); 

        // While the entry is held, the overlay is drawn over the background at the same spot.
        if(pressed){
            VisualResources.renderRegion(pressOverlayRegion, new Vector2(x, y), spriteBatch); 
        }
        spriteBatch.setColor(batchColor);
        
		
		String text = "";
		// An unmapped key is logged, and the button draws with an empty label instead of failing.
		try{
			text = LanguageManager.lang.getWord(Key());
		} catch (Exception e){
			System.err.println("The given key is not mapped to word");
			e.printStackTrace();
		}
		
		BitmapFont font =  VisualResources.getMenuButtonFont();
		BitmapFont.TextBounds textBounds = font.getBounds(text);
			
		Color fontColor = font.getColor();
		font.setColor(color);
		
		// Centres the label on Position, raised by 4 px.
		font.draw(spriteBatch, text, Position().x - textBounds.width / 2f, Position().y - textBounds.height / 2f + 4);
		
		
		font.setColor(fontColor);
        
	}

    @Override
	public int getHeight(MenuScreen screen){
		return region.getRegionHeight() - shadowHeight;
	}
}
