/*
 * Pairs a network response string with the NetworkState reported for it; both are fixed at
 * construction and exposed read-only alongside the event source.
 */
package com.zenravan.lovelove.events;

import com.zenravan.lovelove.platform.NetworkAdapter;

public class NetworkResponseArgs extends EventArgs {
	private NetworkAdapter.NetworkState responseType;
	private String result;
	
	public String getResult() {
		return this.result;
	}
	public NetworkAdapter.NetworkState getResponseType() {
		return responseType;
	}

	public NetworkResponseArgs(Object source, String result, NetworkAdapter.NetworkState responseType) {
		super(source);
		this.responseType = responseType;
		this.result = result;
	}
}
