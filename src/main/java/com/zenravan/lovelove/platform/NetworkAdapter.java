/*
 * Defines the platform networking contract plus shared helpers for building POST parameters and
 * dispatching results. Subclasses start asynchronous GET, POST or connectivity requests and report
 * back through the protected fire methods, which walk a static listener list shared by all
 * adapters. Listeners receive only the callbacks matching their sub-interface. createParameter
 * relies on the static adapter, so setNetworkAdapter must be called first.
 */
package com.zenravan.lovelove.platform;

import com.badlogic.gdx.utils.Base64Coder;
import com.zenravan.lovelove.events.NetworkResponseArgs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EventListener;
import java.util.LinkedList;

public abstract class NetworkAdapter {
	
	public static enum NetworkState {REQUEST_OK, REQUEST_TIMEOUT, REQUEST_ERROR}
	/**
	 * Chooses whether a PostParameter stores its value as given or as the SHA-1 form from
	 * encryptSHA1.
	 */
	public static enum EncryptionType {NONE, SHA1}
	
	public abstract boolean isBusy();
	public abstract boolean getConnectionAvailability();
	public abstract String getDomain();
	public abstract String getProtocol();
	public abstract String getApplicationToken();
	public abstract void beginAsyncHttpGetRequest(String uri);
	public abstract void beginAsyncHttpGetRequest(String protocol, String domain, String action);
	public abstract void beginAsyncHttpPostRequest(String uri, PostParameter[] parameters);
	public abstract void beginAsyncHttpPostRequest(String protocol, String domain, String action, PostParameter[] parameters);
	public abstract void beginAsyncConnectionAvailability();
	
		
	public void addEventListener(NetworkAdapterEventListener eventListener) {
		listeners.add(eventListener);
	}
	
	public void removeEventListener(NetworkAdapterEventListener eventListener) {
		listeners.remove(eventListener);
	}
	
	/**
	 * Only NetworkRequestEventListener instances receive the response; other listener types are
	 * skipped.
	 */
	protected void fireEventHttpPostReceivedResponse(NetworkResponseArgs result) {
		for (NetworkAdapterEventListener listener : listeners) {
			if (listener instanceof NetworkRequestEventListener) {
				((NetworkRequestEventListener)listener).httpPostReceivedResponse(result);
			}
		}
	}
	
	protected void fireEventHttpGetReceivedResponse(NetworkResponseArgs result) {
		for (NetworkAdapterEventListener listener : listeners) {
			if (listener instanceof NetworkRequestEventListener) {
				((NetworkRequestEventListener)listener).httpGetReceivedResponse(result);
			}
		}
	}
	
	protected void fireEventConnectionAvailabilityResponse(boolean isConnected) {
		// Single-response listeners are gathered here and removed after the loop, because removing
		// from listeners while iterating would throw ConcurrentModificationException.
		LinkedList<NetworkAdapterEventListener> removeList = new LinkedList<NetworkAdapter.NetworkAdapterEventListener>();
		
		for (NetworkAdapterEventListener listener : listeners) {
			if (listener instanceof NetworkConnectivityEventListener) {
				NetworkConnectivityEventListener thisListener = (NetworkConnectivityEventListener)listener;
				thisListener.connectionAvailabilityResponse(isConnected);
				if (thisListener.isSingleResponse()) {
					removeList.add(thisListener);
				}
			}
		}
		listeners.removeAll(removeList);
	}
	
	/**
	 * Hashes the UTF-8 bytes with SHA-1 and Base64-encodes the 20-byte digest into 28 characters,
	 * including one trailing "=" that is kept.
	 */
	public static String encryptSHA1(String toHash) {
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(toHash.getBytes("UTF-8"));
			char[] base64 = Base64Coder.encode(sha1.digest());
			return new String(base64).replace('+', '-').replace('/', '_'); // URL-safe Base64 variant
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when SHA-1 or UTF-8 is unavailable, after printing the stack trace.
		return "";
	}
	
	/**
	 * Varargs packs the given parameters into an array and hands back that array.
	 */
	public static PostParameter[] createParamList(PostParameter... param) {
		return param;
	}
	
	public static PostParameter createParameter(String key, String value, NetworkAdapter.EncryptionType encryptionType) {
		// PostParameter is an inner class, so it needs the static adapter as its enclosing
		// instance.
		return adapter.new PostParameter(key, value, encryptionType);
	}
	
	public static PostParameter createParameter(String key, String value) {
		return createParameter(key, value, EncryptionType.NONE);
	}
	
	/**
	 * Copies until end of stream and returns the total byte count; neither stream is closed here.
	 */
	public static int copy(InputStream input, OutputStream output) throws IOException
	{
		byte[] buffer = new byte[8096];
		int count = 0;
		int n = 0;
		for (;;) 
		{
			n = input.read(buffer);
			if (-1 == n) 
			{
				break;
			}
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}
	
	/**
	 * Empty default; subclasses that override it supply their own per-call work.
	 */
	public void update() {
		//Override this!
	}
	
	public static NetworkAdapter adapter;
	
	public static void setNetworkAdapter(NetworkAdapter netAdapter) {
		adapter = netAdapter;
	}
	
	public final class PostParameter {
		public String key;
		public EncryptionType encryptionType;
		public String value;
		
		protected PostParameter(String key, String value, EncryptionType encryptionType){
			this.key = key;
			this.encryptionType = encryptionType;
			// With SHA1 the raw value is not kept; only its hash is stored and sent.
			switch (encryptionType) {
				case NONE:
					this.value = value;
					break;
				case SHA1:
					this.value = NetworkAdapter.encryptSHA1(value);
					break;
			}
		}
	}
	
	/**
	 * Static, so every adapter instance adds to, removes from and fires to the same list.
	 */
	private static LinkedList<NetworkAdapterEventListener> listeners = new LinkedList<NetworkAdapter.NetworkAdapterEventListener>();
	
	public interface NetworkAdapterEventListener extends EventListener {
		
	}
	
	public interface NetworkRequestEventListener extends NetworkAdapterEventListener {
		public void httpGetReceivedResponse(NetworkResponseArgs result);
		public void httpPostReceivedResponse(NetworkResponseArgs result);
	}
	
	public interface NetworkConnectivityEventListener extends NetworkAdapterEventListener {
		public void connectionAvailabilityResponse(boolean isOnline);
		/**
		 * Returning true makes fireEventConnectionAvailabilityResponse remove the listener after
		 * its first callback.
		 */
		public boolean isSingleResponse();
	}
}
