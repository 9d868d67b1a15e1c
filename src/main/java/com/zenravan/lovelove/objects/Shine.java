package com.zenravan.lovelove.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.util.Random;

/**
 * Shine effect that randomly appears on certain blocks.
 */
public class Shine {

    //The shine frames
    private static String[] sprites = { "shine01", "shine02", "shine03", "shine04", "shine05", "shine06", "shine07", "shine08", "shine09", "shine10", "shine11", "shine12"};

    private Block activeBlock;
    private int prevActiveSprite;
    private Random random;
    private BlockManager manager;

    //timeToNext is the mean time between two shines; interval is the maximum random deviation from it
    private float timeToNext, interval, counter, activeSprite;
    private boolean active;



    public Shine(float timeToNext, float interval, BlockManager manager) {

        random = new Random();
        this.manager = manager;

        //Mean value the randomly generated will be built around.
        this.timeToNext = timeToNext;
        this.interval = interval;

        //"current" or initial state of the Shine.
        active = false;
        activeSprite = 0;

        //Randomized time until the first shine
        counter = timeToNext + (float)(2 * random.nextDouble() - 1) * interval;
    }

    public void update(GameTime gameTime) {

        // An explosion hides the shine but leaves activeSprite and counter as they are, so the
        // next shine resumes from the same frame.
        if(manager.getState() == BlockManager.ManagingState.BLOCK_EXPLODING) {
            active = false;
        }
        else if(active) {
            prevActiveSprite = (int)activeSprite;
            // The animation advances half a frame per assumed frame, so the 12 frames take 24
            // assumed frames.
            activeSprite += 0.5f * gameTime.getDelta() * StaticValues.getAssumedFrameRate();
            // The shine stops once the index passes the last frame, before draw would read past
            // the array.
            if((int)activeSprite >= sprites.length) {
                active = false;
                activeSprite = 0;
                // The next wait is uniform between timeToNext - interval and timeToNext +
                // interval; for example, 5 and 2 give 3 to 7 seconds.
                counter = timeToNext + (float)(2 * random.nextDouble() - 1) * interval;
            }
        } else {
            counter -= gameTime.getDelta();
            // The counter stays negative, so if the chosen cell is empty another cell is tried on
            // the next update.
            if(counter < 0) {
                //Pick a random cell on the 13 x 8 board
                activeBlock = manager.getBlock(random.nextInt(BlockManager.GRID_ROWS), random.nextInt(BlockManager.GRID_COLUMNS));
                if(activeBlock != null) {
                    active = true;
                }
            }
        }
    }

    public void draw(SpriteBatch batch) {
        if(active) {
            // The fractional frame is truncated to pick the sprite.
            TextureAtlas.AtlasRegion currentSprite = VisualResources.findRegion(sprites[(int) activeSprite], VisualResources.AtlasName.GAME_ATLAS);
            VisualResources.renderRegion(currentSprite, activeBlock.getPosition(), batch);
        }
    }
}
