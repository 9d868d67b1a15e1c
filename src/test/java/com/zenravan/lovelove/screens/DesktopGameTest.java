/*
 * Runs against the real desktop window that GameWindow starts once for the whole class. It drives
 * the game with taps, flings and back presses posted to the render thread. Each test opens menus
 * from the main menu, acts, and then reads static settings or screen fields. After each test,
 * backToTheMainMenu presses back on whatever menu is on top until the main menu shows again. Tests
 * share one game, so settings one test changes stay changed for the next.
 */
package com.zenravan.lovelove.screens;

import static com.zenravan.lovelove.screens.GameWindow.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.ContentCarousel;
import com.zenravan.lovelove.UI.HowToSide;
import com.zenravan.lovelove.UI.MenuEntry;
import com.zenravan.lovelove.UI.NavigationBar;
import com.zenravan.lovelove.UI.SlideNotifier;
import com.zenravan.lovelove.UI.TextContainer;
import com.zenravan.lovelove.UI.UIElement;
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
		// start clears Saved-files before launching, so the class begins without earlier saves.
		start();
	}

	@After
	public void backToTheMainMenu() throws Exception {
		// At most five back presses are made; if the main menu is still not on top after them, the
		// loop ends without failing.
		for (int i = 0; i < 5; i++) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ScreenManager.getTopScreen().IsActive();
				}
			});
			// The cast assumes every screen left on top is a MenuScreen.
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

	/**
	 * Taps the entry by index, then takes whatever screen is on top right afterwards as the opened
	 * one and waits until it is active.
	 */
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
		// Entry 3 of the main menu is taken as the options menu; the assertion fails if the menu
		// order changes.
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
		// These match the window size set in DesktopLauncher.config.
		assertEquals(480, Gdx.graphics.getWidth());
		assertEquals(800, Gdx.graphics.getHeight());
		assertEquals("New game", LanguageManager.lang.getWord("new_game"));
	}

	@Test
	public void optionTogglesActAtOnceAndAreKeptInOptionXml() throws Exception {
		MenuScreen options = options();
		// Each switch's state is read before tapping, so the test works from any starting value.
		boolean music = SoundManager.MusicEnabled(), fx = SoundManager.SoundFXEnabled(),
				touch = SoundManager.TouchSoundsEnabled(), dynamic = BackgroundScreen.isDynamicBackgroundEnabled(),
				realTime = BackgroundScreen.isRealTimeBackground(), particles = ParticleManager.isEnabled();
		// The first six entries of the options menu are the six switches read above, each flipped
		// by one tap.
		for (int i = 0; i < 6; i++)
			tap(options, options.MenuEntries().get(i));
		assertEquals(!music, SoundManager.MusicEnabled());
		assertEquals(!fx, SoundManager.SoundFXEnabled());
		assertEquals(!touch, SoundManager.TouchSoundsEnabled());
		assertEquals(!dynamic, BackgroundScreen.isDynamicBackgroundEnabled());
		assertEquals(!realTime, BackgroundScreen.isRealTimeBackground());
		assertEquals(!particles, ParticleManager.isEnabled());

		// The sequence is save, then overwrite some settings and the entered name, then load. The
		// checks below must see the saved values, not the overwritten ones.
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
		// Saved-files/Option.xml is read as UTF-8 text and must contain the name saved above.
		String saved = new String(Files.readAllBytes(new File("Saved-files/Option.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("Tester"));
		assertEquals(!music, SoundManager.MusicEnabled());
		assertEquals(!fx, SoundManager.SoundFXEnabled());
		assertEquals(!particles, ParticleManager.isEnabled());
		assertEquals("Tester", GameOverScreen.getEnteredName());
	}

	@Test
	public void choosingALanguageSwitchesEveryText() throws Exception {
		// Entry 7 of options opens the language list. Its entries are found by their word key, de
		// or en, not by position.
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
		// Choosing en sets the active language to "default", not "en".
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
		// Two flings left, at velocity -1000, and one right are expected to turn to pages 1, 2 and
		// then 1 again, as willChangePage records them. The 12 frames after each fling let the
		// turn run.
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
	public void pagesHandedInAsAListTurnAreSizedAndCanGo() throws Exception {
		// The callable returns one string, so both findings are checked with a single assertEquals
		// on the render thread's result.
		assertEquals("[true, 0]", run(new Callable<String>() {
			public String call() {
				ArrayList<UIElement> sides = new ArrayList<UIElement>();
				sides.add(new HowToSide("howto_over1", "howto_under1", "howToPlayParts1", null));
				sides.add(new HowToSide("howto_over4", "howto_under4", "howToPlayParts4", null));
				ContentCarousel carousel = new ContentCarousel(new Vector2(0, 0), sides);
				// The second page is moved away first, so placed shows whether setActivePage puts
				// the active page back at x 0.
				sides.get(1).Position(new Vector2(-500, -500));
				carousel.setActivePage(1);
				boolean placed = sides.get(1).Position().x == 0;
				InputState input = (InputState) Gdx.input.getInputProcessor();
				Vector2 zero = new Vector2();
				// A queued left flick at velocity -1000 is handed to handleInput, and the listener
				// records the page the carousel turns to, expected 0.
				input.Gestures().add(input.new GestureSample(InputState.GestureType.Flick, zero, zero, new Vector2(-1000, 0), zero));
				final List<Integer> turnedTo = new ArrayList<Integer>();
				carousel.addEventListener(new ContentCarousel.PageChangeEventListener() {
					public void willChangePage(Object owner, int previousPage, int currentPage) {
						turnedTo.add(currentPage);
					}

					public void didChangePage(Object owner, int previousPage, int currentPage) {
					}
				});
				carousel.handleInput(input);
				// Cleared so the flick is not handled again through the game's shared InputState.
				input.Gestures().clear();
				carousel.setActivePage(1);
				carousel.remove(sides.get(1));
				// The update after removing the active page must run without throwing.
				carousel.update(new GameTime());
				return "[" + placed + ", " + turnedTo.get(0) + "]";
			}
		}));
	}

	@Test
	public void barsBoxesAndNoticesKeepTheirPlaceAndText() throws Exception {
		final GameTime time = new GameTime();
		assertEquals("[240.0, Saved]", run(new Callable<String>() {
			public String call() throws Exception {
				// The bar is made at x 240 and its side count is changed to 5. The check expects
				// its centre, the position plus half its width, to stay at 240.
				NavigationBar bar = new NavigationBar(new Vector2(240, 100), 3);
				bar.Sides(5);
				SlideNotifier notice = new SlideNotifier("Loading", false);
				notice.ChangeMessage("Saved", false, false);
				notice.show();
				// 60 frames of 1/60 s give the notice one second to take the changed message.
				for (int i = 0; i < 60; i++) {
					time.update(1 / 60f);
					notice.update(time);
				}
				// The notifier keeps its title container private, so it is read through field.
				TextContainer text = (TextContainer) field(SlideNotifier.class, "notificationTitleContainer").get(notice);
				return "[" + (bar.Position().x + bar.Size().x / 2) + ", " + text.TextKey() + "]";
			}
		}));

		MainMenuScreen menu = run(new Callable<MainMenuScreen>() {
			public MainMenuScreen call() {
				MainMenuScreen menu = new MainMenuScreen(true);
				// The Resume entry is added once; the check below counts exactly one entry with
				// key resume.
				menu.addResumeEntry();
				ScreenManager.addScreen(new MessageBoxScreen("Alert", "Look", MessageBoxScreen.MessageType.ALERT, true));
				return menu;
			}
		});
		assertTrue(menu.isResumeable());
		int resumes = 0;
		for (MenuEntry entry : menu.MenuEntries())
			resumes += entry.Key().equals("resume") ? 1 : 0;
		assertEquals(1, resumes);
		// Index 1 is the box's description text.
		assertEquals("Look", messageBox()[1]);
		closeMessageBox();
	}

	@Test
	public void creditsShowTheirTitleAndATapReturns() throws Exception {
		MenuScreen options = options();
		MenuScreen credits = open(options, 8);
		assertTrue(credits instanceof CreditsMenuScreen);
		assertEquals("Credits", LanguageManager.lang.getWord(credits.MenuTitleKey()));
		// Any tap on the credits screen leaves it and returns to the options menu.
		tapAnywhere(credits);
		waitForTop(options);
	}

	@Test
	public void backgroundFollowsTheClockOrRunsItsOwnDay() throws Exception {
		final BackgroundScreen background = (BackgroundScreen) run(new Callable<GameScreen>() {
			public GameScreen call() {
				// Both switches are set on the render thread before the background, the first
				// screen in the stack, is read.
				BackgroundScreen.setDynamicBackgroundEnabled(true);
				BackgroundScreen.setRealTimeBackground(true);
				return ScreenManager.getScreens()[0];
			}
		});
		frames(3);
		// With real time on, the background's hour field must match the current hour of the local
		// clock, read through Joda-Time.
		assertEquals(new DateTime().getHourOfDay(), background.hour);

		// This setter and the ones below run on the test thread, not through run.
		BackgroundScreen.setRealTimeBackground(false);
		frames(3);
		// Without real time the background runs its own day, so min must change over ten frames.
		double before = background.min;
		frames(10);
		assertNotEquals(before, background.min, 0.0);

		BackgroundScreen.setDynamicBackgroundEnabled(false);
		frames(3);
		// With the dynamic background off, min must stay the same over ten frames.
		before = background.min;
		frames(10);
		assertEquals(before, background.min, 0.0);
		// Both switches are set back on for any later test.
		BackgroundScreen.setDynamicBackgroundEnabled(true);
		BackgroundScreen.setRealTimeBackground(true);
	}
}
