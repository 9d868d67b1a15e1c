/*
 * Keeps a frame clock that update feeds: each call stores the frame's seconds as the delta and
 * adds them to a running total. Callers can read that total in seconds or milliseconds, overwrite
 * it, or reset it to zero.
 */
package com.zenravan.lovelove;

/**
 * The game's clock: the seconds of the last frame and the running total of seconds since the
 * clock was started or reset.
 */
public class GameTime {
	public enum TimeType {
		SECONDS, MILISECONDS
	}

	private double delta;
	private double elapsedGameTime;

	/** Adds one frame's seconds to the running total. */
	public void update(float deltaSeconds) {
		delta = deltaSeconds;
		elapsedGameTime += deltaSeconds;
	}

	/** The last frame's time in seconds. */
	public double getDelta() {
		return delta;
	}

	/** The running total in seconds. */
	public double getElapsedGameTime() {
		return elapsedGameTime;
	}

	public double getElapsedGameTime(TimeType unit) {
		return secondsToUnitTime(elapsedGameTime, unit);
	}

	public static double secondsToUnitTime(double seconds, TimeType unit) {
		// Any unit other than MILISECONDS, null included, returns the seconds unchanged; 0.25
		// seconds gives 250 in MILISECONDS.
		return unit == TimeType.MILISECONDS ? seconds * 1000 : seconds;
	}

	public void setElapsedGameTime(double seconds) {
		elapsedGameTime = seconds;
	}

	public void resetElapsedTime() {
		elapsedGameTime = 0;
	}
}
