/*
 * Builds fixed board layouts on a BlockManager so that explosions, colorings, falling combos and
 * time reduction can be tried by hand. Each public method places blocks with forcePlaceBlock,
 * using cells built by BlockFactory.createBlockAt, whose last two arguments are row then column.
 * Most methods then queue the next falling pair with setNextGroup at row 11, column 3. Only some
 * methods call reset first. explosionTest, singleFallComboExplosion, timeReductionExplosion and
 * gameWorldTest add to whatever the board already holds. gameWorldTest reads its layout from a 13
 * by 8 array of color codes.
 */
package com.zenravan.lovelove.test;

import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.managers.BlockManager.BlockType;

public class Tester {
	/**
	 * Set once in the constructor; every placement, reset and queued group in this class goes
	 * through this manager.
	 */
	private BlockManager manager;
	
	/**
	 * Color codes used only by the array in gameWorldTest. NONE is 8, outside the 0 to 7 range of
	 * the colors, so an empty cell can never be mistaken for a color.
	 */
	private static final short NONE = 8;
	private static final short RED = 0;
	private static final short YELLOW = 1;
	private static final short BLUE = 2;
	private static final short GREEN = 3;
	private static final short PURPLE = 4;
	private static final short ORANGE = 5;
	private static final short GRAY = 6;
	private static final short WHITE = 7;
	
	public Tester(BlockManager manager) {
		this.manager = manager;
	}
	
	public boolean singleExplosion() {		
		manager.reset();
		
		return false;
	}
	
	/**
	 * Does not reset, so these two blue blocks at row 0, columns 3 and 4, join any blocks already
	 * placed. The queued blue pair at column 3 sits above the first of them.
	 */
	public void explosionTest() {
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 0, 3));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 0, 4));
		
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_BLUE, BlockType.BLOCK_BLUE, 11, 3));
	}


	/**
	 * Places two blue blocks and a purple block on row 0 and queues a blue/blue group.
	 */
	public void recoverColoringExplosionSingle() {
		// Resetting first makes the three row-0 blocks the whole board: blue at columns 0 and 1,
		// purple at column 2.
		manager.reset();
		
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 0, 0));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 0, 1));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_PURPLE, 0, 2));
		
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_BLUE, BlockType.BLOCK_BLUE, 11, 3));
	}
	
	
	/**
	 * Same as recoverColoringExplosionSingle, with two yellow blocks on row 1 above the blue ones.
	 */
	public void recoverColoringExplosionOverlaySingle() {
		manager.reset();
		// Rows are given explicitly, so placing the yellow row-1 blocks before the blue row-0
		// blocks beneath them does not change where they land.
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 1, 0));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 1, 1));
		
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 0, 0));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 0, 1));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_PURPLE, 0, 2));
		
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_BLUE, BlockType.BLOCK_BLUE, 11, 3));
	}
	
	/**
	 * Does not reset. Fills rows 0 to 5 and leaves column 4 empty in every row. In row 0, for
	 * example, red blocks fill columns 1 to 3 and 5 to 6, split by the gap at column 4. Rows 1 to
	 * 4 each hold a run of three equal colors in columns 1 to 3. The method always returns false.
	 */
	public boolean singleFallComboExplosion() {
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 0, 0));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_RED, 0, 1));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_RED, 0, 2));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_RED, 0, 3));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_RED, 0, 5));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_RED, 0, 6));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 0, 7));
		
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 1, 0));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 1, 1));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 1, 2));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 1, 3));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 1, 5));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 1, 6));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 1, 7));
		
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GREEN, 2, 0));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 2, 1));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 2, 2));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 2, 3));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 2, 5));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 2, 6));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 2, 7));
		
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_PURPLE, 3, 0));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GREEN, 3, 1));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GREEN, 3, 2));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GREEN, 3, 3));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 3, 5));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_BLUE, 3, 6));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 3, 7));
		
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 4, 0));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_PURPLE, 4, 1));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_PURPLE, 4, 2));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_PURPLE, 4, 3));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 4, 5));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 4, 6));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 4, 7));
		
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 5, 1));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 5, 2));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 5, 3));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 5, 5));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_GRAY, 5, 6));
		
		// The queued pair is blue and red, placed at row 11, column 3, which is the column next to
		// the empty column 4.
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_BLUE, BlockType.BLOCK_RED, 11, 3));
		return false;
	}
	
	/**
	 * Does not reset. Every column gets length crazy blocks counted down from row 12, so length
	 * must be at most 13 to stay within rows 0 to 12.
	 */
	public void timeReductionExplosion(int length) {
	
		//Fill the 8 columns with crazy blocks
		fillColumn(0, length, BlockType.BLOCK_CRAZY);
		fillColumn(1, length, BlockType.BLOCK_CRAZY);
		fillColumn(2, length, BlockType.BLOCK_CRAZY);
		fillColumn(3, length, BlockType.BLOCK_CRAZY);
		
		// The returned row, 12 - length (2 for length 10), is the same for every column, so it
		// does not matter which column supplies it.
		int topPos = fillColumn(4, length, BlockType.BLOCK_CRAZY);
		fillColumn(5, length, BlockType.BLOCK_CRAZY);
		fillColumn(6, length, BlockType.BLOCK_CRAZY);
		fillColumn(7, length, BlockType.BLOCK_CRAZY);
		
		// The purple block goes in column 1 in the row just above the filled part (row 2 for
		// length 10).
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_PURPLE, topPos, 1));
		
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_YELLOW, BlockType.BLOCK_RED, 11, 3));
	}
	
	/**
	 * Places length blocks in rows 12 down to 12 - length + 1. For length 3 it fills rows 12, 11
	 * and 10 and returns 9. For length 0 the loop never runs and it returns 12.
	 */
	private int fillColumn(int column, int length, BlockType type) {
		//Fill downwards from row 12; returns the row just above the filled part
		int i =12;
		// The loop variable is declared outside the loop because its value on exit, 12 - length,
		// is the return value.
		for(i = 12; i >= (12 - length + 1); i--) {
			manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, type, i, column));
		}
		
		return i;
	}
	
	/**
	 * After the reset, column 4 holds three yellow blocks in rows 0 to 2. The queued red and
	 * yellow pair starts at column 3, beside that stack.
	 */
	public void singleColoring() {
		manager.reset();
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 2, 4));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 1, 4));
		manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, BlockType.BLOCK_YELLOW, 0, 4));
		
		manager.setNextGroup(BlockFactory.createBlockGroupAt(manager, BlockType.BLOCK_RED, BlockType.BLOCK_YELLOW, 11, 3));
	}
	
	public void gameWorldTest() {
		// Thirteen rows of eight cells, indexed by the loop as 12 - j and 7 - i. GRID_ROWS above
		// 13 or GRID_COLUMNS above 8 would produce a negative index and an
		// ArrayIndexOutOfBoundsException. This method does not reset, so the layout is added to
		// the current board.
		short[][] testWorld = new short[][] {
			{ NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE },
			{ NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE },
			{ NONE, NONE, NONE, NONE, NONE, NONE, NONE, RED },
			{ NONE, NONE, NONE, NONE, NONE, NONE, NONE, GRAY },
			{ NONE, NONE, NONE, NONE, NONE, NONE, NONE, PURPLE },
			{ NONE, NONE, NONE, NONE, NONE, NONE, NONE, GRAY },
			{ GRAY, WHITE, WHITE, NONE, NONE, NONE, NONE, GREEN },
			{ WHITE, BLUE, GRAY, WHITE, YELLOW, GREEN, WHITE, YELLOW },
			{ WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, YELLOW },
			{ GREEN, BLUE, WHITE, YELLOW, WHITE, YELLOW, ORANGE, RED },
			{ WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, ORANGE },
			{ WHITE, ORANGE, WHITE, ORANGE, WHITE, ORANGE, WHITE, GRAY },
			{ BLUE, WHITE, WHITE, RED, WHITE, WHITE, BLUE, PURPLE }
		};
		
		//Loop through temp world and place blocks based on that into our own.
		for(int i = 0; i < BlockManager.GRID_COLUMNS; i++) {
			// The outer loop walks columns and the inner loop walks rows, so blocks are placed
			// column by column, bottom row first.
			for(int j = 0; j < BlockManager.GRID_ROWS; j++) {
				// The grid is read flipped on both axes: board row j takes array row 12 - j and
				// board column i takes array column 7 - i. For example, board cell (0, 0) gets
				// testWorld[12][7], which is PURPLE, so the array does not look like the board it
				// builds.
				if(testWorld[12-j][7-i] != NONE) {
					// RED is only a starting value. Every code from 0 to 7 replaces it in the
					// switch, so it stays only for a code outside that range.
					BlockType type = BlockType.BLOCK_RED;
					
					//Convert logic
					switch (testWorld[12-j][7-i]) {
					case RED:
						type = BlockType.BLOCK_RED;
						break;
					case YELLOW:
						type = BlockType.BLOCK_YELLOW;
						break;
					case BLUE:
						type = BlockType.BLOCK_BLUE;
						break;
					case GREEN:
						type = BlockType.BLOCK_GREEN;
						break;
					case PURPLE:
						type = BlockType.BLOCK_PURPLE;
						break;
					case ORANGE:
						type = BlockType.BLOCK_ORANGE;
						break;
					case GRAY:
						type = BlockType.BLOCK_GRAY;
						break;
					// WHITE maps to a crazy block, not a white one. In the array, the WHITE cells
					// mark where crazy blocks go.
					case WHITE:
						type = BlockType.BLOCK_CRAZY;
						break;
					}
					
					// The arguments are passed row first, j, then column, i, matching the order
					// createBlockAt takes elsewhere in this class.
					manager.forcePlaceBlock(BlockFactory.createBlockAt(manager, type, j, i));
				}
			}
		}
	}
}
