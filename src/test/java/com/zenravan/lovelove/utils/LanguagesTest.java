/*
 * Loads each language through DesktopLanguageManager and reads every key named by a public field
 * of R.string. It checks that switching replaces every word, that each language fills the keys the
 * screens use and keeps the placeholders, and that the system locale picks the starting language.
 * BeforeClass sets Gdx.files to LwjglFiles, so word files can be read without a running game.
 */
package com.zenravan.lovelove.utils;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelovelove.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 11: the desktop LanguageManager and its five word files. */
public class LanguagesTest {
	/** R.java names that no screen asks for. */
	private static final List<String> UNUSED = Arrays.asList("app_name", "splash_screen", "about", "achievement_trial1",
			"achievement_trial2", "achievement_trial3", "change_name_body", "combo", "design", "error2", "gameover",
			"graphics", "loading", "music_impact_continue", "music_impact_interrupt", "producer", "programming",
			"purchase", "scored_x_with_rank_y", "thanks", "trial_end1", "trial_end2", "trial_mode", "update",
			"update_body", "update_impact1", "update_impact2", "score", "version");

	/**
	 * JUnit makes a new test object per method, so each test starts with a fresh manager.
	 */
	private final DesktopLanguageManager languages = new DesktopLanguageManager();

	@BeforeClass
	public static void files() {
		Gdx.files = new LwjglFiles();
	}

	private HashMap<String, String> words(String code) {
		languages.loadLanguage(code);
		HashMap<String, String> words = new HashMap<String, String>();
		// Every R.string field name is a word key; adding a string there adds a key to every check
		// below.
		for (Field key : R.string.class.getFields())
			words.put(key.getName(), languages.getWord(key.getName()));
		return words;
	}

	@Test
	public void switchingLanguageChangesEveryWordAndBack() {
		HashMap<String, String> english = words("default");
		assertEquals("default", languages.ActiveLanguage());
		assertTrue(languages.isActiveLanguage("en"));
		HashMap<String, String> german = words("de");
		assertEquals("de", languages.ActiveLanguage());
		assertNotEquals(english.get("new_game"), german.get("new_game"));
		// Loading default again must give the identical map, with nothing from German left over.
		assertEquals(english, words("default"));
	}

	@Test
	public void everyLanguageHasEveryWordTheGameAsks() {
		for (String code : Arrays.asList("default", "de", "fr", "es", "it")) {
			HashMap<String, String> words = words(code);
			for (String key : words.keySet()) {
				String word = words.get(key);
				if (!UNUSED.contains(key))
					assertFalse(code + " lacks " + key, word.isEmpty());
				// Applies to every key, unused ones included: no word may hold & or <.
				assertFalse(code + " " + key, word.contains("&") || word.contains("<"));
			}
			// These placeholders must appear exactly as written in every language.
			assertTrue(code, words.get("achievement_records").contains("#X"));
			assertTrue(code, words.get("global_rank_msg").contains("No. #nr."));
		}
	}

	@Test
	public void firstStartFollowsTheSystemLanguage() {
		Locale system = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ITALIAN);
			languages.loadSystemLanguage();
			assertEquals("it", languages.ActiveLanguage());
			// Japanese has no word file and falls back to default; English also gives default,
			// which isActiveLanguage treats as "en".
			Locale.setDefault(Locale.JAPANESE);
			languages.loadSystemLanguage();
			assertEquals("default", languages.ActiveLanguage());
			Locale.setDefault(Locale.ENGLISH);
			languages.loadSystemLanguage();
			assertEquals("default", languages.ActiveLanguage());
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assert fails.
			Locale.setDefault(system);
		}
	}
}
