/*
 * Draws the in-game HUD bar with its score and speed numbers, and runs short-lived floating score
 * popups. Callers push values through setScore and setSpeed, add popups with addScoreText, and
 * call update each frame so popups grow, fade and expire. Then draw renders the bar and numbers,
 * and drawScores renders the popups; both do nothing while the display is hidden. The constructor
 * runs init, which loads the bar region and resets all state.
 */
package com.zenravan.lovelove.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.LinkedList;
import java.util.List;

public class HeadsUpDisplay {

	/**
	 * Excluded from default Java serialization because it is marked transient.
	 */
	private transient TextureAtlas.AtlasRegion hudRegion;
	private Vector2 hudPosition;

	private boolean isVisible;

	private String scoreText;
	private String speedText;

	private Vector2 scoreTextPos;
	private Vector2 speedTextPos;

	private List<ScoreText> scoreList;

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Stored as text so draw can measure and print it without converting every frame.
	 */
	public void setScore(int score) {
		this.scoreText = Integer.toString(score);
	}

	public void setSpeed(int speed) {
		this.speedText = Integer.toString(speed);
	}

	public HeadsUpDisplay() {

		init();
	}

	public void init() {
		this.hudRegion = VisualResources.getRegion("hud",
				VisualResources.AtlasName.GAME_ATLAS);
		// Anchors the bar to the top edge: y is the assumed resolution height minus the region
		// height.
		this.hudPosition = new Vector2(0,
				StaticValues.getAssumedResolution().y
						- hudRegion.getRegionHeight());

		this.isVisible = true;

		this.scoreText = "23768124";
		this.speedText = "23";

		this.scoreTextPos = new Vector2(155, 778);
		this.speedTextPos = new Vector2(446, 778);

		this.scoreList = new LinkedList<ScoreText>();

		this.speedColor = new Color(0, 1, 0, 1);
	}

	private static float INITIAL_SCORE_SCALE = 1;

	private static double SCORE_DISPLAY_TIME = 2;
	private static double SCORE_TRANSITION_TIME = 1.5;

	private static float SCALE_STEP = 0.001f;
	private static float SCALE_ACC = 10.0f;
	private static float ALPHA_STEP = 0.05f;

	public void update(GameTime gameTime) {

		// Walks backwards so that removing index i does not shift the items still to be visited.
		for (int i = scoreList.size() - 1; i >= 0; i--) {
			ScoreText text = scoreList.get(i);

			// The creation timestamp is compared with getElapsedGameTime, so addScoreText must
			// receive a time from that same clock; after 2 s a popup is dropped.
			if (gameTime.getElapsedGameTime() > SCORE_DISPLAY_TIME
					+ text.getCreationTimeStamp()) {
				scoreList.remove(i);
			} else if (gameTime.getElapsedGameTime() > SCORE_TRANSITION_TIME
					+ text.getCreationTimeStamp()) {
				// Between 1.5 s and 2 s the scale grows ten times faster while alpha falls 0.05
				// per nominal frame, clamped at 0. At a factor of 1 per frame, alpha reaches 0
				// after 20 frames.
				text.setScale((float) (text.getScale() + SCALE_STEP
						* SCALE_ACC * gameTime.getDelta()
						* StaticValues.getAssumedFrameRate()));
				text.setAlpha(Math.max(0.0f, (float) (text.getAlpha() - ALPHA_STEP
						* gameTime.getDelta()
						* StaticValues.getAssumedFrameRate())));
			} else {
				// delta times the assumed frame rate counts nominal frames. If the rate were 60
				// and delta 1/60, scale grows 0.001 per frame, about 1.09 after 1.5 s.
				text.setScale((float) (text.getScale() + SCALE_STEP
						* gameTime.getDelta() * StaticValues
						.getAssumedFrameRate()));

			}
		}
	}

	public void draw(GameTime gameTime, SpriteBatch spriteBatch) {
		if (isVisible) {
			VisualResources.renderRegion(hudRegion, hudPosition, spriteBatch);
			BitmapFont font = VisualResources.getMenuButtonFont();
			// Copies the shared font colour so it can be restored after the blue text is drawn.
			Color fontColor = new Color(font.getColor());
			font.setColor(StaticValues.getBlueMenuColor(1));

			// Right-aligns the score at scoreTextPos.x and centres it vertically on the anchor y.
			BitmapFont.TextBounds textBounds = font.getBounds(scoreText);
			font.draw(
					spriteBatch,
					scoreText,
					scoreTextPos.x - textBounds.width,
					scoreTextPos.y + textBounds.height / 2);

			// Speed is centred horizontally on its anchor, unlike the right-aligned score.
			textBounds = font.getBounds(speedText);
			font.draw(
					spriteBatch,
					speedText,
					speedTextPos.x - textBounds.width / 2,
					speedTextPos.y + textBounds.height / 2);

			font.setColor(fontColor);
		}
	}

	private transient Color speedColor;

	public void drawScores(GameTime gameTime, SpriteBatch spriteBatch) {
		if (isVisible) {
			for (ScoreText text : scoreList) {
				text.draw(spriteBatch);
			}
		}
	}

	public void addScoreText(Vector2 position, int nr, int scoreValue,
			int comboFactor, double timestamp) {

		// Works on a copy so the caller's vector is not shifted.
		Vector2 pos = new Vector2(position);

		if (comboFactor > 1) {
			pos.y -= 30;
		}

		// For nr 3 and scoreValue 50 the popup reads "3 x 50".
		ScoreText scoreText = new ScoreText(pos, INITIAL_SCORE_SCALE, 1, nr
				+ " x " + scoreValue, timestamp);
		scoreList.add(scoreText);

		if (comboFactor > 1) {
			// The combo label sits half a block right and up from the shifted position and shares
			// the timestamp, so both popups expire together.
			Vector2 comboPos = new Vector2(pos.x
					+ BlockFactory.getBlockWidth() / 2f, pos.y
					+ BlockFactory.getBlockHeight() / 2f);
			ScoreText comboText = new ScoreText(comboPos, INITIAL_SCORE_SCALE, 1,
					comboFactor + " X COMBO", timestamp);
			scoreList.add(comboText);
		}
	}

}
