package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.managers.BlockManager.BlockType;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.managers.SoundManager.SoundEffects;
import com.zenravan.lovelove.objects.Block.BlockState;
import com.zenravan.lovelove.screens.InputState;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;
import com.zenravan.lovelove.utils.VisualResources.AtlasName;

import java.io.Serializable;

public class BlockGroup extends GameObject implements Serializable {
	public static final int COLLISION_ZONES = 6;

	private final int ACTIVE_HTHRESHOLD;
	private static final int INACTIVE_HTHRESHOLD = 10;

	private static final float ICON_X_OFFSET = 7.5f;
	private static final float ICON_Y_OFFSET = -10f;
	private static final float FX_SCALE_FACTOR = 0.25f;
	private static final float INITIAL_SCALE_STEP = 0.75f;
	private static final float ICON_SCALE_STEP = 0.05f;

	private static final String GLOW_SPRITE = "glow";

	public static final int ROTATION_STATES = 4;

	/**
	 * These are indexed by Rotated ordinal and give the first block's offset from the last block.
	 * Rows count down as the group drops, so UP is row +1 and DOWN is row -1.
	 */
	public static int rotColumn[] = { -1, 0, 1, 0 };
	public static int rotRow[] = { 0, 1, 0, -1 };

	public enum Rotated {
		LEFT, UP, RIGHT, DOWN, NONE
	}

	private Block blocks[];
	private Rotated rotation;
	private int horizontalAccumulator;
	private int horizontalAccumulatorThreshold;
	private BlockManager manager;
	private boolean[] collisions;
	private double timer;
	private boolean isIcons; // Still playing the icon fade-in animation
	private float iconScale;

	boolean prevIsTouched = false;

	/**
	 * True as soon as either block rests, whereas isDropping needs both blocks dropping.
	 */
	public boolean isFinishedDropping() {
		return (blocks[0].getState() == BlockState.RESTING || blocks[1]
				.getState() == BlockState.RESTING);
	}

	public boolean isFalling() {
		return (blocks[0].getState() == BlockState.FALLING || blocks[1]
				.getState() == BlockState.FALLING);
	}

	public boolean isDropping() {
		return (blocks[0].getState() == BlockState.DROPPING && blocks[1]
				.getState() == BlockState.DROPPING);
	}

	

	public Block getFirstBlock() {
		return blocks[0];
	}

	public void setBlock(Block block) {
		this.blocks[0] = block;
	}

	public Block getLastBlock() {
		return blocks[1];
	}

	public void setLastBlock(Block block) {
		this.blocks[1] = block;
	}

	public Rotated getRotationState() {
		return this.rotation;
	}

	public void setRotationState(Rotated value) {
		this.rotation = value;
	}

	public boolean isSendingLove() {
		return getFirstBlock().isSendingLove() || getLastBlock().isSendingLove();
	}

	public boolean contain(Block block) {
		return blocks[0].equals(block) || blocks[1].equals(block);
	}

	public BlockGroup(BlockManager manager, Block[] blocks,
			int[][] collisionAreas) {
		super(collisionAreas);
		this.manager = manager;
		this.blocks = blocks;
		horizontalAccumulator = 0;
		horizontalAccumulatorThreshold = INACTIVE_HTHRESHOLD;
		rotation = Rotated.LEFT;
		isIcons = true;
		iconScale = INITIAL_SCALE_STEP;
		// Block width truncated to int.
		ACTIVE_HTHRESHOLD = (int) BlockFactory.getBlockWidth();
	}

	public void update(GameTime gameTime) {

		// Check if we let go off finger
		if (InputState.isFingerJustReleased()) {
			horizontalAccumulatorThreshold = INACTIVE_HTHRESHOLD;
			horizontalAccumulator = 0;
		}
		if (isIcons) {
			// TODO: change to less tweaky number... 
			iconScale += ICON_SCALE_STEP
					* gameTime.getDelta()
					* StaticValues.getAssumedFrameRate();
			if (iconScale >= 1f) {
				isIcons = false;
			}
		} else {
			if (manager.getState() == BlockManager.ManagingState.BLOCK_DROPPING) {
				assert (getFirstBlock().getState() == BlockState.RESTING || getLastBlock()
						.getState() != BlockState.RESTING) : "Dropping, but state is resting";
				dropGroup(gameTime);
			}
			else if (manager.getState() == BlockManager.ManagingState.BLOCK_FALLING
					&& manager.getPreviousState() == BlockManager.ManagingState.BLOCK_DROPPING)
			{
				// Spark trails are left only by falling non-gray blocks, and only during the fall
				// that directly follows a drop.
				if (getFirstBlock().getState() == BlockState.FALLING && getFirstBlock().getType() != BlockManager.BlockType.BLOCK_GRAY)
					manager.getParticleManager().leaveSparkTrail(getFirstBlock(), gameTime);
				if (getLastBlock().getState() == BlockState.FALLING && getLastBlock().getType() != BlockManager.BlockType.BLOCK_GRAY)
					manager.getParticleManager().leaveSparkTrail(getLastBlock(), gameTime);
			}
		}
	}

	

	public void draw(GameTime gameTime, SpriteBatch spriteBatch) {
		if (isIcons) {
			// Maps iconScale 0.75..1 onto 0..1. For example, 0.875 gives 0.5.
			float calculatedScale = (iconScale - INITIAL_SCALE_STEP)
					/ FX_SCALE_FACTOR;
			Vector2 iconPosition = calculateVectorTo(12,
					getFirstBlock().getColumn());
			// The offset shrinks from 7.5 to 0 as the icon grows, sliding the icon onto its block.
			// The last block mirrors this towards the left.
			iconPosition.x += ICON_X_OFFSET - ICON_X_OFFSET
					* calculatedScale;
			iconPosition.y -= ICON_Y_OFFSET
					+ (BlockFactory.getBlockHeight() - ICON_Y_OFFSET)
					* calculatedScale;
			getFirstBlock().draw(spriteBatch,
					new Vector2(BlockFactory.getBlockWidth(), 0.0f), iconScale,
					iconPosition);

			iconPosition = calculateVectorTo(12, getLastBlock()
					.getColumn());
			iconPosition.x -= ICON_X_OFFSET - ICON_X_OFFSET
					* calculatedScale;
			iconPosition.y -= ICON_Y_OFFSET
					+ (BlockFactory.getBlockHeight() - ICON_Y_OFFSET)
					* calculatedScale;
			getLastBlock().draw(spriteBatch, StaticValues.getZeroVector(),
					iconScale, iconPosition);
		} else {
			// Pulse over one drop tick: pulse climbs from 0 to 1 in the first half and falls
			// back, giving scale 1.0 to 1.25 and back. With a tick of 0.5, timer 0.375 gives
			// pulse 0.5 and scale 1.125.
			float halfTick = manager.getDroppTick() / 2f;
			float pulse = (float) timer / halfTick;
			if (timer > halfTick)
				pulse = 2f - pulse;
			float scale = 1.0f + FX_SCALE_FACTOR * pulse;
			getFirstBlock().draw(spriteBatch, pulse, scale, true);
			getLastBlock().draw(spriteBatch, pulse, scale, false);
		}
	}

	public void drawGlow(SpriteBatch spriteBatch) {
		if (!isIcons) {

			TextureAtlas.AtlasRegion glow = VisualResources.getRegion(GLOW_SPRITE,
					AtlasName.GAME_ATLAS);
			TextureAtlas.AtlasRegion sprite = VisualResources.getRegion(getFirstBlock()
					.getBlockPackage().sprite, AtlasName.GAME_ATLAS);

			// Calculate glow origin vector
			Vector2 glowOrigin = new Vector2(
					(sprite.getRegionWidth() - glow.getRegionWidth())
							/ 2.0f,
					(sprite.getRegionHeight() - glow.getRegionHeight())
							/ 2.0f);

			// First block of group
			if (getFirstBlock().getBlockPackage().type != BlockType.BLOCK_GRAY) {
				spriteBatch
						.setColor(getFirstBlock().getBlockPackage().Color());
				Vector2 glowPosition = new Vector2(getFirstBlock()
						.getPosition());
				glowPosition.add(glowOrigin);
				VisualResources.renderRegion(glow, glowPosition, 2.0f, spriteBatch);
			}

			// Last block of group
			if (getLastBlock().getBlockPackage().type != BlockType.BLOCK_GRAY) {
				spriteBatch
						.setColor(getLastBlock().getBlockPackage().Color());
				Vector2 glowPosition = new Vector2(getLastBlock().getPosition());
				glowPosition.add(glowOrigin);
				VisualResources.renderRegion(glow, glowPosition, 2.0f, spriteBatch);
			}

			// Restores the tint so later draws are not coloured by the last glow.
			spriteBatch.setColor(Color.WHITE);
		}
	}

	public void drawIcons(SpriteBatch spriteBatch) {
		Vector2 iconPosition = new Vector2(calculateVectorTo(12,
				getFirstBlock().getColumn()));
		iconPosition.x += ICON_X_OFFSET;
		iconPosition.y -= ICON_Y_OFFSET;
		getFirstBlock().draw(spriteBatch,
				new Vector2(BlockFactory.getBlockWidth(), 0.0f), iconScale,
				iconPosition);

		iconPosition = new Vector2(calculateVectorTo(12,
				getLastBlock().getColumn()));
		iconPosition.x -= ICON_X_OFFSET;
		iconPosition.y -= ICON_Y_OFFSET;
		getLastBlock().draw(spriteBatch, StaticValues.getZeroVector(), iconScale,
				iconPosition);
	}

	public void drawGray(SpriteBatch spriteBatch) {
		getFirstBlock().drawGrayFalling(spriteBatch);
		getLastBlock().drawGrayFalling(spriteBatch);
	}

	private void dropGroup(GameTime gameTime) {
		timer += gameTime.getDelta();
		// Is it time for blocks to drop a row?
		if (timer > manager.getDroppTick()) {
			// The assignment keeps the zones in the field. Null means there is nothing to handle.
			if ((collisions = manager.getCollidingZones(this)) != null) {
				onCollision(collisions);
			}
			// Make sure we're still not resting
			if (!isFinishedDropping()) {
				// Are we at bottom of screen?
				if (!blocks[0].isAtBottomEdge() && !blocks[1].isAtBottomEdge()) {
					blocks[0].setRow(blocks[0].getRow() - 1);
					blocks[1].setRow(blocks[1].getRow() - 1);
				} else {
					// if at bottom edge, change state to resting...
					blocks[0].setState(BlockState.RESTING);
					blocks[1].setState(BlockState.RESTING);
				}
				// The timer restarts only while the group still drops. Once resting it is left as
				// is.
				timer = 0;
			}
		}
		getFirstBlock().update(gameTime);
		getLastBlock().update(gameTime);
	}

	/**
	 * With cycled false, DOWN leads to NONE. NONE always leads to NONE.
	 */
	public static Rotated getNextRotatedState(Rotated rot, boolean cycled) {
		Rotated result = Rotated.NONE;
		switch (rot) {
		case LEFT:
			result = Rotated.UP;
			break;
		case UP:
			result = Rotated.RIGHT;
			break;
		case RIGHT:
			result = Rotated.DOWN;
			break;
		case DOWN:
			result = cycled ? Rotated.LEFT : Rotated.NONE;
			break;
		default:
			result = Rotated.NONE;
			break;
		}
		return result;
	}

	public boolean sendLove() {
		boolean val = false;

		boolean sentFromFirst = false;
		boolean sentFromSecond = false;

		// Determine which block to send love from (if we can)
		int first = blocks[0].getRow() > blocks[1].getRow() ? 0 : 1;

		// Try from first block first
		for (Rotated s = Rotated.LEFT; s != Rotated.NONE; s = getNextRotatedState(
				s, false)) {

			// Don't try to pass down through current block
			if (s != Rotated.UP) {
				// _sendLove runs before the &&, so every direction is tried even after one
				// succeeds. The flag only ever latches to true.
				if (!_sendLove(blocks[first], s.ordinal())
						&& (sentFromFirst == false))
					sentFromFirst = false;
				else
					sentFromFirst = true;
			}
		}

		// Try from second block first
		for (Rotated s = Rotated.LEFT; s != Rotated.NONE; s = getNextRotatedState(
				s, false)) {

			if (s != Rotated.UP) {
				/*
				 * Despite the name, this will actually send from second block.
				 * Blocks are already rotated by now, so we TRY to come from the
				 * "first" block (which was actually initialized as second).
				 */
				if (!_sendLove(blocks[1 - first], s.ordinal())
						&& (sentFromSecond == false))
					sentFromSecond = false;
				else
					sentFromSecond = true;
			}
		}

		if (sentFromFirst || sentFromSecond)
			val = true;

		return val;
	}

	public boolean _sendLove(Block block, int direction) {
		boolean val = false;

		// Get relevant info from received block
		int row = block.getRow() + rotRow[direction];
		int column = block.getColumn() + rotColumn[direction];
		Block receiver = manager.getBlock(row, column);

		// The group's own two blocks are never receivers.
		if ((receiver != null) && !receiver.equals(getFirstBlock())
				&& !receiver.equals(getLastBlock())) {
			// The neighbour is colorized whenever it exists, but true is returned only if a love
			// particle was actually sent.
			manager.colorize(receiver, block.getType());
			if ((block.getBlockPackage().type != BlockType.BLOCK_GRAY)
					&& (receiver.getBlockPackage().type != BlockType.BLOCK_GRAY)
					&& (receiver.getBlockPackage().type != BlockType.BLOCK_CRAZY)
					&& (receiver.getBlockPackage().type != block.getBlockPackage().type)) {
				manager.getParticleManager().sendLove(block, receiver);
				block.setSendingLove(true);
				val = true;
			}
		}
		return val;
	}

	@Override
	public void onCollision(boolean[] collided) {
		int index = 0;
		switch (rotation) {
		// LEFT uses index 0 and RIGHT uses 1. Zone 5 decides blocks[index] and zone 4 the other
		// block.
		case LEFT: // Collision in position 4 or 5 means that cluster has fallen
					// above... if so, make one of them resting
			handleHorizontalCollisions(collided, 0);
			break;

		case RIGHT:
			handleHorizontalCollisions(collided, 1);
			break;
		case UP:
		case DOWN:
			if (collided[4]) {
				// For DOWN blocks[0] sits below blocks[1], and for UP above it, so the lower block
				// is always placed first.
				if (rotation != Rotated.DOWN)
					index = 1;

				manager.placeBlock(blocks[index]);

				/*
				 * index should now equal 1 when UP and 0 when DOWN ...
				 */
				manager.placeBlock(blocks[1 - index]);

				groupPlaced();
			}
			break;
		default:
			break;
		}
	}

	private void handleHorizontalCollisions(boolean[] collided, int index) {
		if (collided[4] || collided[5]) {
			boolean firstFalls = handleBlockCollision(collided[5], index == 0 ? 0 : 1);
			boolean secondFalls = handleBlockCollision(collided[4], index == 0 ? 1 : 0);

			// If both blocks collided, the group lands whole. Otherwise the free block falls on
			// its own and the manager switches to falling.
			if (!firstFalls && !secondFalls) {
				groupPlaced();
			} else {
				eventGroupSplited();
				manager.setState(BlockManager.ManagingState.BLOCK_FALLING);
			}
		}
	}

	private boolean handleBlockCollision(boolean collided, int index) {
		if (collided)
			manager.placeBlock(blocks[index]);
		else
			manager.addFallingBlock(blocks[index]);
		// True when the block was handed over as falling rather than placed.
		return !collided;
	}

	@Override
	public int[] gridLocation() {
		// The last block's cell, which rotate places the first block around.
		return new int[] { blocks[1].getRow(), blocks[1].getColumn() };
	}

	public void moveHorizontal(float horizontalChange) {
		// Disable moving horizontal stuff when fading animation is still being
		// played
		// TODO: Randomly needs to input iconScale = 1.0f
		if (!isIcons) {
			// Each change is truncated to int before adding, so drags under 1 per call never
			// accumulate.
			horizontalAccumulator += (int) horizontalChange;
			// The first step needs a drag beyond 10. After any move the threshold becomes one
			// block width, so each further step needs that much drag. Releasing the finger
			// restores 10.
			if (horizontalAccumulator > horizontalAccumulatorThreshold) {
				if (!blocks[0].isAtRightEdge() && !blocks[1].isAtRightEdge()) {
					managesHorizontalMove(1);
					horizontalAccumulatorThreshold = ACTIVE_HTHRESHOLD;
				}
				horizontalAccumulator = 0;
			} else if (horizontalAccumulator < -horizontalAccumulatorThreshold) {
				if (!blocks[0].isAtLeftEdge() && !blocks[1].isAtLeftEdge()) {
					managesHorizontalMove(-1);
					horizontalAccumulatorThreshold = ACTIVE_HTHRESHOLD;
				}
				horizontalAccumulator = 0;
			}
		}
	}

	
	public void initiateFreeFall() {

		if (!isIcons) {
			int index = rotation == Rotated.UP ? 1 : 0;

			// Let both blocks fall, lower one first
			manager.addFallingBlock(blocks[index]);

			manager.addFallingBlock(blocks[1 - index]);

			// Set manager state to falling so that it won't check for colors
			manager.setState(BlockManager.ManagingState.BLOCK_FALLING);

			SoundManager.playSound(SoundEffects.BLOCK_DROP, null);

			clearAccomulator();
		}
	}

	public void managesHorizontalMove(int add) {
		// Moves only while the manager is dropping, both target cells are free and both blocks are
		// dropping. Otherwise nothing changes.
		if ((manager.getState() == BlockManager.ManagingState.BLOCK_DROPPING)
				&& !manager.isOccupiededAt(getFirstBlock().getRow(),
						getFirstBlock().getColumn() + add)
				&& !manager.isOccupiededAt(getLastBlock().getRow(),
						getLastBlock().getColumn() + add)) {
			// If nothing occupies, is block in legal state?
			if (isDropping()) {
				// Finally we can move
				getFirstBlock().setColumn(getFirstBlock().getColumn() + add);
				getLastBlock().setColumn(getLastBlock().getColumn() + add);
			}
		}
	}

	public void managesVerticalMove(int add) {
		// No manager state check here. The accumulator below is cleared whether or not the move
		// happened.
		if (!manager.isOccupiededAt(getFirstBlock().getRow() + add,
				getFirstBlock().getColumn())
				&& !manager.isOccupiededAt(getLastBlock().getRow() + add,
						getLastBlock().getColumn())) {
			// If nothing occupies, is block in legal state?
			if (isDropping()) {
				// Finally we can move
				getFirstBlock().setRow(getFirstBlock().getRow() + add);
				getLastBlock().setRow(getLastBlock().getRow() + add);
			}
		}

		// TODO: do it like this to prevent "boost" glitch. Look further than
		// this for more "boost" glitch hacks
		horizontalAccumulator = 0;
	}

	// TODO: remove this ugly hack, figure out which is causing "boost" glitch
	// TODO2: Isn't this already fixed ... ?? Check and if true, remove
	public void clearAccomulator() {
		horizontalAccumulator = 0;
		// A threshold of 0 means the next drag of at least 1 moves the group.
		horizontalAccumulatorThreshold = 0;
	}

	/**
	 * Follows the enum ordinal order. Any other int gives NONE, and rotationStateToInt maps NONE
	 * back to 4.
	 */
	public static Rotated intToRotationState(int rot) {
		switch (rot) {
		case 0:
			return Rotated.LEFT;

		case 1:
			return Rotated.UP;

		case 2:
			return Rotated.RIGHT;

		case 3:
			return Rotated.DOWN;

		default:
			return Rotated.NONE;
		}
	}

	public static int rotationStateToInt(Rotated rot) {
		switch (rot) {
		case LEFT:
			return 0;

		case UP:
			return 1;

		case RIGHT:
			return 2;

		case DOWN:
			return 3;

		default:
			return 4;
		}
	}

	public void rotate() {
		// The next state is the following ordinal modulo 4. For example, LEFT(0) becomes UP(1) and
		// DOWN(3) wraps to LEFT(0). The last block stays put and the first block moves to that
		// state's offset from it.
		int newRotation = (rotation.ordinal() + 1) % ROTATION_STATES;
		int newX = getLastBlock().getColumn() + rotColumn[newRotation];
		int newY = getLastBlock().getRow() + rotRow[newRotation];

		// Simplest possibility available?
		if (!manager.isOccupiededAt(newY, newX)) {

			// Move first block to last block
			getFirstBlock().setColumn(newX);
			getFirstBlock().setRow(newY);
		}

		// Try another option ... find a proper one
		else {
			// Second try: put the first block at the new state's row in the last block's column,
			// and shift the last block one column the opposite way.
			newX = getLastBlock().getColumn();
			newY = getLastBlock().getRow() + rotRow[newRotation];
			int doubleNewX = getLastBlock().getColumn()
					- rotColumn[newRotation];
			if (!manager.isOccupiededAt(newY, newX)
					&& !manager.isOccupiededAt(newY, doubleNewX)) {

				// Move first block on top of last, move last to double new
				// coords
				getFirstBlock().setColumn(newX);
				getFirstBlock().setRow(newY);
				getLastBlock().setColumn(doubleNewX);
			}

			else {
				// inverse!
				newRotation = (rotation.ordinal() + 2) % ROTATION_STATES;
				newX = getLastBlock().getColumn() + rotColumn[newRotation];
				newY = getLastBlock().getRow() + rotRow[newRotation];

				// Try worst case... may already be inverted though
				if (!manager.isOccupiededAt(newY, newX)) {

					// Move first block to last block
					getFirstBlock().setColumn(newX);
					getFirstBlock().setRow(newY);
				}

				// No room at all, keep current rotation
				else
					newRotation = rotation.ordinal();
			}
		}

		// New rotation state should now be in newRotation
		SoundManager.playSound(SoundEffects.BLOCK_ROTATE, null);

		rotation = intToRotationState(newRotation);
	}

	public void groupPlaced() {
		// The state is set to coloring before love is sent.
		manager.setState(BlockManager.ManagingState.BLOCK_COLORING);

		if (!sendLove()) {
			eventGroupPlaced(false);
		} else {
			eventGroupPlaced(true);
		}
	}

	public void eventGroupSplited() {
		SoundManager.playSound(SoundEffects.BLOCK_PLACEMENT, null);
	}

	public void eventGroupPlaced(boolean isColoring) {
		if (isColoring) {
			SoundManager.playSound(SoundEffects.BLOCK_COLORING, null);
		} else
			SoundManager.playSound(SoundEffects.BLOCK_PLACEMENT, null);

	}
}
