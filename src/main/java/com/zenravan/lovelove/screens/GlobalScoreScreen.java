/*
 * Shows the result of a global score upload as a panel that fades in. The panel holds either the
 * player's name and global rank, styled by how good the rank is, or a wrapped message for a rank
 * past the leaderboard or for an upload error. Each constructor picks the layout up front through
 * useTitle, useMessage and useSmallScoreFont, and render reads only those flags. Once the panel
 * has fully faded in, back, menu or a tap closes it; if the game-over panel is showing, it is also
 * cleared, the menu's resume entry is removed and the main menu is shown.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.TextContainer;
import com.zenravan.lovelove.UI.UIElement;
import com.zenravan.lovelove.UI.WhiteBox;
import com.zenravan.lovelove.leaderboard.LeaderboardManager;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.screens.InputState.GestureSample;
import com.zenravan.lovelove.screens.InputState.GestureType;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.Iterator;

public class GlobalScoreScreen extends MenuScreen{
	private int globalRank = 0;
	private String currentName;
	private String title;
	private String globalRankText;
	private String globalRankIndexText;
	private boolean useSmallScoreFont;
	private boolean useTitle;
	private boolean useMessage;
	private WhiteBox globalBackground;
	private TextContainer globalMessage;
	private Color blueColor;
	private Color orangeColor;
	private Color titleColor;
	
	//Constructor to use for normal scores
	public GlobalScoreScreen(int rank, String name){
		super("", false);
		
		this.globalRank = rank;
		this.currentName = name;
		
		this.TransitionStyling(GameScreen.TransitionStyle.FADE_IN);
		Rectangle submittedLargeBackgroundRect = new Rectangle(40.0f, 302.0f, 400.0f, 140.0f);
		Rectangle submittedMediumBackgroundRect = new Rectangle(40.0f, 330.0f, 400.0f, 90.0f);
		Rectangle submittedSmallBackgroundRect = new Rectangle(40.0f, 340.0f, 400.0f, 80.0f);
		this.title = LanguageManager.lang.getWord("congratulations");
		// The "No. #nr." part is removed from the localized message because the rank number gets
		// its own row from globalRankIndexText.
		this.globalRankText = LanguageManager.lang.getWord("global_rank_msg").replace("No. #nr.", "");
		this.globalRankIndexText = LanguageManager.lang.getWord("number") + " " + Integer.toString(rank) ;
		this.useSmallScoreFont = false;
		this.useTitle = false;
		this.useMessage = false;
		this.blueColor = StaticValues.getBlueMenuColor(1.0f);
		this.orangeColor = StaticValues.getOrangeMenuColor(1.0f);
		
		// Tiers are checked in order: up to TopGlobalRank gets an orange title and the large box;
		// up to GoodGlobalRank gets a blue title; up to PoorGlobalRank gets the medium box with no
		// title; up to NumberOfGlobalRanks gets the small box and a smaller rank font; beyond
		// that, a message.
		if(this.globalRank <= LeaderboardManager.TopGlobalRank){
			titleColor = orangeColor;
			globalBackground = new WhiteBox(submittedLargeBackgroundRect);
			useTitle = true;
		} else if(globalRank <= LeaderboardManager.GoodGlobalRank){
			titleColor = blueColor;
			globalBackground = new WhiteBox(submittedLargeBackgroundRect);
			useTitle = true;
		} else if(globalRank <= LeaderboardManager.PoorGlobalRank){
			globalBackground = new WhiteBox(submittedMediumBackgroundRect);
		} else if(globalRank <= LeaderboardManager.NumberOfGlobalRanks){
			globalBackground = new WhiteBox(submittedSmallBackgroundRect);
			useSmallScoreFont = true;
		} else {
			useMessage = true;
			globalBackground = new WhiteBox(submittedSmallBackgroundRect);
			// Wrapped to 380 units, inside the 400-unit box.
			String poorSubmitMessage = UIElement.wordWrap(LanguageManager.lang.getWord("poor_submit"), 380, VisualResources.getAchievementTitleFont(), 1.0f);
			// rect is the same Rectangle object as submittedSmallBackgroundRect; its width is set
			// to the full screen from x 0 so the centered text is centered on the screen.
			Rectangle rect = submittedSmallBackgroundRect;
			rect.x = 0.0f;
			rect.width = StaticValues.getAssumedResolution().x;
			globalMessage = new TextContainer(poorSubmitMessage, false, rect, VisualResources.getAchievementTitleFont(), HAlignment.CENTER,true);
		}
	}
	
	//Constructor to use for displaying errors when uploading scores
	public GlobalScoreScreen(String errorMessageKey){
		super("", false);
				
		this.TransitionStyling(GameScreen.TransitionStyle.FADE_IN);
		Rectangle submittedSmallBackgroundRect = new Rectangle(30.0f, 340.0f, 420.0f, 110.0f);
		Rectangle errorBackgroundRect = new Rectangle(40.0f, 340.0f, 400.0f, 110.0f);
		this.useSmallScoreFont = false;
		this.useTitle = false;
		this.useMessage = true;
		this.blueColor = StaticValues.getBlackColor(1.0f);
		this.orangeColor = StaticValues.getOrangeMenuColor(1.0f);
			
		// Wrapped to the error box width of 400, then laid out across the full screen width with
		// the text centered.
		String errorText = UIElement.wordWrap(LanguageManager.lang.getWord(errorMessageKey), (int)errorBackgroundRect.width, VisualResources.getAchievementTitleFont(), 1.0f);
		Rectangle rect = errorBackgroundRect;
		rect.x = 0.0f;
		rect.width = StaticValues.getAssumedResolution().x;
		globalMessage = new TextContainer(errorText, false, rect, VisualResources.getAchievementTitleFont(), HAlignment.CENTER,true);
		globalBackground = new WhiteBox(submittedSmallBackgroundRect);
		
	}
	
	@Override
	public boolean handleInput(InputState input){
		boolean res = false;
		// Input is ignored until the fade-in is complete.
		if(this.TransitionAlpha() >= 1.0f){
			if (InputState.isBackKeyPressed() || InputState.isMenuKeyPressed()) {
				exitScreen(GameScreen.TransitionStyle.FADE_OUT);
				// Leaving after a game over also takes away the resume option and opens the main
				// menu, so the finished game cannot be resumed.
				if(ScreenManager.GameplayScreen().isGameOverVisible()){
					ScreenManager.GameplayScreen().setGameOverVisible(false);
					ScreenManager.MainMenuScreen().removeResumeEntry();
					ScreenManager.showMenu(GameScreen.TransitionStyle.FADE_IN, false);
				}
				res = true;
			}
			Iterator<GestureSample> concurrentSamples = input.Gestures().iterator();
			while (concurrentSamples.hasNext()) {
				GestureSample sample = concurrentSamples.next();
				if (sample.GestureType() == GestureType.Tap) {
					exitScreen(GameScreen.TransitionStyle.FADE_OUT);
					if(ScreenManager.GameplayScreen().isGameOverVisible()){
						ScreenManager.GameplayScreen().setGameOverVisible(false);
						ScreenManager.MainMenuScreen().removeResumeEntry();
						ScreenManager.showMenu(GameScreen.TransitionStyle.FADE_IN, false);
					}
					res = true;
				}
			}
		}
		return res;
	}
	
	/**
	 * Moves the baseline down by padding times half the text height, draws the text centered on
	 * the screen and returns the new baseline for the next row; for example, a height of 20 with
	 * padding 2.5 moves it down 25. The font is set back to white afterwards.
	 */
	private float drawCenteredRow(SpriteBatch spriteBatch, BitmapFont font, String text, float padding, Color color, float currentHeight){
		font.setColor(color);
		BitmapFont.TextBounds bounds = font.getBounds(text);
		currentHeight -= padding * (bounds.height / 2.0f);
		font.draw(spriteBatch, text, StaticValues.getCenterOfScreen().x - (bounds.width / 2.0f), currentHeight);
		font.setColor(Color.WHITE);
		
		return currentHeight;
	}
	
	private void drawRowRectCentered(SpriteBatch spriteBatch, BitmapFont font,String text,  Color color, float startHeight, float height){
		font.setColor(color);
		BitmapFont.TextBounds bounds = font.getBounds(text);
		font.draw(spriteBatch, text, StaticValues.getCenterOfScreen().x - (bounds.width / 2.0f), startHeight - (height / 2.0f));
		font.setColor(Color.WHITE);
		
	}
	
	
	
	@Override
	public void render(GameTime gameTime) {
		
		// The first baseline is the assumed height minus the box y plus 54; for a box at y 302
		// this is the height minus 248.
		float yPointer = StaticValues.getAssumedResolution().y - (globalBackground.BoundingBox().y-54.0f);
		
		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
		
		float transitionOffset = TransitionOffset();

		// The box is drawn before begin() and slides with the transition offset, while the text
		// rows below do not slide.
		globalBackground.render(gameTime, spriteBatch, new Vector2(transitionOffset, 0.0f),  TransitionAlpha());
		
		spriteBatch.begin();
		if(useMessage){
			globalMessage.renderWithoutBegin(spriteBatch, TransitionAlpha());
		} else {
			if(useTitle){
				yPointer = drawCenteredRow(spriteBatch, VisualResources.getHeaderFont(), title, 2.5f, new Color(titleColor.r, titleColor.g, titleColor.b, TransitionAlpha()), yPointer);
			}
			
			// A copy is made, so setting the alpha leaves the stored blueColor unchanged.
			Color blueTextColor = new Color(blueColor);
			blueTextColor.a = TransitionAlpha();
			yPointer = drawCenteredRow(spriteBatch, VisualResources.getAchievementTitleFont(),currentName, 5.0f, blueTextColor, yPointer);
			yPointer = drawCenteredRow(spriteBatch, VisualResources.getListEntryHeadFont(), globalRankText, 2.5f, blueTextColor, yPointer);
			if(useSmallScoreFont){
				
				// The rank row is the last row, so its returned baseline is not kept.
				drawCenteredRow(spriteBatch, VisualResources.getListEntryHeadFont(), globalRankIndexText, 3.0f, new Color(orangeColor.r, orangeColor.g, orangeColor.b, TransitionAlpha()), yPointer);
			} else {
				
				drawCenteredRow(spriteBatch, VisualResources.getHeaderFont(), globalRankIndexText, 1.5f, new Color(orangeColor.r, orangeColor.g, orangeColor.b, TransitionAlpha()), yPointer);
			}
		}
		spriteBatch.end();
	}
	
	
}
