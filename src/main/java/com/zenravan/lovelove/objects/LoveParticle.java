package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.Random;

/**
 * A particle that goes from point A to point B.
 */
public class LoveParticle extends Particle {

    private static float maxDelay = 0.30f;
    private static float maxPossibleScale = 1.0f;
    private static float minPossibleScale = 0.5f;
    private static float maxVelocityBoost = 0.10f;


    private Vector2 initialPosition, destination;
    private float distans, velocity;
    private float startDelay;
    private float delay;
    private float initialDistans, halfDistans;
    private float maxScale;

    public Vector2 getDestination() {
        return destination;
    }

    public void setDestination(Vector2 destination) {
        this.destination = destination;
    }

    public LoveParticle(String sprite, Vector2 source, Vector2 destination, Random random) {
        super(sprite,source);
        // The destination is copied so that later changes to the caller's vector don't move the
        // target.
        this.destination = new Vector2(destination);

        //A random delay so that not all particles start at the same time.
        startDelay = Math.abs(random.nextFloat()%maxDelay);
        // nextFloat is in [0, 1), so the remainder by 0.3 gives a start delay in [0, 0.3) seconds.
        // It is stored so that reset can replay the same delay.
        delay = startDelay;

        //initialDistance is, as the name implies, the particles initial distance to the target. The particles are largest when they are half way there. So the halfDistance is half of the initial distance.
        initialPosition = new Vector2(source);
        Vector2 sourceToDestination = new Vector2(destination.x - getPosition().x, destination.y - getPosition().y);
        initialDistans = sourceToDestination.len();
        // Scale peaks at the halfway point, so that distance is stored once.
        halfDistans = initialDistans / 2;

        /*Velocity is slightly different for every particle. This is done to lightly "randomize" the movement of each particle.*/
        velocity = (1.0f / Block.colorizingTime) + maxVelocityBoost * (float)random.nextDouble();

        // The velocity is a fraction of the whole source-to-destination vector per assumed frame.
        // For example, a factor of 0.1 covers the path in 10 assumed frames.
        setVelocity(new Vector2(sourceToDestination.x * velocity, sourceToDestination.y * velocity));

        // Peak scale is drawn from [0.5, 1.0).
        maxScale = minPossibleScale + (maxPossibleScale - minPossibleScale) * (float)random.nextDouble();

        // Starts at scale 0, so the particle is invisible at the source.
        setScale(0);
    }

    /**
     * Reset method that takes in the same kind of values as the constructor. However, this doesn't perform exactly the same things as the constructor would.
     *
     * @param sprite The sprite this particle carries
     * @param position The particle's position
     * @param destination The particle's destination. This is the point at which the particle should disappear.
     */
    public void reset(String sprite, Vector2 position, Vector2 destination) {
        setSprite(sprite);
        // The given vector is stored directly, not copied.
        setPosition(position);
        this.destination = new Vector2(destination);

        // The start delay, speed factor and peak scale from construction are reused; only the path
        // is recomputed.
        delay = startDelay;

        //initialDistance is, as the name implies, the particles initial distance to the target. The particles are largest when they are half way there. So the halfDistance is half of the initial distance.
        initialPosition = new Vector2(position);
        Vector2 sourceToDestination = new Vector2(destination.x - getPosition().x, destination.y - getPosition().y);
        initialDistans = sourceToDestination.len();
        halfDistans = initialDistans / 2;

        setVelocity(new Vector2(sourceToDestination.x * velocity, sourceToDestination.y * velocity));

        setScale(0);
    }

    @Override
    public void update(GameTime gameTime) {

        //Only run if the particle is alive
        if(isAlive()) {

            //Wait for the delay to disappear
            if(delay < 0) {
                //Call the parents update method
                super.update(gameTime);

                //Calculate the particle's distance to its initial position (not its destination) since we want it to grow and shrink
                distans = initialPosition.dst(getPosition());

                // Moves are discrete, so the particle dies on the first update after it has gone
                // past the initial distance.
                if (initialDistans - distans < 0) {
                    setAlive(false);
                }
                /*If the particle should shrink, i.e. when it has passed halfway to its target.*/
                else if (distans > halfDistans) {
                    // Shrinks linearly after halfway. With an initial distance of 100, at distance
                    // 75 the scale is maxScale * (1 - 25/50) = half of maxScale.
                    setScale(maxScale * (1 - ((distans - halfDistans) / halfDistans)));
                }
                //Else the particle should grow
                else if (distans <= halfDistans) {
                    // Grows linearly up to halfway: at distance 25 of 100, the scale is maxScale *
                    // 25/50.
                    setScale(maxScale * (distans / halfDistans));
                }
            } else {
                // The particle neither moves nor draws until the delay drops below zero.
                delay -= gameTime.getDelta();
            }

        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {

        // Hidden while the start delay is still running.
        if(isAlive() && delay < 0) {
            TextureAtlas.AtlasRegion region = VisualResources.getRegion(getSprite(), VisualResources.AtlasName.GAME_ATLAS);
            VisualResources.renderRegion(region, getPosition(), getScale(), spriteBatch);
        }
    }
	
}
