/*
 * Groups touching blocks of one type into chains, detonates chains of at least MIN_EXPLOSIONS
 * blocks, and then hands the board on to falling or releasing. A detonation request flood-fills
 * from a block through getBlockChain into an ExplosionList taken from an id-keyed pool.
 * _initiateDetonation then either rolls the chain back and frees its id, or adds its size to
 * remainingExplosions and raises the combo factor. update clears ready lists from the board; once
 * the counter reaches zero, invokeFallingBlocks releases the blocks above the cleared columns and
 * records them as igniters, which initiateComboExplosions later tests for new chains.
 */
package com.zenravan.lovelove.managers;

import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.objects.Block;
import com.zenravan.lovelove.objects.BlockGroup;
import com.zenravan.lovelove.utils.ExplosionList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExplosionManager implements Serializable{

	/**
	 * Chains shorter than this are rolled back in _initiateDetonation rather than detonated; it is
	 * also the lower bound of the 4-to-8 history buckets.
	 */
	public static final int MIN_EXPLOSIONS = 4;
	/**
	 * Delay step per flood-fill level: the root gets 0, its neighbours 0.15, their neighbours
	 * 0.30, and so on.
	 */
	public static final double EXPLOSION_WAIT_TIME = 0.15;
	
	/**
	 * Starting depth given by both initiateDetonation overloads, so the root block's wait time is
	 * 0.15 * 0 = 0.
	 */
	private static final int GROUND_DEPTH = 0;
	
	/**
	 * Lists stay in the map after being freed and are handed out again when their id is reused.
	 */
	private Map<Integer,ExplosionList> explosionsQue;
	/**
	 * Raised by each accepted chain's size and lowered once per cell cleared in update; update
	 * starts gravity only when it is at or below zero.
	 */
	private int remainingExplosions;
	/**
	 * Released ids, reused last-in-first-out by getGroupId.
	 */
	private List<Integer> freeExplosionIndices;
	private BlockManager blockManager;
	/**
	 * Next id never handed out; it grows only when no freed id is available.
	 */
	private int uniqueId;
	private static ExplosionHistory explosionHistory;
	/**
	 * Blocks made to fall after a blast; initiateComboExplosions consumes and empties this list.
	 */
	private List<Block> explosionIgniterBlocks;
	
	public static ExplosionHistory getExplosionHistory() {
		return explosionHistory;
	}
	
	public ExplosionList getExplosionList(int ID) {
		return explosionsQue.get(ID);
	}
	public void setExplosionList(int ID, ExplosionList explosionList) {
		explosionsQue.put(ID, explosionList);
	}
	
	/**
	 * Prefers the most recently freed id over a new one. With freed ids [2, 5] and uniqueId 7,
	 * calls return 5, then 2, then 7, then 8.
	 */
	public int getGroupId(){
		int id;
		if(freeExplosionIndices.size()>0){
			id = freeExplosionIndices.get(freeExplosionIndices.size()-1);
			freeExplosionIndices.remove(freeExplosionIndices.size()-1);
		}else{
			id = uniqueId;
			uniqueId++;
			
		}
		return id;
	}

	/**
	 * Reuses the stored list when the id is below the pool size, otherwise stores a new list under
	 * that id. Example: empty pool, id 0, size 0 is not > 0, so list 0 is created.
	 */
	public ExplosionList getExplosionList(){
		final int id = getGroupId();
		ExplosionList list;
		if(explosionsQue.size()>id ){
			list = getExplosionList(id);
		}else{
			setExplosionList(id,new ExplosionList(id));
			list = getExplosionList(id);
		}

		return list;
	}

	
	public ExplosionManager(BlockManager blockManager) {
		this.blockManager = blockManager;
		explosionsQue = new HashMap<Integer,ExplosionList>();
		freeExplosionIndices = new ArrayList<Integer>();
		explosionIgniterBlocks = new ArrayList<Block>();
		// The history is static, so constructing a manager resets the statistics shared by all
		// instances.
		explosionHistory = new ExplosionHistory();
		remainingExplosions = 0;
		uniqueId = 0;
	}

	/**
	 * Only the statistics are persisted; the pool, counters and igniters are not, and load must
	 * read the stream in the same order.
	 */
	public void save(ObjectOutputStream oos) throws IOException {
		oos.writeObject(explosionHistory);
	}

	public void load(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		explosionHistory = (ExplosionHistory)ois.readObject();
	}

	
	/**
	 * Clears every ready list in one pass: the first block scores once per list, and then each
	 * block spawns particles, leaves the grid and lowers remainingExplosions.
	 */
	@SuppressWarnings("null")
	public void update(GameTime gameTime) {
		for(int j = 0;j < explosionsQue.size();j++){
			ExplosionList explosions = explosionsQue.get(j); 
			// A list is processed only once it is active, still holds blocks and its timestamp
			// gate passes for the board's current time.
			if(explosions.isActive() && explosions.hasRemainingExplodingBlocks() && explosions.isReadyProceed(blockManager.getCurrentTimeStamp())) {
				while(explosions.hasNext()) {
					Block block = explosions.getNextExplodingBlock();
					// Score and history use the whole list's size and the first block drawn, so a
					// chain counts once however many blocks it has.
					if(!explosions.isScoreGiven()) {
						ScoreManager.updateScore(gameTime, explosions.size(), block);
						explosions.setScoreGiven(true);
						explosionHistory.updateExplosionHistory(explosions.size(), block.getType());
						printAllAndPause(gameTime, explosions.size(),block,explosionsQue);
					}
	
					assert(blockManager.getBlock(block.getRow(), block.getColumn()) != null) : "Block don't exist, but exploding!";
					blockManager.getParticleManager().createExplosion(block);

					// Emptying the cell is what lets invokeFallingBlocks find blocks over gaps and
					// keeps cleared cells out of later chains.
					blockManager.setBlock(block.getRow(), block.getColumn(), null);
					remainingExplosions--;
	
				}
			}
		
		}
		// Gravity waits until every accepted chain is fully cleared, including chains added during
		// this pass.
		if(remainingExplosions<=0){
			invokeFallingBlocks();
			// Falling is chosen when gravity released any block; otherwise play goes straight to
			// releasing.
			if(blockManager.getFallingBlocks().size() > 0) {
				blockManager.setState(BlockManager.ManagingState.BLOCK_FALLING);
				}
			else{
				blockManager.setState(BlockManager.ManagingState.RELEASING);
			}
		}
	}
	
	/**
	 * For each active list, scans every column whose pattern entry is non-negative from row 12
	 * down to just past that entry, and sets loose blocks falling. For example, pattern[3] = 9
	 * scans rows 12, 11 and 10 of column 3. Each falling block is also kept as a combo igniter,
	 * and then the list's id is released.
	 */
	@SuppressWarnings("unused")
	public void invokeFallingBlocks() {
		for(int j = 0;j < explosionsQue.size();j++){
			ExplosionList explosions = explosionsQue.get(j);
			if (explosions.isActive()){
				for(int i = 0; i < BlockManager.GRID_COLUMNS; i++) {
					if(explosions.getExplosionPattern()[i] >= 0) {
						for(int i2 = 12; i2 > explosions.getExplosionPattern()[i]; i2--){
							Block explodedBlock = blockManager.getBlock(i2, i);
							if(explodedBlock != null){
								// A column cleared by two lists is scanned twice; its blocks fall once.
								if(explodedBlock.getState() != Block.BlockState.EXPLODING && !blockManager.getFallingBlocks().contains(explodedBlock)){
									assert(!blockManager.getFallingBlocks().contains(explodedBlock)) : "This block is already falling";
									assert(explodedBlock.getState() != Block.BlockState.FALLING) : "Invalid block state, Can't go from falling to falling";
									blockManager.addFallingBlock(explodedBlock);
									explosionIgniterBlocks.add(explodedBlock);
								}
							}
						}
					}
				}
				assert(explosions.size() >= MIN_EXPLOSIONS) : "Invalid explosion lenght";
				// The id is queued for reuse before the list is freed, so the next getGroupId may
				// hand back this same list.
				freeExplosionIndices.add(explosions.ID);
				explosions.free();
			}
		}
	}
	
	/**
	 * Tries each rotation offset from LEFT until NONE around the block. It skips empty cells, the
	 * dropping group's first and last blocks and blocks of the same type, and returns true if any
	 * neighbour started an accepted chain.
	 */
	public boolean initiateNeighborExplosions(Block explodingBlock) {
		boolean tempState = false;
		
		for(BlockGroup.Rotated rState = BlockGroup.Rotated.LEFT; rState != BlockGroup.Rotated.NONE ; rState = BlockGroup.getNextRotatedState(rState ,false)) {
			final int r = explodingBlock.getRow() + BlockGroup.rotRow[BlockGroup.rotationStateToInt(rState)];
			final int c = explodingBlock.getColumn() + BlockGroup.rotColumn[BlockGroup.rotationStateToInt(rState)];
			Block possibleBlock = blockManager.getBlock(r, c);
			if(possibleBlock != null && !possibleBlock.equals(blockManager.getDroppingGroup().getFirstBlock()) 
					&& !possibleBlock.equals(blockManager.getDroppingGroup().getLastBlock()) && possibleBlock.getType() != explodingBlock.getType()) 
				tempState |= initiateDetonation(possibleBlock);
		}
		return tempState;
	}
	
	/**
	 * Walks the igniters from the end, giving each a fresh list. When a chain is accepted, any
	 * other igniter swallowed by it is removed so it is not detonated twice. The state becomes
	 * BLOCK_EXPLODING if any chain formed, else RELEASING.
	 */
	public void initiateComboExplosions() {
		boolean anyExplosion = false;
		for(int i = explosionIgniterBlocks.size()-1; i >= 0; i--) {
			final ExplosionList blocks = getExplosionList();
			// Check if explosions are nearby
			final boolean tempState = initiateDetonation(explosionIgniterBlocks.get(i), blocks);
			anyExplosion |= tempState;
			// The current igniter is removed before the scan so the inner loop cannot match it.
			explosionIgniterBlocks.remove(i);
			if(tempState) {
				// Remove affected blocks from list
				for(Block blockInExplosion : blocks) {
					for(int j = 0; j < explosionIgniterBlocks.size(); j++) {
						if(explosionIgniterBlocks.get(j).equals(blockInExplosion)) {
							explosionIgniterBlocks.remove(j);
							// Removing a lower index shifts the unvisited entries down. For
							// example, with i = 5 and j = 2, i becomes 4, and the loop's own
							// decrement then visits index 3, which holds the former index 4.
							if(j < i)
								i--;
							break;
						}
					}
				}
			}
		}
		
		if(anyExplosion)
			blockManager.setState(BlockManager.ManagingState.BLOCK_EXPLODING);
		else
			blockManager.setState(BlockManager.ManagingState.RELEASING);
	}
	
	/**
	 * Returns false without building anything if any pooled list already holds the block;
	 * otherwise it fills a fresh list and returns whether the chain was accepted.
	 */
	public boolean initiateDetonation(Block block) {
		for(int i = 0; i < explosionsQue.size();i++){
			ExplosionList explosions = explosionsQue.get(i);
			// Skip blocks that already belong to an explosion
			if(explosions!=null && explosions.contains(block)){
				return false;
			}
		}

		ExplosionList explosions = getExplosionList();
		getBlockChain(block, explosions, GROUND_DEPTH);
		return _initiateDetonation(block, explosions);
	}
	
	/**
	 * Caller supplies the list, and no check is made that the block belongs to another list.
	 */
	public boolean initiateDetonation(Block block, ExplosionList explosions) {
		getBlockChain(block, explosions, GROUND_DEPTH);
		return _initiateDetonation(block, explosions);
	}
	/**
	 * A short chain has every block reset to RESTING with wait time -1, is cleared, and has its id
	 * freed. A long enough chain is added to remainingExplosions and bumps the combo factor, and
	 * the sound gets the new factor.
	 */
	private boolean _initiateDetonation(Block block, ExplosionList explosions) {
		boolean tempState = false;
		if(explosions.size() < MIN_EXPLOSIONS) {
			
			for(Block explodedBlock : explosions) {
				explodedBlock.setState(Block.BlockState.RESTING);
				explodedBlock.setExplosionWaitTime(-1.0);
			}
			explosions.clear();
			freeExplosionIndices.add(explosions.ID);
			return tempState;
		}
		else {
			remainingExplosions+=explosions.size();
			ScoreManager.setComboFactor(ScoreManager.getComboFactor() + 1);
			SoundManager.playSound(SoundManager.SoundEffects.BLOCK_EXPLOSIONS,new int[]{ScoreManager.getComboFactor()});
			
				tempState = true;
			
		}
		return tempState;
	}
	/**
	 * Depth-first flood fill over neighbours of the root's type. Each reached block is marked
	 * EXPLODING with a wait time of EXPLOSION_WAIT_TIME times its recursion depth; this is depth
	 * along the search path, not shortest distance. The contains check stops revisits, so
	 * recursion depth is bounded by the chain size.
	 */
	public void getBlockChain(Block rootBlock, ExplosionList explosions, int explosionWaitTimeDelta) {
		rootBlock.setState(Block.BlockState.EXPLODING);
		rootBlock.setExplosionWaitTime(EXPLOSION_WAIT_TIME * explosionWaitTimeDelta);
		explosions.add(rootBlock);
		
		for(BlockGroup.Rotated rState = BlockGroup.Rotated.LEFT; rState != BlockGroup.Rotated.NONE ; rState = BlockGroup.getNextRotatedState(rState ,false)) {
			final int r = rootBlock.getRow() + BlockGroup.rotRow[BlockGroup.rotationStateToInt(rState)];
			final int c = rootBlock.getColumn() + BlockGroup.rotColumn[BlockGroup.rotationStateToInt(rState)];
			if(blockManager.isBlockAtColoredAs(r, c, rootBlock.getType())) {
				Block newBlock = blockManager.getBlock(r, c);
				if(!explosions.contains(newBlock)) {
					getBlockChain(newBlock, explosions, explosionWaitTimeDelta + 1);
				}
			}
		}
	}
	
	/**
	 * For each column with a pattern entry above -1, adds every block in rows 0 to entry - 1 to
	 * the falling blocks and the igniters.
	 */
	@SuppressWarnings("unused")
	private void resume(int[] explosionPattern) {
		for(int i = 0; i < BlockManager.GRID_COLUMNS; i++) {
			if(explosionPattern[i] > -1) {
				
				for(int i2 = 0; i2 < explosionPattern[i]; i2++) {
					Block explodedBlock = blockManager.getBlock(i2, i);
					if(explodedBlock != null){
						assert(blockManager.getFallingBlocks().contains(explodedBlock)) : "This block is already falling";
						assert(explodedBlock.getState() == Block.BlockState.FALLING) : "Invalid block state, Can't go from falling to falling";
						blockManager.addFallingBlock(explodedBlock);
						explosionIgniterBlocks.add(explodedBlock);
					}
				}
			}
		}
	}
	
	 static public void printExplosionListsContaingBlock(Block block, Map explosionsQue){
	}
	
	static public void printAllAndPause(GameTime gt, int length, Block neighbour ,Map explosionsQue){
	}
	
	
	/**
	 * Detonation statistics: a full length-by-type table, six bucket counters for three colours,
	 * and the length and type of the latest detonation.
	 */
	@SuppressWarnings("unused")
	public final class ExplosionHistory implements Serializable
	{

		public short MAX_EXPLOSION_LENGTH = BlockManager.GRID_ROWS * BlockManager.GRID_COLUMNS + 1; // a chain can hold every cell of the board
		public short NUMBER_OF_DIFFERENT_TYPES = 8; // number must match number of enums in
												// BlockType

		private int explosionLengthHistory[][] = new int[MAX_EXPLOSION_LENGTH][NUMBER_OF_DIFFERENT_TYPES];
		private int explosion4LengthHistoryPurple;	// the same as above but exploding blockcount that is 4-8
		private int explosion4LengthHistoryOrange;	// the same as above but exploding blockcount that is 4-8
		private int explosion4LengthHistoryGreen;	// the same as above but exploding blockcount that is 4-8
		private int explosion9LengthHistoryPurple;	// the same as above but exploding blockcount that is 9 and up
		private int explosion9LengthHistoryOrange;	// the same as above but exploding blockcount that is 9 and up
		private int explosion9LengthHistoryGreen;	// the same as above but exploding blockcount that is 9 and up
		private int count = 0;
		private BlockManager.BlockType type;

		/**
		 * Before any detonation is recorded, the last type reads as BLOCK_BLUE and the count as 0.
		 */
		public ExplosionHistory() {
			this.count = 0;
			this.type = BlockManager.BlockType.BLOCK_BLUE;
			this.explosion4LengthHistoryPurple = 0;
			this.explosion4LengthHistoryOrange = 0;
			this.explosion4LengthHistoryGreen = 0;
			this.explosion9LengthHistoryPurple = 0;
			this.explosion9LengthHistoryOrange = 0;
			this.explosion9LengthHistoryGreen = 0;

			for (int i = 0; i < MAX_EXPLOSION_LENGTH; i++) {
				for (int j = 0; j < NUMBER_OF_DIFFERENT_TYPES; j++) {
					explosionLengthHistory[i][j] = 0;
				}
			}
		}

		public int[][] getExplosionLengthHistory() {
			return explosionLengthHistory;
		}

		private void setExplosionLengthHistory(int[][] value) {
			explosionLengthHistory = value;
		}

		//
		// explosion4 - blocks from 4 to 8
		//
		public int getExplosion4LengthHistoryPurple() {
			return explosion4LengthHistoryPurple;
		}
		public void setExplosion4LengthHistoryPurple(int value) {
			explosion4LengthHistoryPurple = value;
		}

		public int getExplosion4LengthHistoryOrange() {
			return explosion4LengthHistoryOrange;
		}
		public void setExplosion4LengthHistoryOrange(int value) {
			explosion4LengthHistoryOrange = value;
		}

		public int getExplosion4LengthHistoryGreen() {
			return explosion4LengthHistoryGreen;
		}
		public void setExplosion4LengthHistoryGreen(int value) {
			explosion4LengthHistoryGreen = value;
		}

		//
		// explosion9 - blocks from 9 and up
		//
		public int getExplosion9LengthHistoryPrupul() {
			return explosion9LengthHistoryPurple;
		}
		public void setExplosion9LengthHistoryPrupul(int value) {
			explosion9LengthHistoryPurple = value;
		}

		public int getExplosion9LengthHistoryOrange() {
			return explosion9LengthHistoryOrange;
		}
		public void setExplosion9LengthHistoryOrange(int value) {
			explosion9LengthHistoryOrange = value;
		}

		public int getExplosion9LengthHistoryGreen() {
			return explosion9LengthHistoryGreen;
		}
		public void setExplosion9LengthHistoryGreen(int value) {
			explosion9LengthHistoryGreen = value;
		}

		public int getCount() {
			return count;
		}

		private void setCount(int value) {
			count = value;
		}

		public BlockManager.BlockType getType() {
			return type;
		}

		public void setType(BlockManager.BlockType value) {
			type = value;
		}

		/**
		 * The table is indexed by chain length and type ordinal, so count must be below
		 * MAX_EXPLOSION_LENGTH and the ordinal below 8, or the increment throws. For example, a
		 * 6-block purple chain adds to table[6][purple] and explosion4 purple. A 12-block orange
		 * chain adds to explosion9 orange. Other types are counted only in the table.
		 */
		public void updateExplosionHistory(int count, BlockManager.BlockType type) {
			this.count = count;
			this.type = type;
			explosionLengthHistory[count][type.ordinal()]++;

			if (count >= MIN_EXPLOSIONS && count <= 8)
			{
				switch (type) {
				case BLOCK_PURPLE:
					this.explosion4LengthHistoryPurple++;
					break;

				case BLOCK_ORANGE:
					this.explosion4LengthHistoryOrange++;
					break;

				case BLOCK_GREEN:
					this.explosion4LengthHistoryGreen++;
					break;

				default:
					break;
				}
			} else if (count >= 9)
			{
				switch (type) {
				case BLOCK_PURPLE:
					this.explosion9LengthHistoryPurple++;
					break;

				case BLOCK_ORANGE:
					this.explosion9LengthHistoryOrange++;
					break;

				case BLOCK_GREEN:
					this.explosion9LengthHistoryGreen++;
					break;

				default:
					break;
				}
			}

		}

	}
	
}
