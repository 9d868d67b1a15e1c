/*
 * Bursts a block into five debris fragments plus fx particles and reports when the whole burst has
 * finished. The constructor builds every particle up front from the block's position, colour and
 * package. update advances all of them and keeps the explosion alive while any one still is, and
 * draw renders debris, then the main effect, then the extra effects.
 */
package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.managers.ParticleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlockExplosion {
	private static int maxNumOfDebris = 10;
	private static int numOfDebris = 5;
	private static String spritePrefix = "debris";
	private static float maxRotVelocity = 0.1f;
	private static float maxHalfRotVel = maxRotVelocity / 2.0f;
	/**
	 * Ten launch directions fanning from right to left. The constructor uses every second one
	 * (indices 0, 2, 4, 6, 8), since velStep is 10 / 5 = 2.
	 */
	private static float[][] debrisVelocities = {
		{ 15, 13 },
		{ 13, 15 },
		{ 10, 17 },
		{ 7, 19 },
		{ 3, 20 },
		{ -3, 20 },
		{ -7, 19 },
		{ -10, 17 },
		{ -13, 15 },
		{ -15, 13 }
	};
	private ParticleManager manager;
	private Vector2 position;
	private Color color;
	private List<BlockDebrisParticle> debrisParticles;
	private List<FXParticle> fxParticles;
	private FXParticle mainFXParticle;
	private boolean alive;

	public boolean isAlive() {
		return alive;
	}
	
	public BlockExplosion(ParticleManager manager, Rectangle screenRect, Block explodingBlock, Random random) {
		this.manager = manager;
		position = new Vector2(explodingBlock.getPosition());
		color = new Color(explodingBlock.getBlockPackage().Color());
		debrisParticles = new ArrayList<BlockDebrisParticle>();
		fxParticles = new ArrayList<FXParticle>();
		// The boolean passed to the main fx particle is false only for gray blocks.
		mainFXParticle = new FXParticle(explodingBlock.getBlockPackage().fxSprite, position, 
				(explodingBlock.getBlockPackage().type != BlockManager.BlockType.BLOCK_GRAY), true);
		
		// Each debris gets a fixed horizontal speed and a random share of its vertical speed;
		// index 2 gives (10, r * 17) for r in [0, 1). It also gets a spin in [-0.05, 0.05) and a
		// sprite from debris1 to debris5. Each step also adds one fx particle at a random love
		// offset taken from the manager.
		for (int i = 0; i < numOfDebris; i++) {
			int velStep = maxNumOfDebris / numOfDebris;
			debrisParticles.add(new BlockDebrisParticle(spritePrefix + (i+1), screenRect, position, 								
					new Vector2(debrisVelocities[i*velStep][0], (float)random.nextDouble()*debrisVelocities[i*velStep][1]),
					(maxRotVelocity * (float)random.nextDouble()) - maxHalfRotVel,
					color));		
			Vector2 offset = manager.getLoveOffsets()[random.nextInt(manager.getNumLoveSpawns())];
			fxParticles.add(new FXParticle(explodingBlock.getBlockPackage().fxSprite, new Vector2(
					position.x +  offset.x, position.y + offset.y), true, (float)random.nextDouble()));
		}
		
		alive = true;
	}
	
	public void update(GameTime gameTime) {
		if(alive) {	
			// Starts false and ORs in each child's state after its update, so every child is
			// updated each frame and the explosion ends once none is alive.
			alive = false;
			
			for (BlockDebrisParticle dbp : debrisParticles) {
				dbp.update(gameTime);
				alive = alive || dbp.isAlive();
			}
			mainFXParticle.update(gameTime);
			alive = alive || mainFXParticle.isAlive();		
			for (FXParticle fxp : fxParticles) {
				fxp.update(gameTime);
				alive = alive || fxp.isAlive();
			}		
			
		}
	}
	
	/**
	 * Draws regardless of alive; each debris particle skips itself once dead.
	 */
	public void draw(SpriteBatch spriteBatch) {
		for (BlockDebrisParticle dbp : debrisParticles)
			dbp.draw(spriteBatch);
		mainFXParticle.draw(spriteBatch);
		for(FXParticle fxp : fxParticles)
			fxp.draw(spriteBatch);
	}
}
