/*
 * Holds the shared grid geometry and a table of block presets, and builds single blocks and
 * two-block groups from them. loadBlockPreferences sets one square cell size, which vectorTo,
 * cellAt and preciseCellAt use to convert between grid cells and pixel positions, so it has to run
 * before them. Block creators choose a preset by type or at random and give it, with a fixed
 * four-offset table, to a Block. Group creators make two such blocks and pass them, with a fixed
 * 24-pair table, to BlockGroup.
 */
package com.zenravan.lovelove.factories;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.objects.Block;
import com.zenravan.lovelove.objects.BlockGroup;

import java.util.Random;

public class BlockFactory {
	
	/**
	 * Side length of one square cell in pixels. It is set only by loadBlockPreferences, together
	 * with rowHeight, and stays 0 until that method runs.
	 */
	private static float columnWidth;
	private static float rowHeight;
	private static float heightAdjustment;

	/**
	 * The order of this array matters: getSBPFromBlockType hard-codes indices 0 to 7 against it,
	 * and createRandomBlockAt draws only from indices 0 to 3.
	 */
	private static SBP[] presets = new SBP[] {
			new SBP(BlockManager.BlockType.BLOCK_RED, "redMerge", "redFx", "redFx", Color.RED),
			new SBP(BlockManager.BlockType.BLOCK_YELLOW, "yellowMerge", "yellowFx", "yellowFx", new Color(1.f , 1.f, 0f, 1f)),
			new SBP(BlockManager.BlockType.BLOCK_BLUE, "blueMerge", "blueFx", "blueFx", Color.BLUE),
			new SBP(BlockManager.BlockType.BLOCK_GRAY, "grayMerge", null, "grayFx", new Color(.5f, .5f, .5f, 1f)),
			new SBP(BlockManager.BlockType.BLOCK_GREEN, "greenMerge", "greenFx", "greenFx", Color.GREEN),
			new SBP(BlockManager.BlockType.BLOCK_ORANGE, "orangeMerge", "orangeFx", "orangeFx", new Color(1.f, .47f, 0, 1f)),
			new SBP(BlockManager.BlockType.BLOCK_PURPLE, "purpleMerge", "purpleFx", "purpleFx", new Color(.5f, 0f, .5f, 1f)),
			new SBP(BlockManager.BlockType.BLOCK_CRAZY, "whiteMerge", null, "whiteFx", Color.WHITE)
	};

	/**
	 * One static generator serves every random block choice.
	 */
	private static Random rand = new Random();

	public static float getBlockWidth() {
		return columnWidth;
	}

	public static float getBlockHeight() {
		return rowHeight;
	}

	/**
	 * Each type maps to a fixed index in presets, and any unlisted type falls back to red. A null
	 * type throws NullPointerException at the switch.
	 */
	public static SBP getSBPFromBlockType(BlockManager.BlockType type) {
		SBP sbp;

		switch(type) {
		case BLOCK_RED:
			sbp = BlockFactory.presets[0];
			break;
		case BLOCK_YELLOW:
			sbp = BlockFactory.presets[1];
			break;
		case BLOCK_BLUE:
			sbp = BlockFactory.presets[2];
			break;
		case BLOCK_GRAY:
			sbp = BlockFactory.presets[3];
			break;
		case BLOCK_GREEN:
			sbp = BlockFactory.presets[4];
			break;
		case BLOCK_ORANGE:
			sbp = BlockFactory.presets[5];
			break;
		case BLOCK_PURPLE:
			sbp = BlockFactory.presets[6];
			break;
		case BLOCK_CRAZY:
			sbp = BlockFactory.presets[7];
			break;
		default:
			sbp = BlockFactory.presets[0];
			break;
		}

		return sbp;
	}

	/**
	 * Takes a width and a height and uses the smaller of the two as the size
	 * of a block.
	 */
	public static void loadBlockPreferences(float width, float height) {
		// calculate block width, height and height adjustment
		columnWidth = rowHeight = Math.min(width, height);
		// The width-height gap times GRID_ROWS: width 40 and height 30 give 10 * GRID_ROWS, with a
		// cell size of 30.
		heightAdjustment = Math.abs(width - height) * BlockManager.GRID_ROWS;
	}

	/**
	 * The column gives x and the row gives y, so row 2, column 3 with 32-pixel cells gives (96,
	 * 64).
	 */
	public static Vector2 vectorTo(int row, int column) {
		return new Vector2(column * columnWidth, row * rowHeight);
	}

	/**
	 * Returns {row, column}, truncated toward zero: y = 50 with 32-pixel rows gives 1.5625, so row
	 * 1.
	 */
	public static int[] cellAt(Vector2 position) {
		return new int[] { (int)(position.y/rowHeight), (int)(position.x/columnWidth) };
	}

	/**
	 * Uses the same {row, column} layout but rounds to the nearest cell, so y = 50 with 32-pixel
	 * rows gives row 2 where cellAt gives 1.
	 */
	public static int[] preciseCellAt(Vector2 position) {
		return new int[] { Math.round(position.y/rowHeight), Math.round(position.x/columnWidth) };
	}

	/**
	 * Creates a group of two random blocks side by side, starting on the cell
	 * specified in the parameters.
	 * @param row the row where the group should be created
	 * @param column the column where the first block should be created
	 * @return a BlockGroup made of two random blocks
	 */
	public static BlockGroup createRandomBlockGroupAt(BlockManager manager, int row, int column) {
		// The second block goes one column to the right of the first, and neither column is
		// bounds-checked here.
		Block[] blocks = new Block[] {
			createRandomBlockAt(manager, row, column),
			createRandomBlockAt(manager, row, column + 1)
		};

		// This table of six groups of four offset pairs is written out separately in each group
		// creator, so editing one copy leaves the other two unchanged.
		return new BlockGroup(manager, blocks, new int[][] {
			{0,-2},
			{1,-1},
			{1,0},
			{0,1},

			{-1,0},
			{-1,-1},
			{1,-1},
			{2,0},

			{1,1},
			{0,1},
			{-1,0},
			{0,-1},

			{0,-1},
			{1,0},
			{1,1},
			{0,2},

			{-1,1},
			{-1,0},
			{0,-1},
			{1,0},

			{0,1},
			{-1,1},
			{-2,0},
			{-1,-1}
		});
	}

	/**
	 * Like createRandomBlockGroupAt but with given types, which pass through createBlockAt, so an
	 * unmatched type becomes red.
	 */
	public static BlockGroup createBlockGroupAt(BlockManager manager, BlockManager.BlockType type1, BlockManager.BlockType type2, int row, int column) {
		Block[] blocks = new Block[] {
				createBlockAt(manager, type1, row, column),
				createBlockAt(manager, type2, row, column + 1)
			};

		return new BlockGroup(manager, blocks, new int[][] {
			{0,-2},
			{1,-1},
			{1,0},
			{0,1},

			{-1,0},
			{-1,-1},
			{1,-1},
			{2,0},

			{1,1},
			{0,1},
			{-1,0},
			{0,-1},

			{0,-1},
			{1,0},
			{1,1},
			{0,2},

			{-1,1},
			{-1,0},
			{0,-1},
			{1,0},

			{0,1},
			{-1,1},
			{-2,0},
			{-1,-1}
		});

	}

	/**
	 * The two blocks go to independent cells, yet the same offset table is passed wherever they
	 * are.
	 */
	public static BlockGroup createBlockGroupAt(BlockManager manager, BlockManager.BlockType type1, BlockManager.BlockType type2, int row1, int column1, int row2, int column2) {
		Block[] blocks = new Block[] {
				createBlockAt(manager, type1, row1, column1),
				createBlockAt(manager, type2, row2, column2)
			};

		return new BlockGroup(manager, blocks, new int[][] {
			{0,-2},
			{1,-1},
			{1,0},
			{0,1},

			{-1,0},
			{-1,-1},
			{1,-1},
			{2,0},

			{1,1},
			{0,1},
			{-1,0},
			{0,-1},

			{0,-1},
			{1,0},
			{1,1},
			{0,2},

			{-1,1},
			{-1,0},
			{0,-1},
			{1,0},

			{0,1},
			{-1,1},
			{-2,0},
			{-1,-1}
		});

	}

	public static Block createRandomBlockAt(BlockManager manager, int row, int column) {
		// nextInt(4) returns 0 to 3, so random blocks are only red, yellow, blue or gray.
		return new Block( manager, presets[rand.nextInt(4)], row, column, new int[][] {
			{0,-1},
			{1,0},
			{0,1},
			{-1,0}
		});
	}

	public static Block createBlockAt(BlockManager manager, BlockManager.BlockType type, int row, int column) {
		// Red is the default, so a type that matches no preset, including null, still gets a
		// block; the first match found wins.
		SBP refPreset = presets[0];
		for( SBP preset : presets ) {
			if( preset.type == type ) {
				refPreset = preset;
				break;
			}
		}

		return new Block(manager, refPreset, row, column, new int[][] {
			{0,-1},
			{1,0},
			{0,1},
			{-1,0}

		});
	}

	/**
	 * Every cell starts as null.
	 */
	public static Block[][] createEmptyBlockGrid(int rows, int columns) {
		return new Block[rows][columns];
	}

}
