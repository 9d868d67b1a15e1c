/*
 * Text input menu field: a background sprite from colorTable with its current text drawn on top in
 * black. The key argument becomes the shown text rather than the entry's Key, and setText replaces
 * it. The text is drawn as stored, without a language lookup. Regions are looked up on every
 * render and getHeight call rather than kept in fields.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.screens.MenuScreen;
import com.zenravan.lovelove.screens.ScreenManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MenuEntryEditField extends MenuEntry {
    
    public enum EditFieldColor {WHITE};
    
    private static final int shadowHeight = 29;
    /**
     * The static block wraps this map as read-only, so colour mappings can't be added at run time.
     */
    private static final Map<EditFieldColor, String> colorTable;
    
    static{
    	
    	Map<EditFieldColor, String> tempMap = new HashMap<EditFieldColor, String>();
        tempMap.put(EditFieldColor.WHITE, "buttonTextField");

        colorTable = Collections.unmodifiableMap(tempMap);
    }
    
    private String text;
    
    public String getText(){
    	return text;
    }

    public void setText(String text){
    	this.text = text;
    }
	
    private String backgroundSprite;
    
    private EditFieldColor editFieldColor;

    public MenuEntryEditField(String key, EditFieldColor editFieldColor){
        this.text = key;
        this.editFieldColor = editFieldColor;
        
        backgroundSprite = colorTable.get(editFieldColor);

    }
    
    @Override
	public void render(MenuScreen screen, boolean isSelected, GameTime gameTime){
		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
        
        
        // backgroundSprite comes from colorTable, so a null colour passed to the constructor
        // leaves it null.
        TextureAtlas.AtlasRegion region = VisualResources.getRegion(backgroundSprite, VisualResources.AtlasName.MENU_ATLAS);
        
		spriteBatch.setColor(1, 1, 1, screen.TransitionAlpha());
        
        float x = Position().x - region.getRegionWidth() / 2;
        float y = Position().y - region.getRegionHeight() / 2 - shadowHeight;
        Vector2 pos = new Vector2(x, y);
      
    
        VisualResources.renderRegion(region,pos, spriteBatch); 

        if(pressed){

            TextureAtlas.AtlasRegion pressOverlayRegion = VisualResources.findRegion("buttonPush", VisualResources.AtlasName.MENU_ATLAS);
            VisualResources.renderRegion(pressOverlayRegion, pos, spriteBatch); 
        }
        // Resets the batch and font to white rather than restoring their previous colours, so
        // later drawing starts from white.
        spriteBatch.setColor(Color.WHITE);
        
		
		BitmapFont font =  VisualResources.getHeaderFont2();
		// The text is opaque black, whatever transition alpha is applied to the background.
		font.setColor(StaticValues.getBlackColor(1));
		
        BitmapFont.TextBounds textBounds = font.getBounds(text);
        
		// Centres the text on Position, without the shadow offset used for the background.
		font.draw(spriteBatch, text, Position().x - textBounds.width / 2, Position().y - textBounds.height / 2);
		
		
		font.setColor(Color.WHITE);
        
	}
    
	@Override
	public int getHeight(MenuScreen screen){
		return VisualResources.getRegion(backgroundSprite, VisualResources.AtlasName.MENU_ATLAS).getRegionHeight() - shadowHeight;
	}

}
