package com.zenravan.lovelove.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.LoveLoveListener;
import com.zenravan.lovelove.managers.AchievementManager;
import com.zenravan.lovelove.managers.ScoreManager;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.platform.File;
import com.zenravan.lovelove.platform.FileHelper;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The master class that's responsible of populating the screen list and its
 * elements
 */
public final class ScreenManager {

    private static ArrayList<GameScreen> screens = new ArrayList<GameScreen>();
    private static ArrayList<GameScreen> screensToUpdate = new ArrayList<GameScreen>();
    private static InputState input = new InputState();
    private static boolean isInitialized = false;
    private static boolean traceEnabled = false;
    private static double currentTime = 0;
    private static SpriteBatch spriteBatch;
    private static Graphics graphicsDevice;
    private static boolean isGameplayScreenOnTop = false;
    private static boolean isMainMenuLoaded = false;

    private static GameplayScreen gameplayScreen;
    private static MainMenuScreen mainMenuScreen;
    private static LoveLoveListener game;

    /**
     * A getter for the graphics device.
     * 
     * @return The graphics device.
     */
    public static Graphics GraphicsDevice() {
        return graphicsDevice;
    }

    /**
     * A setter for the graphics device.
     * 
     * @param value
     *            The graphics device.
     */
    public static void GraphicsDevice(Graphics value) {
        graphicsDevice = value;
    }

    /**
     * Get the sprite batch for the sprites.
     * 
     * @return The sprite batch.
     */
    public static SpriteBatch SpriteBatch() {
        return spriteBatch;
    }

    /**
     * Get the current time index (passed game time).
     * 
     * @return The current time in the game.
     */
    public static double CurrentTime() {
        return currentTime;
    }

    /**
     * Get the public singleton instance of the Gameplay Screen.
     * 
     * @return The public singleton instance of the Gameplay Screen.
     */
    public static GameplayScreen GameplayScreen() {
        return gameplayScreen;
    }

    public static void GameplayScreen(GameplayScreen value) {
        gameplayScreen = value;
    }

    public static MainMenuScreen MainMenuScreen() {
        return mainMenuScreen;
    }

    public static void MainMenuScreen(MainMenuScreen value) {
        mainMenuScreen = value;
    }

    /**
     * If the Gameplay Screen is being displayed on top of other components
     * (screen stack)
     * 
     * @return Whether the Gameplay Screen is the topmost screen
     */
    public static boolean IsGameplayScreenOnTop() {
        return isGameplayScreenOnTop;
    }

    /**
     * Sets the state wether the Gameplay Screen is the topmost screen
     * 
     * @param value
     *            Whether the Gameplay Screen is the topmost screen
     */
    public static void IsGameplayScreenOnTop(boolean value) {
        isGameplayScreenOnTop = value;
    }

    /**
     * Returns wether the trace should be enabled
     * 
     * @return TraceEnabled The boolean of wether the trace should be enabled.
     */
    public static boolean TraceEnabled() {
        return traceEnabled;
    }

    /**
     * Sets wether the trace should be enabled.
     */
    public static void TraceEnabled(boolean value) {
        traceEnabled = value;
    }

    /**
     * Returns the game instance.
     * 
     * @return The game instance.
     */
    public static LoveLoveListener getGame() {
        return game;
    }

    private ScreenManager() {
    }

    /**
     * Creates the screen manager with the correct spritebatch
     * 
     * @param spriteBatch
     *            The sprite batch to draw the screens on
     * 
     * @param game
     *            The engine component of the game
     */
    public static void create(SpriteBatch spriteBatch, LoveLoveListener game) {
        ScreenManager.spriteBatch = spriteBatch;
        ScreenManager.game = game;
        isInitialized = true;
        // Screens added before initialization get create() here. A main menu among them counts as
        // loaded, so addScreen will not create it again.
        for (GameScreen screen : screens) {
            screen.create();
            if (screen instanceof MainMenuScreen) {
                isMainMenuLoaded = true;
            }
        }
    }

    /**
     * Disposes all the screens in the list
     */
    public static void dispose() {
        for (GameScreen screen : screens) {
            screen.dispose();
        }
    }

    /**
     * Iterates through all the screens on this and sets the transition values
     * 
     * @param gameTime
     *            The gametime
     */
    public static void update(GameTime gameTime) {
        // Takes a copy of the stack first, so screens can be added or removed while it is being
        // walked. Screens added during this pass are only updated from the next frame on.
        currentTime = gameTime.getElapsedGameTime();
        // Make a backup of all the screens
        screensToUpdate.clear();
        screensToUpdate.addAll(screens);
        boolean otherScreenHasFocus = false;
        boolean coveredByOtherScreen = false;

        // Walks the copy from the topmost screen down. The first screen that is transitioning on
        // or active takes the input, and every screen below it is told another screen has focus.
        // Each non-popup screen marks all the screens below it as covered.
        while (screensToUpdate.size() > 0) {
            // Remove the topmost screen
            GameScreen screen = screensToUpdate.get(screensToUpdate.size() - 1);
            // Popping from the copy rather than iterating lets removeScreen drop a screen from
            // screensToUpdate mid-pass, so a screen removed by a screen above it is not updated
            // afterwards.
            screensToUpdate.remove(screensToUpdate.size() - 1);

            // Update the screen
            screen.update(gameTime, otherScreenHasFocus, coveredByOtherScreen);

            if (screen.ScreenState() == GameScreen.ScreenState.TransitionOn
                    || screen.ScreenState() == GameScreen.ScreenState.Active) {
                if (!otherScreenHasFocus) {
                    screen.handleInput(input);

                    otherScreenHasFocus = true;
                }

                // A screen that is not a popup covers the screens below it
                if (!screen.IsPopup()) {
                    coveredByOtherScreen = true;
                }
            }
        }

        // Complete the trace, if requested
        if (traceEnabled) {
            TraceScreens();
        }
        // Input state is advanced only after every screen has handled this frame's input.
        input.update();
    }

    /**
     * Builds a trace of the class names of the screens
     */
    public static void TraceScreens() {
        String trace = "";
        for (GameScreen screen : screens) {
            trace += ", " + screen.getClass().getName();
        }
    }

    /**
     * Renders the screens
     * 
     * @param gameTime
     *            The game time (including frametimes etc.)
     */
    public static void render(GameTime gameTime) {
        // Draws from the bottom of the stack to the top, so higher screens draw over lower ones.
        // Hidden screens are skipped.
        for (Iterator<GameScreen> iter = screens.iterator(); iter.hasNext();) {
            GameScreen screen = iter.next();
            if (screen.ScreenState() == GameScreen.ScreenState.Hidden) {
                continue;
            }
            // A screen that slides in and still has a zero offset is moved far off screen before
            // drawing. This way it slides in rather than appearing for one frame at its final
            // place. Fading screens keep their offset.
            if ((screen.ScreenState() == GameScreen.ScreenState.TransitionOn || screen
                    .ScreenState() == GameScreen.ScreenState.Inactive)
                    && (screen.TransitionStyling() != GameScreen.TransitionStyle.FADE_IN && screen
                            .TransitionStyling() != GameScreen.TransitionStyle.FADE_OUT)
                    && screen.TransitionOffset() == 0) {
                screen.TransitionOffset(StaticValues.getVectorFarOffScreen().x);
            }
            screen.render(gameTime);
        }
    }

    /**
     * Adds a game screen to the screen manager.
     * 
     * @param screen
     *            The screen
     */
    public static void addScreen(GameScreen screen) {
        // The most recently added screen decides whether the gameplay screen counts as on top.
        boolean isScreenGameplayScreen = screen instanceof GameplayScreen, isMainMenuScreen = screen instanceof MainMenuScreen;
        IsGameplayScreenOnTop(isScreenGameplayScreen);
        screen.IsExiting(false);

        // Save the screen if it is the gameplay screen or the main menu
        if (isScreenGameplayScreen) {
            gameplayScreen = (GameplayScreen) screen;
        } else if (isMainMenuScreen) {
            mainMenuScreen = (MainMenuScreen) screen;
        }

        // Before create() has run, screens are only queued. create() later calls create() on each
        // of them.
        if (isInitialized) {
            // The main menu is created only once and then reused by showMenu, so it is never
            // created twice.
            if (!isMainMenuScreen || (isMainMenuScreen && !isMainMenuLoaded)) {
                screen.create();
            }

            // Adding the gameplay screen starts it, and adding any other screen stops a gameplay
            // screen that already exists.
            if (isScreenGameplayScreen) {
                gameplayScreen.start();
            } else if (gameplayScreen != null) {
                gameplayScreen.stop();
            }

            if (isMainMenuScreen) {
                isMainMenuLoaded = true;
            }
        }
        screens.add(screen);

    }

    /**
     * Removes the screen from the list of screens
     * 
     * @param screen
     *            The screen to remove
     */
    public static void removeScreen(GameScreen screen) {
        // The main menu is not disposed, because showMenu adds the same instance back again.
        if (isInitialized && !(screen instanceof MainMenuScreen)) {
            screen.dispose();
        }
        screens.remove(screen);
        screensToUpdate.remove(screen);

        // The new topmost screen decides the pause state. This assumes a gameplay screen has been
        // set, since the else branch hides its heads-up display and pauses it.
        if (screens.size() > 0) {
            if (screens.get(screens.size() - 1) instanceof GameplayScreen) {
                gameplayScreen.setPaused(false);

                IsGameplayScreenOnTop(true);
            } else {
                gameplayScreen.getBlockManager().getHeadsUpDisplayLink()
                        .setVisible(false);
                gameplayScreen.setPaused(true);

                IsGameplayScreenOnTop(false);
            }
        }
    }

    /**
     * Get all the screens in the stack.
     * 
     * @return The array of all the screens
     */
    public static GameScreen[] getScreens() {
        return screens.toArray(new GameScreen[0]);
    }

    public static GameScreen getTopScreen() {
        // Throws IndexOutOfBoundsException when the stack is empty.
        return screens.get(screens.size() - 1);
    }

    public static GameScreen getPreviousScreen() {
        // Needs at least two screens on the stack.
        return screens.get(screens.size() - 2);
    }

    /**
     * Paints a black backbuffer on the whole display over the selected alpha
     * 
     * @param alpha
     *            The alpha to display over
     */
    public static void fadeBackBufferToBlack(float alpha) {
        // Opens its own batch, so it must not be called between begin() and end() of the same
        // sprite batch.
        spriteBatch.begin();

        // The batch colour is restored afterwards so the black tint does not carry over to later
        // draws.
        Color batchColor = new Color(spriteBatch.getColor());
        spriteBatch.setColor(StaticValues.getBlackColor(alpha));

        VisualResources.renderRegion(
                VisualResources.getRegion("blank", VisualResources.AtlasName.MENU_ATLAS),
                new Rectangle(0, 0, StaticValues.getAssumedResolution().x,
                        StaticValues.getAssumedResolution().y), spriteBatch,
                false);

        spriteBatch.setColor(batchColor);
        spriteBatch.end();
    }

    /**
     * Shows the menu
     * 
     * @param style
     *            The style of transition
     */
    public static void showMenu(GameScreen.TransitionStyle style, boolean resumable) {
        // The resume entry is added before the menu is pushed, so it appears on the menu's first
        // frame.
        if (resumable) {
            mainMenuScreen.addResumeEntry();
        }
        mainMenuScreen.TransitionStyling(style);
        SoundManager.setMusicMode(SoundManager.MusicMode.MENU);

        switch (style) {
        case FADE_IN:
            mainMenuScreen.fadeIn((float) currentTime);
            break;
        default:
            break;
        }
        addScreen(mainMenuScreen);
    }

    /**
     * Saves the state of all the serializable screens
     */
    public static void pause() {
        // The file layout is a short screen count, then the screen objects, then each screen's own
        // pause data, then scores, then achievements. resume() reads it back in exactly this
        // order, so both methods must change together.
        ObjectOutputStream stream = null;
        try {
            // When the game is neither resumable nor running, the recovery file is deleted
            // instead, so the next resume() finds nothing to restore.
            if (gameplayScreen.isResumeable() || !gameplayScreen.isPaused()) {
                // Leaving a topmost gameplay screen for the menu before saving means the saved
                // stack ends with the menu.
                if (screens.get(screens.size() - 1) instanceof GameplayScreen) {
                    gameplayScreen.exitToMenu();
                }

                File screenList = FileHelper.files.internal(FileHelper.path.screenManager);
                stream = new ObjectOutputStream(screenList.write(false));

                // The count is written as a short and must be computed with the same Serializable
                // filter as the loops below. Otherwise resume() reads the wrong number of objects.
                short numSerializableScreens = 0;

                for (GameScreen screen : screens) {
                    if (screen instanceof Serializable) {
                        numSerializableScreens++;
                    }
                }

                stream.writeShort(numSerializableScreens);

                for (GameScreen screen : screens) {
                    if (screen instanceof Serializable) {
                        stream.writeObject(screen);
                    }
                }
                for (GameScreen screen : screens) {
                    if (screen instanceof Serializable) {
                        screen.pause(stream);
                    }
                }
                ScoreManager.save(stream);
                AchievementManager.save(stream);
            } else {
                removeRecoveryFiles();
            }
        } catch (final Exception e) {
            System.err
                    .println("The state can not be preserved! Reason: " + e.getLocalizedMessage());
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resume all the screens
     */
    public static boolean resume() {
        boolean res = false;

        ObjectInputStream stream = null;
        try {
            File screenList = FileHelper.files.internal(FileHelper.path.screenManager);
            if (screenList.exists()) {
                stream = new ObjectInputStream(screenList.read());
                // The objects that need to be recreated from the stream
                final short screensToRecreate = stream.readShort();

                // A count of -1 marks a file with no state to restore.
                if (screensToRecreate == -1) {
                    return false;
                }

                LinkedList<GameScreen> deserializedScreens = new LinkedList<GameScreen>();

                for (short n = screensToRecreate; n > 0; n--) {
                    Object obj = stream.readObject();

                    // Objects that are not screens still use up one of the counted slots but are
                    // dropped.
                    if (obj instanceof GameScreen) {
                        GameScreen screen = (GameScreen) obj;
                        if (screen instanceof GameplayScreen) {
                            gameplayScreen = (GameplayScreen) screen;
                        } else if (screen instanceof MainMenuScreen) {
                            mainMenuScreen = (MainMenuScreen) screen;
                            isMainMenuLoaded = true;
                        }
                        screen.ScreenIndex(screens.size() - 1);
                        screen.IsExiting(false);

                        deserializedScreens.add(screen);
                        Gdx.app.log("Deserialized",
                                "Class: " + obj.getClass().getName()
                                        + " deserialized, successfully!");
                    }
                }
                // The screens are added to the live stack only after every resume call and the
                // score and achievement loads succeed. A failure part way through leaves the stack
                // unchanged and deletes the recovery file.
                for (GameScreen screen : deserializedScreens) {
                    screen.resume(stream);
                }
                // Needs a gameplay screen among the restored objects, because the scores are
                // loaded into its heads-up display.
                ScoreManager.load(stream, gameplayScreen.getHeadsUpDisplay());
                AchievementManager.load(stream);
                screens.addAll(deserializedScreens);

                res = true;
            }
        } catch (final Exception e) {
            res = false;
            try {
                removeRecoveryFiles();
            } catch (IOException e1) {
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }

        return res;
    }

    /**
     * Removes the state recovery file if it exists
     * 
     * @throws IOException
     */
    public static void removeRecoveryFiles() throws IOException {
        File stateFile = FileHelper.files.internal(FileHelper.path.screenManager);

        if (stateFile.exists()) {
            stateFile.delete();
        }
    }

    public static void resize() {
        input.resize();
    }
}
