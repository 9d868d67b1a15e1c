/*
 * Runs the falling-block game screen: it owns a BlockManager and wires a ParticleManager, Shine
 * and HeadsUpDisplay to it, then updates and draws them each frame. Updates run while this screen
 * is active and the main menu is not, and always once the game has ended. Touch gestures drive the
 * falling block: a tap rotates it, a fast downward flick starts a free fall, and a sideways drag
 * moves it by the drag length. When the BlockManager reports GAME_OVER, update pushes a
 * GameOverScreen once and moves the manager on to NONE_BUT_ALIVE. Achievement pop-ups are taken
 * from a shared queue one at a time.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.AchievementPopUp;
import com.zenravan.lovelove.UI.HeadsUpDisplay;
import com.zenravan.lovelove.factories.BlockFactory;
import com.zenravan.lovelove.managers.BlockManager;
import com.zenravan.lovelove.managers.ParticleManager;
import com.zenravan.lovelove.managers.ScoreManager;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.objects.AchievementCollection;
import com.zenravan.lovelove.objects.Shine;
import com.zenravan.lovelove.screens.InputState.GestureSample;
import com.zenravan.lovelove.utils.GamerCache;
import com.zenravan.lovelove.utils.StaticValues;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The fields marked transient are not written by default serialization. resume(ObjectInputStream)
 * builds the particles, shine, HUD and gameOverScreen again. The no-argument resume() builds
 * gameOverScreen again.
 * activePopUp starts out null.
 */
public class GameplayScreen extends GameScreen implements Serializable{
	/**
	 * Limit on the y part of the normalized drag direction; a drag counts as sideways only while
	 * that part lies strictly between -0.3 and 0.3.
	 */
	private static float nonFallAngle = 0.3f;
	/**
	 * Smallest downward flick delta that can start a free fall; the delta must also be more than
	 * twice its horizontal part.
	 */
	private static float fallSensitivity = 150.0f;
	/**
	 * Multiplier from drag length to horizontal block move, so a drag of 10 units moves the block
	 * by 26.5.
	 */
	private static float dragAmplifier = 2.65f;
	private static int smallDragTime = 50;
	private BlockManager blockManager;
	private boolean isPaused;
	private boolean scheduleHudRemoval;
	private transient ParticleManager particleManager;
	private boolean startMode;
	private boolean schedulePause;
	private boolean isGameOverVisible;
	private transient GameOverScreen gameOverScreen;
	private transient HeadsUpDisplay headsUpDisplay;
	
	/**
	 * Position of the previous drag sample; while it equals StaticValues.getNegUnitXVector(), a
	 * FreeDrag sample only records its position and does not move the block.
	 */
	private Vector2 lastTouchPosition;
	private Vector2 lastDragDir;
	/**
	 * Holds -1 until update sees a drag in progress and stores the elapsed game time; DragComplete
	 * sets it back to -1.
	 */
	private double touchStartTime;
	private boolean isDraging;
	/**
	 * Set when a drag arrives while no block is dropping, so that drag cannot move a block until
	 * the next DragComplete.
	 */
	private boolean isInputsLocked;
	private transient Shine shine;
	private boolean isResumeable;
	private double currentTimestamp;
	
	private transient AchievementPopUp activePopUp = null;
	
	public HeadsUpDisplay getHeadsUpDisplay(){
		return this.headsUpDisplay;
	}

	
	
	
	
	public boolean isGameOverVisible() {
		return isGameOverVisible;
	}
	
	public void setGameOverVisible(boolean value){
		this.isGameOverVisible = value;
	}
	
	

	public boolean isResumeable() {
		return this.isResumeable;
	}

	public void setResumeable(boolean isResumeable) {
		this.isResumeable = isResumeable;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}
	
	public BlockManager getBlockManager(){
		return this.blockManager;
	}
	
	public ParticleManager getParticleManager(){
		return this.particleManager;
	}
	
	

	public boolean isSchedulePause() {
		return schedulePause;
	}

	public void setSchedulePause(boolean schedulePause) {
		this.schedulePause = schedulePause;
	}

	

	public boolean isScheduleHudRemoval() {
		return scheduleHudRemoval;
	}

	public void setScheduleHudRemoval(boolean scheduleHudRemoval) {
		this.scheduleHudRemoval = scheduleHudRemoval;
	}

	/**
	 * blockManager stays null until create() runs or deserialization restores it, and render,
	 * update and handleInput all use it.
	 */
	public GameplayScreen() {
		TransitionOnTime(1.5f);
		TransitionOffTime(0.5f);
		this.lastTouchPosition = new Vector2(-1.0f, 0.0f);
		this.touchStartTime = -1;
		this.isDraging = false;
		this.isInputsLocked = false;
		this.headsUpDisplay = new HeadsUpDisplay();
		this.gameOverScreen = new GameOverScreen();
		ScoreManager.setHeadsUpDisplay(headsUpDisplay);
		this.isResumeable = false;
		this.WillRecoverLater(true);
		this.isPaused = false;
		this.scheduleHudRemoval = true;
	}

	@Override
	public void create() {
		// The board is sized from the assumed resolution, not the real screen; BlockManager takes
		// height first, ParticleManager takes width first.
		float maxWidth = StaticValues.getAssumedResolution().x;
		float maxHeight = StaticValues.getAssumedResolution().y;
		this.blockManager = new BlockManager(maxHeight, maxWidth, headsUpDisplay);
		this.particleManager = new ParticleManager((int) maxWidth, (int) maxHeight);
		this.blockManager.setParticleManager(particleManager);
		this.shine = new Shine(2.0f, 0.2f, blockManager);
		// scheduleHudRemoval is true after the constructor and after start() runs with no manager;
		// stop() with no manager clears it, so the HUD stays visible.
		if(scheduleHudRemoval){
			headsUpDisplay.setVisible(false);
		}
		// Restarts the game clock so a new game counts its time from zero.
		ScreenManager.getGame().resetElapsedTime();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void pause(ObjectOutputStream stream) {
		try {
			// Only the block state goes to the stream; an IOException is printed and not rethrown,
			// so the caller cannot see that saving failed.
			blockManager.save(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resume(ObjectInputStream stream) {
		
		float maxWidth = StaticValues.getAssumedResolution().x;
		float maxHeight = StaticValues.getAssumedResolution().y;
		// The transient helpers are rebuilt and linked to the deserialized blockManager before
		// load, so the loaded blocks can use them.
		this.particleManager = new ParticleManager((int) maxWidth, (int) maxHeight);
		this.shine = new Shine(2.0f, 0.2f, blockManager);
		this.headsUpDisplay = new HeadsUpDisplay();
		this.gameOverScreen = new GameOverScreen();
		blockManager.setParticleManager(particleManager);
		blockManager.setHeadsUpDisplayLink(headsUpDisplay);
		
		// Restore the saved block state from the stream
		try {
			blockManager.load(stream);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
		
		// Runs after load so that the clock is restored from the loaded timestamp.
		ScreenManager.getGame().restoreElapsedTime(blockManager.getCurrentTimeStamp());
		
		// Cell size is the assumed resolution divided by the grid's columns and rows.
		BlockFactory.loadBlockPreferences(maxWidth / BlockManager.GRID_COLUMNS, maxHeight / BlockManager.GRID_ROWS);
	}

	@Override
	public void render(GameTime gameTime) {
		SpriteBatch spriteBatch = ScreenManager.SpriteBatch();
		spriteBatch.begin();
		// While paused only the blocks are drawn; the HUD, particles, shine and scores are
		// skipped.
		if(!isPaused()){
			headsUpDisplay.draw(gameTime, spriteBatch);
		}
		blockManager.draw(gameTime, spriteBatch);
		if(!isPaused()){	
			particleManager.draw(spriteBatch);
			shine.draw(spriteBatch);
			headsUpDisplay.drawScores(gameTime, spriteBatch);
		}
		spriteBatch.end();
		
		// The pop-up renders outside the begin/end pair above, with no offset and full alpha.
		if(activePopUp != null){
			activePopUp.render(spriteBatch, new Vector2(StaticValues.getZeroVector()), 1.0f);
		}
		
		// While TransitionDirection() is positive the back buffer is darkened by 1 -
		// TransitionAlpha(), for example by 0.75 at alpha 0.25.
		if (TransitionDirection() > 0) {
			ScreenManager.fadeBackBufferToBlack(
					1.0f - TransitionAlpha());
		}
		
	}
	
	@Override
	public boolean handleInput(InputState input){
		boolean retval = false;
		// Back or menu leaves through exitToMenu(), which keeps the game resumable.
		if (InputState.isBackKeyPressed() || InputState.isMenuKeyPressed()) {
			this.exitToMenu();
			retval = true;
		} else {
			if (input.Gestures().size() > 0) {
				Vector2 position;
				Iterator<GestureSample> concurrentSamples = input.Gestures().iterator();
				while (concurrentSamples.hasNext()) {
					GestureSample sample = concurrentSamples.next();
					switch (sample.GestureType()) {

					case Tap:
						//Rotate block
						
						blockManager.rotateFalling();
						// Clear gestures for this frame (go to next frame), need
						// to be able to handle gameover here
						input.Gestures().clear();
						retval = true;
						// Returning at once drops any later samples of this frame, including a
						// DragComplete.
						return true;

					case Flick:

						// Player can initiate free fall if flicking downwards
						// fast enough
						if (sample.Delta().y > fallSensitivity
								&& 0.5f * sample.Delta().y > Math.abs(sample.Delta().x)) {
							blockManager.initiateFreeFall();
							retval = true;
						}
						break;
						
					case FreeDrag:
						// Drags move the block only while one is dropping and input is unlocked;
						// any other drag locks input.
						if (blockManager.getState() == BlockManager.ManagingState.BLOCK_DROPPING
								&& !isInputsLocked) {
							
							if (!StaticValues.compareVectors(lastTouchPosition, StaticValues.getNegUnitXVector())
									&& (20.0f < sample.Position().x 
									&& sample.Position().x < StaticValues.getAssumedResolution().x - 20.0f)
									&& (0.0f < sample.Position().y 
									&& sample.Position().y < StaticValues.getAssumedResolution().y)) {
								// This is used to check that player is dragging somewhere in
								// the
								// center area of the screen to be able to use flick and so
								// on. Margin of 20.0f
								//Move block, using the drag length as the "speed" for the block.
								position = new Vector2(sample.Position());
								// position becomes the step from the previous sample; lastDragDir
								// points to the same Vector2, so the nor() call below normalizes
								// it too.
								position.sub(lastTouchPosition);
								lastDragDir = position;
								// The length is taken before nor() shrinks the vector to unit
								// length.
								float len = position.len();
								isDraging = true;
								
								position.nor();
								
								// Example: a step of (10, 2) normalizes to about (0.98, 0.196) and
								// moves the block; a step of (10, 5) gives y of about 0.447 and is
								// ignored.
								if(position.y < nonFallAngle && position.y > -nonFallAngle){
									if (position.x >= 0.0f ){
										// The sign comes from x and the size from the raw step
										// length, so a 10-unit drag to the left moves the block by
										// -26.5.
										blockManager.moveFallingHorizontal(dragAmplifier *len);
									}
									else {
										blockManager.moveFallingHorizontal(-dragAmplifier*len);
									}
								}
								
							}
							
							retval = true;

						} else {
							if (!isInputsLocked) {
								isInputsLocked = true;
							}
						}
						// Stored even when the drag was locked or outside the margins, so the next
						// step is measured from this sample.
						lastTouchPosition = sample.Position();
						break;
	
					// Ends the drag: unlocks input, resets the drag-start time and the
					// no-previous-touch marker, and clears the manager's accumulator before
					// falling through to default.
					case DragComplete:
						
						if (isInputsLocked) {
							isInputsLocked = false;
						}
						isDraging = false;
						touchStartTime = -1;
						lastTouchPosition = StaticValues.getNegUnitXVector();
						blockManager.clearAccomulator();
						retval = true;
					default:
						break;
					}
				}

			}
		}
		return retval;
	}

	@Override
	public void update(GameTime gameTime, boolean otherScreenHasFocus,
			boolean coveredByOtherScreen) {
		// GAME_OVER and NONE_BUT_ALIVE force updates, so the end of the game is handled even when
		// this screen is not active.
		boolean shallForceUpdate = false;
		if(blockManager.getState() == BlockManager.ManagingState.GAME_OVER || blockManager.getState() == BlockManager.ManagingState.NONE_BUT_ALIVE){
			shallForceUpdate = true;
		}
		// The base class always receives false for coveredByOtherScreen; blockManager still
		// receives the real flag.
		super.update(gameTime, otherScreenHasFocus, false);
		if (!ScreenManager.MainMenuScreen().IsActive() || shallForceUpdate) {
			if (IsActive()||shallForceUpdate) {
				// A busy GamerCache upload is cancelled only while this screen itself is active.
				if(GamerCache.IsBusy() && IsActive()){
					GamerCache.cancelAsyncCacheUpload();
				}
				blockManager.update(gameTime, otherScreenHasFocus,
						coveredByOtherScreen);
				particleManager.update(gameTime);
				shine.update(gameTime);
				headsUpDisplay.update(gameTime);
			}
			
			// isGameOverVisible and the switch to NONE_BUT_ALIVE make this run once per game over,
			// while the new state keeps updates forced.
			if(blockManager.getState() == BlockManager.ManagingState.GAME_OVER && !isGameOverVisible ){
				headsUpDisplay.setVisible(false);
				gameOverScreen.start();
				ScreenManager.addScreen(gameOverScreen);
				isGameOverVisible = true;
				blockManager.setState(BlockManager.ManagingState.NONE_BUT_ALIVE);
			}
			
			if(isDraging && touchStartTime < 0.0){
				this.touchStartTime = gameTime.getElapsedGameTime();
			}
		}
		
		
		// A new pop-up is awakened on its first update, which plays the achievement sound, and is
		// dropped once it is no longer alive; the next one is polled only on a frame that starts
		// with none showing.
		if(activePopUp != null){
			if(!activePopUp.isAwake()){
				activePopUp.setAwake(true);
				SoundManager.playSound(SoundManager.SoundEffects.ACHIEVEMENT, null);
			} 
			activePopUp.update(gameTime);
			if(!activePopUp.isAlive()){
				activePopUp = null;
			}
		} else {
			if(AchievementCollection.achievementPopUpQue.size() > 0){
				activePopUp = AchievementCollection.achievementPopUpQue.poll();
			}
		}
		
		currentTimestamp = gameTime.getElapsedGameTime();
		
	}
	
	public void clearScreen(){
		blockManager.antiGravityClear();
	}
	
	public void reset(){
		isPaused = false;
		isResumeable = false;
		blockManager.reset();
	}
	
	public void resume(){
		isPaused = false;
		isResumeable = false;
		blockManager.start();
		gameOverScreen = new GameOverScreen();
	}
	
	/**
	 * With no manager yet, only the HUD flag is recorded, and create() reads it later.
	 */
	public void stop(){
		isPaused = true;
		if(blockManager != null){
			blockManager.stop();
		} else {
			scheduleHudRemoval = false;
		}
	}
	
	public void start(){
		isPaused = false;
			
		if(blockManager != null){
			blockManager.start();
		} else {
			scheduleHudRemoval = true;
		}
		
	}
	
	public void exitToMenu(){
		this.exitToMenu(true);
	}
	
	/**
	 * isResumeable decides whether the menu can offer a resume afterwards. Game over visibility and
	 * any pending pause are cleared.
	 */
	public void exitToMenu(boolean isResumeable){
		ScreenManager.showMenu(GameScreen.TransitionStyle.FADE_IN, true);
		SoundManager.setMusicMode(SoundManager.MusicMode.MENU);
		// A fresh Shine replaces the old one, bound to the same blockManager.
		this.shine = new Shine(2.0f, 0.2f, blockManager);
		blockManager.stop();
		this.isGameOverVisible = false;
		this.isPaused = true;
		this.isResumeable = isResumeable;
		this.schedulePause = false;
	}
}
