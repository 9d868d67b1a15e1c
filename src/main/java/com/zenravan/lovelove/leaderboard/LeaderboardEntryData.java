/*
 * Holds one leaderboard entry's score, date and player name, which are set only in the constructor
 * and read through getters; Serializable lets entries pass through Java object serialization.
 */
package com.zenravan.lovelove.leaderboard;

import java.io.Serializable;

import org.joda.time.DateTime;

// Data class for storing an entry
public class LeaderboardEntryData implements Serializable {
	
	
	private long scoreValue;
	public long ScoreValue() { return scoreValue; }
	
	private DateTime date;
	public DateTime Date() { return date; }
	
	private String name;
	public String Name() { return name; }
	
	public LeaderboardEntryData(long scoreValue, DateTime date, String name) {
		this.scoreValue = scoreValue;
		this.date = date;
		this.name = name;
	}
}
