/*
 * Keeps the game's achievements in static lists shared by the whole program. allAchievements
 * mirrors an XML state file: loadAchievementCollection fills it from that file or from the default
 * key table, and saveAchievementCollection rewrites the whole file. beginAwardAchievement marks
 * one entry earned, saves, and queues a pop-up. Separately, handledAchievements holds the
 * achievements being tracked during play: saveState writes their keys and flags to an object
 * stream, and loadState reads the keys, asks AchievementManager to rebuild handlers for them,
 * filters the list, and then reads the flags back.
 */
package com.zenravan.lovelove.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.zenravan.lovelove.UI.AchievementPopUp;
import com.zenravan.lovelove.managers.AchievementManager;
import com.zenravan.lovelove.platform.File;
import com.zenravan.lovelove.platform.FileHelper;
import com.zenravan.lovelove.utils.KeyValuePair;
import com.zenravan.lovelove.utils.StaticValues;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.joda.time.DateTime;

/**
 * Collection that keep track of all achievements and has functions to globally
 * handle cross-class achievements.
 */
public final class AchievementCollection{

    /**
     * Shared static queue of pop-ups; beginAwardAchievement adds one entry for each achievement
     * that becomes earned.
     */
    public static Queue<AchievementPopUp> achievementPopUpQue = new LinkedList<AchievementPopUp>();
	
	/**
	 * Filled by loadAchievementCollection, and its order is the order of the achievement elements
	 * in the XML file.
	 */
	private static final ArrayList<Achievement> allAchievements = new ArrayList<Achievement>();
	/**
	 * The list of achievements that is to be shown in achievement menu
	 */
	private static final ArrayList<Achievement> handledAchievements = new ArrayList<Achievement>();
	
    /**
     * Default score for each key, in a fixed order; first-time setup numbers the text keys by this
     * order, so Smalltimer gets suffix 1 and Layer Upon Layer gets 18, and reordering would swap
     * texts between achievements.
     */
    private static List<KeyValuePair<String, Integer>> keys = new LinkedList<KeyValuePair<String, Integer>>();
    
    /**
     * Keys are matched exactly with compareTo, and the XML file stores them as written here, so
     * changing a value stops beginAwardAchievement from finding an entry loaded from an older
     * file, because the load check only compares version and count.
     */
    public final static String SMALLTIMER = "Smalltimer";
    public final static String BIGTIMER = "Bigtimer";
    public final static String LOVE_IS_MONEY = "Love is Money";
    public final static String A_WHOLE_LOT_OF_LOVE = "A Whole Lot of Love";
    public final static String CRASHLANDING = "Crashlanding";
    public final static String FLING = "Fling";
    public final static String HEARTBREAKER = "Heartbreaker";
    public final static String MY_FIRST_LOVE = "My First Love";
    public final static String INTELLIGENT_CASANOVA = "Intelligent Casanova";
    public final static String EROS_PROUD = "Eros_proud";
    public final static String VENUS_SENDS = "Venus sends her Love Love Love";
    public final static String WHAT_PROVE = "What are you trying to prove";
    public final static String MASTERPLANNER = "Masterplanner";
    public final static String GENTLE_LOVE = "Gentle love";
    public final static String COLORIZER = "Colorizer";
    public final static String BRILLIANT_COLORIZER = "Brilliant Colorizer";
    public final static String CHAMELEON = "Chameleon";
    public final static String LAYER_UPON_LAYER = "Layer Upon Layer";

    static{
        // Example: Smalltimer is score 2 and, as the first entry, gets how_to_earn1, decription1
        // and achievement_title1.
        keys.add( new KeyValuePair<String, Integer>(SMALLTIMER, 2));
        keys.add( new KeyValuePair<String, Integer>(BIGTIMER, 5));
        keys.add( new KeyValuePair<String, Integer>(LOVE_IS_MONEY, 10));
        keys.add( new KeyValuePair<String, Integer>(A_WHOLE_LOT_OF_LOVE, 3));
        keys.add( new KeyValuePair<String, Integer>(CRASHLANDING, 3));
        keys.add( new KeyValuePair<String, Integer>(FLING, 2));
        keys.add( new KeyValuePair<String, Integer>(HEARTBREAKER, 2));
        keys.add( new KeyValuePair<String, Integer>(MY_FIRST_LOVE, 2));
        keys.add( new KeyValuePair<String, Integer>(INTELLIGENT_CASANOVA, 8));
        keys.add( new KeyValuePair<String, Integer>(EROS_PROUD, 10));
        keys.add( new KeyValuePair<String, Integer>(VENUS_SENDS, 13));
        keys.add( new KeyValuePair<String, Integer>(WHAT_PROVE, 15));
        keys.add( new KeyValuePair<String, Integer>(MASTERPLANNER, 5));
        keys.add( new KeyValuePair<String, Integer>(GENTLE_LOVE, 2));
        keys.add( new KeyValuePair<String, Integer>(COLORIZER, 3));
        keys.add( new KeyValuePair<String, Integer>(BRILLIANT_COLORIZER, 5));
        keys.add( new KeyValuePair<String, Integer>(CHAMELEON, 5));
        keys.add( new KeyValuePair<String, Integer>(LAYER_UPON_LAYER, 5));

    }
    
    /**
     * Adds achievement handled to handled achievements if it isn't already achieved.
     * @param achievement Add achievement.
     */
    public static void addHandledAchievement(Achievement achievement)
    {
      // Already earned achievements are never tracked, so saveState only covers ones still open
      // when registered; duplicates are not filtered.
      if (!achievement.isEarned())
    	  handledAchievements.add(achievement);
    }

	/**
     * @return the handledAchievements
     */
    public static ArrayList<Achievement> getHandledAchievements() {
        // Returns the live list, not a copy, so changes made by callers are what saveState later
        // writes.
        return handledAchievements;
    }
    /**
     * @return all achievements
     */
    public static ArrayList<Achievement> getAllAchievements() {
        return allAchievements;
    }
    
    /**
     * Looks up the achievement picture of gives achievement key.
     * @param key Achievement key.
     * @return Image key of the achievement picture, or an empty string if the key is unknown.
     */
    public static String lookUpImageKey(String key)
    {
    	// Exact match on each constant in turn; for example "Eros_proud" gives "Eros". A null key
    	// throws NullPointerException from compareTo.
    	return key.compareTo(A_WHOLE_LOT_OF_LOVE) == 0 ? "AWholeLot"
    			:  key.compareTo(BIGTIMER) == 0 ? "Bigtimer"
				:  key.compareTo(BRILLIANT_COLORIZER) == 0 ? "BrilliantColorizer"
				:  key.compareTo(INTELLIGENT_CASANOVA) == 0 ? "Casanova"
				:  key.compareTo(CHAMELEON) == 0 ? "Chameleon"
				:  key.compareTo(COLORIZER) == 0 ? "Colorizer"
				:  key.compareTo(CRASHLANDING) == 0 ? "Crashlanding"
				:  key.compareTo(EROS_PROUD) == 0 ? "Eros"
				:  key.compareTo(FLING) == 0 ? "Fling"
				:  key.compareTo(GENTLE_LOVE) == 0 ? "GentleLove"
				:  key.compareTo(HEARTBREAKER) == 0 ? "Heartbreaker"
				:  key.compareTo(LAYER_UPON_LAYER) == 0 ? "Layer"
    			:  key.compareTo(LOVE_IS_MONEY) == 0 ? "LoveIsMoney"
				:  key.compareTo(MASTERPLANNER) == 0 ? "Masterplaner"
				:  key.compareTo(MY_FIRST_LOVE) == 0 ? "MyFirstLove"
				:  key.compareTo(WHAT_PROVE) == 0 ? "Prove"
				:  key.compareTo(SMALLTIMER) == 0 ? "Smalltimer"
    			:  key.compareTo(VENUS_SENDS) == 0 ? "Venus" : "";
    }

    /**
     * Stream layout: the count, then every key as UTF, then one boolean pair (in-session flag,
     * earned flag) per achievement. All keys come first so loadState can rebuild handlers before
     * it reads any flags.
     */
    public static void saveState(ObjectOutputStream output) throws IOException {
		output.writeInt(handledAchievements.size());
		for (Achievement achieve : handledAchievements) {
			output.writeUTF(achieve.getKey());
		}
		for (Achievement achieve : handledAchievements) {
			achieve.save(output);
		}
	}
    
    /**
     * Must read exactly the layout written by saveState, or every later read on the stream is
     * misaligned.
     */
    public static void loadState(ObjectInputStream input) throws IOException {
    	int sizeOfKeys = input.readInt();
    	String[] keysToReadBack = new String[sizeOfKeys];
    	for (int i = 0; i < sizeOfKeys; i++) {
    		keysToReadBack[i] = input.readUTF();
    	}
    	
    	// Rebuilding also lists handlers whose keys were not saved (earned before the save); they
    	// are dropped, so one pair of booleans is read for each saved key, in the saved order.
    	AchievementManager.initializeAchievementHandlers(keysToReadBack);
    	// Removing through the iterator avoids a ConcurrentModificationException while filtering
    	// the list in place.
    	List<String> savedKeys = Arrays.asList(keysToReadBack);
    	for (Iterator<Achievement> iter = handledAchievements.iterator(); iter.hasNext();) {
    		if (!savedKeys.contains(iter.next().getKey()))
    			iter.remove();
    	}
    	// Reads pairs in list order, so this relies on the filtered list holding the saved keys in
    	// the saved order. For example, saved [Fling, Colorizer] needs the list in that same
    	// order, or Fling receives Colorizer's flags.
    	for (Achievement achieve : handledAchievements) {
			achieve.load(input);
		}
	}

	/**
     * Loads achievement collection
     */
    public static void loadAchievementCollection() {
        // The state file is opened through FileHelper's internal storage; when it is absent, the
        // defaults are built and written below.
        File achievementsFile = FileHelper.files.internal(FileHelper.path.achievementState);
        if (achievementsFile.exists()) {
            XmlReader xmlReader = new XmlReader();
            XmlReader.Element element = null;
            try {
            	//Parses achievmentState.xml to element.
				element = xmlReader.parse(achievementsFile.read());
			} catch (IOException e) {
				// A parse failure leaves element null, so the block below rebuilds the
				// defaults.
				e.printStackTrace();
			}
            
            // Any exception thrown while reading attributes, such as NumberFormatException on a
            // bad score, is swallowed here. Because the list was cleared first, it is left holding
            // only the entries added before the failure.
            try{
            	// Takes achievements only if version and number of achievements are correct.
                if (element != null && 
                		element.getAttribute("version").equals(StaticValues.getVersion())
                		&& element.getChildCount() == StaticValues.getNumberOfAchievements()) {
        			// Cleared only after the version and count checks pass. An unreadable, older or
        			// different file is rebuilt below as on first run.
        			allAchievements.clear();
                    for (int i = 0; i < element.getChildCount(); i++) {
                        XmlReader.Element achievementElement = element.getChild(i);
                        
                        String key = achievementElement.getAttribute("key");
                        boolean isEarned = Boolean.parseBoolean(achievementElement.getAttribute("isEarned"));
                        // Parses the text that saveAchievementCollection wrote from the DateTime,
                        // which is its ISO string form.
                        DateTime earnedDate = new DateTime(achievementElement.getAttribute("earnedDate"));
                        int score = Integer.parseInt(achievementElement.getAttribute("score"));
                        String howToEarn = achievementElement.getAttribute("howToEarn");
                        String description = achievementElement.getAttribute("description");
                        String title = achievementElement.getAttribute("title");
                        String imageKey = achievementElement.getAttribute("imageKey");
                        allAchievements.add(new Achievement(key, isEarned, earnedDate, score, howToEarn, description, title, imageKey) );
                    }
                } else {
                    // Cleared first so the defaults are not appended after entries that are
                    // already present.
                    allAchievements.clear();
                    setupAchievementCollectionForFirstTimeUse();
                    saveAchievementCollection();
                }
            } catch (IndexOutOfBoundsException ex) {
            } catch (Exception e) {
            }
        } else {
            // First run: builds the default list, then writes it so the next load takes the
            // version-checked path.
            setupAchievementCollectionForFirstTimeUse();

            saveAchievementCollection();
        }
    }

    /**
     * Saves achievement collection...
     */
    public static void saveAchievementCollection() {
        // Rewrites the whole file from allAchievements; write(false) replaces the contents instead
        // of appending.
        File achievementsFile = FileHelper.files.internal(FileHelper.path.achievementState);
        OutputStream output = null;
        // The XML is built in memory and written to the file in a single write once every element
        // has been popped.
        StringWriter stringWriter = new StringWriter();
        XmlWriter xmlWriter = new XmlWriter(stringWriter);
        
        try{
            output = achievementsFile.write(false);
            xmlWriter.element("achievements").attribute("version", StaticValues.getVersion());
            for (Achievement ach : allAchievements) {
                    xmlWriter.element("achievement")
                    .attribute("key", ach.getKey())
                    .attribute("isEarned", ach.isEarned())
                    .attribute("earnedDate", ach.getEarnedDate())
                    .attribute("score", ach.getScore())
                    .attribute("howToEarn", ach.getHowToEarn())
                    .attribute("description", ach.getDescription())
                    .attribute("title", ach.getTitle())
                    .attribute("imageKey", ach.getImageKey())
                    .pop();
            }
            xmlWriter.pop();
            // getBytes uses the platform's default charset.
            output.write(stringWriter.toString().getBytes());
        } 
        catch (IOException ex) {
            Gdx.app.log("Achievement Collection", "IOException");
            ex.printStackTrace();
        } catch (Exception ex) {
        	Gdx.app.log("Achievement Collection", "Exception");
            ex.printStackTrace();
        }finally{
            // Closed in finally so the file is released even after a failed write; a failure on
            // close is ignored.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {}
            }
        }

    }

	/**
	 * Begins award achievement of given key if possible.
	 * @param achievementKey Key to achievement.
	 */
	public static void beginAwardAchievement(String achievementKey) {
		// Linear search for the first entry whose key matches exactly; unknown keys do nothing.
		for (Achievement stat : allAchievements){
		    if (stat.getKey().compareTo(achievementKey) == 0) {
		        // Already earned entries are skipped, so repeated calls neither save again nor
		        // queue a second pop-up.
		        if (!stat.isEarned()) {
			           	stat.awardAchievement();
			           	// Saved before the pop-up is queued, rewriting the whole file for every
			           	// single award.
			           	saveAchievementCollection();
						AchievementCollection.achievementPopUpQue.add(new AchievementPopUp(
								stat.getImageKey(), stat.getTitle(), stat.getScore()));
		        }
		        break;
		    }
		}
	}
    
	/**
	 * Fills the collection with all achievements set as not earned, using their default scores.
	 */
    private static void setupAchievementCollectionForFirstTimeUse() {
        // Starts at 1 to form the numbered text keys, which match each entry's position in keys.
        int counter = 1;
        for (KeyValuePair<String, Integer> stat : keys) {
        	String howTo = "how_to_earn" + Integer.toString(counter);
        	String desc = "decription" + Integer.toString(counter);
        	String title = "achievement_title" + Integer.toString(counter);
            // earnedDate is set to now even for unearned entries; only isEarned tells whether an
            // achievement was earned.
            allAchievements.add(new Achievement(stat.getKey(), 
                    false, 
                    DateTime.now(), 
                    stat.getValue().intValue(), howTo, desc, title, lookUpImageKey(stat.getKey()) ));
            counter++;
        }
    }
    

}
