/*
 * Shows a timed banner centred on the screen with an achievement's image, title and score. reset
 * builds the layout and restarts the 3.5-second life. update fades the banner in over 0.5 s, holds
 * it, then fades it out over the last second. Nothing updates or draws until setAwake(true) and
 * while alive is true, and the constructor leaves awake false. reset does not change awake, so a
 * popup that is already awake shows the next achievement at once.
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

public class AchievementPopUp extends UIElement {
	private static float imageScale = 0.80f;
	private static float infantTime = 3.0f;
	private static float lifeTime = 3.5f; 
	private static float dyingTime = 1.0f; 
	private static float maxAlpha = 1f; 	
	private static float width = 400;
	private static float height = 70;
	
	private boolean alive;
	private float lifeLeft;
	private float alpha;
	private WhiteBox background;
	private ImageHolder image;
	private ImageHolder scoreBackground;
	private TextContainer scoreContainer;
	private TextContainer titleContainer;
	private boolean awake;

	public boolean isAwake(){
		return awake;
	}

	public void setAwake(boolean isAwake){
		this.awake = isAwake;
	}

	public boolean isAlive(){
		return alive;
	}

	public void setAlive(boolean isAlive){
		this.alive = isAlive;
	}

	public AchievementPopUp(String imageName, String title,long score) {
		reset(imageName, title, score);
		awake = false;
		// Built once from the first reset's box. Later resets compute the same centred 400×70
		// rectangle, so it stays aligned as long as the centre of the screen is unchanged.
		background = new WhiteBox(BoundingBox());	
	}
	
	public void reset(String imageName, String title,long score){
		
		Vector2 pos = new Vector2(StaticValues.getCenterOfScreen().x-width*0.5f, StaticValues.getCenterOfScreen().y-height*0.5f);
		
		BoundingBox(new Rectangle( pos.x,pos.y, width, height));
		Position(pos);
		lifeLeft = lifeTime;
		alive = true;
		image = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS, imageName, imageScale);
		image.Position(new Vector2((StaticValues.getAssumedResolution().x-width*imageScale)*0.28f, 
				StaticValues.getCenterOfScreen().y-height*imageScale*1.1f));
		// A 50-wide score column 62 pixels in from the banner's right edge, raised by 15% of the
		// banner height. Its background image starts 8 pixels to its left at the image's y.
		Rectangle scoreRect = new Rectangle(BoundingBox().x+BoundingBox().width-62, BoundingBox().y - BoundingBox().height*0.15f, 50, BoundingBox().height);
		scoreContainer = new TextContainer(Long.toString(score), false, scoreRect,VisualResources.getAchievementScoreFont(), BitmapFont.HAlignment.CENTER, true);
		scoreContainer.Color(new Color(1,1,1,1));
		scoreBackground = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS, "achievementBGUnlocked", imageScale);	
		scoreBackground.Position(new Vector2(scoreRect.x - 8, image.Position().y));
		// Spans the full screen width so the centred title lines up with the middle of the screen.
		Rectangle titleRect = new Rectangle(0, BoundingBox().y, StaticValues.getAssumedResolution().x, BoundingBox().height);
		titleContainer = new TextContainer(title, true, titleRect,VisualResources.getAchievementEarnFont(), BitmapFont.HAlignment.CENTER, true);		
		titleContainer.Color(StaticValues.getBlueMenuColor(1));	
		titleContainer.TextAlignment(BitmapFont.HAlignment.CENTER);
	}
	
	
	@Override
	public void update(GameTime gameTime) {
		if(alive && awake){
			// Example: 0.25 s after reset, lifeLeft = 3.25 and alpha = (3.5 − 3.25)/0.5 = 0.5. At
			// lifeLeft = 0.4, alpha = 0.4/1.0 = 0.4. Between 3.0 and 1.0 it stays at 1.
			lifeLeft -= (float)gameTime.getDelta();
			if(lifeLeft < 0){
				 // Once lifeLeft goes below zero, alpha may be negative for that frame, but both
				 // render methods check alive and draw nothing.
				 alive = false;
			}
			if(lifeLeft > infantTime){
				alpha = maxAlpha*(lifeTime-lifeLeft)/(lifeTime-infantTime);			
			}else if(lifeLeft < dyingTime){
				alpha = maxAlpha*(lifeLeft)/dyingTime;	
			}else{
				alpha = maxAlpha;
			}
		}		
	}

	@Override
	public void render(SpriteBatch spriteBatch, Vector2 transitionOffset,
			float transitionAlpha) {
		
		if(alive && awake){
			// Each piece is drawn at the popup's fade times the caller's transition alpha,
			// background first so the image and texts sit on it.
			background.render(spriteBatch, transitionOffset,alpha*transitionAlpha);
			image.render(spriteBatch, transitionOffset,alpha*transitionAlpha);
			titleContainer.render(spriteBatch, transitionOffset,alpha*transitionAlpha);
			scoreBackground.render(spriteBatch, transitionOffset,alpha*transitionAlpha);
			scoreContainer.render(spriteBatch, transitionOffset,alpha*transitionAlpha);
		}
	}

	@Override
	public void render(GameTime gameTime, SpriteBatch spritebatch,
			Vector2 transitionOffset, float transitionAlpha) {
		if(alive && awake){
			// Same five pieces in the same order as the other overload, with the game time passed
			// through.
			background.render(gameTime, spritebatch, transitionOffset,alpha*transitionAlpha);
			image.render(gameTime, spritebatch, transitionOffset,alpha*transitionAlpha);
			titleContainer.render(gameTime, spritebatch, transitionOffset,alpha*transitionAlpha);
			scoreBackground.render(gameTime, spritebatch, transitionOffset,alpha*transitionAlpha);
			scoreContainer.render(gameTime, spritebatch, transitionOffset,alpha*transitionAlpha);
		}
	}

}
