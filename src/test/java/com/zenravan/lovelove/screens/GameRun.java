/*
 * Runs as a separate JVM with one step name, after startAgain launches over whatever earlier runs
 * saved. "earn" ends a new game at score 30000. "play" places a green block at row 0, column 0,
 * sets the score to 400 and reports after 60 frames. Any other name reports first and then ends a
 * game at score 100. The run then asks the application to exit and sleeps while the window closes.
 */
package com.zenravan.lovelove.screens;

import static com.zenravan.lovelove.screens.GameWindow.*;

import com.badlogic.gdx.Gdx;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.managers.ScoreManager;
import com.zenravan.lovelove.objects.Achievement;
import com.zenravan.lovelove.objects.AchievementCollection;

import java.util.concurrent.Callable;

/**
 * Test helper: one run of the desktop game in a JVM of its own, as a player's start is. It plays
 * the step named by its argument, prints what it saw as "result key=value" lines, and then
 * leaves as a player does: Esc on the main menu closes the window, which saves the game.
 */
public class GameRun {
	public static void main(String[] args) throws Exception {
		try {
			play(args[0]);
		} catch (Throwable failure) {
			// Exit status 1 marks a failed step to the process that started this JVM.
			failure.printStackTrace();
			System.exit(1);
		}
	}

	private static void play(String step) throws Exception {
		startAgain();
		if (step.equals("earn")) {
			newGame();
			gameOver(30000);
		} else if (step.equals("play")) {
			final BlockManager blocks = newGame();
			run(new Callable<Object>() {
				public Object call() {
					blocks.forcePlaceBlock(BlockFactory.createBlockAt(blocks, BlockManager.BlockType.BLOCK_GREEN, 0, 0));
					ScoreManager.setCurrentScore(400);
					return null;
				}
			});
			frames(60);
			report();
		} else {
			report();
			newGame();
			gameOver(100);
			System.out.println("result gameover=true");
		}
		run(new Callable<Object>() {
			public Object call() {
				Gdx.app.exit();
				return null;
			}
		});
		// The main thread waits 20 s after asking to exit, giving the game time to close and save.
		Thread.sleep(20000);
	}

	private static void report() throws Exception {
		System.out.println(run(new Callable<String>() {
			public String call() {
				BlockManager blocks = ScreenManager.GameplayScreen().getBlockManager();
				String smalltimer = "";
				for (Achievement achievement : AchievementCollection.getAllAchievements())
					if (achievement.getKey().equals(AchievementCollection.SMALLTIMER))
						smalltimer = "" + achievement.isEarned();
				// Each value goes on its own "result key=value" line. They are the first main menu
				// key, the block type at row 0, column 0 or null, the score, and the played time
				// cut to whole seconds. The last is whether SMALLTIMER is earned, left empty if
				// that achievement is not listed.
				return "result first=" + ScreenManager.MainMenuScreen().MenuEntries().get(0).Key() + "\nresult block="
						+ (blocks.getBlock(0, 0) == null ? null : blocks.getBlock(0, 0).getType()) + "\nresult score="
						+ ScoreManager.getCurrentScore() + "\nresult played=" + (int) BlockManager.getPlayedTime()
						+ "\nresult smalltimer=" + smalltimer;
			}
		}));
	}
}
