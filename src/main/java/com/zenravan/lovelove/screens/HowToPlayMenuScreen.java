/*
 * Shows a paged how-to-play screen built on the shared menu screen. The constructor fills a
 * content carousel with six pages, each made from image and text keys, and places the carousel's
 * navigation bar. Input, update and render each do the base menu's work first and then pass
 * through to the carousel. On render, the carousel is drawn with the screen's transition offset
 * and alpha, so it slides and fades with the menu.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.ContentCarousel;
import com.zenravan.lovelove.UI.HowToSide;
import com.zenravan.lovelove.utils.StaticValues;

public class HowToPlayMenuScreen  extends MenuScreen {

    /**
     * Anchored at the top-left corner of the how-to image rectangle. Every page added below is
     * laid out from this point.
     */
    ContentCarousel contentCarousel = new ContentCarousel(new Vector2(StaticValues.getImageRectForHowTo().x, StaticValues.getImageRectForHowTo().y));

    public HowToPlayMenuScreen() {
        super("how_to_play", false);

        //1
        contentCarousel.add(new HowToSide("howto_over1", "howto_under1",
                "howToPlayParts1", null));
        //2
        contentCarousel.add(new HowToSide("howto_over2", "howto_under2",
                "howToPlayParts2", null));
        //3
        contentCarousel.add(new HowToSide("howto_over3", "howto_under3",
                "howToPlayParts3", "grayMerge"));
        //4
        contentCarousel.add(new HowToSide("howto_over4", "howto_under4",
                "howToPlayParts4", null));
        //5
        contentCarousel.add(new HowToSide("howto5_1", "howto5_2", "howto5_3",
                "howToPlayParts5", "howToPlayParts6", "howToPlayParts7"));
        //6
        contentCarousel.add(new HowToSide("howto5_4", null,
                "howToPlayParts8", null));

        // The bar sits 105 units in from the far edge of the side image rectangle (its y plus its
        // height, minus 105).
        contentCarousel.setYValueForNavigationBar(StaticValues.getImageRectForHowToSide().y + StaticValues.getImageRectForHowToSide().height - 105);


        TransitionDirection(GameScreen.TRANSITION_RIGHT);
    }

    @Override
    public boolean handleInput(InputState input) {
        boolean res = false;
        if(InputState.isBackKeyPressed()) {
            onCancel();
            res = true;
        }
        // Because of the short-circuit, the carousel is not asked to handle input on a frame where
        // back was released. A swipe in that same frame is therefore dropped while the screen
        // closes.
        if(res || contentCarousel.handleInput(input)) {
            res = true;
        }
        return res;
    }

    @Override
    public void update(GameTime gameTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen) {
        super.update(gameTime, otherScreenHasFocus, coveredByOtherScreen);

        contentCarousel.update(gameTime);
    }

    @Override
    public void render(GameTime gameTime) {
        super.render(gameTime);

        SpriteBatch spriteBatch = ScreenManager.SpriteBatch();

        // The horizontal transition offset moves the carousel together with the menu title. The
        // alpha fades it in step with the screen.
        contentCarousel.render(spriteBatch, new Vector2(TransitionOffset(), 0), TransitionAlpha());
    }
}
