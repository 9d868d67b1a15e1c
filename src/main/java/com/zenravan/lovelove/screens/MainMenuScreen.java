package com.zenravan.lovelove.screens;

import com.badlogic.gdx.Gdx;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.MenuEntry;
import com.zenravan.lovelove.UI.MenuEntryButton;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.managers.SoundManager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Main menu screen. It gives the player the option to start or resume the
 * game, view leaderboards and achievements, and change settings.
 */
public class MainMenuScreen extends MenuScreen implements Serializable {

    //The menu entries of this screen.
    private transient MenuEntryButton resumeMenuEntry,
    playGameMenuEntry, optionsMenuEntry, leaderboardsMenuEntry, achievementsMenuEntry;
	
    
    /**
     * If true, this screen will have enabled the resume option
     */
    private boolean isResumeable;
    
    private boolean isOfflineModeEntriesRemoved;
    
    /**
     * These child screens are transient and are rebuilt by initialization when the screen resumes.
     */
    private transient OptionsMenuScreen optionsMenuScreen;
    private transient LeaderBoardsScreen leaderboardScreen;
    private transient AchievementScreen achievementScreen;
    
    public boolean isResumeable(){
    	return isResumeable;
    }

    /**
     * Constructor (no params)
     */
    public MainMenuScreen() {
        super("Logo", true);
        initialization(false);
    }
    public MainMenuScreen(boolean shouldCreateResumeEntry) {
        super("Logo", true);

        initialization(shouldCreateResumeEntry);
    }
    /**
     * Builds the entries and child screens. It ends with isResumeable telling whether a resume
     * entry was added.
     */
    public void initialization(boolean shouldCreateResumeEntry){
    	//Create the different MenuEntries
        

    	this.playGameMenuEntry = new MenuEntryButton("new_game", MenuEntryButton.ButtonColor.ORANGE);
        this.leaderboardsMenuEntry = new MenuEntryButton("leaderboards", MenuEntryButton.ButtonColor.YELLOW);
        this.achievementsMenuEntry = new MenuEntryButton("achievements", MenuEntryButton.ButtonColor.GREEN);
        this.optionsMenuEntry = new MenuEntryButton("options_and_help", MenuEntryButton.ButtonColor.BLUE);

       
        
        optionsMenuScreen = new OptionsMenuScreen();
        
        leaderboardScreen = new LeaderBoardsScreen();
        achievementScreen = new AchievementScreen();

        // The resume entry goes in at index 0 before the other entries are appended, so it stays
        // first.
        if(shouldCreateResumeEntry) {
            forceAddResumeEntry();
        }

        //Set the different methods to run when each MenuEntry is selected
        this.playGameMenuEntry.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
			
			@Override
			public void selected(EventArgs e) {
				playGameMenuEntrySelected(e.getSource());
				
			}
		});



        this.leaderboardsMenuEntry.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
			
			@Override
			public void selected(EventArgs e) {
				leaderboardsMenuEntrySelected(e.getSource());
				
			}
		});

        this.achievementsMenuEntry.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
			
			@Override
			public void selected(EventArgs e) {
				achievementsMenuEntrySelected(e.getSource());
				
			}
		});

        this.optionsMenuEntry.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
			
			@Override
			public void selected(EventArgs e) {
				optionsMenuEntrySelected(e.getSource());
				
			}
		});
        

        MenuEntries().add(playGameMenuEntry);
        MenuEntries().add(leaderboardsMenuEntry);
        MenuEntries().add(achievementsMenuEntry);
        MenuEntries().add(optionsMenuEntry);


        SoundManager.setMusicMode(SoundManager.MusicMode.MENU);

        
        // The flag tells whether the resume entry was added above.
        isResumeable = shouldCreateResumeEntry;
        isOfflineModeEntriesRemoved = false;

    }

    /**
     * The flag guard prevents a second resume button while one is marked present.
     */
    public void addResumeEntry(){
    	if(!isResumeable){
    		forceAddResumeEntry();
    	}
    }

    private void forceAddResumeEntry(){
    	//Create new button.
    	this.resumeMenuEntry = new MenuEntryButton("resume", MenuEntryButton.ButtonColor.RED);
    	//Hook up callback
    	resumeMenuEntry.addEventListener(new MenuEntry.MenuEntrySelectionEventListener() {
			
			@Override
			public void selected(EventArgs e) {
				resumeMenuEntrySelected(e.getSource());
				
			}
		});
		//Add to menu
		
		MenuEntries().add(0, resumeMenuEntry);
		
		//Modify name of "start button"
		playGameMenuEntry.Key("new_game");
		isResumeable = true;
        
		
    }

    public void removeResumeEntry(){
    	MenuEntries().remove(resumeMenuEntry);
    	playGameMenuEntry.Key("start_game");
    	isResumeable = false;

    }

    @Override
    public void update(GameTime gameTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen){
        super.update(gameTime, otherScreenHasFocus, coveredByOtherScreen);
        
    }
    
    @Override
    public void resume(ObjectInputStream ois){
        // The title fields are set before super.resume, because the fields that build the menu are
        // not restored from the stream.
        menuTitleKey = "Logo";

    	spriteTitle = true;
    	
        super.resume(ois);
        
        // initialization sets isResumeable from the value read from the stream, which is also
        // saved and put back afterwards.
        boolean savedIsResumeable = isResumeable;
        
        initialization(isResumeable);
        
        isResumeable = savedIsResumeable;
 
    }
    
    /**
     * Nothing is written to the stream. resume rebuilds the menu from isResumeable alone.
     */
    @Override
    public void pause(ObjectOutputStream oos){


    }
    
   
    void resumeMenuEntrySelected(Object sender){
    	exitScreen(GameScreen.TransitionStyle.FADE_OUT);
    	SoundManager.setMusicMode(SoundManager.MusicMode.INGAME);
    	// Resume continues the existing gameplay screen, while new game calls reset instead.
    	ScreenManager.GameplayScreen().resume();

    }
    void playGameMenuEntrySelected(Object sender) {
    	exitScreen(GameScreen.TransitionStyle.FADE_OUT);
    	SoundManager.setMusicMode(SoundManager.MusicMode.INGAME);
    	ScreenManager.GameplayScreen().reset();
        
    }
    void leaderboardsMenuEntrySelected(Object sender){
    	// The slide style is set before the child screen is added, so this screen slides away.
    	TransitionStyling(GameScreen.TransitionStyle.SLIDE);
    	ScreenManager.addScreen(leaderboardScreen);
		// Called after addScreen on every selection, so the lists and global requests are
		// refreshed each time the screen opens.
		leaderboardScreen.onScreenWillOpen(this);
		//"inform" that the screen is created. 
    }
    void achievementsMenuEntrySelected(Object sender) {
    	TransitionStyling(GameScreen.TransitionStyle.SLIDE);
		// The achievement screen is reset before it is shown again.
		achievementScreen.reset();
    	ScreenManager.addScreen(achievementScreen);

    }

    void optionsMenuEntrySelected(Object sender){
    	TransitionStyling(GameScreen.TransitionStyle.SLIDE);
    	ScreenManager.addScreen(optionsMenuScreen);

    }

    @Override
    protected void onCancel(){
        // Back on the main menu exits the application.
        Gdx.app.exit();
    }
    
}
