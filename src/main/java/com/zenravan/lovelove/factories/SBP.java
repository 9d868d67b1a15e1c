package com.zenravan.lovelove.factories;

import com.badlogic.gdx.graphics.Color;
import com.zenravan.lovelove.managers.BlockManager;

import java.io.Serializable;

public class SBP implements Serializable {

	public BlockManager.BlockType type;
	/**
	 * love is null for the gray and crazy presets, so readers must handle null.
	 */
	public String sprite, love, fxSprite;

	// color components, kept when serialized
	private float r, g, b, a;

	private transient Color color;

	// rebuilds the transient color from the serialized components when it is missing
	public Color Color() {
		if (color == null)
			color = new Color(r, g, b, a);
		return color;
	}

	/**
	 * Keeps the passed Color itself; presets share constants such as Color.RED.
	 */
	public SBP(BlockManager.BlockType type, String sprite, String love, String fxSprite, Color color) {
		this.type = type;
		this.sprite = sprite;
		this.love = love;
		this.fxSprite = fxSprite;
		this.color = color;
		this.r = color.r;
		this.g = color.g;
		this.b = color.b;
		this.a = color.a;
	}
}
