/*
 * Reads word lists into the shared dictionary of the LanguageManager base. loadSystemLanguage
 * takes the language code of the JVM's default locale and hands it to loadLanguage. That method
 * rebuilds the dictionary from scratch and records the code as the active language.
 */
package com.zenravan.lovelove.utils;

import com.badlogic.gdx.Gdx;
import com.zenravan.lovelove.platform.LanguageManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;
import java.util.Properties;

/**
 * Desktop LanguageManager. Each language's words are a UTF-8 properties file under
 * data/languages; every language is loaded over English, so a missing word falls back to it.
 */
public class DesktopLanguageManager extends LanguageManager {

	@Override
	public void loadLanguage(String languageCode) {
		// Clearing first keeps words of the previously loaded language out of the new one.
		dictionary.clear();
		readWords(DEFAULT_LANG_CODE);
		if (!languageCode.equals("default")) {
			readWords(languageCode);
		}
		activeLanguage = languageCode;
	}

	@Override
	public void loadSystemLanguage() {
		String code = Locale.getDefault().getLanguage();
		// A system language that is the default language, or is not supported, loads as "default",
		// which reads English only.
		if (SupportedLanguageCodes().contains(code) && !isDefaultLanguage(code)) {
			loadLanguage(code);
		} else {
			loadLanguage("default");
		}
	}

	private void readWords(String languageCode) {
		Properties words = new Properties();
		try {
			Reader reader = new InputStreamReader(Gdx.files.internal("data/languages/" + languageCode + ".properties").read(), "UTF-8");
			try {
				words.load(reader);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// On a failed read the trace is printed and the loop below still runs, copying
			// whatever the Properties object holds, possibly nothing.
			e.printStackTrace();
		}
		for (String key : words.stringPropertyNames()) {
			dictionary.put(key, words.getProperty(key));
		}
	}
}
