/*
 * Holds the blocks of one explosion and releases them in timed waves. Each isReadyProceed call
 * that finds the list ready does three things: it moves the next level's blocks into a buffer,
 * records in explosionPattern the smallest exploding row of each column, and pushes the next wave
 * time one wait period ahead. getNextExplodingBlock then drains that buffer. free resets the
 * counters and lists so the object can be reused under the same ID.
 */
package com.zenravan.lovelove.utils;

import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.managers.ExplosionManager;
import com.zenravan.lovelove.objects.Block;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ExplosionList extends ArrayList<Block> {

	Object writeReplace() throws ObjectStreamException
	{
		return this;
	}
	
	
	Object readResolve() throws ObjectStreamException
	{
		return this;
	}
	
	private double localTimestamp;
	public final int ID;
	private double nextExplosionTimestamp;
	private int[] explosionPattern;
	private List<Block> explosionBuffer;
	private int currentExplosionLevel;
	private int bufferCount, bufferIndex, nrConsumed;
	private boolean isScoreGiven;
	
	
	public boolean isScoreGiven() {
		return isScoreGiven;
	}


	public void setScoreGiven(boolean isScoreGiven) {
		this.isScoreGiven = isScoreGiven;
	}


	/**
	 * Returns null once the current wave's buffer is drained or once every block in the list has
	 * been handed out.
	 */
	public Block getNextExplodingBlock()
	{
		Block b = null;		
		if(bufferIndex < bufferCount && nrConsumed < this.size())
		{
			nrConsumed++;
			b = explosionBuffer.get(bufferIndex++);
		}
				
		return b;
	}
	
	
	public boolean hasNext()
	{
		return bufferIndex < bufferCount;
	}
	
	
	public boolean hasRemainingExplodingBlocks()
	{
		return nrConsumed < this.size();
	}
	
	
	public int[] getExplosionPattern()
	{
		return explosionPattern;
	}
	
		
	public boolean isActive()
	{
		return this.size() > 0;
	}
	
	
	public ExplosionList(int id)
	{
		ID = id;
		// Starting at -1 lets the first isReady call pass for any timestamp of 0 or more.
		nextExplosionTimestamp = -1;
		// GRID_ROWS in a column means no block in that column has exploded yet. The Math.min below
		// then keeps the lowest row index seen.
		explosionPattern = new int[BlockManager.GRID_COLUMNS];
		for(int i = 0; i < explosionPattern.length; i++)
			explosionPattern[i] = BlockManager.GRID_ROWS;
		explosionBuffer = new LinkedList<Block>();
		currentExplosionLevel = 0;
		bufferCount = 0;
		bufferIndex = 0;
		nrConsumed = 0;
		isScoreGiven = false;
	}
	
	
	public boolean isReadyProceed(double timestamp)
	{
		boolean r = false;
		if(isReady(timestamp) && hasRemainingExplodingBlocks())
		{
			bufferCount = 0;
			bufferIndex = 0;
			explosionBuffer.clear();
			localTimestamp = timestamp;
			nextExplosionTimestamp = timestamp + ExplosionManager.EXPLOSION_WAIT_TIME;
			
			// Level n picks the blocks whose wait time is exactly n times EXPLOSION_WAIT_TIME, so
			// level 0 takes the blocks with zero wait. The level advances even when no block
			// matches.
			double timeAtLevel = (currentExplosionLevel++)*ExplosionManager.EXPLOSION_WAIT_TIME;
			for(int i = 0; i < this.size(); i++)
			{
				if(get(i).getExplosionWaitTime() == timeAtLevel)
				{
					explosionPattern[get(i).getColumn()] = Math.min(explosionPattern[get(i).getColumn()],  get(i).getRow());
					explosionBuffer.add(get(i));
					bufferCount++;
				}
			}
			r = true;
		}	
		return r;
	}
	
	
	public boolean isReady(double timestamp)
	{
		return hasRemainingExplodingBlocks() && timestamp > nextExplosionTimestamp;
	}
	
	
	public void free()
	{
		explosionPattern = new int[BlockManager.GRID_COLUMNS];
		for(int i = 0; i < explosionPattern.length; i++)
			explosionPattern[i] = BlockManager.GRID_ROWS;
		currentExplosionLevel = 0;
		bufferCount = 0;
		bufferIndex = 0;
		nrConsumed = 0;
		isScoreGiven = false;
		clear();
		explosionBuffer.clear();
	}
	
	
	public void stringifyInstance()
	{
	}
	
	
	public void printExplosionTupels()
	{
	}
}
