/*
 * Row of page-indicator dots, one per side, where the dot at activeSide gets 1 instead of .5 when
 * drawn. The constructors and Sides(int) keep Size equal to the row's width and shift Position
 * left by half of it, so the row is centred on the given x. render draws the row at yValue,
 * shifted by the transition's x offset; handleInput never consumes input.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.screens.InputState;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class NavigationBar extends UIElement {

	/**
	 * Distance down from the top of the assumed resolution to the row; yValue is that height minus
	 * 105 unless setYValue overrides it.
	 */
	private static final float TITLE_PADDING = 105;
	private static String activeDot = "navigationActiveDot";
	private static float dotPadding = 10f;
		
	private int numOfSides;
	private int activeSide;
	private Rectangle spriteSourceRect;
	private float yValue;

	public NavigationBar(){
		numOfSides = 0;
		activeSide = 0;
		// The no-argument bar starts hidden, with no dots and zero size, so Position is the
		// origin.
		IsVisible(false);
		spriteSourceRect = VisualResources.sourceRectangle(activeDot, VisualResources.AtlasName.MENU_ATLAS);
		Size(StaticValues.getZeroVector());
		Position(new Vector2(-Size().x * .5f, 0));
		yValue = StaticValues.getAssumedResolution().y - TITLE_PADDING;
	}
	
	public NavigationBar(Vector2 position){
		spriteSourceRect = VisualResources.sourceRectangle(activeDot, VisualResources.AtlasName.MENU_ATLAS);
		Size(StaticValues.getZeroVector());
		Position(new Vector2(position.x - Size().x * .5f, position.y));
		numOfSides = 0;
		activeSide = 0;
		IsVisible(true);
		yValue = StaticValues.getAssumedResolution().y - TITLE_PADDING;
	}
	
	public NavigationBar(Vector2 position, int numOfSides){
		spriteSourceRect = VisualResources.sourceRectangle(activeDot, VisualResources.AtlasName.MENU_ATLAS);
		// n dots plus n-1 gaps: with a 20 px wide dot and 3 sides, the width is 10*2 + 20*3 = 80,
		// and Position.x is the given x minus 40.
		Size(new Vector2(dotPadding * (numOfSides - 1) + spriteSourceRect.width * numOfSides, spriteSourceRect.height));
		Position(new Vector2(position.x - Size().x * .5f, position.y));
		this.numOfSides = numOfSides;
		activeSide = 0;
		IsVisible(true);
		yValue = StaticValues.getAssumedResolution().y - TITLE_PADDING;
	}
	
	public NavigationBar(Vector2 position, int numOfSides, int activeSide){
		spriteSourceRect = VisualResources.sourceRectangle(activeDot, VisualResources.AtlasName.MENU_ATLAS);
		Size(new Vector2(dotPadding * (numOfSides - 1) + spriteSourceRect.width * numOfSides, spriteSourceRect.height));
		Position(new Vector2(position.x - Size().x * .5f, position.y));
		this.numOfSides = numOfSides;
		this.activeSide = activeSide;
		yValue = StaticValues.getAssumedResolution().y - TITLE_PADDING;
	}
	
	public int ActiveSide(){
		return activeSide;
	}
	
	public void ActiveSide(int value){
		activeSide = value;
	}
	
	public int Sides(){
		return numOfSides;
	}
	
	public void setYValue(float value){
		yValue = value;
	}
	
	/**
	 * The bar keeps its centre as it grows or shrinks.
	 */
	public void Sides(int value){
		// The centre is read before numOfSides changes, because afterwards Size already reflects
		// the new count.
		float centre = Position().x + Size().x * .5f;
		numOfSides = value;
		Size(new Vector2(dotPadding * (numOfSides - 1) + spriteSourceRect.width * numOfSides, spriteSourceRect.height));
		Position(new Vector2(centre - Size().x * .5f, Position().y));
	}
	
	@Override
	public boolean handleInput(InputState input) {
		
		return false;
	}

	@Override
	public void render(SpriteBatch spriteBatch, Vector2 transitionOffset, float transitionAlpha) {
		if(IsVisible()){
			
			Rectangle activeRect = VisualResources.sourceRectangle(activeDot, VisualResources.AtlasName.MENU_ATLAS);
			Vector2 activeCenter = new Vector2(activeRect.width / 2 , activeRect.height / 2);
			
			Vector2 activePosition = new Vector2(Position());
			
			// begin and end are called here, so the caller must not have begun the batch already,
			// or SpriteBatch throws IllegalStateException.
			spriteBatch.begin();
			
			Color batchColor = new Color(spriteBatch.getColor());
			Color color = StaticValues.getWhiteColor(transitionAlpha);
			
			spriteBatch.setColor(color);
			
			for(int i = 0; i < numOfSides; i++){
				// Only x comes from Position; y is always yValue, so the y passed to a constructor
				// does not affect drawing.
				Vector2 pos = new Vector2(activePosition.x + transitionOffset.x, yValue);
				
				// If activeSide is outside 0 to numOfSides-1, every dot gets .5.
				VisualResources.renderRegion(VisualResources.getRegion(activeDot, VisualResources.AtlasName.MENU_ATLAS), pos, i == activeSide ? 1f : .5f, spriteBatch);
				activePosition.x += dotPadding + activeRect.width;
			}
			
			spriteBatch.setColor(batchColor);
			
			spriteBatch.end();
			
		}
	}

}
