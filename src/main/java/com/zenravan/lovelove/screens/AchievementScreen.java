/*
 * Shows the player's achievements in a scrolling list under a header that carries the earned gamer
 * score. The constructor places the list and its header, but only reset fills the list, so reset
 * must run before the screen is shown. Input, update and render go both to the list and to the
 * MenuScreen base, and the list is drawn first so the base's title lands on top.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.ListMenuEntry;
import com.zenravan.lovelove.UI.ScrollableList;
import com.zenravan.lovelove.managers.AchievementManager;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.StaticValues;

import java.util.LinkedList;
import java.util.List;

/**
 * Menu screen that lists the achievements together with the earned gamer score.
 */
public class AchievementScreen extends MenuScreen {


	private ScrollableList achievements;

	public AchievementScreen()
	{
		super("achievements",false);
		this.TitleColor(StaticValues.getBlueMenuColor(1f));

		Rectangle listRect = new Rectangle((StaticValues.getAssumedResolution().x - 480) / 2, -100, 480, 900);

		achievements = new ScrollableList("achievement_records",
				Integer.toString(AchievementManager.getEarnedGamerScore()),listRect);

		achievements.setTopPadding(170);

		achievements.HeadRect(new Rectangle((StaticValues.getAssumedResolution().x - 450) / 2, 30, 450, 125));
	}

	public void reset()
	{

		// Rebuilds the header text from the localized key, putting the current earned score in
		// place of X, so each reset shows an up-to-date total.
		achievements.setKey(LanguageManager.lang.alterWordBySubstitution("achievement_records",
				"X", Integer.toString(AchievementManager.getEarnedGamerScore())));

		achievements.reset();
		// The list is emptied before refilling so entries don't pile up across resets; the manager
		// fills a fresh list first, and only then are its entries added.
		achievements.removeAll();

		List<ListMenuEntry> syncedList = new LinkedList<ListMenuEntry>();

		AchievementManager.syncAchievements(syncedList);


		TransitionDirection(GameScreen.TRANSITION_RIGHT);

		for(ListMenuEntry entry : syncedList)
			achievements.add(entry);
	}



	public boolean handleInput(InputState input)
	{
		// The list's result is stored before the base runs, so both handlers always see the input
		// even when the list consumes it.
		boolean res1 = achievements.handleInput(input);


		boolean res2 = super.handleInput(input);

		return res1 || res2;
	}

	public void update(GameTime gameTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen)
	{
		super.update(gameTime,otherScreenHasFocus,coveredByOtherScreen);

		achievements.update(gameTime);
	}

	public void render(GameTime gameTime)
	{
		achievements.render(ScreenManager.SpriteBatch(), new Vector2(TransitionOffset(),0),TransitionAlpha());

		super.render(gameTime);
		
	}


}
