/*
 * Shows one atlas region at the element's position, optionally scaled and, on the timed render
 * path, turning continuously. The public constructors choose scale and rotation speed and delegate
 * to the private one, which looks up the source rectangle, a centre origin and the scaled bounds.
 * render wraps renderWithoutBegin in its own begin/end. The WithoutBegin variants are for batches
 * the caller has already begun.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.screens.InputState;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class ImageHolder extends UIElement{
	private boolean isAnimating;
	public boolean IsAnimating()
	{
		return this.isAnimating;
	}
	
	public void IsAnimating(boolean value)
	{
		this.isAnimating = value;
	}
	
	private float rotationSpeed;
	public float RotationSpeed()
	{
		return this.rotationSpeed;
	}
	
	public void RotationSpeed(float value)
	{
		this.rotationSpeed = value;
	}
	
	private String imageName;
	private VisualResources.AtlasName atlasName;

	private Rectangle sourceRect;
	private Vector2 origin;
	
	private float scale;
	
	public float Scale()
	{
		return this.scale;
	}
	
	public void Scale(float value)
	{
		this.scale = value;
	}
	
	private boolean isSpriteSheetUsed;	
	
	public ImageHolder(VisualResources.AtlasName atlasName, String imageName){
		// Only this constructor also moves the element to the zero vector.
		this(atlasName,imageName, 1.0f, 0.0f, false);
		Position(StaticValues.getZeroVector());
		isSpriteSheetUsed = true;
	}
	
	public ImageHolder(VisualResources.AtlasName atlasName, String imageName, float scale){
		this(atlasName,imageName, scale, 0.0f, false);
		isSpriteSheetUsed = true;
	}
	
	public ImageHolder(VisualResources.AtlasName atlasName, String imageName, float scale, float rotationSpeed){		
		// Only this constructor turns animation on, through the private constructor's final true.
		this(atlasName,imageName, scale, rotationSpeed, true);
		isSpriteSheetUsed = true;
	}
	
	private ImageHolder(VisualResources.AtlasName atlasName, String imageName, float scale, float rotationSpeed, boolean isAnimating) {
		this.atlasName = atlasName;
		this.imageName = imageName;
		this.scale = scale;
		this.rotationSpeed = rotationSpeed;
		this.isAnimating = isAnimating;
		
		this.sourceRect = VisualResources.sourceRectangle(imageName, atlasName);
	    

        // Origin is the centre of the unscaled source region.
        this.origin = new Vector2(sourceRect.width * 0.5f, sourceRect.height * 0.5f) ;

        // Bounds are scaled, so a 200×100 region at scale 0.5 occupies 100×50.
        BoundingBox(new Rectangle(0,0,sourceRect.width * scale, sourceRect.height * scale));
	}
	
	
	

	@Override
	public boolean handleInput(InputState input) {
		// Never consumes input.
		return false;
	}

	@Override
	public void render(SpriteBatch spriteBatch, Vector2 transitionOffset,
			float transitionAlpha) {		
		spriteBatch.begin();
		renderWithoutBegin(spriteBatch, transitionOffset, transitionAlpha);
		spriteBatch.end();
	}
	
	public void renderWithoutBegin(SpriteBatch spriteBatch, Vector2 transitionOffset,
			float transitionAlpha){
		if(isSpriteSheetUsed){
			
			// Copies the batch colour, tints with white at the transition alpha, and restores the
			// copy afterwards so later draws are not faded.
			Color batchColor = new Color(spriteBatch.getColor());		
			Color color = StaticValues.getWhiteColor(transitionAlpha);		
			spriteBatch.setColor(color);
			Rectangle imageRect = VisualResources.sourceRectangle(imageName, atlasName);
			Vector2 pos = StaticValues.transform(StaticValues.addVectors(Position(),transitionOffset));
			pos.y -= imageRect.height;
			// An exact 1.0 selects the renderRegion overload that takes no scale.
			if(scale == 1.0f){		
				VisualResources.renderRegion(VisualResources.getRegion(imageName, atlasName), pos, spriteBatch);
			}else{
				VisualResources.renderRegion(VisualResources.getRegion(imageName, atlasName), pos, scale, spriteBatch);
			}
			spriteBatch.setColor(batchColor);
		}
	}
	
	@Override
	public void render(GameTime gameTime, SpriteBatch spriteBatch,
			Vector2 transitionOffset, float transitionAlpha){
		spriteBatch.begin();
		renderWithoutBegin(gameTime, spriteBatch, transitionOffset, transitionAlpha);
		spriteBatch.end();
		
	}
	
	public void renderWithoutBegin(GameTime gameTime, SpriteBatch spriteBatch,
			Vector2 transitionOffset, float transitionAlpha){
		if(IsAnimating()){
			// Rotation decreases by rotationSpeed per nominal frame. Java's % keeps the sign, so
			// the angle stays within (-360, 360). For example, -359 minus 2 gives -361, and -361 %
			// 360 gives -1.
			Rotation((float)((Rotation() - this.rotationSpeed * gameTime.getDelta()* StaticValues.getAssumedFrameRate()) % 360));
		}
		if(isSpriteSheetUsed){
			Color batchColor = new Color(spriteBatch.getColor());		
			Color color = StaticValues.getWhiteColor(transitionAlpha);		
			spriteBatch.setColor(color);
			Rectangle imageRect = VisualResources.sourceRectangle(imageName, atlasName);
			Vector2 pos = StaticValues.transform(StaticValues.addVectors(Position(),transitionOffset));
			pos.y -= imageRect.height;
			if(scale == 1.0f){		
				VisualResources.renderRegion(VisualResources.getRegion(imageName, atlasName), Rotation(), pos, spriteBatch);
			}else{
				VisualResources.renderRegion(VisualResources.getRegion(imageName, atlasName), pos, scale, Rotation(), spriteBatch);
			}
			spriteBatch.setColor(batchColor);
		}
	}

}
