package com.zenravan.lovelove.utils;

import com.zenravan.lovelove.platform.NetworkAdapter;

/**
 * Desktop adapter: it reports offline and not busy, and the begin methods do nothing, so no
 * listener callbacks come from here.
 */
public class DesktopNetworkAdapter extends NetworkAdapter {

	@Override
	public boolean getConnectionAvailability() {
		return false;
	}

	@Override
	public String getApplicationToken() {
		return "todo-gernerate-application-token";
	}

	@Override
	public String getProtocol() {
		return null;
	}

	@Override
	public String getDomain() {
		return null;
	}

	@Override
	public boolean isBusy() {
		return false;
	}
	
	@Override
	public void beginAsyncConnectionAvailability() {
		
	}

	@Override
	public void beginAsyncHttpPostRequest(String protocol, String domin, String action, PostParameter[] data) {
		
	}

	@Override
	public void beginAsyncHttpPostRequest(String uri, PostParameter[] postParam) {
		
	}

	@Override
	public void beginAsyncHttpGetRequest(String protocol, String domin, String action) {
		
	}

	@Override
	public void beginAsyncHttpGetRequest(String uri) {
		
	}
}
