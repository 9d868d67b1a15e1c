/*
 * Models one heart block on the game grid. It keeps a grid cell and a pixel target for that cell,
 * and slides toward that target while DROPPING. When its type changes it cross-fades to a new
 * block package, it can pulse a love effect, and it cycles an animated heart overlay when its
 * package is the crazy type. A manager calls update each frame and then one of the draw overloads;
 * update advances colorizeAlpha and the crazy-heart counter, and the draw methods read them.
 * Setters for row, column, type and state also retarget the slide, start the colour fade or fire
 * particle effects on the owning BlockManager.
 */
package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.factories.SBP;
import com.zenravan.lovelove.managers.AchievementManager;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Block extends GameObject implements Serializable {
	/**
	 * Heart overlay frames for crazy blocks, shown in this order and wrapped by update;
	 * activeCrazyHeart and prevCrazyHeart index into this array.
	 */
	private static String[] crazyHearts = { "whiteBlockHeart01",
			"whiteBlockHeart02", "whiteBlockHeart03", "whiteBlockHeart04" };
	private static String grayBlockSprite = "grayBlock";
	private static float crazyAnimationTime = 0.2f;
	private static float dragSpeed = 0.17f;
	/**
	 * Length of a colour or love fade in assumed frames: the per-frame step is maxAlpha / 35. It
	 * is read only in the constructor, so changing it affects only blocks built afterwards.
	 */
	public static float colorizingTime = 35; // times frame rate
	private static float maxAlpha = 1.0f;
	private int prevCrazyHeart;
	private float crazyAnimationCounter;
	private boolean isColorizing;
	private boolean isSendingLove;	
	private float colorizeAlpha;	
	private float colorizeAlphaStep;
	/**
	 * Package that replaces the installed one when a colour fade finishes; set by setType.
	 */
	private SBP newPackage;
	private BlockManager manager;
	public enum CollisionAt {
		LEFT, UP, RIGHT, DOWN
	};
	
	public enum BlockState {
		DROPPING, FALLING, COLORING, EXPLODING, RESTING
	};
	
	private int activeCrazyHeart;
	private int row;

	private int column;
	private Vector2 targetPosition;
	private BlockManager.BlockType type;
	public String name;
	private BlockState state;
	private double explosionWaitTime;
	/**
	 * Colours this block has not yet been. It starts as the six plain colours minus the block's
	 * own type and shrinks through removeUngainedState.
	 */
	private List<BlockManager.BlockType> ungainedStates;
	
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public int getRow() {
		return row;
	}

	/**
	 * An out-of-range row leaves row unchanged and sets RESTING directly, skipping the touchdown
	 * effects in setState. A new in-range row only retargets; getPosition itself moves later, in
	 * update while DROPPING.
	 */
	public void setRow(int value) {
		if(value < BlockManager.GRID_ROWS && value >= 0) {
			if(value != this.row) {
				this.row = value;	
				this.targetPosition = calculateVectorTo(row, column);
			}
		}
		else {
			state = BlockState.RESTING;
		}		
	}

	public int getColumn() {
		return column;
	}

	/**
	 * An out-of-range column is ignored without touching state; a changed column retargets the
	 * same way as setRow.
	 */
	public void setColumn(int value) {
		if(value < BlockManager.GRID_COLUMNS && value >= 0) {
			if(value != column) {
				this.column = value;
				this.targetPosition = calculateVectorTo(row, column);			
			}
		}	
	}
	
	public BlockState getState() {
		return state;
	}

	/**
	 * Landing (FALLING to RESTING) raises the dust effect, and also ends the spark trail when the
	 * manager's previous state was BLOCK_DROPPING. Other transitions only store the value.
	 * onCollision and setRow assign state directly and skip these effects.
	 */
	public void setState(BlockState value) {
		if(state == BlockState.FALLING && value == BlockState.RESTING) {
			manager.getParticleManager().dustyTouchDown(this);
			if(manager.getPreviousState() == BlockManager.ManagingState.BLOCK_DROPPING) {
				manager.getParticleManager().endSparkTrail(this);
			}
		}	
		state = value;
	}

	public BlockManager.BlockType getType() {
		return type;
	}

	/**
	 * Only the type changes at once. The installed package stays the old one until update finishes
	 * the fade and swaps in newPackage, so getType and getBlockPackage().type differ meanwhile.
	 * Calling this mid-fade replaces the target but keeps the current alpha.
	 */
	public void setType(BlockManager.BlockType value) {
		type = value;	
		newPackage = BlockFactory.getSBPFromBlockType(type);
		isColorizing = true;
	}
	
	public boolean isColorizing() {
		return isColorizing;
	}
	
	public boolean isSendingLove() {
		return isSendingLove;
	}

	public void setSendingLove(boolean isSendingLove) {
		this.isSendingLove = isSendingLove;
	}
	
	public double getExplosionWaitTime() {
		return explosionWaitTime;
	}

	public void setExplosionWaitTime(double expWaitTime) {
		this.explosionWaitTime = expWaitTime;
	}
	
	public List<BlockManager.BlockType> getUngainedStates() {
		return ungainedStates;
	}

	public void setUngainedStates(List<BlockManager.BlockType> ungainedStates) {
		this.ungainedStates = ungainedStates;
	}
	
	/**
	 * Edges are fixed at column 0, column 7 and row 0.
	 */
	public boolean isAtLeftEdge() {
		return column == 0;
	}

	public boolean isAtRightEdge() {
		return column == 7;
	}
	
	public boolean isAtBottomEdge() {
		return row == 0;
	}

	public Block() {
		
	}
	
	/**
	 * Places the block exactly on its cell with the target equal to its position, so no slide
	 * happens until row or column changes. explosionWaitTime starts at -1.0, and the colour list
	 * starts with all six plain colours before this block's own type is removed.
	 */
	public Block(BlockManager manager, SBP blockPackage, int row, int column, int[][] collisionAreas) {
		super(blockPackage, collisionAreas);
		this.row = row;
		this.column = column;
		this.manager = manager;
		this.setPosition(calculateVectorTo(row, column));	
		this.targetPosition = getPosition();
		type = blockPackage.type;
		name = blockPackage.sprite;
		state = BlockState.DROPPING;
		colorizeAlpha = 0.0f;
		colorizeAlphaStep = maxAlpha / colorizingTime;
		explosionWaitTime = -1.0;
		
		ungainedStates = new ArrayList<BlockManager.BlockType>();
		ungainedStates.add(BlockManager.BlockType.BLOCK_BLUE);		
		ungainedStates.add(BlockManager.BlockType.BLOCK_GREEN);
		ungainedStates.add(BlockManager.BlockType.BLOCK_ORANGE);
		ungainedStates.add(BlockManager.BlockType.BLOCK_PURPLE);
		ungainedStates.add(BlockManager.BlockType.BLOCK_RED);
		ungainedStates.add(BlockManager.BlockType.BLOCK_YELLOW);
		
		removeUngainedState(type);
	}
	
	/**
	 * Each call advances the crazy-heart timer and at most one of these, in priority order: colour
	 * fade, love fade, drop slide. A block that is fading does not slide that frame.
	 */
	public void update(GameTime gameTime) {
		 if(this.getBlockPackage().type == BlockManager.BlockType.BLOCK_CRAZY) {
			crazyAnimationCounter += gameTime.getDelta();
			// Every 0.2 s the active heart becomes the previous one and the next frame becomes
			// active, wrapping after four. The counter resets to zero rather than carrying over
			// the excess.
			if(crazyAnimationTime < crazyAnimationCounter) {
				prevCrazyHeart = activeCrazyHeart;
				activeCrazyHeart++;
				activeCrazyHeart %= crazyHearts.length;
				crazyAnimationCounter = 0.0f;
			}	
		}
		
		// The crazy hearts animate alongside, not instead of, colouring, love and sliding.
		if(isColorizing) {
			// Scaled by delta times the assumed frame rate, so at one assumed frame per update
			// alpha gains 1/35 and passes 1.0 after about 35 updates. The new package is then
			// installed and alpha resets for the next fade.
			colorizeAlpha += (colorizeAlphaStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate());
			if(maxAlpha < colorizeAlpha) {
				isColorizing = false;
				this.setBlockPackage(newPackage);
				colorizeAlpha = 0.0f;
			}
		}
		else if(isSendingLove) {
			// The love fade runs on the same clock but only clears the flag; draw reads 1 -
			// colorizeAlpha to shrink and fade the effect.
			colorizeAlpha += (colorizeAlphaStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate());
			if(maxAlpha < colorizeAlpha) {
				isSendingLove = false;
				colorizeAlpha = 0.0f;
			}
		}
		else if(state == BlockState.DROPPING) {
			Vector2 pos = getPosition();
			// Each assumed frame covers 0.17 of the remaining distance, so 100 px away moves 17
			// px. This approach never lands exactly, so the block snaps once preciseCellAt reports
			// the target cell.
			if(!StaticValues.compareVectors(getPosition(), targetPosition)) {
				Vector2 moveDir = new Vector2(targetPosition);
				moveDir.sub(pos);
				moveDir.mul((float) ((dragSpeed * StaticValues.getAssumedFrameRate()) * gameTime.getDelta()));
				moveDir.add(pos);
				setPosition(moveDir);
				int[] gridPos = BlockFactory.preciseCellAt(getPosition());				
				if (gridPos[0] == getRow() && gridPos[1] == getColumn())
					setPosition(targetPosition);
			}
		}
	}
	
	@Override
	public void onCollision(boolean[] collisions) {
		// Only a collision below ends motion. It sets RESTING directly, so the touchdown effects
		// in setState do not fire.
		if(collisions[CollisionAt.DOWN.ordinal()]) {
			state = BlockState.RESTING;
		}
	}

	@Override
	public int[] gridLocation() {
		return new int[] { getRow(), getColumn() };
	}
	
	private void drawCrazyBlock(SpriteBatch spriteBatch) {
		TextureAtlas.AtlasRegion region = VisualResources.getRegion(this.getBlockPackage().sprite, VisualResources.AtlasName.GAME_ATLAS);
		VisualResources.renderRegion(region, calculateVectorTo(row, column), spriteBatch);
		// Cross-fades the previous heart into the active one over each 0.2 s step: at counter 0.05
		// the active heart has alpha 0.25 and the previous one 0.75. Because update makes the old
		// active heart the previous one and zeroes the counter, the visible heart does not jump at
		// each step.
		float alpha = crazyAnimationCounter / crazyAnimationTime;
		float prevAlpha = maxAlpha - alpha;
	
		region = VisualResources.getRegion(crazyHearts[prevCrazyHeart], VisualResources.AtlasName.GAME_ATLAS);
		spriteBatch.setColor(1.0f, 1.0f, 1.0f, prevAlpha);
		VisualResources.renderRegion(region, calculateVectorTo(row, column), spriteBatch);
			
		region = VisualResources.getRegion(crazyHearts[activeCrazyHeart], VisualResources.AtlasName.GAME_ATLAS);
		spriteBatch.setColor(1.0f, 1.0f, 1.0f, alpha);
		VisualResources.renderRegion(region, calculateVectorTo(row, column), spriteBatch);
		spriteBatch.setColor(Color.WHITE);	
	}
	
	private void drawColorizing(SpriteBatch spriteBatch) {
		// Alpha runs 1.5 times faster than colorizeAlpha, so the new sprite is fully opaque at
		// colorizeAlpha 2/3. Only after that does the old sprite fade, at twice the rate:
		// colorizeAlpha 0.8 gives alpha 1.2 and old opacity 0.6, reaching 0 at 1.0.
		float alpha = colorizeAlpha * 1.5f;
		TextureAtlas.AtlasRegion region = VisualResources.getRegion(this.getBlockPackage().sprite, VisualResources.AtlasName.GAME_ATLAS);
		if(alpha > maxAlpha)
			spriteBatch.setColor(1.0f, 1.0f, 1.0f, maxAlpha - 2.0f*( alpha - maxAlpha));
		VisualResources.renderRegion(region, calculateVectorTo(row, column), spriteBatch);		
		region = VisualResources.getRegion(newPackage.sprite, VisualResources.AtlasName.GAME_ATLAS);
		spriteBatch.setColor(1.0f, 1.0f, 1.0f, Math.min(alpha, 1.0f));
		VisualResources.renderRegion(region, calculateVectorTo(row, column), spriteBatch);
		// When the target is a crazy block, its current heart fades in at the unscaled
		// colorizeAlpha.
		if(newPackage.type == BlockManager.BlockType.BLOCK_CRAZY) {
			region = VisualResources.getRegion(crazyHearts[activeCrazyHeart], VisualResources.AtlasName.GAME_ATLAS);
			spriteBatch.setColor(1.0f, 1.0f, 1.0f, colorizeAlpha);
			VisualResources.renderRegion(region, calculateVectorTo(row, column), spriteBatch);
		}		
		spriteBatch.setColor(Color.WHITE);	
	}

	public void draw(SpriteBatch spriteBatch) {	
		// The crazy check uses the installed package. A crazy block being recoloured keeps drawing
		// as crazy until the fade ends, and a block turning crazy shows the cross-fade first.
		if(this.getBlockPackage().type == BlockManager.BlockType.BLOCK_CRAZY) {
			drawCrazyBlock(spriteBatch);
		}
		else if(isColorizing) {
			drawColorizing(spriteBatch);
		}
		else {	
			TextureAtlas.AtlasRegion region = VisualResources.getRegion(this.getBlockPackage().sprite, VisualResources.AtlasName.GAME_ATLAS);
			VisualResources.renderRegion(region, calculateVectorTo(row, column), spriteBatch);
			if(isSendingLove && this.getBlockPackage().love != null) {
				// effectScale falls from 1 to 0 as the love fade runs. The effect stays fully
				// opaque until colorizeAlpha reaches 0.75 and shrinks from 1.1x to 1.0x;
				// colorizeAlpha 0.9 gives opacity 0.4 at scale 1.01.
				float effectScale = maxAlpha - colorizeAlpha;
				region = VisualResources.getRegion(this.getBlockPackage().fxSprite, VisualResources.AtlasName.GAME_ATLAS);
				spriteBatch.setColor(1.0f, 1.0f, 1.0f, Math.min(4.0f * effectScale, 1.0f));
				VisualResources.renderRegion(region, calculateVectorTo(row, column), 1.0f + 0.1f * effectScale, spriteBatch);
				spriteBatch.setColor(Color.WHITE);
			}
		}
	}

	/**
	 * Draws at a caller-chosen position and scale instead of the grid cell, with the love effect
	 * enlarged by 0.1 * effectScale on top of scale.
	 */
	public void draw(SpriteBatch spriteBatch, Vector2 origin, float scale, Vector2 position) {
		TextureAtlas.AtlasRegion region = VisualResources.getRegion(this.getBlockPackage().sprite, VisualResources.AtlasName.GAME_ATLAS);
		VisualResources.renderRegion(region, position, scale, spriteBatch);	
		if(isSendingLove && this.getBlockPackage().love != null) {
			float effectScale = maxAlpha - colorizeAlpha;
			region = VisualResources.getRegion(this.getBlockPackage().fxSprite, VisualResources.AtlasName.GAME_ATLAS);
			spriteBatch.setColor(1.0f, 1.0f, 1.0f, Math.min(4.0f * effectScale, 1.0f));
			VisualResources.renderRegion(region, position, scale + 0.1f * effectScale, spriteBatch);
			spriteBatch.setColor(Color.WHITE);
		}
	}

	/**
	 * Draws at the live position rather than the cell, and overlays the love sprite with
	 * caller-supplied alpha and scale instead of the block's own fade.
	 */
	public void draw(SpriteBatch spriteBatch, float fxAlpha, float fxScale, boolean firstBlock) {
		TextureAtlas.AtlasRegion region = VisualResources.getRegion(this.getBlockPackage().sprite, VisualResources.AtlasName.GAME_ATLAS);
		VisualResources.renderRegion(region, getPosition(), spriteBatch);	
		if(this.getBlockPackage().love != null)
		{
			region = VisualResources.getRegion(this.getBlockPackage().love, VisualResources.AtlasName.GAME_ATLAS);
			spriteBatch.setColor(1.0f, 1.0f, 1.0f, fxAlpha);
			VisualResources.renderRegion(region, getPosition(), fxScale, spriteBatch);
			spriteBatch.setColor(Color.WHITE);
		}
	}
	
		/**
		 * Same crazy cross-fade as drawCrazyBlock, but at the live position, so it follows a block
		 * that is still moving.
		 */
		public void draw(GameTime gameTime, SpriteBatch spriteBatch) {
			TextureAtlas.AtlasRegion region = VisualResources.getRegion(this.getBlockPackage().sprite, VisualResources.AtlasName.GAME_ATLAS);
			VisualResources.renderRegion(region, getPosition(), spriteBatch);
			if(this.getBlockPackage().type == BlockManager.BlockType.BLOCK_CRAZY)
			{
				float alpha = crazyAnimationCounter / crazyAnimationTime, prevAlpha = maxAlpha - alpha;
				region = VisualResources.getRegion(crazyHearts[prevCrazyHeart], VisualResources.AtlasName.GAME_ATLAS);		
				spriteBatch.setColor(1.0f, 1.0f, 1.0f, prevAlpha);				
				VisualResources.renderRegion(region, getPosition(), spriteBatch);			
				region = VisualResources.getRegion(crazyHearts[activeCrazyHeart], VisualResources.AtlasName.GAME_ATLAS);
				spriteBatch.setColor(1.0f, 1.0f, 1.0f, alpha);
				VisualResources.renderRegion(region, getPosition(), spriteBatch);
				spriteBatch.setColor(Color.WHITE);	
			}
		}
		
	/**
	 * Gray sprite at the live position; drawGray below uses the cell position instead.
	 */
	public void drawGrayFalling(SpriteBatch spriteBatch) {
		TextureAtlas.AtlasRegion region = VisualResources.getRegion(grayBlockSprite, VisualResources.AtlasName.GAME_ATLAS);
		VisualResources.renderRegion(region, getPosition(), spriteBatch);
	}
	
	public void drawGray(SpriteBatch spriteBatch) {
		TextureAtlas.AtlasRegion region = VisualResources.getRegion(grayBlockSprite, VisualResources.AtlasName.GAME_ATLAS);
		VisualResources.renderRegion(region, calculateVectorTo(row, column), spriteBatch);
	}
	
	/**
	 * Does nothing once the achievement is earned. Otherwise it removes the first matching entry
	 * by index after the loop and ignores types not in the list. When this block's list empties,
	 * it sets both chameleon flags on AchievementManager.
	 */
	public void removeUngainedState(BlockManager.BlockType type) {
		if(AchievementManager.isChameleonEarned())
			return;
		int i = 0;
		boolean found = false;
		for (BlockManager.BlockType bt : ungainedStates) {
			if(bt == type)
			{
				found = true;
				break;
			}
			i++;
		}
		if(found)
			ungainedStates.remove(i);
		
		if(ungainedStates.size() == 0) {
			AchievementManager.setChameleon(true);
			AchievementManager.setChameleonEarned(true);
		}
	}
}
