/*
 * Drives a BlockManager frame by frame without a window. A proxy stands in for Gdx.graphics and a
 * recording Hud replaces the drawn one. Each test builds a fresh manager and places blocks or a
 * next pair. It then steps 1/60 s frames until the manager reaches a given ManagingState, and
 * checks the board, the score or the combos. ScoreManager is reached statically, so newGame points
 * it at each test's new Hud.
 */
package com.zenravan.lovelove.managers;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.HeadsUpDisplay;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.managers.BlockManager.BlockType;
import com.zenravan.lovelove.managers.BlockManager.ManagingState;
import com.zenravan.lovelove.objects.Block;
import com.zenravan.lovelove.test.Tester;
import com.zenravan.lovelove.utils.StaticValues;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2 (play) and job 15 (board setups) through BlockManager as GameplayScreen joins it. */
public class GameplayTest {

	/** The HUD without its drawing parts: it keeps what the game tells it. */
	static class Hud extends HeadsUpDisplay {
		/**
		 * Last score the game pushed; compared with ScoreManager's own score.
		 */
		int score;
		/**
		 * Combo factor of every score text in the order they appeared; the combo test reads the
		 * first and the largest.
		 */
		List<Integer> combos = new ArrayList<Integer>();

		@Override
		public void init() {
		}

		@Override
		public void setScore(int score) {
			this.score = score;
		}

		@Override
		public void setSpeed(int speed) {
		}

		@Override
		public void addScoreText(Vector2 position, int nr, int scoreValue, int comboFactor, double timestamp) {
			combos.add(comboFactor);
		}
	}

	private Hud hud;
	private BlockManager manager;
	private GameTime time;

	@BeforeClass
	public static void window() {
		// Every Graphics call answers 800 except getWidth, which answers 480, giving a 480 by 800
		// portrait screen for the whole class.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
				new Class<?>[] { Graphics.class }, (proxy, method, args) -> method.getName().equals("getWidth") ? 480 : 800);
		StaticValues.create();
		SoundManager.SoundFXEnabled(false);
	}

	@Before
	public void newGame() {
		hud = new Hud();
		ScoreManager.setHeadsUpDisplay(hud);
		manager = new BlockManager(800, 480, hud);
		manager.setParticleManager(new ParticleManager(480, 800));
		manager.reset();
		time = new GameTime();
	}

	/**
	 * Each frame advances the clock by one sixtieth of a second before the update, so 60 frames
	 * are one second of play.
	 */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			time.update(1 / 60f);
			manager.update(time, false, false);
		}
	}

	/**
	 * Stops as soon as the state is reached or after max frames, then fails unless it was reached;
	 * a state that is already current costs no frame.
	 */
	private void framesUntil(ManagingState state, int max) {
		for (int i = 0; i < max && manager.getState() != state; i++)
			frames(1);
		assertEquals(state, manager.getState());
	}

	private void place(BlockType type, int row, int column) {
		// forcePlaceBlock puts the block straight into its cell; the tests use it to build boards
		// without play.
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, type, row, column));
	}

	private BlockType typeAt(int row, int column) {
		Block block = manager.getBlock(row, column);
		// Null for an empty cell, so tests can check empty cells with assertNull.
		return block == null ? null : block.getType();
	}

	@Test
	public void releasedGroupFallsRotatesMovesAndLands() {
		// The pair is set at row 11, column 3; its last block starts in row 11, as checked below.
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_RED, BlockType.BLOCK_GRAY, 11, 3));
		framesUntil(ManagingState.BLOCK_DROPPING, 5);
		Block first = manager.getDroppingGroup().getFirstBlock();
		Block last = manager.getDroppingGroup().getLastBlock();
		assertEquals(11, last.getRow());
		// 90 frames are 1.5 s at 1/60 s each, enough for the pair to drop at least one row.
		frames(90);
		assertTrue("falls a row per tick", last.getRow() < 11);

		manager.rotateFalling();
		assertEquals("the first block turns over the last", last.getRow() + 1, first.getRow());
		assertEquals(last.getColumn(), first.getColumn());

		int column = last.getColumn();
		manager.moveFallingHorizontal(15);
		assertEquals(column + 1, last.getColumn());

		manager.initiateFreeFall();
		assertEquals(ManagingState.BLOCK_FALLING, manager.getState());
		assertSame("the lower block falls first", last, manager.getFallingBlocks().get(0));
		framesUntil(ManagingState.RELEASING, 600);
		// Rows count up from 0 at the bottom. The gray lower block lands in row 0 and the red
		// block rotated over it lands in row 1, one column right of where they started.
		assertEquals(BlockType.BLOCK_GRAY, typeAt(0, column + 1));
		assertEquals(BlockType.BLOCK_RED, typeAt(1, column + 1));
	}

	@Test
	public void speedRisesWithPlayedTime() {
		frames(5);
		int start = ScoreManager.getCurrentSpeed();
		for (int i = 0; i < 100; i++) {
			// 100 frames of 5 s each add 500 s of played time, enough for the speed to rise above
			// its start.
			time.update(5f);
			manager.update(time, false, false);
		}
		assertTrue(ScoreManager.getCurrentSpeed() > start);
	}

	@Test
	public void landingGroupColoursItsNeighbours() {
		// Tester.singleColoring lays out the board; the landing is expected to turn the cell at
		// row 0, column 4 orange.
		new Tester(manager).singleColoring();
		framesUntil(ManagingState.BLOCK_COLORING, 3000);
		framesUntil(ManagingState.RELEASING, 3000);
		assertEquals(BlockType.BLOCK_ORANGE, typeAt(0, 4));
	}

	@Test
	public void fiveBlueBlocksExplodeForSixtyPoints() {
		// Three blue blocks in row 0, at columns 1, 2 and 5, plus the falling blue pair make the
		// five blues named in the test.
		place(BlockType.BLOCK_BLUE, 0, 1);
		place(BlockType.BLOCK_BLUE, 0, 2);
		place(BlockType.BLOCK_BLUE, 0, 5);
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_BLUE, BlockType.BLOCK_BLUE, 11, 3));
		framesUntil(ManagingState.BLOCK_EXPLODING, 3000);
		framesUntil(ManagingState.RELEASING, 3000);
		// Both ScoreManager and the Hud must show 60, so the score is pushed to the HUD as well as
		// kept.
		assertEquals(60, ScoreManager.getCurrentScore());
		assertEquals(60, hud.score);
		// The whole bottom row, columns 0 to 7, must be empty after the explosion.
		for (int column = 0; column < 8; column++)
			assertNull(typeAt(0, column));
	}

	@Test
	public void blocksFallingAfterAnExplosionScoreACombo() {
		new Tester(manager).singleFallComboExplosion();
		framesUntil(ManagingState.BLOCK_EXPLODING, 3000);
		framesUntil(ManagingState.RELEASING, 6000);
		// The first score text carries combo factor 1. A later one, from blocks falling into a new
		// match, must carry a higher factor. The list is printed if that check fails.
		assertEquals(1, (int) hud.combos.get(0));
		assertTrue(hud.combos.toString(), Collections.max(hud.combos) > 1);
	}

	@Test
	public void aChainOfThirtyFourBlocksExplodes() {
		// Four full rows of eight blues make 32 blocks; with the blue pair that gives the 34 of
		// the test's name.
		for (int row = 0; row < 4; row++)
			for (int column = 0; column < 8; column++)
				place(BlockType.BLOCK_BLUE, row, column);
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_BLUE, BlockType.BLOCK_BLUE, 11, 3));
		framesUntil(ManagingState.BLOCK_EXPLODING, 3000);
		// 6000 frames, 100 s of play, leave room for the long explosion to finish.
		framesUntil(ManagingState.RELEASING, 6000);
		assertNull(typeAt(0, 0));
		assertTrue(ScoreManager.getCurrentScore() > 0);
	}

	@Test
	public void aCrazyBlockInTheFallingPairFollowsItsMoves() {
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_CRAZY, BlockType.BLOCK_RED, 11, 3));
		framesUntil(ManagingState.BLOCK_DROPPING, 5);
		Block crazy = manager.getDroppingGroup().getFirstBlock();
		// 90 frames before the move, and 60 after it, give the crazy block time to slide to its
		// new column.
		frames(90);
		float x = crazy.getPosition().x;
		manager.moveFallingHorizontal(15);
		frames(60);
		assertTrue(crazy.getPosition().x > x);
		// The crazy block must sit 60 pixels, one column, left of its partner, within 1 pixel.
		assertEquals("a column left of its partner", manager.getDroppingGroup().getLastBlock().getPosition().x - 60, crazy.getPosition().x, 1f);
	}

	@Test
	public void aTakenSpawnCellEndsTheGame() {
		frames(3);
		// A gray block one row below the top, in column 4, takes a cell the next pair needs, so
		// releasing it must lead to GAME_OVER.
		place(BlockType.BLOCK_GRAY, BlockManager.GRID_ROWS - 2, 4);
		manager.initiateFreeFall();
		framesUntil(ManagingState.GAME_OVER, 3000);
	}

	@Test
	public void aRestoredBoardKeepsItsBlockColours() throws Exception {
		place(BlockType.BLOCK_PURPLE, 0, 0);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(saved);
		// This is a Java serialization round trip: the restored manager is a separate object read
		// back from the bytes.
		out.writeObject(manager);
		out.close();
		BlockManager restored = (BlockManager) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
		assertEquals(manager.getBlock(0, 0).getBlockPackage().Color(), restored.getBlock(0, 0).getBlockPackage().Color());
	}

	@Test
	public void boardSetupsPlaceWhatTheirCommentsSay() {
		Tester tester = new Tester(manager);
		place(BlockType.BLOCK_RED, 5, 5);
		// Each Tester setup resets the board before placing its blocks, which is why the red block
		// placed at row 5, column 5 is expected to be gone.
		tester.recoverColoringExplosionOverlaySingle();
		assertNull("the reset clears the board first", typeAt(5, 5));
		assertEquals(BlockType.BLOCK_YELLOW, typeAt(1, 1));
		assertEquals(BlockType.BLOCK_BLUE, typeAt(0, 1));
		assertEquals(BlockType.BLOCK_PURPLE, typeAt(0, 2));
		assertEquals(BlockType.BLOCK_BLUE, manager.getNextGroup().getLastBlock().getType());
		assertEquals(3, manager.getNextGroup().getFirstBlock().getColumn());

		tester.singleExplosion();
		tester.timeReductionExplosion(10);
		assertEquals(BlockType.BLOCK_CRAZY, typeAt(12, 7));
		assertEquals(BlockType.BLOCK_CRAZY, typeAt(3, 0));
		assertNull(typeAt(2, 0));
		assertEquals(BlockType.BLOCK_PURPLE, typeAt(2, 1));
		assertEquals(BlockType.BLOCK_YELLOW, manager.getNextGroup().getFirstBlock().getType());

		tester.singleExplosion();
		tester.gameWorldTest();
		// gameWorldTest lays out its board flipped on both axes, so purple ends up in row 0,
		// column 0 and row 12, column 0 stays empty.
		assertEquals("flipped on both axes", BlockType.BLOCK_PURPLE, typeAt(0, 0));
		assertEquals(BlockType.BLOCK_RED, typeAt(10, 0));
		assertNull(typeAt(12, 0));
	}
}
