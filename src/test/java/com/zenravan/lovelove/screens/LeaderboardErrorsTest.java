/*
 * Checks how leaderboard loads and cached score uploads fail, against one LeaderboardServer
 * process started before the game and shared by every test. load() builds a "daily" page,
 * optionally starts an upload first, and blocks until the page's completion listener hands back
 * its event args. Name order with uppercase before lowercase runs aBoard…, aFile…, anUnreadable…,
 * refused…, uploading…. The server restart inside anUnreadable… therefore empties the in-memory
 * score list before refused… posts its duplicate. The cache file that refused… leaves behind is
 * the one uploading… deletes.
 */
package com.zenravan.lovelove.screens;

import static com.zenravan.lovelove.screens.GameWindow.*;
import static org.junit.Assert.*;

import com.zenravan.lovelove.events.LeaderboardLoadEventArgs;
import com.zenravan.lovelove.leaderboard.LeaderboardCollection;
import com.zenravan.lovelove.leaderboard.LeaderboardEntryData;
import com.zenravan.lovelove.leaderboard.LeaderboardManager;
import com.zenravan.lovelove.platform.FileHelper;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.GamerCache;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The error paths of jobs 5 and 7: unreadable or unreachable boards, refused cached scores. In
 * name order, as the cache's retry wait carries from one to the next.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderboardErrorsTest {
	/**
	 * One server for the whole class; tests that stop it must start it again, because later tests
	 * reuse this instance.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startTheServerAndTheGame() throws Exception {
		// The constructor picks a free port and sets lovelove.server; start() returns only once
		// the server process has printed its first line.
		server = new StandInServer();
		server.start();
		start();
	}

	@AfterClass
	public static void stopTheServer() throws Exception {
		server.stop();
	}

	/** What a leaderboard page is told when it asks for an update, made while the given score uploads (if any). */
	private static LeaderboardLoadEventArgs load(final LeaderboardEntryData uploading) throws Exception {
		// A one-element array, because the anonymous listener can only capture final locals; the
		// listener is its only writer, and the waitFor loop below reads it.
		final LeaderboardLoadEventArgs[] answer = new LeaderboardLoadEventArgs[1];
		run(new Callable<Object>() {
			public Object call() {
				LeaderboardCollection page = new LeaderboardCollection("daily");
				page.addEventListener(new LeaderboardCollection.CollectionEventListener() {
					public void leaderboardCollectionLoadCompletion(LeaderboardLoadEventArgs result) {
						answer[0] = result;
					}
				});
				// With no score to upload, the page asks for its update directly, with no queue
				// involved.
				if (uploading == null)
					page.requestUpdate();
				else {
					// Asked while the upload runs, the page waits in the request queue.
					LeaderboardManager.performScoreUpload(uploading);
					LeaderboardManager.retrieveGlobalLeaderboard(page);
				}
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
		// Appending "missing/" keeps the host but points at a path the server answers with 404, so
		// the request connects yet yields no board.
		String address = System.getProperty("lovelove.server");
		System.setProperty("lovelove.server", address + "missing/");
		LeaderboardLoadEventArgs unreadable = load(null);
		// The address is put back before the asserts, so a failing assert cannot leave the wrong
		// server address for later tests.
		System.setProperty("lovelove.server", address);
		assertTrue("connected, so not error1", unreadable.isConnected());
		assertFalse("not valid: error3", unreadable.isDataValid());

		// With the process stopped nothing listens on the port, so the load cannot connect at all;
		// restarting it also empties the server's in-memory scores.
		server.stop();
		assertFalse("error1", load(null).isConnected());
		server.start();
	}

	@Test
	public void aBoardAskedForDuringAnUploadLoadsOnceTheUploadEnds() throws Exception {
		assertTrue(load(new LeaderboardEntryData(300, new DateTime(2000), "Uploader")).isDataValid());
		// Counting the scores above 299 and subtracting those above 300 leaves the number equal to
		// 300: with 500 and 300 on the server, 2 − 1 = 1, so the upload landed exactly once.
		assertEquals(1, server.higherThan(299) - server.higherThan(300));
	}

	@Test
	public void aFileOpenedToAppendKeepsWhatItHeld() throws Exception {
		assertEquals("ab", run(new Callable<String>() {
			public String call() throws Exception {
				for (String text : new String[] { "a", "b" }) {
					// Append is false for "a" and true for "b": the first write starts the file
					// over, so text from an earlier run is dropped, and the second must add to it.
					OutputStream out = FileHelper.files.internal("append-test.txt").write(text.equals("b"));
					out.write(text.getBytes("UTF-8"));
					out.close();
				}
				InputStream in = FileHelper.files.internal("append-test.txt").read();
				byte[] held = new byte[8];
				// A single read into an 8-byte buffer must return both bytes; an empty file makes
				// read return -1, and the String constructor then throws, failing the test.
				String text = new String(held, 0, in.read(held), "UTF-8");
				in.close();
				return text;
			}
		}));
	}

	@Test
	public void refusedCachedScoresAreDroppedAndReported() throws Exception {
		// Posted first with the same score, name and upload time as the second cached entry, so
		// the server refuses that entry as a duplicate (203) at offset 1.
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

	@Test
	public void uploadingACacheWithNoValidScoreEndsTheAttempt() throws Exception {
		// The previous test leaves its cache file holding the entry after the refusal; deleting it
		// means this attempt has no valid score at all.
		new File("Saved-files/offline-upload-cache.dat").delete();
		// The game waits two minutes after each attempt; this is that wait, sooner.
		field(GamerCache.class, "retryTime").set(null, DateTime.now().minusSeconds(1));
		assertTrue("the attempt starts", run(new Callable<Boolean>() {
			public Boolean call() {
				GamerCache.cacheResults(Collections.<LeaderboardEntryData> emptyList());
				GamerCache.beginAsyncCacheUpload();
				// Busy right after the start shows the attempt began even with nothing to send;
				// the waitFor below returns only once the attempt has ended.
				return GamerCache.IsBusy();
			}
		}));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !GamerCache.IsBusy();
			}
		});
	}
}
