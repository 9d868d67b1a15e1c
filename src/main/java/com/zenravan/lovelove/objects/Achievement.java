package com.zenravan.lovelove.objects;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;

import org.joda.time.DateTime;

/**
 * Holds an achievement's display data and earned state. Only the two earned flags go through
 * save/load; the remaining fields come from the XML collection file.
 */
public class Achievement {

	/**
	 * The second constructor stores this listener and getSuccessCondition returns it; nothing in
	 * this class calls it.
	 */
	public interface AchievementEventListener extends EventListener {
		/**
		 * Checks if achievement success has been achieved.
		 * @return Returns true if achievement success is achieved.
		 */
		boolean checkAchievementSuccess();
	}
	
    private boolean isEarned;
    /**
     * @return the isEarned
     */
 public boolean isEarned() {
		return isEarned;
	}

private void setEarned(boolean isEarned) {
		this.isEarned = isEarned;
	}

/**
  * @return the earnedDate
  */
private DateTime earnedDate;
 public DateTime getEarnedDate() {
		return earnedDate;
	}

 private void setEarnedDate(DateTime earnedDate) {
		this.earnedDate = earnedDate;
	}

/**
  * @return the score
  */
 private int score;
 /**
  * The int score is widened to long, so every int value is returned unchanged.
  */
 public long getScore() {
        return score;
    }
 private void setScore(int score) {
		this.score = score;
	}

/**
  * @return the howToEarn
  */
 private String howToEarn;
 public String getHowToEarn() {
		return howToEarn;
	}
 private void setHowToEarn(String howToEarn) {
		this.howToEarn = howToEarn;
	}

/**
  * @return the description
  */
 private String description;
 public String getDescription() {
        return description;
    }

 private void setDescription(String description) {
		this.description = description;
	}

/**
  * @return the key
  */
 private String key;
 public String getKey() {
	        return key;
	    }
 private void setKey(String key) {
		this.key = key;
	}

/**
  * @return the title
  */
 private String title;
 public String getTitle() {
	        return title;
	    }
 private void setTitle(String title) {
		this.title = title;
	}

/**
  * @return the imageKey
  */
 private String imageKey;
 public String getImageKey() {
	        return imageKey;
	    }
 private void setImageKey(String imageKey) {
		this.imageKey = imageKey;
	}
 
 private AchievementEventListener successCondition;
/**
  * @return the successCondition
  */
 public AchievementEventListener getSuccessCondition() {
	        return successCondition;
	    }

 /**
  * Indicates whether achievement is earned in this session or not.
  */
 private boolean isEarnedInThisSession;
 /**
  * @return isEarnedInThisSession boolean information. 
  */
 public boolean isEarnedInThisSession() {
	return isEarnedInThisSession;
	}

 /**
  * Used to set achievement earned in this session.
  * @param isEarnedInThisSession Set to true to say that achievement is earned in this session.
  */
 public void setEarnedInThisSession(boolean isEarnedInThisSession) {
	this.isEarnedInThisSession = isEarnedInThisSession;
 }

    /**
     * Constructor for Achievement object.
     * 
     * @param inputKey An unique key to refer the achievement to.
     * @param isEarned Boolean info if achievement already is earned.
     */
    public Achievement(String inputKey, boolean isEarned, DateTime date, int inputScore, String inputHowTo, String inputDesc,
    		   String inputTitle, String inputImageKey) {
        // Used when rebuilding from XML or on first-time setup. The date is kept as given even
        // when isEarned is false, because setup passes DateTime.now() for unearned entries.
        this.earnedDate = date;
        this.key = inputKey;
        this.isEarned = isEarned;
        this.score = inputScore;
        this.howToEarn = inputHowTo;
        this.description = inputDesc;
        this.title = inputTitle;
        this.imageKey = inputImageKey;
    }
    
    /**
     * Alternative constructor to use listener to determine if achievement is earned or not.
     * @param inputKey An unique key to refer the achievement to.
     * @param isEarned Boolean info if achievement already is earned.
     * @param successCondition Listener that checks if the achievement is earned.
     */
    public Achievement(String inputKey, boolean isEarned, AchievementEventListener successCondition) {
    	// Only the key, earned flag and condition are set. Score stays 0 and the date and text
    	// fields stay null, so saving such an entry to XML writes empty values.
    	this.successCondition = successCondition;
    	this.isEarnedInThisSession = false;
    	this.isEarned = isEarned;
    	this.key = inputKey;
    }
    
    /**
     * Saves achievement specific information required to determine if it is earned or not.
     * @param output The stream that the information will be saved to.
     * @throws IOException
     */
    public void save(ObjectOutputStream output) throws IOException {
		// Writes two booleans, session flag first. load reads them back in this order, so both
		// methods must change together.
		output.writeBoolean(isEarnedInThisSession);
		output.writeBoolean(isEarned);
	}
    
    /**
     * Read achievement specific information required to determine if it is earned or not.
     * @param input The stream that the information will be read from
     * @throws IOException
     */
    public void load(ObjectInputStream input) throws IOException {
    	// Must match the order in save; swapping only one side would exchange the two flags.
    	isEarnedInThisSession = input.readBoolean();
    	isEarned = input.readBoolean();
    }

	/**
	 * Awards achievement and sets earnedDate to now.
	 */
	public void awardAchievement() {
		// Sets the flag and date without checking the current state, so a second call moves
		// earnedDate forward. isEarnedInThisSession is not touched here.
		this.isEarned = true;
		this.earnedDate = DateTime.now();
	}
}
