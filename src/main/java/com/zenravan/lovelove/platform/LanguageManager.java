/*
 * Provides localized UI strings through one process-wide LanguageManager stored in lang by
 * setLanguageManager. Subclasses fill dictionary in loadLanguage; getWord resolves keys against
 * dictionary, the supportedLanguages names, or altDictionary entries made by
 * alterWordBySubstitution. changeLanguage ignores unsupported codes and, when the player's entered
 * name equals the current language's standard name, swaps it for the new language's standard name.
 * It reads that word through the static lang instance, so lang must be set before any language
 * change.
 */
package com.zenravan.lovelove.platform;

import com.badlogic.gdx.Gdx;
import com.zenravan.lovelove.screens.GameOverScreen;

import java.util.HashMap;
import java.util.Set;

public abstract class LanguageManager {
	public static final String DEFAULT_LANG_CODE = "en";
	public static LanguageManager lang;
	/**
	 * Shared by every instance and keyed by two-letter code; getWord returns these display names
	 * for any two-character key.
	 */
	protected static HashMap<String, String> supportedLanguages = new HashMap<String, String>();
	
	static {
		supportedLanguages.put(DEFAULT_LANG_CODE, "English");
		supportedLanguages.put("de", "Deutsch");
		supportedLanguages.put("fr", "française");
		supportedLanguages.put("es", "español");
		supportedLanguages.put("it", "italiano");
	}
	
	/**
	 * Empty until a language is loaded; the value "default" is treated as English by
	 * isActiveLanguage.
	 */
	protected String activeLanguage = "";
	protected HashMap<String, String> dictionary = new HashMap<String, String>();
	/**
	 * Holds results of alterWordBySubstitution under "alt-" prefixed keys, one entry per original
	 * key.
	 */
	protected HashMap<String, String> altDictionary = new HashMap<String, String>(); // For storing altered words

	// Key names (ID) for words 
	public static final String OPTIONS_AND_HELP = "options_and_help";
	public static final String VERSION = "version";
	public static final String TRIAL_MODE = "trial_mode";
	public static final String LANGUAGES = "languages";
	public static final String OK = "ok";
	public static final String YES = "yes";
	public static final String NO = "no";
	public static final String DYN_BACKGROUND = "dyn_background";
	public static final String GRAPHICS = "graphics";
	public static final String PARTICLES = "particles";
	public static final String UPDATE = "update";
	public static final String UPDATE_BODY = "update_body";
	public static final String CREDITS = "credits";
	public static final String PRODUCER = "producer";
	public static final String PROGRAMMING = "programming";
	public static final String DESIGN = "design";
	public static final String SPECIAL_THANKS = "thanks";
	public static final String MUSIC = "music";
	public static final String SOUND_FX = "sound_fx";
	public static final String PERSONAL_RECORDS = "personal_records";
	public static final String TODAY_SCORE = "today_score";
	public static final String WEEK_SCORE = "week_score";
	public static final String LEADERBOARDS = "leaderboards";
	public static final String START_GAME = "start_game";
	public static final String FRIENDS_RECORDS = "friends_records";
	public static final String REAL_TIME = "real_time";
	public static final String HOW_TO_PLAY = "how_to_play";
	public static final String GLOBAL_RANK_MSG = "global_rank_msg";
	public static final String SCOREMESSAGE = "scoreMessage";
	public static final String RANKMESSAGE = "rankMessage";
	public static final String NEW_GAME = "new_game";
	public static final String RESUME = "resume";
	public static final String POOR_SUBMIT ="poor_submit";
	public static final String SCORED_X_WITH_RANK_Y = "scored_x_with_rank_y";
	public static final String SCORE = "score";
	public static final String NUMBER = "number";
	public static final String TOUCH_SOUNDS = "touch_sounds";

	/**
	 * These three keys map to the dictionary entries error1 to error3.
	 */
	public static final String NO_CONNECTION = "error1";
	public static final String NOT_SIGNED_IN = "error2";
	public static final String COULD_NOT_REACH_LIVE = "error3";

	public static final String HOWTO_UNDER1 = "howto_under1";
	public static final String HOWTO_UNDER2 = "howto_under2";
	public static final String HOWTO_UNDER3 = "howto_under3";
	public static final String HOWTO_UNDER4 = "howto_under4";
	public static final String HOWTO_OVER1 = "howto_over1";
	public static final String HOWTO_OVER2 = "howto_over2";
	public static final String HOWTO_OVER3 = "howto_over3";
	public static final String HOWTO_OVER4 = "howto_over4";
	public static final String HOWTO5_1 = "howto5_1";
	public static final String HOWTO5_2 = "howto5_2";
	public static final String HOWTO5_3 = "howto5_3";
	public static final String HOWTO5_4 = "howto5_4";
	public static final String COMBO = "combo";

	public static final String GAME_OVER = "gameover";
	/**
	 * Map lookups are case sensitive, so CONGRATS and SCOREHEADER name two separate entries.
	 */
	public static final String CONGRATS = "Congratulations";
	public static final String SCOREHEADER = "congratulations";

	public static final String UPDATE_COMPLETE = "success1";
	public static final String LOADING = "loading";
	public static final String LOCKED = "locked";
	public static final String UNLOCKED = "unlocked";

	public static final String UPDATE_IMPACT1 = "update_impact1";
	public static final String UPDATE_IMPACT2 = "update_impact2";

	public static final String SUBMIT_FAILED_TITLE = "submit_failed_title";
	public static final String SUBMIT_FAILED_BODY = "submit_failed_body";
	public static final String CACHE_SUCCEEDED_TITLE = "cache_succeded_title";
	public static final String CACHE_SUCCEEDED_BODY = "cache_succeded_body";
	public static final String CACHE_FAILED_TITLE = "cache_failed_title";
	public static final String CACHE_FAILED_BODY = "cache_failed_body";

	public static final String PURCHASE = "purchase";
	public static final String TRIAL_END1 = "trial_end1";
	public static final String TRIAL_END2  = "trial_end2";

	public static final String CHANGE_NAME = "change_name";
	public static final String CHANGE_NAME_TITLE = "chagne_name_title";
	public static final String CHANGE_NAME_BODY = "change_name_body";
	public static final String CHANGE_NAME_INVALID = "change_name_invalid";
	public static final String CHANGE_NAME_SHORT = "change_name_short";
	public static final String CHANGE_NAME_LONG = "change_name_long";
	public static final String CHANGE_NAME_ERROR_TITLE ="change_name_error_title";
	public static final String CHANGE_NAME_STD_NAME = "change_name_std_name";

	public static final String ACHIEVEMENTS =  "achievements";
	public static final String ACHIEVEMENT_TITLE = "achievement_title";
	public static final String ACHIEVEMENT_RECORDS = "achievement_records";
	public static final String ACHIEVEMENT_DESCRIPTION = "decription";
	public static final String ACHIEVEMENT_HOW_TO_EARN = "how_to_earn";
	public static final String ACHIEVEMENT_TRAIL1 = "achievement_trial1";
	public static final String ACHIEVEMENT_TRAIL2 = "achievement_trial2";
	public static final String ACHIEVEMENT_TRAIL3 = "achievement_trial3";

	/**
	 * Uses the same key string as NUMBER, so both constants look up the same dictionary entry.
	 */
	public static final String NR = "number";

	public static final String ABOUT = "about";

	public static final String SUBMIT_INTERNAL_E = "submit_internal_e";
	public static final String MUSIC_CONTROL_IMPACT_INTERRUPT= "music_impact_interrupt";
	public static final String MUSIC_CONTROL_IMPACT_CONTINUE= "music_impact_continue";
	public static final String MUSIC_CONTROL_HEADER= "music_control_header";
	public static final String MUSIC_CONTROL_IMPACT_START= "music_impact_start";
	public static final String SCORE_SUBMIT= "submit_score";
	public static final String SUBMIT_WILL_CACHE = "submit_will_cache";

	/**
	 * Returns the live key set of the shared map, so it reflects any later additions.
	 */
	public Set<String> SupportedLanguageCodes() {
		return supportedLanguages.keySet();
	}

	public boolean isActiveLanguage(String langCode) {
		// English matches both "en" and the "default" marker, so switching between them is treated
		// as no change.
		return (langCode.equals(DEFAULT_LANG_CODE) && activeLanguage.equals("default")) ||
				langCode.equals(activeLanguage);
	}

	public boolean isDefaultLanguage(String langCode) {
		return langCode.equals(DEFAULT_LANG_CODE);
	}

	// Getter/setter pair for the active language
	public String ActiveLanguage() {
		return this.activeLanguage;
	}
	
	/**
	 * Setter half of the pair; changeLanguage repeats the active-language check, so this early
	 * return only skips an exact string match.
	 */
	public void ActiveLanguage(String value) {
		if (activeLanguage.equals(value)) {return;}
		changeLanguage(value);
	}
	
	public static void setLanguageManager(LanguageManager manager) {
		lang = manager;
	}
	
	/**
	 * Unknown codes other than "default" leave the current language loaded and the entered name
	 * untouched.
	 */
	public void changeLanguage(String languageCode) {
		if (isActiveLanguage(languageCode)) {
			return;
		}

		// The name must be compared before loading, because afterwards getWord would return the
		// new language's standard name.
		boolean isStandardNameLoaded = false;
		// If the player still has the standard name, it is replaced by the standard name of the new language
		if (GameOverScreen.getEnteredName().equals(lang.getWord(CHANGE_NAME_STD_NAME))) {
			 isStandardNameLoaded = true;
		}
		
		if (languageCode.equals("default")) {
			loadLanguage("default");
		} else {
			String languageName = supportedLanguages.get(languageCode);
			if (languageName != null) {
				loadLanguage(languageCode);
			}

		}
		// Restoring after the load writes the new language's standard name, for example replacing
		// the English default with the German one when switching to "de".
		if (isStandardNameLoaded) {
			GameOverScreen.setEnteredName(lang.getWord(CHANGE_NAME_STD_NAME));
		}
         
	}
	/**
	 * Lookup order: "alt-" keys in altDictionary, then two-character language codes, then
	 * dictionary; a missing dictionary key yields "".
	 */
	public String getWord(String key) {

		String value;
		// first check for if we request an alternative, in that case, send it directly
		if(key.length() > 4)
		{
			// A key of exactly four characters such as "alt-" skips this branch because of the
			// length check above.
			if(key.substring(0, 4).compareTo("alt-") == 0)
			{
				value = altDictionary.get(key);

				if(value != null)  // if the alt exists!
				{
					return value;
					
				}
				else
				{
					System.err.println("Not a valid key");
					// After requesting exit, execution continues to the ordinary lookups below, so
					// the call still returns a value.
					Gdx.app.exit();
				}
			}
		}
		
		// check for a language request
		if(key.length() == 2)
		{
			value = supportedLanguages.get(key);
			if(value != null)  // if the language exists!
			{
				return value;
				
			}
		}
			
		// get the word
		value = dictionary.get(key);
		
		
		if(value == null)
		{
			value = "";
		}
		
		
		
		return value;
	}

	/**
	 * Implementations fill dictionary for the given code or for the "default" marker.
	 */
	public abstract void loadLanguage(String languageCode);
	public abstract void loadSystemLanguage();
	
	// Replaces "#" + substituteChar in the word with substituteWithChar and stores the result under an "alt-" key.
	// Returns key for the altered word to be accessed by getWord()
	public String alterWordBySubstitution(String key, String substituteChar, String substituteWithChar)
	{
		String value;
		String altKey;

		// The key must exist in dictionary, since replace is called on the lookup result.
		value = dictionary.get(key);
        altKey = "alt-"+key;
        // The marker is "#" plus substituteChar, e.g. substituteChar "1" and substituteWithChar
        // "5" turn "Rank #1" into "Rank 5"; every occurrence is replaced.
        value = value.replace("#" + substituteChar, substituteWithChar);
        
		// Both branches leave altDictionary holding only the newest value for altKey.
		if(altDictionary.containsKey(altKey))  // if the key alreay exists, remove entry
		{
			altDictionary.remove(altKey);
			altDictionary.put(altKey, value);
		}
		else
		{
			altDictionary.put(altKey, value);
		}
        
        return altKey;
	}



}
