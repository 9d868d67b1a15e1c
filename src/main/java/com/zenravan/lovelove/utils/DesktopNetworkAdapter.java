package com.zenravan.lovelove.utils;

import com.zenravan.lovelove.events.NetworkResponseArgs;
import com.zenravan.lovelove.platform.NetworkAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Desktop adapter: plain HTTP to the leaderboard server named by the system property
 * lovelove.server (host, port and path, ending in "/", e.g. localhost:8123/). Requests run on
 * worker threads; their answers reach the listeners from update(), on the render thread. Without
 * the setting every request fails, and the game stays offline.
 */
public class DesktopNetworkAdapter extends NetworkAdapter {

	private static final int TIMEOUT_MILLIS = 10000;

	private final ExecutorService requests = Executors.newSingleThreadExecutor(daemonThreads);
	private final ExecutorService checks = Executors.newSingleThreadExecutor(daemonThreads);
	private final ConcurrentLinkedQueue<Runnable> answers = new ConcurrentLinkedQueue<Runnable>();
	private volatile boolean isBusy = false;
	private boolean isChecking = false;
	private boolean isOnline = false;

	@Override
	public boolean getConnectionAvailability() {
		return isOnline;
	}

	@Override
	public String getApplicationToken() {
		return "todo-gernerate-application-token";
	}

	@Override
	public String getProtocol() {
		return "http://";
	}

	@Override
	public String getDomain() {
		return System.getProperty("lovelove.server");
	}

	@Override
	public boolean isBusy() {
		return isBusy;
	}
	
	/**
	 * Asks the server; any HTTP answer means online. A call while a check is running joins it.
	 */
	@Override
	public void beginAsyncConnectionAvailability() {
		if (isChecking)
			return;
		isChecking = true;
		checks.execute(new Runnable() {
			public void run() {
				final boolean answered = request(getProtocol() + getDomain(), null) != null;
				answers.add(new Runnable() {
					public void run() {
						isChecking = false;
						isOnline = answered;
						fireEventConnectionAvailabilityResponse(answered);
					}
				});
			}
		});
	}

	@Override
	public void beginAsyncHttpPostRequest(String protocol, String domain, String action, PostParameter[] data) {
		beginAsyncHttpPostRequest(protocol + domain + action, data);
	}

	@Override
	public void beginAsyncHttpPostRequest(String uri, PostParameter[] postParam) {
		send(uri, postParam, true);
	}

	@Override
	public void beginAsyncHttpGetRequest(String protocol, String domain, String action) {
		beginAsyncHttpGetRequest(protocol + domain + action);
	}

	@Override
	public void beginAsyncHttpGetRequest(String uri) {
		send(uri, null, false);
	}

	private void send(final String uri, final PostParameter[] parameters, final boolean isPost) {
		isBusy = true;
		requests.execute(new Runnable() {
			public void run() {
				final NetworkResponseArgs response = response(request(uri, parameters));
				answers.add(new Runnable() {
					public void run() {
						isBusy = false;
						if (isPost)
							fireEventHttpPostReceivedResponse(response);
						else
							fireEventHttpGetReceivedResponse(response);
					}
				});
			}
		});
	}

	/** Hands the answers that came in since the last frame to the listeners. */
	@Override
	public void update() {
		for (Runnable answer; (answer = answers.poll()) != null;)
			answer.run();
	}

	private NetworkResponseArgs response(String body) {
		return new NetworkResponseArgs(this, body, body == null ? NetworkState.REQUEST_ERROR : NetworkState.REQUEST_OK);
	}

	/**
	 * A GET, or a form-encoded POST when parameters are given. Returns the answer's body, error
	 * answers included, or null when no answer came.
	 */
	private String request(String uri, PostParameter[] parameters) {
		if (getDomain() == null)
			return null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			if (parameters != null) {
				StringBuilder form = new StringBuilder();
				for (PostParameter parameter : parameters)
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(parameter.key, "UTF-8"))
							.append('=').append(URLEncoder.encode(parameter.value, "UTF-8"));
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, body);
				in.close();
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static final ThreadFactory daemonThreads = new ThreadFactory() {
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "leaderboard requests");
			thread.setDaemon(true);
			return thread;
		}
	};
}
