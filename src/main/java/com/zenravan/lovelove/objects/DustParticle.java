/*
 * A gray dust sprite: the constructor fixes its size, reset restarts its lifetime, position and
 * velocity, and draw tints its alpha by the share of lifetime left, so it can be reused without a
 * new object.
 */
package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.utils.VisualResources;
import com.zenravan.lovelove.utils.VisualResources.AtlasName;

public class DustParticle extends Particle {
	private static float maxScale = 0.45f;
	private static float minScale = 0.2f;
	private static float lifeTime = 0.6f;
	private float initialLifeTime;

	public DustParticle(Vector2 startPos, Vector2 startVelocity, float scale) {
		super("grayFx", lifeTime, startPos);
		// Maps scale from 0..1 onto 0.2..0.45, so 0.5 gives 0.325.
		setScale(minScale + scale * (maxScale - minScale));
		reset(startPos, startVelocity);
	}

	public void reset(Vector2 startPos, Vector2 startVelocity) {
		setLifeTime(lifeTime);
		initialLifeTime = lifeTime;
		setPosition(startPos);
		setVelocity(startVelocity);
	}

	@Override
	public void draw(SpriteBatch spriteBatch) {
		if (isAlive()) {
			TextureAtlas.AtlasRegion sprite = VisualResources.getRegion(getSprite(),
					AtlasName.GAME_ATLAS);
			// Alpha is the lifetime left over 0.6, so 0.3 left gives 0.5.
			spriteBatch.setColor(1.0f, 1.0f, 1.0f, getLifeTime()
					/ initialLifeTime);
			VisualResources.renderRegion(sprite, getPosition(), getScale(), spriteBatch);
			// Restores white so later batch draws are not faded.
			spriteBatch.setColor(Color.WHITE);
		}
	}

}
