package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.StaticValues;

/**
 * Shows either literal text or a language key looked up through LanguageManager. Size comes from
 * the measured bounds.
 */
public class TextContainer extends UIElement
{
	/**
	 * Gets the text alignment.
	 * @return The text alignment.
	 */
	public BitmapFont.HAlignment TextAlignment()
	{
		return textAlignment;
	}

	/**
	 * Sets the text align.
	 * @param value The align parameter.
	 */
	public void TextAlignment(BitmapFont.HAlignment value)
	{
		textAlignment = value;
	}

	/**
	 * Gets the text key.
	 * @return The text key.
	 */
	public String TextKey()
	{
		return textKey;
	}

	/**
	 * Sets the text key.
	 * @param value The text key.
	 */
	public void Text(String value)
	{
		// The argument is treated like the constructor's text. When isKey is set it is a key, and
		// the size is measured from the looked-up word.
		textKey = value;
		
		BitmapFont.TextBounds textBounds;
		
		if(isKey)
		{
			textBounds = font.getBounds(LanguageManager.lang.getWord(textKey));
		}
		else
		{
			textBounds = font.getBounds(textKey);
		}
		Size(new Vector2(textBounds.width, textBounds.height));
	}

	/**
	 * Gets the font.
	 * @return The font.
	 */
	public BitmapFont Font()
	{
		return font;
	}

	/**
	 * Sets the text font.
	 * @param value The font.
	 */
	public void Font(BitmapFont value)
	{
		// Re-measures so Size() matches the new font.
		font = value;
		BitmapFont.TextBounds textBounds;

		if(isKey)
		{
			textBounds = font.getBounds(LanguageManager.lang.getWord(textKey));
		}
		else
		{
			textBounds = font.getBounds(textKey);
		}
		Size(new Vector2(textBounds.width, textBounds.height));
	}

	/**
	 * Gets the font color.
	 * @return The font color.
	 */
	public Color Color()
	{
		return color;
	}

	/**
	 * Sets the font color.
	 * @param value The font color.
	 */
	public void Color(Color value)
	{
		color = value;
	}

	/**
	 * Determines whether this instance is multiline.
	 */
	public boolean isMultiline()
	{
		return isMultiline;
	}

	/**
	 * Sets a value indicating whether the multiline settings should be applied.
	 * NOTE: This means that automatic line breaks will not be applied.
	 */
	public void setMultiline(boolean isMultiline)
	{
		// When true, render skips wordWrap and draws the text with its own line breaks.
		this.isMultiline = isMultiline;
	}

	/**
	 * Constructor.
	 * @param textKey The text.
	 * @param isKey Is the text a key string.
	 * @param font The font.
	 */
	public TextContainer(String textKey, boolean isKey, BitmapFont font)
	{
		// Single-line size, no position, and no text alignment is set here.
		this.textKey = textKey;
		this.font = font;
		this.isKey = isKey;
		this.isMultiline = false;
		
		BitmapFont.TextBounds textBounds;

		if(isKey)
		{
			textBounds = font.getBounds(LanguageManager.lang.getWord(this.textKey));
		}
		else
		{
			textBounds = font.getBounds(this.textKey);
		}
		Color(StaticValues.getBlueMenuColor(1));
		Size(new Vector2(textBounds.width, textBounds.height));
	}

	/**
	 * (non-Javadoc) 
	 * @param textKey The text key.
	 * @param isKey A flag indicating if the key is a static string or a key to look up the string.
	 * @param rect The position and width.
	 * @param font The font.
	 * @param align The align parameter.
	 * @param isMultiline A flag indicating if the text is expected to be in multiple lines.
	 */
	public TextContainer(String textKey, boolean isKey, Rectangle rect, BitmapFont font, BitmapFont.HAlignment align, boolean isMultiline)
	{
		TextAlignment(align);
		this.textKey = textKey;
		this.isKey = isKey;
		this.font = font;
		this.isMultiline = isMultiline;

		BitmapFont.TextBounds textBounds;

		if(isKey)
		{
			textBounds = font.getBounds(LanguageManager.lang.getWord(this.textKey));
		}
		else
		{
			textBounds = font.getBounds(this.textKey);
		}
		// Estimated row count, always at least 1. Example: text 500 wide in a 200 box gives 3
		// rows, and exactly 400 also gives 3.
		int rows = (int)(textBounds.width / rect.width ) + 1;
		
		Color(StaticValues.getBlueMenuColor(1));
		Position(new Vector2(rect.x, rect.y));
		// The box keeps the given width, not the text width.
		Size(new Vector2(rect.width, rows * font.getLineHeight()));
	}
	
	public void render(SpriteBatch spriteBatch, Vector2 offset, float alpha)
	{
		// Opens its own batch, so it must not be called while the batch is already drawing.
		spriteBatch.begin();
		renderWithoutBegin(spriteBatch, offset, alpha);
		spriteBatch.end();
	}

	/**
	 * (non-Javadoc) 
	 * @param alpha The alpha.
	 */
	public void render(SpriteBatch spriteBatch, float alpha)
	{
		render(spriteBatch, new Vector2(0, 0), alpha);
	}

	/**
	 * (non-Javadoc)
	 */
	public void render(SpriteBatch spriteBatch) 
	{
		render(spriteBatch, new Vector2(0, 0), 1);
	}

	/**
	 * Renders the element, without calling spriteBatch.begin().
	 * @param spriteBatch The SpriteBatch
	 * @param offset The Vector offset.
	 * @param alpha The alpha.
	 */
	public void renderWithoutBegin(SpriteBatch spriteBatch, Vector2 offset, float alpha)
	{
		String text = "";

		if(isKey)
		{
			text = LanguageManager.lang.getWord(textKey);
		}
		else
		{
			text = textKey;
		}
		
		if(!isMultiline)
		{
			 // Wraps at the bounding box width, cut to whole pixels.
			 text = wordWrap(text, (int)BoundingBox().width, font, 1f);
		}
		
		
		Vector2 pos = new Vector2(Position().x + offset.x, Position().y + offset.y);
		StaticValues.transform(pos);
		// The font object is passed in from outside, so its color is restored for other users of
		// the same BitmapFont.
		Color fontColor = new Color(Font().getColor());
		Font().setColor(StaticValues.getColor(Color(), alpha));
		Font().drawMultiLine(spriteBatch, text, pos.x, pos.y, BoundingBox().width, TextAlignment());
		Font().setColor(fontColor);
	}

	/**
	 * Renders the element, without calling spriteBatch.begin() and spriteBatch.end().
	 * @param spriteBatch The SpriteBatch
	 * @param alpha The alpha.
	 */
	public void renderWithoutBegin(SpriteBatch spriteBatch, float alpha)
	{
		renderWithoutBegin(spriteBatch, new Vector2(0f, 0f), alpha);
	}

	/**
	 * Renders the element, without calling spriteBatch.begin() and spriteBatch.end().
	 * @param spriteBatch The SpriteBatch
	 */
	public void renderWithoutBegin(SpriteBatch spriteBatch)
	{
		renderWithoutBegin(spriteBatch, new Vector2(0f, 0f), 1f);
	}

	/**
	 * Font.
	 */
	private BitmapFont font;

	/**
	 * Font color.
	 */
	private Color color;

	/**
	 * Font shading depth.
	 */
	private float deep;

	//Props
	/**
	 * textKey.
	 */
	private String textKey;

	/**
	 * Flag indicating if the set text is a key. If true the shown text is found
	 * by looking up the key.
	 * If false the set key will be displayed as set.
	 */
	private boolean isKey;

	/**
	 * Flag indicating if the set text is expected to be multiline
	 * If true the automatic line breaks will not be applied.
	 */
	private boolean isMultiline;

	/**
	 * Text align parameter.
	 */
	private BitmapFont.HAlignment textAlignment;

	//Calculated values
	/**
	 * Contains the measured offset of the beginnings on each row in a multiline text-box element.
	 */
	private BitmapFont.TextBounds[] lineOffset;

	/**
	 * Contains the string split by lines.
	 */
	private String[] lines;

}
