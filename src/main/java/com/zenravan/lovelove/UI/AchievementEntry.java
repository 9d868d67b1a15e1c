/*
 * Builds one fixed-size 420×210 card for an achievement list. The constructor reads the fonts,
 * word-wraps the localized texts to the card's widths and picks which text elements to show from
 * the earned state. measure places every piece relative to the entry's Position and BoundingBox.
 * renderWithoutBegin draws the window, its shadow, the two images and the chosen texts, all moved
 * by the transition offset. The render overloads are empty, so drawing happens only through
 * renderWithoutBegin inside a batch the caller has already begun.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.objects.Achievement;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;

public class AchievementEntry extends ListMenuEntry {
	private static final String achievementTextureKey = "achievementWindow";
	private static final String achievementShadowTextureKey = "achievementWindowShadow";
	private static final String earnedAchievementBGKey = "achievementBGUnlocked";
	private static final String unearnedAchievementBGKey = "achievementBGLocked";
	/**
	 * Body text wraps at 420 − 40 = 380 pixels; the title wraps at the 252-pixel title width.
	 */
	private static final float bodyTextSidePadding = 40;

	private static final Rectangle ACHIEVEMENT_RECT = new Rectangle(0, 0, 420, 210);
	private static final Rectangle ACHIEVEMENT_SHADOW_RECT = new Rectangle(0, 0, 420, 29);
	private static final Rectangle ACHIEVEMENT_GAIN_RECT = new Rectangle(0,0,64,64);
	private static final Rectangle ACHIEVEMENT_TITLE_RECT = new Rectangle(0, 0, 252, 74);

	private BitmapFont bodyFont, dateFont,titleFont, scoreFont, earnFont;
	private boolean isEarned;
	private List<TextContainer> elements;
	private TextContainer  gamepoints, earnText, title, descriptionText, howToEarnText, gainedAt;
	private ImageHolder gainState;
	private ImageHolder picture;
	private Rectangle shadowDestination;

	public AchievementEntry(Achievement achievement){

		bodyFont = VisualResources.getAchievementBodyFont();
		dateFont = VisualResources.getAchievementDateFont();
		earnFont = VisualResources.getAchievementEarnFont();
		scoreFont = VisualResources.getAchievementScoreFont();
		titleFont = VisualResources.getAchievementTitleFont();

		isEarned = achievement.isEarned();

		String howToEarn = UIElement.wordWrap(LanguageManager.lang.getWord(achievement.getHowToEarn()), (int)(ACHIEVEMENT_RECT.width - bodyTextSidePadding), bodyFont, 1);
		String description = UIElement.wordWrap(LanguageManager.lang.getWord(achievement.getDescription()), (int)(ACHIEVEMENT_RECT.width - bodyTextSidePadding), bodyFont, 1);
		String titleText = UIElement.wordWrap(LanguageManager.lang.getWord(achievement.getTitle()), (int)(ACHIEVEMENT_TITLE_RECT.width), titleFont, 1);

		elements =new LinkedList<TextContainer>();
		gamepoints = new TextContainer(Long.toString(achievement.getScore()), false, scoreFont);
		gamepoints.Color(new Color(1,1,1,1));
		gamepoints.TextAlignment(BitmapFont.HAlignment.CENTER);

		// Uses the literal words "unlocked" or "locked", chosen by the earned flag.
		earnText = new TextContainer(achievement.isEarned() ? "unlocked" : "locked", true, earnFont);

		title = new TextContainer( titleText, false, titleFont);
		title.TextAlignment(BitmapFont.HAlignment.CENTER);

		descriptionText = new TextContainer(description, false, bodyFont);
		descriptionText.TextAlignment(BitmapFont.HAlignment.CENTER);
		descriptionText.setMultiline(true);

		howToEarnText = new TextContainer(howToEarn, false, bodyFont);
		howToEarnText.TextAlignment(BitmapFont.HAlignment.CENTER);
		howToEarnText.setMultiline(true);

		// Earned achievements show their date as year, month and day; locked ones get an empty
		// string.
		gainedAt = new TextContainer(isEarned ? achievement.getEarnedDate().toString(DateTimeFormat.forPattern("YYYY-MM-dd")) : "", false,dateFont);

		gainState = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS, isEarned ? earnedAchievementBGKey : unearnedAchievementBGKey);

		picture = new ImageHolder(VisualResources.AtlasName.MENU_ATLAS, achievement.getImageKey(), 1, 0);

		// The list order is the draw order. Earned cards show description and date, locked cards
		// show how to earn it, and the unused container is still positioned in measure.
		elements.add(title);
		elements.add(gamepoints);	
		elements.add(earnText);
		if(isEarned){
			elements.add(descriptionText);
			elements.add(gainedAt);	
		}else{
			elements.add(howToEarnText);
		}
		

		
		BoundingBox(ACHIEVEMENT_RECT);

		// each entry keeps its own copy so the shared template stays untouched
		shadowDestination = new Rectangle(ACHIEVEMENT_SHADOW_RECT);
		// Computed from the bounding box as it stands at construction; measure recomputes it once
		// the entry has been placed.
		shadowDestination.x = BoundingBox().x;
		shadowDestination.y = BoundingBox().y + BoundingBox().height;
	}

	
	@Override
	public void render(SpriteBatch spriteBatch) {}

	@Override
	public void renderWithoutBegin(SpriteBatch spriteBatch) {
		renderWithoutBegin(spriteBatch, 1, new Vector2(StaticValues.getZeroVector()));
	}

	@Override
	public void render(SpriteBatch spriteBatch, float alphaOffset, Vector2 transitionOffset) {
	}

	@Override
	public void renderWithoutBegin(SpriteBatch spriteBatch,
			float alphaOffset, Vector2 transitionOffset) {
		// Works on copies, so the transition offset never moves the stored boxes. Each box gets
		// its own height added to y before StaticValues.transform, and both use the same offset so
		// the window and shadow move together.
		Rectangle transBoundingBox = new Rectangle(BoundingBox());
		transBoundingBox.x += transitionOffset.x;
		transBoundingBox.y += transitionOffset.y + BoundingBox().height;
		// Only the window and shadow take their fade from the batch colour. The colour goes back
		// to white afterwards, and the images and texts receive alphaOffset as an argument
		// instead.
		spriteBatch.setColor(1, 1, 1, alphaOffset);
		
		TextureAtlas.AtlasRegion region = VisualResources.getRegion(achievementTextureKey, VisualResources.AtlasName.MENU_ATLAS);
		
		VisualResources.renderRegion(region, StaticValues.transform(transBoundingBox), spriteBatch, false);

		Rectangle transShadowBox = new Rectangle(shadowDestination);
		transShadowBox.x += transitionOffset.x;
		transShadowBox.y += transitionOffset.y +  ACHIEVEMENT_SHADOW_RECT.height;		
		region = VisualResources.getRegion(achievementShadowTextureKey, VisualResources.AtlasName.MENU_ATLAS);
		VisualResources.renderRegion(region, StaticValues.transform(transShadowBox), spriteBatch, false);

		spriteBatch.setColor(Color.WHITE);

		picture.renderWithoutBegin(spriteBatch, transitionOffset,alphaOffset);
		gainState.renderWithoutBegin(spriteBatch, transitionOffset,alphaOffset);

		for(TextContainer t : elements){
			t.renderWithoutBegin(spriteBatch, transitionOffset, alphaOffset);
		}

	}

	

	@Override
	public void measure() {

		final float centerBaseline = 110;
		final float bottomBaseline = 184;
		if(picture != null){
			picture.Position(new Vector2(Position()));
			picture.Position().add(new Vector2(20, 5));		
			
		}
		if(gainState != null){
			gainState.Position(new Vector2(Position()));
			// The badge sits against the right edge with a 20-pixel margin. For a 64-wide badge,
			// its x is 420 − 64 − 20 = 336 from the card's left.
			gainState.Position().add(new Vector2(BoundingBox().width - gainState.Size().x - 20, 5));
		}
		BitmapFont.TextBounds gamepointSize = scoreFont.getBounds(LanguageManager.lang.getWord(gamepoints.TextKey()));
		gamepoints.Position(new Vector2(Position()));
		// The score starts 5 pixels right of the badge's x and is given the badge's width, so its
		// centred text sits over the badge (x 341, width 64 in the example above).
		gamepoints.Position().add(new Vector2(BoundingBox().width - gainState.Size().x - 15, 20));
		gamepoints.Size(new Vector2(gainState.Size().x, gamepointSize.height));
		
		BitmapFont.TextBounds titleSize = titleFont.getBounds(LanguageManager.lang.getWord(title.TextKey()));
		// x is 0 and the width is the full assumed screen width, so centre alignment centres the
		// title on the screen, not within the card. The body texts below do the same.
		title.Position(new Vector2(0, Position().y));
		
		// A title whose one-line width exceeds 252 was wrapped and sits 15 pixels down. A shorter
		// one is pushed down by its own height as well.
		if(titleSize.width > ACHIEVEMENT_TITLE_RECT.width)
			title.Position().add(new Vector2(0, 15));
		else
			title.Position().add(new Vector2(0, titleSize.height+15));
			
		title.Size(new Vector2(StaticValues.getAssumedResolution().x, title.Size().y));
		
		descriptionText.Position(new Vector2(0, Position().y+centerBaseline));
		descriptionText.Size(new Vector2(StaticValues.getAssumedResolution().x, descriptionText.Size().y));
		
		howToEarnText.Position(new Vector2(0, Position().y+centerBaseline));
		howToEarnText.Size(new Vector2(StaticValues.getAssumedResolution().x, howToEarnText.Size().y));
		
		BitmapFont.TextBounds gainedAtSize = dateFont.getBounds(LanguageManager.lang.getWord(gainedAt.TextKey()));
		gainedAt.Position(new Vector2(Position()));
		// Right-aligns the date: the text width, the container width and a 20-pixel margin are
		// subtracted from the card width.
		gainedAt.Position().add(new Vector2(BoundingBox().width - gainedAtSize.width - gainedAt.Size().x - 20, bottomBaseline));
		
		earnText.Position(new Vector2(Position()));
		earnText.Position().add(new Vector2(30, bottomBaseline));


		shadowDestination = new Rectangle(ACHIEVEMENT_SHADOW_RECT);
		shadowDestination.x = BoundingBox().x;
		shadowDestination.y = BoundingBox().y + BoundingBox().height;
	}
	
	/**
	 * Always 210, whatever the wrapped text needs.
	 */
	@Override
	public float getHeight(){
		return ACHIEVEMENT_RECT.height;
	}
}
