package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.screens.InputState;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base widget. Position, size and bounding box are kept in step, and every setter calls measure().
 */
public class UIElement implements IUIElement
{
	// 'IsVisible'
	/**
	 * Gets a value indicating whether this widget is visible.
	 * @return the is visible flag
	 */
	public boolean IsVisible() 
	{ 
		return isVisible; 
	}
	public void IsVisible(boolean value)
	{
		isVisible = value;
	}
	private boolean isVisible;

	// 'Position'.
	/**
	 * Gets the position.
	 * @return The position
	 */
	public Vector2 Position() 
	{ 
		return position; 
	}
	public void Position(Vector2 value)
	{
		// Stores the vector itself. Changing it later moves Position() but not the bounding box.
		position = value;
		boundingBox.x = (int) position.x;
		boundingBox.y = (int) position.y;
		measure();
	}
	private Vector2 position = new Vector2();

	// 'Size'.
	/**
	 * Gets the size.
	 * @return The size
	 */
	public Vector2 Size()
	{
		return size;
	}
	public void Size(Vector2 value)
	{
		size = value;
		// Truncated to whole pixels: a width of 12.7 becomes 12.
		boundingBox.width = (int) size.x;
		boundingBox.height = (int) size.y;
		measure();
	}
	private Vector2 size = new Vector2();

	// 'BoundingBox'.
	/**
	 * Gets the bounding box.
	 * @return The bounding box.
	 */
	public Rectangle BoundingBox()
	{
		return boundingBox;
	}

	/**
	 * Adopts the rectangle itself, so later Position() and Size() calls write into the caller's
	 * rectangle.
	 */
	public void BoundingBox(Rectangle value)
	{
		boundingBox = value;
		size.x = boundingBox.width;
		size.y = boundingBox.height;
		position.x = boundingBox.x;
		position.y = boundingBox.y;
		measure();
	}
	/**
	 * Field initialisers run in textual order, so this must stay below position and size.
	 */
	private Rectangle boundingBox = new Rectangle((int)position.x, (int)position.y, (int)size.x, (int)size.y);

	// 'Rotation'.
	private float rotation;
	public float Rotation()
	{
		return rotation;
	}

	public void Rotation(float rotation)
	{
		this.rotation = rotation;
	}



	/**
	 * Default constructor.
	 */
	public UIElement()
	{
		// Visible by default. Subclasses may override this in their constructor.
		IsVisible(true);
		rotation = 0f;
	}

	/**
	 * Measures the element.
	 */
	public void measure()
	{

	}

	/**
	 * Shows this element.
	 */
	public void show()
	{
		IsVisible(true);
	}

	/**
	 * Hides this element.
	 */
	public void hide()
	{
		IsVisible(false);
	}

	/**
	 * Updates the element.
	 * @param gameTime The GameTime.
	 */
	public void update(GameTime gameTime)
	{

	}

	/**
	 * Renders the element.
	 * @param spriteBatch The SpriteBatch.
	 * @param offset The Vector offset.
	 * @param alpha The alpha channel.
	 */
	public void render(SpriteBatch spriteBatch, Vector2 offset, float alpha) 
	{

	}

	/**
	 * (non-Javadoc)
	 * Renders the element.
	 * @param spriteBatch The SpriteBatch.
	 * @param offset The Vector offset.
	 * @param alpha The alpha channel.
	 */
	public void render(GameTime gameTime, SpriteBatch spriteBatch, Vector2 offset, float alpha) 
	{

	}

	/*
	 * (non-Javadoc)
	 */
	public boolean handleInput(InputState input)
	{
		return false;
	}

	/**
	 * Determines whether a gesture is located within the bounding box.
	 * 
	 * @param gesture the gesture
	 * @return true, if input within bounding box
	 */
	protected boolean gestureWithinBoundingBox(InputState.GestureSample gesture)
	{
		return BoundingBox().contains(gesture.Position().x, gesture.Position().y);
	}

	/**
	 * Determines whether a point is located within the bounding box.
	 * 
	 * @param point the point
	 * @return true, if the point is within bounding box
	 */
	protected boolean pointWithinBoundingBox(Vector2 point)
	{
		return BoundingBox().contains(point.x, point.y);
	}

	/**
	 * Wraps words to line fit within a rectangle with a given width and outputs a String.
	 * @param string The input String.
	 * @param width The width.
	 * @param font The BitmapFont.
	 * @param scale The scale.
	 * @return The word wrapped output String.
	 */
	protected static String wordWrap(String string, int width, BitmapFont font, float scale)
	{
		StringBuilder output = new StringBuilder();
		output.setLength(0);
		// Splits on spaces only. A line break is honoured only when "\n" stands as its own word,
		// with spaces on both sides.
		String[] wordArray = string.split(splitTokens[0]);
		int space = (int) (font.getBounds(spaceString).width * scale);
		int len = 0;
		int oldLen = 0;
		int index = 0;
		for (int i = 0; i < wordArray.length; i++) 
		{
			len = (int) (font.getBounds(wordArray[i]).width * scale);

			
			boolean isSeparated = wordArray[i].equals("\n");
			// The first word of a line is always placed, even if wider than width, so no empty
			// line is produced. Example: width 100, space 5, words 40 wide. The third word gives
			// 40 + 90 > 100 and starts a new line.
			if (isSeparated || (index > 0 && len + oldLen > width)) 
			{		
				output.append("\n");
				oldLen = 0;
				index = 0;
				if(isSeparated)
					continue;
			}

			output.append(wordArray[i]);
			// Every word, the last one included, is followed by a space.
			output.append(spaceString);
			oldLen += len + space;
			index += 1;
		}

		return output.toString();
	}

	public static String getNewlines(int numberOfNewlines)
	{
		String formattedString = " ";
		// Produces n + 1 breaks, each followed by a space, after a leading space. For n = 1 the
		// result is " \n \n ".
		for (int i = 0; i < numberOfNewlines + 1; i++) 
		{
			formattedString += "\n ";
		}
		return formattedString;
	}

	public static String getNewline()
	{
		return getNewlines(1);
	}

	/**
	 * Wraps words to lines fit within a rectangle with a given width and outputs a set of Strings.
	 * @param string The input String.
	 * @param width The width.
	 * @param font The BitmapFont.
	 * @param scale The scale.
	 * @return The word wrapped output lines.
	 */
	public static String[] wordWrapGroup(String string, int width, BitmapFont font, float scale)
	{
		// Unlike wordWrap, "\n" words get no special handling. Empty input yields one line holding
		// a single space.
		String[] wordArray = string.split(splitTokens[0]);
		LinkedList<String> outputList = new LinkedList<String>();
		outputList.add("");
		int index = 0;
		int space = (int) (font.getBounds(spaceString).width * scale);
		int len = 0;
		int oldLen = 0;
		int wordCount = 0;
		for (int i = 0; i < wordArray.length; i++) 
		{
			len = (int) (font.getBounds(wordArray[i]).width * scale);

			if (wordCount > 0 && len + oldLen > width) 
			{			
				index += 1;
				outputList.add("");
				oldLen = 0;
				wordCount = 0;
			}

			outputList.set(index, outputList.get(index) + wordArray[i] + " ");
			oldLen += len + space;
			wordCount += 1;
		}

		String[] outputArray = new String[outputList.size()];
		int n = 0;
		Iterator<String> iter = outputList.iterator();
		while (iter.hasNext())
		{
			outputArray[n] = iter.next();
			n += 1;
		}
		return outputArray;
	}

	/**
	 * Separate text with dots (.) for numbers.
	 * @param text the text to separate with dots.
	 * @return a string separated with dots.
	 */
	protected static String DotSeparatedString(String text)
	{
		// Groups from the right. "1234567" becomes "1.234.567", and strings of three or fewer
		// characters are returned unchanged.
		int index = text.length();
		String res = "";
		while (index > 3)
		{
			index -= 3; 
			res = "." + text.substring(index, index + 3) + res;
		}
		return text.substring(0, index) + res;
	}



	protected static String[] splitTokens = {" ", "-"};
	/**
	 * Measured for the gap width and appended after each word in wordWrap.
	 */
	protected static String spaceString = " ";
}
