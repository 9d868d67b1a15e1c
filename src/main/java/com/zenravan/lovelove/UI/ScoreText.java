/*
 * Shows a short fading score label, such as a points popup, at a point kept inside the assumed
 * screen resolution. The constructor stores the given values and pushes the position inward when
 * the text would cross an edge. draw() then renders the text centred on that position using the
 * shared score font. Scale and alpha have setters, so other code can animate them between draws.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.io.Serializable;

public class ScoreText implements Serializable {
    private Vector2 position;
    private float scale;
    private float alpha;
    private String text;
    private double creationTimeStamp;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public double getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public String getText() {
        return text;
    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * The passed Vector2 is stored, not copied, so the clamping below also changes the caller's
     * vector. Bounds are measured at the font's current scale, not at this label's scale.
     */
    ScoreText(Vector2 position, float scale, float alpha, String text, double creationTimeStamp) {
        this.position = position;
        this.scale = scale;
        this.alpha = alpha;
        this.text = text;
        this.creationTimeStamp = creationTimeStamp;
        BitmapFont font = VisualResources.getScoreFont();
        BitmapFont.TextBounds textBounds = font.getBounds(text);
        // Place score text within resolution
        if (this.position.x - textBounds.width/2.0f < 0f) {
            this.position.x = (textBounds.width/2.0f + 20);
        } else if (this.position.x + textBounds.width/2.0f > StaticValues.getAssumedResolution().x) {
            this.position.x = (StaticValues.getAssumedResolution().x - textBounds.width/2.0f - 20);
        }
        if (this.position.y -  textBounds.height/2.0f < 0f) {
            this.position.y = (textBounds.height/2.0f + 20);
        } else if (this.position.y + textBounds.height/2.0f > StaticValues.getAssumedResolution().y) {
            this.position.y = (StaticValues.getAssumedResolution().y - textBounds.height/2.0f - 20);
        }
    }

    public void draw(SpriteBatch spriteBatch) {
        BitmapFont font = VisualResources.getScoreFont();
        // The font is shared through VisualResources, so its colour and scale are saved here and
        // restored after drawing. Otherwise other text drawn with it would inherit this label's
        // alpha and size.
        Color fontColor = new Color(font.getColor());
        float fontScaleX = font.getScaleX();
        float fontScaleY = font.getScaleY();
        font.setColor(1f, 1f, 1f, alpha);
        font.setScale(scale);
        BitmapFont.TextBounds textBounds = font.getBounds(text);
        // BitmapFont draws from the top-left of the text, so the x and y are shifted by half the
        // bounds to centre the label on position.
        font.draw(spriteBatch, text, this.position.x - textBounds.width/2.0f, this.position.y + textBounds.height/2.0f);
        font.setScale(fontScaleX, fontScaleY);
        font.setColor(fontColor);
    }
}
