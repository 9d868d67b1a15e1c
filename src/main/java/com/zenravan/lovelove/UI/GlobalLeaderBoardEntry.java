/*
 * Draws one leaderboard row: a name, a rank and a score over a background image, with a shadow
 * strip below it. The constructor makes three text containers and sets a fixed bounding box.
 * measure() then places the texts relative to Position() and rebuilds the shadow rectangle before
 * calling the parent's measure. In this class only the renderWithoutBegin overloads draw anything,
 * so the caller must have already begun the SpriteBatch.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;
import com.zenravan.lovelove.utils.VisualResources.AtlasName;

import java.util.LinkedList;

import org.joda.time.DateTime;

public class GlobalLeaderBoardEntry extends ListMenuEntry
{
	/**
	 * Kept as a number; the shown score text is the dot-separated string built from it.
	 */
	private long scoreValue;
	
	public long ScoreValue()
	{
		return scoreValue;
	}
	
	public String getName()
	{
		return this.gamertag.TextKey();
	}
	
	/**
	 * Fixed row size: getHeight always returns 76, whatever the text holds.
	 */
	private static Rectangle LEADERBOARD_ENTRY_RECT = new Rectangle(0,0,420,76);
	private static Rectangle LEADERBOARD_ENTRY_SHADOW_RECT = new Rectangle(0,0,420,29);
	
	private static String scoreTextureKey = "leaderboards-friends-score";
	private static String scoreShadowTextureKey = "leaderboards-friends-score-shadow";
	
	private LinkedList<TextContainer> elements = new LinkedList<TextContainer>();
	
	private BitmapFont bodyFont = VisualResources.getListEntryFont();
	private BitmapFont headFont = VisualResources.getListEntryHeadFont();
	
	private TextContainer gamertag;
	private TextContainer placement;
	private TextContainer score;
	
	private Rectangle shadowDestination;

	/**
	 * id becomes the shown rank text and name uses the head font. The shadow set here sits right
	 * under the box; measure moves it one shadow height lower.
	 */
	public GlobalLeaderBoardEntry(int id, long score, DateTime date, String name)
	{
		scoreValue = score;
		
		gamertag = new TextContainer(name, false, headFont);
		
		placement = new TextContainer(Integer.toString(id), false, bodyFont);
		
		this.score = new TextContainer(DotSeparatedString(Long.toString(score)), false, bodyFont);
		
		BoundingBox(LEADERBOARD_ENTRY_RECT);
		
		shadowDestination = new Rectangle(LEADERBOARD_ENTRY_SHADOW_RECT);
		
		shadowDestination.x = BoundingBox().x;
		shadowDestination.y = BoundingBox().y + BoundingBox().height;
		
		elements.add(placement);
		elements.add(gamertag);
		elements.add(this.score);
	}
	
	@Override
	public float getHeight()
	{
		return LEADERBOARD_ENTRY_RECT.height;
	}
	
	@Override
	public void measure()
	{
		// Name is centred horizontally at 8; rank is 50 in from the left and score is
		// right-aligned 50 from the right, both at 42. With a score text 60 wide: 420 - 50 - 60 =
		// 310.
		float gamertagBaseline 		= 8f;
		float rankAndScoreBaseline 	= 42f;
		float rankAndScorePadding 	= 50f;

		Vector2 gamertagSize = StaticValues.toVector(headFont.getBounds(this.gamertag.TextKey()));
		Vector2 scoreSize = StaticValues.toVector(bodyFont.getBounds(this.score.TextKey()));
		
		gamertag.Position(StaticValues.addVectors(Position(), new Vector2((BoundingBox().width / 2) - (gamertagSize.x / 2), gamertagBaseline)));
		
		placement.Position(StaticValues.addVectors(Position(), new Vector2(rankAndScorePadding, rankAndScoreBaseline)));
		
		score.Position(StaticValues.addVectors(Position(), new Vector2(BoundingBox().width  - rankAndScorePadding - scoreSize.x, rankAndScoreBaseline)));
		
		
		// Rebuilt on each measure so it follows the current box: with box y 100 it lands at 100 +
		// 76 + 29 = 205.
		shadowDestination = new Rectangle(LEADERBOARD_ENTRY_SHADOW_RECT);
		
		shadowDestination.x = BoundingBox().x;
		shadowDestination.y = BoundingBox().y + BoundingBox().height + LEADERBOARD_ENTRY_SHADOW_RECT.height;
		
		super.measure();
	}
	
	/**
	 * Draws nothing; rows are drawn through renderWithoutBegin.
	 */
	@Override
	public void render(SpriteBatch spriteBatch) 
	{
	}
	
	@Override
	public void renderWithoutBegin(SpriteBatch spriteBatch)
	{
		// The background is drawn one box height below the box's own y, the same shift the
		// transitional overload uses.
		Rectangle rect = new Rectangle(BoundingBox());
		rect.y += BoundingBox().height;
		
		VisualResources.renderRegion(
				VisualResources.getRegion(scoreTextureKey, AtlasName.MENU_ATLAS), 
		StaticValues.transform(rect), spriteBatch, false);

		VisualResources.renderRegion(
				VisualResources.getRegion(scoreShadowTextureKey, AtlasName.MENU_ATLAS), 
		StaticValues.transform(shadowDestination), spriteBatch, false);
		
		for (TextContainer textContainer : elements)
		{
			textContainer.renderWithoutBegin(spriteBatch);
		}
	}
	
	@Override
	public void render(SpriteBatch spriteBatch, float alphaOffset, Vector2 transitionOffset)
	{
	}
	
	@Override
	public void renderWithoutBegin(SpriteBatch spriteBatch, float alphaOffset, Vector2 transitionOffset)
	{
		// Copied so the batch's tint can be restored after the alpha-tinted images.
		Color batchColor = new Color(spriteBatch.getColor());
		Color color = StaticValues.getWhiteColor(alphaOffset);
		
		// The row, its shadow and its texts slide with the transition offset.
		Rectangle rect = new Rectangle(BoundingBox());
		// Only x follows the transition offset; y is never shifted here.
		rect.x += transitionOffset.x;
		rect.y += BoundingBox().height;
		Rectangle shadow = new Rectangle(shadowDestination);
		shadow.x += transitionOffset.x;
		
		spriteBatch.setColor(color);
		
		VisualResources.renderRegion(
				VisualResources.getRegion(scoreTextureKey, AtlasName.MENU_ATLAS), 
		StaticValues.transform(rect), spriteBatch, false);

		VisualResources.renderRegion(
				VisualResources.getRegion(scoreShadowTextureKey, AtlasName.MENU_ATLAS), 
		StaticValues.transform(shadow), spriteBatch, false);
		
		// reset color
		spriteBatch.setColor(batchColor);
		
		// Drawn after the batch color is restored; each text applies the offset and alpha itself.
		for (TextContainer textContainer : elements)
		{
			textContainer.renderWithoutBegin(spriteBatch, transitionOffset, alphaOffset);
		}
	}
	

	
}
