package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

/**
 * A Particle used for explosion effects: a main particle that shrinks or fades out, and secondary particles that expand and shrink while ascending.
 */
public class FXParticle extends Particle{

    /** Maximum delay, in seconds, before a new particle starts to expand. */
    private static float maxDelay = 0.2f;
    /** The lowest possible scale multiplier */
    private static float minScale = 0.0f;
    /** The maximum possible scale multiplier */
    private static float maxScale = 0.55f;
    /** The maximum possible transparency (alpha) value */
    private static float maxAlpha = 0.7f;
    /** The number of scale multiplier units per frame at the assumed frame rate */
    private static float scaleStep = 0.025f;
    /** The number of alpha level units per frame at the assumed frame rate */
    private static float alphaStep = 0.05f;
    /** Life time, in seconds, of the initial particle (the one that doesn't expand) */
    private static float mainParticleLifeTime = 1.0f;
    /** Number of seconds left in life of the initial particle when it starts to fade */
    private static float mainParticleEndTime = 0.5f;
    /** Ascending speed of the particle*/
    private static float ascendSpeed = 1.0f;

    private boolean mainParticle;
    private boolean isScaling; //Should the particle expand, or fade?

    private float delay, alpha;
    private boolean expanding;


    /**
     *
     * @param fxSprite Type of sprite this particle should have
     * @param position The position the particle appears at.
     * @param isScaling Should the main particle shrink while fading? Stored for this particle as well.
     * @param randomSeed random factor between 0 and 1, is there to add a small (random) initial delay before the particle really appears.
     */
    public FXParticle(String fxSprite, Vector2 position, boolean isScaling, float randomSeed) {
        // The position is copied because Particle.update moves it in place, which would otherwise
        // shift the caller's vector.
        super(fxSprite, new Vector2(position));
        this.mainParticle = false;
        this.isScaling = isScaling;

        // randomSeed scales the start delay, e.g. a seed of 0.5 gives 0.2 * 0.5 = 0.1 seconds.
        delay = maxDelay * randomSeed; //A factor between 0 and 1 (set at creation time) that is used to multiply the maximum delay value
        expanding = true;
        // Starts at scale 0 and alpha 0, so the particle is invisible until it grows in.
        setScale( minScale );
        // Rising speed ranges from 1 to 2 units per assumed frame; a seed of 0.5 gives 1.5.
        setVelocity(new Vector2(0, ascendSpeed + (ascendSpeed * randomSeed)));
        alpha = 0;

    }

    /**
     * Main particle - the first particle to appear at an explosion, it will actually shrink
     *
     * @param fxSprite Type of sprite this particle should have
     * @param position Where the particle starts
     * @param isScaling Will the particles scale up and down? Else it will alpha in and out
     * @param mainParticle Is the main particle.
     */
    public FXParticle(String fxSprite, Vector2 position, boolean isScaling, boolean mainParticle) {
        super(fxSprite, new Vector2(position));
        this.mainParticle = mainParticle;
        this.isScaling = isScaling;
        // Only the main particle gets a life time; Particle.update removes it after 1 second.
        if(mainParticle) {
            setLifeTime(mainParticleLifeTime);
            setDying(true);
            setScale(1);
        }
        setVelocity(new Vector2(0, ascendSpeed));
        alpha = 1;
    }

    @Override
    public void update(GameTime gameTime) {

        //Do the regular updates
        super.update(gameTime);

        if(isAlive()) {

            // The main particle stays unchanged until only 0.5 of its 1 second of life is left.
            if(mainParticle && getLifeTime() < mainParticleEndTime) {
                if(isScaling) {
                    // Steps are given per assumed frame and multiplied by delta times the assumed
                    // frame rate. This keeps the rate the same at any real frame rate.
                    setScale((float) (getScale() - scaleStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate()));
                    alpha -= scaleStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate();
                }
                else {
                    // Without scaling, the particle fades five times faster: 0.125 alpha per
                    // assumed frame.
                    alpha -= 5  * scaleStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate();
                }
            }
            else if(!mainParticle) {
                // Secondary particles have no life time, so they wait out their delay, grow, then
                // shrink. Shrinking below minScale is their only way to end.
                if(delay > 0)
                    delay -= gameTime.getDelta();
                else if(expanding) {
                    setScale((float) (getScale() + scaleStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate()));

                    // The check comes before the add, so alpha can end slightly above 1.
                    if(alpha < 1) alpha += alphaStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate();
                    // Once the scale passes 0.55 the particle switches to shrinking, and it never
                    // grows again.
                    if(getScale() > maxScale) {
                        expanding = false;
                    }
                } else {
                    setScale((float) (getScale() - scaleStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate()));
                    // Alpha keeps falling past zero here; draw clamps it.
                    alpha -= scaleStep * gameTime.getDelta() * StaticValues.getAssumedFrameRate();

                    if(getScale() < minScale) {
                        setAlive(false);
                    }
                }
            }
        }

    }

    @Override
    public void draw(SpriteBatch spriteBatch) {

        if(isAlive()) {
            TextureAtlas.AtlasRegion region = VisualResources.getRegion(getSprite(), VisualResources.AtlasName.GAME_ATLAS);

            if(mainParticle) {
                // Alpha goes negative while fading out, so it is clamped at 0 before use.
                spriteBatch.setColor(1,1,1,Math.max(alpha, 0));
                VisualResources.renderRegion(region, getPosition(), getScale(), spriteBatch);
            } else {
                // Secondary particles reach at most 0.7 opacity.
                spriteBatch.setColor(1,1,1,Math.max(maxAlpha * alpha, 0));
                VisualResources.renderRegion(region, getPosition(), getScale(), spriteBatch);
            }
            // The tint is reset so later draws in the same batch are not faded.
            spriteBatch.setColor(Color.WHITE);
        }
    }

    
}
