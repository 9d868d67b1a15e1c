/*
 * Base for list rows: subclasses report their height and draw themselves in their own batch pass
 * or, via renderWithoutBegin, in one the caller has begun.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public abstract class ListMenuEntry extends UIElement {

	public abstract float getHeight();

	public abstract void render(SpriteBatch spriteBatch);

	public abstract void renderWithoutBegin(SpriteBatch spriteBatch);

	public abstract void render(SpriteBatch spriteBatch, float alphaOffset,
			Vector2 transitionOffset);

	public abstract void renderWithoutBegin(SpriteBatch spriteBatch,
			float alphaOffset, Vector2 transitionOffset);
}
