/*
 * Holds pooled particle effects for blocks: love streams between two blocks, dust puffs when a
 * block lands, spark trails, and block explosions. Each spawn method first revives dead particles
 * already in its list and only allocates new ones for whatever count is left, so the lists grow to
 * peak demand and are reused. update advances every enabled kind once per frame, and draw renders
 * them in a fixed order. The static enabled switch is shared by every instance, while the four
 * per-kind flags belong to one instance.
 */
package com.zenravan.lovelove.managers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.objects.Block;
import com.zenravan.lovelove.objects.BlockExplosion;
import com.zenravan.lovelove.objects.DustParticle;
import com.zenravan.lovelove.objects.LoveParticle;
import com.zenravan.lovelove.objects.SparkParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleManager
{
	// Game rules...
	private static boolean enabled = true;

	private boolean loveEnabled = true;
	private boolean explosionsEnabled = true;
	private boolean sparksEnabled = true;
	private boolean dustEnabled = true;

	/**
	 * Number of love particles sent by one sendLove call.
	 */
	private static int loveBurst = 18;
	/**
	 * Kept a perfect square so the constructor can lay the offsets out as a 5 by 5 grid.
	 */
	private static int numLoveSpawns = 5*5;
	private static int numLandingDustParticles = 7;
	/**
	 * Dust list length kept after trimming, which is room for two landings at once.
	 */
	private static int maxDustBufferSize = numLandingDustParticles * 2;
	private static float dustDownVelo = -0.1f;
	private static float dustMaxSideVelo = 1.5f; // b.velo/(blockwidth/2)
	
	private int screenWidth;
	private int screenHeight;
	private Rectangle screenRect;
	private Random random;

	// Love
	private List<LoveParticle> loveParticlesBuffer;
	/**
	 * Grid points inside one block, relative to its centre, used to spread love particles.
	 */
	private Vector2[] loveOffsets;
	
	// Dust
	private List<DustParticle> dustParticleBuffer;
	/**
	 * Per-slot start points along the bottom of a block and matching fixed velocities; slot i
	 * always pairs dustOffsets[i] with dustVelocities[i].
	 */
	private Vector2[] dustOffsets;
	private Vector2[] dustVelocities;

	// Sparks
	private List<SparkParticle> sparkParticles;
	
	private List<BlockExplosion> blockExplosionsBuffer;

	public ParticleManager(int screenWidthParam, int screenHeightParam)
	{
		screenWidth = screenWidthParam;
		screenHeight = screenHeightParam;
		screenRect = new Rectangle(0, 0, screenWidth, screenHeight);

		this.random = new Random();

		int i, len, sqrt;
		float widthStep, heightStep;
		
		// Love Particle
		loveParticlesBuffer = new ArrayList<LoveParticle>();
		sqrt = (int)Math.sqrt(numLoveSpawns);
		// Dividing by sqrt + 1 keeps the grid off the block edges; with a width of 60 the step is
		// 10, giving x offsets -20, -10, 0, 10, 20.
		widthStep = BlockFactory.getBlockWidth()/(sqrt + 1);
		heightStep = BlockFactory.getBlockHeight()/(sqrt + 1);
		loveOffsets = new Vector2[numLoveSpawns];
		len = 0;
		for( i = 1; i <= sqrt; i++ ) {
			for( int j = 1; j <= sqrt; j++, len++ ) {
				loveOffsets[len] = new Vector2(i*widthStep - BlockFactory.getBlockWidth()/2, j*heightStep - BlockFactory.getBlockHeight()/2); 
			}
		}
		
		// Dust
		dustParticleBuffer = new ArrayList<DustParticle>();
		dustOffsets = new Vector2[numLandingDustParticles];
		dustVelocities = new Vector2[numLandingDustParticles];
		// Dividing by count - 1 puts the first and last particles exactly on the block edges; with
		// a width of 60 the x offsets run -30, -20, ... 30.
		widthStep = BlockFactory.getBlockWidth()/(numLandingDustParticles-1);
		final float blockHalfWidth = BlockFactory.getBlockWidth()/2;
		final float blockTwoFifthsHeight = (2*(BlockFactory.getBlockHeight() / 5f));
		for( i = 0; i < numLandingDustParticles; ++i ) {
			dustOffsets[i] = new Vector2(i*widthStep-blockHalfWidth, -blockTwoFifthsHeight);
			// The sideways speed scales with distance from the centre, so it runs from -1.5 at the
			// left edge through 0 to +1.5 at the right, spreading the puff outward.
			dustVelocities[i] = new Vector2((dustOffsets[i].x / blockHalfWidth) * dustMaxSideVelo, dustDownVelo);
		}
		
		// Sparks
		sparkParticles = new ArrayList<SparkParticle>();

		// Block Explosions...
		blockExplosionsBuffer = new ArrayList<BlockExplosion>();
	}
	
	public static boolean isEnabled()
	{
		return enabled;
	}
	
	public static void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	public int getNumLoveSpawns()
	{
		return numLoveSpawns;
	}

	public Vector2[] getLoveOffsets()
	{
		return loveOffsets;
	}
	
	/**
	 * The source and destination get the same offset, so each heart travels parallel to the line
	 * between the two block centres.
	 */
	public void sendLove(Block source, Block dest)
	{
		if( !enabled || !loveEnabled ) return;
		
		// Get love burst and send the love...
		int loveLeft = loveBurst;

		// Try to hunt down dead particles to reuse.
		for (LoveParticle lp : loveParticlesBuffer) {
			if (!lp.isAlive()) {
				// Reused particles take a random grid slot, while newly allocated ones below take
				// slots loveLeft down to 1.
				final int offset = random.nextInt(numLoveSpawns);
				lp.reset(source.getBlockPackage().love,
						new Vector2(
								source.getPosition().x + loveOffsets[offset % numLoveSpawns].x,
								source.getPosition().y + loveOffsets[offset % numLoveSpawns].y),
						new Vector2(
								dest.getPosition().x + loveOffsets[offset % numLoveSpawns].x,
								dest.getPosition().y + loveOffsets[offset % numLoveSpawns].y)
						);
				lp.setAlive(true);
				--loveLeft;
				if (0 >= loveLeft) return;
			}
		}
		
		for(int i = 0; i < loveLeft; ++i) {
			// Allocate hearts.
			loveParticlesBuffer.add(new LoveParticle(source.getBlockPackage().love,
				new Vector2(
						source.getPosition().x + loveOffsets[(loveLeft - i) % numLoveSpawns].x,
						source.getPosition().y + loveOffsets[(loveLeft - i) % numLoveSpawns].y),
				new Vector2(
						dest.getPosition().x + loveOffsets[(loveLeft - i) % numLoveSpawns].x,
						dest.getPosition().y + loveOffsets[(loveLeft - i) % numLoveSpawns].y),
						random));
		}
	}
	
	/**
	 * The position comes from the block's row and column, not from getPosition.
	 */
	public void dustyTouchDown(Block landedBlock)
	{
		if( !enabled || !dustEnabled ) return;
		
		Vector2 blockPos = BlockFactory.vectorTo(landedBlock.getRow(), landedBlock.getColumn());
		
		// Try to hunt down dead particles to reuse.
		int particlesLeft = numLandingDustParticles;
		for (DustParticle dp : dustParticleBuffer) {
			if (!dp.isAlive()) {
				// Decrementing before indexing makes reused particles take slots from the top down
				// (6, 5, 4...). New particles take slots 0 up to particlesLeft - 1, so one landing
				// uses each slot exactly once; for example, three reused particles fill 6, 5 and
				// 4, and four new ones fill 0 to 3.
				--particlesLeft;
				dp.reset(new Vector2(blockPos.x + dustOffsets[particlesLeft].x, blockPos.y + dustOffsets[particlesLeft].y),
						dustVelocities[particlesLeft]);
				dp.setAlive(true);
				if (0 >= particlesLeft) return;
			}
		}
		
		for (int i = 0; i < particlesLeft; ++i) {
			dustParticleBuffer.add(new DustParticle(
					new Vector2(blockPos.x + dustOffsets[i].x,blockPos.y + dustOffsets[i].y),
					dustVelocities[i],
					(float)random.nextDouble()));
		}
	}

	public void leaveSparkTrail(Block block, GameTime gameTime)
	{
		if( !enabled || !sparksEnabled) return;
		
		// nextInt(2) yields 0 or 1, so each call asks for 2 or 3 sparks.
		int numberOfSparks = random.nextInt(2) + 2;		
		
		// Try to hunt down dead particles to reuse.
		for (SparkParticle sp : sparkParticles) {
			if (!sp.isAlive()) {
				sp.reset(block);
				--numberOfSparks;
				if (0 >= numberOfSparks) return;
			}
		}
		
		for(int i = 0; i < numberOfSparks; ++i) {
			sparkParticles.add(
					new SparkParticle(block, random));
		}
	}

	/**
	 * Only marks the owner's sparks as dying and leaves them in the list so they can finish and be
	 * reused. It ignores sparksEnabled.
	 */
	public void endSparkTrail(Block owner)
	{
		if( !enabled ) return;
		
		for (SparkParticle sp : sparkParticles) {
			if (sp.getOwner() == owner) sp.setDying(true);
		}
	}
	
	public void createExplosion(Block explodingBlock)
	{
		if( !enabled || !explosionsEnabled ) return;
		
		// Explosions are never reused; each call adds a new object that receives this manager and
		// the screen bounds.
		blockExplosionsBuffer.add(new BlockExplosion(this, screenRect, explodingBlock, random));
	}
	
	public void update(GameTime gameTime)
	{
		if( !enabled ) {
			// While globally disabled, every frame empties all lists, so nothing survives until
			// particles are enabled again.
			this.reset();
			return;
		}
		
		boolean clearDustParticles = true; 
		if (loveEnabled)
			for (LoveParticle lp : loveParticlesBuffer) {
				lp.update(gameTime);
			}
		
		if (dustEnabled) {
			for (DustParticle dp : dustParticleBuffer) {
				dp.update(gameTime);
				// The flag stays true only if every dust particle is dead after this frame; one
				// live particle turns it false for the rest of the loop.
				if( clearDustParticles && !dp.isAlive() ) clearDustParticles = true;
				else clearDustParticles = false;
			}
			if (clearDustParticles) {
				while (dustParticleBuffer.size() > maxDustBufferSize) {
					// Removing at the fixed index maxDustBufferSize drops the entries past the
					// first 14 one by one, and only when all of them are dead.
					dustParticleBuffer.remove(maxDustBufferSize);
				}
			}
		}
		
		if (sparksEnabled)
			for (SparkParticle sp : sparkParticles) {
				sp.update(gameTime);
			}

		boolean clearExplosions = true; 
		if (explosionsEnabled) {
			for (BlockExplosion be : blockExplosionsBuffer) {
				be.update(gameTime);
				if( clearExplosions && !be.isAlive() ) clearExplosions = true;
				else clearExplosions = false;
			}
			// Explosions are discarded only once all of them have finished, so a single live one
			// keeps the whole list.
			if( clearExplosions ) {
				blockExplosionsBuffer.clear();
			}
		}
	}
	
	public void draw(SpriteBatch spriteBatch)
	{
		if( !enabled ) return;
		
		if (loveEnabled)
			for (LoveParticle lp : loveParticlesBuffer) {
				lp.draw(spriteBatch);
			}

		if (dustEnabled)
			for (DustParticle dp : dustParticleBuffer) {
				dp.draw(spriteBatch);
			}
		
		if (explosionsEnabled)
			for (BlockExplosion be : blockExplosionsBuffer) {
				be.draw(spriteBatch);
			}

		// Drawing sparks last puts them on top of the other effects in the batch.
		if (sparksEnabled)
			for (SparkParticle sp : sparkParticles) {
				sp.draw(spriteBatch);
			}
	}
	
	/**
	 * Clear all particles
	 */
	public void reset() {
		if( dustParticleBuffer.size() > 0 ) dustParticleBuffer.clear();
		if( loveParticlesBuffer.size() > 0 ) loveParticlesBuffer.clear();
		if( sparkParticles.size() > 0 ) sparkParticles.clear();
		if( blockExplosionsBuffer.size() > 0 ) blockExplosionsBuffer.clear();
	}
}
