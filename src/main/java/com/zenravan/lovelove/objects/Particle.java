package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.utils.StaticValues;

import java.io.Serializable;

/***
 *
 *  Particle system:
 *  This class creates the particles.
 *
 *  This class should never be used as it is (it's abstract). It should be used from a sub-type. These are some examples:
 *  - LoveParticle: particle that travels from a source to a destination.
 *  - FXParticle: Particle used to simulate the explosion effect
 *  - SparkParticle: Particle used to create sparkle-like cosmetics on blocks
 *
 */

public abstract class Particle implements Serializable{

    private Vector2 velocity;           //Particle velocity
    private String particleSprite;              //Sprite associated with the particle
    private Vector2 position;           //Position of the particle
    private float  scale;               //Scale, if wanting to grow or shrink
    private boolean alive;
    private float initialLifeTime;
    private float lifeTime;
    private boolean dying;

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector2 velocity) {
        this.velocity = velocity;
    }

    public float getDownwardVelocity() {
        return velocity.y;
    }

    public void setDownwardVelocity(float downwardVelocity) {
        // This changes the y component of the stored vector in place, so anything sharing that
        // vector sees the change.
        this.velocity.y = downwardVelocity;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(float lifeTime) {
        this.lifeTime = lifeTime;
    }

    public boolean isDying() {
        return dying;
    }

    public void setDying(boolean dying) {
        this.dying = dying;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
        // Reviving restores initialLifeTime, which stays 0 when the constructor without a life
        // time was used.
        if(alive) {
            lifeTime = initialLifeTime;
        }
    }

    public String getSprite() {
        return particleSprite;
    }

    public void setSprite(String particleSprite) {
        this.particleSprite = particleSprite;
    }

    /**
    * @param particleSprite The type of particle, eg what sprite it uses.
    * @param position the x, y position it is set to at the start.
    */
    public Particle(String particleSprite, Vector2 position) {
        this.particleSprite = particleSprite;
        this.position = position;
        this.scale = 1.0f;
        // Without a life time the particle is not dying. It stays alive until a subclass calls
        // setAlive(false).
        this.dying = false;
        this.alive = true;
    }

    public Particle(String particleSprite, float lifeTime, Vector2 position) {
        this.particleSprite = particleSprite;
        this.lifeTime = lifeTime;
        this.initialLifeTime = lifeTime;
        this.position = position;
        this.scale = 1.0f;
        // With a life time the particle counts down from the start.
        this.dying = true;
        this.alive = true;
    }

    /** Updates the particle's life time and position. Adds the velocity to the position.*/
    public void update(GameTime gameTime){

        if(alive) {
            if(dying) {
                // Life time is counted in delta seconds. The particle dies only once it falls
                // below zero, so a value of exactly 0 survives one more update.
                lifeTime -= gameTime.getDelta();
                if(lifeTime < 0) {
                    alive = false;
                }
            }

            // The velocity is copied so that scaling it by delta does not change the stored
            // velocity. It is expressed per assumed frame.
            Vector2 vel = new Vector2(velocity);
            vel.mul((float)(gameTime.getDelta() * StaticValues.getAssumedFrameRate()));
            // The position vector is moved in place, and the particle still moves on the update in
            // which it dies.
            position.add(vel);
        }

    }

    /** The sub classes draw themselves in their own manner*/
    public abstract void draw(SpriteBatch batch);

}
