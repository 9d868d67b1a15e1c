/*
 * Plays the desktop game started once in BeforeClass. It checks four things: leaving to the menu
 * freezes the board and resume continues it, local records stay sorted and capped, an achievement
 * is written to and read back from Achievements.xml, and a tap produces no drag gesture.
 * personalRecords() reads the score of every local leaderboard entry on the game's side. Tests
 * that need a board begin with newGame(), since they share one game and no order is fixed.
 */
package com.zenravan.lovelove.screens;

import static com.zenravan.lovelove.screens.GameWindow.*;
import static org.junit.Assert.*;

import com.zenravan.lovelove.UI.LeaderboardEntry;
import com.zenravan.lovelove.UI.ListMenuEntry;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.leaderboard.LeaderboardManager;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.managers.ScoreManager;
import com.zenravan.lovelove.objects.Achievement;
import com.zenravan.lovelove.objects.AchievementCollection;
import com.zenravan.lovelove.utils.StaticValues;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.badlogic.gdx.Gdx;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3, 4 and 8 in the running desktop game. */
public class PlayTest {

	@BeforeClass
	public static void startTheGame() throws Exception {
		start();
	}

	private static List<Long> personalRecords() throws Exception {
		return run(new Callable<List<Long>>() {
			public List<Long> call() {
				List<Long> scores = new ArrayList<Long>();
				for (ListMenuEntry entry : LeaderboardManager.LocalEntries())
					scores.add(((LeaderboardEntry) entry).ScoreValue());
				return scores;
			}
		});
	}

	@Test
	public void escPausesAndResumeContinuesTheSameBoard() throws Exception {
		final BlockManager blocks = newGame();
		run(new Callable<Object>() {
			public Object call() {
				// A known block and score give resume something to compare against.
				blocks.forcePlaceBlock(BlockFactory.createBlockAt(blocks, BlockManager.BlockType.BLOCK_RED, 0, 0));
				ScoreManager.setCurrentScore(120);
				ScreenManager.GameplayScreen().exitToMenu();
				return null;
			}
		});
		waitForTop(ScreenManager.MainMenuScreen());
		assertEquals("resume", ScreenManager.MainMenuScreen().MenuEntries().get(0).Key());
		// The row is recorded, then 120 frames pass; an unchanged row shows the dropping group
		// does not fall while the menu is on top.
		int row = blocks.getDroppingGroup().getLastBlock().getRow();
		frames(120);
		assertEquals("the board waits under the menu", row, blocks.getDroppingGroup().getLastBlock().getRow());

		choose("resume");
		waitForTop(ScreenManager.GameplayScreen());
		assertSame(blocks, ScreenManager.GameplayScreen().getBlockManager());
		assertEquals(BlockManager.BlockType.BLOCK_RED, blocks.getBlock(0, 0).getType());
		assertEquals(120, ScoreManager.getCurrentScore());
		final int pausedRow = row;
		// Play has continued once the last block's row drops below the one recorded at the pause.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return blocks.getDroppingGroup().getLastBlock().getRow() < pausedRow;
			}
		});

		run(new Callable<Object>() {
			public Object call() {
				ScreenManager.GameplayScreen().exitToMenu();
				return null;
			}
		});
		// blocks still refers to the first manager, so these asserts show that a new game empties
		// that same object rather than replacing it.
		newGame();
		assertNull(blocks.getBlock(0, 0));
		assertEquals(0, ScoreManager.getCurrentScore());
		run(new Callable<Object>() {
			public Object call() {
				ScreenManager.GameplayScreen().exitToMenu(false);
				return null;
			}
		});
	}

	@Test
	public void everyGameOverGoesIntoTheSortedPersonalRecords() throws Exception {
		newGame();
		gameOver(250);
		assertTrue(personalRecords().contains(Long.valueOf(250)));
		run(new Callable<Object>() {
			public Object call() {
				// The list gets 120 scores, 10 to 1200, on top of earlier ones, then a 0; the
				// asserts below require at most 100 kept, highest first, with 1200 among them.
				for (int score = 1; score <= 120; score++)
					LeaderboardManager.updateLocalGamerScore(score * 10);
				LeaderboardManager.updateLocalGamerScore(0);
				return null;
			}
		});
		// Captured before retrieveLocalStorage reloads the list from storage, so the final assert
		// compares what was written with what is read back.
		List<Long> expected = personalRecords();
		run(new Callable<Object>() {
			public Object call() {
				LeaderboardManager.retrieveLocalStorage();
				return null;
			}
		});
		assertEquals(100, expected.size());
		for (int i = 1; i < expected.size(); i++)
			assertTrue(expected.toString(), expected.get(i - 1) >= expected.get(i));
		assertTrue(expected.contains(Long.valueOf(1200)));
		assertEquals("read back as written, a 0-point game wiping nothing", expected, personalRecords());
	}

	@Test
	public void anAchievementIsEarnedSavedAndKept() throws Exception {
		newGame();
		run(new Callable<Object>() {
			public Object call() {
				ScoreManager.setCurrentScore(30000);
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return smalltimer().isEarned();
			}
		});
		String saved = new String(Files.readAllBytes(new File("Saved-files/Achievements.xml").toPath()), StandardCharsets.UTF_8);
		// (?s) lets .* cross line breaks, while [^>]* keeps the key and isEarned="true" inside the
		// same tag.
		assertTrue(saved, saved.matches("(?s).*key=\"Smalltimer\"[^>]*isEarned=\"true\".*"));
		assertTrue(run(new Callable<Boolean>() {
			public Boolean call() {
				// Reloading from the file must keep the achievement earned.
				AchievementCollection.loadAchievementCollection();
				return smalltimer().isEarned();
			}
		}));
		gameOver(30000);

		// A file from an older version is rebuilt, so achievements can be earned again.
		String version = "version=\"" + StaticValues.getVersion() + "\"";
		Files.write(new File("Saved-files/Achievements.xml").toPath(), saved.replace(version, "version=\"0\"").getBytes(StandardCharsets.UTF_8));
		// After the rebuild all 18 achievements are listed again, and the file carries the current
		// version string.
		assertEquals(18, (int) run(new Callable<Integer>() {
			public Integer call() {
				AchievementCollection.loadAchievementCollection();
				return AchievementCollection.getAllAchievements().size();
			}
		}));
		assertTrue(new String(Files.readAllBytes(new File("Saved-files/Achievements.xml").toPath()), StandardCharsets.UTF_8).contains(version));
	}

	@Test
	public void aTapIsNoDrag() throws Exception {
		assertFalse(run(new Callable<String>() {
			public String call() {
				InputState input = (InputState) Gdx.input.getInputProcessor();
				// Down and up at the same point, with no move between, form a tap; no DragComplete
				// may appear among the recorded gestures.
				input.touchDown(5, 795, 0, 0);
				input.touchUp(5, 795, 0, 0);
				List<InputState.GestureType> kinds = new ArrayList<InputState.GestureType>();
				for (InputState.GestureSample gesture : input.Gestures())
					kinds.add(gesture.GestureType());
				return kinds.toString();
			}
		}).contains("DragComplete"));
	}

	/**
	 * Gives null when no achievement has the Smalltimer key, and the isEarned calls above would
	 * then throw.
	 */
	private static Achievement smalltimer() {
		for (Achievement achievement : AchievementCollection.getAllAchievements())
			if (achievement.getKey().equals(AchievementCollection.SMALLTIMER))
				return achievement;
		return null;
	}
}
