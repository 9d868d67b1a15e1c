/*
 * Drives the three global leaderboard pages, the game-over name checks, score submission and
 * offline caching, against a LeaderboardServer process. A listener added on the game's side in
 * BeforeClass appends every upload answer to uploads; a test clears that list before the action
 * whose answers it reads. names() waits until a page has all its data, then reads it in list
 * order, asserting that scores never rise. submit() taps submit on the game-over screen, waits for
 * the global-score screen to be fully shown, taps it away and waits for the main menu. No order is
 * fixed, so each test sets up its own scores; stopping the server drops every score it held.
 */
package com.zenravan.lovelove.screens;

import static com.zenravan.lovelove.screens.GameWindow.*;
import static org.junit.Assert.*;

import com.zenravan.lovelove.UI.ContentCarousel;
import com.zenravan.lovelove.UI.GlobalLeaderBoardEntry;
import com.zenravan.lovelove.UI.ListMenuEntry;
import com.zenravan.lovelove.UI.SlideNotifier;
import com.zenravan.lovelove.events.LeaderboardLoadEventArgs;
import com.zenravan.lovelove.events.LeaderboardUploadEventArgs;
import com.zenravan.lovelove.leaderboard.LeaderboardCollection;
import com.zenravan.lovelove.leaderboard.LeaderboardEntryData;
import com.zenravan.lovelove.leaderboard.LeaderboardManager;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.platform.NetworkAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 5, 6 and 7 against the leaderboard stand-in on this machine. */
public class LeaderboardTest {
	private static StandInServer server;
	/**
	 * Upload answers in arrival order, filled only by the listener; tests index from 0, so the
	 * clear must come before the submit or upload being checked.
	 */
	private static final List<LeaderboardUploadEventArgs> uploads = new ArrayList<LeaderboardUploadEventArgs>();

	@BeforeClass
	public static void startTheServerAndTheGame() throws Exception {
		server = new StandInServer();
		server.start();
		start();
		run(new Callable<Object>() {
			public Object call() {
				LeaderboardManager.addEventListener(new LeaderboardManager.LeaderboardEventListener() {
					public void leaderboardUploadRequestCompletion(LeaderboardUploadEventArgs args) {
						uploads.add(args);
					}

					// Load answers are ignored here; pages are read through names() instead.
					public void leaderboardLoadCompletion(LeaderboardLoadEventArgs args) {
					}
				});
				return null;
			}
		});
	}

	@AfterClass
	public static void stopTheServer() throws Exception {
		server.stop();
	}

	private static List<String> names(final LeaderboardCollection page) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.hasAllData();
			}
		});
		return run(new Callable<List<String>>() {
			public List<String> call() {
				List<String> names = new ArrayList<String>();
				// Starting at Long.MAX_VALUE lets any first score pass, and the <= lets ties pass:
				// 9000, 7000, 7000 is accepted, while 5000 then 7000 fails.
				long previous = Long.MAX_VALUE;
				for (ListMenuEntry entry : page) {
					GlobalLeaderBoardEntry score = (GlobalLeaderBoardEntry) entry;
					assertTrue("listed by rank", score.ScoreValue() <= previous);
					previous = score.ScoreValue();
					names.add(score.getName());
				}
				return names;
			}
		});
	}

	/** Submit on the game-over screen once it shows the score; the global-score screen answers, and a tap leaves it. */
	private static void submit(final GameOverScreen over) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return over.MenuEntries().get(1).Position().y > 0;
			}
		});
		tap(over, over.MenuEntries().get(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// TransitionAlpha of 1 means the screen has finished fading in; a tap made earlier
				// could fall during the transition.
				return ScreenManager.getTopScreen() instanceof GlobalScoreScreen && ScreenManager.getTopScreen().TransitionAlpha() >= 1;
			}
		});
		tapAnywhere(ScreenManager.getTopScreen());
		waitForTop(ScreenManager.MainMenuScreen());
	}

	@Test
	public void leaderboardPagesListTodayWeekAndAllTimeByRank() throws Exception {
		// The server's daily limit keeps the last 24 hours and its weekly limit the last 7 days.
		// Alice, one minute old, is on all three pages; Carol, 3 days old, is on week and
		// all-time; Dave, 30 days old, is on all-time only.
		long now = System.currentTimeMillis(), day = 24L * 60 * 60 * 1000;
		server.post(5000, "Alice", now - 60000);
		server.post(7000, "Carol", now - 3 * day);
		server.post(9000, "Dave", now - 30 * day);
		choose("leaderboards");
		List<String> today = names(LeaderboardManager.GlobalTodayEntries());
		assertTrue(today.contains("Alice"));
		assertFalse(today.contains("Carol"));
		List<String> week = names(LeaderboardManager.GlobalWeekEntries());
		// Higher scores come first, so Carol's 7000 must sit above Alice's 5000, and on all-time
		// Dave's 9000 above Carol.
		assertTrue(week.indexOf("Carol") < week.indexOf("Alice"));
		assertFalse(week.contains("Dave"));
		List<String> allTime = names(LeaderboardManager.GlobalEntries());
		assertTrue(allTime.indexOf("Dave") < allTime.indexOf("Carol"));

		// Each page brings up its own notice: today's on page 1, the all-time one on page 3.
		final LeaderBoardsScreen screen = (LeaderBoardsScreen) ScreenManager.getTopScreen();
		// Both flags are joined into one string, so a failure shows the two values together.
		assertEquals("[true, false]", run(new Callable<String>() {
			public String call() throws Exception {
				((ContentCarousel) field(LeaderBoardsScreen.class, "contentCarousel").get(screen)).setActivePage(1);
				return "[" + notice(screen, "notifierContainerToday") + ", " + notice(screen, "notifierContainer") + "]";
			}
		}));
		assertTrue(run(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				((ContentCarousel) field(LeaderBoardsScreen.class, "contentCarousel").get(screen)).setActivePage(3);
				return notice(screen, "notifierContainer");
			}
		}));
		back(screen);
	}

	private static boolean notice(LeaderBoardsScreen screen, String name) throws Exception {
		return ((SlideNotifier) field(LeaderBoardsScreen.class, name).get(screen)).IsVisible();
	}

	@Test
	public void gameOverNameChecksAndSubmitShowTheRankOrTheRefusal() throws Exception {
		newGame();
		final GameOverScreen over = endGame(6000);
		// Each pair is a name to try and the word key its complaint must show: 2 letters, 21
		// letters, and a name with two spaces.
		String[][] names = { { "Ab", "change_name_short" }, { "Abcdefghijklmnopqrstu", "change_name_long" },
				{ "one two three", "change_name_invalid" } };
		for (String[] name : names) {
			// Setting the value together with the flag hands the screen a name as if it had been
			// typed in; the screen then raises its message box.
			over.nameValue = name[0];
			over.isNameChanged = true;
			assertEquals(LanguageManager.lang.getWord(name[1]), messageBox()[1]);
			closeMessageBox();
		}
		over.nameValue = "Tester";
		over.isNameChanged = true;
		// The valid name gets a few frames to be taken before getEnteredName is read.
		frames(3);
		assertEquals("Tester", GameOverScreen.getEnteredName());

		uploads.clear();
		submit(over);
		assertTrue(uploads.get(0).IsValid());
		// Rank is one more than the number of higher scores: with 9000 and 7000 on the server, a
		// 6000 ranks 3.
		assertEquals("rank among the scores on the server", server.higherThan(6000) + 1, uploads.get(0).Rank());
		assertFalse("the screen stops listening once answered", ((List<?>) field(LeaderboardManager.class, "listeners").get(null))
				.contains(field(GameOverScreen.class, "leaderboardListener").get(over)));

		// A fixed upload time makes both uploads identical in score, name and time, so the server
		// takes the first and refuses the second as a duplicate.
		final LeaderboardEntryData again = new LeaderboardEntryData(6000, new DateTime(1000), "Tester");
		uploads.clear();
		for (final int answers : new int[] { 1, 2 }) {
			run(new Callable<Object>() {
				public Object call() {
					LeaderboardManager.performScoreUpload(again);
					return null;
				}
			});
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Each pass waits for its own answer and for the adapter to go idle, so the
					// second upload never starts while the first still runs.
					return uploads.size() == answers && !NetworkAdapter.adapter.isBusy();
				}
			});
		}
		assertFalse(uploads.get(1).IsValid());
		assertEquals(203, uploads.get(1).ErrorCode());
	}

	@Test
	public void anOfflineSubmitIsCachedAndUploadedOnceTheServerIsBack() throws Exception {
		// Stopped before the game ends, so the submit cannot reach the server and the score goes
		// to the cache file.
		server.stop();
		newGame();
		GameOverScreen over = endGame(4000);
		over.nameValue = "Offline";
		over.isNameChanged = true;
		uploads.clear();
		submit(over);
		// Message carries the key itself, not the translated word.
		assertEquals("submit_will_cache", uploads.get(0).Message());
		assertTrue(new File("Saved-files/offline-upload-cache.dat").exists());

		server.start();
		// The game asks the server again every minute while offline; this is that call, sooner.
		run(new Callable<Object>() {
			public Object call() {
				NetworkAdapter.adapter.beginAsyncConnectionAvailability();
				return null;
			}
		});
		String[] box = messageBox();
		assertEquals(LanguageManager.lang.getWord("cache_succeded_title"), box[0]);
		// The body is also the failure message, so a wrong body is shown in full.
		assertTrue(box[1], box[1].endsWith(" 1"));
		closeMessageBox();
		assertFalse(new File("Saved-files/offline-upload-cache.dat").exists());
	}
}
