/*
 * Runs GameRun in three JVMs one after another, with the steps earn, play and check, after
 * deleting the saved files. Only what the game saved to disk carries from one start to the next.
 * Each run prints lines of the form "result key=value", and startTheGame collects them into a map
 * for the asserts.
 */
package com.zenravan.lovelove.screens;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 13: the game is closed mid-game and started again, each start a JVM of its own. */
public class RestartTest {

	private static Map<String, String> startTheGame(String step) throws Exception {
		// Same java binary and class path as this JVM; stderr is merged into stdout, so one stream
		// holds all output.
		Process game = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), GameRun.class.getName(), step).redirectErrorStream(true).start();
		Map<String, String> seen = new HashMap<String, String>();
		StringBuilder output = new StringBuilder();
		BufferedReader lines = new BufferedReader(new InputStreamReader(game.getInputStream()));
		for (String line; (line = lines.readLine()) != null;) {
			output.append(line).append('\n');
			if (line.startsWith("result "))
				seen.put(line.substring(7, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		}
		// Output is read to its end before the wait, so the child never blocks on a full pipe; a
		// non-zero exit shows the whole output.
		assertTrue(game.waitFor(60, TimeUnit.SECONDS));
		assertEquals(output.toString(), 0, game.exitValue());
		return seen;
	}

	@Test
	public void closingMidGameAndStartingAgainResumesTheSameGame() throws Exception {
		GameWindow.deleteSavedFiles();
		startTheGame("earn");
		Map<String, String> played = startTheGame("play");
		assertEquals("GREEN", played.get("block").replace("BLOCK_", ""));
		assertEquals("true", played.get("smalltimer"));

		Map<String, String> restored = startTheGame("check");
		assertEquals("resume", restored.get("first"));
		assertEquals(played.get("block"), restored.get("block"));
		assertEquals("400", restored.get("score"));
		int playedTime = Integer.parseInt(played.get("played"));
		int restoredTime = Integer.parseInt(restored.get("played"));
		// The time played must not go back, and may grow by less than 600.
		assertTrue(playedTime + " then " + restoredTime, restoredTime >= playedTime && restoredTime < playedTime + 600);
		assertEquals("true", restored.get("smalltimer"));
		assertEquals("a new game after the restore ends", "true", restored.get("gameover"));
	}
}
