/*
 * Tracks game achievements: each handled achievement carries a condition closure that reads global
 * counters from ScoreManager, BlockManager and ExplosionManager. updateAchievements polls these
 * closures and passes any newly satisfied achievement to AchievementCollection for awarding.
 * retrieveAchievements loads the collection and, on a first call with no prior load, builds the
 * handler list with every achievement included, then switches the state to Ready so polling can
 * begin. save and load write and read the two chameleon flags before handing the stream to
 * AchievementCollection, so both must keep that same order. syncAchievements fills a menu list and
 * copies the Chameleon entry's earned state into a flag.
 */
package com.zenravan.lovelove.managers;

import com.zenravan.lovelove.UI.AchievementEntry;
import com.zenravan.lovelove.UI.ListMenuEntry;
import com.zenravan.lovelove.objects.Achievement;
import com.zenravan.lovelove.objects.AchievementCollection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class AchievementManager 
{
	//managing the achevments...
	private static int earnedGamerScore = 0;
	/**
	 * Returned unchanged by getMaxGamerScore; it is a fixed constant, not a sum of the scores of
	 * all achievements.
	 */
	private final static int MAX_GAMER_SCORE = 200;

	public static int getEarnedGamerScore()
	{
		// The field is static, so it is reset before summing; without the reset each call would
		// add onto the last total. With earned achievements worth 10 and 20, every call returns 30
		// rather than 30, then 60.
		earnedGamerScore = 0;
		
		for (Achievement achievement : AchievementCollection.getAllAchievements())
			if (achievement.isEarned())
				earnedGamerScore += achievement.getScore();
		
		return earnedGamerScore;
	}
	
	public static int getMaxGamerScore()
	{
		return MAX_GAMER_SCORE;
	}

	/**
	 * Set from outside through setChameleon; the Chameleon condition only returns this flag, so
	 * the achievement is awarded on the first Ready poll after it becomes true.
	 */
	private static boolean isChameleon = false;
	public static boolean isChameleon()
	{
		return isChameleon;
	}
	
	public static void setChameleon(boolean value)
	{
		isChameleon = value;
	}
	
	/**
	 * Mirrors whether the Chameleon achievement is earned; syncAchievements copies it from the
	 * collection and load restores it from the stream.
	 */
	private static boolean isChameleonEarned = false;
	public static boolean isChameleonEarned()
	{
		return isChameleonEarned;
	}
	
	public static void setChameleonEarned(boolean value)
	{
		isChameleonEarned = value;
	}
	
	
	
	private static State state = State.Waiting;

    public static void save(ObjectOutputStream stream) throws IOException
    {
    	// The write order (isChameleon, isChameleonEarned, then collection state) must match the
    	// read order in load, or every value after the first mismatch is read into the wrong
    	// field.
    	stream.writeBoolean(isChameleon);
    	stream.writeBoolean(isChameleonEarned);
    	
    	AchievementCollection.saveState(stream);
    }
    
	private static boolean isRecovering = false;
    public static void load(ObjectInputStream stream) throws IOException
    {
    	// Once a load has run, retrieveAchievements no longer builds the handler list itself.
    	isRecovering = true;
    	// Reads in exactly the order save writes.
    	isChameleon = stream.readBoolean();
    	isChameleonEarned = stream.readBoolean();
    	
    	AchievementCollection.loadState(stream);
    }
    
	/**
	 * Runs only once retrieveAchievements has set the state to Ready; in Waiting it returns without
	 * checking anything.
	 */
	public static void updateAchievements() 
	{
		// Any state other than Ready falls to the default branch and returns without evaluating
		// any condition.
		switch(state)
		{
			case Ready:
				
				for (Achievement achievement : AchievementCollection.getHandledAchievements())
				{
	        		// Because || short-circuits, an achievement already awarded this session never
	        		// has its condition evaluated again; the condition runs only for achievements
	        		// not yet awarded.
	        		if (achievement.isEarnedInThisSession() || !achievement.getSuccessCondition().checkAchievementSuccess())
	        			continue;
	        		
	        		// The session flag is set before awarding, so later polls skip this
	        		// achievement and this loop hands each key to beginAwardAchievement at most
	        		// once per session.
	        		achievement.setEarnedInThisSession(true);
	        		AchievementCollection.beginAwardAchievement(achievement.getKey());
				}
				
			break;
			
			default:
			return;			
		}		
	}
		
	/**
	 * Appends one AchievementEntry per achievement, in collection order, without clearing the list
	 * first, so calling it twice on the same list duplicates every entry. The Chameleon flag is
	 * taken from the entry whose key matches "Chameleon" exactly (case-sensitive).
	 */
	public static void syncAchievements(List<ListMenuEntry> list)
	{
		int i = 0;
		for (i = 0; i < AchievementCollection.getAllAchievements().size(); i++)
		{
			list.add(new AchievementEntry(AchievementCollection.getAllAchievements().get(i)));
			if (AchievementCollection.getAllAchievements().get(i).getKey().compareTo("Chameleon") == 0)
			{
				setChameleonEarned(AchievementCollection.getAllAchievements().get(i).isEarned());
			}
		}
	}
	
    /**
     * Clears the handled list, then registers each achievement; registration order is the order
     * updateAchievements polls them. Each starting earned state comes from findEarnedStateForKey,
     * so a null or empty include array takes every earned flag from the loaded collection, while a
     * non-empty array leaves unlisted keys unearned.
     */
    public static void initializeAchievementHandlers(String[] include)
    {
    	AchievementCollection.getHandledAchievements().clear();
    	
        AchievementCollection.addHandledAchievement(
        		new Achievement(
        				"Smalltimer", 
        				findEarnedStateForKey("Smalltimer", include),
	        			new Achievement.AchievementEventListener()
	        			{
							public boolean checkAchievementSuccess() 
							{
								// Strictly greater than: a score of exactly 25000 does not
								// qualify, while 25001 does.
								return (ScoreManager.getCurrentScore() > 25000);
							}
	        			}));
		
	
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Bigtimer",
		        				findEarnedStateForKey("Bigtimer", include),
			        			new Achievement.AchievementEventListener()
			        			{
									public boolean checkAchievementSuccess() 
									{
										return (ScoreManager.getCurrentScore() > 250000);
									}
			        			}));
		
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Love is Money",
		        				findEarnedStateForKey("Love is Money", include),
			        			new Achievement.AchievementEventListener()
			        			{
									public boolean checkAchievementSuccess() 
									{
										return (ScoreManager.getCurrentScore() > 1000000);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"A Whole Lot of Love",
		        				findEarnedStateForKey("A Whole Lot of Love", include),
			        			new Achievement.AchievementEventListener()
			        			{
									public boolean checkAchievementSuccess() 
									{
										return (BlockManager.getReleasedBlocks() > 500);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Crashlanding",
		        				findEarnedStateForKey("Crashlanding", include),
			        			new Achievement.AchievementEventListener()
			        			{
									public boolean checkAchievementSuccess() 
									{
										// Needs more than 30 released blocks while getPlayedTime
										// is still below 3600 (60 * 60); 31 blocks at 3599 passes,
										// and 31 blocks at 3600 fails.
										return (BlockManager.getReleasedBlocks() > 30 && BlockManager.getPlayedTime() < 60 * 60);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Fling",
		        				findEarnedStateForKey("Fling", include),
			        			new Achievement.AchievementEventListener()
			        			{
									public boolean checkAchievementSuccess() 
									{
										// Passes for a count of 6, 7 or 8 with any type other than
										// the five excluded ones; a count of 7 of an excluded type
										// fails, as does a count of 9 of any type.
										return (ExplosionManager.getExplosionHistory().getCount() <= 8 &&
												ExplosionManager.getExplosionHistory().getCount() >= 6 &&
												ExplosionManager.getExplosionHistory().getType() != BlockManager.BlockType.BLOCK_GREEN &&
												ExplosionManager.getExplosionHistory().getType() != BlockManager.BlockType.BLOCK_ORANGE &&
												ExplosionManager.getExplosionHistory().getType() != BlockManager.BlockType.BLOCK_PURPLE &&
												ExplosionManager.getExplosionHistory().getType() != BlockManager.BlockType.BLOCK_CRAZY &&
												ExplosionManager.getExplosionHistory().getType() != BlockManager.BlockType.BLOCK_GRAY);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Heartbreaker",
		        				findEarnedStateForKey("Heartbreaker", include),
			        			new Achievement.AchievementEventListener()
			        			{
									public boolean checkAchievementSuccess() 
									{
										// Gray type only, with no upper bound on the count: 7, 12
										// or 40 all pass.
										return (ExplosionManager.getExplosionHistory().getCount() >= 7 && 
												ExplosionManager.getExplosionHistory().getType() == BlockManager.BlockType.BLOCK_GRAY);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        			"My First Love",
		        			findEarnedStateForKey("My First Love", include),
			        			new Achievement.AchievementEventListener()
			        			{
									public boolean checkAchievementSuccess() 
									{
										// Together with the next four crazy-type conditions, this
										// splits the count into half-open bands (4 to 9, 10 to 14,
										// 15 to 19, 20 to 24, then 25 and up), so one crazy count
										// matches exactly one band; 12, for example, matches only
										// Intelligent Casanova.
										return (ExplosionManager.getExplosionHistory().getCount() < 10 && 
												ExplosionManager.getExplosionHistory().getCount() >= 4 && 
												ExplosionManager.getExplosionHistory().getType() == BlockManager.BlockType.BLOCK_CRAZY);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Intelligent Casanova",
		        				findEarnedStateForKey("Intelligent Casanova", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
				        				return (ExplosionManager.getExplosionHistory().getCount() < 15 && 
				        						ExplosionManager.getExplosionHistory().getCount() >= 10 && 
				        						ExplosionManager.getExplosionHistory().getType() == BlockManager.BlockType.BLOCK_CRAZY);										
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Eros_proud",
		        				findEarnedStateForKey("Eros_proud", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										return (ExplosionManager.getExplosionHistory().getCount() < 20 && 
												ExplosionManager.getExplosionHistory().getCount() >= 15 && 
												ExplosionManager.getExplosionHistory().getType() == BlockManager.BlockType.BLOCK_CRAZY);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Venus sends her Love Love Love",
		        				findEarnedStateForKey("Venus sends her Love Love Love", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										return (ExplosionManager.getExplosionHistory().getCount() < 25 && 
												ExplosionManager.getExplosionHistory().getCount() >= 20 && 
												ExplosionManager.getExplosionHistory().getType() == BlockManager.BlockType.BLOCK_CRAZY );
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"What are you trying to prove",
		        				findEarnedStateForKey("What are you trying to prove", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										return (ExplosionManager.getExplosionHistory().getCount() >= 25 && 
												ExplosionManager.getExplosionHistory().getType() == BlockManager.BlockType.BLOCK_CRAZY );
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Masterplanner",
		        				findEarnedStateForKey("Masterplanner", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										// Any type qualifies; only a count of exactly 9 passes, so
										// 8 and 10 both fail.
										return (ExplosionManager.getExplosionHistory().getCount() == 9);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Gentle love",
		        				findEarnedStateForKey("Gentle love", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										// This overlaps the banded crazy conditions above: a crazy
										// count of 12 satisfies both this and Intelligent
										// Casanova, so one poll can award both.
										return (ExplosionManager.getExplosionHistory().getCount() >= 8 && 
												ExplosionManager.getExplosionHistory().getType() == BlockManager.BlockType.BLOCK_CRAZY);
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Colorizer",
		        				findEarnedStateForKey("Colorizer", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										// All three counters must be at least 1; the requirements
										// can be met in separate explosions, since each counter is
										// checked on its own.
										return (ExplosionManager.getExplosionHistory().getExplosion4LengthHistoryPurple() >= 1 &&
												ExplosionManager.getExplosionHistory().getExplosion4LengthHistoryOrange() >= 1 &&
												ExplosionManager.getExplosionHistory().getExplosion4LengthHistoryGreen() >= 1 );
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Brilliant Colorizer",
		        				findEarnedStateForKey("Brilliant Colorizer", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										// Same pattern as Colorizer, using the three 9-length
										// counters; the getter names are used exactly as they are
										// spelled.
										return (ExplosionManager.getExplosionHistory().getExplosion9LengthHistoryPrupul() >= 1 &&
												ExplosionManager.getExplosionHistory().getExplosion9LengthHistoryOrange() >= 1 &&
												ExplosionManager.getExplosionHistory().getExplosion9LengthHistoryGreen() >= 1 );
									}
			        			}));
		
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Chameleon",
		        				findEarnedStateForKey("Chameleon", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										return isChameleon();
									}
			        			}));
		
		AchievementCollection.addHandledAchievement(
		        		new Achievement(
		        				"Layer Upon Layer",
		        				findEarnedStateForKey("Layer Upon Layer", include),
			        			new Achievement.AchievementEventListener()
			        			{
				        			public boolean checkAchievementSuccess() 
									{
										// Inclusive bound: a combo factor of exactly 5 passes.
										return ScoreManager.getComboFactor() >= 5;
									}
			        			}));
		

    }

    
    /**
     * Returns false without any lookup when a non-empty include array does not list the key;
     * otherwise it returns the earned state of the first collection entry with that key, or false
     * if none matches. With include {"Fling"}, "Bigtimer" yields false and "Fling" yields its
     * stored state.
     */
    private static boolean findEarnedStateForKey(String key, String[] include)
    {
    	boolean earned = false;    	
    	
    	boolean found = false;
    	if (include != null && include.length > 0)
    	{
	    	for (int i = 0; i < include.length; i++)
	    	{
	    		// Matching uses compareTo equal to zero, so it is exact and case-sensitive; the
	    		// loop stops at the first match.
	    		found = (found || key.compareTo(include[i]) == 0);
	    		if (found)
	    			break;
	    	}
	    	
	    	if (!found)
	    		return earned;
    	}
    	
    	for (Achievement achievement : AchievementCollection.getAllAchievements())
    	{
    		if (achievement.getKey().compareTo(key) == 0)
    		{
    			earned = achievement.isEarned();
    			break;
    		}
    	}
    	
    	return earned;
    }
    
    public static void retrieveAchievements()
    {
    	// The collection is loaded before handlers are built, because findEarnedStateForKey reads
    	// each earned state from this loaded collection.
    	AchievementCollection.loadAchievementCollection();
    	// Handlers are built only on a call made while still Waiting and before any load; later
    	// calls reload the collection but keep the existing handler list.
    	if (state == State.Waiting && !isRecovering)
    		initializeAchievementHandlers(null);
    	// Set to Ready in every case, including after a load, so updateAchievements starts polling
    	// from the next call.
    	state = State.Ready;
    }
    
	
    
	/**
	 * Waiting until retrieveAchievements runs, then Ready; only Ready lets updateAchievements check
	 * conditions.
	 */
	public static enum State
	{
		Waiting,
		Ready
	}
}
