package com.zenravan.lovelove.screens;

import static com.zenravan.lovelove.screens.GameWindow.*;
import static org.junit.Assert.*;

import com.zenravan.lovelove.events.LeaderboardLoadEventArgs;
import com.zenravan.lovelove.leaderboard.LeaderboardCollection;
import com.zenravan.lovelove.leaderboard.LeaderboardEntryData;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.GamerCache;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The error paths of jobs 5 and 7: unreadable or unreachable boards, refused cached scores. */
public class LeaderboardErrorsTest {
	private static StandInServer server;

	@BeforeClass
	public static void startTheServerAndTheGame() throws Exception {
		server = new StandInServer();
		server.start();
		start();
	}

	@AfterClass
	public static void stopTheServer() throws Exception {
		server.stop();
	}

	/** What a leaderboard page is told when it asks for an update. */
	private static LeaderboardLoadEventArgs load() throws Exception {
		final LeaderboardLoadEventArgs[] answer = new LeaderboardLoadEventArgs[1];
		run(new Callable<Object>() {
			public Object call() {
				LeaderboardCollection page = new LeaderboardCollection("daily");
				page.addEventListener(new LeaderboardCollection.CollectionEventListener() {
					public void leaderboardCollectionLoadCompletion(LeaderboardLoadEventArgs result) {
						answer[0] = result;
					}
				});
				page.requestUpdate();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		return answer[0];
	}

	@Test
	public void anUnreadableBoardIsError3AndAnUnreachableOneError1() throws Exception {
		String address = System.getProperty("lovelove.server");
		System.setProperty("lovelove.server", address + "missing/");
		LeaderboardLoadEventArgs unreadable = load();
		System.setProperty("lovelove.server", address);
		assertTrue("connected, so not error1", unreadable.isConnected());
		assertFalse("not valid: error3", unreadable.isDataValid());

		server.stop();
		assertFalse("error1", load().isConnected());
		server.start();
	}

	@Test
	public void refusedCachedScoresAreDroppedAndReported() throws Exception {
		server.post(800, "Dup", 5000);
		run(new Callable<Object>() {
			public Object call() {
				GamerCache.cacheResults(Arrays.asList(new LeaderboardEntryData(900, new DateTime(4000), "First"),
						new LeaderboardEntryData(800, new DateTime(5000), "Dup"), new LeaderboardEntryData(100, new DateTime(6000), "Last")));
				GamerCache.beginAsyncCacheUpload();
				return null;
			}
		});
		assertEquals(LanguageManager.lang.getWord("cache_failed_title"), messageBox()[0]);
		assertEquals("the score before the refused one got in", 0, server.higherThan(900));
		assertEquals(1, server.higherThan(800));
		assertTrue("the one after it waits in the cache", new File("Saved-files/offline-upload-cache.dat").exists());
		closeMessageBox();
	}
}
