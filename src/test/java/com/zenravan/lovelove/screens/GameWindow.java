/*
 * Every step reaches the game through run, which posts a FutureTask to the render thread with
 * Gdx.app.postRunnable and blocks up to 20 s for its result, so game state is only touched on that
 * thread. On top of that, waitFor polls a condition every 50 ms for up to 45 s. frames waits for
 * whole frames by running empty steps. The input helpers press, release or fling through the
 * game's own input processor, first waiting for the target screen to be on top.
 */
package com.zenravan.lovelove.screens;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.zenravan.lovelove.UI.MenuEntry;
import com.zenravan.lovelove.UI.TextContainer;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.managers.ScoreManager;
import com.zenravan.lovelove.utils.DesktopLauncher;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the desktop game the way its launcher does (a real window, so it needs a
 * display), then runs test steps on the game's render thread and gives it input as the window
 * would.
 */
class GameWindow {
	static void start() throws Exception {
		// Saved files are removed first, so start always gets a fresh game; startAgain on its own
		// keeps them.
		deleteSavedFiles();
		startAgain();
	}

	/** Starts the game over what earlier runs saved. */
	static void startAgain() throws Exception {
		// DesktopLauncher.main returns once the application is created, so readiness is waited for
		// below.
		DesktopLauncher.main(new String[0]);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The length check comes first so getTopScreen is not asked of an empty stack.
				return ScreenManager.getScreens().length > 0 && ScreenManager.getTopScreen() instanceof MainMenuScreen
						&& ScreenManager.getTopScreen().IsActive();
			}
		});
	}

	static void deleteSavedFiles() {
		File[] saved = new File("Saved-files").listFiles();
		// A missing folder gives null from listFiles and nothing is deleted; subfolders that still
		// hold files are not removed.
		for (int i = 0; saved != null && i < saved.length; i++)
			saved[i].delete();
	}

	static <T> T run(Callable<T> step) throws Exception {
		FutureTask<T> task = new FutureTask<T>(step);
		Gdx.app.postRunnable(task);
		// A step that throws comes back as ExecutionException; a step that does not run within 20
		// s gives TimeoutException.
		return task.get(20, TimeUnit.SECONDS);
	}

	static void frames(int count) throws Exception {
		// Each empty step is waited for before the next is posted, so count frames of the render
		// loop pass before this returns.
		for (int i = 0; i < count; i++)
			run(new Callable<Object>() {
				public Object call() {
					return null;
				}
			});
	}

	static void waitFor(final Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 45000;
		boolean met = false;
		while (!met && System.currentTimeMillis() < end) {
			// Sleeps 50 ms before every check, so even a condition that is already met costs one
			// pause.
			Thread.sleep(50);
			met = run(new Callable<Boolean>() {
				public Boolean call() {
					try {
						return condition.call();
					} catch (Exception e) {
						// A condition that throws, for example on an empty screen stack, counts as
						// not met yet.
						return false;
					}
				}
			});
		}
		// On timeout the failure message names the class of the screen on top.
		assertTrue("the game did not get there in time; on top: " + run(new Callable<String>() {
			public String call() {
				return ScreenManager.getTopScreen().getClass().getSimpleName();
			}
		}), met);
	}

	/** Waits until the given screen is on top and takes input. */
	static void waitForTop(final GameScreen screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ScreenManager.getTopScreen() == screen && screen.IsActive();
			}
		});
	}

	/** A finger on one of a menu's entries: pressed on one frame, released on the next. */
	static void tap(final MenuScreen menu, final MenuEntry entry) throws Exception {
		waitForTop(menu);
		final int[] pixel = run(new Callable<int[]>() {
			public int[] call() {
				Rectangle bounds = menu.getMenuEntryHitBounds(entry);
				// x is fixed at 240, the middle of the screen. y is the entry's centre flipped,
				// since touch input counts down from the top while the hit bounds count up from
				// the bottom.
				int[] pixel = { 240, Gdx.graphics.getHeight() - (int) (bounds.y + bounds.height / 2) };
				Gdx.input.getInputProcessor().touchDown(pixel[0], pixel[1], 0, 0);
				return pixel;
			}
		});
		// Two frames between press and release let the game see them on separate frames.
		frames(2);
		run(new Callable<Object>() {
			public Object call() {
				return Gdx.input.getInputProcessor().touchUp(pixel[0], pixel[1], 0, 0);
			}
		});
		frames(2);
	}

	/** The back key (Esc) on the given screen, as its input handling takes it. */
	static void back(final MenuScreen screen) throws Exception {
		waitForTop(screen);
		run(new Callable<Object>() {
			public Object call() {
				// onCancel is called directly instead of sending an Esc key.
				screen.onCancel();
				return null;
			}
		});
		frames(2);
	}

	/** Main menu > the entry with the given word key (new_game, start_game, resume). */
	static void choose(final String key) throws Exception {
		MainMenuScreen menu = ScreenManager.MainMenuScreen();
		waitForTop(menu);
		for (MenuEntry entry : menu.MenuEntries())
			if (entry.Key().equals(key)) {
				tap(menu, entry);
				return;
			}
		throw new AssertionError("no " + key + " entry");
	}

	/** Starts a new game and waits until its first pair drops. */
	static BlockManager newGame() throws Exception {
		MainMenuScreen menu = ScreenManager.MainMenuScreen();
		waitForTop(menu);
		// The new-game entry comes first, or second behind a Resume entry.
		tap(menu, menu.MenuEntries().get(menu.MenuEntries().get(0).Key().equals("resume") ? 1 : 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ScreenManager.getTopScreen() instanceof GameplayScreen && ScreenManager.GameplayScreen().IsActive()
						&& ScreenManager.GameplayScreen().getBlockManager().getState() == BlockManager.ManagingState.BLOCK_DROPPING;
			}
		});
		return ScreenManager.GameplayScreen().getBlockManager();
	}

	/** Ends the running game with the given score (the spawn cells are taken), then leaves the game-over screen. */
	static void gameOver(int score) throws Exception {
		endGame(score);
		// The back key, pressed once the score shows, leaves the game-over screen for the menu.
		run(new Callable<Object>() {
			public Object call() {
				((GameOverScreen) ScreenManager.getTopScreen()).stop();
				return null;
			}
		});
		waitForTop(ScreenManager.MainMenuScreen());
	}

	/** Ends the running game with the given score: the spawn cells are taken. */
	static GameOverScreen endGame(final int score) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the pair's lower block is under row GRID_ROWS - 3, clear of row
				// GRID_ROWS - 2, which is filled next.
				return ScreenManager.GameplayScreen().getBlockManager().getDroppingGroup().getLastBlock().getRow() < BlockManager.GRID_ROWS - 3;
			}
		});
		run(new Callable<Object>() {
			public Object call() {
				BlockManager blocks = ScreenManager.GameplayScreen().getBlockManager();
				ScoreManager.setCurrentScore(score);
				// Columns 3 and 4 of row GRID_ROWS - 2 are filled, the cells the pairs in these
				// tests start from. initiateFreeFall then drops the current pair, so the next
				// release finds those cells taken.
				for (int column = 3; column <= 4; column++)
					blocks.forcePlaceBlock(BlockFactory.createBlockAt(blocks, BlockManager.BlockType.BLOCK_GRAY, BlockManager.GRID_ROWS - 2, column));
				blocks.initiateFreeFall();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ScreenManager.getTopScreen() instanceof GameOverScreen && ScreenManager.getTopScreen().IsActive();
			}
		});
		return (GameOverScreen) ScreenManager.getTopScreen();
	}

	/** A private field of the game's, for the few steps that read or set what no method shows. */
	static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		// setAccessible lets the tests read private fields, here the text containers of the
		// notifier and the message box.
		field.setAccessible(true);
		return field;
	}

	/** The title and text of the message box on top, as it shows them. */
	static String[] messageBox() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ScreenManager.getTopScreen() instanceof MessageBoxScreen;
			}
		});
		String[] box = new String[2];
		for (int i = 0; i < 2; i++) {
			// Field definition holds the title and field description holds the text, matching
			// box[0] and box[1].
			Field text = field(MessageBoxScreen.class, i == 0 ? "definition" : "description");
			// Runs of whitespace, line breaks included, become single spaces, so wrapped text
			// compares as one line.
			box[i] = ((TextContainer) text.get(ScreenManager.getTopScreen())).TextKey().replaceAll("\\s+", " ").trim();
		}
		return box;
	}

	/** Closes the message box on top, as its back key does. */
	static void closeMessageBox() throws Exception {
		final GameScreen box = run(new Callable<GameScreen>() {
			public GameScreen call() {
				ScreenManager.getTopScreen().exitScreen();
				// Read in the same step as exitScreen, this is the box if it is still on top; the
				// wait below lasts until another screen replaces it.
				return ScreenManager.getTopScreen();
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ScreenManager.getTopScreen() != box;
			}
		});
	}

	/** A tap gesture in the middle of the screen, for the screens that leave on any tap. */
	static void tapAnywhere(GameScreen screen) throws Exception {
		waitForTop(screen);
		run(new Callable<Boolean>() {
			public Boolean call() {
				// Taps at 240, 400, the centre of the 480 by 800 window, with count 1 and button
				// 0.
				return ((GestureDetector.GestureListener) Gdx.input.getInputProcessor()).tap(240, 400, 1, 0);
			}
		});
	}
}
