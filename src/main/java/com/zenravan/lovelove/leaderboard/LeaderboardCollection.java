package com.zenravan.lovelove.leaderboard;

import com.zenravan.lovelove.UI.ListMenuEntry;
import com.zenravan.lovelove.events.LeaderboardLoadEventArgs;
import com.zenravan.lovelove.platform.NetworkAdapter;

import java.util.EventListener;
import java.util.LinkedList;

import org.joda.time.DateTime;

/**
 * The list holds the menu entries; paging state and the refresh throttle sit alongside them.
 */
public class LeaderboardCollection extends LinkedList<ListMenuEntry>
{
	// Interfaces -- listener
	public interface CollectionEventListener extends EventListener
	{
		void leaderboardCollectionLoadCompletion(LeaderboardLoadEventArgs result);
	}
	
	/**
	 * listeners
	 */
	private LinkedList<CollectionEventListener> listeners;
	
	/**
	 * Place Id Getter
	 * @return the placeId
	 */
	public int getPlaceId()
	{
		return placeId;
	}

	/**
	 * placeId Setter
	 * @param placeId the placeId to set
	 */
	public void setPlaceId(int placeId)
	{
		this.placeId = placeId;
	}

	/**
	 * startEntryIndex Getter
	 * @return the startEntryIndex
	 */
	public int getStartEntryIndex()
	{
		return startEntryIndex;
	}

	/**
	 * startEntryIndex Setter
	 * @param startEntryIndex the startEntryIndex to set
	 */
	public void setStartEntryIndex(int startEntryIndex)
	{
		this.startEntryIndex = startEntryIndex;
	}

	/**
	 * weekly or daily leaderboard, null otherwise
	 * @return the limit
	 */
	public String getLimit()
	{
		return limit;
	}

	/**
	 * Weekly or daily limit.
	 * @param limit the limit to set
	 */
	public void setLimit(String limit)
	{
		this.limit = limit;
	}

	/**
	 * true if all data is retrieved
	 * @return the hasAllData
	 */
	public boolean hasAllData()
	{
		return hasAllData;
	}

	/**
	 * hasAllData Setter
	 * @param hasAllData the hasAllData to set
	 */
	public void setHasAllData(boolean hasAllData)
	{
		this.hasAllData = hasAllData;
	}

	/*
	 * Properties
	 */
	int placeId;
	int startEntryIndex;
	String limit;
	boolean hasAllData;
	
	/**
	 * When the next update can be, or the next leaderboard data can be retrieved again if no update will come
	 */
	DateTime nextRefreshTime;
	
	/**
	 * Initializes a new instance of the LeaderboardCollection class. 
	 */
	public LeaderboardCollection(String limit)
	{
		listeners = new LinkedList<CollectionEventListener>();
		setStartEntryIndex(0);
		setHasAllData(false);
		setPlaceId(1);
		
		// Only "weekly" or "daily" are kept; any other value, including null, is stored as null.
		if("weekly".equals(limit) || "daily".equals(limit))
			setLimit(limit);
		else
			setLimit(null);
		
		// Starting at now means the refresh window is already open once all data has loaded.
		nextRefreshTime = DateTime.now();
	}
	
	/**
	 * Adds an event listener.
	 * @param newListener Event listener to add
	 */
	public void addEventListener(CollectionEventListener newListener)
	{
		listeners.add(newListener);
	}
	
	/**
	 * Removes an event listener
	 * @param listenerToRemove 
	 */
	public void removeEventListener(CollectionEventListener listenerToRemove)
	{
		listeners.remove(listenerToRemove);
	}
	
	/**
	 * Calls a score load completion event.
	 * @param result the score result
	 */
	protected void fireEventLeaderboardCollectionLoadCompletion(LeaderboardLoadEventArgs result)
	{
		// Listeners run synchronously in the order they were added; removing one from inside the
		// callback can break the iteration.
		for(CollectionEventListener listener : listeners)
			listener.leaderboardCollectionLoadCompletion(result);
	}
	
	/**
	 * Cuts a piece of, and returns a new LeaderboardCollection containing only a range from the collection
	 * @param index Start index point of the range
	 * @param length End point of the range (exclusive)
	 * @return New LeaderboardCollection containing a sub-range from the original
	 */
	public LeaderboardCollection cutRange(int index, int length)
	{
		// The copy starts with no listeners and a fresh refresh time.
		LeaderboardCollection col = new LeaderboardCollection(this.getLimit());
		col.setPlaceId(this.getPlaceId());
		col.setStartEntryIndex(index);
		col.setHasAllData(this.hasAllData());
		
		// subList throws if index > length or length > size(); index 10 and length 20 copy entries
		// 10 to 19.
		col.addAll(this.subList(index, length));
		return col;
	}
	
	/**
	 * Fires the load completion event
	 * @param args The event arguments
	 */
	public void raiseLoadCompletion(LeaderboardLoadEventArgs args)
	{
		// Only a complete and valid load sets the flag; other results leave it as it was.
		if(args.isAllDataRetrieved() && args.isDataValid()) {
			setHasAllData(true);
		}
		
		fireEventLeaderboardCollectionLoadCompletion(args);
	}
	
	/**
	 * Returns if a request for an update is allowed.
	 * @return if a new update can begin or if data can be loaded
	 */
	public boolean canRequestUpdate()
	{
		return !hasAllData() || nextRefreshTime.isBeforeNow();
	}
	
	/**
	 * Requests a collection update, or fires the load completed event if no update will take place.
	 */
	public void requestUpdate()
	{
		if(canRequestUpdate())
		{
			// hasAllData is reset below, so calls keep passing canRequestUpdate until a full load
			// completes; only then does the two-minute window apply.
			nextRefreshTime = DateTime.now().plusMinutes(2);
			
			clear();
			setPlaceId(1);
			setStartEntryIndex(0);
			setHasAllData(false);
			
			// Each accepted request registers a new listener that answers a single connectivity
			// check.
			NetworkAdapter.adapter.addEventListener(new NetworkAdapter.NetworkConnectivityEventListener() {
				@Override
				public void connectionAvailabilityResponse(boolean status) {
					networkConnectionEvent(status);
				}
				
				@Override
				public boolean isSingleResponse() {
					return true;
				}
			});
			
			NetworkAdapter.adapter.beginAsyncConnectionAvailability();
		}
		else if(hasAllData()) {
			raiseLoadCompletion(new LeaderboardLoadEventArgs(this, true, true, true, this));
		}
	}
	
	/*
	 * Events
	 */
	
	
	/**
	 * Triggered by network events when checking network connectivity
	 * @param status Whether connection is available or not
	 */
	protected void networkConnectionEvent(boolean status)
	{
		if(status) 
		{
			// Retrieve data
			LeaderboardManager.retrieveGlobalLeaderboard(this);
		}
		else {
			// No connection reports a failed load; hasAllData stays false, so the next request is
			// allowed.
			raiseLoadCompletion(new LeaderboardLoadEventArgs(this, false));
		}
	}
}
