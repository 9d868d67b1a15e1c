/*
 * A spark drawn on a block: it starts at the owner's position plus a random offset, drifts with a
 * random velocity, and shrinks linearly to zero over a random lifetime, after which it is marked
 * dead. The constructor draws every random value once, and reset reuses them for a new owner, so a
 * reused spark repeats its offset, direction, scale and lifetime. It is drawn tinted by the
 * owner's package colour with additive blending.
 */
package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.Random;

/**
 * A particle that moves around a block. Used for cosmetic effect on blocks.
 */
public class SparkParticle extends Particle {

    private static float minColorComponent = 0.25f;
    private static float minScale = 0.9f;
    private static float maxScale = 1.2f;
    private static float minLifeTime = 0.2f;
    private static float maxLifeTime = 0.9f;
    private static float maxVelocity = 0.125f;

    private Block owner;
    private Color color;
    private float originalScale, lifeTime;
    float xOffset, yOffset;


    public Block getOwner() {
        return owner;
    }

    public void setOwner(Block owner) {
        this.owner = owner;
    }


    public SparkParticle(Block owner, Random random) {
        // The lifetime is minLifeTime + maxLifeTime * r, so it ranges from 0.2 to 1.1 seconds.
        super("spark", minLifeTime + maxLifeTime * (float)random.nextDouble(),new Vector2(owner.getPosition()));

        //Atributes
        this.owner = owner;
        setScale( minScale + (maxScale - minScale) * (float)random.nextDouble());
        originalScale = getScale();

        //Randomize the initial offset
        xOffset = BlockFactory.getBlockWidth() * (float) random.nextDouble() - BlockFactory.getBlockWidth() / 2.0f;
        // xOffset spans minus to plus half the block width; yOffset spans minus half to minus a
        // quarter of the block height.
        yOffset = BlockFactory.getBlockHeight() * 0.25f * (float) random.nextDouble() - BlockFactory.getBlockHeight() / 2.0f;
        getPosition().add(xOffset, yOffset);
        // The starting lifetime is kept here because Particle.update counts its own copy down; it
        // is the denominator of the shrink formula and is restored by reset.
        lifeTime = getLifeTime();

        // Each component uses its own random angle, so after scaling by maxVelocity each lies
        // between -0.125 and 0.125.
        setVelocity(new Vector2((float)Math.cos((float)random.nextDouble()*2*Math.PI), (float)Math.sin((float)random.nextDouble()*2*Math.PI)));
        getVelocity().mul(maxVelocity);

        setDying(true);

        color = new Color(owner.getBlockPackage().Color());
        color.a = 1;
    }

    /**
     * @param owner The block the particle should use as reference to where it is to be placed on the board.
     */
    public void reset(Block owner) {
        this.owner = owner;

        setAlive(true);
        setDying(true);
        setLifeTime(lifeTime);
        setScale(originalScale);
        setPosition(new Vector2(owner.getPosition()));
        getPosition().add(xOffset, yOffset);

        color = new Color(owner.getBlockPackage().Color());
        color.a = 1;
    }

    @Override
    public void update(GameTime gameTime) {
        super.update(gameTime);

        if(isAlive()) {

            if(isDying()) {
                // Scale is originalScale times the remaining fraction of life; with originalScale
                // 1.0, lifeTime 0.8 and 0.2 seconds left, it is 0.25.
                setScale(originalScale * (1.0f - (((lifeTime)-(getLifeTime())) / (lifeTime))));

                if(getLifeTime() < 0) {
                    setAlive(false);
                }
            }

            // On top of the time-scaled step in Particle.update, the velocity is added once more
            // per call, whatever the frame time.
            getPosition().add(getVelocity());
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {

        if(isAlive()) {
            TextureAtlas.AtlasRegion region = VisualResources.getRegion(getSprite(), VisualResources.AtlasName.GAME_ATLAS);

            spriteBatch.setColor(color);
            // GL_ONE makes the spark add to the colour beneath it; the default blend function and
            // white tint are restored afterwards so later draws are unaffected.
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            VisualResources.renderRegion(region, getPosition(), getScale(), spriteBatch);
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            spriteBatch.setColor(Color.WHITE);
        }
    }
}
