/*
 * Keeps leaderboard scores that could not be sent in a file and uploads them later in batches.
 * cacheResults merges new entries into the file, sorted by falling score and cut to the best ten.
 * beginAsyncCacheUpload loads the file into cachedEntries, listens for upload answers and asks the
 * network adapter whether it is online. An online answer starts batches of up to five, and each
 * successful answer drops the sent batch from the head and sends the next. All state is static:
 * isUploadAttempted marks a running attempt, and retryTime holds off the next attempt for two
 * minutes.
 */
package com.zenravan.lovelove.utils;

import com.badlogic.gdx.Gdx;
import com.zenravan.lovelove.events.LeaderboardLoadEventArgs;
import com.zenravan.lovelove.events.LeaderboardUploadEventArgs;
import com.zenravan.lovelove.leaderboard.LeaderboardEntryData;
import com.zenravan.lovelove.leaderboard.LeaderboardManager;
import com.zenravan.lovelove.platform.File;
import com.zenravan.lovelove.platform.FileHelper;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.platform.NetworkAdapter;
import com.zenravan.lovelove.screens.MessageBoxScreen;
import com.zenravan.lovelove.screens.ScreenManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public final class GamerCache {
	private static final int CACHE_UPLOAD_SIZE = 5;
	private static final int MAX_CACHE_SIZE = 10;
	private static final int MIN_SCORE_VALUE = 1;
	
	/**
	 * Working copy during an upload; its first uploadedEntries items are the batch in flight.
	 */
	private static LinkedList<LeaderboardEntryData> cachedEntries = new LinkedList<LeaderboardEntryData>();
	private static boolean isUploadAttempted = false;
	private static boolean isCanceled = false;
	private static boolean cachedExistState = false;
	private static int bestRank = Integer.MAX_VALUE;
	private static int uploadedEntries = 0;
	private static DateTime retryTime = DateTime.now();
	private static DateTime cacheExistRefreshTime = DateTime.now();
	
	private static File storage = FileHelper.files.internal(FileHelper.path.offlineCache);
	
	private static LeaderboardManager.LeaderboardEventListener leaderboardEventListener = new LeaderboardManager.LeaderboardEventListener() 
	{		
		@Override
		public void leaderboardUploadRequestCompletion(LeaderboardUploadEventArgs args) {
			onLeaderboardUploadRequestCompletion(args);
		}
		
		@Override
		public void leaderboardLoadCompletion(LeaderboardLoadEventArgs args) {
			
		}
	};
	
	
	
	/**
	 * The file is checked on disk at most once every 30 seconds; between checks the last answer is
	 * returned.
	 */
	public static boolean CacheExist()
	{
		if(cacheExistRefreshTime.isBeforeNow()) {
			cacheExistRefreshTime = DateTime.now().plusSeconds(30);
			cachedExistState = storage.exists();
		}		
		return cachedExistState;
	}
	
	public static boolean IsBusy() { return isUploadAttempted; }
	
	
	public static void forceImmediateSave() 
	{
		saveCurrentCache();
		isUploadAttempted = false;
	}
	
	
	/**
	 * Inserts before the first entry with a strictly lower score, so the list keeps falling order
	 * and ties keep older entries first. Inserting 40 into 50,30,30 gives 50,40,30,30, while 30
	 * goes after the last 30. Scores below MIN_SCORE_VALUE are dropped.
	 */
	private static void insertScoreSortedInList(LeaderboardEntryData data, List<LeaderboardEntryData> list)
	{
		if(data.ScoreValue() >= MIN_SCORE_VALUE)
		{
			int count = list.size();
			int index = 0;
			if(count != 0) {
				for(LeaderboardEntryData innerData : list) {
					if(innerData.ScoreValue() < data.ScoreValue()) {
						// Leaving the loop right after the insert keeps the for-each iterator from
						// throwing on the list it just saw change.
						list.add(index, data);
						break;
					}
					index++;
				}
				if(count == list.size()) list.add(data);			
			}
			else
				list.add(data);
		}
	}
	
		
	/**
	 * Reads the current file, merges each entry in, and rewrites the whole file as a count
	 * followed by the entry objects; write(false) replaces the old content. Any failure deletes
	 * the file.
	 */
	public static void cacheResults(List<LeaderboardEntryData> collection) 
	{
		ObjectOutputStream outputStream = null;
		try 
		{
			LinkedList<LeaderboardEntryData> cacheCollection = readCacheCollection();
			for(LeaderboardEntryData data : collection)
				insertScoreSortedInList(data, cacheCollection);
			
			int collectionSize = cacheCollection.size();
			// With 12 merged entries, positions 10 and 11 are removed, leaving the best ten.
			if(collectionSize > MAX_CACHE_SIZE)
				cacheCollection.subList(MAX_CACHE_SIZE, collectionSize).clear();			
			
			outputStream = new ObjectOutputStream(storage.write(false));
			outputStream.writeInt(cacheCollection.size());
			
			for(LeaderboardEntryData entry : cacheCollection)
				outputStream.writeObject(entry);
		}
		catch(Exception e) 
		{
			Gdx.app.log("Cache Wrtie Operation", "The cache write operation failed");
			clearCache();
		}
		finally
		{
			if(outputStream != null)
				try { outputStream.close(); } catch(IOException ex) {}
		}
	}
	
	
	public static void cacheResult(LeaderboardEntryData data)
	{
		List<LeaderboardEntryData> tmpList = new LinkedList<LeaderboardEntryData>();
		tmpList.add(data);
		cacheResults(tmpList);
	}
	
		
	/**
	 * Sends at most CACHE_UPLOAD_SIZE entries from the head and records how many were sent, so the
	 * completion handler removes exactly that batch. With 7 cached entries the batches are 5, then
	 * 2.
	 */
	private static void performBatchedScoreUpload() 
	{
		int numEntriesInCache = cachedEntries.size();
		if(numEntriesInCache >= CACHE_UPLOAD_SIZE)
			numEntriesInCache = CACHE_UPLOAD_SIZE;
		uploadedEntries = numEntriesInCache;
		LeaderboardManager.performScoreUpload(cachedEntries.subList(0, uploadedEntries));
	}
	
	
	/**
	 * Runs only when retryTime has passed and no attempt is running. The upload itself waits for
	 * the connectivity answer, which is handled in OnConnectionEvent.
	 */
	public static void beginAsyncCacheUpload() {
		if(retryTime.isBeforeNow() && !isUploadAttempted)
		{
			isUploadAttempted = true;
			cachedEntries = readCacheCollection();
			LeaderboardManager.addEventListener(leaderboardEventListener);
			NetworkAdapter.adapter.addEventListener(new NetworkAdapter.NetworkConnectivityEventListener()
			{
				@Override
				public void connectionAvailabilityResponse(boolean isOnline) {
					OnConnectionEvent(isOnline);
				}

				@Override
				public boolean isSingleResponse() {
					return true;
				}
			});
			NetworkAdapter.adapter.beginAsyncConnectionAvailability();
		}
	}
	
	
	/**
	 * Cancellation is only noted here. It is acted on when the next connectivity answer or batch
	 * completion arrives.
	 */
	public static void cancelAsyncCacheUpload() {
		if(isUploadAttempted)
			isCanceled = true;
	}	
	
	
	protected static void onLeaderboardUploadRequestCompletion(LeaderboardUploadEventArgs eventArgs)
	{
		if(eventArgs.IsValid()) 
		{
			// Keeps the smallest rank seen across batches; the success message shows this value.
			bestRank = Math.min(eventArgs.Rank(), bestRank);
			cachedEntries.subList(0, uploadedEntries).clear();
			if(cachedEntries.size() > 0)  
			{
				if(isCanceled) {
					isCanceled = false;
					saveCurrentCache();
					isUploadAttempted = false;
					LeaderboardManager.removeEventListener(leaderboardEventListener);
				} else
					performBatchedScoreUpload();
			}
			else 
			{
				LeaderboardManager.removeEventListener(leaderboardEventListener);
				String title = LanguageManager.lang.getWord("cache_succeded_title");
				String msgBody = LanguageManager.lang.getWord("cache_succeded_body") + bestRank;
				ScreenManager.addScreen(new MessageBoxScreen(title, msgBody, MessageBoxScreen.MessageType.INFORMATION, true));
				clearCache();
				bestRank = Integer.MAX_VALUE;
				retryTime = DateTime.now().plusMinutes(2);
				isUploadAttempted = false;
				isCanceled = false;
			}
		}
		else 
		{
			// Cases 201 and 202 fall through into 203, and the empty check lets only the first
			// matching prefix strip apply. A message ending in offset 2 yields 3, so the first
			// three cached entries are dropped. An offset that cannot be parsed drops one entry.
			String offset = "";
			switch(eventArgs.ErrorCode())
			{
				case 201: //Illegal Parameters
					if(offset.equals("")) offset = eventArgs.ErrorMessage().replace("Invalid parameters specified, offset ", "");
				case 202: //Hash Validation Failed
					if(offset.equals("")) offset = eventArgs.ErrorMessage().replace("Certification failed, offset ", "");
				case 203: //Duplication
					if(offset.equals("")) offset = eventArgs.ErrorMessage().replace("Duplications not allowed, offset ", "");
					
					int offsetInt = 1;
					try{ offsetInt = Integer.parseInt(offset); offsetInt++;	} catch (NumberFormatException e) {}
							
					cachedEntries.subList(0, Math.min(offsetInt, cachedEntries.size())).clear();
					saveCurrentCache();
					String title = LanguageManager.lang.getWord("cache_failed_title");
					String msgBody = LanguageManager.lang.getWord("cache_failed_body");
					ScreenManager.addScreen(new MessageBoxScreen(title, msgBody, MessageBoxScreen.MessageType.INFORMATION, true));					
					break;
				// Any other error deletes the file, while cachedEntries stays in memory.
				default:
					clearCache();
					break;
			}
			LeaderboardManager.removeEventListener(leaderboardEventListener);
			retryTime = DateTime.now().plusMinutes(2);
			isUploadAttempted = false;
			isCanceled = false;
		}
	}
	
	
	/**
	 * When online, a pending cancel saves cachedEntries back to the file and ends the attempt;
	 * otherwise the first batch goes out. When offline, the attempt ends and the retry waits two
	 * minutes.
	 */
	protected static void OnConnectionEvent(boolean isOnline)
    {
        if(isOnline) 
        {
        	if(isCanceled) {
        		isCanceled = false;
        		isUploadAttempted = false;
        		saveCurrentCache();
        		LeaderboardManager.removeEventListener(leaderboardEventListener);
        	}
            else if(cachedEntries.size() > 0)            
        		performBatchedScoreUpload();
            else {
            	// Nothing valid to upload: this attempt ends, and the next waits as after any other.
            	LeaderboardManager.removeEventListener(leaderboardEventListener);
            	retryTime = DateTime.now().plusMinutes(2);
            	isUploadAttempted = false;
            }
        }
        else 
        {
            LeaderboardManager.removeEventListener(leaderboardEventListener);
            retryTime = DateTime.now().plusMinutes(2);
            isUploadAttempted = false;
            isCanceled = false;
        }
    }
	
	
	/**
	 * Deletes the file and re-adds the entries one at a time. Each cacheResult reads and rewrites
	 * the file, and the result is again sorted, filtered and capped at ten.
	 */
	private static void saveCurrentCache() 
	{
		clearCache();
		for(LeaderboardEntryData data : cachedEntries)
			cacheResult(data);
	}
		
	
	/**
	 * A missing file gives an empty list, and objects of other types are skipped. On any read
	 * error the file is deleted and the entries read so far are returned.
	 */
	private static LinkedList<LeaderboardEntryData> readCacheCollection()
	{
		LinkedList<LeaderboardEntryData> scoreData = new LinkedList<LeaderboardEntryData>();
		ObjectInputStream inputStream = null;
		try 
		{
			if(storage.exists()) 
			{
				inputStream = new ObjectInputStream(storage.read());
				int numbersToRead = inputStream.readInt();
				
				for(int i = 0; i < numbersToRead; i++) {
					Object obj = inputStream.readObject();
					if(obj instanceof LeaderboardEntryData)
						scoreData.add((LeaderboardEntryData)obj);
				}
			}			
		}
		catch(Exception e) 
		{
			clearCache();
		}
		finally
		{
			if(inputStream != null)
				try { inputStream.close(); } catch(IOException ex) {}
		}
		return scoreData;
	}
		
	
	private static void clearCache()
	{
		storage.delete();
	}
}
