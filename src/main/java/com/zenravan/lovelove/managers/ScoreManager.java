/*
 * Keeps the score, combo multiplier, displayed speed and pending bonus ticks as static state, and
 * pushes score and speed changes to a heads-up display. updateScore turns a cleared group of
 * blocks into points using a per-type table and a growing factor for longer groups, and crazy
 * blocks also add bonus ticks. The state can be written and read as four ints in a fixed order, or
 * restored from a container object. Reading bonus ticks consumes them, so saving or building a
 * container zeroes the pending ticks in memory.
 */
package com.zenravan.lovelove.managers;

import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.HeadsUpDisplay;
import com.zenravan.lovelove.objects.Block;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ScoreManager implements Serializable {
	public static final float SPEED_INTERSECTION = 123.45679f;
	public static final float SPEED_INCREASE_FACTOR = -SPEED_INTERSECTION;

	private static int currentScore = 0;
	private static int comboFactor = 0;

	// Score table per type
	public static final int SCORE_RED = 10;
	public static final int SCORE_YELLOW = 10;
	public static final int SCORE_BLUE = 10;
	public static final int SCORE_GRAY = 5;
	public static final int SCORE_GREEN = 100;
	public static final int SCORE_PURPLE = 100;
	public static final int SCORE_ORANGE = 100;
	public static final int SCORE_CRAZY = 1000;

	/**
	 * Indexed by BlockType ordinal, so its order must match the enum's declaration order.
	 */
	public static int[] TYPE_SCORE_TABLE = {SCORE_RED, SCORE_YELLOW, SCORE_BLUE, SCORE_GRAY,
			SCORE_GREEN, SCORE_PURPLE, SCORE_ORANGE, SCORE_CRAZY};

	private static int currentSpeed = 0;

	private static int bonusTicks = 0;

	public static void resume(ScoreSerialazationContainer scores, HeadsUpDisplay headsUpDisplay) {
		ScoreManager.currentScore = scores.currentScore;
		ScoreManager.comboFactor = scores.comboFactor;
		ScoreManager.currentSpeed = scores.currentSpeed;
		ScoreManager.bonusTicks = scores.bonusTicks;
		ScoreManager.headsUpDisplay = headsUpDisplay;
	}

	/**
	 * Starts null, so updateScore and updateSpeed need it set through setHeadsUpDisplay, resume or
	 * load first, or they throw a NullPointerException.
	 */
	private static HeadsUpDisplay headsUpDisplay = null;

	public static HeadsUpDisplay getHeadsUpDisplay() {
		return headsUpDisplay;
	}

	public static void setHeadsUpDisplay(HeadsUpDisplay headsUpDisplay) {
		ScoreManager.headsUpDisplay = headsUpDisplay;
	}

	/**
	 * Returns the pending bonus ticks and clears them.
	 */
	public static int getConsumeBonusTicks() {
		int ticks = 0;
		if (0 < bonusTicks) {
    		ticks = bonusTicks;
    		bonusTicks = 0;
		}
		return ticks;
	}
	
	public static int getCurrentScore() {
		return currentScore;
	}

	public static void setCurrentScore(int currentScore) {
		ScoreManager.currentScore = currentScore;
	}

	public static int getComboFactor() {
		return comboFactor;
	}

	public static void setComboFactor(int comboFactor) {
		ScoreManager.comboFactor = comboFactor;
	}

	public static int getCurrentSpeed() {
		return currentSpeed;
	}

	public static void save(ObjectOutputStream stream) throws IOException {
		// load reads the same four ints in this order, so the two must change together.
		stream.writeInt(ScoreManager.getCurrentScore());
		stream.writeInt(ScoreManager.getComboFactor());
		stream.writeInt(ScoreManager.getCurrentSpeed());
		// This consumes the ticks, leaving bonusTicks at zero after a save.
		stream.writeInt(ScoreManager.getConsumeBonusTicks());
	}
	
	public static void load(ObjectInputStream stream, HeadsUpDisplay headsUpDisplay) throws ClassNotFoundException, IOException{
		ScoreManager.currentScore = stream.readInt();
		ScoreManager.comboFactor = stream.readInt();
		ScoreManager.currentSpeed = stream.readInt();
		ScoreManager.bonusTicks = stream.readInt();
		ScoreManager.headsUpDisplay = headsUpDisplay;
	}

	public static void resetCombo() {
		ScoreManager.comboFactor = 0;
	}

	/**
	 * Speed and bonus ticks are kept.
	 */
	public static void reset() {
		ScoreManager.currentScore = 0;
		ScoreManager.comboFactor = 0;
	}

	private static float extraFactor(int length) {
		int lengthDiff = length - ExplosionManager.MIN_EXPLOSIONS;
		if (lengthDiff > 0) {
			float extraFactor = 0f;
			// Sums 0.25 times each of 1 through lengthDiff; for lengthDiff 2 this is 0.5 + 0.25,
			// returning 1.75.
			for (int i = lengthDiff; i > 0; --i)
				extraFactor += (.25f * i);

			return 1 + extraFactor;
		}
		return 1f;
	}

	public static void updateScore(GameTime gameTime, int length, Block block) {
		assert(length >= ExplosionManager.MIN_EXPLOSIONS) : "Length ("+length+") is short! Explosion must have failed" ;

		float increaseFactor = 0.25f * (length - ExplosionManager.MIN_EXPLOSIONS);
		float extraFactor = extraFactor(length);

	    // The cast truncates; a green block with lengthDiff 2 scores 100 * 1.75 = 175 per block.
	    final int scorePerBlock = (int)(TYPE_SCORE_TABLE[block.getType().ordinal()]*extraFactor);
		// A combo factor of 0 adds nothing.
		ScoreManager.currentScore = ScoreManager.currentScore + ScoreManager.comboFactor*length*scorePerBlock;

		if (BlockManager.BlockType.BLOCK_CRAZY == block.getType()) {
			// The compound assignment truncates the float back to int; with lengthDiff 2 each
			// block of length adds 90 * (1.75 + 0.5) = 202.5 before truncation.
			bonusTicks += (length * 90 * (extraFactor+increaseFactor));
		}

		ScoreManager.headsUpDisplay.addScoreText(block.getPosition(),
				length, scorePerBlock, ScoreManager.comboFactor, gameTime.getElapsedGameTime());
		ScoreManager.headsUpDisplay.setScore(ScoreManager.currentScore);
	}

	public static void updateSpeed(float speed) {
		// Maps speed linearly so that 0 shows about 123, 1 shows 0 and 0.5 rounds to 62.
		float displayedSpeed = Math.round(SPEED_INCREASE_FACTOR * speed + SPEED_INTERSECTION);

		String s = " " + Float.toString(displayedSpeed);
		// Pad for centering
		if (displayedSpeed >= 100) {
		} else if (displayedSpeed < 10) {
			s = "  " + Float.toString(displayedSpeed);
		}

		ScoreManager.currentSpeed = (int)displayedSpeed;
		ScoreManager.headsUpDisplay.setSpeed(ScoreManager.currentSpeed);
	}

	/**
	 * An inner non-static class, so creating it needs an enclosing ScoreManager instance; its
	 * constructor snapshots the statics and consumes the bonus ticks.
	 */
	public class ScoreSerialazationContainer implements Serializable {
		public int currentScore;
		public int comboFactor;
		public int currentSpeed;
		public int bonusTicks;

		public ScoreSerialazationContainer() {
			currentScore = ScoreManager.getCurrentScore();
			comboFactor = ScoreManager.getComboFactor();
			currentSpeed = ScoreManager.getCurrentSpeed();
			bonusTicks = ScoreManager.getConsumeBonusTicks();
		}
	}
}
