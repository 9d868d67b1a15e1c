/*
 * Keeps two kinds of leaderboard: a personal list of up to 100 scores saved in internal storage,
 * and global leaderboards that are fetched from a server one page at a time and filled with rows
 * parsed from an XML reply. Scores are posted to the same server, either at once or through a
 * connectivity check that caches them when offline. All state is static and shared. The network
 * adapter runs one request at a time, so a GET or POST that arrives while it is busy goes into
 * webRequestQue. The POST and GET response handlers, wired up by create(), start the head of that
 * queue. currentActiveLeaderboard names the collection that the GET in flight will fill.
 */
package com.zenravan.lovelove.leaderboard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.zenravan.lovelove.LoveLoveListener;
import com.zenravan.lovelove.UI.GlobalLeaderBoardEntry;
import com.zenravan.lovelove.UI.LeaderboardEntry;
import com.zenravan.lovelove.UI.ListMenuEntry;
import com.zenravan.lovelove.events.LeaderboardLoadEventArgs;
import com.zenravan.lovelove.events.LeaderboardUploadEventArgs;
import com.zenravan.lovelove.events.NetworkResponseArgs;
import com.zenravan.lovelove.platform.File;
import com.zenravan.lovelove.platform.FileHelper;
import com.zenravan.lovelove.platform.NetworkAdapter;
import com.zenravan.lovelove.utils.GamerCache;
import com.zenravan.lovelove.utils.KeyValuePair;
import com.zenravan.lovelove.utils.StaticValues;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.EventListener;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Every member is static, so all callers share one set of lists, queue and flags, and nothing here
 * is synchronized.
 */
public class LeaderboardManager
{
	/***********
	 * PUBLIC VARIABLES
	 ***********/
	
	/** Contains the number of PLACES/RANKS on the local, personal leaderboard.*/
	public static final int	NumberOfRanks;
	/** Contains the definition for what placement that is considered a 'GOOD RANK'. */
	public static final int	GoodRank;
	
	/** Contains the number of Global Ranks/Places. */
	public static final int	NumberOfGlobalRanks;
	
	/** Contains the number of Global Ranks/Places that are requested from the server per page. */
	public static final int NumberOfGlobalShowableRanks;
	
	/**
	 * The highest possible rankings that can be considered as a top placement in the global leaderboard.
	 */
	public static final int 	TopGlobalRank;
	
	/** 
	 * Contains the Global placement limit above which a placement is considered poor.
	 */
	public static final int PoorGlobalRank ;
	
	/**
	 * Contains the Global placement limit (places 0 to THIS number) that is considered a 'Good' placement 
	 * for the player.
	 */
	public static final int	GoodGlobalRank;
	
	/***********
	 * PRIVATE VARIABLES
	 ***********/
		
	/** Contains an integer value that tells the Current rank/place of the local player.*/
	private static short 	currentRank;
	
	/** Contains an integer value with the current amount of entries that will be on one 'array'/'page'. */
	private static final short	pageSize;
	
	/** Contains an 'key/identifier' that is used to identify local/personal leaderboard.*/
	private static final short	personalLeaderboardKey;
	
	/** Contains an 'key/identifier' that is used to identify the 'Ever best score' leaderboard.*/
	private static final short	bestScoreLeaderboard;
	
	/** Contains an 'key/identifier' that is used to identify the 'most recent score' leaderboard.*/
	private static final short	mostRecentScoreLeaderboard;
	
	/** Contains an 'key/identifier' that is used to identify the 'Global leaderboard'.*/
	private static final short	globalAllTimeLeaderboardKey;
	
	/** Contains an 'key/identifier' that is used to identify the 'Global last week' leaderboard.*/
	private static final short	globalWeekLeaderboardKey;
	
	/** Contains an 'key/identifier' that is used to identify the 'Global today' leaderboard.*/
	private static final short	globalTodayLeaderboardKey;
	
	/** Contains local stored leaderboard.*/
	private static LinkedList<ListMenuEntry> localEntries;		
	
	/** Contains the current global leaderboard.*/
	private static LeaderboardCollection globalEntries;
	
	/** Holds global today leaderboard.*/
	private static LeaderboardCollection globalTodayEntries;
	
	/** Holds global last weeks leaderboard.*/
	private static LeaderboardCollection globalWeekEntries;
	
	/** Holds on to listener list.*/
	private static LinkedList<LeaderboardEventListener> listeners;
	
	/** Holds on to the currently parsed leaderboard.*/
	private static LeaderboardCollection currentActiveLeaderboard;
	
	/** Contains a serving id. */
	private static long servingId;
	
	/** Holds the score that waits for the connectivity check before it is uploaded or cached. */
	static LeaderboardEntryData scoreToPost;
	
	/** Tells the next completed leaderboard read to stop fetching further pages. */
	private static boolean stopAtNextReadCompletion;
	
	/** Contains a que of web requests. Will be performed if there are any web requests that has been launched when the network was busy. */
	private static LinkedList<WebRequestData> webRequestQue;
	
	/**
	 * Runs once, when the class is first used, so the lists, queue and collections exist before
	 * any listener, read or upload touches them.
	 */
	static
	{
		// initialize values
		NumberOfRanks = 100;
		NumberOfGlobalRanks = 100000;
		// Also the page length sent as 'length' on every global request and the step by which a
		// collection's start index grows, so pages begin at 0, 100, 200 and so on.
		NumberOfGlobalShowableRanks = 100;
		GoodRank = 10;		
		// Changes only when a positive score is inserted into a non-empty local list; otherwise it
		// keeps its earlier value.
		currentRank = 1;
		pageSize = 100;
		personalLeaderboardKey = 1;
		bestScoreLeaderboard = 1;
		mostRecentScoreLeaderboard = 2;
		globalAllTimeLeaderboardKey = 2;
		globalWeekLeaderboardKey = 3;
		globalTodayLeaderboardKey = 4;
		TopGlobalRank = 10;
		GoodGlobalRank = 100;
		PoorGlobalRank = 1000;
		servingId = 0;
		scoreToPost = null;
		stopAtNextReadCompletion = false;
		
		localEntries = new LinkedList<ListMenuEntry>();
		// The head of this queue is always the next request to start; performNextWebRequest
		// launches it and removes index 0.
		webRequestQue = new LinkedList<WebRequestData>();
		
		globalEntries = new LeaderboardCollection("");
		globalTodayEntries = new LeaderboardCollection("daily");
		globalWeekEntries = new LeaderboardCollection("weekly");
		listeners = new LinkedList<LeaderboardEventListener>();
	}
	
	// HTTP method of a queued web request
	public static enum RequestMethod { GET, POST }
	
	/***********
	 * PUBLIC INTERFACE / EVENTS
	 ***********/
	
	/**
	 * Listener for leaderboard load and upload completion events.
	 * */
	public interface LeaderboardEventListener extends EventListener
	{
		/** Raises a eventlistener message that tells that a leardeboard read operation has been completed.*/
		public void leaderboardLoadCompletion(LeaderboardLoadEventArgs args);
		
		/** Raises a eventlistener message that tells that a leaderboard upload (score) call has been completed.*/
		public void leaderboardUploadRequestCompletion(LeaderboardUploadEventArgs args);
	}
	
	/**
	 * Adds a managed leaderboard listener.
	 * @param li The listener to add.
	 * */
	public static void addEventListener(LeaderboardEventListener li)
	{		
		// LinkedList allows duplicates, so adding the same listener twice makes it receive every
		// event twice, and one removal drops only one of the copies.
		listeners.add(li);
	}
	
	/**
	 * Removes a managed leaderboard listener.
	 * @param li The listener to remove.
	 * */
	public static void removeEventListener(LeaderboardEventListener li)
	{		
		listeners.remove(li);
	}
	
	/**
	 * Raises a eventlistener message that tells that a leardeboard read operation has been completed.
	 * @param exc The load event arguments.
	 */
	protected static void fireEventLeaderboardLoadCompletion(LeaderboardLoadEventArgs exc)
	{
		// Unlike the upload event, this loops over the live list, so a listener must not add or
		// remove listeners inside this callback or the iterator throws
		// ConcurrentModificationException.
		for(LeaderboardEventListener li : listeners)
			li.leaderboardLoadCompletion(exc);
	}
	
	/**
	 * 	Raises a eventlistener message that tells that a leaderboard upload (score) call has been completed.
	 *  @see LeaderboardUploadEventArgs 
	 */	
	protected static void fireEventLeaderboardUploadRequestCompletion(LeaderboardUploadEventArgs args)
	{		
		// A copy, as listeners remove themselves when told.
		for(LeaderboardEventListener li : new LinkedList<LeaderboardEventListener>(listeners))
			li.leaderboardUploadRequestCompletion(args);
	}
	
	/** Method that returns the current rank/place of the local player.*/
	public static int CurrentRank()
	{
		return currentRank;
	}
	
	/** Method that returns local leaderboard entries.*/
	public static LinkedList<ListMenuEntry> LocalEntries()
	{
		// Returns the field itself, so changes a caller makes to it end up in the file on the next
		// updateLocalGamerScore.
		return localEntries;
	}
	
	/** Method that returns global today leaderboard entries.*/
	public static LeaderboardCollection GlobalTodayEntries()
	{
		return globalTodayEntries;
	}
	
	/** Method that returns global week leaderboard entries.*/
	public static LeaderboardCollection GlobalWeekEntries()
	{
		return globalWeekEntries;
	}
	
	/** Method that returns global all time leaderboard entries.*/
	public static LeaderboardCollection GlobalEntries()
	{
		return globalEntries;
	}
	
	/**
	 * Registers the network response listener that handles leaderboard requests.
	 **/
	public static void create()
	{
		// Must run before any leaderboard request; without it, POST and GET responses never reach
		// the handlers below, so no results are parsed and queued requests are never started.
		NetworkAdapter.adapter.addEventListener(new NetworkAdapter.NetworkRequestEventListener() { public void httpPostReceivedResponse(NetworkResponseArgs result) {
									httpPostUploadRequestCompleted(result); } public void httpGetReceivedResponse(NetworkResponseArgs result) { httpGetRequestCompleted(result); } });
	}
	
	/**
	 * Reads the personal leaderboard scores from internal storage.
	 **/
	public static void retrieveLocalStorage()
	{		
		// The file holds an int count followed by that many longs. Each long becomes an entry
		// ranked by its position, so a count of 3 and then 900, 500, 200 gives places 1, 2 and 3,
		// each dated now because only the score is read.
		InputStream is = null;
		try
		{
            File stateFile = FileHelper.files.internal(FileHelper.path.personalLeaderboard);
				            
            // A missing file leaves the current in-memory list as it is instead of clearing it.
            if(stateFile.exists())
            {                
                // refresh the local internal leaderboard (Actually read it!)
                localEntries.clear();
                
                is = stateFile.read();
                DataInputStream dis = new DataInputStream(is);
                
                // read the serialized entries
                int entriesToRetrieve = dis.readInt();
                
                // If the file ends early, readLong throws EOFException, which is caught below; the
                // entries read so far stay in the list.
                for(int i = 0; i < entriesToRetrieve; i++)
                {
                	long v = dis.readLong();                	
                	
                    // create leaderboardentry!
                    LeaderboardEntry le = new LeaderboardEntry((i+1), v, DateTime.now());
                    
                    localEntries.add(le);
                }
                
                // Closing the DataInputStream also closes is; the finally block covers the paths
                // where an exception skipped this line.
                dis.close();
            }
		}
        catch(Exception e)
        {
            System.err.println("Can not read local stored scores!");
            e.printStackTrace();
        }
		finally
		{
			if(is != null)
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}			
		}
	}
	
	/**
	 * Updates Leaderboard with new score and writes the leaderboard into internal storage.
	 * @param score The score to update with.
	 * @return The new entry, or <code>null</code> if the storage could not be opened.
	 **/
	public static LeaderboardEntry updateLocalGamerScore(long score)
	{
		// Inserts before the first entry with a strictly lower score, so equal scores go after the
		// existing ones. With 900, 500, 200 and a score of 500, the entry goes in at index 2 and
		// the rank becomes 3.
		LeaderboardEntry newEntry = null;
		
        // store the internal player events!
        OutputStream os = null;
        
        try
        {
        	// The entry is created for any score, but a score of zero or less is only returned; it
        	// is neither added to the list nor written.
        	newEntry = new LeaderboardEntry(1, score, DateTime.now());
            
            // Add scores to leaderboard! The file is opened, and so emptied, only for a score.
            if(score > 0)
            {
            	// write(false) opens the file for overwrite, so the whole list is written out
            	// again below on every save.
            	os = FileHelper.files.internal(FileHelper.path.personalLeaderboard).write(false);
            	DataOutputStream dos = new DataOutputStream(os);

            	if(localEntries.size() != 0)
            	{
                	// The size before inserting; if the loop finds no lower score, the size stays
                	// the same and the entry is appended at the end instead.
                	int localCount = localEntries.size();
                	
                	int i = 0;
                    for(;i < localEntries.size();i++)
                    {
                        if(((LeaderboardEntry)localEntries.get(i)).ScoreValue() < score)
                        {
                                localEntries.add(i, newEntry);
                                break;
                        }
                    }	
                    
                    // When no lower score exists, i ends at the old size, so three entries give
                    // rank 4, which matches the appended position. With a full list of 100, the
                    // lowest score gets rank 101 and is then cut by the size control.
                    currentRank = (short) (i + 1);
                    
                    if(localCount == localEntries.size())
                    {
                    	localEntries.add(newEntry);
                    }
                    
                    // size control
                    if(localEntries.size() == NumberOfRanks+1)
                    	localEntries.remove(NumberOfRanks);
            	}
            	else
            	{
            		// The first score in an empty list is added without setting currentRank.
            		localEntries.add(newEntry);            		
            	}
                
                // Renumbers from 1 on every save, since an insertion moves every later place down
                // by one.
                int placeId = 1;
                
                // write local entries count!
                dos.writeInt(localEntries.size());
                
                // The element fetched at placeId-1 is the same object as e. Highlights are cleared
                // on each entry before it is serialized, so no stored entry keeps one.
                for(ListMenuEntry e : localEntries)
                {            		            		
            		((LeaderboardEntry)localEntries.get(placeId-1)).PlaceID(placeId);
            		
            		// force highlight to false!
            		((LeaderboardEntry)localEntries.get(placeId-1)).HighlightEntry(false);
            		
            		// serialize entry!
            		((LeaderboardEntry)e).serialize(dos);
            		
            		placeId++;
                }
            }
        }
      	catch (Exception e)
      	{
            // Depending on where the failure happened, the new entry may already be in the
            // in-memory list while the file does not have it.
            System.err.println("Can not save score entry, local entry was lost!");
            e.printStackTrace();
      	}
      	finally
      	{
      		if(os != null)
      			try
      			{
      				os.close();
      			}
      			catch (IOException e)
      			{
      			}
      	}
        
        // newEntry is assigned before the file is opened, so it is non-null unless the
        // LeaderboardEntry constructor itself throws.
        return newEntry;
	}	
	
	/**
	 * Flags the current leaderboard read to stop at next read completion, if the network is busy.
	 * */
	public static void cancelLeaderboardRead()
	{
		// Sets the flag only while a request is in flight. httpGetRequestCompleted reads and
		// clears it when a page would otherwise lead on to the next one.
		if(NetworkAdapter.adapter.isBusy())
			stopAtNextReadCompletion = true;		
	}
	
	/**
	 * Uploads/writes the gamer score to the global leaderboard. In offline mode the score is cached instead.
	 * Asynchronous routine.
	 * @param score The score to update with. 
	 * @param name The name of the gamer posting the score.
	 * @param date The data of the game recording. 
	 * @return <code>true</code>
	 * */
	public static boolean uploadScore(long score, String name, DateTime date)
	{
		// Offline mode skips the connectivity check and reports 'submit_will_cache' to listeners
		// before this method returns.
		if(LoveLoveListener.isRunningInOfflineMode())
		{
			GamerCache.cacheResult(new LeaderboardEntryData(score, date, name));
			
			fireEventLeaderboardUploadRequestCompletion(new LeaderboardUploadEventArgs("submit_will_cache"));
			return true;
		}
		else
		{
			// scoreToPost is set here and again in the callback, because networkConnectionEvent
			// and the POST handler both reset it to null; the final local keeps this call's score
			// for its own check.
			final LeaderboardEntryData entry = new LeaderboardEntryData(score, date, name);
			scoreToPost = entry;
			
			// check if we are online atm
			NetworkAdapter.adapter.addEventListener(new NetworkAdapter.NetworkConnectivityEventListener() {
				@Override
				public boolean isSingleResponse() { return true; }
				@Override public void connectionAvailabilityResponse(boolean isConnected) {
					// Each check hands on its own score, so a later submit or upload does not drop it.
					scoreToPost = entry;
					networkConnectionEvent(isConnected);
				}
			});
			
			// Started only after the listener is registered, so an early answer still has someone
			// to receive it.
			NetworkAdapter.adapter.beginAsyncConnectionAvailability();
		}
		// Both branches return true; the real outcome arrives later through upload events.
		return true;
	}
	
	/**
	 * Performs the actual upload of cached scores to the server, packed as one xml document.
	 * @param dataToUpload The scores to post and publish.
	 * @return <code>true</code> if upload request is launched.
	 */
	public static boolean performScoreUpload(List<LeaderboardEntryData> dataToUpload)
	{
		// Builds one line of the form <cache version=... xml:id=cached-xml><entry name score
		// uploaded shval/>...</cache>. Each shval is the SHA1 of score, name and date in
		// milliseconds followed by the app token; for example 500, a name N and 1000 hash
		// '500N1000' plus the token.
		boolean returnResult = true;
		
		// create the score upload data writer
		StringWriter sw = new StringWriter();
		XmlWriter writer = new XmlWriter(sw);
		
		// write the data
		try
		{
			XmlWriter mem = writer.element("cache").attribute("version", StaticValues.getVersion()).attribute("xml:id", "cached-xml");
			
			for(LeaderboardEntryData data : dataToUpload)
			{
				// fetch the app token so we can access the back servers safely
				String appToken = NetworkAdapter.adapter.getApplicationToken();
				
				// create security token!
				String securityToken = Long.toString(data.ScoreValue()) + data.Name() + Long.toString(data.Date().getMillis());
				securityToken = NetworkAdapter.encryptSHA1(securityToken + appToken);
				
				// pop closes each entry element, so the next entry becomes a sibling rather than a
				// child.
				mem = mem.element("entry").attribute("name", data.Name()).
					 attribute("score", Long.toString(data.ScoreValue())).
					 attribute("uploaded", Long.toString(data.Date().getMillis())).
					 attribute("shval", securityToken).pop();
			}
			
			// Closes the cache root; this must happen before sw is read or the closing tag would
			// be missing.
			mem.pop();
			
			// Strips the tabs and newlines used for indentation so the document goes as one line
			// in the 'cache' parameter; a tab or newline inside a name is removed too.
			String xmlOutput = sw.toString().replaceAll("\\\t", "").replaceAll("\\\n", "");
			
	        final NetworkAdapter.PostParameter[] postParams = NetworkAdapter.createParamList(
	        		NetworkAdapter.createParameter("cache", xmlOutput),
	        		NetworkAdapter.createParameter("version", StaticValues.getVersion())
	        );
	   		        					   		       
	   		// create post data
	   		sendPostRequestToServer(postParams);
		}
		catch (IOException e)
		{			
			System.out.println("Can not create score upload request!");
			e.printStackTrace();
			
			// false only when the XML writer throws; the request itself reports through the POST
			// handler.
			returnResult = false;
		}
		
		return returnResult;
	}
	
	/**
	 * Performs the actual score upload to the server.
	 * @param dataToUpload The score to post and publish
	 * @return <code>true</code> if upload request is launched.
	 */
	public static boolean performScoreUpload(LeaderboardEntryData dataToUpload)
	{
		// Never changes, so this overload always returns true.
		boolean returnResult = true;
		
		// fetch the app token so we can access the back servers safely
		String appToken = NetworkAdapter.adapter.getApplicationToken();
		
		// create security token, hashed with SHA1 by the parameter
		String securityToken = Long.toString(dataToUpload.ScoreValue()) + dataToUpload.Name() + Long.toString(dataToUpload.Date().getMillis());
				
        final NetworkAdapter.PostParameter[] postParams = NetworkAdapter.createParamList(
        		NetworkAdapter.createParameter("score", Long.toString(dataToUpload.ScoreValue())),
        		NetworkAdapter.createParameter("name", dataToUpload.Name()),
        		NetworkAdapter.createParameter("uploaded", Long.toString(dataToUpload.Date().getMillis())),
        		NetworkAdapter.createParameter("shval", securityToken + appToken, NetworkAdapter.EncryptionType.SHA1),
        		NetworkAdapter.createParameter("version", StaticValues.getVersion())
        );
   		        					   		       
   		// create post data
   		sendPostRequestToServer(postParams);	   		
		
		return returnResult;
	}
	
	/**
	 * Sends a score upload POST request, or queues it if the network is busy.
	 * @param params The post parameters.
	 */
	private static void sendPostRequestToServer(NetworkAdapter.PostParameter[] params)
	{
		// The URI is protocol, domain and action joined with no separator, so the adapter's domain
		// must end where the action can follow directly.
		String protocol = NetworkAdapter.adapter.getProtocol();
		String domain = NetworkAdapter.adapter.getDomain();
		String action = "uploadGlobalScore.php";
		
		// if not already performing, start
		if(!NetworkAdapter.adapter.isBusy()) 
			NetworkAdapter.adapter.beginAsyncHttpPostRequest(protocol, domain, action, params);
		else
		{
			WebRequestData wrd = new WebRequestData();
			wrd.setMethod(RequestMethod.POST);
			wrd.setPostParameters(params);
			wrd.setUri(protocol + domain + action);
			
			// add to que
			webRequestQue.add(wrd);
		}
	}
		
	/**
	 * Retrives a page of the given global leaderboard, or queues the request if the network is busy.
	 * @param collection The leaderboard to fill.
	 * Asynchronous routine. Events will fire when done.
	 */    
	public static void retrieveGlobalLeaderboard(LeaderboardCollection collection)
	{
		String protocol = NetworkAdapter.adapter.getProtocol();
		String domain = NetworkAdapter.adapter.getDomain();
		String action = "getSortedGlobalLeaderboard.php";
		String args = ""; 
		
		// create array
		KeyValuePair[] params;
		
		// The optional limit goes last; with start 200 and a limit L, the query is
		// ?start=200&length=100&limit=L.
		if(collection.getLimit() != null)
		{
			params = new KeyValuePair[3];
			params[2] = new KeyValuePair<String, String>("limit", collection.getLimit());
		}
		else
			 params = new KeyValuePair[2];
		
		params[0] = new KeyValuePair<String, String>
		(
				"start",
				Integer.toString(collection.getStartEntryIndex()));
		
		params[1] = new KeyValuePair<String, String>
		(
				"length",
				Integer.toString(NumberOfGlobalShowableRanks)
		);		
		
		// Create get data!
		args = packAsGetData(params);		
				
		// if not already performing, start
		if(!NetworkAdapter.adapter.isBusy()) 
		{
			// Set only when the request really starts, because the GET handler adds every parsed
			// row to this collection; a queued GET carries its own collection and sets it when
			// dequeued.
			currentActiveLeaderboard = collection;
			NetworkAdapter.adapter.beginAsyncHttpGetRequest(protocol, domain, (action + args));
		}
		else
		{
			WebRequestData wrd = new WebRequestData();
			wrd.setMethod(RequestMethod.GET);
			wrd.setPostParameters(null);
			wrd.setUri(protocol + domain + action + args);
			wrd.setCollection(collection);
			
			// add to que
			webRequestQue.add(wrd);
		}
	}
	
	/**
	 * Given an array of data - encode it as a GET query string.
	 * @param params Params as an array consisting of key value-pairs.
	 * @returns A formatted string starting with '?'. 
	 * */
	private static String packAsGetData(KeyValuePair<String, String>[] params)
	{
		return "?" + packAsPostData(params);
	}
	
	/**
	 * Joins the given pairs as 'key=value' parts separated by '&'.
	 * */
	private static String packAsPostData(KeyValuePair<String, String>[] params)
	{						
		final String separator = "&";
		final String infixer = "=";
		
		// Keys and values are joined as given, with no URL encoding, so they must not contain '&',
		// '=' or other reserved characters. An empty array gives an empty string, which
		// packAsGetData turns into '?'.
		String query = "";
		
		if(params.length > 0)
		{
			for(int i = 0; i < params.length; i++)
				if(i == 0)
					query += params[i].getKey() + infixer + params[i].getValue();
				else
					query += (separator + params[i].getKey() + infixer + params[i].getValue());
			
			return query;
		}
		else
			return query;
	}
	
	/**
	 * Uploads the pending score if online, otherwise caches it.
	 * @param connected Whether a network connection is available. */
	protected static void networkConnectionEvent(boolean connected)
	{							
		// if online perform score upload!
		if(connected)
			performScoreUpload(scoreToPost);
		else
		{
			GamerCache.cacheResult(scoreToPost);
			fireEventLeaderboardUploadRequestCompletion(new LeaderboardUploadEventArgs("submit_will_cache"));	
		}
		
		// Cleared after either branch so no old score stays behind; each connectivity callback
		// sets it again just before calling here.
		scoreToPost = null;
	}
	
	/**
	 * Performs next web request. Will fail if the network adapter is not ready,
	 * @param data Data to perform.
	 */
	private static void performNextWebRequest(WebRequestData data)
	{
		// The assertion runs only when the JVM has assertions enabled; otherwise nothing here
		// stops a launch while the adapter is busy.
		assert !NetworkAdapter.adapter.isBusy() : "Request launched but the webclient is still busy";
		
		// Assumes data is the queue head, since index 0 is removed after the launch; every caller
		// passes webRequestQue.get(0).
		if(webRequestQue.size() > 0)
		{
			switch(data.getMethod())
			{
				case GET:
					currentActiveLeaderboard = data.getCollection();
					// Queued requests use the overloads that take the full stored URI rather than
					// protocol, domain and action.
					NetworkAdapter.adapter.beginAsyncHttpGetRequest(data.getUri());
					break;

				case POST:
					NetworkAdapter.adapter.beginAsyncHttpPostRequest(data.getUri(), data.getPostParameters());
					break;
			}
			
			// remove current que object
			webRequestQue.remove(0);
		}
	}
	
	/**
	 * Routine that is run when a upload to the global leaderboard has been completed.
	 * @param args Input provided from event.
	 * */
	protected static void httpPostUploadRequestCompleted(NetworkResponseArgs args)
	{
		// start the request that was queued while this upload ran
		if(webRequestQue.size() > 0)
			performNextWebRequest(webRequestQue.get(0));
		
		// fail or not?
		if(args != null)
		{
			// network error
			if(args.getResult() == null)
			{
				// send event!				
				fireEventLeaderboardUploadRequestCompletion(new LeaderboardUploadEventArgs("submit_internal_e"));
				
				// Returning here also skips the scoreToPost reset at the end of the method.
				return;
			}				
			
			// get the result and assume its an int
			String result = args.getResult();						
			
			// A reply that is a plain integer counts as success and is passed on as the success
			// value.
			try
			{
				// got an int or not?
				int success = Integer.parseInt(result);
				
				fireEventLeaderboardUploadRequestCompletion(new LeaderboardUploadEventArgs(true, success));
			}
			catch(NumberFormatException nfe)
			{					
				// got no int - parse "ErrorCode:..::ErrorType:..::ErrorMessage:.." 
				try
				{										
					// Error replies look like 'ErrorCode:12::ErrorType:Auth::ErrorMessage:Bad'. A
					// label that does not match falls back to 300, 'RequestError' or 'Unknown
					// error occurred'. A message with a colon is cut at it, so 'Bad:x' becomes
					// 'Bad'. Fewer than three parts, or a missing value, throws and is handled
					// below.
					String[] splits = result.split("::");
					String[] codePart = splits[0].split(":");
					String[] typePart = splits[1].split(":");
					String[] msgPart = splits[2].split(":");
					
					int errorCode = codePart[0].equals("ErrorCode") ? Integer.parseInt(codePart[1]) : 300;
					String errorType = typePart[0].equals("ErrorType") ? typePart[1] : "RequestError";
					String msg = msgPart[0].equals("ErrorMessage") ? msgPart[1] : "Unknown error occurred";
					
					LeaderboardUploadEventArgs sendArgs = new LeaderboardUploadEventArgs("submit_internal_e");
					
					sendArgs.setErrorCode(errorCode);
					sendArgs.setErrorType(errorType);
					sendArgs.setErrorMessage(msg);
					
					fireEventLeaderboardUploadRequestCompletion(sendArgs);
				}
				catch(Exception e)
				{
					// Any reply that fits neither form ends as a plain 'submit_internal_e' event
					// with no code, type or message set.
					Gdx.app.log("Exception", "Error parse failed");
					
					e.printStackTrace();
					
					fireEventLeaderboardUploadRequestCompletion(new LeaderboardUploadEventArgs("submit_internal_e"));
				}
			}
		}
		
		// reset handles!
		scoreToPost = null;
	}
	
	/**
	 * Routine that is run when a download of leaderboards have been completed.
	 * @param args Input to the event.
	 * */
	protected static void httpGetRequestCompleted(NetworkResponseArgs args)
	{
		boolean isDone = false;
		try
		{		
			// With assertions off, a null args makes args.getResult() throw, and the catch below
			// turns that into a failed load.
			assert(args.getResult() != null): "The input must be non-null!";
			
			XmlReader reader = new XmlReader();
			
			// get the root
			XmlReader.Element root = reader.parse(args.getResult());  
			
			if(root != null)
			{
				// get the state, if this differs from valid - the we know there is internal problems on the server
				String attrState = root.getAttribute("state");
				
				// For a null root or a state other than 'valid', no load event is raised at all.
				if(attrState.equals("valid"))
				{
					if(root.getChildCount() > 0)
					{
						for(int i = 0; i < root.getChildCount(); i++)
						{
							// fetch the child at postion i
							XmlReader.Element child = root.getChild(i);
							
							try
							{
								// A child missing a name or with a non-numeric score throws and is
								// skipped by continue, so it uses no place.
								String name = child.getAttribute("name");
								long score = Long.parseLong(child.getAttribute("score"));									
								
								// The place counter lives in the collection, so numbering carries
								// on across pages.
								int placeId = currentActiveLeaderboard.getPlaceId();
								
								// only add scores not higher than the last one
								if(!currentActiveLeaderboard.isEmpty())
								{
									GlobalLeaderBoardEntry lastData = (GlobalLeaderBoardEntry) currentActiveLeaderboard.get(currentActiveLeaderboard.size() - 1);
									
									if(lastData.ScoreValue() >= score)
									{
										currentActiveLeaderboard.add(new GlobalLeaderBoardEntry(placeId, score, DateTime.now(), name));
										currentActiveLeaderboard.setPlaceId(placeId+1);
									}
								}
								else
								{
									currentActiveLeaderboard.add(new GlobalLeaderBoardEntry(placeId, score, DateTime.now(), name));
									currentActiveLeaderboard.setPlaceId(placeId+1);
								}
							}
							catch(Exception e)
							{
								continue;
							}
						}										
						
						// With start 100 and 200 rows held, 100+100 equals the size and is not
						// 100, so another page follows at start 200. A start of 0 always gives 100
						// on the right-hand side, so the first page alone always counts as done. A
						// short page, with fewer rows kept than its length, also ends the read.
						if(currentActiveLeaderboard.getStartEntryIndex() + NumberOfGlobalShowableRanks == currentActiveLeaderboard.size() && (currentActiveLeaderboard.getStartEntryIndex() + NumberOfGlobalShowableRanks) != NumberOfGlobalShowableRanks)
						{
							isDone = false;
						}
						else
							isDone = true;
						
						
						// The start index is advanced before retrieveGlobalLeaderboard, which
						// reads it to build the query. The load event fires after the next page
						// has been requested, so listeners see isDone false while that page is in
						// flight.
						if(!isDone)
						{
							currentActiveLeaderboard.setStartEntryIndex(currentActiveLeaderboard.getStartEntryIndex() + NumberOfGlobalShowableRanks);
							
							if(!stopAtNextReadCompletion)
								retrieveGlobalLeaderboard(currentActiveLeaderboard);
							else
							{								
								// Cancelling drops every queued request, queued uploads included,
								// and the flag is cleared so the next read runs normally.
								webRequestQue.clear();
								stopAtNextReadCompletion = false;
							}
						}
						
						// this code-snippet informs the UI we are done!
						currentActiveLeaderboard.raiseLoadCompletion(
								new LeaderboardLoadEventArgs(0, true, true, isDone, currentActiveLeaderboard));
					}
					else // no entries were returned
					{
						// A valid reply with no rows ends the read as done, with nothing added.
						isDone = true;
						
						currentActiveLeaderboard.raiseLoadCompletion(
								new LeaderboardLoadEventArgs(0, true, true, isDone, currentActiveLeaderboard));
					}
				}
			}
		}
		catch(Exception e)
		{
			// communicate a failure to parse to the UI
			currentActiveLeaderboard.raiseLoadCompletion(
				new LeaderboardLoadEventArgs(0, true));
		}
		
		// start new request, unless this answer started the next page
		if(!NetworkAdapter.adapter.isBusy() && webRequestQue.size() > 0)
		{
			System.err.println("Web request got dequed! Adr: " + webRequestQue.get(0).getUri());
			
			// Only the head is started; each later request waits for the response handler that
			// follows the one before it.
			performNextWebRequest(webRequestQue.get(0));
		}
	}
}
