/*
 * Draws one leaderboard row: a score background texture with a shadow strip under it, the
 * placement number padded 50 from the left, and the score right-aligned 50 from the right. The row
 * also carries the raw score, a date, a place id and a highlight flag. measure must run after the
 * row moves so the texts and the shadow follow it. Drawing goes through the renderWithoutBegin
 * overloads inside a batch the caller has begun, and serialize writes only the score as a long.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import org.joda.time.DateTime;

public class LeaderboardEntry extends ListMenuEntry {
	
	private final static String scoreShadowTextureKey = "leaderboards-score-shadow";
	private final static String scoreTextureKey = "leaderboards-score";
	
	/**
	 * The row occupies 420×46 and its shadow strip 420×29.
	 */
	private final static Rectangle LEADERBOARD_PERSONAL_ENTRY_RECT  = new Rectangle(0,0,420,46); 
	private final static Rectangle LEADERBOARD_PERSONAL_ENTRY_SHADOW_RECT  = new Rectangle(0,0,420,29); 
	
	private LinkedList<TextContainer> elements;
	private BitmapFont font;
	
	private long scoreValue;
	public long ScoreValue()
	{
		return this.scoreValue;
	}
	
	private DateTime dateAndTime;
	public DateTime DateTime()
	{
		return this.dateAndTime;
	}
	
	public void DateTime(DateTime value)
	{
		this.dateAndTime = value;
	}
	
	private int placeId;
	public int PlaceID()
	{
		return this.placeId;
	}
	
	public void PlaceID(int value)
	{
		// The new container gets a trailing "." and reaches the drawn elements list only when
		// measure puts it at index 0.
		this.placement = new TextContainer(Integer.toString(value) + "." ,false, this.font);
		this.placeId = value;
	}
	
	private boolean highlightEntry;
	public boolean HighlightEntry()
	{
		return this.highlightEntry;
	}
	
	public void HighlightEntry(boolean value)
	{
		this.highlightEntry = value;
	}
	
	private TextContainer placement;	
	private TextContainer score;	
	
	private Rectangle shadowDestination;
	
	public LeaderboardEntry(int id, long score, DateTime date){
		this.elements = new LinkedList<TextContainer>();
		this.font = VisualResources.getListEntryFont();
		this.shadowDestination = null;
		
		this.dateAndTime = date;
		this.scoreValue = score;
		this.placeId = id;

		this.placement = new TextContainer(Integer.toString(id), false, this.font);		
		// The score is shown in the form produced by UIElement.DotSeparatedString.
		this.score = new TextContainer(UIElement.DotSeparatedString(Long.toString(score)), false, this.font);
				
		BoundingBox(LEADERBOARD_PERSONAL_ENTRY_RECT);
		this.shadowDestination = new Rectangle(LEADERBOARD_PERSONAL_ENTRY_SHADOW_RECT);
		this.shadowDestination.x = BoundingBox().x;
		// Shadow y is y + 2·height − 17, matching measure's 2·height − 15 − 2. For y 0 and height
		// 46 this is 75.
		this.shadowDestination.y = BoundingBox().y + 2*BoundingBox().height - 17;
		
		elements.add(this.placement);		
		elements.add(this.score);
		this.highlightEntry = false;
	}


	@Override
	public float getHeight() {
		return BoundingBox().height;
	}


	@Override
	public void measure() {
		float baseline = 15;
		float padding = 50;
		
		// Text widths are measured so the score can be right-aligned. For width 420 and a 120-wide
		// score, its x offset is 420 − 50 − 120 = 250.
		Vector2 placementSize = StaticValues.toVector(this.font.getBounds(this.placement.TextKey()));
		Vector2 scoreSize = StaticValues.toVector(this.font.getBounds(this.score.TextKey()));
		
		// Puts the current placement container back in slot 0, since PlaceID may have replaced it.
		if(this.elements.size() > 0){
			this.elements.set(0, this.placement);
		}
		this.placement.Position(StaticValues.addVectors(Position(), new Vector2(padding, baseline)));		
		this.score.Position(StaticValues.addVectors(Position(), new Vector2(BoundingBox().width - padding - scoreSize.x, baseline)));
		
		this.shadowDestination = new Rectangle(LEADERBOARD_PERSONAL_ENTRY_SHADOW_RECT);
		this.shadowDestination.x = BoundingBox().x;
		this.shadowDestination.y = BoundingBox().y + BoundingBox().height*2 - baseline - 2;
		
		// Runs the base measure after the row's own layout.
		super.measure();		
	}

	public void serialize(DataOutputStream writer) throws IOException{
		writer.writeLong(this.scoreValue);
	}

	@Override
	public void render(SpriteBatch spriteBatch) {
		assert false;		
	}

	@Override
	public void renderWithoutBegin(SpriteBatch spriteBatch) {
		Rectangle rect = new Rectangle(BoundingBox());
		// The row texture is drawn one row height further along y, the same offset the shadow
		// position is computed from.
		rect.y += BoundingBox().height;
		VisualResources.renderRegion(VisualResources.getRegion(scoreTextureKey,VisualResources.AtlasName.MENU_ATLAS), 
				StaticValues.transform(rect), spriteBatch, false);
		VisualResources.renderRegion(VisualResources.getRegion(scoreShadowTextureKey,VisualResources.AtlasName.MENU_ATLAS), 
				StaticValues.transform(this.shadowDestination), spriteBatch, false);
		
		for(TextContainer textContainer : this.elements){
			textContainer.renderWithoutBegin(spriteBatch);
		}		
	}

	@Override
	public void render(SpriteBatch spriteBatch, float alphaOffset,
			Vector2 transitionOffset) {
		assert false;		
	}

	/**
	 * Only the x of transitionOffset moves the texture and shadow, while the texts get the full
	 * vector; note that the parameter order is reversed for TextContainer.
	 */
	@Override
	public void renderWithoutBegin(SpriteBatch spriteBatch, float alphaOffset,
			Vector2 transitionOffset) {
		Color batchColor = new Color(spriteBatch.getColor());		
		Color color = StaticValues.getWhiteColor(alphaOffset);
		// The row, its shadow and its texts slide with the transition offset.
		Rectangle rect = new Rectangle(BoundingBox());
		rect.x += transitionOffset.x;
		rect.y += BoundingBox().height;
		Rectangle shadow = new Rectangle(this.shadowDestination);
		shadow.x += transitionOffset.x;
		
		spriteBatch.setColor(color);
		VisualResources.renderRegion(VisualResources.getRegion(scoreTextureKey, VisualResources.AtlasName.MENU_ATLAS), 
				StaticValues.transform(rect), spriteBatch, false);
		VisualResources.renderRegion(VisualResources.getRegion(scoreShadowTextureKey, VisualResources.AtlasName.MENU_ATLAS), 
				StaticValues.transform(shadow), spriteBatch, false);
		
		for(TextContainer textContainer : this.elements){
			textContainer.renderWithoutBegin(spriteBatch, transitionOffset, alphaOffset);
		}
		// Restores the colour saved before tinting so that later draws are not faded.
		spriteBatch.setColor(batchColor);
	}

}
