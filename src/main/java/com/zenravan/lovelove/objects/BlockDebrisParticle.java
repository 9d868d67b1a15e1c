/*
 * One spinning, tinted fragment thrown out by a block explosion. The base Particle update moves
 * it; this class then adds gravity and rotation, both scaled to the assumed frame rate, and
 * retires it once it falls below the playfield.
 */
package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

public class BlockDebrisParticle extends Particle {
	private static float downwardAcc = -0.25f;
	private float rotation;
	private float rotationVelocity;
	private Color color;
	private Rectangle screenRect;
	
	public BlockDebrisParticle(String debrisSprite, Rectangle screenRect, Vector2 position, 
			Vector2 velocity, float rotationVelocity, Color color) {
		// Position, velocity and colour are copied, so the caller's objects are not modified; the
		// debris draws in the block colour at alpha 0.5.
		super(debrisSprite, new Vector2(position));
		setVelocity(new Vector2(velocity));	
		rotation = 0.0f;
		this.rotationVelocity = rotationVelocity;
		this.color = new Color(color);
		this.color.a = 0.5f;
		this.screenRect = screenRect;
	}
	
	@Override
	public void update(GameTime gameTime) {
		// Gravity adds -0.25 per assumed frame to the downward velocity. The particle dies only
		// when it is outside screenRect and below y 0, so one leaving at the side or top keeps
		// moving.
		if(isAlive()) {
			super.update(gameTime);
			
			//Add gravity
			setDownwardVelocity((float) (getDownwardVelocity() + downwardAcc * gameTime.getDelta() * StaticValues.getAssumedFrameRate()));
			
			//Rotate
			rotation += rotationVelocity * gameTime.getDelta() * StaticValues.getAssumedFrameRate();
			
			//Kill when outside playfield
			if(!screenRect.contains(this.getPosition().x, this.getPosition().y) && this.getPosition().y < 0.0f)
				setAlive(false);
		}
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch) {
		if(isAlive()) {
			TextureAtlas.AtlasRegion region = VisualResources.getRegion(getSprite(), VisualResources.AtlasName.GAME_ATLAS);	
			spriteBatch.setColor(color);
			VisualResources.renderRegion(region, rotation, getPosition(), spriteBatch);
			spriteBatch.setColor(Color.WHITE);
		}
	}
}
