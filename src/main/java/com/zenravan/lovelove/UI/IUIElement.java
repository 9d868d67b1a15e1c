/*
 * Property-style contract for UI elements: paired setters and getters for position, size, bounds
 * and visibility.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public interface IUIElement {
	
void Position(Vector2 value);
	
	Vector2 Position();
	
	void Size(Vector2 value);
	
	Vector2 Size();
	
	void BoundingBox(Rectangle value);
	
	Rectangle BoundingBox();
	
	void IsVisible(boolean value);
	
	boolean IsVisible();
}
