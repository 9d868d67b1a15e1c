/*
 * Holds one network request that waited because the adapter was busy: the full URI, GET or POST,
 * the post parameters for a POST, and for a GET the collection its reply should fill.
 * LeaderboardManager fills it in when queueing and reads it back in performNextWebRequest. Nothing
 * is checked, so any field may be null.
 */
package com.zenravan.lovelove.leaderboard;

import com.zenravan.lovelove.platform.NetworkAdapter;

public class WebRequestData
{
	/** Contains/holds the current web method request uri to launch. */
	private String uri;
	/** Contains a web request method to launch. */
	private LeaderboardManager.RequestMethod method;	
	/** Contains postparameters. If original web request were a 'get' request we do not handle this. */
	private NetworkAdapter.PostParameter[] postParams;
	
	/**
	 * Set only for GET requests; when the request is dequeued it becomes the collection that
	 * parsed rows are added to.
	 */
	private LeaderboardCollection collection;
	
	public WebRequestData() { }
	
	/**
	 * @return the uri
	 */
	public String getUri()
	{
		return uri;
	}
	/**
	 * @param uri the uri to set
	 */
	public void setUri(String uri)
	{
		this.uri = uri;
	}
	/**
	 * @return the postParams
	 */
	public NetworkAdapter.PostParameter[] getPostParameters()
	{
		return postParams;
	}
	/**
	 * @param postParams the postParams to set
	 */
	public void setPostParameters(NetworkAdapter.PostParameter[] postParams)
	{
		this.postParams = postParams;
	}
	
	/**
	 * @return the method
	 */
	public LeaderboardManager.RequestMethod getMethod()
	{
		return method;
	}
	
	/**
	 * @param method the method to set
	 */
	public void setMethod(LeaderboardManager.RequestMethod method)
	{
		this.method = method;
	}

	/**
	 * @return the collection
	 */
	public LeaderboardCollection getCollection()
	{
		return collection;
	}

	/**
	 * @param collection the collection to set
	 */
	public void setCollection(LeaderboardCollection collection)
	{
		this.collection = collection;
	}	
}
