/*
 * Shows four scrollable leaderboard pages in a carousel: local records, today's scores, week
 * scores, and global scores held in the list built as friends_records. Local entries are copied in
 * each time the screen is about to open. The three remote collections are refreshed through
 * LeaderboardManager and fill their lists from load-completion callbacks. The state field tracks
 * the active page and picks which slide notifier is hidden when a page is left or on cancel, shown
 * when a page is reached, and drawn each frame.
 */
package com.zenravan.lovelove.screens;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenravan.lovelove.GameTime;
import com.zenravan.lovelove.UI.ContentCarousel;
import com.zenravan.lovelove.UI.ListMenuEntry;
import com.zenravan.lovelove.UI.ScrollableList;
import com.zenravan.lovelove.UI.SlideNotifier;
import com.zenravan.lovelove.events.EventArgs;
import com.zenravan.lovelove.events.LeaderboardLoadEventArgs;
import com.zenravan.lovelove.leaderboard.LeaderboardCollection;
import com.zenravan.lovelove.leaderboard.LeaderboardManager;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.utils.GamerCache;
import com.zenravan.lovelove.utils.StaticValues;

import java.util.LinkedList;

public class LeaderBoardsScreen extends MenuScreen{

    /**
     * Current carousel page, set from the page index in onDidChangePage; it starts as
     * VIEWING_LOCAL to match page 0.
     */
    private LScreenState state;

    private ScrollableList localLeaderBoard, friendsLeaderBoard, globalTodayLeaderboard, globalWeekLeaderboard;

    /**
     * Status notifiers for the global, week and today pages. Each is null when its collection
     * could not request an update, and every use checks for null first.
     */
    private SlideNotifier notifierContainer, notifierContainerWeek, notifierContainerToday;
    
    private ContentCarousel contentCarousel;

	public LeaderBoardsScreen(){
        super("leaderboards", false);
        Rectangle scrollArea = StaticValues.getLeaderboardScrollContainer();
        Rectangle friendsScroll = StaticValues.getLeaderboardFriendScrollContainer();

        state = LScreenState.VIEWING_LOCAL;
        localLeaderBoard = new ScrollableList("personal_records", scrollArea);
        friendsLeaderBoard = new ScrollableList("friends_records", friendsScroll);
        // The today and week lists share the friends scroll area; only the local list uses the
        // larger scrollArea.
        globalTodayLeaderboard = new ScrollableList("today_score", friendsScroll);
        globalWeekLeaderboard = new ScrollableList("week_score", friendsScroll);


        localLeaderBoard.HeadRect(StaticValues.getScrollListHeadRect());
        friendsLeaderBoard.HeadRect(StaticValues.getScrollListHeadRect());
        globalTodayLeaderboard.HeadRect(StaticValues.getScrollListHeadRect());
        globalWeekLeaderboard.HeadRect(StaticValues.getScrollListHeadRect());

        contentCarousel = new ContentCarousel(new Vector2(StaticValues.getLeaderboardScreenRect().x, StaticValues.getLeaderboardScreenRect().y + 20));
        contentCarousel.setYValueForNavigationBar(510 + StaticValues.getScrollListHeadRect().y);
        // The local list goes in first so that it is page 0; the other three pages are added at
        // the end of the constructor.
        contentCarousel.add(localLeaderBoard);

        //Setup event listeners. 
        addEventListener(new GameScreen.TransitionEventListener() {

			@Override
			public void transitionOn(EventArgs args) {
				
				
			}

			@Override
			public void transitionOff(EventArgs args) {
				onCancel(args.getSource());
				
			}
        });


        contentCarousel.addEventListener(new ContentCarousel.PageChangeEventListener() {


            @Override
            public void willChangePage(Object sender, int fromIndex, int toIndex) {
                onWillChangePage(sender, fromIndex, toIndex);

            }

            @Override
            public void didChangePage(Object sender, int fromIndex, int toIndex) {
                onDidChangePage(sender, fromIndex, toIndex);

            }
        });

        
        // Load completions from the shared global collection fill friendsLeaderBoard, which is the
        // page reached as VIEWING_GLOBAL.
        LeaderboardManager.GlobalEntries().addEventListener(new LeaderboardCollection.CollectionEventListener() {

            @Override
            public void leaderboardCollectionLoadCompletion(LeaderboardLoadEventArgs args) {
                loadGlobalEntries(args);
            }
        
        });

        LeaderboardManager.GlobalTodayEntries().addEventListener(new LeaderboardCollection.CollectionEventListener() {

            @Override
            public void leaderboardCollectionLoadCompletion(LeaderboardLoadEventArgs args) {
                loadGlobalTodayEntries(args);
                
            }
        
        });

        LeaderboardManager.GlobalWeekEntries().addEventListener(new LeaderboardCollection.CollectionEventListener() {

            @Override
            public void leaderboardCollectionLoadCompletion(LeaderboardLoadEventArgs args) {
                loadGlobalWeekEntries(args);
                
            }
        
        });

        // This add order makes pages 1 to 3 today, week and friends, lining up with VIEWING_TODAY,
        // VIEWING_WEEK and VIEWING_GLOBAL.
        contentCarousel.add(globalTodayLeaderboard);
        contentCarousel.add(globalWeekLeaderboard);
		contentCarousel.add(friendsLeaderBoard);
		TransitionDirection(GameScreen.TRANSITION_RIGHT);


}

@Override
protected void onCancel(){
    //Return to the first page and hide the alert of the current page.
    contentCarousel.setActivePage(0);

    // Only the notifier of the page held in state is hidden.
    switch (state) {
		case VIEWING_GLOBAL:
				if (notifierContainer != null && notifierContainer.IsVisible()) {
                    notifierContainer.hide();

					
				}       
			break;
			case VIEWING_TODAY:
				if (notifierContainerToday != null && notifierContainerToday.IsVisible()) {
                    notifierContainerToday.hide();
					
				}       
			break;
			case VIEWING_WEEK:
			if (notifierContainerWeek != null && notifierContainerWeek.IsVisible()) {
                notifierContainerWeek.hide();
				
			}       
			break;

		default:
			break;
		}

	
	super.onCancel();

}

	public void onScreenWillOpen(Object sender){
		
		// The list is cleared first so that reopening the screen does not append the local records
		// a second time; entries are read from a copy of LocalEntries.
		localLeaderBoard.removeAll();
		LinkedList<ListMenuEntry> localEntries = new LinkedList<ListMenuEntry>(LeaderboardManager.LocalEntries());
        for (ListMenuEntry entry : localEntries) {
			localLeaderBoard.add(entry);
		}


        // While GamerCache is busy, no remote refresh starts and the three notifier fields keep
        // whatever they held from the previous open.
        if(GamerCache.IsBusy())
            return; 

		
        if(LeaderboardManager.GlobalEntries().canRequestUpdate()){
			// The notifier is assigned before requestUpdate, so a completion delivered during the
			// request already finds it. When no update is allowed, the field is set to null and
			// that page shows no notifier.
			notifierContainer = new SlideNotifier("Loading", true);
			LeaderboardManager.GlobalEntries().requestUpdate();
		}
		else{
			notifierContainer = null; 
		}
		if(LeaderboardManager.GlobalTodayEntries().canRequestUpdate()){
			notifierContainerToday = new SlideNotifier("Loading", true);
			LeaderboardManager.GlobalTodayEntries().requestUpdate();
		}
		else{
			notifierContainerToday = null;
		}
		if(LeaderboardManager.GlobalWeekEntries().canRequestUpdate()){
			notifierContainerWeek = new SlideNotifier("Loading", true);
			LeaderboardManager.GlobalWeekEntries().requestUpdate();
		}	
		else{
			notifierContainerWeek = null;
		}


	}

	public void onDidChangePage(Object sender, int from, int to){
		// The page index is used as the enum ordinal, so LScreenState lists the pages in the order
		// they are added. A carousel with more pages than LScreenState has constants would throw
		// here.
		state = LScreenState.values()[to];
		switch (state) {
		case VIEWING_GLOBAL:
				// A notifier is shown only when its page is reached, and only if it is hidden and
				// has content.
				if (notifierContainer != null && !notifierContainer.IsVisible() && notifierContainer.HasContentToShow()) {
					notifierContainer.show();
					
				}       
			break;
		case VIEWING_TODAY:
				if (notifierContainerToday != null && !notifierContainerToday.IsVisible() && notifierContainerToday.HasContentToShow()) {
					notifierContainerToday.show();
					
				}       
			break;
		case VIEWING_WEEK:
				if (notifierContainerWeek != null && !notifierContainerWeek.IsVisible() && notifierContainerWeek.HasContentToShow()) {
					notifierContainerWeek.show();
					
				}       
			break;

		default:
			break;
		}



	}
	public void onWillChangePage(Object sender, int from, int to){
		//Hide the alert message of the page being left.
        
		switch (state) {
		case VIEWING_GLOBAL:
				if (notifierContainer != null && notifierContainer.IsVisible()) {
					notifierContainer.hide();
					
				}       
			break;
			case VIEWING_TODAY:
				if (notifierContainerToday != null && notifierContainerToday.IsVisible()) {
					notifierContainerToday.hide();
					
				}       
			break;
			case VIEWING_WEEK:
			if (notifierContainerWeek != null && notifierContainerWeek.IsVisible()) {
				notifierContainerWeek.hide();
				
			}       
			break;

		default:
			break;
		}
	}	
    protected void loadGlobalEntries(LeaderboardLoadEventArgs args){
		
		handleDataLoadEvent(args, friendsLeaderBoard, notifierContainer);

	}

	protected void loadGlobalTodayEntries(LeaderboardLoadEventArgs args){

		handleDataLoadEvent(args, globalTodayLeaderboard, notifierContainerToday);

	}

	protected void loadGlobalWeekEntries(LeaderboardLoadEventArgs args){
		handleDataLoadEvent(args, globalWeekLeaderboard, notifierContainerWeek);

	}

	/**
	 * Checks run in order: a lost connection is reported first, then invalid data, and only valid
	 * data replaces the list contents.
	 */
	private void handleDataLoadEvent(LeaderboardLoadEventArgs args, ScrollableList list, SlideNotifier notifier){

		
		if(!args.isConnected()){
			// A lost connection puts the error1 message on every notifier that exists, not just
			// the one passed in, and leaves all lists unchanged.
			if(notifierContainer != null)
				notifierContainer.ChangeMessage(LanguageManager.lang.getWord("error1"), false, true);
			if(notifierContainerToday != null)
				notifierContainerToday.ChangeMessage(LanguageManager.lang.getWord("error1"), false, true);
			if(notifierContainerWeek != null)
				notifierContainerWeek.ChangeMessage(LanguageManager.lang.getWord("error1"), false, true);


			return; 
		}

		// Invalid data puts error3 only on this page's notifier; the list keeps its previous
		// entries.
		if(!args.isDataValid()){
			if(notifier != null)
				notifier.ChangeMessage(LanguageManager.lang.getWord("error3"), false, true);
			return; 
		}

		// The list is cleared before refilling so that repeated loads replace entries rather than
		// append them.
		list.removeAll();
		for (ListMenuEntry entry : args.getData()) {
			list.add(entry);
		}
		// success1 is set only when all data was retrieved; otherwise the notifier keeps its
		// current message, for example Loading.
		if(notifier != null && args.isAllDataRetrieved())
		notifier.ChangeMessage(LanguageManager.lang.getWord("success1"), false, false);


    }

    @Override
	public boolean handleInput(InputState input){
		boolean res = super.handleInput(input);
		// The carousel receives input even when super already handled it; the result is true if
		// either one did.
		res = (contentCarousel.handleInput(input) ? true : res);
		
		return res;
	}

	@Override
	public void update(GameTime gameTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen){
		super.update(gameTime, otherScreenHasFocus, coveredByOtherScreen);
		// Every notifier that exists advances each frame, including those on pages not shown,
		// while render draws only the active page's notifier.
		if(notifierContainer != null)
		notifierContainer.update(gameTime);
		if(notifierContainerToday != null)
		notifierContainerToday.update(gameTime);
		if(notifierContainerWeek != null)
		notifierContainerWeek.update(gameTime);

		contentCarousel.update(gameTime);
    }
    

    @Override
    public void render(GameTime gameTime){
		super.render(gameTime);
	
		// The carousel slides by the screen's transition offset on x and fades with its transition
		// alpha.
		contentCarousel.render(ScreenManager.SpriteBatch(), new Vector2(TransitionOffset(), 0), TransitionAlpha());
		


		// The active page's notifier is drawn at the zero vector with full alpha, so the
		// transition neither moves nor fades it.
		switch (state) {
		case VIEWING_GLOBAL:
				if (notifierContainer != null) {
					notifierContainer.render(gameTime, ScreenManager.SpriteBatch(), StaticValues.getZeroVector(), 1f);
				}       
			break;
			case VIEWING_TODAY:
				if (notifierContainerToday != null) {
					notifierContainerToday.render(gameTime, ScreenManager.SpriteBatch(), StaticValues.getZeroVector(), 1f);
				}       
			break;
			case VIEWING_WEEK:
			if (notifierContainerWeek != null) {
				notifierContainerWeek.render(gameTime, ScreenManager.SpriteBatch(), StaticValues.getZeroVector(), 1f);
			}       
			break;

		default:
			break;
		}

		
	}
    


    /**
     * The constant order must stay local, today, week, global to match carousel pages 0 to 3.
     */
    private enum LScreenState{
        VIEWING_LOCAL,
        VIEWING_TODAY, 
        VIEWING_WEEK,
        VIEWING_GLOBAL
	}



}
