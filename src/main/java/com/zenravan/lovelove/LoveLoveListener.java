/*
 * Runs the game through libGDX's Game callbacks and fits a fixed assumed resolution into any
 * window size, with black bars on the sides that don't match. render works in three stages: the
 * first frame only paints the startup image, the second runs loadContent to build the managers and
 * the screen stack, and every later frame runs update and then draw. resize builds the camera and
 * the overflow sizes that the splash and main loop read, so it must run before the first render,
 * which libGDX does after create. The static offline flag and refreshTime link the network
 * listener to the retry and upload checks in update.
 */
package com.zenravan.lovelove;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zenravan.lovelove.leaderboard.LeaderboardManager;
import com.zenravan.lovelove.managers.AchievementManager;
import com.zenravan.lovelove.managers.OptionsManager;
import com.zenravan.lovelove.managers.SoundManager;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.platform.NetworkAdapter;
import com.zenravan.lovelove.screens.BackgroundScreen;
import com.zenravan.lovelove.screens.GameplayScreen;
import com.zenravan.lovelove.screens.MainMenuScreen;
import com.zenravan.lovelove.screens.ScreenManager;
import com.zenravan.lovelove.utils.GamerCache;
import com.zenravan.lovelove.utils.StaticValues;
import com.zenravan.lovelove.utils.VisualResources;

import org.joda.time.DateTime;

public final class LoveLoveListener extends Game {
	private SpriteBatch spriteBatch;
	private OrthographicCamera camera;	
	private Texture startupImage;
	/**
	 * Half the extra world width (or height, for yOverflow) outside the assumed area, set in
	 * resize; renderBorders uses xOverflow when the window is wider than the assumed ratio and
	 * yOverflow otherwise.
	 */
	private float xOverflow;
	private float yOverflow;
	private GameTime gameTime;
	private Texture blankTexture;
	private float aspectRatio;	
	protected DateTime refreshTime;
	/**
	 * Starts true, so no cache upload is tried until the first connectivity response reports the
	 * device online.
	 */
	protected static boolean isRunningInOfflineMode = true;
	
	
	private boolean hasPresentedSplashScreen = false;
	private boolean isLoading = true;
	private boolean isExiting = false;
	
	public void resetElapsedTime(){
		gameTime.resetElapsedTime();
	}
	
	public void restoreElapsedTime(double time){
		gameTime.setElapsedGameTime(time);
	}
	public static boolean isRunningInOfflineMode(){
		return isRunningInOfflineMode;
	}
	
	@Override
	public void create() {
		
		Gdx.graphics.getGL10().glEnable(GL10.GL_DITHER);
		
		
		
		StaticValues.create();	
		spriteBatch = new SpriteBatch();
		startupImage = new Texture(Gdx.files.internal("data/Startupscreen.jpg"));
		startupImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
	}
		
	/**
	 * Fills the overflow strips outside the assumed area with black, using the blank texture
	 * tinted by the batch colour. It resets the colour to white afterwards so later draws in the
	 * same batch are not tinted.
	 */
	private void renderBorders(SpriteBatch spriteBatch){
		spriteBatch.setColor(Color.BLACK);
		// Wider window: the bars go left (starting at -xOverflow) and right (starting at the
		// assumed width). Otherwise they go below and above.
		if(aspectRatio > StaticValues.getAssumedRatio()){
			spriteBatch.draw(blankTexture, -xOverflow, 0, xOverflow, StaticValues.getAssumedResolution().y);
			spriteBatch.draw(blankTexture, StaticValues.getAssumedResolution().x, 0, xOverflow, StaticValues.getAssumedResolution().y);
		}
		else{
			
			spriteBatch.draw(blankTexture, 0, -yOverflow, StaticValues.getAssumedResolution().x, yOverflow);
			spriteBatch.draw(blankTexture, 0, StaticValues.getAssumedResolution().y, StaticValues.getAssumedResolution().x, yOverflow);
		}
		spriteBatch.setColor(Color.WHITE);
	}
	

	private void loadContent(){
		// Cleared first so render calls this method only once.
		isLoading = false;
		blankTexture = new Texture(Gdx.files.internal("data/blank.jpg"));
		this.gameTime = new GameTime();
		
		VisualResources.create();	
		SoundManager.create();
		// Needs the SpriteBatch made in create, which is why loading waits until after the splash
		// frame.
		ScreenManager.create(spriteBatch, this);
		NetworkAdapter.adapter.addEventListener(new NetworkAdapter.NetworkConnectivityEventListener() {
			
			@Override
			public void connectionAvailabilityResponse(boolean isOnline) {
				// While offline, retry no sooner than one minute from now. update checks
				// refreshTime and asks again once it has passed.
				isRunningInOfflineMode = !isOnline;
				if(isRunningInOfflineMode){
					
					refreshTime = DateTime.now().plusMinutes(1);
				}
			
			}
			
			@Override
			public boolean isSingleResponse() {
				return false;
			}
		});
		NetworkAdapter.adapter.beginAsyncConnectionAvailability();
		Gdx.input.setCatchBackKey(true);
		LeaderboardManager.create();
		LanguageManager.lang.loadSystemLanguage();
		OptionsManager.LoadOptions(true);
		LeaderboardManager.retrieveLocalStorage();
		// The background screen goes on the stack first. If ScreenManager.resume reports nothing
		// restored, the gameplay screen and then the main menu are pushed above it.
		ScreenManager.addScreen(new BackgroundScreen());
		if(!ScreenManager.resume()){	
			ScreenManager.addScreen(new GameplayScreen());			
			ScreenManager.addScreen(new MainMenuScreen(false));		
			ScreenManager.GraphicsDevice(Gdx.graphics);
		}
		
		AchievementManager.retrieveAchievements();
	}
	
	private void presentInGameSplashScreen(){
		this.camera.update();
		this.spriteBatch.setProjectionMatrix(this.camera.combined);
		
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);				
		this.spriteBatch.begin();		
		float width = StaticValues.getAssumedResolution().x;
		float height = StaticValues.getAssumedResolution().y;
		// The v coordinates run from height/textureHeight down to 0, so the image is flipped
		// vertically. u and v are scaled by the ratio of the assumed resolution to the image size.
		this.spriteBatch.draw(startupImage, 0, 0, width, height, 0, height/startupImage.getHeight(), width/startupImage.getWidth(), 0);				
		this.spriteBatch.end();		
		hasPresentedSplashScreen = true;
		
	}
	
	private void update(){
		this.camera.update();
		this.spriteBatch.setProjectionMatrix(this.camera.combined);
		this.gameTime.update(Gdx.graphics.getDeltaTime());
		NetworkAdapter.adapter.update();
		ScreenManager.update(gameTime);
		AchievementManager.updateAchievements();
		
		// Uploads the gamer cache only when online, no gameplay screen is on top, no upload is
		// already running, the app is not shutting down and a cache exists.
		if(!(isRunningInOfflineMode()) && !ScreenManager.IsGameplayScreenOnTop() && !GamerCache.IsBusy() && !isExiting && GamerCache.CacheExist()){
			GamerCache.beginAsyncCacheUpload();
			
		}
		
		if(isRunningInOfflineMode()){
			// A null refreshTime (no offline response yet) or a passed one starts a new check.
			// This repeats each frame until a response sets a later refreshTime or clears offline
			// mode.
			if(refreshTime ==null || refreshTime.isBeforeNow()){
				NetworkAdapter.adapter.beginAsyncConnectionAvailability();
			}
		}
	}
	
	private void draw(){
		
		
		// The screens draw first and the borders last, so content that strays into the overflow
		// strips is covered.
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);				
		ScreenManager.render(this.gameTime);				
		this.spriteBatch.begin();
		this.spriteBatch.setColor(Color.WHITE);
		this.renderBorders(spriteBatch);
		this.spriteBatch.end();
		
	}
	
	@Override
	public void render() {
		
		if(!hasPresentedSplashScreen){
			presentInGameSplashScreen();
		}else if(isLoading){
			loadContent();
		}else{
			update();
			draw();		
		}	
}
	@Override
	public void resize(int width, int height) {
		// Example with an assumed area of 800×480 and a 1280×720 window: aspectRatio ≈ 1.778,
		// xOverflow = (1.778·480 − 800)/2 ≈ 26.7 and yOverflow = (800/1.778 − 480)/2 = −15, so
		// only the horizontal bars are used.
		aspectRatio = (float)width/(float)height;
		this.xOverflow = (aspectRatio*StaticValues.getAssumedResolution().y - StaticValues.getAssumedResolution().x)/2.0f;
		this.yOverflow = (StaticValues.getAssumedResolution().x/aspectRatio - StaticValues.getAssumedResolution().y )/2.0f;
		
		// The camera widens (or heights) the viewport beyond the assumed area. When
		// getAssumedRatio equals the assumed width over height, the wide case gives a width of
		// assumed width + 2·xOverflow.
		if(aspectRatio > StaticValues.getAssumedRatio()){
			this.camera = new OrthographicCamera(StaticValues.getAssumedResolution().x*aspectRatio/StaticValues.getAssumedRatio(), StaticValues.getAssumedResolution().y);
		}else{
			this.camera = new OrthographicCamera(StaticValues.getAssumedResolution().x, StaticValues.getAssumedResolution().y/aspectRatio*StaticValues.getAssumedRatio());			
		}
		// Centring the camera on the assumed area puts world (0,0) at its corner, so the overflow
		// strips lie at negative coordinates and past the assumed size.
		this.camera.translate(StaticValues.getAssumedResolution().x/2.0f, StaticValues.getAssumedResolution().y/2.0f, 0);	
		this.spriteBatch.setProjectionMatrix(this.camera.combined);
		StaticValues.resize();
		ScreenManager.resize();
	}

	@Override
	public void pause() {
		
		// Leaving the app mid-game sends the gameplay screen back to the menu; nothing is restored
		// in resume.
		if(ScreenManager.IsGameplayScreenOnTop()){	
			ScreenManager.GameplayScreen().exitToMenu();		
		}
	}
	
	@Override
	public void resume() {	
	}

	@Override
	public void dispose() {
		// Set first so update starts no new cache upload during shutdown.
		isExiting = true;
		// An upload still in progress is replaced by an immediate save before the resources are
		// released.
		if(GamerCache.IsBusy()){
			GamerCache.forceImmediateSave();
		}
		ScreenManager.pause();	
		OptionsManager.SaveOptions();
		VisualResources.dispose();
		SoundManager.dispose();
		startupImage.dispose();
		blankTexture.dispose();
		spriteBatch.dispose();
		// Ends the process once everything is saved and disposed.
		System.exit(0);
	}}
