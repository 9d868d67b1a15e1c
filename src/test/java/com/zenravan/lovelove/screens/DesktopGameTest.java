package com.zenravan.lovelove.screens;

import static com.zenravan.lovelove.screens.GameWindow.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.zenravan.lovelove.UI.ContentCarousel;
import com.zenravan.lovelove.managers.OptionsManager;
import com.zenravan.lovelove.managers.ParticleManager;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.platform.LanguageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1, 9 to 12 and 14 in the running desktop game. */
public class DesktopGameTest {

	@BeforeClass
	public static void startTheGame() throws Exception {
		start();
	}

	@After
	public void backToTheMainMenu() throws Exception {
		for (int i = 0; i < 5; i++) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ScreenManager.getTopScreen().IsActive();
				}
			});
			MenuScreen top = (MenuScreen) run(new Callable<GameScreen>() {
				public GameScreen call() {
					return ScreenManager.getTopScreen();
				}
			});
			if (top instanceof MainMenuScreen)
				return;
			back(top);
		}
	}

	private static MenuScreen open(MenuScreen menu, int entry) throws Exception {
		tap(menu, menu.MenuEntries().get(entry));
		MenuScreen opened = (MenuScreen) run(new Callable<GameScreen>() {
			public GameScreen call() {
				return ScreenManager.getTopScreen();
			}
		});
		waitForTop(opened);
		return opened;
	}

	private static MenuScreen options() throws Exception {
		MenuScreen options = open(ScreenManager.MainMenuScreen(), 3);
		assertTrue(options instanceof OptionsMenuScreen);
		return options;
	}

	@Test
	public void startShowsTheMainMenuOverTheBackgroundAndTheBoard() throws Exception {
		GameScreen[] screens = run(new Callable<GameScreen[]>() {
			public GameScreen[] call() {
				return ScreenManager.getScreens();
			}
		});
		assertTrue(screens[0] instanceof BackgroundScreen);
		assertTrue(screens[1] instanceof GameplayScreen);
		assertTrue(screens[screens.length - 1] instanceof MainMenuScreen);
		assertEquals(480, Gdx.graphics.getWidth());
		assertEquals(800, Gdx.graphics.getHeight());
		assertEquals("New game", LanguageManager.lang.getWord("new_game"));
	}

	@Test
	public void optionTogglesActAtOnceAndAreKeptInOptionXml() throws Exception {
		MenuScreen options = options();
		boolean music = SoundManager.MusicEnabled(), fx = SoundManager.SoundFXEnabled(),
				touch = SoundManager.TouchSoundsEnabled(), dynamic = BackgroundScreen.isDynamicBackgroundEnabled(),
				realTime = BackgroundScreen.isRealTimeBackground(), particles = ParticleManager.isEnabled();
		for (int i = 0; i < 6; i++)
			tap(options, options.MenuEntries().get(i));
		assertEquals(!music, SoundManager.MusicEnabled());
		assertEquals(!fx, SoundManager.SoundFXEnabled());
		assertEquals(!touch, SoundManager.TouchSoundsEnabled());
		assertEquals(!dynamic, BackgroundScreen.isDynamicBackgroundEnabled());
		assertEquals(!realTime, BackgroundScreen.isRealTimeBackground());
		assertEquals(!particles, ParticleManager.isEnabled());

		run(new Callable<Object>() {
			public Object call() {
				GameOverScreen.setEnteredName("Tester");
				OptionsManager.SaveOptions();
				SoundManager.MusicEnabled(true);
				SoundManager.SoundFXEnabled(true);
				ParticleManager.setEnabled(true);
				GameOverScreen.setEnteredName("Someone");
				OptionsManager.LoadOptions(true);
				return null;
			}
		});
		String saved = new String(Files.readAllBytes(new File("Saved-files/Option.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("Tester"));
		assertEquals(!music, SoundManager.MusicEnabled());
		assertEquals(!fx, SoundManager.SoundFXEnabled());
		assertEquals(!particles, ParticleManager.isEnabled());
		assertEquals("Tester", GameOverScreen.getEnteredName());
	}

	@Test
	public void choosingALanguageSwitchesEveryText() throws Exception {
		MenuScreen languages = open(options(), 7);
		assertTrue(languages instanceof LanguageScreen);
		for (int i = 0; i < languages.MenuEntries().size(); i++)
			if (languages.MenuEntries().get(i).Key().equals("de"))
				tap(languages, languages.MenuEntries().get(i));
		assertEquals("de", LanguageManager.lang.ActiveLanguage());
		assertEquals("Neues Spiel", LanguageManager.lang.getWord("new_game"));
		assertEquals("Sprachen", LanguageManager.lang.getWord(languages.MenuTitleKey()));
		for (int i = 0; i < languages.MenuEntries().size(); i++)
			if (languages.MenuEntries().get(i).Key().equals("en"))
				tap(languages, languages.MenuEntries().get(i));
		assertEquals("default", LanguageManager.lang.ActiveLanguage());
		assertEquals("New game", LanguageManager.lang.getWord("new_game"));
	}

	@Test
	public void howToPlayPagesFlickBothWays() throws Exception {
		final HowToPlayMenuScreen howTo = (HowToPlayMenuScreen) open(options(), 6);
		final List<Integer> pages = new ArrayList<Integer>();
		howTo.contentCarousel.addEventListener(new ContentCarousel.PageChangeEventListener() {
			public void willChangePage(Object owner, int previousPage, int currentPage) {
				pages.add(currentPage);
			}

			public void didChangePage(Object owner, int previousPage, int currentPage) {
			}
		});
		for (final float velocity : new float[] { -1000, -1000, 1000 }) {
			run(new Callable<Boolean>() {
				public Boolean call() {
					return ((GestureDetector.GestureListener) Gdx.input.getInputProcessor()).fling(velocity, 0, 0);
				}
			});
			frames(12);
		}
		assertEquals("[1, 2, 1]", pages.toString());
	}

	@Test
	public void creditsShowTheirTitleAndATapReturns() throws Exception {
		MenuScreen options = options();
		MenuScreen credits = open(options, 8);
		assertTrue(credits instanceof CreditsMenuScreen);
		assertEquals("Credits", LanguageManager.lang.getWord(credits.MenuTitleKey()));
		tapAnywhere(credits);
		waitForTop(options);
	}

	@Test
	public void backgroundFollowsTheClockOrRunsItsOwnDay() throws Exception {
		final BackgroundScreen background = (BackgroundScreen) run(new Callable<GameScreen>() {
			public GameScreen call() {
				BackgroundScreen.setDynamicBackgroundEnabled(true);
				BackgroundScreen.setRealTimeBackground(true);
				return ScreenManager.getScreens()[0];
			}
		});
		frames(3);
		assertEquals(new DateTime().getHourOfDay(), background.hour);

		BackgroundScreen.setRealTimeBackground(false);
		frames(3);
		double before = background.min;
		frames(10);
		assertNotEquals(before, background.min, 0.0);

		BackgroundScreen.setDynamicBackgroundEnabled(false);
		frames(3);
		before = background.min;
		frames(10);
		assertEquals(before, background.min, 0.0);
		BackgroundScreen.setDynamicBackgroundEnabled(true);
		BackgroundScreen.setRealTimeBackground(true);
	}
}
